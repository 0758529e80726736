/*
 * Asks the user to confirm a phone number and, on yes, opens the dialer with it. execute passes
 * four strings to dialNumber: message, yes label, no label and number. It keeps the callback open,
 * and the dialog shown on the UI thread later answers it with true or false.
 */
package com.zalbezo.android.plugins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalbezo.android.DefaultActivity;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;

public class Phone extends Plugin {
  private static final String TAG = Phone.class.getSimpleName();

  @Override
  public PluginResult execute(String action, JSONArray args, String callbackId) {
    PluginResult result;
    try {
      this.dialNumber(args.getString(0), args.getString(1), args.getString(2), args.getString(3),
          callbackId);
      result = new PluginResult(Status.NO_RESULT);
      result.setKeepCallback(true);
    } catch (Exception e) {
      // Any exception, not only a JSON one, is reported as JSON_EXCEPTION with its message.
      result = new PluginResult(Status.JSON_EXCEPTION, e.getMessage());
    }
    return result;
  }

  public void dialNumber(final String message, final String yesText, final String noText,
      final String number, final String callbackId) {
    final DefaultActivity ctx = (DefaultActivity) this.ctx;
    final Phone phone = this;

    Runnable runnable = new Runnable() {

      public void run() {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

        // The number shows on its own line below the message.
        alert.setMessage(message + "\n" + number);

        alert.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
            // The callback is answered before the dialer starts. ACTION_DIAL only fills in the
            // number, and the user still has to place the call.
            phone.success(new PluginResult(Status.OK, true), callbackId);
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            ctx.startActivity(dialIntent);
          }
        });

        alert.setNegativeButton(noText, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // Canceled.
            dialog.dismiss();
            // Declining still succeeds, with false, so the page can tell a refusal from a failure.
            phone.success(new PluginResult(Status.OK, false), callbackId);
          }
        });

        alert.show();

      }
    };

    this.ctx.runOnUiThread(runnable);

  }

}
