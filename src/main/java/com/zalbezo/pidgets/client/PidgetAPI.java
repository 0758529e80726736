package com.zalbezo.pidgets.client;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * PidgetAPI provides an API to integrate with Pidgets
 */
public class PidgetAPI {
    private final String TAG = "Pidget";
    private String url = "";
    private String apiKey = "";
    private String secretKey = "";
    private String partnerCode = "";
    private final String CONTEXT = "/pidget/atom/";
    private final String COMM_ERROR = "NETWORK";
    private final String UNKNOWN_ERROR = "UNKNOWN";
    private static final String ENCODING_GZIP = "gzip";
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";


    /**
     * Hidden so that every instance receives the url, keys and partner code that the requests and
     * signatures depend on.
     */
    private PidgetAPI() {
    }

    /**
     * Initializes our api with the required authentication data
     */
    public PidgetAPI(String url, String apiKey, String secretKey, String partnerCode) {
        this.url = url;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.partnerCode = partnerCode;
    }

    /**
     * Gets a feed from the server using the given adapter and params
     *
     * @param adapter    - The name of the adapter
     * @param parameters - A list of parameters to filter the request, etc.
     * @return - The PidgetResponse response
     */
    public PidgetResponse getFeed(String adapter, Map<String, String> parameters) {
        return get(adapter, null, parameters);
    }

    /**
     * Gets an entry from the server with the given adapter id and id
     *
     * @param adapter    - The name of the adapter
     * @param entryId    - The id of the entry
     * @param parameters - A list of parameters to filter the request, etc.
     * @return - The PidgetResponse response
     */
    public PidgetResponse getEntry(String adapter, String entryId, Map<String, String> parameters) {
        return get(adapter, entryId, parameters);
    }

    //Performs the http fetch for both feeds and entries
    private PidgetResponse get(String adapter, String entryId, Map<String, String> parameters) {
        String URLString = getURLForAdapter(adapter, parameters, entryId);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(URLString);
        addSharedSettings(client, httpGet);
        PidgetResponse response;
        try {
            HttpResponse r = client.execute(httpGet);
            HttpEntity data = r.getEntity();
            if (data != null)
                response = new PidgetResponse(EntityUtils.toString(data));
            else
                response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } catch (ClientProtocolException e) {
            Log.d(TAG, "Client exception: " + e.getMessage());
            response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "IO exception: " + e.getMessage());
            response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * Posts the given namespace and payload to the service associated with the calling adapter
     * NOTE: The method call can take several seconds. It is HIGHLY recommended that you
     * call this on a background thread to keep from blocking the UI
     *
     * @param adapter         - The name of the adapter
     * @param namespace       - The namespace associated with this adapter.
     * @param parameters      - A list of parameters to filter the request, etc.
     * @param payloadKeyVals: The list of key-value pairs that will be formatted as the payload
     *                        of data to be added to the service
     * @return - The PidgetResponse response
     */
    public PidgetResponse postEntry(String adapter, String namespace, Map<String, String> parameters, Map<String, String> payloadKeyVals) {
        // The payload and URL are built before the try, so a null payload map or parameters map
        // escapes as an exception instead of an error response.
        String payload = generateXMLPayloadForNamespace(namespace, payloadKeyVals);
        String URLString = getURLForAdapter(adapter, parameters);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(URLString);
        addSharedSettings(client, httpPost);
        PidgetResponse response;
        try {
            httpPost.setEntity(new StringEntity(payload, "UTF-8"));
            httpPost.setHeader("Content-Type", "application/atom+xml; charset=UTF-8");
            HttpResponse r = client.execute(httpPost);
            HttpEntity data = r.getEntity();
            if (data != null)
                response = new PidgetResponse(EntityUtils.toString(data));
            else
                response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Error: " + e.getMessage(), e);
            response = PidgetResponse.makeInternalErrorWithMessage(UNKNOWN_ERROR);
        } catch (ClientProtocolException e) {
            Log.e(TAG, "Error: " + e.getMessage(), e);
            response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } catch (IOException e) {
            Log.e(TAG, "Error: " + e.getMessage(), e);
            response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * Puts the given namespace and payload to the service associated with the calling adapter
     * NOTE: The method call can take several seconds. It is HIGHLY recommended that you
     * call this on a background thread to keep from blocking the UI
     *
     * @param adapter         - The name of the adapter
     * @param entryId         - The id of the entry
     * @param namespace       - The namespace associated with this adapter.
     * @param parameters      - A list of parameters to filter the request, etc.
     * @param payloadKeyVals: The list of key-value pairs that will be formatted as the payload
     *                        of data to be added to the service
     * @return - The PidgetResponse response
     */
    public PidgetResponse updateEntry(String adapter, String entryId, String namespace, Map<String, String> parameters, Map<String, String> payloadKeyVals) {
        // Same flow as postEntry but sent as PUT with an entry id. A null entryId leaves the id
        // off the path.
        String payload = generateXMLPayloadForNamespace(namespace, payloadKeyVals);
        String URLString = getURLForAdapter(adapter, parameters, entryId);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpPut httpUpdate = new HttpPut(URLString);
        addSharedSettings(client, httpUpdate);
        PidgetResponse response;
        try {
            httpUpdate.setEntity(new StringEntity(payload, "UTF-8"));
            // This content type differs from the atom+xml one postEntry sends.
            httpUpdate.setHeader("Content-Type", "text/xml; charset=UTF-8");
            HttpResponse r = client.execute(httpUpdate);
            HttpEntity data = r.getEntity();
            if (data != null)
                response = new PidgetResponse(EntityUtils.toString(data));
            else
                response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response = PidgetResponse.makeInternalErrorWithMessage(UNKNOWN_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * Deletes an entry from the server with the given adapter id and id
     *
     * @param adapter    - The name of the adapter
     * @param entryId    - The id of the entry
     * @param parameters - A list of parameters to filter the request, etc.
     * @return - The PidgetResponse response
     */
    public PidgetResponse deleteEntry(String adapter, String entryId, Map<String, String> parameters) {
        String URLString = getURLForAdapter(adapter, parameters, entryId);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpDelete httpDelete = new HttpDelete(URLString);
        addSharedSettings(client, httpDelete);
        PidgetResponse response;
        try {
            HttpResponse r = client.execute(httpDelete);
            HttpEntity data = r.getEntity();
            if (data != null)
                response = new PidgetResponse(EntityUtils.toString(data));
            else
                response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } catch (ClientProtocolException e) {
            response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } catch (IOException e) {
            response = PidgetResponse.makeInternalErrorWithMessage(COMM_ERROR);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * This private method generates the xml payload to be sent to the service for creating or updating
     * a personalized pidget.
     */
    private String generateXMLPayloadForNamespace(String namespace, Map<String, String> payloadKeyVals) {
        StringBuilder xml = new StringBuilder();
        xml.append("<entry xmlns=\"http://www.w3.org/2005/Atom\"");
        xml.append(" xmlns:").append(namespace).append("=")
                .append("\"http://pidgets.example/atompub/extensions/")
                .append(namespace).append("\">");
        xml.append("<author><name>Sam Example</name></author>");
        // The check is exact and case-sensitive, so a caller key "Partner" still gets a second,
        // automatic partner element. An empty map yields just the author and partner elements.
        boolean noPartnerCode = true;
        MessageFormat field = new MessageFormat("<{0}:{1}>{2}</{0}:{1}>");
        for (Map.Entry<String, String> kv : payloadKeyVals.entrySet()) {
            if (kv.getKey().equals("partner"))
                noPartnerCode = false;
            xml.append(field.format(new Object[]{namespace, kv.getKey(), StringEscapeUtils.escapeXml(kv.getValue())}));
        }
        //if the partner value wasn't found in the list, add it automatically
        if (noPartnerCode) {
            xml.append(field.format(new Object[]{namespace, "partner", partnerCode}));
        }
        xml.append("</entry>");
        return xml.toString();
    }

    /**
     * Add any common shared settings to the client and http object
     */
    private void addSharedSettings(DefaultHttpClient client, HttpRequestBase httpBase) {
        httpBase.addHeader("User-Agent", "PidgetAndroidApp");
        client.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(final HttpRequest request, final HttpContext context) {
                //Add the gzip header to the request
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
                }
            }
        });

        client.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(final HttpResponse response,
                                final HttpContext context) {
                final HttpEntity entity = response.getEntity();
                //Responses without a body have nothing to decompress
                if (entity == null)
                    return;
                final Header encoding = entity.getContentEncoding();
                //Verify that we have an encoding header
                if (encoding != null) {
                    //Loop through the encodings in the header
                    for (HeaderElement element : encoding.getElements()) {
                        //If our encoding is gzip then un-compress it
                        if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
                            response.setEntity(new InflatingEntity(response.getEntity()));
                            //The can only be one gzip, so end the method
                            return;
                        }
                    }
                }
            }
        });
        HttpParams params = httpBase.getParams();
        if(params == null)
            params = new BasicHttpParams();
        int timeoutConnection = 8000;
        int timeoutSocket = 20000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        client.setParams(params);
    }

    /**
     * parameters must be non-null; an empty map adds nothing. Entries with a null key or value are
     * dropped before signing, which also keeps generateSignature from calling trim on a null.
     * Adapter and id go into the path unencoded.
     */
    private String getURLForAdapter(String adapter, Map<String, String> parameters, String id) {
        StringBuilder url = new StringBuilder(this.url).append(CONTEXT).append(adapter);
        if (id != null) {
            url.append("/").append(id);
        }
        List<NameValuePair> httpParams = new LinkedList<NameValuePair>();
        httpParams.add(new BasicNameValuePair("__format", "json"));
        httpParams.add(new BasicNameValuePair("partner", partnerCode));
        httpParams.add(new BasicNameValuePair("api_key", apiKey));
        // Fixed pairs come first in the query. A caller key equal to one of them is sent as a
        // second pair as well.
        httpParams.add(new BasicNameValuePair("__for_internal_validation", "true"));
        // adding additional parameters.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null)
                httpParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // The signature is computed from the raw values before URL encoding and is placed first in
        // the query without being encoded.
        String signature = generateSignature(httpParams, secretKey);
        url.append("?").append("signature").append("=").append(signature).append("&").append(URLEncodedUtils.format(httpParams, "utf-8"));
        // The query carries the api key and signature, so only the path is logged
        Log.d(TAG, "Pidget Request: " + url.substring(0, url.indexOf("?")));
        return url.toString();
    }

    private String getURLForAdapter(String adapter, Map<String, String> parameters) {
        return getURLForAdapter(adapter, parameters, null);
    }

    /**
     * This private method generates a signature hash that the server uses to verify the
     * authenticity of the request. We pass it along through the payload to authenticate our
     * request.
     *
     * @param requestParameters The request data defined as key-value pairs
     * @param secretKey         The secret key appended before hashing
     * @return The generated signature hash
     */
    private String generateSignature(List<NameValuePair> requestParameters, String secretKey) {
        Map<String, String> normalizedAndSorted = new TreeMap<String, String>();
        StringBuilder sb = new StringBuilder();

        for (NameValuePair entry : requestParameters) {
            // Excluding the special keys from signature
            if (!entry.getName().equalsIgnoreCase("api_key") && entry.getName().indexOf("__") == -1)
                normalizedAndSorted.put(entry.getName().trim().toLowerCase(), entry.getValue().trim().toLowerCase());
        }

        for (Map.Entry<String, String> entry : normalizedAndSorted.entrySet())
            sb.append(entry.getKey()).append("_").append(entry.getValue());

        String toHash = sb.append(secretKey).toString();
        return new SecurityUtil().md5(toHash).toLowerCase();
    }
}
