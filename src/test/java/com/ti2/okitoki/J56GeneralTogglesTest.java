package com.ti2.okitoki;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

/** J56: general toggles in Settings. This build is the Smcon flavour: the language option shows, auto-login and start-at-boot do not. */
@RunWith(RobolectricTestRunner.class)
public class J56GeneralTogglesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void languageOptionIsKept() throws Exception {
        phone = new Phone();
        SettingMainActivity settings = SettingsPath.open(phone);
        assertFalse(settings.findViewById(R.id.auto_login_btn).isShown());
        assertFalse(settings.findViewById(R.id.auto_execution_btn).isShown());
        ToggleButton language = settings.findViewById(R.id.language_option_btn);
        assertFalse(language.isChecked());

        SettingsPath.tap(settings, R.id.language_option_btn);
        assertTrue(PTTOptions.getInstance(phone.app).getShowOnlyMyLanguage());

        SettingsPath.tap(settings, R.id.action_bar_left_btn_layout);
        MainActivity main = phone.waitFor(MainActivity.class, 3000);
        phone.run(600);
        SettingsPath.tap(main, R.id.ll_action_btn_setting);
        SettingMainActivity again = phone.waitFor(SettingMainActivity.class, 3000);
        assertTrue(again != settings);
        assertTrue(((ToggleButton) again.findViewById(R.id.language_option_btn)).isChecked());
    }
}
