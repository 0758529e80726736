/*
 * Fetches feeds and single entries over HTTP GET and wraps each body in a PidgetResponse. Each
 * call builds a URL from the base, the adapter name, an optional entry id and query pairs. It then
 * creates a fresh DefaultHttpClient with preemptive Basic auth from apiKey and secretKey, gzip
 * request and inflation, and timeouts, and shuts its connection manager down afterwards. A missing
 * body or a protocol or IO failure becomes an internal error carrying "NETWORK".
 */
package com.zalbezo.gearbox.client;

import android.util.Log;

import com.zalbezo.pidgets.client.InflatingEntity;
import com.zalbezo.pidgets.client.PidgetResponse;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class GearboxAPI {
	private final String TAG = "GearboxAPI";
	/**
	 * The adapter name is appended with no separator, so this base must end with its own slash.
	 */
	private String url = "";
	private String apiKey = "";
	private String secretKey = "";
	private String partnerCode = "";
	
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String ENCODING_GZIP = "gzip";
    
    private final String COMM_ERROR = "NETWORK";
	private final String UNKNOWN_ERROR = "UNKNOWN";
	
	/**
	 * Private, so instances come only from the three-argument constructor.
	 */
	private GearboxAPI(){};
	
	public GearboxAPI(String url, String apiKey, String secretKey) {
		this.url = url;
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}
	
	public PidgetResponse getFeed(String adapter, Map<String, String> params) {
		return get(adapter, null, params);
	}
	
	public PidgetResponse getEntry(String adapter, String pidgetId, Map<String, String> params) {
		return get(adapter, pidgetId, params);
	}
	
	private PidgetResponse get(String adapter, String entryId, Map<String, String> params) {
		PidgetResponse response;
		
		String urlString = getURLForAdapter(adapter, params, entryId);
		
		DefaultHttpClient httpclient = new DefaultHttpClient();        
		// Index 0 places the auth interceptor before the interceptors that addSharedSettings adds
		// later.
		httpclient.addRequestInterceptor(new PreemptiveAuthInterceptor(), 0);

		HttpGet httpget = new HttpGet(urlString);

	    CredentialsProvider credProvider = new BasicCredentialsProvider();
	    // The credentials are scoped to the request's host and port. A URL with no explicit port
	    // gives -1, which AuthScope treats as any port.
	    credProvider.setCredentials(new AuthScope(httpget.getURI().getHost(), httpget.getURI().getPort()), 
	                 new UsernamePasswordCredentials(this.apiKey, this.secretKey));
	    httpclient.setCredentialsProvider(credProvider);
	    
		// Must run before execute so the headers, interceptors and timeouts apply.
		addSharedSettings(httpclient, httpget);
		
		try {
			HttpResponse serverResponse = httpclient.execute(httpget);
	        
	        HttpEntity entity = serverResponse.getEntity();
	
	        if (entity != null) {
	        	// The whole body is read into a string before the client is shut down in finally.
	        	response = new PidgetResponse(EntityUtils.toString(entity));
	        } else {
	        	response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
	        }
		} catch (ClientProtocolException e) {
			Log.d(TAG, "Client exception: " + e.getMessage());
			response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
		} catch (IOException e) {
			Log.d(TAG, "IO exception: " + e.getMessage());
			response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
		} finally {
			// The client is created per call, so its connections are released on every path.
			httpclient.getConnectionManager().shutdown();
		}
		
		return response;
	}
	
	private void addSharedSettings(DefaultHttpClient httpclient, HttpRequestBase httpReq) {
		httpReq.addHeader("User-Agent", "PidgetAndroidApp");
		
		// Request gzip and inflate gzip-encoded responses
		httpclient.addRequestInterceptor(new HttpRequestInterceptor() {

		    public void process(
		            final HttpRequest request,
		            final HttpContext context) {
		        // An Accept-Encoding header that the caller already set is left alone.
		        if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
		        	request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
		        }
		    }
		});
		
		httpclient.addResponseInterceptor(new HttpResponseInterceptor() {
		    public void process(
		            final HttpResponse response,
		            final HttpContext context) {
		        final HttpEntity entity = response.getEntity();
		        final Header ceheader = entity != null ? entity.getContentEncoding() : null;
		        if (ceheader != null) {
		            final HeaderElement[] codecs = ceheader.getElements();
		            // The first content-coding element matching gzip, compared case-insensitively,
		            // swaps the entity for an InflatingEntity and stops the loop.
		            for (final HeaderElement codec : codecs) {
		                if (codec.getName().equalsIgnoreCase(ENCODING_GZIP)) {
		                    response.setEntity(new InflatingEntity(response.getEntity()));
                            return;
		                }
		            }
		        }
		    }

		});
		
		HttpParams httpreqparams = httpReq.getParams();
		if (httpreqparams == null) {
			httpreqparams = new BasicHttpParams();
		}
		
		// Both timeouts are in milliseconds: 8 s to connect and 20 s between reads on the socket.
		int timeoutConnection = 8000;
		int timeoutSocket = 20000;

		HttpConnectionParams.setConnectionTimeout(httpreqparams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpreqparams, timeoutSocket);
		
		// The request's params object, now holding both timeouts, is installed as the client's
		// params.
		httpclient.setParams(httpreqparams);
	}
	
	/**
	 * Adapter "cars", entry "7" and params {make: "a b", ids: "[1,2]"} give base +
	 * "cars/7?make=a+b&ids=1&ids=2". The pair order follows the map's iteration order.
	 */
	private String getURLForAdapter(String adapterName, Map<String, String> params, String entryId) {
		Log.d(TAG, "getURLForAdapter");
		
		List<NameValuePair> paramsAsNameValuePairs = new LinkedList<NameValuePair>();
		StringBuilder url = new StringBuilder(this.url).append(adapterName);
		if (entryId != null) {
			url.append("/").append(entryId);
		}
		
		if (params != null) {
		
			for (Map.Entry<String, String> entry : params.entrySet()) {
				
				// Deal with param values that are lists / arrays
				if(entry.getValue() != null && entry.getValue().startsWith("[")) {
					try {
						JSONArray temp = new JSONArray(entry.getValue());
						for(int i = 0; i < temp.length(); i++) {
							paramsAsNameValuePairs.add(new BasicNameValuePair(entry.getKey(), temp.getString(i)));
						}
					} catch (JSONException e) {
						// add it if it fails to be parsed into an array
						paramsAsNameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				} else {
					// Outside the array branch, a pair with a null key or value is dropped.
					if (entry.getKey() != null && entry.getValue() != null) {
						paramsAsNameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				
			}
			
			// "?" is appended whenever params is non-null, so an empty map leaves a trailing "?".
			url.append("?").append(URLEncodedUtils.format(paramsAsNameValuePairs, "utf-8"));
		}
		
		return url.toString();
	}
	
	private String getURLForAdapter(String adapterName, Map<String, String> params) {
		return this.getURLForAdapter(adapterName, params, null);
	}
	
	/**
	 * Before any challenge arrives, this interceptor looks up credentials for the target host and
	 * port and sets a Basic scheme when none is set yet. The Authorization header then goes out on
	 * the first request instead of after a 401.
	 */
	static class PreemptiveAuthInterceptor implements HttpRequestInterceptor {
        public void process(final HttpRequest request, final HttpContext context)
                throws HttpException, IOException {
            AuthState authState = (AuthState) context.getAttribute(
                    ClientContext.TARGET_AUTH_STATE);

            // If no auth scheme avaialble yet, try to initialize it preemptively
            if (authState.getAuthScheme() == null) {
                CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute(
                        ClientContext.CREDS_PROVIDER);
                HttpHost targetHost = (HttpHost) context.getAttribute(
                        ExecutionContext.HTTP_TARGET_HOST);
                Credentials creds = credsProvider.getCredentials(
                        new AuthScope(targetHost.getHostName(), targetHost.getPort()));
                if (creds != null) {
                    authState.setAuthScheme(new BasicScheme());
                    authState.setCredentials(creds);
                }
            }
        }
    }
}
