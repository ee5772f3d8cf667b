package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubOps;

/**
 * J58: version information. Settings shows the installed version and marks a newer release the operator announces
 * (ope/firmware/update). In this (Smcon) flavour the version row opens nothing, so VersionSettingActivity and its
 * hidden engineer entry are out of a user's reach.
 */
@RunWith(RobolectricTestRunner.class)
public class J58VersionInfoTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void installedVersionAndAnnouncedRelease() throws Exception {
        phone = new Phone();
        Activity main = phone.login("user1", "test1234");
        JsonObject release = JsonParser.parseString(
                "{\"ope_info\":{\"version\":\"99.0.0\",\"download_file_url\":\"http://127.0.0.1/app.apk\",\"force_update\":2}}").getAsJsonObject();
        assertTrue("user1 is online", phone.runUntil(() -> StubOps.push(phone.server, "user1", "ope/firmware/update", release), 5000));
        assertTrue(phone.runUntil(() -> "99.0.0".equals(PTTSettings.getInstance(phone.app).getAppLatestVersion()), 5000));

        SettingsPath.tap(main, R.id.ll_action_btn_setting);
        SettingMainActivity settings = phone.waitFor(SettingMainActivity.class, 5000);
        assertEquals("V " + AppUtils.getAppVersion(phone.app), ((TextView) settings.findViewById(R.id.tv_current_version)).getText().toString());
        assertTrue("the newer release is marked", settings.findViewById(R.id.update_new_img).isShown());
        assertFalse(settings.findViewById(R.id.version_info).hasOnClickListeners());
    }
}
