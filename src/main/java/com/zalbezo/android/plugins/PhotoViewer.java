/*
 * Opens a native photo list for a set of images and tells the page when the list is closed.
 * execute reads args[0] as an array of pairs, each a thumbnail object and a full-size object with
 * a url field, and turns them into Photo items. It then starts PhotoListActivity for a result and
 * saves the callback id, which onActivityResult answers.
 */
package com.zalbezo.android.plugins;

import android.content.Intent;
import android.util.Log;

import com.zalbezo.android.R;
import com.google.android.apps.picview.activities.PhotoListActivity;
import com.google.android.apps.picview.data.Photo;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoViewer extends Plugin {

  private static final String TAG = PhotoViewer.class.getSimpleName();
  /**
   * This holds the callback id of the most recent execute call, and a later call replaces it.
   */
  private String callback;

  @Override
  public PluginResult execute(String action, JSONArray args, String callbackId) {
    PluginResult result;
    try {

      JSONArray photos = args.getJSONArray(0);
      ArrayList<Photo> pics = new ArrayList<Photo>();
      for (int i = 0; i < photos.length(); i++) {
        JSONArray arr = photos.getJSONArray(i);
        JSONObject thumb = arr.getJSONObject(0);
        JSONObject full = arr.getJSONObject(1);
        Photo p = new Photo();
        p.setThumbnailUrl(thumb.getString("url"));
        p.setImageUrl(full.getString("url"));
        // Names are left empty, and only the two URLs come from javascript.
        p.setName("");
        pics.add(p);
      }

      showPhotoViewer(pics);

      result = new PluginResult(Status.NO_RESULT);
      result.setKeepCallback(true);
      callback = callbackId;
    } catch (Exception e) {
      Log.e(TAG, "PhotoViewer: errors: " + e.getMessage(), e);
      // Any failure, such as a pair with fewer than two objects or a missing url, is reported as
      // JSON_EXCEPTION.
      result = new PluginResult(Status.JSON_EXCEPTION, e.getMessage());
    }
    return result;
  }

  private void showPhotoViewer(ArrayList<Photo> photos) {
    Intent intent = new Intent(this.ctx, PhotoListActivity.class);
    intent.putParcelableArrayListExtra("photos", photos);
    intent.putExtra("albumName", "");
    intent.putExtra("layout", R.layout.photo_list);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

    // Passing this plugin with request code 1 makes onActivityResult below run when the activity
    // finishes.
    this.ctx.startActivityForResult(this, intent, 1);
  }

  /**
   * This succeeds with an empty message whatever the request and result codes are.
   */
  @Override
  public void onActivityResult(int reqCode, int resultCode, Intent data) {
    // the photo viewer was closed, let javascript know
    this.success(new PluginResult(Status.OK, ""), callback);
  }
}
