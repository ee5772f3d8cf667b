package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;

import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.component.fcm.FirebaseMessagingService;
import com.ti2.okitoki.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubRuntime;

/** J16: a push (FCM data message, body room/force-start for one of my channels) starts that channel. */
@RunWith(RobolectricTestRunner.class)
public class J16PushStartTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void forceStartPushJoinsTheChannel() throws Exception {
        phone = new Phone();
        StubRuntime.openChannel(phone.server, "200200", "Field");
        long yard = StubRuntime.openChannel(phone.server, "300300", "Yard");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        phone.run(500);

        // Play services and the Firebase library hand the app's messaging service the data message
        FirebaseMessagingService fcm = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("123456789012@fcm.googleapis.com").setMessageId("0:1")
                .addData("body", "{\"sid\":" + yard + ",\"content_type\":\"room/force-start\"}").build());
        assertTrue("joined 300300", phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "300300", 10001) == 1, 8000));
        assertEquals(yard, CallManager.getInstance(main).getCall("J16").getSid());
    }
}
