/*
 * Downloads a URL's body as text off the UI thread and reports the outcome to an optional
 * listener. onPreExecute signals the start, and doInBackground performs one HTTP GET and returns
 * the body or null. onPostExecute then runs on the UI thread and turns that result into a
 * completion or error callback. An IO error reaches onPostExecute from the background step through
 * the error field.
 */
package com.zalbezo.android;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HtmlAdDownloader extends AsyncTask<String, Void, String> {
	
	private final String TAG = HtmlAdDownloader.class.getSimpleName();
	
	public interface AdDownloaderListener {
        void onAdBeginLoading();
        void onErrorLoading(Exception e);
        void onCompletedLoading(String adInfo);
	}
        
    private AdDownloaderListener listener;
    private String url;
    private Exception error;

	@Override
	protected String doInBackground(String... urls) {
    	// Only the first URL passed to execute is fetched.
    	String url = urls[0];
        
		String result = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpget);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                result = EntityUtils.toString(entity);

                Log.d(TAG, "HtmlAdDownloader.result: " + result);

            } else {
                // A response with no body leaves result null, which onPostExecute reports as a
                // timeout because no error was stored.
                Log.d(TAG, "COMM_ERROR: " + url);
            }
        } catch (IOException e) {
            // told to the listener on the UI thread
            error = e;
            result = null;
        } finally {
            // Runs on success and failure alike, closing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
	}
	
    @Override
    protected void onPostExecute(String result) {
        if ( isCancelled() ) {
            final Exception e = new Exception("isCancelled!");
            listener.onErrorLoading(e);
        } else if (result == null) {
            if (listener != null) {
                listener.onErrorLoading(error != null ? error : new Exception("timeout loading"));
            }
        } else {
            if (listener != null) {
                listener.onCompletedLoading(result);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onAdBeginLoading();
        }
    }
    
    public void setAdDownloaderListener(AdDownloaderListener listener) {
        this.listener = listener;
    }

	
}
