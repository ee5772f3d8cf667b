package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ti2.okitoki.ui.login.QrLoginConfirmActivity;
import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Arrays;

import host.Phone;
import stubserver.Directory;
import stubserver.StubStart;

/**
 * J03: first run, the QR screen reads a login code from the camera, the confirm screen logs in (an optional update it
 * offers is declined), main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class J03QrLoginTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void qrCodeFromCameraLogsIn() throws Exception {
        phone = new Phone();
        // the code the company's admin page shows for user3: its account and the server to use
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        String code = "{\"iuid\":" + Directory.iuid(phone.server, "user3") + ",\"login-url\":\"http://" + host + ":"
                + phone.server.httpPort() + "\",\"bss-id\":\"user3\",\"bss-pwd\":\"test1234\",\"bss-name\":\"Park Jihoon\","
                + "\"bss-dep\":\"Field Team A\"}";
        phone.launch();
        QrcodeCertificationActivity qr = phone.waitFor(QrcodeCertificationActivity.class, 10000);

        // the system creates the preview surface; the app opens the camera on it
        for (SurfaceHolder.Callback cb : shadowOf(qr.previewView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(qr.previewHolder);
        }
        assertNotNull("camera opened", qr.camera);
        assertTrue(shadowOf(qr.camera).isPreviewing());
        // the camera delivers one preview frame (NV21) of the code held in front of it
        shadowOf(qr.camera).invokePreviewCallback(frame(code, qr.previewWidth, qr.previewHeight));

        QrLoginConfirmActivity confirm = phone.waitFor(QrLoginConfirmActivity.class, 5000);
        assertEquals("Park Jihoon", ((TextView) confirm.findViewById(R.id.tv_my_name)).getText().toString());
        assertEquals(phone.server.httpPort(), PTTEngineer.getInstance(phone.app).getDirectInputServerPort());
        // meanwhile a newer release is published, not forced: the login offers it, the user cancels and goes on
        StubStart.publishApp(phone.server, "9.0.1", false, new byte[] {1, 2, 3});
        confirm.findViewById(R.id.login_btn).performClick();
        CommonPopup update = StartSteps.dialog(phone, 8000);
        assertEquals(phone.app.getString(R.string.common_popup_app_update), StartSteps.text(update));
        update.button2Left.performClick();
        phone.waitFor(MainActivity.class, 15000);

        assertTrue("the server sees user3 online", StubStart.presence(phone.server, "user3") > 0);
        assertEquals("user3", PTTSettings.getInstance(phone.app).getBssId());
        assertEquals(Directory.iuid(phone.server, "user3"), PTTSettings.getInstance(phone.app).getLocalId());
    }

    /** An NV21 frame: the QR code drawn black on white in the luminance plane, neutral chroma. */
    static byte[] frame(String text, int w, int h) throws Exception {
        int side = Math.min(w, h);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 0xff);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) nv21[y * w + x] = 0;
            }
        }
        return nv21;
    }
}
