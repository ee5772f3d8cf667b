/*
 * Screen that shows a web page in a WebView alongside push-to-talk controls: a hook area, volume
 * plus/minus buttons and a back button. onCreate sets the layout, then initView4 binds views and
 * listeners and draws the stored volume, and only then is the WebView configured and loaded.
 * Pressing the hook view starts talking through HookManager and releasing it stops. hookActive
 * records the press so onStop can release talk if the screen stops while the press is held. The
 * volume buttons step the stored PTT volume between 0 and 7 and apply it through setVolume3.
 */
package com.ti2.okitoki.ui.channel.view.bottom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.realtalk.R;

public class OptionWebViewActivity extends BaseFragmentActivity implements View.OnClickListener {
    public WebView webView;
    public WebSettings webSettings;

    public ImageView talkIdleImage;
    public ImageView talkPressedImage;
    public ImageView talkPressedEffectImage;

    public ImageView talkGrantedAnimImage;
    public ImageView talkTakenImage;
    public ImageView talkTakenAnimImage;

    public ImageView logoImage;
    public TextView titleText;
    public ImageView backButton;
    public LinearLayout memberCallLayout;
    public Animation rotateAnimation;
    public Animation rotateAnimationPressed;
    public View locationArea;
    public View volumePlusView;
    public View volumeMinusView;
    public View volumeView;
    public View hookView;

    /**
     * Used in log lines and passed as the caller tag to HookManager and CallManager.
     */
    public final String logTag = OptionWebViewActivity.class.getSimpleName();

    public long channelSid;
    public Context context;
    public Call call;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the hook view; onStop reads it to
     * release a held press.
     */
    public boolean hookActive = false;

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ALog.debug(this, "onClick() v=[%s]", v);
            switch (v.getId()) {
                case R.id.rl_audio_volume_plus:
                    volumeUp(true);
                    break;
                case R.id.rl_audio_volume_minus:
                    volumeDown(true);
                    break;
                // Returns RESULT_OK with extra result="ok" to the starting activity before
                // finishing.
                case R.id.actionbar_a_back_btn:
                    Intent intent = new Intent();
                    intent.putExtra("result", "ok");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    public View.OnTouchListener mHookTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            PTTSettings.getInstance(context).getLocalId();
            // getActionMasked strips the pointer index bits, so only the plain action code is
            // switched on.
            int eventCode = event.getActionMasked();
            switch (eventCode) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(logTag, "tester onTouch() eventCode = " + eventCode);
                    // The call is fetched on each press and kept in the field for onStop; getSid
                    // is called on it right away, so the press relies on getCall returning a call.
                    call = CallManager.getInstance(OptionWebViewActivity.this).getCall("mHookTouchListener()");
                    ChannelManager.getInstance(OptionWebViewActivity.this).getChannel(call.getSid());
                    HookManager.getInstance(context).onHookAndTalk(true, -1, 1, logTag);
                    HookManager.getInstance(context).setPTTDown(true, "ACTION_DOWN()");
                    hookActive = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like release, so a gesture taken over by a parent does not
                // leave talk held.
                case MotionEvent.ACTION_UP:
                    Log.d(logTag, "tester onTouch() eventCode = " + eventCode);
                    HookManager.getInstance(context).onHookAndTalk(false, -1, 1, logTag);
                    hookActive = false;
                    HookManager.getInstance(context).setPTTDown(false, "ACTION_UP()");
                    break;
            }
            // Returning true for ACTION_DOWN makes the view receive the rest of the gesture,
            // including the UP or CANCEL that ends talking.
            return true;
        }
    };

    private void initView4() {
        Intent intent = getIntent();

        // A missing extra reads as 0; that only shows a toast, and the screen still loads.
        if ((this.channelSid = intent.getLongExtra("currChannelSid", 0)) == 0) {
            Toast.makeText(getApplicationContext(), "현재 연결중인 채널이 없다구요!", Toast.LENGTH_SHORT).show();
        }

        this.locationArea = findViewById(R.id.location_area);
        this.memberCallLayout = findViewById(R.id.layout_item_member_call_part);

        this.titleText = findViewById(R.id.actionbar_a_title_txt);
        this.backButton = findViewById(R.id.actionbar_a_back_btn);
        this.hookView = findViewById(R.id.vw_hook);

        this.talkIdleImage = findViewById(R.id.iv_talk_idle);
        this.talkPressedImage = findViewById(R.id.iv_talk_pressed);
        this.talkPressedEffectImage = findViewById(R.id.iv_talk_pressed_effect);
        this.talkTakenImage = findViewById(R.id.iv_talk_taken);
        this.talkGrantedAnimImage = findViewById(R.id.iv_talk_granted_anim);
        this.talkTakenAnimImage = findViewById(R.id.iv_talk_taken_anim);

        this.volumePlusView = findViewById(R.id.rl_audio_volume_plus);
        this.volumeMinusView = findViewById(R.id.rl_audio_volume_minus);
        this.volumeView = findViewById(R.id.vw_volume);

        logoImage = (ImageView) findViewById(R.id.iv_option_title_logo);
        logoImage.setVisibility(View.VISIBLE);
        Glide.with(OptionWebViewActivity.this)
                .load(R.drawable.main_title_logo).into(logoImage);
        titleText.setVisibility(View.GONE);

        // The title goes to this activity's onClick, which does nothing; the other buttons use
        // buttonClickListener.
        this.titleText.setOnClickListener(this);
        this.volumePlusView.setOnClickListener(buttonClickListener);
        this.volumeMinusView.setOnClickListener(buttonClickListener);
        this.backButton.setOnClickListener(buttonClickListener);
        this.hookView.setOnTouchListener(mHookTouchListener);

        this.backButton.setVisibility(View.VISIBLE);
        this.titleText.setText("");

        // Loaded with this.context, so onCreate must set context before calling initView4.
        this.rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.hook_rotate);
        this.rotateAnimationPressed = AnimationUtils.loadAnimation(this.context, R.anim.hook_rotate);

        updatePTTVolumeView("initView()");
    }

    /**
     * Stores the volume first. Zero mutes and applies it, a positive value unmutes and applies it,
     * and both mark the volume as changed. On high-dpi displays or the ISW variant the volume
     * image is redrawn here; otherwise the given action is broadcast if it is not null. The stored
     * audio-boost setting is then reapplied, and the method always returns true.
     */
    private boolean setVolume3(int volume, String broadcastString, String function) {
        Log.e(logTag, "setVolume() - f: " + function + ", volume: " + volume);
        PTTSettings.getInstance(context).setPTTVolume(volume);
        if (volume == 0) {
            PTTUtil.setPTTMute(context, true);
            PTTUtil.setPTTVolume(context, volume, true);
            PTTSettings.getInstance(context).setAlreadyVolumeChanged(true);
        } else if (volume > 0) {
            PTTUtil.setPTTMute(context, false);
            PTTUtil.setPTTVolume(context, volume, true);
            PTTSettings.getInstance(context).setAlreadyVolumeChanged(true);
        }

        if (DisplayUtil.isHighDpi(context) || VariantManager.isISW()) {
            updatePTTVolumeView("setVolume()");
        } else {
            if (broadcastString != null) {
                Intent intent = new Intent(broadcastString);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }

        boolean mAudioBoost = PTTSettings.getInstance(context).getAudioBoost();
        CallManager.getInstance(context).setAudioBoost(mAudioBoost, logTag);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_web_view);
        // Set before initView4 because view setup uses it for animations and settings.
        this.context = this;

        initView4();

        webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        // 자바스크립트 허용
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 새 창 열기 허용하지 않음
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        // html에서 설정한 width를 그대로 사용한다.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // 줌 기능
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        // 컨텐츠 사이즈에 맞게 페이지 확대
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 캐시 사용 안 함
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 로컬스토리지 사용 가능
        webSettings.setDomStorageEnabled(true);

        webView.loadUrl("https://www.workato.com");
    }

    @Override
    public void onClick(View v) {

    }

    // 웹뷰 백버튼 클릭시 뒤로가기
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first; at the first page it falls through to the
        // default back handling.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // If the screen stops during a press, PTT-down and pressing are cleared, and talk is
        // released when the stored call reports isMbcpGranted.
        if(hookActive) {
            hookActive = false;
            HookManager.getInstance(this).setPTTDown(false, "onStop()");
            HookManager.getInstance(this).setPressing(false, "onStop()");
            if (call != null && call.isMbcpGranted()) {
                HookManager.getInstance(this).talkRel(call, "onStop()");
            }
        }
    }

    public void updatePTTVolumeView(String tag)
    {
        // The stored volume indexes PTT_AUDIO_IMAGE_VOLUMES, so volume 3 shows element 3; an
        // out-of-range index is caught and printed, and the current background stays.
        int realVolume = PTTSettings.getInstance(context).getPTTVolume();
        Log.d(logTag, "[" + tag + "] updatePTTVolumeView() - savedVolume: " + PTTSettings.getInstance(context).getPTTVolume() + ", realVolume: " + realVolume);
        try {
            volumeView.setBackgroundResource(PTTDefine.PTT_AUDIO_IMAGE_VOLUMES[realVolume]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean volumeDown(boolean isUser) {
        Log.e(logTag, "volumeDown() - flag: " + isUser);
        int uiVolume = PTTSettings.getInstance(context).getPTTVolume();

        // Clamped at zero: from 0 the value becomes -1, is clamped back to 0, equals the stored
        // volume and applies nothing; from 4 it becomes 3 and is applied. isUser is only logged.
        uiVolume = uiVolume - 1;
        if (uiVolume < 0) uiVolume = 0;

        if (PTTSettings.getInstance(context).getPTTVolume() != uiVolume) {
            setVolume3(uiVolume, "com.ti2.okitoki.ACTION_VOLDOWN_KEYDOWN", "volumeDown()");
        }
        return true;
    }

    public boolean volumeUp(boolean isUser) {
        Log.e(logTag, "volumeUp() - flag: " + isUser);

        int uiVolume = PTTSettings.getInstance(context).getPTTVolume();

        // Capped at 7: from 7 the value becomes 8, is capped to 7 and applies nothing; from 5 it
        // becomes 6 and is applied with the volume-up action.
        uiVolume = uiVolume + 1;
        final int volumeMax = 7;
        if (uiVolume > volumeMax) {
            uiVolume = volumeMax;
        }

        if (PTTSettings.getInstance(context).getPTTVolume() != uiVolume) {
            setVolume3(uiVolume, "com.ti2.okitoki.ACTION_VOLUP_KEYDOWN", "volumeUp()");
        }
        return true;
    }
}
