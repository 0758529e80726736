package com.zalbezo.android.plugins;

import android.content.Intent;
import android.util.Log;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.oblato.vadroid.scanner.CaptureActivity;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;

public class VinScanner extends Plugin {

	private static final String TAG = "VinScanner";

	/**
	 * Only one pending callback is held; a second execute before a result overwrites it.
	 */
	private String callback;
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {

		PluginResult result = null;
		
		try {

			// initialize callback id for response
			this.callback = callbackId;
		
			// launch VIN scanner activity...
			showVinScanner();
			
			// set flag indicating that the callback
			// will be fired asynchronously
			result = new PluginResult(Status.NO_RESULT);
		
			// Keeps the callback open so onActivityResult can answer it later.
			result.setKeepCallback(true);

		} catch (Exception e) {
			
			Log.e(TAG, "VIN: " + "errors: " + e.getMessage(), e);
			
			result = new PluginResult(Status.JSON_EXCEPTION, e.getMessage());
		}
		
		return result;
	}

	private void showVinScanner() {
		
		// Build camera scanning intents
		Intent intentScan = new Intent(this.ctx, CaptureActivity.class);
		intentScan.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		// Initiate VIN Scanner
		this.ctx.startActivityForResult(this, intentScan, 2001);
	}

	
	/**
	 * This is the callback from the barcode scanner.
	 * It is called when the barcode scanner intent actually returns.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// A null intent reports error code 1 and a blank VIN reports code 0. Other result codes
		// with an intent send no callback.
		if (intent == null) {
			
			Log.d(TAG, "VIN = Error!");
			
			this.error(new PluginResult(Status.ERROR, 1), this.callback);
			
		} else if (resultCode == CaptureActivity.RESULT_VIN) {
			
			String vin = intent.getStringExtra("vin");
			
			Log.d(TAG, "VIN = " + vin);
			
			if (StringUtils.isNotBlank(vin)) {

				this.success(new PluginResult(Status.OK, vin), this.callback);

			} else {

				this.error(new PluginResult(Status.ERROR, 0), this.callback);
			}
		}
	}

}
