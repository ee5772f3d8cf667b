package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ti2.okitoki.ui.popup.CrashReportDialogActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.List;

import host.Phone;
import stubserver.StubStart;

/** J12: an uncaught exception opens the crash report dialog (CrashReporter); "send" posts it to /acs/log/crash. */
@RunWith(RobolectricTestRunner.class)
public class J12CrashReportTest {
    Phone phone;

    @After
    public void tearDown() {
        System.setSecurityManager(null);
        if (phone != null) phone.stop();
    }

    @Test
    @SuppressWarnings("removal")
    public void crashIsReported() throws Exception {
        phone = new Phone();
        phone.login("user2", "test1234");

        // the crashed process dies (CrashReporter.killProcess ends in System.exit); this JVM must go on
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the process would end here with " + status);
            }
        });
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        worker.start();
        worker.join();
        System.setSecurityManager(null);

        Activity dialog = phone.waitFor(CrashReportDialogActivity.class, 3000);
        dialog.findViewById(R.id.btn_crash_report_positive).performClick();
        assertTrue(dialog.isFinishing());
        List<JsonObject> crashes = StubStart.crashes(phone.server);
        for (int i = 0; i < 100 && crashes.isEmpty(); i++) {
            phone.run(50);
            crashes = StubStart.crashes(phone.server);
        }
        assertEquals(1, crashes.size());
        assertTrue(crashes.get(0).toString(), crashes.get(0).get("stack_trace").getAsString().contains("boom in a worker"));
        assertEquals("IllegalStateException", crashes.get(0).get("category").getAsString());
    }
}
