/*
 * A bound service that shows one recovery notification after a delay the client asks for. Clients
 * talk to it only through the Messenger returned by onBind, and their Messages land in a
 * main-looper Handler that schedules, cancels or disables the delayed showRecover runnable. The
 * pending runnable and the notificationOn flag are touched only on the main thread, so they need
 * no locking. Every notification uses one id, so a new one replaces the old and what=2 removes
 * whichever is shown.
 */
package com.brinodex.swap.yyh.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.brinodex.swap.yyh.R;
import com.brinodex.swap.yyh.SeaFloor;

public class PushService extends Service {

	private static final int NOTIFICATION_ID = 1;

	/**
	 * Starts true, so scheduling works until a what=3 message turns it off; a new service instance
	 * starts enabled again.
	 */
	private boolean notificationOn = true;

	private Runnable showRecover = new Runnable() {

		@Override
		public void run() {
			showNotification();
		}
	};

	// Messages from SeaFloor: 1 recovery time ("time", seconds), 2 user on game, 3 switch ("swtich").
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int seconds = msg.getData().getInt("time");
				// Any pending show is dropped first, so each what=1 replaces the last one: 60 and
				// then 0 leaves nothing scheduled, and zero or negative seconds only cancel.
				removeCallbacks(showRecover);
				if(notificationOn && seconds > 0) {
					// Multiplying by a long keeps large second counts from overflowing int: 60
					// gives 60000 ms.
					postDelayed(showRecover, seconds * 1000L);
				}
				break;
			case 2:
				// This removes only a notification already shown; a showRecover still pending
				// stays scheduled.
				getNotificationManager().cancel(NOTIFICATION_ID);
				break;
			case 3:
				notificationOn = msg.getData().getBoolean("swtich");
				// Turning off also drops the pending show, and turning back on schedules nothing
				// until the next what=1.
				if(!notificationOn) {
					removeCallbacks(showRecover);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	private Messenger mMessenger = new Messenger(mHandler);

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@SuppressWarnings("deprecation")
	private void showNotification() {
		// Tapping opens SeaFloor, and setAutoCancel removes the notification on that tap.
		PendingIntent openGame = PendingIntent.getActivity(this, 0, new Intent(this, SeaFloor.class), 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.recover_notification))
				.setContentIntent(openGame)
				.setAutoCancel(true)
				.build();
		getNotificationManager().notify(NOTIFICATION_ID, notification);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
