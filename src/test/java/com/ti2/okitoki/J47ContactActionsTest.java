package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.ui.contact.btob.ContactMemberInfoActivity;
import com.ti2.okitoki.ui.contact.btob.ProfileViewActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.runtime.CallRuntimeActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.Directory;

/**
 * J47: a member's card, opened from the photo in the contact tab, shows the member; its photo, message, 1:1 PTT and
 * voice call buttons start the photo viewer, the 1:1 chat room, a 1:1 PTT channel and a 1:1 call on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class J47ContactActionsTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void memberCardStartsPhotoMessagePttAndCall() throws Exception {
        phone = new Phone();
        Directory.setPresence(phone.server, "user2", 1);
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(1000);
        RecyclerView rv = ContactViews.openContactTab(main);
        ContactViews.row(rv, "Lee Seoyeon").findViewById(R.id.iv_bottom_member_list_thumb).performClick();
        ContactMemberInfoActivity card = phone.waitFor(ContactMemberInfoActivity.class, 3000);
        assertEquals("Lee Seoyeon", ((TextView) card.findViewById(R.id.tv_member_name)).getText().toString());
        assertEquals("Supervisor", ((TextView) card.findViewById(R.id.tv_member_position)).getText().toString());
        assertTrue(card.findViewById(R.id.btn_ch_ptt).isEnabled());

        card.findViewById(R.id.iv_profile).performClick();
        ProfileViewActivity photo = phone.waitFor(ProfileViewActivity.class, 3000);
        assertEquals("Lee Seoyeon", ((TextView) photo.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals(R.drawable.img_profile_thumnail_01,
                shadowOf(((ImageView) photo.findViewById(R.id.iv_profile_large)).getDrawable()).getCreatedFromResId());
        photo.findViewById(R.id.action_bar_right_btn_layout).performClick();
        phone.waitFor(ContactMemberInfoActivity.class, 3000);

        card.findViewById(R.id.btn_ch_msg).performClick();
        RoomActivity room = phone.waitFor(RoomActivity.class, 3000);
        assertEquals(-Directory.iuid(phone.server, "user2"), room.getIntent().getLongExtra("data_rid", 0));
        room.onBackPressed();
        phone.waitFor(ContactMemberInfoActivity.class, 3000);

        card.findViewById(R.id.btn_ch_ptt).performClick();
        assertTrue(phone.runUntil(() -> Directory.hasRoom(phone.server, 6, "user1", "user2"), 3000));
        assertEquals(main, phone.waitFor(MainActivity.class, 3000));
        phone.run(3000); // the joined 1:1 call brings the PTT screen forward once more

        ContactViews.row(ContactViews.tree(main), "Lee Seoyeon").findViewById(R.id.iv_bottom_member_list_thumb).performClick();
        card = phone.waitFor(ContactMemberInfoActivity.class, 3000);
        card.findViewById(R.id.btn_ch_call).performClick();
        phone.waitFor(CallRuntimeActivity.class, 3000);
        assertTrue(Directory.hasRoom(phone.server, 11, "user1", "user2"));
    }
}
