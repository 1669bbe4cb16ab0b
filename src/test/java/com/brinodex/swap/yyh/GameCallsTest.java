/*
 * Robolectric tests for SeaFloor's static calls: clipboard, location, app and process facts,
 * device identifiers, logging and quitting. Each test first starts SeaFloor through Launcher, then
 * sets Robolectric shadows (location manager, package manager, telephony, settings). It checks
 * what the static method returns, logs or calls back. Location results are seen through
 * TestSeaFloor's recorded callbacks.
 */
package com.brinodex.swap.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

	/**
	 * The application whose system-service shadows the tests set up and then read back.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	// The device's memory figures for this process, which Robolectric's ActivityManager doesn't have.
	@Implements(ActivityManager.class)
	public static class DeviceMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			// The values make the expected totals easy to check: dalvik 100 plus native 23 gives
			// TotalPss 123, private dirty 40 plus 5 gives 45, and shared dirty is 7 alone.
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			info.dalvikPss = 100;
			info.nativePss = 23;
			info.dalvikPrivateDirty = 40;
			info.nativePrivateDirty = 5;
			info.dalvikSharedDirty = 7;
			// One entry, matching a single requested pid.
			return new Debug.MemoryInfo[] {info};
		}
	}

	/**
	 * The arguments come longitude first, then latitude; only the provider and the coordinates are
	 * set.
	 */
	private static Location fix(String provider, double longitude, double latitude) {
		Location location = new Location(provider);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		return location;
	}

	@Test
	public void copyTextPutsTheTextOnTheClipboard() {
		Launcher.launch(SeaFloor.class, "46000");
		SeaFloor.copyText("invite 42");
		// Reads item 0 of the primary clip, which copyText has replaced.
		assertEquals("invite 42", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
	}

	@Test
	public void getLocationUsesAProviderWithAFixAndReportsTheNextFixOnce() {
		TestSeaFloor seaFloor = Launcher.launch(TestSeaFloor.class, "46000");
		ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
		// With both providers off and no last known fix, getLocation registers no listener and
		// logs under the cocos tag instead.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		SeaFloor.getLocation();
		assertEquals(Collections.emptyList(), locations.getLocationUpdateListeners());
		assertEquals("can not get location", ShadowLog.getLogsForTag("cocos").get(0).msg);

		// A GPS fix alone is enough for one listener to be registered on the GPS provider.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 2));
		SeaFloor.getLocation();
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 3, 4));
		// Once the network provider also has a fix, the next call leaves no GPS listener behind.
		SeaFloor.getLocation();
		assertEquals(Collections.emptyList(), locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER));
		locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 121.5, 31.25));
		// simulateLocation hands the fix to the listener, and idle runs the work it posted on the
		// main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// The callback reports state 0, then longitude and latitude, exactly once, after which
		// every listener has been removed.
		assertEquals(Arrays.asList("0 121.5 31.25"), seaFloor.callbacks);
		assertEquals(Collections.emptyList(), locations.getLocationUpdateListeners());
	}

	@Test
	@Config(shadows = DeviceMemory.class)
	public void appFactsComeFromTheManifestSignatureAndProcess() {
		Launcher.launch(SeaFloor.class, "46000");
		assertEquals("1.0", SeaFloor.getVersionString());
		assertEquals(1, SeaFloor.getVersionCode());
		// Replaces the package's signatures so that getSignature hashes a known value.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("0102ab")};
		// MD5 of "0102ab" is 3b01aa5d...; each byte is written without zero padding.
		assertEquals("3b1aa5d25adf7d7d6556658b4e5bc88", SeaFloor.getSignature());
		assertEquals("TotalPss:123\nTotalPrivateDirty:45\nTotalSharedDirty:7", SeaFloor.getMemoryInfo());
		// getJavaActivity returns the same object as the static seaFloor field.
		assertEquals(SeaFloor.seaFloor, SeaFloor.getJavaActivity());
	}

	@Test
	public void deviceFactsComeFromTheDevice() {
		Launcher.launch(SeaFloor.class, "46000");
		// Granted first, because reading the device and subscriber ids needs READ_PHONE_STATE.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDeviceId("866123456789012");
		shadowOf(telephony).setSubscriberId("460001234567890");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("866123456789012", SeaFloor.getIMEI());
		assertEquals("460001234567890", SeaFloor.getIMSE());
		assertEquals("9774d56d682e549c", SeaFloor.getHardwareSerialNumber());
	}

	@Test
	public void showNoticeLogsTheId() {
		Launcher.launch(SeaFloor.class, "46000");
		SeaFloor.showNotice("notice-7");
		// The notice id is the second line logged under the cocos tag, not the first.
		assertEquals("notice-7", ShadowLog.getLogsForTag("cocos").get(1).msg);
	}

	@Test
	public void quitGameKillsTheAppsProcess() {
		Launcher.launch(SeaFloor.class, "46000");
		SeaFloor.quitGame();
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
