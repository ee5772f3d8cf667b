/*
 * Keeps the local chat state for rooms in step with the server and the screens, and is reached
 * through one shared instance. Rooms and their members are made on the server through
 * ChannelManager, then written to the local room tables through RoomDBAPI. Chat rows go into
 * TBL_CHAT_DATA either in one transaction or one row at a time. Pending messages are downloaded,
 * handed to RoomManager.procUserComm and then removed with the same request id. Screens learn of
 * changes from local broadcasts sent by updateMessage, so most writing paths end by calling it.
 * Helpers format durations and file names, and one shared notice popup is managed here.
 */
package com.ti2.okitoki.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.TypeDef;
import com.ti2.okitoki.chatting.im.ChattingServiceManager;
import com.ti2.okitoki.chatting.im.ImcsSender;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.chatting.im.RoomManager;
import com.ti2.okitoki.chatting.ui.NoticePopup;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ChatInfo;
import com.ti2.okitoki.common.data.ChatRcv;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MbcpEvent;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordListValue;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileRes;
import com.ti2.okitoki.proto.session.scf.ScfInvoker;
import com.ti2.okitoki.proto.session.scf.json.JSScfChatReq;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.json.JSScfPendingDownloadReq;
import com.ti2.okitoki.proto.session.scf.json.JSScfPendingDownloadRes;
import com.ti2.okitoki.proto.session.scf.json.JSScfPendingMessage;
import com.ti2.okitoki.proto.session.scf.json.JSScfPendingRemoveReq;
import com.ti2.okitoki.proto.session.scf.json.JSScfPendingRemoveRes;
import com.ti2.okitoki.proto.session.scf.json.imcs.JSImcsData;
import com.ti2.okitoki.proto.session.scf.json.imcs.JSImcsMediaData;
import com.ti2.realtalk.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChatManager {

    /**
     * Values that updateMessage compares against: "list" refreshes the room list, "chat" refreshes
     * an open room, and "all" (or any other value) refreshes both.
     */
    public static final String UPDATE_ROOM_ALL = "all";

    public static final String UPDATE_ROOM_LIST = "list";

    public static final String UPDATE_ROOM_CHAT = "chat";

    /**
     * Singleton made with double-checked locking in getInstance; volatile keeps a half-built
     * object from being seen by another thread.
     */
    public static volatile ChatManager instance = null;

    /**
     * Context passed to the first getInstance call. The contexts given to later calls are ignored.
     */
    public Context context = null;

    public static final String TAG = ChatManager.class.getSimpleName();

    /**
     * The single notice popup shared by showNoticePopup2 and dismissNoticePopup. It stays non-null
     * after it is closed in any way other than dismissNoticePopup.
     */
    public NoticePopup noticePopup = null;

    /**
     * Builds the SCF invoker here, so every pending-message request made through this instance
     * uses the same invoker.
     */
    public ChatManager(Context context) {
        this.context = context;
        scfInvoker = new ScfInvoker(context);
    }

    /**
     * Nulls the field only when the popup was showing, so a popup that was already closed stays
     * referenced and is reused later.
     */
    public final void dismissNoticePopup() {
        if (noticePopup != null && noticePopup.isShowing()) {
            noticePopup.dismiss();
            noticePopup = null;
        }
    }

    public final boolean isNoticePopupShowing() {
        if (noticePopup != null && noticePopup.isShowing()) {
            Log.d(TAG, "isShowingNoticePopup() = true");
            return true;
        }
        return false;
    }

    /**
     * Does nothing while a popup is up. If an earlier popup object is still held, it is shown
     * again with its old title, message and listener, and the new arguments are dropped.
     */
    public final void showNoticePopup2(Context context, String title, String message,
            NoticePopup.OnCloseListener listener) {

        if (isNoticePopupShowing()) {
            return;
        }

        if (noticePopup == null) {
            noticePopup = new NoticePopup(context, title, message, listener);
        }

        Log.d(TAG, "showNoticePopup()");
        noticePopup.show();
    }

    /**
     * The context is stored only when the instance is first created. Later callers share that
     * first context whatever they pass in.
     */
    public static ChatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Always makes a new server room, without first looking for an existing one-to-one room. The
     * local row, the room screen and the list refresh all wait for the server reply.
     */
    public void absoluteRoomOpen(final Context context, final List<ContactObject> selectedList,
            final ChannelManager.Listener listener) {

        // More than one contact is counted as a group here. doTalkRoomOpen needs more than two.
        int type = RMS.ROOM_TYPE.I_MESSAGE_1TO1;

        if (selectedList.size() > 1) {
            type = RMS.ROOM_TYPE.I_MESSAGE_GROUP;
        }

        final int roomType = type;
        // roomType is used only for the local room row written below. makeRoom receives the
        // one-to-one type.
        ChatManager.getInstance(this.context).makeRoom(selectedList, RMS.ROOM_TYPE.I_MESSAGE_1TO1,
                new ChannelManager.Listener() {

                    @Override
                    public void onResponse(HttpResponse rsp) {
                        // On failure the open room screen is told through a broadcast carrying
                        // message_type 2, and the caller's listener is not called.
                        if (rsp.isFAIL()) {
                            Intent intent = new Intent("room_activity");
                            intent.putExtra("message_type", 2);
                            LocalBroadcastManager.getInstance(ChatManager.this.context)
                                    .sendBroadcast(intent);
                            return;
                        }

                        JSRmsRoomOpenRes roomOpenRes = (JSRmsRoomOpenRes) rsp.getObject();
                        Log.v(TAG, "sid : " + roomOpenRes.getSid());

                        // The server sid becomes the local room id, so later messages with this
                        // sid land in this room.
                        long rid = roomOpenRes.getSid();
                        String name = ContactsManager.getInstance(ChatManager.this.context)
                                .getDepartmentMemberName(
                                        PTTSettings.getInstance(ChatManager.this.context)
                                                .getLocalId(),
                                        PTTUtil.mdn2Name(PTTSettings
                                                .getInstance(ChatManager.this.context)
                                                .getNickName()));

                        // The local user is stored as a member first. After that, each selected
                        // contact is added under its department name, falling back to the name
                        // derived from its number.
                        RoomDBAPI.addRoomMember(
                                ChatManager.this.context,
                                rid,
                                PTTSettings.getInstance(ChatManager.this.context).getLocalId(),
                                name,
                                name);

                        for (int i = 0; i < selectedList.size(); i++) {
                            name = ContactsManager.getInstance(ChatManager.this.context)
                                    .getDepartmentMemberName(
                                            selectedList.get(i).getIuid(),
                                            PTTUtil.mdn2Name(selectedList.get(i)
                                                    .getE164Number()));
                            RoomDBAPI.addRoomMember(
                                    ChatManager.this.context,
                                    rid,
                                    selectedList.get(i).getIuid(),
                                    name,
                                    name,
                                    selectedList.get(i).getE164Number());
                        }

                        // The name is read after the members are written, because it is worked out
                        // from the stored members.
                        String roomName = RoomManager.getRoomName(ChatManager.this.context, rid);
                        RoomDBAPI.createRoom(ChatManager.this.context, rid, 0L, roomName,
                                "N", "", selectedList.size(), roomType);

                        // The intent is built with the stored context but started with the
                        // caller's context.
                        Intent intent = new Intent(ChatManager.this.context, RoomActivity.class);
                        intent.putExtra("data_rid", rid);
                        context.startActivity(intent);

                        ChatManager.getInstance(ChatManager.this.context).updateMessage("list");

                        RoomDBAPI.updateRoomName(context, rid);

                        if (listener != null)
                            listener.onResponse(rsp);
                    }
                });
    }

    /**
     * True when any RoomActivity is registered and the room id recorded as current in
     * ChattingStorage equals rid. The loop only checks that some RoomActivity exists; which
     * activity it is does not matter.
     */
    public boolean activatedRoomActivity(long rid) {

        HashMap<String, Activity> activityList = ChattingStorage.getInstance().getActivity();
        if (activityList == null) {
            return false;
        }

        String key;
        Iterator<String> iterator = activityList.keySet().iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            Activity act = activityList.get(key);
            if (act instanceof RoomActivity) {
                if (ChattingStorage.getInstance().getNowRoomID() == rid) {
                    return true;
                }
            }
        }

        return false;
    }

    public void addMember(long rid, long iuid, String url, String name) {
        RoomDBAPI.addRoomMember(this.context, rid, iuid, url, name);
    }

    /**
     * Same as the four-argument form, with an empty name.
     */
    public void addMember(long rid, long iuid, String url) {
        RoomDBAPI.addRoomMember(this.context, rid, iuid, url, "");
    }

    /**
     * Any exception stops the loop, so members after a failing one are not added. The exception is
     * not passed on.
     */
    public void addRoomMemberList(long rid, List<MemberObject> memberList) {
        try {
            for (MemberObject member : memberList) {
                addRoomMember2(rid, member);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one iuid in a contact with empty strings, so the list form checks for a one-to-one
     * room with that user. That form also opens the room when it finds one.
     */
    public boolean alreadyRoom(Context context, long targetIuid) {

        ArrayList<ContactObject> contactList = new ArrayList<ContactObject>();
        ContactObject contact = new ContactObject("", "", targetIuid);
        contactList.add(contact);

        return alreadyRoom(context, contactList);
    }

    /**
     * Returns true when the named package is installed. A NameNotFoundException leaves the result
     * false.
     */
    public boolean checkMapService()
    {
        PackageManager pm = this.context.getPackageManager();
        boolean app_installed = false;
        try {
            if (pm.getPackageInfo("com.google.android.gms.maps", PackageManager.GET_SIGNATURES) != null) {
                app_installed = true;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
        }

        return app_installed;
    }

    /**
     * The same pendID is used for the download and for the delete, so the server removes exactly
     * the batch that was fetched. The local id is cast to int before it is passed to UUIDUtil.
     */
    public void checkPendingMessages() {
        final String pendID = UUIDUtil.next((int) PTTSettings.getInstance(context).getLocalId());
        downloadPendingMessage(pendID, new ChannelManager.Listener() {

            @Override
            public void onResponse(HttpResponse rsp) {
                // On failure the method returns before ChattingServiceManager.running() is
                // reached.
                if (rsp.isFAIL()) {
                    Log.v(TAG, "downloadPendingMessage fail");
                    return;
                }

                Log.v(TAG, "downloadPendingMessage success");

                JSScfPendingDownloadRes pendingDownloadRes = (JSScfPendingDownloadRes) rsp.getObject();
                List<JSScfPendingMessage> list = pendingDownloadRes.getPendingMessageList();
                for (int i = 0; i < list.size(); i++) {
                    Log.v(TAG, "pending text : "+ list.get(i).getMessage().getText());
                    // Only "talk/chat" messages of the five user mime types reach procUserComm.
                    // Other messages are skipped here but are still removed by the delete below.
                    if (list.get(i).getMessage().getContent_type().equals("talk/chat")) {
                        int type = list.get(i).getMessage().getAdditional_info().getMimeType();
                        if (type == TypeDef.MIME_TYPE_TEXT
                                || type == TypeDef.MIME_TYPE_PHOTO
                                || type == TypeDef.MIME_TYPE_FILE
                                || type == TypeDef.MIME_TYPE_CONTACT
                                || type == TypeDef.MIME_TYPE_LOCATION) {

                            Log.d(TAG, "pending data : "+list.get(i).getMessage().getText());
                            // The sender gets iuid, mdn and name for name resolution. The JSUser
                            // stored inside dataRcv gets only the iuid.
                            JSUser from = new JSUser();
                            from.setIuid(list.get(i).getMessage().getFrom().getIuid());
                            from.setMdn(list.get(i).getMessage().getFrom().getMdn());
                            from.setName(list.get(i).getMessage().getFrom().getName());

                            // 메세지 알림
                            JSScfDataRcv dataRcv = new JSScfDataRcv();
                            dataRcv.setText(list.get(i).getMessage().getText());
                            dataRcv.setFrom(new JSUser());
                            // The sid of the pending entry is copied in, so procUserComm sees the
                            // same shape as a live JSScfDataRcv.
                            dataRcv.setSid(list.get(i).getSid());
                            dataRcv.setMessageId(list.get(i).getMessage().getMessageId());
                            dataRcv.getFrom().setIuid(list.get(i).getMessage().getFrom().getIuid());
                            dataRcv.setAdditionalInfo(convertMediaData(list.get(i).getMessage()
                                    .getAdditional_info()));

                            RoomManager.procUserComm(ChatManager.this.context, list.get(i).getGroup(),
                                    list.get(i).getMessage().getAdditional_info().getMimeType(), list.get(i)
                                            .getMessage().getAdditional_info().getIuid(),
                                    from,
                                    JSUtil.json2String(dataRcv), list.get(i).getIncoming_time());
                        }
                    }
                }

                // A single broadcast covers the whole batch, sent after all messages are
                // processed. It is skipped when the list is empty.
                if (list.size() > 0) {
                    PTTIntent.sendChatRcv(ChatManager.this.context, null, ChatManager.TAG);
                }

                // The delete runs without waiting for anything the broadcast triggers. A failed
                // delete is only logged, so the same messages can come back on the next check.
                if (list.size() > 0) {
                    deletePendingMessage(pendID, new ChannelManager.Listener() {

                        @Override
                        public void onResponse(HttpResponse rsp) {
                            if (rsp.isFAIL()) {
                                Log.v(TAG, "deletePendingMessage fail");
                                return;
                            }

                            Log.v(TAG, "deletePendingMessage success");
                        }
                    });
                }

                // Reached after every successful download, even an empty one.
                ChattingServiceManager chattingServiceManager = ChattingServiceManager
                    .getInstance(ChatManager.this.context);
                chattingServiceManager.running();
            }
        });
    }

    /**
     * Works in steps: insert the room and members when the room is new, fill in members when the
     * stored room has none, set the first join time once, then store the channel number. Any
     * exception ends the steps and is only printed.
     */
    public void createMessageRoom(ChannelObject channel, long lastSyncTime) {
        try {
            Log.d(TAG, "createMessageRoom() - sid: " + channel.getSid());
            Log.d(TAG, "createMessageRoom() - joinTime: " + lastSyncTime);
            String channelNumber = channel.getNumber();

            // Insert happens only when the sid is unknown, so a second call does not duplicate the
            // room row.
            boolean existRoom = RoomDBAPI.existRoom(channel.getSid());
            if (!existRoom) {
                TBL_ROOM.insertChannel(context, channel);
                if (channel.getMemberList() != null) {
                    addRoomMemberList(channel.getSid(), channel.getMemberList());
                }
            }

            TBL_ROOM tblRoom = RoomDBAPI.getRoom(channel.getSid());
            Log.d(TAG, "createMessageRoom() - room: " + (tblRoom == null ? " IS NULL " : " NOT NULL "));
            // Covers a room row that exists with no members, such as one created earlier without a
            // member list.
            ArrayList<TBL_ROOM_MEMBER> roomMembers = RoomDBAPI.getRoomMember(channel.getSid());
            if (roomMembers.size() == 0 && channel.getMemberList() != null) {
                addRoomMemberList(channel.getSid(), channel.getMemberList());
            }

            // join_sync_time of 0 means no join time was stored yet. Later calls leave the first
            // value in place.
            if (tblRoom != null && tblRoom.join_sync_time == 0L) {
                RoomDBAPI.updateFirstJoinTime(channel.getSid(), lastSyncTime);
            }

            // The channel number is written on every call, including for rooms that already
            // existed.
            TBL_ROOM room = new TBL_ROOM(true);
            room.updateChannelNumber(channel.getSid(), channelNumber);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When any RoomActivity is registered, the open room is told to refresh and no room is created
     * or updated here. Otherwise the call's channel and remote join time go to the other overload.
     */
    public void createMessageRoom(Call call) {
        boolean activated = false;

        try {
            HashMap<String, Activity> activityList = ChattingStorage.getInstance().getActivity();
            if (activityList != null) {
                String key;
                Iterator<String> iterator = activityList.keySet().iterator();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    Activity act = activityList.get(key);
                    if (act instanceof RoomActivity) {
                        activated = true;
                        // Checks only that some room screen is registered, not that it shows this
                        // call's sid.
                        ChatManager.getInstance(context).updateMessage("chat");
                        break;
                    }
                }
            }

            Log.d(TAG, "createMessageRoom() - hasActivity: "
                    + activated
                    + ", exitRoom: "
                    + RoomDBAPI.existRoom(call.getChannelWrapper().getSid()));

            if (!activated) {
                createMessageRoom(call.getChannel(), call.getRemoteJoinTime());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one channel member to a room's member table unless that iuid is already stored there.
     * Errors are printed and not passed on.
     */
    public final void addRoomMember2(long sid, MemberObject member) {
        try {
            Log.d(TAG, "addRoomMember() - sid: " + sid + ", member: " + member.getNickName());
            boolean existed = RoomDBAPI.existRoomMember(sid, member.getIuid());
            if (existed) {
                Log.d(TAG, "Already! member!!" + member.getNickName());
                return;
            }

            // Name order: the name derived from the mdn, the nickname for commander-prefixed
            // numbers, then the department directory with that name as fallback. A ROIP gateway's
            // own name overrides all of these.
            String userName = PTTUtil.mdn2Name(member.getMdn());
            if (PTTUtil.isCommanderE164Prefix(member.getMdn())) {
                userName = member.getNickName();
            }

            String dispName = ContactsManager.getInstance(this.context).getDepartmentMemberName(
                    member.getIuid(),
                    userName);
            if (member.isRoipGateway()) {
                dispName = member.getRoipGatewayName();
            }

            // 2 goes in the slot where normalTalkOpen passes the profile's picture type. The image
            // url is null.
            RoomDBAPI.addRoomMember(this.context, sid, member.getIuid(), dispName, dispName,
                    2,
                    member.getDefaultImgNum(),
                    null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last accepted cleanup request. It blocks repeats within the next 10 seconds.
     */
    public long lastDeleteRequestTime = 0L;

    /**
     * synchronized makes the time check and update atomic, since the real work runs on a separate
     * thread. Example: with a call at t=0, a call at t=9,999 ms is rejected and one at t=10,001 ms
     * runs.
     */
    public synchronized void deleteOldChatData() {

        // 비동기 처리를 위해, 단독 실행 보장 여부를 관리하는 flag
        long now = System.currentTimeMillis();
        if (lastDeleteRequestTime > now - 10000L) { // 10초 동안...
            Log.d(TAG, "deleteOldChatData() - already running!!");
            return;
        }
        lastDeleteRequestTime = now;
        Log.d(TAG, "deleteOldChatData() - mLimitChatDataRequesting: "
                + DateUtil.toFormatString(lastDeleteRequestTime));

        // The room list and each room's latest chat time are read on the calling thread, before
        // the background thread starts.
        final List<TBL_ROOM> rooms = RoomDBAPI.getRoomAll();

        if (rooms != null) {
            TBL_CHAT_DATA chatData;
            for (TBL_ROOM room : rooms) {
                chatData = RoomDBAPI.getLastItem(room.rid);
                // reg_date is changed only on these loaded objects, and only when the room has a
                // last item with a positive systime.
                if (chatData != null && chatData.systime > 0) {
                    room.reg_date = chatData.systime; // lastUpdateTime을 update함
                }
            }
        }

        new Thread(new Runnable() {

            public void run() {
                Log.d(TAG, "deleteOldChatData() - THREAD START");
                // 24*60*60*1000*90 = 7,776,000,000 ms. Rows older than 90 days before the request
                // time are deleted.
                RoomDBAPI.deleteOldChatData(now - 24L * 60L * 60L * 1000L * 90L); // 90일
                if (rooms != null) {
                    for (TBL_ROOM room : rooms) {
                        // Each room's last-message summary is rebuilt after the delete, so the
                        // list does not point at removed rows.
                        RoomDBAPI.updateLastMessage(context, room.rid, "deleteOldChatData");
                    }
                }
                Log.d(TAG, "deleteOldChatData() - THREAD FINISH");
            }
        }).start();
    }

    /**
     * Made once in the constructor and used by both pending-message requests.
     */
    public ScfInvoker scfInvoker = null;

    /**
     * Asks the server to remove the pending messages tied to pendingMessageId. When checkCondition
     * returns non-zero, the listener gets that reason right away and no request is sent.
     */
    public void deletePendingMessage(final String pendingMessageId, final ChannelManager.Listener listener) {
        Log.v(TAG, "deletePendingMessage() - pendID : " + pendingMessageId);

        int reason = Utils.checkCondition(context);
        if (reason != 0 && listener != null)
            listener.onResponse(new HttpResponse(reason));
        if (reason != 0)
            return;

        JSScfPendingRemoveReq req = new JSScfPendingRemoveReq(pendingMessageId);

        // The reply is parsed as JSScfPendingRemoveRes by ChannelManager.checkResponse before the
        // listener sees it.
        int requestId = scfInvoker.invoke(0, new HttpListener() {

            @Override
            public void onResponse(int requestId, int results, HttpResponse rsp) {
                ChannelManager.getInstance(context).checkResponse(rsp, JSScfPendingRemoveRes.class, listener);
            }

            @Override
            public void onProgress(int requestId, int results, int progress) {
            }
        }, req);

        // reason is reused. It becomes ESEND when invoke returns -1 and 0 otherwise, and
        // ChannelManager.checkReason decides whether the listener hears about it now.
        reason = 0;
        if (requestId == -1)
            reason = EReason.ESEND;

        ChannelManager.getInstance(context).checkReason(reason, listener);
    }

    /**
     * Closes the room through ChannelManager. This method does not touch local rows itself.
     */
    public void deleteRoom(long rid, ChannelManager.Listener listener) {
        ChannelManager.getInstance(context).channelClose(rid, listener);
    }

    /**
     * Makes a new server room only when alreadyRoom finds no one-to-one room. In that case
     * alreadyRoom has already opened the existing room, and nothing else happens here.
     */
    public void doTalkRoomOpen(final Context context, final List<ContactObject> selectedList,
            final ChannelManager.Listener listener) {
        int type = RMS.ROOM_TYPE.I_MESSAGE_1TO1;

        // Here more than two contacts make a group. absoluteRoomOpen switches at more than one.
        if (selectedList.size() > 2) {
            type = RMS.ROOM_TYPE.I_MESSAGE_GROUP;
        }

        if (!alreadyRoom(context, selectedList)) {
            final int roomType = type;
            ChatManager.getInstance(this.context).makeRoom(selectedList,
                    RMS.ROOM_TYPE.I_MESSAGE_1TO1, new ChannelManager.Listener() {

                        @Override
                        public void onResponse(HttpResponse rsp) {
                            // On failure the room screen gets message_type 2, and the caller's
                            // listener is not called.
                            if (rsp.isFAIL()) {
                                Intent intent = new Intent("room_activity");
                                intent.putExtra("message_type", 2);
                                LocalBroadcastManager.getInstance(ChatManager.this.context)
                                        .sendBroadcast(intent);
                                return;
                            }

                            JSRmsRoomOpenRes roomOpenRes = (JSRmsRoomOpenRes) rsp.getObject();
                            Log.v(TAG, "sid : " + roomOpenRes.getSid());

                            long rid = roomOpenRes.getSid();
                            String name = ContactsManager.getInstance(ChatManager.this.context)
                                    .getDepartmentMemberName(
                                            PTTSettings.getInstance(ChatManager.this.context)
                                                    .getLocalId(),
                                            PTTUtil.mdn2Name(PTTSettings
                                                    .getInstance(ChatManager.this.context)
                                                    .getNickName()));

                            RoomDBAPI.addRoomMember(
                                    ChatManager.this.context,
                                    rid,
                                    PTTSettings.getInstance(ChatManager.this.context).getLocalId(),
                                    name,
                                    name);

                            for (int i = 0; i < selectedList.size(); i++) {
                                name = ContactsManager.getInstance(ChatManager.this.context)
                                        .getDepartmentMemberName(
                                                selectedList.get(i).getIuid(),
                                                PTTUtil.mdn2Name(selectedList.get(i)
                                                        .getE164Number()));
                                RoomDBAPI.addRoomMember(
                                        ChatManager.this.context,
                                        rid,
                                        selectedList.get(i).getIuid(),
                                        name,
                                        name,
                                        selectedList.get(i).getE164Number());
                            }

                            // Unlike absoluteRoomOpen, no RoomActivity is started here. The room
                            // name is updated before the list refresh is broadcast.
                            String roomName = RoomManager.getRoomName(ChatManager.this.context, rid);
                            RoomDBAPI.createRoom(ChatManager.this.context, rid, 0L, roomName,
                                    "N", "", selectedList.size(), roomType);

                            RoomDBAPI.updateRoomName(context, rid);

                            ChatManager.getInstance(ChatManager.this.context).updateMessage("list");

                            if (listener != null)
                                listener.onResponse(rsp);
                        }
                    });
        }
    }

    /**
     * Fetches the pending messages tied to pendingMessageId. It follows the same condition check,
     * invoke and ESEND handling as deletePendingMessage, and the reply is parsed as
     * JSScfPendingDownloadRes.
     */
    public void downloadPendingMessage(final String pendingMessageId, final ChannelManager.Listener listener) {
        Log.v(TAG, "downloadPendingMessage() - pendID : " + pendingMessageId);

        int reason = Utils.checkCondition(context);
        if (reason != 0 && listener != null)
            listener.onResponse(new HttpResponse(reason));
        if (reason != 0)
            return;

        JSScfPendingDownloadReq req = new JSScfPendingDownloadReq(pendingMessageId);

        int requestId = scfInvoker.invoke(0, new HttpListener() {

            @Override
            public void onResponse(int requestId, int results, HttpResponse rsp) {
                ChannelManager.getInstance(context).checkResponse(rsp, JSScfPendingDownloadRes.class, listener);
            }

            @Override
            public void onProgress(int requestId, int results, int progress) {
            }
        }, req);

        reason = 0;
        if (requestId == -1)
            reason = EReason.ESEND;

        ChannelManager.getInstance(context).checkReason(reason, listener);
    }

    /**
     * Creates the directory when it is missing, with one level only. It then checks for the file
     * under its flattened name. A null fileName returns false, but only after the directory step.
     */
    public boolean existFile(String path, String fileName) {
        File returnBox = new File(path);
        if (returnBox.exists() == false) {
            returnBox.mkdir();
        }

        String getFileName = getChannelFileName(fileName);
        if (getFileName == null)
            return false;

        File getFile = new File(path + "/" + getFileName);
        return getFile.exists();
    }

    public void expirePopup(Activity activity) {
        String title = "";
        String message = activity.getResources().getString(R.string.chatting_message_expire_guide);
        String posBtn = "";

        PopupManager.getInstance(context).showDialog(activity, title, message, posBtn, null);
    }

    public void externalMemoryError(Activity activity, String title, String message) {
        showNoticePopup2(activity, title, message, new NoticePopup.OnCloseListener() {

            @Override
            public void onClose() {
                dismissNoticePopup();
            }
        });
    }

    /**
     * Size in megabytes is bytes/1024/1024, and the check is strictly greater. Example: 5,242,880
     * bytes is 5.0 MB, so it returns false against 5. A missing path or a directory also returns
     * false.
     */
    public boolean fileSizeError(String fileName, double standardMB) {
        File getFile = new File(fileName);
        if (getFile.exists() && getFile.isFile()) {
            double getSize = getFile.length();
            double getMB = ((getSize / 1024) / 1024);
            return getMB > standardMB;
        }

        return false;
    }

    /**
     * Joins the parts of a path with "_" so it can be used as one file name. Example: "a/b/c.jpg"
     * becomes "a_b_c.jpg", and "/x/y" becomes "_x_y" because split gives an empty first part. Null
     * input gives null.
     */
    public String getChannelFileName(String channelDownFile) {
        String getChannelFileName = null;
        if (channelDownFile != null) {
            String[] channelName = channelDownFile.split("/");
            getChannelFileName = "";
            for (int i = 0; i < channelName.length; i++) {
                if (i == 0) {
                    getChannelFileName = getChannelFileName + channelName[0];
                }
                else {
                    getChannelFileName = getChannelFileName + "_" + channelName[i];
                }
            }
        }
        return getChannelFileName;
    }

    /**
     * Takes milliseconds and works in whole seconds within one day. Here hh holds minutes and mm
     * holds seconds. Example: 3,725,000 ms is 3725 s, so result_hh is 1, hh is 2, mm is 5, giving
     * "01:02:05". Example: 125,000 ms gives "02:05".
     */
    public String getDuration(int getDuration) {
        int result_hh;
        String returnStr = "";

        result_hh = getDuration / 1000;
        // Values of a day or more wrap. Example: 90,000 s mod 86,400 is 3,600, which shows as
        // "01:00:00".
        result_hh = result_hh % (24 * 60 * 60);
        result_hh = result_hh / (60 * 60);

        int resultTime = getDuration / 1000;
        resultTime = resultTime % (24 * 60 * 60);

        int hh = (resultTime - (result_hh * (60 * 60))) / 60;
        int mm = resultTime % 60;

        String duration_hh = String.valueOf(result_hh);
        String duration_mm = String.valueOf(hh);
        String duration_ss = String.valueOf(mm);

        if (result_hh < 10) {
            duration_hh = "0" + String.valueOf(result_hh);
        }

        if (hh < 10) {
            duration_mm = "0" + String.valueOf(hh);
        }

        if (mm < 10) {
            duration_ss = "0" + String.valueOf(mm);
        }

        if (duration_hh.equals("00")) {
            returnStr = duration_mm + ":" + duration_ss;
        }
        else {
            returnStr = duration_hh + ":" + duration_mm + ":" + duration_ss;
        }

        return returnStr;
    }

    // 초 단위 길이를 시:분:초로 표시
    public String getDuration(long getDuration) {
        // Same layout as the int form, but the input is already in seconds. Example: 3725 gives
        // "01:02:05" and 65 gives "01:05".
        long result_hh;
        String returnStr = "";

        result_hh = getDuration % (24 * 60 * 60);
        result_hh = result_hh / (60 * 60);

        long resultTime = getDuration % (24 * 60 * 60);

        long hh = (resultTime - (result_hh * (60 * 60))) / 60;
        long mm = resultTime % 60;

        String duration_hh = String.valueOf(result_hh);
        String duration_mm = String.valueOf(hh);
        String duration_ss = String.valueOf(mm);

        if (result_hh < 10) {
            duration_hh = "0" + String.valueOf(result_hh);
        }

        if (hh < 10) {
            duration_mm = "0" + String.valueOf(hh);
        }

        if (mm < 10) {
            duration_ss = "0" + String.valueOf(mm);
        }

        if (duration_hh.equals("00")) {
            returnStr = duration_mm + ":" + duration_ss;
        }
        else {
            returnStr = duration_hh + ":" + duration_mm + ":" + duration_ss;
        }

        return returnStr;
    }

    /**
     * Takes milliseconds, and hours are not wrapped at a day. Example: 3,725,000 ms gives
     * "01:02:05", and 90,000,000 ms gives "25:00:00". Times under one hour drop the hour part, as
     * in "00:59" for 59,000 ms.
     */
    public String getDuration(long duration, String text) {
        long hour = 0L;
        long minute;
        long second;

        if (duration < 60000L) {
            second = duration / 1000L;
            minute = 0L;
        }
        else if (duration >= 60000L && duration < 3600000L) {
            second = (duration / 1000L) % 60L;
            minute = duration / 60000L;
        }
        else if (duration >= 3600000L) {
            second = (duration / 1000L) % 60L;
            minute = (duration / 60000L) % 60L;
            hour = duration / 3600000L;
        }
        else {
            minute = 0L;
            second = 0L;
        }

        String duration_hh = String.valueOf(hour);
        String duration_mm = String.valueOf(minute);
        String duration_ss = String.valueOf(second);

        if (hour < 10) {
            duration_hh = "0" + String.valueOf(hour);
        }

        if (minute < 10) {
            duration_mm = "0" + String.valueOf(minute);
        }

        if (second < 10) {
            duration_ss = "0" + String.valueOf(second);
        }

        if (duration_hh.equals("00")) {
            return duration_mm + ":" + duration_ss;
        }
        return duration_hh + ":" + duration_mm + ":" + duration_ss;
    }

    /**
     * Name order: the name derived from the mdn, the sender's own name when that is empty or the
     * number has the commander prefix, then the department directory with that name as fallback.
     */
    public String getMsgSenderName(JSUser from) {

        String mdn = PTTUtil.mdn2Name(from.getMdn());

        String userName = mdn;
        if (mdn == null || mdn.length() == 0) {
            userName = from.getName();
        }
        else {
            if (PTTUtil.isCommanderE164Prefix(from.getMdn())) {
                userName = from.getName();
            }
        }

        userName = ContactsManager.getInstance(ChatManager.this.context)
                .getDepartmentMemberName(from.getIuid(), userName);

        return userName;
    }

    /**
     * The intent is built with the stored context but started with the caller's context.
     */
    public void goToChat(Context context, long rid) {
        Intent intent = new Intent(this.context, RoomActivity.class);
        intent.putExtra("data_rid", rid);
        context.startActivity(intent);
    }

    /**
     * All rows are written in one transaction. When an exception stops it, endTransaction rolls
     * the whole batch back, and the rows are written again one by one.
     */
    public void insertFast(ArrayList<ContentValues> arrayItem) {
        Log.d(TAG, "insertFast : ");
        SQLiteDatabase dbw = DatabaseManager.getDatabaseHelper().getWritableDatabase();
        boolean failed = false;
        try {
            dbw.beginTransaction();
            for (int i = 0; i < arrayItem.size(); i++) {
                dbw.insert("TBL_CHAT_DATA", null, arrayItem.get(i));
            }
            dbw.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        finally {
            dbw.endTransaction();
        }

        // 일괄 저장에 실패하면 한 건씩 저장
        if (failed) {
            insertSlow(arrayItem);
        }
    }

    /**
     * Each row is inserted on its own. A row that throws is printed and skipped, and the rest are
     * still written.
     */
    public void insertSlow(ArrayList<ContentValues> arrayItem) {
        Log.d(TAG, "insertSlow : ");
        SQLiteDatabase dbw = DatabaseManager.getDatabaseHelper().getWritableDatabase();
        for (int i = 0; i < arrayItem.size(); i++) {
            try {
                dbw.insert("TBL_CHAT_DATA", null, arrayItem.get(i));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the contacts into RMS members and opens a server channel of the given type. Room id
     * and names come back to the listener in the response.
     */
    public void makeRoom(List<ContactObject> list, int roomType,
            ChannelManager.Listener listener) {
        List<JSRmsMember> rmsMembers = PTTUtil.contact2RmsMemberList(context, list, true);

        ChannelManager.getInstance(context).channelOpen(rmsMembers, null, null, null,
                500, roomType, 0, null,
                null, 0, null,
                null, null, null,
                null, null,
                listener);
    }

    /**
     * Fills the first channel with 50 generated records from the local user, then logs the newest
     * one and refreshes the list. It returns early when there are no channels.
     */
    public void makeTest() {

        ChannelObject[] channels = ChannelManager.getInstance(context).getMyChannelList();
        if (channels == null || channels.length == 0) {
            return;
        }
        Log.d(TAG, "channel: " + channels[0].getNumber() + ", " + channels[0].getTitle());

        long confId = System.currentTimeMillis();
        List<JSRmsRoomRecordListValue> records = new ArrayList<JSRmsRoomRecordListValue>();
        for (int i = 0; i < 50; i++) {
            JSRmsRoomRecordListValue value = new JSRmsRoomRecordListValue();
            value.setMember(new JSUser(
                    PTTSettings.getInstance(context).getLocalId(),
                    PTTSettings.getInstance(context).getNickName(),
                    PTTSettings.getInstance(context).getLocalE164()));
            value.setConferenceId(confId);
            value.setSeq(i);
            value.setLength(1000);
            // Create times go back in whole days by i mod 40. Example: i=3 is three days before
            // confId, and i=40 falls back to confId itself.
            value.setCreateTime(confId - (i % 40) * 24L * 60L * 60L * 1000L);
            records.add(value);
        }
        // isSync is false, so all 50 rows are inserted, and the room's last sync time becomes
        // confId.
        ChatManager.getInstance(context).saveRecordInfo2ContentValue(
                context,
                channels[0].getSid(),
                channels[0],
                confId,
                false,
                records);
        JSRmsRoomRecordListValue lastValue = null;

        for (JSRmsRoomRecordListValue value : records) {
            if (lastValue == null) {
                lastValue = value;
                continue;
            }
            else {
                // Strict less-than keeps the first record among equal times. Records 0 and 40 both
                // have confId, so record 0 is the one logged.
                if (lastValue.getCreateTime() < value.getCreateTime()) {
                    lastValue = value;
                }
            }
        }

        if (lastValue != null) {
            Log.d(TAG, "lastValue: " + lastValue.toString());
        }

        ChatManager.getInstance(context).updateMessage("list");
    }

    /**
     * Lists longer than one return false at once, so groups never match. For one contact, the
     * first stored room that holds the contact and has exactly two members is opened and true is
     * returned. An empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public boolean alreadyRoom(Context context, List<ContactObject> invitemember) {
        if (invitemember.size() > 1) {
            return false;
        }

        boolean check = false;

        ArrayList<TBL_ROOM_MEMBER> listMember = RoomDBAPI.getRoomMemberByIuid(invitemember.get(0)
                .getIuid());

        for (TBL_ROOM_MEMBER tblMember : listMember) {
            ArrayList<TBL_ROOM_MEMBER> listRoomMember = RoomDBAPI.getRoomMember(tblMember.rid);
            // Two members means the local user plus the target. That is how a one-to-one room is
            // told apart from a group here.
            if (listRoomMember.size() == 2) {
                Intent roomActivity = new Intent(context, RoomActivity.class);
                roomActivity.putExtra("data_rid", tblMember.rid);
                context.startActivity(roomActivity);
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Creates a local room whose id is the user's iuid made negative. Example: iuid 1234 gives
     * room -1234. The room row is written before the profile request returns.
     */
    public void normalTalkOpen(final Context context, final long iuid, final ContactObject contact) {

        final long roomId = iuid * -1;

        RoomDBAPI.createRoom(context, roomId, 0L,
                contact.getDisplayName(),
                "Y", "", 2, RMS.ROOM_TYPE.I_MESSAGE_1TO1);

        ProvisionManager.getInstance(context).getProfileByIuid(iuid,
            new ProvisionManager.Listener() {
                @Override
                public void onResponse(HttpResponse rsp) {
                    // On failure the member is still stored under a department or number-derived
                    // name, but no room screen is opened.
                    if (rsp.isFAIL()) {

                        Log.d(TAG, "getProfileByIuid: " + rsp.toDisplay());

                        String userName = ContactsManager.getInstance(ChatManager.this.context)
                                .getDepartmentMemberName(
                                        contact.getIuid(),
                                        PTTUtil.mdn2Name(contact.getE164Number()));

                        RoomDBAPI.addRoomMember(context, roomId,
                                contact.getIuid(), userName, "");
                        return;
                    }

                    JSScsProfileRes profileRes = (JSScsProfileRes) rsp.getObject();

                    String userName = ContactsManager.getInstance(ChatManager.this.context)
                            .getDepartmentMemberName(profileRes.getIuid(),
                                    PTTUtil.mdn2Name(profileRes.getE164()));

                    // A default image of 100 makes the profile nickname the display name in place
                    // of the directory name.
                    if (profileRes.getDefaultImg() == 100) {
                        userName = profileRes.getNickName();
                    }

                    RoomDBAPI.addRoomMember(context, roomId,
                            profileRes.getIuid(), userName, userName, profileRes.getPicType(),
                            profileRes.getDefaultImg(), profileRes.getImageUrl());

                    RoomDBAPI.updateRoomName(context, roomId);

                    Intent intent = new Intent(context, RoomActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("data_rid", roomId);
                    context.startActivity(intent);
                }
            });
    }

    /**
     * Like the contact form, but it creates the room and asks for the profile only when room -iuid
     * does not exist. An existing room is opened directly. targetIuid and number are used only
     * when the profile request fails.
     */
    public void normalTalkOpen(final Context context, final long iuid,
                               final String number, final long targetIuid) {

        final long roomId = iuid * -1;

        TBL_ROOM room = RoomDBAPI.getRoom(roomId);

        if (room == null) {
            RoomDBAPI.createRoom(context, roomId, 0L,
                    number, "Y", "", 2, RMS.ROOM_TYPE.I_MESSAGE_1TO1);

            ProvisionManager.getInstance(context).getProfileByIuid(iuid,
                    new ProvisionManager.Listener() {
                        @Override
                        public void onResponse(HttpResponse rsp) {
                            if (rsp.isFAIL()) {

                                Log.d(TAG, "getProfileByIuid: " + rsp.toDisplay());

                                String userName = ContactsManager.getInstance(ChatManager.this.context)
                                        .getDepartmentMemberName(targetIuid, number);

                                RoomDBAPI.addRoomMember(context, roomId,
                                        targetIuid, userName, "");
                                return;
                            }

                            JSScsProfileRes profileRes = (JSScsProfileRes) rsp.getObject();

                            String userName = ContactsManager.getInstance(ChatManager.this.context)
                                    .getDepartmentMemberName(profileRes.getIuid(),
                                            PTTUtil.mdn2Name(profileRes.getE164()));

                            if (profileRes.getDefaultImg() == 100) {
                                userName = profileRes.getNickName();
                            }

                            RoomDBAPI.addRoomMember(context, roomId,
                                    profileRes.getIuid(), userName, userName, profileRes.getPicType(),
                                    profileRes.getDefaultImg(), profileRes.getImageUrl());

                            RoomDBAPI.updateRoomName(context, roomId);

                            Intent intent = new Intent(context, RoomActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            intent.putExtra("data_rid", roomId);
                            context.startActivity(intent);
                        }
                    });
        }
        else {
            Intent intent = new Intent(context, RoomActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("data_rid", roomId);
            context.startActivity(intent);
        }
    }

    /**
     * Hands received chats of the five user mime types to RoomManager.procUserComm. Other types
     * are dropped. A null payload shows a toast, and any exception is only printed.
     */
    public void onReceive(ChatRcv chatRcv) {
        Log.d(TAG, "onReceive() - chatRcv...");
        try {
            JSScfDataRcv dataRcv = chatRcv.getDataRcv();
            if (dataRcv == null) {
                Toast.makeText(context, "데이터 오류", Toast.LENGTH_SHORT).show();
                return;
            }

            JSImcsData additionalInfo = dataRcv.getAdditionalInfo();
            int dataType = additionalInfo.getMimeType();

            if (dataType == TypeDef.MIME_TYPE_TEXT
                    || dataType == TypeDef.MIME_TYPE_PHOTO
                    || dataType == TypeDef.MIME_TYPE_FILE
                    || dataType == TypeDef.MIME_TYPE_CONTACT
                    || dataType == TypeDef.MIME_TYPE_LOCATION) {

                RoomManager.procUserComm(context, chatRcv.getGroup(),
                        additionalInfo.getMimeType(), dataRcv.getFrom().getIuid(),
                        dataRcv.getFrom(),
                        JSUtil.json2String(dataRcv),
                        chatRcv.getIncomingTime());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns recorded talk entries into chat rows. Rows are updated in place when isSync is true
     * and inserted otherwise. Then the room's last sync time is stored in ChannelManager and the
     * database.
     */
    public void saveRecordInfo2ContentValue(Context context, long rid,
                                            ChannelObject channelObject, long timeNow,
                                            boolean isSync, List<JSRmsRoomRecordListValue> value) {

        ArrayList<ContentValues> arrayInsert = new ArrayList<ContentValues>();
        ArrayList<ContentValues> arrayUpdate = new ArrayList<ContentValues>();

        for (JSRmsRoomRecordListValue jsvalue : value) {
            // The row id comes from TIRecordManager.toMessageId using the local id, the room and
            // the record.
            String msgId = TIRecordManager.toMessageId(
                    PTTSettings.getInstance(context).getLocalId(), rid, jsvalue);
            Log.d(TAG, "saveRecordInfo2ContentValue() - messageId: " + msgId);

            ContentValues values = new ContentValues();

            values.put("gid", 0);
            values.put("rid", rid);
            values.put("talk_seq", jsvalue.getSeq());
            values.put("talk_conference", jsvalue.getConferenceId());
            // Video is chosen only when a channel object is given and the media type is "V". Every
            // other case is stored as audio.
            if (channelObject != null) {// 비디오 스트리밍 메시지 분별
                if (jsvalue.getMedia_type().equals("V")) {
                    values.put("mime_type", TypeDef.MIME_TYPE_TALK_VIDEO);
                }
                else {
                    values.put("mime_type", TypeDef.MIME_TYPE_TALK_AUDIO);
                }
            }
            else {
                values.put("mime_type", TypeDef.MIME_TYPE_TALK_AUDIO);
            }

            // 새로운 messageId
            values.put("_id", msgId);

            // A ROIP gateway record stores the id derived from the gateway id in iuid, in place of
            // the member's iuid.
            if (jsvalue.isRoipGateway()) {
                values.put("iuid",
                        PTTUtil.putRoipGatewayId(jsvalue.getRoipGatewayId()));
            }
            else {
                values.put("iuid", jsvalue.getMember().getIuid());
            }

            values.put("read_yn", "Y");

            ApiSettings apiSettings = ChattingStorage.getInstance().getApiSettings();
            // getMember() is read for every record, ROIP ones included, so each record needs a
            // member. The local user's own talk is stored as not received with event type 2, and
            // others' talk as received with event type 4.
            if (jsvalue.getMember().getIuid() == apiSettings.getLocalId()) {
                values.put("recv_yn", "N");
                values.put("talk_event_type", 2);
            }
            else {
                values.put("recv_yn", "Y");
                values.put("talk_event_type", 4);
            }

            values.put("remove_yn", "N");
            values.put("send_yn", "Y");
            values.put("unread", 1);

            values.put("talk_reason", 0);
            // The start time uses the device's default time zone, with locale format
            // yyyyMMddHHmmss.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.getDefault());
            values.put("talk_strart_time", formatter.format(new Date(jsvalue.getCreateTime())));
            values.put("talk_download_url", jsvalue.getDownload());
            values.put("talk_duration", jsvalue.getLength());

            values.put("timestamp", jsvalue.getCreateTime());
            values.put("systime", jsvalue.getCreateTime());

            // timeNow is moved to the newest create time. Example: timeNow 1000 with records at
            // 900 and 1500 ends at 1500, and that becomes the sync time below.
            if (timeNow < jsvalue.getCreateTime()) {
                timeNow = jsvalue.getCreateTime();
            }

            values.put(
                    "stt_result_text",
                    TextUtils.isEmpty(jsvalue.getStt_result_text()) ? ""
                            : jsvalue.getStt_result_text());

            values.put(
                    "stt_result_code",
                    jsvalue.getStt_result_code());

            values.put("stt_index",
                    jsvalue.getStt_index());

            values.put("stt_org_msg", jsvalue.getRecognition_text());
            values.put("stt_trans_msg", jsvalue.getTranslation_text());
            values.put("stt_retrans_msg", jsvalue.getRetranslation_text());
            values.put("talk_download_url_trans", jsvalue.getTranslation_file());
            values.put("sttp_result_code", jsvalue.getSttp_result_code());
            values.put("sttp_duration", jsvalue.getSttp_length());

            if (PTTConfig.isFlavorSmcon()) {
                // The speaker's language is added only on the Smcon flavor, and only when the
                // speaker is in the department table.
                final DepartmentMemberObject emp = DatabaseManager.getInstance(this.context).getDepartMember().getDepartmentMember(jsvalue.getMember().getIuid());
                if (emp != null) {
                    values.put("user_country_code", emp.getEmpLang());
                }
            }

            if (isSync) {
                arrayUpdate.add(values);
            }
            else {
                arrayInsert.add(values);
            }

        }

        // Updates run before inserts. Only one of the two lists can be non-empty on a single call.
        if (arrayUpdate.size() > 0) {
            updateFast(arrayUpdate);
        }

        if (arrayInsert.size() > 0) {
            insertFast(arrayInsert);
        }

        ChannelManager.getInstance(context).setLastSyncTime(rid, timeNow);

        RoomDBAPI.updateLastSyncTime(rid, timeNow);
    }

    /**
     * Sends nothing and returns null when sid is zero or negative. Otherwise it hands the request
     * to SCFManager and returns the messageId it was given. emergency is passed on as the group
     * flag of ChatInfo.
     */
    public String sendPlainText(boolean emergency, long sid, String messageId,
                                String text, JSImcsData imcsData, MESSAGE.Listener listener) {
        if (sid <= 0) {
            Log.w(TAG, "sendPlainText()");
            return null;
        }

        JSScfChatReq chatReq = new JSScfChatReq();
        chatReq.setSid(sid);
        chatReq.setMessageId(messageId);
        chatReq.setText(text);
        chatReq.setAdditionalInfo(imcsData);
        if (PTTConfig.isFlavorSmcon()) {
            chatReq.setLang(PTTSettings.getInstance(context).getUserCountryCode());
        }

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setChatReq(chatReq);
        chatInfo.setGroup(emergency);

        SCFManager.getInstance(context).sendChat(chatInfo, listener);

        return messageId;
    }

    /**
     * Cleans the number and rejects anything shorter than 8 characters. It then turns the number
     * into E.164, finds or opens the one-to-one room, and sends msg there with a fresh message id.
     */
    public void sendShortMessage(final Context context, String mdn, final String msg) {
        final String messageId = UUIDUtil.next((int) PTTSettings.getInstance(context).getLocalId());
        // Dashes and spaces are removed. Example: "010-1234 5678" becomes "01012345678".
        mdn=mdn.trim().replaceAll("-", "").replaceAll(" ", "");

        if (mdn==null || mdn.length()<8) {
            PopupManager.getInstance(context).showToast(R.string.dialer_wrong_input_number);
            return;
        }

        // With the KR flag set, a bare 8-digit number gets "010" in front. Example: "12345678"
        // becomes "01012345678".
        if (PhoneNumberManager.getInstance(this.context).getKRFlag()) {
            if (!mdn.startsWith("010") && !mdn.startsWith("+") && mdn.length()==8)
                mdn = "010"+mdn;
        }

        mdn = PhoneNumberManager.getInstance(context).getE164Number(mdn);

        // A user in the department table is handled locally. Otherwise the profile is looked up by
        // number, and nothing is sent when that request fails or is not HTTP 200.
        DepartmentMemberObject emp = DatabaseManager.getInstance(context).getDepartMember().getDepartmentMember(mdn);
        if (emp == null) {
            ProvisionManager.getInstance(context).getProfileByMdn(mdn, new ProvisionManager.Listener() {
                @Override
                public void onResponse(HttpResponse rsp) {
                    if (!rsp.isEOK()) return;

                    if (!rsp.isHTTP_200()) return;

                    JSScsProfileRes profileRes = (JSScsProfileRes) rsp.getObject();
                    final long rid = findOneToOneRoom(profileRes.getIuid());
                    if (!ChatManager.this.alreadyRoom(context, profileRes.getIuid())) {
                        ChatManager.this.normalTalkOpen(context, profileRes.getIuid(),
                                PTTUtil.mdn2Name(profileRes.getE164()),
                                profileRes.getIuid());
                    }
                    // The message goes to the existing one-to-one room, or to room -iuid when it
                    // was just created. normalTalkOpen writes that room row before its profile
                    // request returns.
                    ImcsSender.sendPlainText(0L, rid, messageId, msg, "");
                }
            });
        }
        else {
            // rid is worked out before alreadyRoom and normalTalkOpen run. It is either the
            // existing two-member room or -iuid, which is the room normalTalkOpen creates.
            final long rid = findOneToOneRoom(emp.getIuid());
            if (!alreadyRoom(context, emp.getIuid())) {
                normalTalkOpen(context,
                        emp.getIuid(),
                        PTTUtil.mdn2Name(emp.getEmpMdn()),
                        emp.getIuid());
            }
            ImcsSender.sendPlainText(0L, rid, messageId, msg, "");
        }
    }

    /**
     * Same two-member test as alreadyRoom, but nothing is opened. When no room matches, it returns
     * the negative iuid that normalTalkOpen uses. Example: iuid 77 gives -77.
     */
    private long findOneToOneRoom(long targetIuid) {
        for (TBL_ROOM_MEMBER tblMember : RoomDBAPI.getRoomMemberByIuid(targetIuid)) {
            if (RoomDBAPI.getRoomMember(tblMember.rid).size() == 2) {
                return tblMember.rid;
            }
        }
        return -1 * targetIuid;
    }

    /**
     * Finds each row by its own rid, talk_seq and talk_conference. A row with no match is left
     * unwritten, because update does not insert. An exception rolls back the whole batch.
     */
    public void updateFast(ArrayList<ContentValues> arrayItem) {
        Log.d(TAG, "updateFast : ");
        SQLiteDatabase dbw = DatabaseManager.getDatabaseHelper().getWritableDatabase();
        try {
            dbw.beginTransaction();
            for (int i = 0; i < arrayItem.size(); i++) {
                dbw.update(
                        "TBL_CHAT_DATA",
                        arrayItem.get(i),
                        "rid=? and talk_seq=? and talk_conference=?",
                        new String[] {
                                "" + arrayItem.get(i).getAsLong("rid"),
                                "" + arrayItem.get(i).getAsInteger("talk_seq"),
                                "" + arrayItem.get(i).getAsLong("talk_conference")
                        });
            }
            dbw.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            dbw.endTransaction();
        }
    }

    /**
     * Updates TBL_ROOM with the same three-column key used for chat rows, taken from values. One
     * exception rolls back the single update.
     */
    public void updateFastRoom(ContentValues values) {
        Log.d(TAG, "updateFastRoom : ");
        SQLiteDatabase dbw = DatabaseManager.getDatabaseHelper().getWritableDatabase();
        try {
            dbw.beginTransaction();
            dbw.update(
                    "TBL_ROOM",
                    values,
                    "rid=? and talk_seq=? and talk_conference=?",
                    new String[] {
                            "" + values.getAsLong("rid"),
                            "" + values.getAsInteger("talk_seq"),
                            "" + values.getAsLong("talk_conference")
                    });
            dbw.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            dbw.endTransaction();
        }
    }

    /**
     * "list" sends realtalk_message through the context held by ChattingStorage. "chat" sends
     * room_activity through this manager's context. Any other value, such as "all", sends both. A
     * null argument throws NullPointerException.
     */
    public void updateMessage(String updatePart) {
        if (updatePart.equals("list")) {
            Intent intent = new Intent("realtalk_message");
            intent.putExtra("msg_type", 2);
            LocalBroadcastManager
                    .getInstance(ChattingStorage.getInstance().getContext()).sendBroadcast(intent);
        }
        else if (updatePart.equals("chat")) {
            // 액티비티한테 보내줌
            Intent intent = new Intent("room_activity");
            intent.putExtra("message_type", 1);
            LocalBroadcastManager.getInstance(ChatManager.this.context).sendBroadcast(intent);
        }
        else {
            Intent intent = new Intent("realtalk_message");
            intent.putExtra("msg_type", 2);
            LocalBroadcastManager
                    .getInstance(ChattingStorage.getInstance().getContext()).sendBroadcast(intent);

            // 액티비티한테 보내줌
            Intent intent2 = new Intent("room_activity");
            intent2.putExtra("message_type", 1);
            LocalBroadcastManager.getInstance(ChatManager.this.context).sendBroadcast(intent2);
        }
    }

    /**
     * Adds the current talker to the call's room when that talker is a member of the call's
     * channel. Errors are only printed.
     */
    public void updateMessageRoom(Call call, MbcpEvent mbcp) {
        try {
            MemberObject member = call.getChannelWrapper().getMember(mbcp.getTalker().getIuid());
            if (member != null) {
                addRoomMember2(call.getSid(), member);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the translated and back-translated text on the row, sets the speaker's language when
     * the speaker is in the department table, saves through updatex, then refreshes both the list
     * and the open room.
     */
    public void updateTextTranslate(TBL_CHAT_DATA chatData, String text_trans_msg,
            String text_retrans_msg) {

        if (chatData == null) {
            Log.d(TAG, "updateTextTranslate: chatData is null");
        }
        else {
            chatData.text_trans_msg = text_trans_msg;
            chatData.text_retrans_msg = text_retrans_msg;

            final DepartmentMemberObject emp = DatabaseManager.getInstance(this.context)
                    .getDepartMember().getDepartmentMember(chatData.iuid);
            if (emp != null)
                chatData.user_country_code = emp.getEmpLang();

            chatData.updatex();

            updateMessage("all");
        }
    }

    /**
     * Copies a pending message's media data into the form used for live messages. The system time
     * is taken from the timestamp, and fields that apply to one mime type are filled in the
     * switch.
     */
    public final JSImcsData convertMediaData(JSImcsMediaData dataRcv) {
        JSImcsData imcsData = new JSImcsData();
        imcsData.setRoomId(dataRcv.getRoomId());
        imcsData.setMessageId(dataRcv.getMessageId());
        imcsData.setIuid(dataRcv.getIuid());

        imcsData.setMimeType(dataRcv.getMimeType());
        imcsData.setText(dataRcv.getText());
        imcsData.setPhoto(dataRcv.getPhoto());
        imcsData.setThumbnail(dataRcv.getThumbnail());
        imcsData.setExpansion(dataRcv.getExpansion()); /* SUB DATA */
        imcsData.setPhoto_width(dataRcv.getPhoto_width());
        imcsData.setPhoto_height(dataRcv.getPhoto_height());

        imcsData.setTimestamp(dataRcv.getTimestamp());
        imcsData.setSysTime(dataRcv.getTimestamp());
        imcsData.setGroupId(dataRcv.getGroupId());
        imcsData.setEmergency(dataRcv.getEmergency());

        switch (dataRcv.getMimeType()) {
            case TypeDef.MIME_TYPE_CONTACT:
                imcsData.setText(dataRcv.getText());
                imcsData.setContactInfo(dataRcv.getContactInfo());
                break;

            case TypeDef.MIME_TYPE_PHOTO:
                // The photo set arrives as a JSON string and is parsed with Gson. A null string
                // gives a null photo set.
                String json = dataRcv.getPhotoSet();
                imcsData.setPhotoSet(new Gson().fromJson(json, JSImcsData.JSPhotoSet.class));
                break;

            case TypeDef.MIME_TYPE_LOCATION:
                imcsData.setLatitude(dataRcv.getLatitude());
                imcsData.setLongitude(dataRcv.getLongitude());
                imcsData.setAddress(dataRcv.getAddress());
                break;

            // For this mime type the expansion set above is replaced with the message id.
            case 100114:
                imcsData.setExpansion(dataRcv.getMessageId());
                break;
        }

        return imcsData;
    }
}
