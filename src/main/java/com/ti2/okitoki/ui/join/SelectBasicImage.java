/*
 * Lets the user pick one of six built-in profile images, save it as a JPEG file and return its
 * path to the calling activity. Tapping a thumbnail sets selectedIndex and calls applySelection,
 * which first shrinks every thumbnail back to its plain look and then enlarges and swaps the image
 * of the chosen one, recording its drawable in selectedImageResId. The confirm button posts
 * saveBasicImageAndFinish on the main-thread Handler. That method reads the shared selection state
 * at run time, writes the file, sets RESULT_OK with the path and finishes. The close controls
 * finish without setting a result, so the caller receives the default RESULT_CANCELED.
 */
package com.ti2.okitoki.ui.join;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectBasicImage extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SelectBasicImage.class.getSimpleName();

    public static String getLogTag() {
        return TAG;
    }

    private Context context;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main looper;
     * this includes the file write in saveBasicImageAndFinish.
     */
    private Handler handler;

    private ImageView actionBarLeftButton;
    private RelativeLayout actionBarLeftLayout;
    private TextView actionBarTitle;
    private ImageView actionBarRightCloseButton;
    private RelativeLayout actionBarRightLayout;

    private ImageView thumbnail01, thumbnail02, thumbnail03, thumbnail04, thumbnail05, thumbnail06;
    private Button confirmButton;
    /**
     * Holds 1 to 6 for the tapped thumbnail. It stays 0 until the first tap and is also used in
     * the saved file name.
     */
    private int selectedIndex;
    /**
     * Zero means nothing has been selected yet. saveBasicImageAndFinish checks this value and
     * ignores a confirm while it is still zero.
     */
    private int selectedImageResId = 0;

    private float density;
    DisplayMetrics displayMetrics;

    /**
     * Only logs focus changes. FocusUtil.initFocusable attaches it to each thumbnail, and the
     * listener does not change the selection.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean b) {
            Log.d(getLogTag(), "onFocusChange() - view: " + v + ", b: " + b);
        }
    };

    // DP를 픽셀로 변환하는 함수
    private int dpToPx(float dp) {
        // Truncates toward zero. With density 1.5, 92dp gives 138px and 120dp gives 180px. If
        // density is still 0, every size comes out as 0, which is why onCreate reads density
        // before it first calls resetThumbnailSizes.
        return (int) (dp * density);
    }

    /**
     * Derives the visual state from selectedIndex alone. Calling it again for the same index gives
     * the same result, and an index outside 1..6 only resets the thumbnails and leaves
     * selectedImageResId unchanged.
     */
    private void applySelection() {

        // 썸네일 크기 리셋
        resetThumbnailSizes();

        if(selectedIndex == 1){
            selectedImageResId = R.drawable.img_profile_thumnail_01;
            thumbnail01.setImageResource(R.drawable.img_profile_thumnail_01);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) thumbnail01.getLayoutParams();
            // The chosen thumbnail grows from 92dp to 120dp, for example from 184px to 240px at
            // density 2.0. setLayoutParams then triggers a relayout.
            params1.width = dpToPx(120);
            params1.height = dpToPx(120);
            thumbnail01.setLayoutParams(params1);
            // Raises the enlarged view above its siblings in the RelativeLayout so that it draws
            // on top where the larger size overlaps its neighbours.
            thumbnail01.bringToFront();
        } else if(selectedIndex == 2) {
            selectedImageResId = R.drawable.img_profile_thumnail_02;
            thumbnail02.setImageResource(R.drawable.img_profile_thumnail_02);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) thumbnail02.getLayoutParams();
            params2.width = dpToPx(120);
            params2.height = dpToPx(120);
            thumbnail02.setLayoutParams(params2);
            thumbnail02.bringToFront();
        } else if(selectedIndex == 3) {
            selectedImageResId = R.drawable.img_profile_thumnail_03;
            thumbnail03.setImageResource(R.drawable.img_profile_thumnail_03);
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) thumbnail03.getLayoutParams();
            params3.width = dpToPx(120);
            params3.height = dpToPx(120);
            thumbnail03.setLayoutParams(params3);
            thumbnail03.bringToFront();
        } else if(selectedIndex == 4) {
            selectedImageResId = R.drawable.img_profile_thumnail_04;
            thumbnail04.setImageResource(R.drawable.img_profile_thumnail_04);
            RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) thumbnail04.getLayoutParams();
            params4.width = dpToPx(120);
            params4.height = dpToPx(120);
            thumbnail04.setLayoutParams(params4);
            thumbnail04.bringToFront();
        } else if(selectedIndex == 5) {
            selectedImageResId = R.drawable.img_profile_thumnail_05;
            thumbnail05.setImageResource(R.drawable.img_profile_thumnail_05);
            RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) thumbnail05.getLayoutParams();
            params5.width = dpToPx(120);
            params5.height = dpToPx(120);
            thumbnail05.setLayoutParams(params5);
            thumbnail05.bringToFront();
        } else if(selectedIndex == 6) {
            selectedImageResId = R.drawable.img_profile_thumnail_06;
            thumbnail06.setImageResource(R.drawable.img_profile_thumnail_06);
            RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) thumbnail06.getLayoutParams();
            params6.width = dpToPx(120);
            params6.height = dpToPx(120);
            thumbnail06.setLayoutParams(params6);
            thumbnail06.bringToFront();
        }
    }

    // 모든 썸네일 기본 크기로 되돌리는 함수
    private void resetThumbnailSizes() {

        // The layout params are cast to RelativeLayout.LayoutParams, so each thumbnail must sit
        // directly inside a RelativeLayout in activity_select_basic_image.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) thumbnail01.getLayoutParams();

        thumbnail01.setImageResource(R.drawable.img_profile_thumnail_01_2);
        thumbnail02.setImageResource(R.drawable.img_profile_thumnail_02_2);
        thumbnail03.setImageResource(R.drawable.img_profile_thumnail_03_2);
        thumbnail04.setImageResource(R.drawable.img_profile_thumnail_04_2);
        thumbnail05.setImageResource(R.drawable.img_profile_thumnail_05_2);
        thumbnail06.setImageResource(R.drawable.img_profile_thumnail_06_2);

        params1.width = dpToPx(92);
        params1.height = dpToPx(92);
        thumbnail01.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) thumbnail02.getLayoutParams();
        params2.width = dpToPx(92);
        params2.height = dpToPx(92);
        thumbnail02.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) thumbnail03.getLayoutParams();
        params3.width = dpToPx(92);
        params3.height = dpToPx(92);
        thumbnail03.setLayoutParams(params3);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) thumbnail04.getLayoutParams();
        params4.width = dpToPx(92);
        params4.height = dpToPx(92);
        thumbnail04.setLayoutParams(params4);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) thumbnail05.getLayoutParams();
        params5.width = dpToPx(92);
        params5.height = dpToPx(92);
        thumbnail05.setLayoutParams(params5);
        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) thumbnail06.getLayoutParams();
        params6.width = dpToPx(92);
        params6.height = dpToPx(92);
        thumbnail06.setLayoutParams(params6);
    }

    /**
     * Runs after mill milliseconds on the main thread. The runnable reads selectedIndex and
     * selectedImageResId when it runs, so a tap that lands before then changes what gets saved.
     */
    private void saveBasicImageAndFinish(long mill) {
        handler.postDelayed(new Runnable() {
            public void run() {
                // When confirm is pressed before any thumbnail is tapped, this returns without
                // saving or finishing, and the screen stays open.
                if(selectedImageResId == 0) {return;}

                Bitmap bm = BitmapFactory.decodeResource(getResources(), selectedImageResId);

                File dir = new File(PTTConfig.DIR_IMAGE);
                String fileName = "basicImage_" +
                        selectedIndex;
                // Builds the name from the index, so thumbnail 3 becomes basicImage_3_.jpg inside
                // PTTConfig.DIR_IMAGE.
                String basicImagePath = dir.getAbsolutePath() + "/" + fileName + "_.jpg";
                // 디렉토리 안 만들어 져있으면 만들어 준다.
                if(!dir.isDirectory()){
                    dir.mkdirs();
                }
                // An existing file with this name is reused as it is. Each index always maps to
                // the same drawable, so a rewrite would produce the same image.
                File profileImage = new File(basicImagePath);
                if(!profileImage.exists()) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(profileImage);
                        // Quality 100 is the highest JPEG quality. The stream is flushed and
                        // closed before the returned flag is checked, so a failed compress still
                        // releases the file before the IOException path runs.
                        boolean written = bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                        fileOutputStream.flush();
                        fileOutputStream.close();
                        if (!written) {
                            throw new IOException("compress failed");
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Deletes any partly written file so that a later confirm does not find it
                        // and reuse it. The early return then leaves the activity open with no
                        // result set.
                        profileImage.delete();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        profileImage.delete();
                        return;
                    }
                }

                // 화면 체크 결과 intent 설정
                Intent intent = new Intent();
                // The caller reads the saved file's absolute path under the key result_thumb_main.
                intent.putExtra("result_thumb_main", basicImagePath); // 저장된 이미지 경로 전달
                setResult(RESULT_OK, intent);
                finish();
            }
        }, mill);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_basic_image);
        this.context = this;
        // Binds the Handler to this thread's looper. That is the main looper here, because
        // onCreate runs on the UI thread.
        this.handler = new Handler();

        actionBarLeftLayout = findViewById(R.id.action_bar_left_btn_layout);
        // The left action-bar layout is hidden, and no listener is attached to it here.
        actionBarLeftLayout.setVisibility(View.GONE);
        actionBarLeftButton = findViewById(R.id.action_bar_left_btn);
        actionBarLeftButton.setVisibility(View.GONE);
        actionBarRightLayout = findViewById(R.id.action_bar_right_btn_layout);
        actionBarRightLayout.setVisibility(View.VISIBLE);
        actionBarRightLayout.setOnClickListener(this);
        actionBarRightLayout.setFocusable(true);
        actionBarRightCloseButton = findViewById(R.id.action_bar_right_close_btn);
        actionBarRightCloseButton.setVisibility(View.VISIBLE);
        actionBarRightCloseButton.setOnClickListener(this);
        actionBarRightCloseButton.setFocusable(true);
        actionBarTitle = findViewById(R.id.action_bar_title);
        actionBarTitle.setText(context.getResources().getString(R.string.profile_basic_image_title));

        // Re-binds the fields to views in the same action bar. The listeners set above stay on the
        // views they were attached to.
        actionBarRightLayout = findViewById(R.id.action_bar_right_btn_layout);
        actionBarRightCloseButton = findViewById(R.id.action_bar_right_btn);
        actionBarRightCloseButton.setVisibility(View.GONE);

        thumbnail01 = findViewById(R.id.image01);
        thumbnail02 = findViewById(R.id.image02);
        thumbnail03 = findViewById(R.id.image03);
        thumbnail04 = findViewById(R.id.image04);
        thumbnail05 = findViewById(R.id.image05);
        thumbnail06 = findViewById(R.id.image06);
        thumbnail01.setOnClickListener(this);
        thumbnail02.setOnClickListener(this);
        thumbnail03.setOnClickListener(this);
        thumbnail04.setOnClickListener(this);
        thumbnail05.setOnClickListener(this);
        thumbnail06.setOnClickListener(this);
        FocusUtil.initFocusable(thumbnail01, focusChangeListener);
        FocusUtil.initFocusable(thumbnail02, focusChangeListener);
        FocusUtil.initFocusable(thumbnail03, focusChangeListener);
        FocusUtil.initFocusable(thumbnail04, focusChangeListener);
        FocusUtil.initFocusable(thumbnail05, focusChangeListener);
        FocusUtil.initFocusable(thumbnail06, focusChangeListener);
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.VISIBLE);

        // 시스템 DisplayMetrics에서 density 가져오기
        displayMetrics = Resources.getSystem().getDisplayMetrics();
        density = displayMetrics.density;

        // Sets the starting 92dp size and unselected images for all six thumbnails. It must run
        // after density is assigned, so that dpToPx does not multiply by 0.
        resetThumbnailSizes();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The close controls finish without setResult, while the left layout sets RESULT_CANCELED
        // explicitly. Either way the caller gets a cancel result.
        switch (id) {
            case R.id.action_bar_left_btn_layout:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.action_bar_right_close_btn:
            case R.id.action_bar_right_btn_layout:
                finish();
                break;
            case R.id.confirm_btn:
                // A 1 ms delay posts the save behind the work already queued, so it does not run
                // inside the click callback.
                saveBasicImageAndFinish(1);
                break;
            // Each thumbnail sets its own index before applySelection. Tapping the already chosen
            // one simply applies the same state again.
            case R.id.image01:
                selectedIndex = 1;
                applySelection();
                break;
            case R.id.image02:
                selectedIndex = 2;
                applySelection();
                break;
            case R.id.image03:
                selectedIndex = 3;
                applySelection();
                break;
            case R.id.image04:
                selectedIndex = 4;
                applySelection();
                break;
            case R.id.image05:
                selectedIndex = 5;
                applySelection();
                break;
            case R.id.image06:
                selectedIndex = 6;
                applySelection();
                break;
        }
    }
}
