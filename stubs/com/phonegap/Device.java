/*
 * Stand-in for PhoneGap 1.x's com.phonegap.Device, which no registry serves:
 * only the members this app calls, written from those calls.
 */
package com.phonegap;

import android.os.Build;
import android.provider.Settings;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.Plugin;

/**
 * A plugin that knows the device it runs on.
 */
public abstract class Device extends Plugin {

	public static String platform = "Android";
	public static String phonegapVersion = "1.4.1";
	public static String uuid;

	@Override
	public void setContext(PhonegapActivity ctx) {
		super.setContext(ctx);
		uuid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getProductName() {
		return Build.PRODUCT;
	}
}
