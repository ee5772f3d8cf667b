package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.ti2.okitoki.common.PermissionManager;
import com.ti2.okitoki.ui.SplashActivity;
import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Phone;

/**
 * The gates of SplashActivity on a phone where nothing is granted yet: runtime permissions are asked first and
 * nothing else happens until they are granted, then the battery exemption, then the overlay permission, then auth.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGateRulesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void permissionsThenBatteryThenOverlay() throws Exception {
        phone = new Phone();
        String pkg = phone.app.getPackageName();
        PermissionManager.getInstance(phone.app);
        String[] perms = PermissionManager.DANGEROUS_PERMISSIONS.toArray(new String[0]);
        shadowOf(phone.app).denyPermissions(perms);
        PowerManager power = (PowerManager) phone.app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(pkg, false);
        ShadowSettings.setCanDrawOverlays(false);
        // the phone's Settings app answers the two system screens
        Intent battery = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + pkg));
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkg));
        for (Intent i : new Intent[] {battery, overlay}) {
            shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(i, settingsApp(i.getAction()));
        }

        SplashActivity splash = (SplashActivity) phone.launch();
        CommonPopup ask = StartSteps.dialog(phone, 3000);
        assertEquals(phone.app.getString(R.string.popup_permission_agreement_text), StartSteps.text(ask));
        phone.run(3000);
        assertTrue("a missing permission stops at the permission dialog", phone.outside.isEmpty());
        assertEquals(Arrays.asList("SplashActivity"), phone.screens);

        // agree -> the system permission request; the user allows everything
        StartSteps.confirm(phone, ask);
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1001, req.requestCode);
        shadowOf(phone.app).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        phone.run(200);
        assertEquals("battery exemption next, overlay not yet",
                Arrays.asList(PackageManager.ACTION_REQUEST_PERMISSIONS, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS), actions());

        shadowOf(power).setIgnoringBatteryOptimizations(pkg, true);
        shadowOf(splash).receiveResult(phone.outside.get(1), Activity.RESULT_OK, null);
        phone.run(200);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, actions().get(2));
        assertFalse("no auth before the last gate", phone.screens.contains("QrcodeCertificationActivity"));

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(splash).receiveResult(phone.outside.get(2), Activity.RESULT_OK, null);
        phone.waitFor(QrcodeCertificationActivity.class, 10000);
        assertEquals(3, actions().size());
    }

    List<String> actions() {
        List<String> out = new ArrayList<>();
        for (Intent i : phone.outside) out.add(i.getAction());
        return out;
    }

    static ResolveInfo settingsApp(String name) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = name;
        return ri;
    }
}
