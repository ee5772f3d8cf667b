package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ti2.okitoki.ui.SplashActivity;
import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.join.CheckCompanyActivity;
import com.ti2.okitoki.ui.join.JoinCompanyCodeActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

/**
 * J06 (dormant in the app: SplashActivity.joinCompanyCodeRunnable is never posted): the company code screen checks
 * the code (GET /acs/company/auth), the company screen shows it and goes on to the account login.
 */
@RunWith(RobolectricTestRunner.class)
public class J06CompanyCodeTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void companyCodeLeadsToAccountLogin() throws Exception {
        phone = new Phone();
        SplashActivity splash = (SplashActivity) phone.launch();
        splash.joinCompanyCodeRunnable.run();
        Activity code = phone.waitFor(JoinCompanyCodeActivity.class, 5000);
        ((TextView) code.findViewById(R.id.et_company_code)).setText("C0001");
        code.findViewById(R.id.bt_confirm).performClick();

        Activity company = phone.waitFor(CheckCompanyActivity.class, 5000);
        assertEquals("Stub Logistics", ((TextView) company.findViewById(R.id.tv_check_company_name)).getText().toString());
        assertEquals("C0001", PTTSettings.getInstance(phone.app).getCpCode());
        company.findViewById(R.id.bt_confirm).performClick();
        phone.waitFor(CertificationAccountActivity.class, 5000);
    }
}
