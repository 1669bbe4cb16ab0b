/*
 * Drives PushService through SeaFloor's static notification calls. Robolectric's paused main
 * looper and idleFor advance fake time, so the delayed showRecover runs on schedule. The tests
 * check timing to the second, the title and tap target, clearing when the player is on game,
 * replacement of a pending time, and the on/off switch.
 */
package com.brinodex.swap.yyh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class RecoverNotificationTest {

	private void waitSeconds(int seconds) {
		// Advances the main looper's clock and runs whatever falls due; 0 runs only work that is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void notificationShowsAfterTheSecondsAndClearsWhenThePlayerIsOnGame() {
		Launcher.launch(SeaFloor.class, "46000");
		ShadowNotificationManager notifications = shadowOf(
				RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

		SeaFloor.setRecoverNotification(60);
		// At 59 of 60 seconds nothing shows; the next second triggers it.
		waitSeconds(59);
		assertEquals(0, notifications.size());
		waitSeconds(1);
		assertEquals(1, notifications.size());
		Notification shown = notifications.getAllNotifications().get(0);
		// The title is the app_name string resource.
		assertEquals("SeaFloor", shadowOf(shown).getContentTitle());
		assertEquals(SeaFloor.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		SeaFloor.sendUserOnGame();
		// The message is handled on the main looper, so the looper must run before the cancel is
		// visible.
		waitSeconds(0);
		assertEquals(0, notifications.size());
	}

	@Test
	public void aLaterTimeReplacesThePendingOneAndSwitchingOffDropsIt() {
		Launcher.launch(SeaFloor.class, "46000");
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

		SeaFloor.setRecoverNotification(60);
		// Zero clears the pending 60-second show without scheduling a new one.
		SeaFloor.setRecoverNotification(0);
		waitSeconds(60);
		assertEquals(0, shadowOf(manager).size());

		SeaFloor.setRecoverNotification(60);
		// Switching off drops the pending show, and while off a new time schedules nothing, so
		// waiting 30 seconds shows nothing.
		SeaFloor.sendNotificationswitch(false);
		waitSeconds(60);
		SeaFloor.setRecoverNotification(30);
		waitSeconds(30);
		assertEquals(0, shadowOf(manager).size());

		SeaFloor.sendNotificationswitch(true);
		// After switching back on a fresh time is needed, because the earlier ones were discarded.
		SeaFloor.setRecoverNotification(30);
		waitSeconds(30);
		assertEquals(1, shadowOf(manager).size());
	}
}
