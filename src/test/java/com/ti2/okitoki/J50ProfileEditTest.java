package com.ti2.okitoki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.ti2.okitoki.ui.join.SelectBasicImage;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.setting.ProfileSettingMainActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import host.Phone;
import stubserver.Directory;

/**
 * J50: my profile, from Settings, shows what the server holds; a basic image picked in SelectBasicImage and a new
 * nickname are uploaded to /scs/profile and kept in the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class J50ProfileEditTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void nicknameAndBasicImageReachTheServer() throws Exception {
        phone = new Phone();
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(500);
        ContactViews.tap(main, R.id.ll_action_btn_setting);
        SettingMainActivity settings = phone.waitFor(SettingMainActivity.class, 3000);
        settings.findViewById(R.id.account_info_change).performClick();
        ProfileSettingMainActivity profile = phone.waitFor(ProfileSettingMainActivity.class, 3000);
        phone.run(1000);
        EditText name = profile.findViewById(R.id.tv_my_name);
        assertEquals("Kim Minjun", name.getText().toString());
        assertEquals("Management", ((TextView) profile.findViewById(R.id.tv_my_department_name)).getText().toString());

        profile.findViewById(R.id.profile_select_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_section).performClick();
        SelectBasicImage basic = phone.waitFor(SelectBasicImage.class, 3000);
        basic.findViewById(R.id.image03).performClick();
        basic.findViewById(R.id.confirm_btn).performClick();
        phone.waitFor(ProfileSettingMainActivity.class, 3000);
        name.setText("");
        profile.findViewById(R.id.confirm_btn).performClick();
        phone.run(1000);
        assertFalse("an empty nickname is refused", profile.isFinishing());
        assertEquals("Kim Minjun", Directory.nickname(phone.server, "user1"));
        name.setText("Minjun K");
        profile.findViewById(R.id.confirm_btn).performClick();
        phone.waitFor(SettingMainActivity.class, 3000);

        assertEquals("Minjun K", Directory.nickname(phone.server, "user1"));
        assertEquals(1, Directory.pictureType(phone.server, "user1"));
        assertArrayEquals(Files.readAllBytes(new File(PTTConfig.DIR_IMAGE + "basicImage_3_.jpg").toPath()),
                Directory.photo(phone.server, "user1"));
        assertEquals("Minjun K", PTTSettings.getInstance(main).getNickName());
    }
}
