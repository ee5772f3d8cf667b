/*
 * Mirrors call audio, mute and camera state onto the video call menu buttons by toggling their
 * selected state. The constructor finds the button views inside the area's root.
 * setOnClickListener sends taps from the speaker, mute, Bluetooth and video-toggle controls to one
 * shared listener. The update methods read state from HeadsetManager, the call's VoIP wrapper or
 * the caller's flag, and each takes a string f that only labels its log line.
 */
package com.ti2.okitoki.ui.runtime.include;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

public class VideoCallMenuArea extends BaseArea {

    public static final String TAG = VideoCallMenuArea.class.getSimpleName();

    public View iv_btn_call_speaker;
    public View iv_btn_call_mute;
    public View iv_btn_cam_rotate;
    public View iv_btn_call_bluetooth;
    public View iv_btn_cam_on;
    public View iv_btn_cam_off;
    public View ll_call_menu_videotoggle;

    public VideoCallMenuArea(Context context, ViewGroup root) {
        super(context, root);

        iv_btn_call_speaker = (ImageView) findViewById(R.id.iv_btn_call_speaker);
        iv_btn_call_mute = (ImageView) findViewById(R.id.iv_btn_call_mute);
        iv_btn_cam_rotate = (ImageView) findViewById(R.id.iv_btn_cam_rotate);

        iv_btn_call_bluetooth = (ImageView) findViewById(R.id.iv_btn_call_bluetooth);
        iv_btn_cam_on = (ImageView) findViewById(R.id.iv_btn_cam_on);
        iv_btn_cam_off = (ImageView) findViewById(R.id.iv_btn_cam_off);
    }

    /**
     * Only these four controls receive the listener; the camera rotate, on and off views are not
     * wired here.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        setOnClickListener(iv_btn_call_speaker, l);
        setOnClickListener(iv_btn_call_mute, l);
        setOnClickListener(iv_btn_call_bluetooth, l);
        setOnClickListener(ll_call_menu_videotoggle, l);

    }

    /**
     * Resets only the speaker button to unselected and leaves the Bluetooth button as it is.
     */
    public void initAudioState(String f) {
        Log.d(TAG, "[" + f + "] initAudioState()");
        setSelected(iv_btn_call_speaker, false);
    }


    /**
     * Bluetooth wins over speakerphone: when both report on, only the Bluetooth button is
     * selected, and when neither is on both are cleared, so at most one of the two ends up
     * selected.
     */
    public void updateAudioState(String f) {
        Log.d(TAG, "[" + f + "] updateAudioState()");
        boolean isSpeakerOn = isSelected(iv_btn_call_speaker);

        if(HeadsetManager.getInstance().isBluetoothOn()){
            setSelected(iv_btn_call_bluetooth, true);
            setSelected(iv_btn_call_speaker, false);
        }else if(HeadsetManager.getInstance().isSpeakerphoneOn()) {
            setSelected(iv_btn_call_bluetooth, false);
            setSelected(iv_btn_call_speaker, true);
        }else {
            setSelected(iv_btn_call_bluetooth, false);
            setSelected(iv_btn_call_speaker, false);
        }
    }

    /**
     * The on and off camera views always get opposite selected states.
     */
    public void updateCamState(boolean isOn, String f){
        Log.d(TAG, "updateCamState - " + f);

        if(isOn) {
            setSelected(iv_btn_cam_on, true);
            setSelected(iv_btn_cam_off, false);
        }else {
            setSelected(iv_btn_cam_on, false);
            setSelected(iv_btn_cam_off, true);
        }
    }
    public void updateMuteState(Call call, String f){
        Log.d(TAG, "[" + f + "] updateMuteState()");

        // The mute button is selected when the call's audio input is not active, so selected means
        // muted.
        boolean isMuteOn = call.getVoipWrapper().isAudioInputActive();

        setSelected(iv_btn_call_mute, !isMuteOn);

    }


}
