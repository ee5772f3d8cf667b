package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ti2.okitoki.ui.join.JoinProfileActivity;
import com.ti2.okitoki.ui.join.ProfileThumbSetting;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.Directory;

/**
 * J05: on the hashed-auth start path (engineer "auth format" off) a known account whose join is not completed is
 * sent to the profile screen; nickname and a default image go to POST /scs/profile, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class J05JoinProfileTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void profileSetupFinishesTheJoin() throws Exception {
        phone = new Phone();
        PTTEngineer.getInstance(phone.app).setAuthFormat(false);
        // an earlier QR login stored the account; the join was never completed on this install
        PTTSettings.getInstance(phone.app).setBssId("user4");
        PTTSettings.getInstance(phone.app).setBssbssPwd("test1234");
        PTTSettings.getInstance(phone.app).setJoinCompleted(false);

        phone.launch();
        JoinProfileActivity join = phone.waitFor(JoinProfileActivity.class, 15000);
        assertEquals(JoinProfileActivity.TYPE_REINSTALL, join.profileType);
        ((TextView) join.findViewById(R.id.input_edit)).setText("Yuna");
        join.findViewById(R.id.profile_select_btn).performClick();
        Activity pick = phone.waitFor(ProfileThumbSetting.class, 5000);
        pick.findViewById(R.id.image04).performClick();
        pick.findViewById(R.id.confirm_btn).performClick();
        // the system hands the chosen image back to the profile screen
        shadowOf(join).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        phone.run(200);
        join.findViewById(R.id.confirm_btn).performClick();
        phone.waitFor(MainActivity.class, 15000);

        assertEquals("Yuna", Directory.nickname(phone.server, "user4"));
        assertEquals(4, Directory.defaultImage(phone.server, "user4"));
        assertTrue(PTTSettings.getInstance(phone.app).getJoinCompleted());
    }
}
