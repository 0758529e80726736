/*
 * Shows a native alert dialog for the "alert" action and reports the button tap back to
 * JavaScript. execute passes three string arguments to alert and returns NO_RESULT with
 * keep-callback set, so the callback id stays open. alert then builds the dialog on the UI thread,
 * and pressing the positive button sends OK with false through success on that id. Any other
 * action returns NO_RESULT without keep-callback.
 */
package com.zalbezo.android.plugins;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalbezo.android.DefaultActivity;
import com.zalbezo.android.R;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;

public class ATCNotification extends Plugin {
	private static final String TAG = ATCNotification.class.getSimpleName();

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult r = null;
		try {
			if(action.equalsIgnoreCase("alert")) {
				// Arguments are read by position as title, message and button label; a missing
				// index throws and comes back as JSON_EXCEPTION with the exception's message.
				alert(args.getString(0), args.getString(1), args.getString(2), callbackId);
				r = new PluginResult(PluginResult.Status.NO_RESULT);
				// Keeping the callback lets the later success call from the click listener reach
				// the same JavaScript callback.
				r.setKeepCallback(true);
			}
			else {
				r = new PluginResult(PluginResult.Status.NO_RESULT);
			}
		}
		catch(Exception e) {
			r = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
		}
		return r;
	}

	public void alert(String title, String message, String button, String callbackId) {
		DefaultActivity ctx = (DefaultActivity)this.ctx;
		ATCNotification notification = this;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
				alert.setIcon(R.drawable.icon);
				alert.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						notification.success(new PluginResult(PluginResult.Status.OK, false), callbackId);
					}
				});
				// a single-space title means the message is shown as the title
				if(title.equals(" ")) {
					alert.setTitle(message);
				}
				else {
					alert.setTitle(title);
					alert.setMessage(message);
				}
				alert.show();
			}
		};
		// The dialog is built and shown on the activity's UI thread, whichever thread calls alert.
		this.ctx.runOnUiThread(runnable);
	}
}
