package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.ui.channel.ChannelInfoActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.OKTK_OneUI;
import com.ti2.okitoki.ui.main.OKTK_RuntimeUI;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.Phone;
import stubserver.StubRooms;

/** J25: from the contacts tab and from a channel's member list, one-to-one PTT with a colleague: a 1:1 room is opened and joined on the 1:1 screen. */
@RunWith(RobolectricTestRunner.class)
public class J25OneToOnePttTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void memberPttOpensOneToOne() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        phone = new Phone();
        StubRooms.addChannel(phone.server, "200200", "Field", 4, 10002, null, 10001);
        StubRooms.online(phone.server, 10002);
        StubRooms.online(phone.server, 10003);
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(1000);

        // contacts tab: Park Jihoon's row shows its call buttons; its PTT opens a 1:1 room (type 6) with user3, joined,
        // and the PTT screen on top turns to the 1:1 screen, which runs that call as 1:1
        RecyclerView rv = ContactViews.openContactTab(main);
        ContactViews.row(rv, "Park Jihoon").findViewById(R.id.ll_member_item).performClick();
        View ptt = ContactViews.row(rv, "Park Jihoon").findViewById(R.id.image_okki);
        assertTrue(ptt.isShown() && ptt.isEnabled());
        ptt.performClick();
        assertTrue(phone.runUntil(() -> String.valueOf(StubRooms.oneToOne(phone.server, 10001, 10003)).matches("\\d+ 6 1 \\d"), 10000));
        long sid = StubRooms.sid(phone.server, StubRooms.oneToOne(phone.server, 10001, 10003).split(" ")[0]);
        assertTrue(phone.runUntil(() -> {
            if (phone.top() != main || !(MainActivity.getCurrentUI(main) instanceof OKTK_OneUI)) return false;
            Call running = ((OKTK_OneUI) MainActivity.getCurrentUI(main)).mCall;
            return running != null && running.getSid() == sid && running.getChannel().isTypePTT1To1();
        }, 10000));

        // a channel's member list: joining the channel turns the screen back to the channel screen first
        ChannelUi.row(ChannelUi.openChannelTab(phone, main), "200200").findViewById(R.id.tv_bottom_group_list_area).performClick();
        ChannelUi.showsChannel(phone, main, "200200");
        assertTrue(MainActivity.getCurrentUI(main) instanceof OKTK_RuntimeUI);

        ChannelUi.row(ChannelUi.openChannelTab(phone, main), "200200").findViewById(R.id.tv_bottom_group_list_thumb).performClick();
        ChannelInfoActivity info = phone.waitFor(ChannelInfoActivity.class, 3000);
        ListView members = info.findViewById(R.id.ch_lv_member_list);
        assertTrue(phone.runUntil(() -> memberRow(members, 10002) != null, 5000));
        memberRow(members, 10002).findViewById(R.id.ll_member_item).performClick();
        // the selected row shows its call buttons; PTT is enabled for a member who is online
        View row = memberRow(members, 10002);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_item_member_call_part).getVisibility());
        View okki = row.findViewById(R.id.image_okki);
        assertTrue(okki.isEnabled());
        okki.performClick();

        // room/open of a 1:1 PTT room (type 6) with user2, joined; the PTT screen turns to the 1:1 screen
        assertTrue(phone.runUntil(() -> String.valueOf(StubRooms.oneToOne(phone.server, 10001, 10002)).matches("\\d+ 6 1 \\d"), 10000));
        assertTrue(phone.runUntil(() -> phone.top() == main && MainActivity.getCurrentUI(main) instanceof OKTK_OneUI, 10000));
    }

    /** The row of this member in the channel info list, as its adapter makes it. */
    static View memberRow(ListView list, long iuid) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (((MemberObject) a.getItem(i)).getIuid() == iuid) return a.getView(i, null, list);
        }
        return null;
    }
}
