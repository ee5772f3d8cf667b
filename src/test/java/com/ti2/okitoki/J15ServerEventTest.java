package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.data.ChannelHistoryObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Phone;
import host.ScfPeer;
import stubserver.StubRuntime;

/**
 * J15: an event the server pushes on the SCF session (another member enters the channel) reaches its handler
 * (member list, channel history row) and the app's local SCF_DATA_RCV broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class J15ServerEventTest {
    Phone phone;
    ScfPeer lee;

    @After
    public void tearDown() {
        if (lee != null) lee.close();
        if (phone != null) phone.stop();
    }

    @Test
    public void memberEnterEventIsDispatched() throws Exception {
        phone = new Phone();
        long sid = StubRuntime.openChannel(phone.server, "200200", "Field");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("com.ti2.okitoki.extra.SCF_DATA_RCV"));
            }
        }, new IntentFilter("com.ti2.okitoki.action.SCF_DATA_RCV"));

        lee = ScfPeer.login(phone.server, "user2", "test1234");
        JsonObject join = new JsonObject();
        join.addProperty("content_type", "room/channel/join");
        join.addProperty("message_id", "lee-join-1");
        join.addProperty("sid", sid);
        join.addProperty("src_ip", "127.0.0.1");
        join.addProperty("src_port", 40000);
        assertEquals(200, lee.send(sid, ScfPeer.FID_PTT, 120, join).getAsJsonObject("result").get("code").getAsInt());

        assertTrue("broadcast", phone.runUntil(() -> received.stream().anyMatch(d -> d.contains("room/status/event/user/enter")), 5000));
        Call call = CallManager.getInstance(main).getCall("J15");
        MemberObject lee2 = call.getChannelWrapper().getMember(10002);
        assertNotNull("member of the call", lee2);
        assertEquals(1, lee2.getStatus());
        String enter = main.getString(R.string.channel_history_enter_msg);
        boolean row = false;
        for (ChannelHistoryObject h : DatabaseManager.getInstance(main).getChannelHistory().getHistoryList(sid)) {
            row |= h.getIuid() == 10002 && enter.equals(h.getContents());
        }
        assertTrue("channel history row", row);
    }
}
