/*
 * Holds string constants for push message types, talk content types, shared-content types, and
 * notification and disposition values. The class has no behavior, only public static final fields.
 */
package com.ti2.okitoki.chatting.im;

public class ImcsDef {
    /**
     * The push types share the "gcm/" prefix, and each is distinct from the content-type strings
     * below.
     */
    public static final String GCM_TYPE_TALK_CHAT       = "gcm/chat";
    public static final String GCM_TYPE_TALK_ADD        = "gcm/add";
    public static final String GCM_TYPE_TALK_LEAVE      = "gcm/leave";

    /**
     * The talk content types use the "talk/" prefix, except the read-receipt type, which uses the
     * IMDN JSON media type.
     */
    public static final String CONTENT_TYPE_TALK_CHAT           = "talk/chat";
    public static final String CONTENT_TYPE_INVITE              = "talk/invite-notify";
    public static final String CONTENT_TYPE_LEAVE               = "talk/leave-notify";
    public static final String CONTENT_TYPE_BAN                 = "talk/ban-notify";
    public static final String CONTENT_TYPE_DELEGATE            = "talk/delegate-notify";
    public static final String CONTENT_TYPE_TALK_READED         = "message/imdn+json";
    public static final String CONTENT_TYPE_TALK_COMPLEX        = "talk/complex";
    public static final String CONTENT_TYPE_TALK_LARGE_MESSAGE  = "talk/large-message";
    public static final String CONTENT_TYPE_TALK_EMOTICON       = "talk/emoticon";
    public static final String CONTENT_TYPE_TALK_EMERGENCY      = "talk/emergency";

    /**
     * The shared-content types use the "application/" prefix; the schedule variants add a "+time"
     * or "+location" suffix to the base schedule type.
     */
    public static final String CONTENT_TYPE_SHARE_VIDEO       = "application/share-video";
    public static final String CONTENT_TYPE_SHARE_STICKER       = "application/share-sticker";
    public static final String CONTENT_TYPE_SKT_GIFT            = "application/skt-gift";
    public static final String CONTENT_TYPE_SHARE_ALBUM         = "application/share-album";
    public static final String CONTENT_TYPE_SHARE_PHOTO         = "application/share-photo";
    public static final String CONTENT_TYPE_SHARE_SCHEDULE      = "application/share-schedule";
    public static final String CONTENT_TYPE_SHARE_SCHEDULE_TIME      = "application/share-schedule+time";
    public static final String CONTENT_TYPE_SHARE_SCHEDULE_LOCATION      = "application/share-schedule+location";
    public static final String CONTENT_TYPE_SHARE_LOCATION      = "application/location";
    public static final String CONTENT_TYPE_SHARE_EXPANSION     = "application/share-expansion";
    public static final String CONTENT_TYPE_SHARE_EMERGENCY     = "application/emergency";
    public static final String CONTENT_TYPE_SHARE_QUICK_ANSWER  = "application/quick-answer";


    /**
     * NOTIFICATION_DISPLAY and DISPOSITION_DISPLAY hold the same string "display", so a comparison
     * against either gives the same result.
     */
    public static final String NOTIFICATION_DISPLAY             = "display";
    public static final String NOTIFICATION_RECEIVED            = "received";

    public static final String DISPOSITION_DISPLAY              = "display";
}
