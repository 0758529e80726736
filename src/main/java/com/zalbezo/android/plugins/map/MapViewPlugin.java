/*
 * A PhoneGap plugin that connects script calls to the native map screen and to external
 * directions. showMap starts ATCMapView for a result and returns NO_RESULT with the callback kept
 * open. It stores the callback id in callback, which onActivityResult later answers with the
 * chosen id or -1. A second showMap before a result overwrites that stored id. getDirections opens
 * a directions URL with ACTION_VIEW.
 */
package com.zalbezo.android.plugins.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;

public class MapViewPlugin extends Plugin {
	private static final String TAG = "MapViewPlugin";
	private static final int SHOW_MAP = 1;
	private String callback;

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult result = null;
		try {
			if (action.equals("showMap")) {
    			// Expects args[0] to be the pin array and args[1] the ad source; a missing
    			// argument throws and is caught below.
    			this.startMapActivity(args.getJSONArray(0), args.getString(1));
    			result = new PluginResult(PluginResult.Status.NO_RESULT);
    			result.setKeepCallback(true);
    			this.callback = callbackId;
    		} else {
    			// Actions other than showMap and getDirections do nothing but still return OK.
    			if (action.equals("getDirections")) {
    				Log.d(TAG, "Maps: " + args.toString());
    				this.getDirections(args.getDouble(0), args.getDouble(1), args.getString(2));
    			}
    			result = new PluginResult(PluginResult.Status.OK);
    		}
		} catch (Exception e) {
			Log.e(TAG, "Map: errors: " + e.getMessage(), e);
			// Every exception, not only JSON ones, is reported with JSON_EXCEPTION status and its
			// message.
			result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
		}
		
		return result;
	}
	
	public void getDirections(double latitude, double longitude, String name) {
		StringBuilder url = new StringBuilder();
	    // saddr is left empty, and daddr reads "lat,lon (name)". The name is URI-encoded except
	    // for spaces, so 40.5, -73.9, "A&B" gives 40.5,-73.9 (A%26B).
	    url.append("http://maps.google.com/maps?saddr=&daddr=").append(latitude).append(",").append(longitude).append(" (").append(Uri.encode(name, " ")).append(")");

	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
	    ctx.startActivity(intent);
	}
	
	public void startMapActivity(JSONArray overlays, String anchorAdSrc) {
		Log.d(TAG, "startMapActivity.anchorAdSrc: " + anchorAdSrc);
		
		Intent mapIntent = new Intent(ctx, ATCMapView.class);
        mapIntent.putExtra(ATCMapView.INTENT_EXTRAS_KEY_OVERLAYS, overlays.toString());
        mapIntent.putExtra(ATCMapView.INTENT_EXTRAS_KEY_ANCHOR_AD_SRC, anchorAdSrc);
        // NO_HISTORY keeps the map activity off the back stack once the user leaves it.
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ctx.startActivityForResult(this, mapIntent, SHOW_MAP);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch(requestCode) {
	        case SHOW_MAP: {
	            Log.d(TAG, "Map: show map completed!");
	            if(resultCode == Activity.RESULT_OK) {
	            	String id = intent.getStringExtra(ATCMapView.INTENT_EXTRAS_KEY_RESPONSE);
	            	
	            	this.success(new PluginResult(PluginResult.Status.OK, id), this.callback);
	            } else if (resultCode == Activity.RESULT_CANCELED) {
	                // Cancellation is delivered as a success carrying -1. Result codes other than
	                // OK and CANCELED send nothing.
	                this.success(new PluginResult(PluginResult.Status.OK, -1), this.callback); 
	            }
	            break;
	        }
        }
    }
}
