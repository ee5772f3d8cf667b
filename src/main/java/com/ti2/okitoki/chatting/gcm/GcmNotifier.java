/*
 * Builds and posts status-bar notifications for chat events through the system
 * NotificationManager, using the context held by ChattingStorage. sendNotification shortens the
 * message into a ticker and a longer body, and tags the click intent with the notification id. It
 * wraps that intent as a broadcast PendingIntent and hands everything to showNotification. Four
 * fixed ids group notifications by category, so posting again under one id replaces what that
 * category shows. Static detail ids are kept per category and reset to zero whenever that category
 * is cleared here.
 */
package com.ti2.okitoki.chatting.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.realtalk.R;

public class GcmNotifier {
	public static final String NOTIFICATION_GID = "gid";
	public static final String NOTIFICATION_SENDER = "sender";
	public static final String NOTIFICATION_MESSAGE = "msg";
	public static final String NOTIFICATION_INTENT = "intent";

	/**
	 * One id per category; these are the only ids whose detail value the clear methods reset, and
	 * a repeat post under an id replaces the notification shown under it.
	 */
	public static final int NOTIFICATION_ID_IMCS = 2000;
	public static final int NOTIFICATION_ID_PGS = 3000;
	public static final int NOTIFICATION_ID_STS = 3100;
	public static final int NOTIFICATION_ID_EVENT = 4000;

	/**
	 * Shared by every caller of the class; the clear methods below reset the value of each
	 * category they clear to zero.
	 */
	public static long imcsDetailId = 0;
	public static long pgsDetailId = 0;
	public static long stsDetailId = 0;
	public static long eventDetailId = 0;

	/**
	 * Cut-off lengths for the ticker and the body text; a longer message keeps that many leading
	 * characters followed by "...".
	 */
	public static final int NOTI_BAR_MAX_LENGTH = 10;
	public static final int NOTI_CONTENT_MAX_LENGTH = 20;

	public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
	
	/**
	 * Both branches return the app's notification icon, so the small icon does not vary by API
	 * level.
	 */
	public static int getSmallIconResource()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return R.drawable.icon_simple;
		} else {
			return R.drawable.icon_simple;
		}
	}

	/**
	 * Display notification and click intent
	 */

	public static void showNotification(String tickerText, String contentTitle, String contentText, Bitmap largeIcon, PendingIntent contentIntent, int notificationId) {

		Context context = ChattingStorage.getInstance().getContext();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Auto-cancel removes the notification once the user taps it.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(getSmallIconResource())
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setAutoCancel(true)
				.setTicker(tickerText);


		notificationBuilder.setContentIntent(contentIntent);

		// Posting with an id that is already shown replaces that notification rather than adding a
		// second one.
		notificationManager.notify(notificationId, notificationBuilder.build());

	}

	/**
	 * Clear all notifications
	 */

	public static void clearAllNotifications() {

		// The detail ids are reset before the four fixed-id notifications are cancelled;
		// notifications posted under any other id stay in place.
		imcsDetailId = 0;
		pgsDetailId = 0;
		stsDetailId = 0;
		eventDetailId = 0;

		Context context = ChattingStorage.getInstance().getContext();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID_IMCS);
		notificationManager.cancel(NOTIFICATION_ID_PGS);
		notificationManager.cancel(NOTIFICATION_ID_STS);
		notificationManager.cancel(NOTIFICATION_ID_EVENT);
	}

	/**
	 * Clear the selected notification
	 */

	public static void clearSelectedNotification(int notificationId) {

		// Only the four known ids reset a detail id; any other id is still passed to cancel below.
		if(notificationId == NOTIFICATION_ID_IMCS)
		{
			imcsDetailId = 0;
		}
		else if(notificationId == NOTIFICATION_ID_PGS)
		{
			pgsDetailId = 0;
		}
		else if(notificationId == NOTIFICATION_ID_STS)
		{
			stsDetailId = 0;
		}
		else if(notificationId == NOTIFICATION_ID_EVENT)
		{
			eventDetailId = 0;
		}

		Context context = ChattingStorage.getInstance().getContext();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);

	}

	/**
	 * Display notification and click intent
	 */

	public static void sendNotification(String title, String message, Bitmap icon, Intent intent, int notificationId) {
		// Passes an empty sender id, which is the case in which the six-argument method actually
		// posts.
		sendNotification(title, message, icon, "", intent, notificationId);
	}

	public static void sendNotification(String title, String message, Bitmap icon, String senderId, Intent intent, int notificationId) {

		// A null message posts nothing and leaves the intent untouched.
		if (message == null) {
			return;
		}

		Context context = ChattingStorage.getInstance().getContext();

		StringBuilder tickerTextBuilder = new StringBuilder();
		tickerTextBuilder.append(message);
		// Example: the 24-character message "Hello world, how are you" becomes the ticker "Hello
		// worl..." and the body "Hello world, how are..."; a message no longer than a limit is
		// kept whole for that text.
		if (tickerTextBuilder.length() > NOTI_BAR_MAX_LENGTH) {
			String tickerTextSubStr = tickerTextBuilder.substring(0, NOTI_BAR_MAX_LENGTH);
			tickerTextBuilder.setLength(0);
			tickerTextBuilder.append(tickerTextSubStr);
			tickerTextBuilder.append("...");
		}

		StringBuilder titleBuilder = new StringBuilder();
		// A null title is appended as the text "null".
		titleBuilder.append(title);

		StringBuilder contentTextBuilder = new StringBuilder();
		contentTextBuilder.append(message);
		if (contentTextBuilder.length() > NOTI_CONTENT_MAX_LENGTH) {
			String contentTextSubStr = contentTextBuilder.substring(0, NOTI_CONTENT_MAX_LENGTH);
			contentTextBuilder.setLength(0);
			contentTextBuilder.append(contentTextSubStr);
			contentTextBuilder.append("...");
		}

		if(intent != null)
		{
			// Whatever receives the click broadcast can read which notification it came from under
			// EXTRA_NOTIFICATION_ID.
			intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
		}

		// The request code is the notification id and FLAG_UPDATE_CURRENT is set. Only posts under
		// the same id whose intents compare equal share one pending intent, carrying the latest
		// extras. A null intent gives no content intent.
		PendingIntent contentIntent = intent == null ? null : PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Only a null or empty sender id leads to a notification; with a non-empty sender id the
		// method returns after building the texts and the pending intent.
		if (TextUtils.isEmpty(senderId)) {
			showNotification(tickerTextBuilder.toString(), titleBuilder.toString(), contentTextBuilder.toString(), icon, contentIntent, notificationId);
		}
	}

}
