/*
 * Holds one incoming notification (chat message, invite, channel event or content push) under Gson
 * field names, so it can be read from or written to JSON. Four set overloads fill it from
 * different sources: a push Bundle, a received SCF message with or without RMS room detail, an RMS
 * invite response, or a channel plus sender. Each overload derives displayName by looking up the
 * sender through ContactsManager. Several fall back to a generated UUID message id and the current
 * time when the source lacks them. The Bundle overload overwrites only the keys it finds, while
 * the others assign a fixed set of fields and leave the rest untouched.
 */
package com.ti2.okitoki.common.data;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomDetailValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowInviteRes;
import com.ti2.okitoki.proto.session.scf.SCF;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;

import java.util.Iterator;
import java.util.List;

public class NotiObject {
    @SerializedName("msgtype")
    public String msgType;

    public static final int NOT_READ = 0;
    public static final int READ = 1;

    @SerializedName("sid")
    public long sid;

    @SerializedName("time_millis")
    public long timestamp;

    @SerializedName("parent_sid")
    public long parentSid;

    @SerializedName("room_no")
    public String roomNo;

    @SerializedName("room_text")
    public String roomText;

    @SerializedName("message_id")
    public String messageId;

    @SerializedName("display_name")
    public String displayName;

    @SerializedName("chat_text")
    public String chatText;

    @SerializedName("remains")
    public int remains;

    @SerializedName("confirm")
    public int confirm;

    /**
     * Defaults to 1. The room-less paths of the set overloads also write 1, except the SCF-only
     * overload, which uses RMS.ROOM_TYPE.I_MESSAGE_1TO1.
     */
    @SerializedName("room_type")
    public int roomType = 1;

    @SerializedName("ktalk_id")
    public String ktalkId;

    /**
     * The JSON name uses a hyphen, and the Bundle overload matches the same hyphenated key.
     */
    @SerializedName("noti-type")
    public int ktalkNotiType;

    @SerializedName("number-of-members")
    public int numberOfMembers;

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    /**
     * A JSON array of URLs. getImageUrl exposes only the first entry.
     */
    @SerializedName("image")
    public List<String> imageUrl;

    @SerializedName("landing-type")
    public String landingType;

    @SerializedName("landing-menu")
    public String landingMenu;

    @SerializedName("click-url")
    public String landingUrl;

    @SerializedName("sender")
    public JSUser sender;

    @SerializedName("urgent_call")
    public String urgentCall;

    @SerializedName("noti_message")
    public String notiMessage;

    public NotiObject() {
    }

    /**
     * Push 수신 데이터(Bundle)로 노티 정보 설정
     */
    public void set(Context context, Bundle data) {
        // Walks every key in the Bundle. Unknown keys are skipped, and because each known key
        // writes its own field, key order does not affect the result.
        Iterator<String> iterator = data.keySet().iterator();
        Object object = null;
        String value = null;

        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            object = data.get(key);
            // Every value goes through toString, so numeric extras stored as Long or Integer are
            // parsed from text. For example, a Long 12345 under sid becomes "12345" and then
            // 12345. A key mapped to null makes this call throw NullPointerException, which ends
            // the method.
            value = object.toString();
            if (key.equals("msgtype")) {
                msgType = value;
            } else if (key.equals("sid")) {
                // A non-numeric value makes the parse throw NumberFormatException, and it
                // propagates to the caller because this overload has no try block. The same holds
                // for send_time, confirm, remains, noti-type, room_type and parent_sid.
                sid = Long.parseLong(value);
            }
            // room no -> channel number
            else if (key.equals("room_no")) {
                roomNo = value;
            }
            // room text -> channel name
            else if (key.equals("room_text")) {
                roomText = value;
            } else if (key.equals("sender")) {
                // The sender extra is a JSON string decoded into a JSUser. displayName is resolved
                // from it only after the loop.
                sender = JSUtil.json2Object(value, JSUser.class);
            }
            // send time -> timestamp
            else if (key.equals("send_time")) {
                // The Bundle key send_time feeds timestamp, whose Gson name is time_millis.
                timestamp = Long.parseLong(value);
            } else if (key.equals("message_id")) {
                messageId = value;
            } else if (key.equals("confirm")) {
                confirm = Integer.parseInt(value);
            } else if (key.equals("chat_text")) {
                chatText = value;
            }
            // The rest message count  -> remains
            else if (key.equals("remains")) {
                remains = Integer.parseInt(value);
            } else if (key.equals("ktalk_id")) {
                ktalkId = value;
            }
            // notification type -> ktalk_noti_type
            else if (key.equals("noti-type")) {
                ktalkNotiType = Integer.parseInt(value);
            } else if (key.equals("room_type")) {
                roomType = Integer.parseInt(value);
            } else if (key.equals("title")) {
                //컨텐트 제목
                title = value;
            } else if (key.equals("text")) {
                // 컨텐트 내용
                text = value;
            } else if (key.equals("image")) {
                // 이미지 url (json 배열)
                imageUrl = JSUtil.jsonList2Object(value, String[].class);
            } else if (key.equals("landing-type")) {
                // 오프닝 방식
                landingType = value;
            } else if (key.equals("landing-menu")) {
                // 메뉴 진입
                landingMenu = value;
            } else if (key.equals("click-url")) {
                // 페이지 진입
                landingUrl = value;
            } else if (key.equals("parent_sid")) {
                // parent_sid
                parentSid = Long.parseLong(value);
            } else if (key.equals("urgentCall")) {
                // Matched by the camel-case keys urgentCall and notiMessage, not by the underscore
                // names on the Gson annotations.
                urgentCall = value;
            } else if (key.equals("notiMessage")) {
                notiMessage = value;
            }
        }
        // Falls back to the current time when no send_time was given or it was 0. The test reads
        // the field itself, so an object reused from an earlier set keeps its older nonzero
        // timestamp.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        // A missing message_id gets a generated UUID, so after this method messageId is never
        // null.
        if (messageId == null) {
            messageId = UUIDUtil.next(0);
        }
        // Without a sender, displayName is not touched and keeps its previous value, which is null
        // on a fresh object.
        if (sender != null) {
            displayName = ContactsManager.getInstance(context).getContactName(sender);
        }
    }

    public void set(Context context, JSScfDataRcv content, JSRmsRoomDetailValue room) {

        // Any exception is printed and swallowed. Fields assigned before the failing step keep
        // their new values, and later ones keep their old values.
        try {
            // With no room detail, the room fields are cleared and roomType is reset to the class
            // default of 1.
            if (room != null) {
                roomNo = room.getRoomNo();
                roomText = room.getRoomChannelName();
                roomType = room.getRoomType();
            } else {
                roomNo = null;
                roomText = null;
                roomType = 1;
            }

            // The SCF content type is translated into a message-type string by SCF.ctype2MType.
            msgType = convertContentType(content.getContentType());

            sid = content.getSid();
            sender = content.getFrom();
            messageId = content.getMessageId();

            displayName = ContactsManager.getInstance(context).getContactName(sender);
            timestamp = content.getTimeMillis();
            chatText = content.getText();
            remains = content.getRemains();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A thin wrapper so that both SCF overloads map content types the same way.
     */
    private String convertContentType(String contentType) {
        return SCF.ctype2MType(contentType);
    }

    /**
     * Like the overload above without room detail, except roomType becomes I_MESSAGE_1TO1 instead
     * of 1.
     */
    public void set(Context context, JSScfDataRcv content) {
        try {
            roomNo = null;
            roomText = null;
            roomType = RMS.ROOM_TYPE.I_MESSAGE_1TO1;
            msgType = convertContentType(content.getContentType());

            sid = content.getSid();
            sender = content.getFrom();
            messageId = content.getMessageId();

            displayName = ContactsManager.getInstance(context).getContactName(sender);
            timestamp = content.getTimeMillis();
            chatText = content.getText();
            remains = content.getRemains();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an invite notification: msgType is the literal "invite", roomType is 1, and chatText
     * and remains are cleared. The timestamp is the time of this call, not a time taken from the
     * response.
     */
    public void set(Context context, JSRmsRoomShowInviteRes inviteRes) {
        try {
            roomNo = inviteRes.getRoomNo();
            roomText = inviteRes.getText();
            roomType = 1;
            msgType = "invite";
            sid = inviteRes.getSid();
            sender = inviteRes.getFrom();
            // A fresh UUID on every call, so filling two objects from the same invite gives them
            // different message ids.
            messageId = UUIDUtil.next(0);
            displayName = ContactsManager.getInstance(context).getContactName(sender);
            timestamp = System.currentTimeMillis();
            chatText = null;
            remains = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a notification for a channel event of the given msgType. sid, roomNo, roomText and
     * roomType come from the ChannelObject, and the sender is the supplied rcvFrom user.
     */
    public void set(Context context, String msgType,ChannelObject friend, JSUser rcvFrom) {
        try {
            this.msgType = msgType;
            sid = friend.getSid();
            roomNo = friend.getNumber();
            roomText = friend.getTitle();
            roomType = friend.getRoomType();
            sender = rcvFrom;
            messageId = UUIDUtil.next(0);
            displayName = ContactsManager.getInstance(context).getContactName(sender);
            timestamp = System.currentTimeMillis();
            chatText = null;
            remains = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getChatText() {
        return chatText;
    }

    public int getConfirm() {
        return confirm;
    }

    /**
     * @return Display Name
     */
    public String getDisplayName() {
        return displayName;
    }

    public String getImageUrl() {
        // Returns the first URL, or null when the list is null or empty.
        return imageUrl != null && imageUrl.size() > 0 ? imageUrl.get(0) : null;
    }

    public List<String> getImageUrlList() {
        return imageUrl;
    }

    /**
     * @return Ktalk ID
     */
    public String getKtalkId() {
        return ktalkId;
    }

    public int getKtalkNotiType() {
        return ktalkNotiType;
    }

    public String getLandingMenu() {
        return landingMenu;
    }

    public String getLandingType() {
        return landingType;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * @return Message Type
     */
    public String getMsgType() {
        return msgType;
    }

    public int getNumberOfMembers() {
        return numberOfMembers;
    }

    public long getParentSid() {
        return parentSid;
    }

    public int getRemains() {
        return remains;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getRoomText() {
        return roomText;
    }

    public int getRoomType() {
        return roomType;
    }

    public JSUser getSender() {
        return sender;
    }

    public long getSid() {
        return sid;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrgentCall() {
        return urgentCall;
    }


    public String getNotiMessage() {
        return notiMessage;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    /**
     * @param displayName : Display Name Setting Parm
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @param ktalkId :  Ktalk ID
     */
    public void setKtalkId(String ktalkId) {
        this.ktalkId = ktalkId;
    }

    public void setKtalkNotiType(int ktalkNotiType) {
        this.ktalkNotiType = ktalkNotiType;
    }

    public void setLandingMenu(String landingMenu) {
        this.landingMenu = landingMenu;
    }

    public void setLandingType(String landingType) {
        this.landingType = landingType;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNotiMessage(String notiMessage) {
        this.notiMessage = notiMessage;
    }

    public void setNumberOfMembers(int numberOfMembers) {
        this.numberOfMembers = numberOfMembers;
    }

    public void setParentSid(long parentSid) {
        this.parentSid = parentSid;
    }

    public void setRemains(int remains) {
        this.remains = remains;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setRoomText(String roomText) {
        this.roomText = roomText;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSender(JSUser sender) {
        this.sender = sender;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrgentCall(String urgentCall) {
        this.urgentCall = urgentCall;
    }

    @Override
    public String toString() {
        // Prints every stored field, including the optional image list and landing data.
        return "NotiObject{" +
                "msgType='" + msgType + '\'' +
                ", sid=" + sid +
                ", roomNo='" + roomNo + '\'' +
                ", roomText='" + roomText + '\'' +
                ", sender=" + sender +
                ", timestamp=" + timestamp +
                ", messageId='" + messageId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", chatText='" + chatText + '\'' +
                ", remains=" + remains +
                ", confirm=" + confirm +
                ", roomType=" + roomType +
                ", ktalkId='" + ktalkId + '\'' +
                ", ktalkNotiType=" + ktalkNotiType +
                ", numberOfMembers=" + numberOfMembers +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", imageUrl=" + imageUrl +
                ", landingType='" + landingType + '\'' +
                ", landingMenu='" + landingMenu + '\'' +
                ", landingUrl='" + landingUrl + '\'' +
                ", parentSid=" + parentSid +
                ", urgentCall='" + urgentCall + '\'' +
                ", notiMessage='" + notiMessage + '\'' +
                '}';
    }
}
