package com.ti2.okitoki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ti2.okitoki.ui.SplashActivity;
import com.ti2.okitoki.ui.engineer.EngineerActivity;
import com.ti2.okitoki.ui.engineer.PlayListActivity;
import com.ti2.okitoki.ui.engineer.VibratorPatternActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import host.Phone;

/** J07: 7 taps on the splash open engineer mode; its player lists the records, its vibrator plays a pattern, its settings are saved. */
@RunWith(RobolectricTestRunner.class)
public class J07EngineerTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void engineerModeFromSplash() throws Exception {
        // spinners report a selection only when it changes, as on a phone (Robolectric's shadow reports every call,
        // which sends the engineer screen's two linked spinners into endless recursion)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        phone = new Phone();
        SplashActivity splash = (SplashActivity) phone.launch();
        View hidden = splash.findViewById(R.id.vw_engineer);
        for (int i = 0; i < 7 && !splash.isFinishing(); i++) {
            tap(hidden);
        }
        EngineerActivity eng = phone.waitFor(EngineerActivity.class, 3000);

        // the player lists the PTT records kept in the playlist folder
        try (FileOutputStream out = new FileOutputStream(new File(PTTConfig.DIR_PLAYLIST, "talk1.t2rc"))) {
            out.write(new byte[64]);
        }
        eng.findViewById(R.id.bt_goto_player).performClick();
        PlayListActivity player = phone.waitFor(PlayListActivity.class, 3000);
        ListView list = player.findViewById(R.id.lv_play_list);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) phone.run(50);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("talk1.t2rc", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_play_item)).getText().toString());
        player.finish();

        // the vibrator screen plays the pattern set in its spinners (0 wait, 500 ms on)
        eng.findViewById(R.id.bt_goto_vibrator).performClick();
        Activity vib = phone.waitFor(VibratorPatternActivity.class, 3000);
        ((Spinner) vib.findViewById(R.id.sp_vib_onoff_1)).setSelection(14);
        vib.findViewById(R.id.bt_play).performClick();
        long[] pattern = shadowOf((Vibrator) phone.app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
        assertArrayEquals(new long[] {0, 500, 0, 0, 0, 0, 0, 0, 0, 0}, pattern);
        vib.finish();
        phone.waitFor(EngineerActivity.class, 3000);

        // the debug mode switch is saved; a change that needs no reconnect just closes the screen
        boolean debug = PTTEngineer.getInstance(phone.app).getDebugMode();
        ((Spinner) eng.findViewById(R.id.sp_debug)).setSelection(debug ? 1 : 0);
        eng.findViewById(R.id.bt_confirm).performClick();
        phone.run(200);
        assertEquals(!debug, PTTEngineer.getInstance(phone.app).getDebugMode());
        assertTrue(eng.isFinishing());
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
