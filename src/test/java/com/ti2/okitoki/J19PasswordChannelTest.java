package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.ChannelPrivateJoinPopupActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.Phone;
import stubserver.StubRooms;

/** J19: a channel with a password asks for it: a wrong one is refused and asked again, the right one joins. */
@RunWith(RobolectricTestRunner.class)
public class J19PasswordChannelTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void wrongThenRightPassword() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        phone = new Phone();
        // the owner's app set the password 4321 (it sends it encrypted with the channel number)
        StubRooms.addChannel(phone.server, "700700", "Vault", 4, 10002, PTTUtil.encryptPassword("700700", "4321"), 10001);
        MainActivity main = (MainActivity) phone.login("user1", "test1234");

        ChannelUi.row(ChannelUi.openChannelTab(phone, main), "700700").findViewById(R.id.tv_bottom_group_list_area).performClick();
        // room/channel/join is refused with 401: the password popup
        ChannelPrivateJoinPopupActivity popup = phone.waitFor(ChannelPrivateJoinPopupActivity.class, 10000);
        assertEquals("Vault", ChannelUi.text(popup, R.id.ch_tv_name));
        assertEquals(popup.getString(R.string.popup_call_start_error_unauthrized), ChannelUi.text(popup, R.id.ch_tv_join_msg));

        ((TextView) popup.findViewById(R.id.ch_et_password)).setText("1111");
        popup.findViewById(R.id.ch_btn_ok).performClick();
        // refused again (401): asked again, and not in the channel
        assertTrue(phone.runUntil(() -> phone.top() instanceof ChannelPrivateJoinPopupActivity && phone.top() != popup, 10000));
        ChannelPrivateJoinPopupActivity again = (ChannelPrivateJoinPopupActivity) phone.top();
        assertEquals(popup.getString(R.string.popup_call_start_error_unauthrized), ChannelUi.text(again, R.id.ch_tv_join_msg));
        assertNotEquals(1, StubRooms.memberStatus(phone.server, "700700", 10001));

        ((TextView) again.findViewById(R.id.ch_et_password)).setText("4321");
        again.findViewById(R.id.ch_btn_ok).performClick();
        assertTrue(phone.runUntil(() -> StubRooms.memberStatus(phone.server, "700700", 10001) == 1, 10000));
        ChannelUi.showsChannel(phone, main, "700700");
    }
}
