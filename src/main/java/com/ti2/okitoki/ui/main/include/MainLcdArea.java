/*
 * Drives the simulated LCD panel of the main screen, switching between a splash area and a channel
 * area and filling the channel area with title, member count, talker text, nickname and a
 * digit-image channel number. The constructor looks up every view once and stores it in public
 * fields, and all later methods only toggle visibility, text and images on those views. The power
 * setting from PTTSettings is read on each update: applyPowerTheme picks on or off drawables and
 * text colors and resets every digit to zero, and then updateChannelNumber draws the real digits
 * from the matching theme row. Splash playback runs as two delayed posts on the parent view and
 * ends by calling a SplashListener.
 */
package com.ti2.okitoki.ui.main.include;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

public class MainLcdArea extends BaseArea {
    public static final String TAG = "MainLcdArea";

    /**
     * Known values for viewType; applyPowerTheme and updateViewOfOKTK(ChannelObject) compare
     * against them, but setmViewType accepts any int.
     */
    private static final int TYPE_GROUP_PTT = 0;
    private static final int TYPE_GROUP_OKTK = 1;

    public int viewType;

    /**
     * Taken from the loading image's background in the constructor; hideSplash stops it, so it
     * must be non-null before that call.
     */
    public AnimationDrawable loadingAnimation = null;

    /* bg */
    public View ll_lcd_bg;

    /* 1. splash view, 2. channel view */
    public View ll_lcd_display_area_01;
    /**
     * The channel display; the splash area and this one are shown one at a time by the update
     * methods.
     */
    public View ll_lcd_display_area_02;
    public View ll_lcd_history;

    /* AREA: 01 */
    public View ll_splash_intro;
    public View ll_splash_loading;
    public ImageView iv_intro_anim;
    public ImageView iv_loading_anim;
    public TextView tv_splash_intro_text;

    /* AREA: 02 */
    //PTT or OKTK
    public View ll_lcd_title;

    /**
     * Channel-number row that is hidden whenever a one-to-one name is shown in its place.
     */
    public View ll_lcd_channel_num;
    public ImageView iv_lcd_channel_label;
    /**
     * Six digit containers, paired by index with the digit images below (ids suffixed a to f);
     * updateChannelNumber hides the slots past the last digit.
     */
    public View[] ll_lcd_channel_num_012345;
    public View ll_lcd_channel_dot;
    public ImageView[] iv_lcd_channel_num_012345;
    public ImageView iv_lcd_channel_dot;

    /**
     * Panel that replaces the title row while someone is talking, see showComment.
     */
    public View ll_lcd_who_is_talking;
    public TextView tv_talker;
    public TextView tv_talker_status;

    /* private text display */
    public TextView tv_lcd_1to1_name;

    public ImageView iv_lcd_icon_num;
    public TextView tv_lcd_channel_person_count;
    public TextView tv_lcd_channel_title;
    public TextView tv_lcd_channel_status;
    public TextView tvMyProfileName;

    /**
     * Postable task that restores the channel title in place of the status text, for callers that
     * schedule it on a handler.
     */
    public Runnable showTitleTask = new Runnable() {
        @Override
        public void run() {
            showChannelTitle();
        }
    };

    public MainLcdArea(Context context, ViewGroup parent, int vt) {
        super(context, parent);
        viewType = vt;

        // Every lookup below uses ids from this area's layout; a missing id leaves the field null
        // and later calls on it will throw.
        ll_lcd_bg = findViewById(R.id.ll_lcd_bg);

        ll_lcd_display_area_01 = findViewById(R.id.ll_lcd_display_area_01);
        ll_lcd_display_area_02 = findViewById(R.id.ll_lcd_display_area_02);
        ll_lcd_history = findViewById(R.id.ll_lcd_history);

        ll_splash_intro = findViewById(R.id.ll_splash_intro);
        ll_splash_loading = findViewById(R.id.ll_splash_loading);

        iv_intro_anim = (ImageView) findViewById(R.id.iv_intro_anim);
        iv_loading_anim = (ImageView) findViewById(R.id.iv_loading_anim);
        tv_splash_intro_text = (TextView) findViewById(R.id.tv_splash_intro_text);

        ll_lcd_title = findViewById(R.id.ll_lcd_title);

        ll_lcd_channel_num = findViewById(R.id.ll_lcd_channel_num);
        iv_lcd_channel_label = (ImageView) findViewById(R.id.iv_lcd_channel_label);

        ll_lcd_channel_num_012345 = new View[6];
        ll_lcd_channel_num_012345[0] = findViewById(R.id.ll_lcd_channel_num_a);
        ll_lcd_channel_num_012345[1] = findViewById(R.id.ll_lcd_channel_num_b);
        ll_lcd_channel_num_012345[2] = findViewById(R.id.ll_lcd_channel_num_c);
        ll_lcd_channel_num_012345[3] = findViewById(R.id.ll_lcd_channel_num_d);
        ll_lcd_channel_num_012345[4] = findViewById(R.id.ll_lcd_channel_num_e);
        ll_lcd_channel_num_012345[5] = findViewById(R.id.ll_lcd_channel_num_f);

        ll_lcd_channel_dot = findViewById(R.id.ll_lcd_channel_dot);

        iv_lcd_channel_num_012345 = new ImageView[6];
        iv_lcd_channel_num_012345[0] = (ImageView) findViewById(R.id.iv_lcd_channel_num_a);
        iv_lcd_channel_num_012345[1] = (ImageView) findViewById(R.id.iv_lcd_channel_num_b);
        iv_lcd_channel_num_012345[2] = (ImageView) findViewById(R.id.iv_lcd_channel_num_c);
        iv_lcd_channel_num_012345[3] = (ImageView) findViewById(R.id.iv_lcd_channel_num_d);
        iv_lcd_channel_num_012345[4] = (ImageView) findViewById(R.id.iv_lcd_channel_num_e);
        iv_lcd_channel_num_012345[5] = (ImageView) findViewById(R.id.iv_lcd_channel_num_f);
        iv_lcd_channel_dot = (ImageView) findViewById(R.id.iv_lcd_channel_dot);

        ll_lcd_who_is_talking = findViewById(R.id.ll_lcd_who_is_talking);

        tv_talker = (TextView) findViewById(R.id.tv_talker);
        tv_talker_status = (TextView) findViewById(R.id.tv_talker_status);

        tv_lcd_1to1_name = (TextView) findViewById(R.id.tv_lcd_1to1_name);

        iv_lcd_icon_num = (ImageView) findViewById(R.id.iv_lcd_icon_num);

        tv_lcd_channel_person_count = (TextView) findViewById(R.id.tv_lcd_channel_person_count);
        tv_lcd_channel_title = (TextView) findViewById(R.id.tv_lcd_channel_title);
        tv_lcd_channel_status = (TextView) findViewById(R.id.tv_lcd_channel_status);
        tvMyProfileName = (TextView) findViewById(R.id.tv_lcd_my_profile_name);

        // Starting state: no talker panel, no one-to-one name, no status line and empty title and
        // count until an update fills them.
        setVisibility(ll_lcd_who_is_talking, View.INVISIBLE);
        setVisibility(tv_lcd_1to1_name, View.INVISIBLE);
        setVisibility(tv_lcd_channel_status, View.GONE);

        setText(tv_lcd_channel_title, "");
        setText(tv_lcd_channel_person_count, "");

        // Hardware layers let the intro fade and loading frames draw without redrawing the view
        // each frame.
        iv_intro_anim.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        iv_loading_anim.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The cast requires the loading image's background to be an AnimationDrawable in the
        // layout.
        loadingAnimation = (AnimationDrawable) iv_loading_anim.getBackground();
    }

    /* click event */

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Only these two views receive clicks, both with the same listener, so the listener must
        // tell them apart by view.
        super.setOnClickListener(ll_lcd_channel_num, listener);
        super.setOnClickListener(ll_lcd_history, listener);
    }

    public void setmViewType(int vtype) {
        viewType = vtype;
    }

    /* show channel title */

    public final void showChannelTitle() {
        setVisibility(tv_lcd_channel_status, View.GONE);
        setVisibility(tv_lcd_channel_title, View.VISIBLE);
    }

    /* update 1to1 */

    public void update1To1() {
        // An empty string is not null, so this shows the one-to-one name view with blank text and
        // hides the channel number.
        updateLcdTitle("");
    }

    /**
     * Null restores the channel number; any non-null name, even empty, takes its place.
     */
    public void updateLcdTitle(String whoisName) {
        if (whoisName != null) {
            setVisibility(tv_lcd_1to1_name, View.VISIBLE);
            setVisibility(ll_lcd_channel_num, View.INVISIBLE);
            setText(tv_lcd_1to1_name, whoisName);
        } else {
            setVisibility(tv_lcd_1to1_name, View.INVISIBLE);
            setVisibility(ll_lcd_channel_num, View.VISIBLE);
        }
    }

    /* start splash animation */

    public void startSplashAnimation(String f, final SplashListener listener) {
        // f is only a caller tag for the log.
        Log.d(TAG, "[" + f + "] startAnimation");

        // Waits 500 ms before switching the background to the on image and starting the intro, so
        // the listener fires about one second after this call.
        mParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_lcd_bg.setBackgroundResource(R.drawable.img_display_on_bg);
                playSplashIntro(listener);
            }
        }, 500);
    }

    public final void playSplashIntro(final SplashListener listener) {
        setVisibility(ll_splash_intro, View.VISIBLE);
        setVisibility(ll_splash_loading, View.GONE);

        // The logo fades with lcd_logo_alpha, and fill-after keeps its final frame instead of
        // snapping back.
        Animation textAnimation = AnimationUtils.loadAnimation(mContext, R.anim.lcd_logo_alpha);
        textAnimation.setFillAfter(true);
        iv_intro_anim.startAnimation(textAnimation);

        // The listener is called on a fixed 500 ms timer, not when the fade animation ends.
        mParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                fireSplashStop(listener);
            }
        }, 500);
    }

    /* stop splash animation */

    public void stopSplashAnimation(String f) {
        // Only hides the splash views; it does not cancel delayed runnables already posted by
        // startSplashAnimation.
        Log.d(TAG, "[" + f + "] stopAnimation");
        hideSplash();
    }

    /**
     * A null listener is allowed and simply gets no callback.
     */
    public final void fireSplashStop(SplashListener listener) {
        if (listener != null) {
            listener.onStop();
        }
    }

    public final void hideSplash() {
        setVisibility(ll_splash_intro, View.GONE);
        setVisibility(ll_splash_loading, View.GONE);
        loadingAnimation.stop();
    }

    /* update bluetooth status */

    public void updateAudioState(String f) {
        // Current routing is read from HeadsetManager and compared with the values stored by the
        // previous call.
        boolean blue = HeadsetManager.getInstance().isBluetoothOn();
        boolean speaker = HeadsetManager.getInstance().isSpeakerphoneOn();

        Log.d(TAG, "[" + f + "] updateAudioState() - bluetoothOn: " + blue + ", speakerOn  : " + speaker);

        // Shows a disconnect toast only on a change from on to off. Example: stored true, now
        // false gives the disconnected toast here and none in the second check.
        if (blue != PTTSettings.getInstance(mContext).getOldBluetoothStatus()) {
            if (!blue) {
                PopupManager.getInstance(mContext).showToast(R.string.toast_bluetooth_disconnected);
            }
        }

        PTTSettings.getInstance(mContext).getOldSpeakerStatus();

        // Both checks must run before the stored status is overwritten below, or no change would
        // ever be seen. Example: stored false, now true gives only the connected toast.
        if (blue != PTTSettings.getInstance(mContext).getOldBluetoothStatus()) {
            if (blue) {
                PopupManager.getInstance(mContext).showToast(R.string.toast_bluetooth_connected);
            }
        }

        PTTSettings.getInstance(mContext).getOldSpeakerStatus();

        // Storing the new values makes a later call with the same state show no toast.
        PTTSettings.getInstance(mContext).setOldBluetoothStatus(blue);
        PTTSettings.getInstance(mContext).setOldSpeakerStatus(speaker);
    }

    public void initAudioState(String f) {
        Log.d(TAG, "initAudioState() - f: " + f);
    }

    /* update channel view */

    public final void updateViewOfMain(ChannelObject channel) {
        // Switches to the channel area even when channel is null.
        setVisibility(ll_lcd_display_area_01, View.GONE);
        setVisibility(ll_lcd_display_area_02, View.VISIBLE);

        // Runs before the channel data because it resets every digit to zero; with a null channel
        // those zero digits stay on screen.
        applyPowerTheme();

        if (channel == null) {
            Log.d(TAG, "updateViewOfMain() - call is NULL!");
            return;
        }

        // The count shows the channel's connect number, which the Call overload of
        // updateViewOfOKTK may replace.
        setText(tv_lcd_channel_title, channel.getTitle());
        setText(tv_lcd_channel_person_count, "" + channel.getConnect_number());

        updateChannelNumber(channel);
    }

    /**
     * Changes only the title and count text; visibility, theme and channel digits are left as they
     * are.
     */
    public void updateViewOfCommander() {
        setText(tv_lcd_channel_person_count, "1");
        setText(tv_lcd_channel_title, mContext.getString(R.string.order_all_at_once));
    }

    /**
     * Logging wrapper; f tags the caller in the log.
     */
    public void updateViewOfMain(ChannelObject channel, String f) {
        Log.d(TAG, "updateViewOfMain() - f: " + f);

        updateViewOfMain(channel);
    }

    public void updateViewOfOKTK(Call call) {
        Log.d(TAG, "updateViewOfOKTK()_call");

        setVisibility(ll_lcd_display_area_01, View.GONE);
        setVisibility(ll_lcd_display_area_02, View.VISIBLE);

        // With no call or no channel only a log line is written, but the channel area is still
        // shown.
        if (call != null && call.getChannel() != null) {

            updateViewOfOKTK(call.getChannel());

            // Replaces the connect number with the live online count only when it is above zero;
            // zero keeps the connect number set by the channel overload.
            int onlineCount = call.getChannelWrapper().getOnlineMemberCount();
            if (onlineCount > 0) {
                setText(tv_lcd_channel_person_count, "" + onlineCount);
            }
        } else {
            Log.d(TAG, "updateViewOfOKTK() - call is NULL!");
        }
    }

    /**
     * Same flow as updateViewOfMain(ChannelObject) except the area switch is skipped when viewType
     * is TYPE_GROUP_PTT.
     */
    public void updateViewOfOKTK(ChannelObject channel) {
        Log.d(TAG, "updateViewOfOKTK_channel()");

        applyPowerTheme();

        if (viewType != TYPE_GROUP_PTT) {
            setVisibility(ll_lcd_display_area_01, View.GONE);
            setVisibility(ll_lcd_display_area_02, View.VISIBLE);
        }

        // Returns after the theme is applied, so a null channel leaves zeroed digits and the old
        // title and count text.
        if (channel == null) {
            Log.d(TAG, "updateViewOfPTT() - channel is NULL!");
            return;
        }

        setText(tv_lcd_channel_title, channel.getTitle());
        setText(tv_lcd_channel_person_count, "" + channel.getConnect_number());

        updateChannelNumber(channel);
    }

    /* update splash view */

    public void updateViewSplash() {
        setVisibility(ll_lcd_display_area_01, View.VISIBLE);
        setVisibility(ll_lcd_display_area_02, View.GONE);
    }

    /* update channel number */

    public final void updateChannelNumber(ChannelObject channel) {

        // Requires a non-null channel and writes "0" back into it when its number is null, so the
        // object is changed by this call.
        if (channel.getNumber() == null) {
            channel.setNumber("0");
        }

        // Each array value is used as an index into a row of PTTDefine.LCD_CHANNEL_NO, so it must
        // lie inside that row.
        int[] channelNOs = PTTUtil.channelNo2Array(channel.getNumber());

        // A null or empty result falls back to a single zero digit.
        if (channelNOs == null || channelNOs.length == 0) {
            channelNOs = new int[]{0};
        }

        Log.d(TAG, "updateChannelNO() - lengthOf channelNOs: " + channelNOs.length);
        // Example: three values fill slots 0 to 2 and make slots 3 to 5 invisible; values past the
        // sixth are not drawn.
        for (int i = 0; i < iv_lcd_channel_num_012345.length; i++) {
            if (channelNOs.length > i) {
                Log.d(TAG, "updateChannelNO() - channelNOs[" + i + "] " + channelNOs[i]);
                // Row 1 holds the power-on digit images and row 0 the power-off ones, matching
                // what applyPowerTheme set.
                if (PTTSettings.getInstance(mContext).getMainPower()) {
                    iv_lcd_channel_num_012345[i].setImageResource(PTTDefine.LCD_CHANNEL_NO[1][channelNOs[i]]);
                } else {
                    iv_lcd_channel_num_012345[i].setImageResource(PTTDefine.LCD_CHANNEL_NO[0][channelNOs[i]]);
                }
                ll_lcd_channel_num_012345[i].setVisibility(View.VISIBLE);
            } else {
                ll_lcd_channel_num_012345[i].setVisibility(View.INVISIBLE);
            }
        }

        // The dot appears only when there are five or six or more digits; shorter numbers hide it.
        if (channelNOs.length >= 5) {
            ll_lcd_channel_dot.setVisibility(View.VISIBLE);
        } else {
            ll_lcd_channel_dot.setVisibility(View.INVISIBLE);
        }
    }

    /* apply power on / off look */

    public final void applyPowerTheme() {
        // Power state comes from PTTSettings on every call, so the theme follows the setting at
        // the time of the call.
        if (PTTSettings.getInstance(mContext).getMainPower()) {
            if (PTTEngineer.getInstance(mContext).isOKTKPro()) {
                ll_lcd_bg.setBackgroundResource(R.drawable.img_display_on_bg);
            } else {
                if (viewType == TYPE_GROUP_PTT || viewType == TYPE_GROUP_OKTK) {
                    ll_lcd_bg.setBackgroundResource(R.drawable.img_display_on_bg);
                } else {
                    ll_lcd_bg.setBackgroundResource(R.drawable.img_display_on_bg);
                }
            }

            // Every slot is reset to digit zero here, so callers must run updateChannelNumber
            // afterward to show the real number.
            iv_lcd_channel_label.setImageResource(R.drawable.main_lcd_channel);
            for (int i = 0; i < ll_lcd_channel_num_012345.length; i++) {
                ll_lcd_channel_num_012345[i].setBackgroundResource(R.drawable.main_lcd_channel_num);
            }
            for (int i = 0; i < iv_lcd_channel_num_012345.length; i++) {
                iv_lcd_channel_num_012345[i].setImageResource(PTTDefine.LCD_CHANNEL_NO[1][0]);
            }
            iv_lcd_channel_dot.setImageResource(R.drawable.main_lcd_channel_dot);

            //text color
            tv_lcd_channel_person_count.setTextColor(Color.parseColor("#330404"));
            tv_lcd_channel_title.setTextColor(Color.parseColor("#330404"));
            tv_lcd_1to1_name.setTextColor(Color.parseColor("#330404"));
            tvMyProfileName.setTextColor(Color.parseColor("#330404"));
            iv_lcd_icon_num.setEnabled(true);
        } else {
            // The off branch mirrors the on branch with off drawables, row 0 digits, the off text
            // color and the count icon disabled.
            ll_lcd_bg.setBackgroundResource(R.drawable.img_display_off_bg);
            iv_lcd_channel_label.setImageResource(R.drawable.main_lcd_channel_off);
            for (int i = 0; i < ll_lcd_channel_num_012345.length; i++) {
                ll_lcd_channel_num_012345[i].setBackgroundResource(R.drawable.main_lcd_channel_off_num);
            }
            for (int i = 0; i < iv_lcd_channel_num_012345.length; i++) {
                iv_lcd_channel_num_012345[i].setImageResource(PTTDefine.LCD_CHANNEL_NO[0][0]);
            }
            iv_lcd_channel_dot.setImageResource(R.drawable.main_lcd_channel_dot_off);

            //text color
            tv_lcd_channel_person_count.setTextColor(Color.parseColor("#595f69"));
            tv_lcd_channel_title.setTextColor(Color.parseColor("#595f69"));
            tv_lcd_1to1_name.setTextColor(Color.parseColor("#595f69"));
            tvMyProfileName.setTextColor(Color.parseColor("#595f69"));
            iv_lcd_icon_num.setEnabled(false);
        }
    }

    /* show talker */

    public void showComment(String talker, String talkerStateString) {
        // A non-null talker swaps the title row for the talker panel; null swaps it back.
        if (talker != null) {
            setVisibility(ll_lcd_title, View.INVISIBLE);
            setVisibility(ll_lcd_who_is_talking, View.VISIBLE);
            setText(tv_talker, talker);
        } else {
            setVisibility(ll_lcd_title, View.VISIBLE);
            setVisibility(ll_lcd_who_is_talking, View.INVISIBLE);
        }

        // The status line is handled apart from the talker, so it can show or hide whatever the
        // talker argument is.
        if (talkerStateString != null) {
            setVisibility(tv_talker_status, View.VISIBLE);
            setText(tv_talker_status, talkerStateString);
        } else {
            setVisibility(tv_talker_status, View.GONE);
        }
    }

    /* show status message */

    public void showStatus(String status, long time) {

    }

    /* show my nickname */

    public void showMyNickName(String nickName) {
        // Null or empty hides the name with INVISIBLE, so the space it takes in the layout is
        // kept.
        if (!TextUtils.isEmpty(nickName)) {
            setVisibility(tvMyProfileName, View.VISIBLE);
            setText(tvMyProfileName, nickName);
        } else {
            setVisibility(tvMyProfileName, View.INVISIBLE);
        }
    }

    /* splash listener */

    public interface SplashListener {
        /**
         * Called once by the splash timer after the intro has played, on the parent view's thread.
         */
        void onStop();
    }
}
