/*
 * Handles incoming FCM messages: each message is first written field by field to the debug log,
 * then its data payload is checked for a forced room start. parsingBCFData reads a JSON object
 * from the data entry "body" and looks up the channel by its sid through ChannelManager. Only when
 * that channel exists and content_type is "room/force-start" does it wake the screen and ask the
 * service, through PTTIntent, to start that channel. If join has not completed and auto-login is
 * off, the app is launched instead and the channel is not started.
 */
package com.ti2.okitoki.component.fcm;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.data.ChannelObject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    public long lastMessageTime = 0;
    /**
     * Compared case-insensitively with the content_type field, so "Room/Force-Start" also matches.
     */
    public static final String CTYPE_ROOM_FORCED_START = "room/force-start";

    /**
     * Dumps every RemoteMessage field and, when present, every notification field to the debug
     * log; a null message is ignored, and any exception is caught and printed, so logging never
     * stops onMessageReceived from going on to parsingBCFData.
     */
    public final void logMessageDetails(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;

    	try {
            String collapeKey = remoteMessage.getCollapseKey();

            Map<String, String> data = remoteMessage.getData();
            String from = remoteMessage.getFrom();
            String messageId = remoteMessage.getMessageId();
            String messageType = remoteMessage.getMessageType();
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            long sentTime = remoteMessage.getSentTime();
            String to = remoteMessage.getTo();
            int ttl = remoteMessage.getTtl();

            Log.d("FCMMessagingService", "onMessageReceived: collapeKey=" + collapeKey);
            Log.d("FCMMessagingService", "onMessageReceived: data.size()=" + data.size());
            Log.d("FCMMessagingService", "onMessageReceived: data=" + data.toString());
            Log.d("FCMMessagingService", "onMessageReceived: from=" + from);
            Log.d("FCMMessagingService", "onMessageReceived: messageId=" + messageId);
            Log.d("FCMMessagingService", "onMessageReceived: messageType=" + messageType);
            Log.d("FCMMessagingService", "onMessageReceived: sentTime=" + sentTime);
            Log.d("FCMMessagingService", "onMessageReceived: to=" + to);
            Log.d("FCMMessagingService", "onMessageReceived: ttl=" + ttl);

            if (notification != null) {
                String notiTitle = notification.getTitle();
                String notiBody = notification.getBody();
                Log.d("FCMMessagingService", "\nonMessageReceived: ==== Notification ====");
                Log.d("FCMMessagingService", "onMessageReceived: notiTitle=" + notiTitle);
                Log.d("FCMMessagingService", "onMessageReceived: notiBody=" + notiBody);

                String[] bodyLocalizationArgs = notification.getBodyLocalizationArgs();
                String bodyLocalizationKey = notification.getBodyLocalizationKey();
                String clickAction = notification.getClickAction();
                String color = notification.getColor();
                String icon = notification.getIcon();
                Uri link = notification.getLink();
                String sound = notification.getSound();
                String tag = notification.getTag();
                String[] titleLocalizationArgs = notification.getTitleLocalizationArgs();
                String titleLocalizationKey = notification.getTitleLocalizationKey();

                // Only the lengths of the localization argument arrays are logged, not their
                // contents, and only when the arrays are non-null.
                if (bodyLocalizationArgs != null) {
                    Log.d("FCMMessagingService", "onMessageReceived: bodyLocalizationArgs.length=" + bodyLocalizationArgs.length);
                }

                Log.d("FCMMessagingService", "onMessageReceived: bodyLocalizationKey=" + bodyLocalizationKey);
                Log.d("FCMMessagingService", "onMessageReceived: clickAction=" + clickAction);
                Log.d("FCMMessagingService", "onMessageReceived: color=" + color);
                Log.d("FCMMessagingService", "onMessageReceived: icon=" + icon);

                if (link != null) {
                    Log.d("FCMMessagingService", "onMessageReceived: link=" + link.toString());
                }


                Log.d("FCMMessagingService", "onMessageReceived: sound=" + sound);
                Log.d("FCMMessagingService", "onMessageReceived: tag=" + tag);

                if (titleLocalizationArgs != null) {
                    Log.d("FCMMessagingService", "onMessageReceived: titleLocalizationArgs.length=" + titleLocalizationArgs.length);
                }

                Log.d("FCMMessagingService", "onMessageReceived: titleLocalizationKey=" + titleLocalizationKey);
            }
        } catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("FCMMessagingService", "onMessageReceived ==================");
        if (message == null) {
            Log.e("FCMMessagingService", "onMessageReceived null");
            return;
        }

        logMessageDetails(message);

        parsingBCFData(message);


        Log.d("FCMMessagingService", "From: " + message.getFrom());
        Log.d("FCMMessagingService", "Data: " + message.getData().toString());


        if (message.getNotification() != null) {
            Log.d("FCMMessagingService", "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    /**
     * Missing sid or content_type keys, or a body that is not a JSON object, raise JSONException,
     * which is caught and printed, so the message is dropped without starting anything.
     */
    public void parsingBCFData(RemoteMessage message) {
        try {
            String gcmBody = message.getData().get("body");
            JSONObject data = new JSONObject(gcmBody);

            long sid = data.getLong("sid");
            String contentType = data.getString("content_type");

            Log.d("FCMMessagingService", "onMessageReceived: parsingBCFData sid =" + sid + ", contentType:" + contentType);

            ChannelObject channel = ChannelManager.getInstance(this).getChannel(sid);
            // Both conditions must pass: e.g. sid 12 with content_type "room/force-start" but no
            // channel 12 in ChannelManager logs an error and returns before the wake lock is
            // taken.
            if (channel == null || !contentType.equalsIgnoreCase(CTYPE_ROOM_FORCED_START)) {
                Log.e("FCMMessagingService", "onMessageReceived: parsingBCFData channel is not exist or mismatch content_type!!");
                return;
            }

            // 폰 WakeUp PowerManager
            PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired rather than only
            // keeping it on; with SCREEN_DIM_WAKE_LOCK the screen may stay dimmed.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "MY:TAG");
            // The timed acquire releases the lock by itself after 3000 ms, so no explicit release
            // is needed on any return path below.
            wakeLock.acquire(3000);

            // When join has not completed, auto-login decides the path: off launches the app
            // immediately and returns without starting the channel; on marks join as completed and
            // falls through to the channel start.
            if (PTTSettings.getInstance(this).getJoinCompleted() == false) {
                if (PTTOptions.getInstance(this).getAutoLogin() == false) {
                    PTTUtil.startAppImmediate(this, "FCMMessagingService/parsingBCFData");
                    return;
                }
                PTTSettings.getInstance(this).setJoinCompleted(true);
            }

            // Reached only for a known channel with a forced-start content type and a join that is
            // completed or was just marked completed.
            PTTIntent.sendChannelStartToService(this , channel, "FCMMessagingService/parsingBCFData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
