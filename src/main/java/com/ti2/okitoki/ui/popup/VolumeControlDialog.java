/*
 * Shows a floating dialog with a volume seek bar and a speaker toggle, driven by hardware volume
 * keys passed in through onKeyDown. The first key press only shows the dialog; later presses move
 * the seek bar by one step. Every progress change is reported to the listener and restarts a
 * countdown that releases the dialog after autoHideMillis. init must supply the context before any
 * show, and releaseDialog drops the Dialog, so the next show rebuilds it from the saved PTT volume
 * and mute state.
 */
package com.ti2.okitoki.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.realtalk.R;

public class VolumeControlDialog {
    public final String tag                             = VolumeControlDialog.class.getSimpleName();

    /**
     * Countdown length and tick spacing for the auto-hide timer; with 5000 and 1000, the dialog
     * goes away about five seconds after the last change.
     */
    public long autoHideMillis                          = 5000;
    public long tickIntervalMillis                      = 1000;
    public Context context                              = null;

    public Dialog dialog                                = null;
    public CountDownTimer hideTimer                     = null;
    public SeekBar seekBar                              = null;
    public OnVolumeControlDialogListener listener       = null;
    public ToggleButton speakerToggle                   = null;
    /**
     * True between showDialog and hideDialog; it decides whether a volume key shows the dialog or
     * steps the volume, and whether touch-downs are checked.
     */
    public boolean isShowing                            = false;
    /**
     * Read from a dimension resource in init; a touch-down inside the dialog with a y greater than
     * this value releases the dialog.
     */
    public int seekBarBackHeight                        = 0;

    public interface OnVolumeControlDialogListener {
        void onProgressChanged(int vol);

        void onTouch(int vol);

        boolean onKeyEvent(int keyCode, KeyEvent event);
    }

    /**
     * Passes the dialog's own key presses to the listener, closes when the back key is released,
     * and closes on a touch-down below the seek bar background.
     */
    public class VolumeDialog extends Dialog {
        public VolumeDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void hide() {
            super.hide();
        }

        @Override
        public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
            Log.d(tag, "  progress " + seekBar.getProgress() + ", repeat count " + event.getRepeatCount());
            // The listener's result is returned directly, so setVolumeControlDialogListener must
            // be called before the dialog can receive keys.
            return listener.onKeyEvent(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                releaseDialog();
                return true;
            }

            return super.onKeyUp(keyCode, event);
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            if (isShowing && event.getAction() == MotionEvent.ACTION_DOWN) {
                // Example: with seekBarBackHeight 120, a touch-down at y 150 releases the dialog
                // and returns false, while one at y 100 goes on to the default handling.
                if (seekBarBackHeight < (int)event.getY()) {
                    releaseDialog();
                    return false;
                }
            }
            return super.onTouchEvent(event);
        }
    }

    public final void cancelHideTimer() {
        // Clearing the field after cancelling makes a repeat call do nothing and lets
        // startHideTimer begin with no timer.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
            Log.e(tag, " cancel hide timer ");
        }
    }

    public final void createDialog() {
        // Builds the dialog only while none exists; releaseDialog resets it to null, so the next
        // call rebuilds it with the seek bar set from the saved PTT volume.
        if (dialog == null) {
            dialog = new VolumeDialog(context, R.style.AppTheme_FloatingVolControlDialog);
            dialog.setContentView(R.layout.layout_volume_control_dialog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Asks the window to report touches outside the dialog as ACTION_OUTSIDE events.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

            speakerToggle = dialog.findViewById(R.id.speaker_onoff);
            seekBar = dialog.findViewById(R.id.seekbar_vol_control);
            int progress = PTTSettings.getInstance(context).getPTTVolume();
            seekBar.setProgress(progress);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.d(tag, "progress changed >> " + progress);
                    // seekbar 변경 통보
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                    startHideTimer();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    Log.d(tag, "start tracking touch");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    Log.d(tag, "stop tracking touch " + progress);
                    // seekbar 크기 통보
                    if (listener != null) {
                        listener.onTouch(progress);
                    }
                }
            });
        }
    }

    /**
     * 초기화
     * */
    public void init(Context context) {
        this.context = context;
        this.seekBarBackHeight = (int)context.getResources().getDimension(R.dimen.seekbar_vol_control_back_h_hy);
    }

    public final void hideDialog() {
        if (dialog != null) {
            Log.d(tag, " hide dialog");
            isShowing = false;
            cancelHideTimer();
            dialog.hide();
        }
    }

    /**
     * 이전단계로 볼륨 감소
     * */
    public final void decreaseVolume() {
        int curr;
        if (seekBar != null) {
            curr = seekBar.getProgress() - 1;
            // Example: progress 1 steps to 0, and if the saved PTT volume is also 0, the speaker
            // toggle is checked; a progress of 0 stays at 0.
            if (curr <= 0) {
                curr = 0;
                if (PTTSettings.getInstance(context).getPTTVolume() == 0) {
                    setSpeakerChecked(true);
                }
            }
            Log.d(tag, "seekbarDown() - curr: " + curr);
            seekBar.setProgress(curr);
        }
    }

    /**
     * 다음단계로 볼륨 증가
     * */
    public final void increaseVolume() {
        int curr;
        if (seekBar != null) {
            curr = seekBar.getProgress() + 1;
            // Clamps at the seek bar maximum, so a press at the maximum sets the same value again.
            if (curr >= seekBar.getMax()) {
                curr = seekBar.getMax();
            }
            Log.d(tag, "seekbarUp() - curr: " + curr);
            seekBar.setProgress(curr);
        }
    }

    /**
     * 자동 사라짐 타이머 (재)시작
     * */
    public final void startHideTimer() {
        cancelHideTimer();
        // Cancelling first keeps a single live timer; each tick logs the whole seconds left (3999
        // ms logs 3), and finishing releases the dialog.
        hideTimer = new CountDownTimer(autoHideMillis, tickIntervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                String str = " " + (int)(millisUntilFinished / 1000);
                Log.d(tag, str);
            }

            @Override
            public void onFinish() {
                releaseDialog();
                // releaseDialog has already cleared the field through cancelHideTimer; this keeps
                // it null either way.
                hideTimer = null;
            }
        };
        hideTimer.start();
    }

    /**
     * Unlike hideDialog, this also dismisses and drops the Dialog, so views and listeners are
     * rebuilt on the next show.
     */
    public void releaseDialog() {
        if (dialog != null) {
            hideDialog();

            dialog.dismiss();
            dialog = null;
        }
    }

    public final void setSpeakerChecked(boolean isChecked) {
        if (speakerToggle != null) {
            speakerToggle.setChecked(isChecked);
        }
    }

    /**
     * key event 처리
     * */
    public void onKeyDown(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!isShowing) {
                    showDialog();
                } else {
                    increaseVolume();
                }
                // Each volume-up press clears the speaker toggle, whether it showed the dialog or
                // raised the volume; volume-down leaves the toggle to decreaseVolume.
                setSpeakerChecked(false);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!isShowing) {
                    showDialog();
                } else {
                    decreaseVolume();
                }
                break;
        }
    }

    public void setVolumeControlDialogListener(OnVolumeControlDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // createDialog needs the context from init; setting the progress after the timer starts
        // also restarts the timer through the change listener.
        createDialog();
        int vol = PTTSettings.getInstance(context).getPTTVolume();
        boolean mute = PTTSettings.getInstance(context).getPTTMute();
        if (dialog != null) {
            Log.d(tag, "showDialog() - mute: " + mute + ", volume: " + vol);

            dialog.show();
            startHideTimer();
            isShowing = true;

            // Mute shows as a checked toggle and an empty bar without changing the saved volume.
            if (mute) {
                setSpeakerChecked(true);
                seekBar.setProgress(0);
            } else {
                setSpeakerChecked(false);
                seekBar.setProgress(vol);
            }
        }
    }
}
