package com.ti2.okitoki.ui.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

/**
 * Default profile image picker of the join screen (JoinProfileActivity, REQ_THUMB_SETTING). It
 * takes the current choice in the int extras "result_thumb_main" (image number 1 to 6) and
 * "result_thumb_back" (background number), and on confirm returns RESULT_OK with the chosen image
 * number in "result_thumb_main" and the background number unchanged in "result_thumb_back".
 * Unlike SelectBasicImage, which returns a saved file path, this returns the number that
 * Utils.drawableThumb draws. Close returns RESULT_CANCELED.
 */
public class ProfileThumbSetting extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ProfileThumbSetting.class.getSimpleName();

    public static final String EXTRA_THUMB_MAIN = "result_thumb_main";
    public static final String EXTRA_THUMB_BACK = "result_thumb_back";

    /**
     * Selected and unselected drawables of image 1 to 6, in the order of the views.
     */
    public static final int[] SELECTED_IMAGES = {
            R.drawable.img_profile_thumnail_01, R.drawable.img_profile_thumnail_02,
            R.drawable.img_profile_thumnail_03, R.drawable.img_profile_thumnail_04,
            R.drawable.img_profile_thumnail_05, R.drawable.img_profile_thumnail_06};
    public static final int[] UNSELECTED_IMAGES = {
            R.drawable.img_profile_thumnail_01_2, R.drawable.img_profile_thumnail_02_2,
            R.drawable.img_profile_thumnail_03_2, R.drawable.img_profile_thumnail_04_2,
            R.drawable.img_profile_thumnail_05_2, R.drawable.img_profile_thumnail_06_2};

    public Context context;
    public ImageView[] thumbnails = new ImageView[6];
    public Button confirmButton;

    /**
     * 1 to 6; 0 while nothing is chosen.
     */
    public int selectedNum = 0;
    public int backNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_basic_image);
        context = this;

        findViewById(R.id.action_bar_left_btn_layout).setVisibility(View.GONE);
        findViewById(R.id.action_bar_right_btn).setVisibility(View.GONE);
        View closeLayout = findViewById(R.id.action_bar_right_btn_layout);
        closeLayout.setVisibility(View.VISIBLE);
        closeLayout.setOnClickListener(this);
        View closeButton = findViewById(R.id.action_bar_right_close_btn);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.action_bar_title)).setText(R.string.profile_basic_image_title);

        thumbnails[0] = (ImageView) findViewById(R.id.image01);
        thumbnails[1] = (ImageView) findViewById(R.id.image02);
        thumbnails[2] = (ImageView) findViewById(R.id.image03);
        thumbnails[3] = (ImageView) findViewById(R.id.image04);
        thumbnails[4] = (ImageView) findViewById(R.id.image05);
        thumbnails[5] = (ImageView) findViewById(R.id.image06);
        for (ImageView thumbnail : thumbnails) {
            thumbnail.setOnClickListener(this);
            thumbnail.setFocusable(true);
        }

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);

        Intent intent = getIntent();
        selectedNum = intent.getIntExtra(EXTRA_THUMB_MAIN, 0);
        backNum = intent.getIntExtra(EXTRA_THUMB_BACK, 1);
        Log.d(TAG, "onCreate() - main: " + selectedNum + ", back: " + backNum);

        applySelection();
    }

    /**
     * Draws the chosen image in its selected form and the others unselected.
     */
    public final void applySelection() {
        for (int i = 0; i < thumbnails.length; i++) {
            boolean selected = (i + 1) == selectedNum;
            thumbnails[i].setImageResource(selected ? SELECTED_IMAGES[i] : UNSELECTED_IMAGES[i]);
            thumbnails[i].setSelected(selected);
        }
        confirmButton.setEnabled(selectedNum >= 1 && selectedNum <= thumbnails.length);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_bar_right_btn_layout || id == R.id.action_bar_right_close_btn) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (id == R.id.confirm_btn) {
            if (selectedNum < 1 || selectedNum > thumbnails.length) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_THUMB_MAIN, selectedNum);
            intent.putExtra(EXTRA_THUMB_BACK, backNum);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        for (int i = 0; i < thumbnails.length; i++) {
            if (thumbnails[i] == v) {
                selectedNum = i + 1;
                applySelection();
                return;
            }
        }
    }
}
