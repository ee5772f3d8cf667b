package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Phone;
import stubserver.StubRuntime;

/**
 * How the number of the phone's PTT button (CALL_NUMBER) is read: "*" and a number of my channels joins that channel;
 * fewer than 8 digits is an organisation call number; exactly 8 digits get "010" in front; anything else is an MDN
 * (not my own).
 * (Kept apart from RuntimeRulesTest: it needs a logged-in phone, and the app's singletons live for the whole class.)
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeDialRulesTest {
    Phone phone;
    MainActivity main;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    void dial(String number) {
        phone.broadcast(new Intent("com.android.phone.PTT_BUTTON").setPackage(main.getPackageName()).putExtra("CALL_NUMBER", number));
    }

    /** The 1:1 talk with iuid came up: a 1:1 room with both of us on the server, joined by me, and the current call in it. */
    void talkingTo(long iuid) throws InterruptedException {
        assertTrue("1:1 with " + iuid, phone.runUntil(() -> StubRuntime.oneToOne(phone.server, 10001, iuid).size() == 1
                && StubRuntime.memberStatus(phone.server, StubRuntime.oneToOne(phone.server, 10001, iuid).get(0), 10001) == 1
                && CallManager.getInstance(main).getCall("rules") != null
                && CallManager.getInstance(main).getCall("rules").getSid()
                == StubRuntime.sid(phone.server, StubRuntime.oneToOne(phone.server, 10001, iuid).get(0)), 10000));
        phone.run(1000);
    }

    /** The latest toast becomes this one (a toast of the dial before may still come in first). */
    void toasted(String text) throws InterruptedException {
        phone.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialedNumbersByForm() throws Exception {
        phone = new Phone();
        main = (MainActivity) phone.login("user1", "test1234");
        assertTrue("organisation synced", phone.runUntil(() ->
                DatabaseManager.getInstance(main).getDepartMember().getDepartmentMemberByCallNumber("1002") != null, 8000));
        phone.run(1000);

        dial("1002");            // call number of user2
        talkingTo(10002);
        dial("11110003");        // 8 digits: 010-1111-0003, user3
        talkingTo(10003);
        dial("+821011110004");   // an MDN, user4
        talkingTo(10004);

        dial("*999999");         // not one of my channels
        toasted(main.getString(R.string.toast_invalid_call_number) + "[*999999]");
        dial("9999");            // no such call number
        toasted(main.getString(R.string.toast_invalid_call_number) + "[9999]");
        dial("+821011110001");   // my own number
        toasted(main.getString(R.string.dialer_wrong_input_number));
        assertNotNull(CallManager.getInstance(main).getCall("rules"));
        assertEquals("still with user4", StubRuntime.sid(phone.server, StubRuntime.oneToOne(phone.server, 10001, 10004).get(0)),
                CallManager.getInstance(main).getCall("rules").getSid());
    }
}
