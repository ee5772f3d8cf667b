/*
 * Shows a modal loading popup for chat content downloads and transfers, driven from elsewhere
 * through three static calls. show launches the activity with a type code and stores the cancel
 * listener in a static field; hide and updateProgress send local broadcasts that the live instance
 * receives through intentReceiver. processIntent handles both the launching intents and those
 * broadcasts, so titles, progress and dismissal all pass through one branch on the action. The
 * static showing flag lets a hide that arrives before the launch intent is processed cancel that
 * launch.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class ContentsLoadingPopupActivity extends BaseActivity {
    public static final String TAG = ContentsLoadingPopupActivity.class.getSimpleName();

    public static final String ACTION_ANI_SHOW  = "com.ti2.okitoki.action.ANI_SHOW";
    public static final String ACTION_ANI_HIDE  = "com.ti2.okitoki.action.ANI_HIDE";
    public static final String ACTION_ANI_PROGRESS  = "com.ti2.okitoki.action.ANI_PROGRESS";
    public static final String EXTRA_PROGRESS   = "progress";
    public static final String EXTRA_PROGRESS_PERCENT  = "percent";
    public static final String EXTRA_STRING_TYPE  = "extra_string_type";
    public static final int EXTRA_IMAGE_DOWNLOAD = 1;
    public static final int EXTRA_VIDEO_DOWNLOAD = 2;
    public static final int EXTRA_FILE_DOWNLOAD = 3;
    public static final int EXTRA_LOCATION_DOWNLOAD = 4;
    public static final int EXTRA_CONTACT_DOWNLOAD = 5;
    public static final int EXTRA_TALK_AUDIO_DOWNLOAD = 6;
    public static final int EXTRA_TALK_VIDEO_DOWNLOAD = 7;
    public static final int EXTRA_IMAGE_TRANS = 11;
    public static final int EXTRA_VIDEO_TRANS = 12;
    public static final int EXTRA_FILE_TRANS = 13;

    /**
     * Shared by the static API and every instance: set by show, cleared by hide, and read when
     * ANI_SHOW is processed to tell whether the request was withdrawn meanwhile.
     */
    public static boolean showing = false;
    /**
     * Per-instance guard so a repeated ANI_SHOW, such as one delivered through onNewIntent to the
     * reused instance, does not reset the texts or restart the animation.
     */
    public boolean running = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts sent while no instance
     * exists are dropped.
     */
    public BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processIntent(intent, "onReceive()");
        }
    };

    public TextView titleView;
    public TextView bodyView;
    public ImageView loadingImage;
    public TextView percentView;
    public TextView cancelButton;
    public ProgressBar progressBar;
    public Context context;
    public String title;
    public String body;
    public AnimationDrawable loadingAnimation;

    /**
     * Static, so it outlives the activity; show replaces it on each call and nothing here clears
     * it when the popup closes.
     */
    public static UpDownloadListener upDownloadListener;
    public static UpDownloadListener getUpDownloadListener() {
        return upDownloadListener;
    }
    public static void finishFrom(ContentsLoadingPopupActivity activity) {
        activity.finishPopup();
    }

    public static final void show(Context context, int type, UpDownloadListener listener) {
        Log.d(TAG, "show()");
        Intent intent = new Intent(context, ContentsLoadingPopupActivity.class);
        intent.setAction(ACTION_ANI_SHOW);
        intent.putExtra(EXTRA_STRING_TYPE, type);
        // SINGLE_TOP with CLEAR_TOP reuses an existing popup through onNewIntent instead of
        // stacking a second one, and NEW_TASK lets a non-activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        context.startActivity(intent);
        // Set after startActivity returns; the activity is created later, so when onCreate
        // processes this intent it sees true unless hide ran in between.
        showing = true;
        upDownloadListener = listener;
    }

    public static final void hide(Context context) {
        Log.d(TAG, "hide()");
        Intent intent = new Intent(ACTION_ANI_HIDE);
        // Only an instance that has already registered its receiver gets this; sendBroadcast
        // returns false when no receiver matched.
        Log.d(TAG, "hide() - result: "+LocalBroadcastManager.getInstance(context).sendBroadcast(intent));
        showing = false;
    }

    /**
     * Sends no percent, so the receiving popup moves the bar to 0 while showing the given text.
     */
    public static final void updateProgress(Context context, String progress) {
        Log.d(TAG, "progress()");
        Intent intent = new Intent(ACTION_ANI_PROGRESS);
        intent.putExtra(EXTRA_PROGRESS, progress);
        Log.d(TAG, "progress() - result: "+LocalBroadcastManager.getInstance(context).sendBroadcast(intent));
    }

    public static final void updateProgress(Context context, String progress, int percent) {
        Intent intent = new Intent(ACTION_ANI_PROGRESS);
        intent.putExtra(EXTRA_PROGRESS, progress);
        intent.putExtra(EXTRA_PROGRESS_PERCENT, percent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * overridePendingTransition(0, 0) after finish suppresses the closing animation, matching the
     * NO_ANIMATION launch flag.
     */
    public final void finishPopup() {
        finish();
        overridePendingTransition( 0, 0);
    }

    // 로딩 중에는 뒤로가기 무시
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fully transparent window background so only the popup layout shows over the screen
        // behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 팝업 밖 터치시 꺼지지 않도록
        setFinishOnTouchOutside(false);

        setContentView(R.layout.loading_popup);
        context = this;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ANI_SHOW);
        filter.addAction(ACTION_ANI_HIDE);
        filter.addAction(ACTION_ANI_PROGRESS);

        // Registered before processIntent runs at the end of onCreate, so a hide broadcast sent
        // from then on reaches this instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(intentReceiver, filter);

        titleView = (TextView) findViewById(R.id.tvTitle);
        bodyView = (TextView) findViewById(R.id.tvBody);
        loadingImage = (ImageView) findViewById(R.id.ivLoading);
        percentView = (TextView) findViewById(R.id.tvPercent);
        cancelButton = (TextView) findViewById(R.id.basic_cancel_btn);
        progressBar = (ProgressBar) findViewById(R.id.pbDownload);

        progressBar.setProgress(0);
        // Cancel stops the animation and closes the popup first, then tells the static listener,
        // if one is set, so the caller can abort its transfer.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnimation();
                finishFrom(ContentsLoadingPopupActivity.this);
                if(getUpDownloadListener() != null) {
                    getUpDownloadListener().onUpDownloadCancel();
                }
            }
        });
        processIntent(getIntent(), "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestory()");
        running = false;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(intentReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Handles an intent sent to the reused single-top instance; a second ANI_SHOW only logs
        // because running is already true.
        processIntent(intent, "onNewIntent()");

        super.onNewIntent(intent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG,"onStop()");
    }

    /**
     * from only labels the log output; the branch taken depends solely on the intent's action.
     */
    public void processIntent(Intent intent, String from) {
        IntentUtil.show(TAG, "["+from+"] processIntent", intent);
        if (ACTION_ANI_SHOW.equals(intent.getAction())) {
            // showing is false when hide was called after show but before this launch intent was
            // processed, so the popup closes without ever appearing.
            if(showing == false) {
                Log.d(TAG, "the Request is Canceled!!");
                finishPopup();
                return;
            }

            if(running) {
                Log.d(TAG, "Already Running!!");
                return;
            }

            /** 유형별 제목과 본문 설정 */
            int type = intent.getIntExtra(EXTRA_STRING_TYPE, 0);
            if(type == EXTRA_IMAGE_DOWNLOAD) {
                title = context.getResources().getString(R.string.chatting_image_download);
                body = context.getResources().getString(R.string.chatting_image_during_download);
            } else if(type == EXTRA_VIDEO_DOWNLOAD) {
                title = context.getResources().getString(R.string.chatting_video_download);
                body = context.getResources().getString(R.string.chatting_video_during_download);
            } else if(type == EXTRA_FILE_DOWNLOAD) {
                title = context.getResources().getString(R.string.chatting_file_download);
                body = context.getResources().getString(R.string.chatting_file_during_download);
            } else if(type == EXTRA_LOCATION_DOWNLOAD) {
                title = context.getResources().getString(R.string.chatting_location_download);
                body = context.getResources().getString(R.string.chatting_location_during_download);
            } else if(type == EXTRA_CONTACT_DOWNLOAD) {
                title = context.getResources().getString(R.string.chatting_contact_download);
                body = context.getResources().getString(R.string.chatting_contact_during_download);
            } else if(type == EXTRA_TALK_AUDIO_DOWNLOAD) {
                title = context.getResources().getString(R.string.chatting_radio_download);
                body = context.getResources().getString(R.string.chatting_radio_during_download);
            } else if(type == EXTRA_TALK_VIDEO_DOWNLOAD) {
                title = context.getResources().getString(R.string.chatting_radio_download);
                body = context.getResources().getString(R.string.chatting_radio_during_download);
            } else if(type == EXTRA_IMAGE_TRANS) {
                title = context.getResources().getString(R.string.chatting_image_trans);
                body = context.getResources().getString(R.string.chatting_image_during_trans);
            } else if(type == EXTRA_VIDEO_TRANS) {
                title = context.getResources().getString(R.string.chatting_video_trans);
                body = context.getResources().getString(R.string.chatting_video_during_trans);
            } else if(type == EXTRA_FILE_TRANS) {
                title = context.getResources().getString(R.string.chatting_file_trans);
                body = context.getResources().getString(R.string.chatting_file_during_trans);
            } else {
                title = context.getResources().getString(R.string.chatting_image_download);
                body = context.getResources().getString(R.string.chatting_image_during_download);
            }
            titleView.setText(title);
            bodyView.setText(body);
            // Resets the percent text on each new show; the bar itself was set to 0 in onCreate.
            percentView.setText("0%");
            cancelButton.setText(context.getResources().getString(R.string.btn_cancel));

            startAnimation();

            // Set only after the texts and animation are ready, so any later ANI_SHOW on this
            // instance is ignored.
            running = true;
        } else if (ACTION_ANI_PROGRESS.equals(intent.getAction())) {
            // Progress with no text is ignored entirely, even if a percent is present; a missing
            // percent reads as 0, so updateProgress with text "45%" and no percent shows 45% next
            // to an empty bar.
            String strProgress = intent.getStringExtra(EXTRA_PROGRESS);
            int percent = intent.getIntExtra(EXTRA_PROGRESS_PERCENT, 0);

            if (strProgress == null)
                return;

           progressBar.setProgress(percent);
            percentView.setText(strProgress);
        } else if (ACTION_ANI_HIDE.equals(intent.getAction())) {
            stopAnimation();
            finishPopup();
        } else {
            stopAnimation();
            finishPopup();
        }
    }

    public void startAnimation() {
        // The drawable must be an AnimationDrawable, since the background is cast to that type
        // right after it is set.
        loadingImage.setBackgroundResource(R.drawable.loading_ani);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
    }

    public void stopAnimation() {
        // clearAnimation only affects a view Animation; the frame animation is stopped through
        // loadingAnimation, which stays null if startAnimation never ran.
        loadingImage.clearAnimation();
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }
}
