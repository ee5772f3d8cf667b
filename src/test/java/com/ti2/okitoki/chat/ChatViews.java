package com.ti2.okitoki.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.material.tabs.TabLayout;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

import host.Phone;

/** What a user does on the way into a chat room, shared by the chat job tests. */
public final class ChatViews {
    private ChatViews() {
    }

    public static void all(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Main tab 1 (channels), a tap on the channel sid in "my channels": the app joins it. */
    public static void joinChannel(Phone phone, Activity main, long sid) throws InterruptedException {
        TabLayout tabs = main.findViewById(R.id.tab);
        tabs.getTabAt(1).view.performClick();
        phone.run(800);
        if (CallManager.getInstance(phone.app).getCall("test") == null) {
            List<View> lists = new ArrayList<>();
            all(main.getWindow().getDecorView(), R.id.call_group_ext_listview, lists);
            ExpandableListView list = null;
            for (View v : lists) if (((ExpandableListView) v).getExpandableListAdapter() != null) list = (ExpandableListView) v;
            if (list == null || list.getExpandableListAdapter().getGroupCount() == 0) {
                tabs.getTabAt(1).view.performClick();
                phone.run(800);
                for (View v : lists) if (((ExpandableListView) v).getExpandableListAdapter() != null) list = (ExpandableListView) v;
            }
            ExpandableListAdapter ad = list.getExpandableListAdapter();
            // the adapter's own row for the channel, as the list shows it
            for (int g = 0; g < ad.getGroupCount(); g++) {
                for (int c = 0; c < ad.getChildrenCount(g); c++) {
                    if (((ChannelObject) ad.getChild(g, c)).getSid() == sid) {
                        ad.getChildView(g, c, c == ad.getChildrenCount(g) - 1, null, list)
                                .findViewById(R.id.tv_bottom_group_list_area).performClick();
                        // joined when the call is active and the PTT screen is back on top (its loading popup gone)
                        phone.runUntil(() -> {
                            com.ti2.okitoki.call.Call call = CallManager.getInstance(phone.app).getCall("test");
                            return call != null && call.isCallActive() && phone.top() == main;
                        }, 10000);
                        phone.run(700);
                        return;
                    }
                }
            }
            throw new AssertionError("channel " + sid + " not in the channel list");
        }
    }

    /** J33: with channel sid joined, main tab 3 (chat) opens its room. */
    public static RoomActivity openRoom(Phone phone, Activity main, long sid) throws InterruptedException {
        joinChannel(phone, main, sid);
        TabLayout tabs = main.findViewById(R.id.tab);
        tabs.getTabAt(3).view.performClick();
        RoomActivity room = phone.waitFor(RoomActivity.class, 8000);
        phone.run(800);
        return room;
    }

    /** Row pos of the room's message list, as the list draws it. */
    public static View row(RoomActivity room, int pos) {
        return room.listView.getAdapter().getView(pos, null, room.listView);
    }

    public static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** The room's "+" menu, then one of its share choices (R.id.room_share_*_layout). */
    public static void share(Phone phone, RoomActivity room, int choice) throws InterruptedException {
        room.findViewById(R.id.btMenu).performClick();
        phone.run(400);
        room.bottomMenuPopup.getContentView().findViewById(choice).performClick();
        phone.run(200);
    }

    /** In the gallery picker: once it shows {@code tiles} tiles, ticks the first one and taps send; false if they never show. */
    public static boolean sendFirst(Phone phone, Activity picker, int tiles) throws InterruptedException {
        android.widget.GridView grid = picker.findViewById(R.id.room_photo_list_gridview);
        if (!phone.runUntil(() -> grid.getChildCount() == tiles, 5000)) return false;
        grid.getChildAt(0).findViewById(R.id.room_photo_item).performClick();
        phone.run(600);
        picker.findViewById(R.id.room_photo_list_send_layout).performClick();
        return true;
    }

    /** Waits until the server has relayed n messages of room sid and the phone has marked its last one sent ("S"). */
    public static boolean delivered(Phone phone, long sid, int n) throws InterruptedException {
        return phone.runUntil(() -> stubserver.Chats.messages(phone.server, sid).size() == n
                && com.ti2.okitoki.database.RoomDBAPI.getLastItem(sid) != null
                && "S".equals(com.ti2.okitoki.database.RoomDBAPI.getLastItem(sid).send_yn), 10000);
    }

    /** Another member's phone sends a text to room sid (talk/chat, as the app builds it); returns the server's answer. */
    public static com.google.gson.JsonObject say(host.ScfPeer peer, long sid, String text) throws Exception {
        return send(peer, sid, text, new com.google.gson.JsonObject(), 1);
    }

    /** Another member's phone sends a picture it uploaded (photo and thumbnail URLs) to room sid. */
    public static com.google.gson.JsonObject sayPhoto(host.ScfPeer peer, long sid, String photoUrl, String title) throws Exception {
        com.google.gson.JsonObject info = new com.google.gson.JsonObject();
        info.addProperty("photo", photoUrl);
        info.addProperty("thumbnail", photoUrl);
        com.google.gson.JsonObject set = new com.google.gson.JsonObject();
        set.addProperty("title", title);
        set.addProperty("media_type", 1);
        set.addProperty("svrpath", "cs");
        info.add("photo_set", set);
        return send(peer, sid, null, info, 4);
    }

    static com.google.gson.JsonObject send(host.ScfPeer peer, long sid, String text, com.google.gson.JsonObject info,
                                           int mime) throws Exception {
        String id = "peer-" + peer.iuid + "-" + System.nanoTime();
        info.addProperty("mime_type", mime);
        if (text != null) info.addProperty("text", text);
        info.addProperty("iuid", peer.iuid);
        info.addProperty("id", id);
        info.addProperty("rid", sid);
        info.addProperty("gid", 2);
        info.addProperty("timestamp", System.currentTimeMillis());
        com.google.gson.JsonObject req = new com.google.gson.JsonObject();
        req.addProperty("content_type", "talk/chat");
        req.addProperty("message_id", id);
        req.addProperty("sid", sid);
        if (text != null) req.addProperty("text", text);
        req.add("additional_info", info);
        return peer.send(sid, 100000, 0, req);
    }
}
