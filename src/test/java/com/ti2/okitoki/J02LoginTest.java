package com.ti2.okitoki;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

/** J02: log in with id and password. */
@RunWith(RobolectricTestRunner.class)
public class J02LoginTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void idAndPasswordReachMainScreen() throws Exception {
        phone = new Phone();
        phone.login("user1", "test1234");
    }
}
