/*
 * Stand-in for Google's PicView sample (com.google.android.apps.picview), which no registry serves:
 * the photo list PhotoViewer opens.
 */
package com.google.android.apps.picview.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.apps.picview.data.Photo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows the photos of its "photos" extra in the layout its "layout" extra names, whose list view is
 * "photolist", each entry the photo's thumbnail loaded from its URL. Back closes it.
 */
public class PhotoListActivity extends Activity {

	private static final String TAG = "PhotoListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getIntent().getIntExtra("layout", 0));
		ArrayList<Photo> photos = getIntent().getParcelableArrayListExtra("photos");
		ListView list = (ListView) findViewById(getResources().getIdentifier("photolist", "id", getPackageName()));
		list.setAdapter(new ArrayAdapter<Photo>(this, 0, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView thumbnail = new ImageView(getContext());
				thumbnail.setAdjustViewBounds(true);
				loadThumbnail(thumbnail, getItem(position).getThumbnailUrl());
				return thumbnail;
			}
		});
	}

	private void loadThumbnail(final ImageView view, String url) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				try {
					InputStream in = new URL(urls[0]).openConnection().getInputStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Log.w(TAG, "Thumbnail not loaded: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		}.execute(url);
	}
}
