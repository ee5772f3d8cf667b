/*
 * Engineer screen for building a vibration pattern from ten dropdowns and playing it once.
 * onCreate inflates the layout, gathers the ten spinners into onOffSpinner in index order, fills
 * each with the VibratorLength values as decimal strings and selects the first entry. A tap on
 * bt_play reaches playPattern. playPattern turns each spinner's selected text into one long of the
 * pattern and hands the array to the system Vibrator. onOffSpinner is null until onCreate has run,
 * so playPattern depends on it.
 */
package com.ti2.okitoki.ui.engineer;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class VibratorPatternActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = VibratorPatternActivity.class.getSimpleName();
    
    /**
     * Millisecond choices offered by every spinner: steps of 10 up to 100, then 100 up to 1000,
     * then 500 up to 5000.
     */
    public static int VibratorLength [] = {
        0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100,
        200, 300, 400, 500, 600, 700, 800, 900, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000 
    };
    
    public Button playButton;
    /**
     * Spinner i supplies entry i of the pattern, so the pattern always has as many entries as this
     * array has spinners.
     */
    public Spinner [] onOffSpinner = null;
    
    public final void playPattern() {
        long [] vibPattern = new long [onOffSpinner.length];
        
        for (int i = 0; i < onOffSpinner.length; i++) {
            // The adapter holds only strings built from VibratorLength, so the cast and parse get
            // a whole number, such as "200" becoming 200L.
            vibPattern[i] = Long.parseLong((String) onOffSpinner[i].getSelectedItem());
        }
        
        Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Android reads the array as wait, on, off, on and so on, so a choice of 0, 200, 100 waits
        // 0 ms, vibrates 200 ms and then pauses 100 ms; repeat index -1 plays it once.
        vb.vibrate(vibPattern, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_play:
                playPattern();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG, "onCreate()");
        
        setContentView(R.layout.engineer_vibrator_pattern);
        
        playButton = (Button) findViewById(R.id.bt_play);
        playButton.setOnClickListener(this);
        
        // Ten slots, matched by the ten sp_vib_onoff ids below; playPattern sizes its array from
        // this length.
        onOffSpinner = new Spinner[10];
        onOffSpinner[0] = (Spinner) findViewById(R.id.sp_vib_onoff_0);
        onOffSpinner[1] = (Spinner) findViewById(R.id.sp_vib_onoff_1);
        onOffSpinner[2] = (Spinner) findViewById(R.id.sp_vib_onoff_2);
        onOffSpinner[3] = (Spinner) findViewById(R.id.sp_vib_onoff_3);
        onOffSpinner[4] = (Spinner) findViewById(R.id.sp_vib_onoff_4);
        onOffSpinner[5] = (Spinner) findViewById(R.id.sp_vib_onoff_5);
        onOffSpinner[6] = (Spinner) findViewById(R.id.sp_vib_onoff_6);
        onOffSpinner[7] = (Spinner) findViewById(R.id.sp_vib_onoff_7);
        onOffSpinner[8] = (Spinner) findViewById(R.id.sp_vib_onoff_8);
        onOffSpinner[9] = (Spinner) findViewById(R.id.sp_vib_onoff_9);
        
        List<String> lengthList = new ArrayList<String>();
        // failedToShowToast only holds the current length before it is turned into text.
        int failedToShowToast = 0;
        for (int i = 0, s = VibratorLength.length; i < s; i++) {
            failedToShowToast = VibratorLength[i];
            lengthList.add(failedToShowToast + "");
        }
        
        // All ten spinners share this one adapter and its list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lengthList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        for (int i = 0; i < onOffSpinner.length; i++) {
            onOffSpinner[i].setAdapter(dataAdapter);
            // Entry 0 is "0", so a freshly opened screen plays a pattern of all zeros, which gives
            // no vibration.
            onOffSpinner[i].setSelection(0);
        }
    }

}
