package com.ti2.okitoki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Phone;
import stubserver.Directory;
import stubserver.StubStart;

/** J09: a newer app is published; at start the update dialog offers it, the APK is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class J09UpdateAppTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void updateDownloadsAndInstallsTheApk() throws Exception {
        phone = new Phone();
        byte[] apk = "PK\3\4 realtalk 1.0.1 package".getBytes(StandardCharsets.UTF_8);
        StubStart.publishApp(phone.server, "1.0.1", false, apk);
        StartSteps.loggedInBefore(phone.app, "user1", "test1234", Directory.iuid(phone.server, "user1"), true);

        phone.launch();
        CommonPopup update = StartSteps.dialog(phone, 8000);
        assertEquals(phone.app.getString(com.ti2.realtalk.R.string.common_popup_app_update), StartSteps.text(update));
        StartSteps.confirm(phone, update);

        // the download screen ends by handing the file to the package installer
        for (int i = 0; i < 100 && phone.outside.isEmpty(); i++) phone.run(50);
        assertTrue(phone.screens.contains(ApkDownloadActivity.class.getSimpleName()));
        Intent install = phone.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        File file = new File(Environment.getExternalStorageDirectory(), install.getData().getPath().substring("/external/".length()));
        assertTrue(file.getName().endsWith("1.0.1.apk"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
