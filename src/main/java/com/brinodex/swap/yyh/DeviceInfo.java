/*
 * Reads device identifiers for a Context: the device id and subscriber id through the
 * TelephonyManager system service, and ANDROID_ID from Settings.Secure. Each call looks the
 * service up again, so nothing is cached between calls.
 */
package com.brinodex.swap.yyh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	/**
	 * The lint suppression only silences the warning, so the caller must already hold
	 * READ_PHONE_STATE at runtime before either telephony read.
	 */
	@SuppressLint("MissingPermission")
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		return getTelephonyManager(context).getDeviceId();
	}

	@SuppressLint("MissingPermission")
	public static String getIMSI(Context context) {
		return getTelephonyManager(context).getSubscriberId();
	}

	public static String getUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
