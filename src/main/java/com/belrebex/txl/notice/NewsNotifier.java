/*
 * Builds and posts one notification per call: a PendingIntent that opens Notice, a channel on
 * Android 8 and later, then a builder with title, text, ticker and time.
 */
package com.belrebex.txl.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belrebex.txl.R;

/**
 * Status-bar notification for a pushed notice; tapping it opens the notice list.
 */
public class NewsNotifier {

	static final String CHANNEL_ID = "news";
	/**
	 * A fixed id means each new notice replaces the previous one instead of stacking.
	 */
	static final int NOTIFICATION_ID = 1;

	private final Context context;

	public NewsNotifier(Context context) {
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public void showNotification(String orgName, String newsTitle) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, Notice.class);
		// The context need not be an activity, and starting an activity from outside one needs a
		// new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT reuses one PendingIntent for request code 0; FLAG_IMMUTABLE is
		// required from Android 12.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Recreating an existing channel with the same id does not duplicate it, so doing this
			// per call is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知公告",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// setAutoCancel removes the notification once it is tapped.
		builder.setSmallIcon(R.drawable.icon_new)
				.setContentTitle(orgName)
				.setContentText(newsTitle)
				.setTicker(newsTitle)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
