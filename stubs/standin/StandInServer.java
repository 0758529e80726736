/*
 * Stand-in server for the web services the app talks to and that can't be had here: the Pidgets
 * personalisation API, the Gearbox content API, the ad server and the HockeyApp update list. It does
 * each service's work from the requests it gets, on localhost at the port strings.xml's settings name,
 * with the keys they carry. Run it with main(), or in-process with StandInServer.start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

public class StandInServer {

	public static final int PORT = 18080;

	// the keys the app's settings carry
	static final String PIDGET_API_KEY = "standin-pidget-key";
	static final String PIDGET_SECRET_KEY = "standin-pidget-secret";
	static final String PIDGET_PARTNER = "zalbezo";
	static final String GEARBOX_API_KEY = "standin-gearbox-key";
	static final String GEARBOX_SECRET_KEY = "standin-gearbox-secret";

	private static StandInServer running;

	private final HttpServer server;
	// the Pidget entries of each adapter, by id
	private final Map<String, Map<String, JSONObject>> pidgets = new TreeMap<String, Map<String, JSONObject>>();
	private int nextPidgetId = 1;
	private final JSONObject gearbox = data("gearbox.json");
	private final JSONObject hockey = data("hockey.json");
	private final JSONObject ads = data("ads.json");

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		HttpHandler handler = new Handler();
		for (String context : new String[] { "/pidget/atom/", "/gearbox/", "/ads/", "/hockey/apps/" }) {
			server.createContext(context, handler);
		}
		server.start();
	}

	/**
	 * Starts the server in this process, unless it already runs here.
	 *
	 * @return true when this call started it
	 */
	public static synchronized boolean start() throws IOException {
		if (running != null) {
			return false;
		}
		try {
			running = new StandInServer();
			return true;
		} catch (BindException e) {
			// a server of another class loader of this process, or of another process, answers already
			return false;
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	public static void main(String[] args) throws IOException {
		if (!start()) {
			System.err.println("Port " + PORT + " is taken");
			System.exit(1);
		}
		System.out.println("Stand-in server on http://localhost:" + PORT);
	}

	private static JSONObject data(String name) {
		try {
			InputStream in = StandInServer.class.getResourceAsStream(name);
			try {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Stand-in data " + name + " can't be read", e);
		}
	}

	/**
	 * Hands each request to its service, with the path below the service's context and the query's
	 * parameters, in order.
	 */
	private class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String context = exchange.getHttpContext().getPath();
				String path = exchange.getRequestURI().getPath().substring(context.length());
				Map<String, List<String>> params = parseQuery(exchange.getRequestURI().getRawQuery());
				if (context.equals("/pidget/atom/")) {
					pidget(exchange, path, params);
				} else if (context.equals("/gearbox/")) {
					gearbox(exchange, path, params);
				} else if (context.equals("/ads/")) {
					ads(exchange, path, params);
				} else {
					JSONArray versions = hockey.optJSONArray(path);
					send(exchange, versions == null ? 404 : 200, "application/json",
							(versions == null ? new JSONArray() : versions).toString().getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		}
	}

	static Map<String, List<String>> parseQuery(String query) {
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				if (!params.containsKey(name)) {
					params.put(name, new ArrayList<String>());
				}
				params.get(name).add(value);
			}
		}
		return params;
	}

	/**
	 * Sends the body, gzipped when the request accepts gzip.
	 */
	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(body);
			gzip.close();
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void sendFeed(HttpExchange exchange, int status, JSONObject feed) throws Exception {
		send(exchange, status, "application/json",
				new JSONObject().put("feed", feed).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void sendError(HttpExchange exchange, int status, String message) throws Exception {
		sendFeed(exchange, status, new JSONObject().put("error", new JSONObject().put("message", message)));
	}

	private static void sendEntries(HttpExchange exchange, List<JSONObject> entries) throws Exception {
		sendFeed(exchange, 200, new JSONObject().put("entry", new JSONArray(entries)));
	}

	/**
	 * @return whether the entry has each filter's value, or one of them, for each of its fields the
	 *         filters name; the other filters don't apply to it
	 */
	private static boolean matches(JSONObject entry, Map<String, List<String>> filters) {
		for (Map.Entry<String, List<String>> filter : filters.entrySet()) {
			if (entry.has(filter.getKey()) && !filter.getValue().contains(entry.optString(filter.getKey()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The signature PidgetAPI sends: the MD5 of the request's parameters but api_key and those holding
	 * "__", trimmed, lowercased and sorted by name, each name_value, then the secret key.
	 */
	static String pidgetSignature(Map<String, List<String>> params) throws Exception {
		Map<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, List<String>> param : params.entrySet()) {
			String name = param.getKey();
			if (!name.equalsIgnoreCase("api_key") && !name.equals("signature") && !name.contains("__")) {
				for (String value : param.getValue()) {
					sorted.put(name.trim().toLowerCase(), value.trim().toLowerCase());
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			sb.append(entry.getKey()).append('_').append(entry.getValue());
		}
		byte[] digest = MessageDigest.getInstance("MD5").digest(sb.append(PIDGET_SECRET_KEY).toString()
				.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static String first(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/**
	 * /pidget/atom/{adapter}[/{id}]: GET lists or gets, POST adds, PUT updates, DELETE removes.
	 */
	private synchronized void pidget(HttpExchange exchange, String path, Map<String, List<String>> params)
			throws Exception {
		if (!PIDGET_API_KEY.equals(first(params, "api_key"))) {
			sendError(exchange, 403, "Invalid api_key");
			return;
		}
		if (!PIDGET_PARTNER.equals(first(params, "partner"))) {
			sendError(exchange, 403, "Invalid partner");
			return;
		}
		if (!pidgetSignature(params).equals(first(params, "signature"))) {
			sendError(exchange, 403, "Invalid signature");
			return;
		}
		String[] parts = path.split("/", 2);
		String adapter = parts[0];
		String id = parts.length > 1 && parts[1].length() > 0 ? parts[1] : null;
		if (!pidgets.containsKey(adapter)) {
			pidgets.put(adapter, new LinkedHashMap<String, JSONObject>());
		}
		Map<String, JSONObject> entries = pidgets.get(adapter);
		Map<String, List<String>> filters = new LinkedHashMap<String, List<String>>(params);
		for (Iterator<String> names = filters.keySet().iterator(); names.hasNext();) {
			String name = names.next();
			if (name.contains("__") || name.equals("api_key") || name.equals("partner") || name.equals("signature")) {
				names.remove();
			}
		}
		String method = exchange.getRequestMethod();
		List<JSONObject> answer = new ArrayList<JSONObject>();
		if (method.equals("POST") || method.equals("PUT")) {
			JSONObject payload = new JSONObject();
			// the Atom entry's fields, each ns:name, as an XML parser reads them
			NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody())
					.getDocumentElement().getChildNodes();
			for (int i = 0; i < fields.getLength(); i++) {
				String[] name = fields.item(i).getNodeName().split(":");
				if (name.length == 2) {
					payload.put(name[1], fields.item(i).getTextContent());
				}
			}
			if (method.equals("POST")) {
				id = Integer.toString(nextPidgetId++);
				entries.put(id, payload.put("id", id));
				answer.add(payload);
			} else {
				id = id != null ? id : first(params, "id") != null ? first(params, "id") : payload.optString("id", null);
				JSONObject entry = id == null ? null : entries.get(id);
				if (entry == null) {
					sendError(exchange, 404, "Entry not found: " + id);
					return;
				}
				for (Iterator<String> keys = payload.keys(); keys.hasNext();) {
					String key = keys.next();
					entry.put(key, payload.get(key));
				}
				answer.add(entry.put("id", id));
			}
		} else if (id != null) {
			JSONObject entry = method.equals("DELETE") ? entries.remove(id) : entries.get(id);
			if (entry == null) {
				sendError(exchange, 404, "Entry not found: " + id);
				return;
			}
			answer.add(entry);
		} else if (method.equals("GET")) {
			for (JSONObject entry : entries.values()) {
				if (matches(entry, filters)) {
					answer.add(entry);
				}
			}
		} else {
			sendError(exchange, 400, method + " needs an entry id");
			return;
		}
		sendEntries(exchange, answer);
	}

	/**
	 * /gearbox/{adapter}[/{id}], behind Basic authentication: the adapter's entries, filtered by the
	 * parameters, or one of them.
	 */
	private void gearbox(HttpExchange exchange, String path, Map<String, List<String>> params) throws Exception {
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				(GEARBOX_API_KEY + ":" + GEARBOX_SECRET_KEY).getBytes(StandardCharsets.UTF_8));
		if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"gearbox\"");
			sendError(exchange, 401, "Unauthorized");
			return;
		}
		String[] parts = path.split("/", 2);
		JSONArray entries = gearbox.optJSONArray(parts[0]);
		if (entries == null) {
			sendError(exchange, 404, "No adapter " + parts[0]);
			return;
		}
		String id = parts.length > 1 && parts[1].length() > 0 ? parts[1] : null;
		List<JSONObject> answer = new ArrayList<JSONObject>();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			if (id == null ? matches(entry, params) : id.equals(entry.optString("id"))) {
				answer.add(entry);
			}
		}
		if (id != null && answer.isEmpty()) {
			sendError(exchange, 404, "Entry not found: " + id);
			return;
		}
		// the feed names the query it answers
		JSONObject query = new JSONObject();
		for (Map.Entry<String, List<String>> param : params.entrySet()) {
			query.put(param.getKey(), new JSONArray(param.getValue()));
		}
		sendFeed(exchange, 200, new JSONObject().put("entry", new JSONArray(answer)).put("query", query));
	}

	/**
	 * /ads/image.ng/{params}: a blank image of the adsize=WxH; /ads/js.ng/{params}: the anchor ad of
	 * the page=… as a document.write script, or document.write('Fallback') when there is none.
	 */
	private void ads(HttpExchange exchange, String path, Map<String, List<String>> query) throws Exception {
		int slash = path.indexOf('/');
		Map<String, List<String>> params = parseQuery(slash < 0 ? "" : path.substring(slash + 1));
		params.putAll(query);
		if (path.startsWith("image.ng")) {
			String[] size = String.valueOf(first(params, "adsize")).split("x");
			BufferedImage image;
			try {
				image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
			} catch (RuntimeException e) {
				send(exchange, 400, "text/plain", ("Bad adsize " + first(params, "adsize")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			// The picture is always a plain white rectangle of the requested adsize, where a real
			// ad server would send an ad's own image. Only the width and height come from the
			// request.
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(exchange, 200, "image/png", png.toByteArray());
		} else if (path.startsWith("js.ng")) {
			String ad = ads.getJSONObject("anchor").optString(String.valueOf(first(params, "page")), null);
			send(exchange, 200, "text/javascript",
					("document.write('" + (ad == null ? "Fallback" : ad) + "');").getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}
}
