package com.ti2.okitoki;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.robolectric.shadows.ShadowMediaPlayer;

import host.Phone;

/** The user's way into the settings screens: log in, then the settings icon on the PTT screen; taps on shown views. */
final class SettingsPath {
    private SettingsPath() {
    }

    static SettingMainActivity open(Phone phone) throws InterruptedException {
        // the phone plays any of the app's sounds (a second long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(phone.login("user1", "test1234"), R.id.ll_action_btn_setting);
        return phone.waitFor(SettingMainActivity.class, 5000);
    }

    /** Taps the shown view with this id that reacts to taps (the PTT screen holds several copies of its action bar). */
    static void tap(Activity a, int id) {
        View v = find(a.getWindow().getDecorView(), id);
        assertNotNull("no shown, tappable view " + a.getResources().getResourceEntryName(id) + " on " + a, v);
        v.performClick();
    }

    /** The row at position as the list shows it. */
    static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown() && v.isEnabled() && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
