package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

/** J59: the open-source licences screen opened from Settings, titled by the app. */
@RunWith(RobolectricTestRunner.class)
public class J59OpenSourceLicencesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void licencesListOpens() throws Exception {
        phone = new Phone();
        SettingMainActivity settings = SettingsPath.open(phone);
        SettingsPath.tap(settings, R.id.ll_opensource_btn);
        OssLicensesMenuActivity oss = phone.waitFor(OssLicensesMenuActivity.class, 3000);
        assertEquals(settings.getString(R.string.terms_open_source_title), oss.getTitle().toString());
        ListAdapter rows = ((ListView) ((ViewGroup) oss.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
        boolean gson = false;
        for (int i = 0; i < rows.getCount(); i++) {
            gson |= "Gson".equals(((Map<?, ?>) rows.getItem(i)).get("name"));
        }
        assertTrue(gson);
    }
}
