package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;

import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.ui.popup.CommonPopup;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Phone;

/** Start-up steps shared by the J01-J12 tests: what an earlier login left on the phone, and the app's dialogs. */
final class StartSteps {
    private StartSteps() {
    }

    /**
     * What a login on this phone stored (CertificationAccountActivity and MCS.buildSettingsAuth): the id, the
     * SHA-256 of the password, the account's iuid, the join flag, and the auto-login choice.
     */
    static void loggedInBefore(Context c, String id, String password, long iuid, boolean autoLogin) {
        PTTSettings s = PTTSettings.getInstance(c);
        s.setBssId(id);
        s.setBssbssPwd(PTTUtil.encrypt(password));
        s.setLocalId(iuid);
        s.setJoinCompleted(true);
        PTTOptions.getInstance(c).setAutoLogin(autoLogin);
    }

    /** Turns the looper until one of the app's message dialogs (CommonPopup) is showing, and returns it. */
    static CommonPopup dialog(Phone phone, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            phone.run(50);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof CommonPopup && d.isShowing()) {
                return (CommonPopup) d;
            }
        } while (System.currentTimeMillis() < end);
        assertNotNull("no dialog shown; screens: " + phone.screens, null);
        return null;
    }

    /** The text of the dialog's message. */
    static String text(CommonPopup d) {
        return d.contentView.getText().toString();
    }

    /** Taps the dialog's confirm/right button (the one that calls onPositiveClick), then lets its 100 ms callback run. */
    static void confirm(Phone phone, CommonPopup d) throws InterruptedException {
        (d.popupType == CommonPopup.TYPE_1BUTTON ? d.button1 : d.button2Right).performClick();
        phone.run(300);
    }

    /** Another phone logs in to the same account (POST /acs/authinfo with its own device-id "other-phone"). */
    static void otherPhoneLogsIn(Phone phone, String id, String password) throws Exception {
        URL url = new URL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + phone.server.httpPort()
                + "/acs/authinfo?os-type=android&device-id=other-phone");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"bss-id\":\"" + id + "\",\"bss-pwd\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
