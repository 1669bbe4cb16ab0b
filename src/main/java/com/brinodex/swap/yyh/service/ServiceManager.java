/*
 * Small helpers over a held Context. One scans ActivityManager's running services for a class
 * name, and the other starts a service by action name, limited to this app's own package.
 */
package com.brinodex.swap.yyh.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

public class ServiceManager {

	private Context mContext;

	public ServiceManager(Context context) {
		mContext = context;
	}

	@SuppressWarnings("deprecation")
	public boolean isServiceRunning(String className) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// From Android O, getRunningServices returns only the caller's own services, which is
		// enough when checking this app's.
		for(ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
			if(info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public void startService(String action) {
		// setPackage makes the action Intent explicit to this package, which startService requires
		// on newer Android.
		mContext.startService(new Intent(action).setPackage(mContext.getPackageName()));
	}
}
