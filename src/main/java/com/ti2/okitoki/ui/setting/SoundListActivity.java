/*
 * Lets the user pick the sound for one of three push-to-talk effects (start, finish or received),
 * chosen by the int extra "sound_effect_sound" compared with RadioEffectAlarmSetting's constants.
 * onCreate sets the action-bar title and fills the list from the matching string array, and
 * onResume reads the saved choice from PTTOptions into selectedPosition. Tapping a row previews
 * its sound through one reused MediaPlayer, saves the index to PTTOptions and redraws the list so
 * the radio marks follow selectedPosition; onDestroy releases the player.
 */
package com.ti2.okitoki.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.io.IOException;

public class SoundListActivity extends BaseActivity {

    public static final String TAG = SoundListActivity.class.getSimpleName();

    public Context context;
    /**
     * Picks the string array, title and PTTOptions getter and setter in every switch here. A value
     * matching no case keeps the start-sound names, sets no title text and saves nothing on click.
     */
    public int soundType;

    public ListView listView;
    public ArrayAdapter<String> adapter;
    /**
     * Created by the first preview and reused by later ones; null again after stopSound2.
     */
    public MediaPlayer mediaPlayer;

    public RelativeLayout leftBtnLayout;
    public ImageView leftBtn;
    public TextView titleView;
    public RelativeLayout rightBtnLayout;
    public ImageView rightBtn;

    /**
     * Index drawn with the selected radio image; shared by onResume, the row click handler and
     * getView.
     */
    public int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notice);
        this.context = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the bundle is null and getInt throws NullPointerException, so this
        // activity must be started with the extra.
        soundType = bundle.getInt("sound_effect_sound");
        initActionBar();
        initList();
    }

    @Override
    public void onDestroy() {
        // Freeing the player here stops any preview still playing when the screen closes.
        stopSound2();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows are bound during layout, which follows onResume, so the first draw already marks
        // the saved position.
        switch (soundType) {
            case RadioEffectAlarmSetting.RADIO_EFFECT_SOUND_VALUE:
                selectedPosition = PTTOptions.getInstance(this).getRadioSoundPosition();
                break;
            case RadioEffectAlarmSetting.RADIO_EFFECT_FINISH_SOUND_VALUE:
                selectedPosition = PTTOptions.getInstance(this).getRadioFinishSoundPosition();
                break;
            case RadioEffectAlarmSetting.RADIO_EFFECT_RECEIVED_SOUND_VALUE:
                selectedPosition = PTTOptions.getInstance(this).getRadioReceivedSoundPosition();
                break;
        }
    }

    /**
     * getView reuses a recycled row and its ViewHolder from the tag, and rebinds the click
     * listener on each call so that the captured position matches the row now shown.
     */
    public class SoundAdapter extends ArrayAdapter<String> {

        public Context context;
        public int layoutRes;
        public String[] items;

        public SoundAdapter(Context context, int layoutRes, String[] items) {
            super(context, layoutRes, items);
            this.context = context;
            this.layoutRes = layoutRes;
            this.items = items;
        }

        /**
         * Holder of the row being bound; it is only read within the same getView call.
         */
        public ViewHolder holder = null;

        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater li = LayoutInflater.from(context);
                v = li.inflate(layoutRes, null);

                holder = new ViewHolder();
                holder.label = (TextView) v.findViewById(R.id.list_item_textview);
                holder.radioButton = v.findViewById(R.id.list_item_radiobutton);

                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    Log.d(TAG, "getView/onFocusChange() - view: " + v.hashCode() + ", b: " + b);
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "onClick() - position: " + selectedPosition + " --> " + position);
                    // selectedPosition is updated before notifyDataSetChanged so that the redraw
                    // moves the selected image to this row. The same index goes into the PTTDefine
                    // sound arrays; an array shorter than the name list throws
                    // ArrayIndexOutOfBoundsException.
                    selectedPosition = position;

                    switch (soundType) {
                        case RadioEffectAlarmSetting.RADIO_EFFECT_SOUND_VALUE:
                            playSound2(PTTDefine.SOUND_TALK_START[position]);
                            PTTOptions.getInstance(context).setRadioSoundPosition(position);
                            break;
                        case RadioEffectAlarmSetting.RADIO_EFFECT_FINISH_SOUND_VALUE:
                            playSound2(PTTDefine.SOUND_TALK_STOP_NEW[position]);
                            PTTOptions.getInstance(context).setRadioFinishSoundPosition(position);
                            break;
                        case RadioEffectAlarmSetting.RADIO_EFFECT_RECEIVED_SOUND_VALUE:
                            playSound2(PTTDefine.SOUND_TALK_START[position]);
                            PTTOptions.getInstance(context).setRadioReceivedSoundPosition(position);
                            break;
                    }

                    adapter.notifyDataSetChanged();
                }
            });

            // Both radio states are set on every bind, because a recycled row may still show the
            // selected image from its previous position.
            holder.label.setText(items[position]);
            if (position == selectedPosition) {
                holder.radioButton.setBackgroundResource(R.drawable.radio_btn_s);
            } else {
                holder.radioButton.setBackgroundResource(R.drawable.radio_btn_n);
            }

            return v;
        }

        public class ViewHolder {
            public TextView label;
            public View radioButton;
        }
    }

    public final void initList() {
        listView = (ListView) findViewById(R.id.notice_list_view);

        // Start-sound names are the default, kept when soundType matches no case.
        String[] strings = getResources().getStringArray(R.array.ptt_start_sound);
        switch (soundType) {
            case RadioEffectAlarmSetting.RADIO_EFFECT_SOUND_VALUE:
                strings = getResources().getStringArray(R.array.ptt_start_sound);
                break;
            case RadioEffectAlarmSetting.RADIO_EFFECT_FINISH_SOUND_VALUE:
                strings = getResources().getStringArray(R.array.ptt_end_sound);
                break;
            case RadioEffectAlarmSetting.RADIO_EFFECT_RECEIVED_SOUND_VALUE:
                strings = getResources().getStringArray(R.array.ptt_received_sound);
                break;
        }
        adapter = new SoundAdapter(context, R.layout.sound_radiobutton_list_item, strings);

        // Lets focus land on the rows themselves, where getView attaches its focus and click
        // listeners.
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
    }

    public final void initActionBar() {
        leftBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        leftBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        leftBtnLayout.setFocusable(true);
        leftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);
        leftBtn.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.action_bar_title);
        switch (soundType) {
            case RadioEffectAlarmSetting.RADIO_EFFECT_SOUND_VALUE:
                titleView.setText(context.getResources().getString(R.string.radio_start_sound_effect));
                break;
            case RadioEffectAlarmSetting.RADIO_EFFECT_FINISH_SOUND_VALUE:
                titleView.setText(context.getResources().getString(R.string.radio_end_sound_effect));
                break;
            case RadioEffectAlarmSetting.RADIO_EFFECT_RECEIVED_SOUND_VALUE:
                titleView.setText(context.getResources().getString(R.string.radio_received_sound_effect));
                break;
        }

        rightBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);

        rightBtn = (ImageView) findViewById(R.id.action_bar_right_btn);
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * Plays one raw resource. An existing player is stopped and reset to the idle state that
     * setDataSource requires; otherwise a new one is created. The descriptor's offset and length
     * pick the sound out of the packaged resources, and it is closed once setDataSource has it.
     * prepare() blocks until ready; on IllegalStateException or IOException the stack trace is
     * printed and nothing plays.
     */
    public final void playSound2(int resId) {
        ALog.debug(this,"playSound() soundId=[%d]", resId);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }

        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases rather than resets and clears the field, so a later playSound2 builds a fresh
     * player.
     */
    public final void stopSound2() {
        ALog.debug(this,"stopSound()");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
