package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PeripheralManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.device.JSPeripheralDevice;
import com.ti2.okitoki.device.PTTAHead;
import com.ti2.okitoki.device.PTTBlueparrot;
import com.ti2.okitoki.device.PTTPeripheralBle;
import com.ti2.okitoki.device.PTTPeripheralSpp;
import com.ti2.okitoki.device.PTTSCP960;
import com.ti2.okitoki.device.PTTSoundFitBle;
import com.ti2.okitoki.device.PTTSoundFitSpp;
import com.ti2.okitoki.ui.setting.Notice;
import com.ti2.okitoki.ui.setting.NoticeDetailView;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Phone;
import stubserver.StubSettings;

/** Rules the settings jobs rest on: the accessory class chosen by name, option defaults, the missed-PTT choice, notice marks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    /** PeripheralManager picks the driver by the name the adapter reports, substring and case-sensitive, else by device type. */
    @Test
    public void accessoryDriverChosenByName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        PeripheralManager pm = new PeripheralManager(RuntimeEnvironment.getApplication());
        pm.start("rules");
        Object[][] cases = {
                {"SCP960", BluetoothDevice.DEVICE_TYPE_LE, PTTSCP960.class},
                {"SCP960P", BluetoothDevice.DEVICE_TYPE_LE, PTTPeripheralSpp.class},
                {"SoundFit H1", BluetoothDevice.DEVICE_TYPE_CLASSIC, PTTSoundFitSpp.class},
                {"SOUNDFIT BUTTON", BluetoothDevice.DEVICE_TYPE_LE, PTTSoundFitBle.class},
                {"Ahead_1122", BluetoothDevice.DEVICE_TYPE_CLASSIC, PTTAHead.class},
                {"C400-XT", BluetoothDevice.DEVICE_TYPE_CLASSIC, PTTBlueparrot.class},
                {"SHM912", BluetoothDevice.DEVICE_TYPE_LE, PTTPeripheralSpp.class},
                {"CODA S", BluetoothDevice.DEVICE_TYPE_LE, PTTPeripheralBle.class},
                {"CODAWheel", BluetoothDevice.DEVICE_TYPE_CLASSIC, PTTPeripheralSpp.class},
                {"CODAWheel", BluetoothDevice.DEVICE_TYPE_UNKNOWN, PTTPeripheralSpp.class},
        };
        for (int i = 0; i < cases.length; i++) {
            String address = String.format("00:11:22:33:44:%02X", i);
            BluetoothDevice d = adapter.getRemoteDevice(address);
            shadowOf(d).setName((String) cases[i][0]);
            shadowOf(d).setType((Integer) cases[i][1]);
            pm.connect(new JSPeripheralDevice((String) cases[i][0], address), 0, "rules");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(cases[i][0] + "/" + cases[i][1], cases[i][2], pm.getCurrentPeripheral().getClass());
        }
    }

    /** The defaults the settings screens show before the user touches them, and that they persist in "optionproperty". */
    @Test
    public void optionDefaultsAndPersistence() {
        PTTOptions options = new PTTOptions(RuntimeEnvironment.getApplication());
        assertTrue(options.getRadioStartEffectAlarmUse());
        assertFalse("only the end tone is off by default", options.getRadioEndEffectAlarmUse());
        assertTrue(options.getRadioRecvEffectAlarmUse());
        assertEquals(0, options.getRadioFinishSoundPosition());
        assertFalse(options.getSpeechModeToggle());
        assertFalse(options.getLtePriorityMode());
        assertEquals(VariantManager.isISW(), options.getVolumeKeyUse());
        assertFalse(options.getAutoLogin());
        assertTrue(options.getAutoExecution());
        assertFalse(options.getShowOnlyMyLanguage());

        options.setRadioFinishSoundPosition(2);
        options.setBasicVibartorFeedbackUse(false);
        PTTOptions reread = new PTTOptions(RuntimeEnvironment.getApplication());
        assertEquals(2, reread.getRadioFinishSoundPosition());
        assertFalse(reread.getBasicVibratorFeedbackUse());
        reread.clear();
        assertEquals(0, options.getRadioFinishSoundPosition());
        assertTrue(options.getBasicVibratorFeedbackUse());
    }

    /** Each missed-PTT alarm row maps to the two options and back to the same row and label; the default is "both". */
    @Test
    public void missedPttChoiceRoundTrips() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PTTOptions.getInstance(app).clear();
        List<String> labels = PTTUtil.getMissedPTTStringArray(app);
        assertEquals(0, PTTUtil.missedPTTSettings2Position(app));
        for (int position = 3; position >= 0; position--) {
            PTTUtil.missedPTTPosition2Settings(app, position);
            assertEquals(position, PTTUtil.missedPTTSettings2Position(app));
            assertEquals(labels.get(position), PTTUtil.missedPTTSettings2String(app));
        }
    }

    /** A notice newer than the last one read is marked new; reading clears the mark, and leaving the list records it read. */
    @Test
    public void newNoticeMarkedUntilRead() throws Exception {
        phone = new Phone();
        SettingMainActivity settings = SettingsPath.open(phone);
        int sid = StubSettings.postNotice(phone.server, "Maintenance", "Servers restart at 02:00.");
        SettingsPath.tap(settings, R.id.notice_btn);
        Notice notice = phone.waitFor(Notice.class, 3000);
        ListView list = notice.findViewById(R.id.notice_list_view);
        assertTrue(phone.runUntil(() -> list.getAdapter().getCount() == 2, 3000));
        TextView newest = SettingsPath.row(list, 0).findViewById(R.id.notice_item_title);
        assertEquals("newest first", "Maintenance", newest.getText().toString());
        assertNotNull("marked new", newest.getCompoundDrawables()[2]);
        assertNull("read at login", ((TextView) SettingsPath.row(list, 1).findViewById(R.id.notice_item_title)).getCompoundDrawables()[2]);
        assertEquals(sid, PTTSettings.getInstance(phone.app).getLastBssNoticeId());

        SettingsPath.row(list, 0).findViewById(R.id.notice_item_layout).performClick();
        NoticeDetailView detail = phone.waitFor(NoticeDetailView.class, 3000);
        assertNull("the mark goes once opened", ((TextView) SettingsPath.row(list, 0).findViewById(R.id.notice_item_title)).getCompoundDrawables()[2]);
        SettingsPath.tap(detail, R.id.action_bar_left_btn_layout);
        SettingsPath.tap(phone.waitFor(Notice.class, 3000), R.id.action_bar_left_btn_layout);
        phone.waitFor(SettingMainActivity.class, 3000);
        assertEquals(sid, PTTSettings.getInstance(phone.app).getLastBssReadNoticeId());
        assertFalse("no unread badge", settings.findViewById(R.id.notice_new_img).isShown());

        SettingsPath.tap(settings, R.id.notice_btn);
        ListView again = phone.waitFor(Notice.class, 3000).findViewById(R.id.notice_list_view);
        assertTrue(phone.runUntil(() -> again.getAdapter().getCount() == 2, 3000));
        assertNull("read before", ((TextView) SettingsPath.row(again, 0).findViewById(R.id.notice_item_title)).getCompoundDrawables()[2]);
    }
}
