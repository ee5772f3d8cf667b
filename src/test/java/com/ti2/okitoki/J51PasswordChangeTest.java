package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.setting.PasswordCheckActivity;
import com.ti2.okitoki.ui.setting.PasswordSettingActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.Directory;

/**
 * J51: the current password is checked first (a wrong one is refused on the spot); the new one, typed twice, goes to
 * /acs/password/change, the server then takes only the new password and the app keeps its hash.
 */
@RunWith(RobolectricTestRunner.class)
public class J51PasswordChangeTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void wrongCurrentPasswordRefusedRightOneChangesIt() throws Exception {
        phone = new Phone();
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(500);
        ContactViews.tap(main, R.id.ll_action_btn_setting);
        SettingMainActivity settings = phone.waitFor(SettingMainActivity.class, 3000);
        // this flavour hides the password row of Settings (SettingMainActivity, isFlavorSmcon): no live entry, so the
        // screen is started as that row's onClick starts it
        settings.startActivity(new Intent(settings, PasswordCheckActivity.class));
        PasswordCheckActivity check = phone.waitFor(PasswordCheckActivity.class, 3000);
        EditText current = check.findViewById(R.id.et_profile_my_account_password);

        current.setText("wrongpass1");
        check.findViewById(R.id.bt_confirm).performClick();
        phone.run(300);
        assertEquals(View.VISIBLE, check.findViewById(R.id.tv_profile_wrong_password).getVisibility());
        assertTrue(phone.top() instanceof PasswordCheckActivity);

        current.setText("test1234");
        check.findViewById(R.id.bt_confirm).performClick();
        PasswordSettingActivity set = phone.waitFor(PasswordSettingActivity.class, 3000);
        ((EditText) set.findViewById(R.id.et_profile_my_account)).setText("newpass99");
        ((EditText) set.findViewById(R.id.et_profile_my_account_password)).setText("newpass99");
        set.findViewById(R.id.bt_confirm).performClick();
        phone.waitFor(SettingMainActivity.class, 5000);

        assertTrue(Directory.passwordIs(phone.server, "user1", "newpass99"));
        assertFalse(Directory.passwordIs(phone.server, "user1", "test1234"));
        assertEquals(PTTUtil.encrypt("newpass99"), PTTSettings.getInstance(main).getBssbssPwd());
    }
}
