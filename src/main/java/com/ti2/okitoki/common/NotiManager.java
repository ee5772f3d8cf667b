/*
 * Builds and posts the app's status bar notifications for power-on state, channel joins, missed
 * PTT grants, invites, channel expiry, locations, chat messages and commands. Every post goes
 * through buildNotification, which on Android O and above first registers a silent, badge-free
 * channel. Notification IDs are either fixed constants or derived from a session id by
 * getNotificationID. A later post for the same session therefore replaces the earlier one, and
 * cancelSID removes both prefixed IDs. Taps lead to SplashActivity, the invite popup, a broadcast,
 * or RuntimeService with a "channel.start" command and the channel as JSON. Several posts also
 * play a sound through PoolManager, and the chat sound is throttled to one per second.
 */
package com.ti2.okitoki.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_JOIN_REQ;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.chatting.TypeDef;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ChatRcv;
import com.ti2.okitoki.common.data.NotiObject;
import com.ti2.okitoki.component.RuntimeService;
import com.ti2.okitoki.ui.SplashActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.ChannelInvitePopupActivity;
import com.ti2.realtalk.R;

import java.util.Calendar;

public class NotiManager {
    public static final String TAG = NotiManager.class.getSimpleName();
    public static volatile NotiManager instance = null;

    public static final String CHANNEL_ID = "RealtalkNotiManagerNotiChannelID";
    public static final String CHANNEL_NAME = "Realtalk Service";

    /**
     * Fixed IDs for notifications that exist at most once; putJoin posts under NID_POWERON, so a
     * join notice replaces the power-on notice and the reverse.
     */
    public static final int NID_POWERON = 1001;
    public static final int NID_INVITE = 1002;
    public static final int NID_LOCATION_1 = 1003;
    public static final int NID_LOCATION_2 = 1004;
    public static final int NID_COMMANDER = 1005;

    /**
     * Prefixes for per-session IDs; for non-negative sids the two ranges are 100000–199998 and
     * 200000–299998 and do not overlap.
     */
    public static final int NID_PFX_SID_1 = 100000;
    public static final int NID_PFX_SID_2 = 200000;

    public Context context = null;

    /**
     * -1 means no chat alarm has been timed yet; putChatingMessage uses it to suppress sounds
     * closer than one second apart.
     */
    public long lastAlarmTime = -1l;

    /**
     * Double-checked singleton; the first context passed in is the one every later call uses.
     */
    public static NotiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CurrentManager.class) {
                if (instance == null) {
                    instance = new NotiManager(context);
                }
            }
        }
        return instance;
    }

    public NotiManager(Context context) {
        this.context = context;
    }

    @SuppressLint("WrongConstant")
    public final Notification buildNotification(String title, String body, String ticker, PendingIntent pendingIntent, boolean vibrate, boolean autoCancel, boolean ongoing) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setVibrationPattern(new long[] {0});
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        builder.setSmallIcon(R.drawable.icon_simple);

        // A null title falls back to the CP name from PTTUtil, so most posts here show that name
        // as the header.
        if (title != null) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle(PTTUtil.getCpName(context));
        }

        // The body is set both as collapsed text and as BigTextStyle text so long messages can be
        // expanded; a null body leaves both unset.
        if (body != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
            builder.setContentText(body);
        }
        builder.setContentIntent(pendingIntent);
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        // VISIBILITY_SECRET keeps these notifications off the secure lock screen entirely.
        builder.setVisibility(Notification.VISIBILITY_SECRET);
        builder.setAutoCancel(autoCancel);
        builder.setOngoing(ongoing);
        return builder.build();
    }

    public final void postNotification(int nid, String title, String body, String ticker, PendingIntent pendingIntent, boolean vibrate, boolean autoCancel, boolean ongoing) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(title, body, ticker, pendingIntent, vibrate, autoCancel, ongoing);
        // notify with an ID already showing replaces that notification instead of adding a second
        // one.
        notificationManager.notify(nid, notification);
    }

    public void cancel(int nid) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(nid);
    }

    /**
     * Static variant for callers that hold only a Context and not the instance.
     */
    public static void cancelAll(Context context) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public void cancelAll() {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public void cancelPowerOn(String f) {
        Log.i(TAG, "cancelPowerOn() - f: " + f);
        cancel(NID_POWERON);
    }

    public void closeNotificationBar(Context ctx) {
        ctx.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Example: prefix 100000 with sid 123456 gives 123456 % 99999 = 23457, so the ID is 123457.
     * Sids 5 and 100004 both give 100005 and replace each other.
     */
    public int getNotificationID(int pfx, long sid) {
        return pfx + (int) (sid % 99999L);
    }

    /**
     * Clears both the prefix-1 and prefix-2 IDs for the session, since posts for one sid can use
     * either prefix.
     */
    public void cancelSID(long sid) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int nid = getNotificationID(NotiManager.NID_PFX_SID_1, sid);

        notificationManager.cancel(nid);
        nid = getNotificationID(NotiManager.NID_PFX_SID_2, sid);

        notificationManager.cancel(nid);
    }

    /**
     * Builds the same power-on notification as putPowerOn but does not post it, leaving the ID and
     * posting to the caller; the request code keeps its PendingIntent separate.
     */
    public Notification getPowerOn(int requestCode, String f) {
        Log.i(TAG, "putPowerOn() - f: " + f);

        PendingIntent pendingIntent = null;
        String body = context.getString(R.string.noti_text_power_on);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, SplashActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return buildNotification(null, body, null, pendingIntent, false, false, true);
    }

    /**
     * While a PTT call is active, the NID_POWERON slot shows the channel join notice instead of
     * the generic power-on text.
     */
    public void putPowerOn(String f) {
        Log.i(TAG, "putPowerOn() - f: " + f);
        Call call = CallManager.getInstance(context).getCall("putPowerOn");
        if (call != null && call.isPTTCall()) {
            putJoin(call, "putPowerOn");  // 실제 업무 사용 발생하는 경우
            return;
        }
        PendingIntent pendingIntent = null;
        String body = context.getString(R.string.noti_text_power_on);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, SplashActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // This PendingIntent is an activity one, so it stays apart from putJoin's service
        // PendingIntent despite the shared request code.
        pendingIntent = PendingIntent.getActivity(context, NID_POWERON, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(NID_POWERON, null, body, null, pendingIntent, false, false, true);
    }

    /**
     * The header stays null and falls back to the CP name. The built "CH <number> <title>" string,
     * or "[1:1] <name>" for one-to-one channels, fills both the body and the ticker.
     */
    public void putJoin(Call call, String f) {
        Log.i(TAG, "putJoin() - f: " + f);
        // Any exception while reading the call or channel is printed, and then no notification is
        // posted for this call.
        try {
            String ptt = "CH " + PTTUtil.getPttNumber(call.getChannel().getNumber());

            String title = ptt + " " + call.getChannel().getTitle();

            if (call.getChannel().isTypePTT1To1()) {
                JSUser user = call.getChannelWrapper().getAnotherMember();
                if (user != null) {
                    String mdn = user.getMdn();
                    String userName = PTTUtil.mdn2Name(mdn);
                    // The name is resolved from the member's iuid, with the name derived from
                    // their mdn passed along.
                    title = "[1:1] " + ContactsManager.getInstance(context).getDepartmentMemberName(user.getIuid(), userName);
                } else {
                    title = "[1:1] " + context.getResources().getString(R.string.none_title);
                }
            }

            String body = title;

            PendingIntent pendingIntent = null;

            ChannelObject channelObject = new ChannelObject();
            channelObject.setChannel(call.getChannel());

            Intent intent = new Intent(context, RuntimeService.class);
            intent.setAction("com.ti2.okitoki.action.RUNTIME_SERVICE");
            intent.putExtra("com.ti2.okitoki.extra.COMMAND", "channel.start");
            String json = JSUtil.json2String(channelObject);
            intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", json);

            // Tapping sends "channel.start" with the channel JSON to RuntimeService; as an ongoing
            // notice with no auto-cancel, it stays after the tap.
            pendingIntent = PendingIntent.getService(context, NID_POWERON, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            postNotification(NID_POWERON, null, title, body, pendingIntent, false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missed-PTT notice for one session: posted under a per-sid ID, removed on tap, and followed
     * by the missed-PTT sound.
     */
    public void putGranted(ChannelObject channelObject, String f) {
        Log.i(TAG, "putGranted() - f: " + f);
        String ptt = "";

        long rid = channelObject.getSid();
        ptt = "CH " + PTTUtil.getPttNumber(channelObject.getNumber());
        String body = context.getString(R.string.toast_missed_ptt_notice_1s, ptt);
        int nid = getNotificationID(NotiManager.NID_PFX_SID_1, rid);

        PendingIntent pendingIntent = null;

        CMD_JOIN_REQ cmdJoinReq = new CMD_JOIN_REQ();
        cmdJoinReq.setLoading(true);

        Intent intent = new Intent(context, RuntimeService.class);
        intent.setAction("com.ti2.okitoki.action.RUNTIME_SERVICE");
        intent.putExtra("com.ti2.okitoki.extra.COMMAND", "channel.start");
        String json = JSUtil.json2String(channelObject);
        intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", json);

        // Using the per-sid ID as the request code matters: these intents differ only in extras,
        // so a shared code plus FLAG_UPDATE_CURRENT would overwrite older channel JSON.
        pendingIntent = PendingIntent.getService(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(nid, channelObject.getTitle(), body, body, pendingIntent, false, true, false);
        PoolManager.getInstance(context).playMissedPTT(false, f);
    }

    /**
     * Removes the session's notifications, then restores the power-on notice only while main power
     * is on and something is running.
     */
    public void putLeave(Call call, String f) {
        Log.i(TAG, "putLeave() - f: " + f);

        cancelSID(call.getSid());

        if (PTTSettings.getInstance(context).getMainPower() && CurrentManager.getInstance(context).hasRunning()) {
            putPowerOn("putLeave");
        }
    }

    /**
     * notiObject may be null, in which case the popup receives only the channel JSON; the basic
     * alarm sound plays after posting.
     */
    public void putInvite(NotiObject notiObject, ChannelObject channelObject, String f) {
        Log.i(TAG, "putInvite() - f: " + f);

        long rid = channelObject.getSid();

        int nid = getNotificationID(NotiManager.NID_PFX_SID_1, rid);

        String body = context.getString(R.string.noti_text_receive_invite);

        PendingIntent pendingIntent = null;

        Intent intent = new Intent(context, ChannelInvitePopupActivity.class);
        if (notiObject != null) {
            intent.putExtra("com.ti2.okitoki.extra.NOTI_INFO", JSUtil.json2String(notiObject));
        }
        intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", JSUtil.json2String(channelObject));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingIntent = PendingIntent.getActivity(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(nid, null, body, body, pendingIntent, true, true, false);
        PoolManager.getInstance(context).playBasicAlarm("putInvite");
    }

    /**
     * Unlike putInvite, notiObject must not be null here because its message becomes the body and
     * ticker.
     */
    public void putChannelExpired(NotiObject notiObject, ChannelObject channelObject, String f) {
        Log.i(TAG, "putChannelExpired() - f: " + f);

        long rid = channelObject.getSid();

        int nid = getNotificationID(NotiManager.NID_PFX_SID_1, rid);

        String body = notiObject.getNotiMessage();

        PendingIntent pendingIntent = null;

        Intent intent = new Intent(context, RuntimeService.class);
        intent.setAction("com.ti2.okitoki.action.RUNTIME_SERVICE");
        intent.putExtra("com.ti2.okitoki.extra.COMMAND", "channel.start");
        String json = JSUtil.json2String(channelObject);
        intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", json);

        pendingIntent = PendingIntent.getService(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(nid, null, body, body, pendingIntent, false, true, false);
        PoolManager.getInstance(context).playBasicAlarm("putChannelExpired");
    }


    /**
     * The caller chooses the ID, so two location notices can coexist under different IDs; tapping
     * relaunches the app through SplashActivity.
     */
    public void putLocation(int nid, String body, String f) {
        Log.i(TAG, "putLocation() - f: " + f);

        PendingIntent pendingIntent = null;

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, SplashActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        pendingIntent = PendingIntent.getActivity(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(nid, null, body, body, pendingIntent, false, true, false);
    }

    /**
     * Uses only the sid from notiObject and shows a generic "new message" text with an empty
     * ticker; the basic alarm plays on every call.
     */
    public void putChatingMessage(NotiObject notiObject, String f, boolean playAlarm) {
        Log.i(TAG, "push putChatingMessage() - f: " + f);

        long rid = notiObject.getSid();
        String body = "";


        int nid = getNotificationID(NotiManager.NID_PFX_SID_1, rid);


        body = context.getString(R.string.noti_text_receive_message);
        PendingIntent pendingIntent = null;

        Intent intent = new Intent(context, SplashActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction("com.ti2.okitoki.action.CHATING_NEW_MESSAGE");
        // The activity reads "rid" to know which room to open; here it is always the session id.
        intent.putExtra("rid", rid);
        pendingIntent = PendingIntent.getActivity(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(nid, null, body, "", pendingIntent, false, true, true);
        PoolManager.getInstance(context).playBasicAlarm("putChatingMessage(2)");
    }

    public void putChatingMessage(NotiObject notiObject, ChatRcv chatRcv, String f, boolean playAlarm) {
        Log.i(TAG, "putChatingMessage() - f: " + f);

        // The notification ID is computed from the sid before rid is reassigned, so one-to-one and
        // group messages both key their notification by sid.
        long rid = chatRcv.getDataRcv().getSid();
        String body = "";


        int nid = getNotificationID(NotiManager.NID_PFX_SID_1, rid);


        body = context.getString(R.string.noti_text_receive_message);

        // 1:1 chats are addressed by the negated member id
        if (chatRcv.getGroup() == 0) {
            // Example: a one-to-one message from member iuid 42 puts rid -42 into the tap intent,
            // while the notification ID still comes from the sid.
            rid = -1L * chatRcv.getDataRcv().getAdditionalInfo().getIuid();
        } else {
            rid = chatRcv.getDataRcv().getSid();
        }

        PendingIntent pendingIntent = null;

        // When MainActivity is running, tapping sends a broadcast the live UI can handle;
        // otherwise the app is launched through SplashActivity with the same action and rid.
        if (CurrentManager.getInstance(context).isRunning(MainActivity.class)) {

            Intent intent = new Intent("com.ti2.okitoki.action.CHATING_NEW_MESSAGE");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rid", rid);
            pendingIntent = PendingIntent.getBroadcast(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction("com.ti2.okitoki.action.CHATING_NEW_MESSAGE");
            intent.putExtra("rid", rid);
            pendingIntent = PendingIntent.getActivity(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }
        // the ticker shows a preview that depends on the message type
        String ticker;
        // The ticker previews by MIME type: text shows the message itself, media types show a
        // localized label, and unknown types fall back to the text.
        if (chatRcv.getDataRcv().getAdditionalInfo().getMimeType() == TypeDef.MIME_TYPE_TEXT) {
            ticker = chatRcv.getDataRcv().getAdditionalInfo().getText();
        } else if (chatRcv.getDataRcv().getAdditionalInfo().getMimeType() == TypeDef.MIME_TYPE_FILE) {
            ticker = context.getString(R.string.chatting_file);
        } else if (chatRcv.getDataRcv().getAdditionalInfo().getMimeType() == TypeDef.MIME_TYPE_PHOTO) {
            if (chatRcv.getDataRcv().getAdditionalInfo().getMediaType() == TypeDef.MEDIA_TYPE_VIDEO) {
                ticker = context.getString(R.string.mime_type_text_video);
            } else {
                ticker = context.getString(R.string.mime_type_text_photo);
            }
        } else if (chatRcv.getDataRcv().getAdditionalInfo().getMimeType() == TypeDef.MIME_TYPE_LOCATION) {
            ticker = context.getString(R.string.mime_type_text_gps);
        } else if (chatRcv.getDataRcv().getAdditionalInfo().getMimeType() == TypeDef.MIME_TYPE_CONTACT) {
            ticker = context.getString(R.string.chatting_contact);
        } else {
            ticker = chatRcv.getDataRcv().getAdditionalInfo().getText();
        }

        postNotification(nid, null, body, ticker, pendingIntent, false, true, false);
        // Example: an alarm at 10,000 ms and a message at 10,600 ms differ by 600, so no sound
        // plays. lastAlarmTime moves on skips too, so a burst spaced under one second stays silent
        // after its first message.
        if (playAlarm) {
            long nowTime = Calendar.getInstance().getTimeInMillis();
            if ((nowTime - lastAlarmTime) <= 1000 && lastAlarmTime != -1) {
                android.util.Log.d(TAG, "dev - putChatingMessage: " + (nowTime - lastAlarmTime) + "Skip-alaramSound ");
            } else {
                android.util.Log.d(TAG, "dev - putChatingMessage: " + (nowTime - lastAlarmTime) + "alaramSound ");
                PoolManager.getInstance(context).playBasicAlarm("putChatingMessage(1)");
            }
            lastAlarmTime = nowTime;
        } else {
            // With playAlarm false the sound is played without the one-second check and
            // lastAlarmTime is left unchanged.
            PoolManager.getInstance(context).playBasicAlarm("putChatingMessage(1)");
        }
    }


    /**
     * Uses the single NID_COMMANDER ID, so a new command notice replaces the previous one even for
     * a different channel; no sound is played.
     */
    public void putCommanded(ChannelObject channelObject, String f) {
        Log.i(TAG, "putCommanded() - f: " + f);

        String ptt = "CH " + PTTUtil.getPttNumber(channelObject.getNumber());

        String body = context.getString(R.string.toast_missed_ptt_command_1s, ptt);

        CMD_JOIN_REQ cmdJoinReq = new CMD_JOIN_REQ();
        cmdJoinReq.setLoading(true);

        Intent intent = new Intent(context, RuntimeService.class);
        intent.setAction("com.ti2.okitoki.action.RUNTIME_SERVICE");
        intent.putExtra("com.ti2.okitoki.extra.COMMAND", "channel.start");
        String json = JSUtil.json2String(channelObject);
        intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", json);

        PendingIntent pendingIntent = PendingIntent.getService(context, NID_COMMANDER, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(NID_COMMANDER, channelObject.getTitle(), body, body, pendingIntent, false, true, false);
    }

}
