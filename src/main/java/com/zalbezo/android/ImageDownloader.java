/*
 * Fetches an image URL off the UI thread, decodes it to a Bitmap, and on the UI thread places it
 * into an ImageView and tells an optional listener. The view is held only weakly, so a pending
 * download does not keep it alive; if the view has been collected, the bitmap is simply not shown.
 * Errors from the background step reach onPostExecute through the error field.
 */
package com.zalbezo.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
	
	private final String TAG = ImageDownloader.class.getSimpleName();
	
	/**
	 * Package-visible callbacks, which are called from onPreExecute and onPostExecute on the UI
	 * thread.
	 */
	protected interface ImageDownloaderListener {
        void onImageBeginLoading();
        void onErrorLoading(Exception e);
        void onCompletedLoading(Bitmap bitmap);
	}
    
    private final WeakReference<ImageView> imageViewReference;
    private ImageDownloaderListener listener;
    private String url;
    private Exception error;
    
    public ImageDownloader(ImageView imageView) {
    	imageViewReference = new WeakReference<ImageView>(imageView);
    }

	@Override
	protected Bitmap doInBackground(String... urls) {
    	this.url = urls[0];
        
		Bitmap bitmap = null;
		try {
			URL uri = new URL(url);
			InputStream in = uri.openConnection().getInputStream();
			try {
				// decodeStream yields null for data it cannot decode; with no error stored, that
				// case is reported as a timeout.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			// told to the listener on the UI thread
			error = e;
		} catch (IOException e) {
			error = e;
		}
		
		return bitmap;
	}
	
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            final Exception e = new Exception("isCancelled!");
            listener.onErrorLoading(e);
        } else if ( bitmap == null ) {
            if (listener != null) {
                listener.onErrorLoading(error != null ? error : new Exception("timeout loading"));
            }
        } else {
            // The listener is told before the image is set on the view.
            if (listener != null) {
                listener.onCompletedLoading(bitmap);
            }
            
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    // Set bitmap if the ImageView is used at the moment
                	Log.d(TAG, "Setting image");
                	imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onImageBeginLoading();
        }
    }
    
    public void setImageDownloaderListener(ImageDownloaderListener listener) {
        this.listener = listener;
    }

	
}
