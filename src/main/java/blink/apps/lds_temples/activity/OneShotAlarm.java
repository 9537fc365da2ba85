/*
 * Posts a notification when the reminder alarm set by RecAttendance fires; tapping it opens
 * AttendHistory and clears the notification.
 */
package blink.apps.lds_temples.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import blink.apps.lds_temples.R;

/**
 * Broadcast receiver for generating an alert when it is time to attend the temple again 
 * 
 */
public class OneShotAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The old constructor sets the icon, ticker text and timestamp; recoverBuilder then
		// rebuilds the notification with a title, text and tap intent.
		Notification notification = new Notification(R.drawable.new_a, "LDS Temples", System.currentTimeMillis());
		Intent i = new Intent(context, AttendHistory.class);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("Time to go to the temple")
				.setContentText("Click here to view your attendance").setContentIntent(contentIntent).build();

		int NOTIFY_ATTEND_ID = 1;
		// A fixed id means a later reminder replaces one still showing instead of stacking.
		mNotificationManager.notify(NOTIFY_ATTEND_ID, notification);
	}
}
