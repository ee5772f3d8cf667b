package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.PTTPopupActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubOps;
import stubserver.StubRuntime;

/** J60: the operator pushes a notice (SCF ope/event/notice); the notice popup shows its title and text; confirm closes it. */
@RunWith(RobolectricTestRunner.class)
public class J60ServerPopupTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void operatorNoticeOpensNoticePopup() throws Exception {
        phone = new Phone();
        phone.login("user1", "test1234");
        assertTrue("online", phone.runUntil(() -> StubRuntime.online(phone.server, 10001), 8000));
        JsonObject fields = JsonParser.parseString(
                "{\"ope_info\":{\"title\":\"Maintenance\",\"text\":\"Servers restart at 22:00\"}}").getAsJsonObject();
        assertTrue("user1 is online", StubOps.push(phone.server, "user1", "ope/event/notice", fields));

        PTTPopupActivity popup = phone.waitFor(PTTPopupActivity.class, 5000);
        assertEquals("Maintenance", ((TextView) popup.findViewById(R.id.ID_POPUP_MSG_TITLE)).getText().toString());
        TextView contents = popup.findViewById(R.id.ID_POPUP_MSG_CONTENTS);
        assertEquals("Servers restart at 22:00", contents.getText().toString());
        assertEquals(View.VISIBLE, contents.getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.ID_POPUP_MSG_BTN_2).getVisibility());

        popup.findViewById(R.id.ID_POPUP_MSG_BTN_1).performClick();
        assertTrue(popup.isFinishing());
        phone.waitFor(MainActivity.class, 2000);
    }
}
