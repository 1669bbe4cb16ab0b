/*
 * Shared setup for the tests. It sets the telephony shadow's SIM operator, registers a real
 * PushService binder for bindService, and clears SeaFloor's static fields left by a previous
 * launch. It then builds the activity and drains the main looper, so work posted during setup has
 * run before the caller asserts.
 */
package com.brinodex.swap.yyh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brinodex.swap.yyh.service.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Starts SeaFloor in a fresh process with the given SIM operator, PushService answering its binding as
// Android would; create, start and resume.
public class Launcher {

	public static <T extends SeaFloor> T launch(Class<T> activityClass, String simOperator) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
		PushService service = Robolectric.buildService(PushService.class).create().get();
		// bindService hands back this service's own Messenger binder, so messages the activity
		// sends reach a real PushService handler.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), service.onBind(null));
		// Statics outlive an activity within one test, so an old binding or location listener
		// would otherwise carry into the next launch.
		SeaFloor.mBound = false;
		SeaFloor.mService = null;
		SeaFloor.locationManager = null;
		SeaFloor.locationListener = null;
		T seaFloor = Robolectric.buildActivity(activityClass).setup().get();
		// Runs main-looper work posted during setup, such as the bind callback.
		shadowOf(Looper.getMainLooper()).idle();
		return seaFloor;
	}
}
