/*
 * Android screen that shows the user's profile, lets them choose a new picture, and sends the name
 * and picture to the server through ProvisionManager. onCreate reads the mode from the intent,
 * then initViews fetches the server profile to fill the views and also caches it in PTTSettings.
 * The picture pickers (built-in image, gallery, camera with crop) all return through
 * onActivityResult, which writes the full-size and thumbnail files into orgOutFile and thumOutFile
 * and sets hasNewImage. The confirm button later reads those fields. In join mode, confirm sends a
 * join request followed by an edit request. In every other mode it sends only the edit request,
 * and every response updates PTTSettings before the screen finishes.
 */
package com.ti2.okitoki.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CommonScenario;
import com.ti2.okitoki.common.ImageUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.scs.json.JSScsErrorRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileEditRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileRes;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.join.SelectBasicImage;
import com.ti2.okitoki.ui.popup.CommonPopupWindow;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.okitoki.ui.popup.MsgPopupWindow;
import com.ti2.okitoki.ui.widget.CircleImageView;
import com.ti2.realtalk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

public class ProfileSettingMainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ProfileSettingMainActivity.class.getSimpleName();
    private Context context = null;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity. It is only
     * passed on to CommonScenario.handleServerError.
     */
    private Handler handler = new Handler();

    private PTTSettings settings = null;


    private RelativeLayout actionBarLeftLayout = null;
    private ImageView actionBarLeftButton = null;
    private TextView actionBarTitle = null;
    private RelativeLayout actionBarRightLayout = null;
    private ImageView actionBarRightCloseButton = null;
    private LinearLayout myPositionWrapper = null;
    private LinearLayout languageWrapper = null;
    private LinearLayout departmentWrapper = null;
    private LinearLayout phoneNumberWrapper = null;
    private LinearLayout callNumberWrapper = null;
    private TextView nameView = null;
    private TextView phoneView = null;
    private TextView callNumberView = null;
    private TextView departmentNameView = null;
    private TextView positionView = null;
    private TextView languageView = null;
    private Button confirmButton = null;

    private Dialog imageSelectDialog = null;
    private TextView popupTitleView = null;
    private TextView firstSectionView = null;
    private TextView secondSectionView = null;
    private TextView thirdSectionView = null;
    private TextView exitSectionView = null;
    private CircleImageView profileImageView = null;
    private ImageButton profileSelectButton = null;

    private View rootView = null;
    private BSSManager bssManager = null;
    private ProvisionManager provisionManager = null;
    private int errorMessageRes = 0;

    /**
     * Stays -1 until onCreate reads KEY_PROFILE_MODE, which defaults to TYPE_JOIN. confirmProfile
     * does nothing for a value that matches none of the TYPE_ constants.
     */
    private int profileMode = -1;
    public static final String KEY_PROFILE_MODE = "key_profile_mode";
    public static final String KEY_POPUP_FLAG = "key_popup_flag";
    private boolean popupFlag = false;
    private int defaultMode = 1;

    /**
     * Values sent under KEY_PROFILE_MODE. confirmProfile sends TYPE_JOIN to the join flow and the
     * other three to the edit flow. Only TYPE_EDIT also loads the stored picture in initViews.
     */
    public static final int TYPE_JOIN = 1001;
    public static final int TYPE_EDIT = 1002;
    public static final int TYPE_REINSTALL = 1003;
    public static final int TYPE_CALLSIGN = 1004;

    /**
     * Name to send with the edit request, read again inside its response callback. It is null when
     * the typed name equals the stored local name, so an unchanged name is not sent and not saved.
     */
    private String nickName;
    /**
     * Uses the same codes as the picType sent to the server: 1 means uploaded photo files, and 2
     * means a built-in image chosen by defaultPicNum.
     */
    private int profilePicType = 2;
    /**
     * Built-in image number sent as defaultImgNum. In edit mode it is copied from settings, and it
     * falls back to 1 when the stored picture type is unknown.
     */
    private int defaultPicNum = 1;

    /**
     * A File, not a Uri. It is the temp file the camera and crop steps write into, or the path
     * handed back by the built-in image selector. It must keep its value between
     * startActivityForResult and onActivityResult.
     */
    private File mImageCaptureUri = null;
    /**
     * Full-size and thumbnail files uploaded on confirm. Both confirm flows use them only if they
     * exist and are longer than zero bytes.
     */
    private File orgOutFile = null;
    private File thumOutFile = null;

    private String profilePhotoUrl = "";
    private String profilePhotoThumUrl = "";

    private Bitmap profileBitmap = null;
    private Bitmap testBitmap = null;

    /**
     * Set once a picture has been produced. In the edit flow it decides whether any files, picType
     * or defaultImgNum are sent at all.
     */
    private boolean hasNewImage = false;

    private InputFilter noSpaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // reject any input that contains a space character
            for (int index = start; index < end; index++) {
                if (Character.isSpaceChar(source.charAt(index))) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        Log.d(TAG, "requestCode - " + requestCode + ", resultCode - " + resultCode + ", data - " + data);

        // A cancelled or failed step returns here, so any picture chosen earlier, along with its
        // files and flag, is kept.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case PTTConfig.REQUEST_PICK_FROM_ALBUM:
                if (data == null) {
                    Utils.showToast(context, R.string.toast_image_not_supported);
                    return;
                }

                // Turns the content URI from the gallery into a file. A null result means the pick
                // cannot be used, and the user gets the unsupported-image toast.
                File f = ImageUtil.getImageFile(context, data.getData());

                if (null == f) {
                    Utils.showToast(context, R.string.toast_image_not_supported);
                    return;
                }

                // The crop writes into a fresh temp file rather than back into the file picked
                // from the gallery.
                mImageCaptureUri = ImageUtil.createTempFile();

                AppUtils.goToPickFromCrop(this, f, mImageCaptureUri);

                break;

            case PTTConfig.REQUEST_PICK_FROM_CROP:
                saveCapturedImage();
                break;

            case PTTConfig.REQUEST_PICK_FROM_CAMERA:
                // The camera has already written into the mImageCaptureUri set in onClick, so that
                // same file is both the crop input and the crop output.
                AppUtils.goToPickFromCrop(this, mImageCaptureUri, mImageCaptureUri);
                break;
            case PTTConfig.REQUEST_CODE_THUMB:
                // The selector returns a file path in the result_thumb_main extra. Without that
                // extra there is nothing to show, so the unsupported-image toast is used.
                if (data == null || data.getStringExtra("result_thumb_main") == null) {
                    Utils.showToast(context, R.string.toast_image_not_supported);
                    return;
                }
                // The flag is set before applyPickedImage runs, so it stays true even if decoding
                // there throws. Confirm still sends only files that exist and are not empty.
                hasNewImage=true;
                mImageCaptureUri = new File(data.getStringExtra("result_thumb_main"));

                applyPickedImage();
                break;
        }
    }

    /**
     * Uses the selected file itself as the original. It writes a thumbnail next to it, decoded
     * with inSampleSize 4, so an 800x800 image gives about a 200x200 thumbnail. The full-size
     * decode is what appears in the preview.
     */
    private void applyPickedImage() {


        try {
            Bitmap bitmap = BitmapFactory.decodeFile(mImageCaptureUri.getAbsolutePath());


            profileImageView.setImageBitmap(bitmap);


            /** original 파일 저장*/
            orgOutFile = mImageCaptureUri;


            //원본 파일의 thum nail을 생성
            BitmapFactory.Options thumnail_option = new BitmapFactory.Options();
            thumnail_option.inSampleSize = 4;
            Bitmap thumnailbitmap = BitmapFactory.decodeFile(mImageCaptureUri.getAbsolutePath(), thumnail_option);

            // The thumbnail name replaces "_.jpg" with "_thum.jpg". If the path has no "_.jpg",
            // replace changes nothing, so thumOutFile points at the original. That file already
            // exists, so no thumbnail is written and the original is also used as the thumbnail.
            thumOutFile = new File(mImageCaptureUri.getAbsolutePath().replace("_.jpg", "_thum.jpg"));

            // A thumbnail that already exists is reused without being rewritten.
            if (!thumOutFile.exists()) {
                FileOutputStream fos = new FileOutputStream(thumOutFile.getAbsoluteFile());

                thumnailbitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                fos.close();
            }


            hasNewImage=true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a crop. It writes the cropped image to a timestamped JPEG at quality 80 in
     * DIR_IMAGE, with its width capped at 1440, and then writes a thumbnail at quality 80. The
     * preview shows the thumbnail, not the full image.
     */
    private void saveCapturedImage() {
        try {
            Log.d(TAG, "# new File(mImageCaptureUri.getPath()).length() : " + mImageCaptureUri.length());
            Bitmap bitmap = BitmapFactory.decodeFile(mImageCaptureUri.getAbsolutePath());

            Log.d(TAG, "# Bitmap1. getWidth : " + bitmap.getWidth());
            Log.d(TAG, "# Bitmap1. getHeight : " + bitmap.getHeight());
            // Only the width is checked. A wider image is scaled to 1440 pixels wide with its aspect
            // ratio kept, so a 2880x1620 capture becomes 1440x810.
            if (bitmap.getWidth() > 1440) {
                bitmap = bitmap.createScaledBitmap(bitmap, 1440,
                        Math.max(1, bitmap.getHeight() * 1440 / bitmap.getWidth()), true);
            }

            /** original 파일 저장*/
            orgOutFile = new File(PTTConfig.DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg");

            Log.d(TAG, "# orgOutFile.getAbsolutePath() : " + orgOutFile.getAbsolutePath());
            FileOutputStream oos = new FileOutputStream(orgOutFile.getAbsoluteFile());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, oos);
            Log.d(TAG, "# orgOutFile.length()2 : " + orgOutFile.length());

            oos.close();

            //원본 파일의 thum nail을 생성
            BitmapFactory.Options thumnail_option = new BitmapFactory.Options();
            thumnail_option.inSampleSize = 4;

            // The thumbnail is decoded from the crop output, not from the scaled bitmap. A
            // 2000x2000 crop is saved as 1440x1440 with a thumbnail of about 500x500.
            Bitmap thumnailbitmap = BitmapFactory.decodeFile(mImageCaptureUri.getAbsolutePath(), thumnail_option);

            Log.d(TAG, "# Bitmap2. getWidth : " + thumnailbitmap.getWidth());
            Log.d(TAG, "# Bitmap2. getHeight : " + thumnailbitmap.getHeight());

            thumOutFile = new File(PTTConfig.DIR_IMAGE + "/" + System.currentTimeMillis() + "_thum.jpg");
            Log.d(TAG, "# thumOutFile.getAbsolutePath() : " + thumOutFile.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(thumOutFile.getAbsoluteFile());

            thumnailbitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            Log.d(TAG, "# thumOutFile.length()2 : " + thumOutFile.length());


            profileImageView.setImageBitmap(thumnailbitmap);

            hasNewImage=true;

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Join flow. Any nonzero result from Utils.checkCondition is treated as no network, and an
     * empty name is rejected with a toast. picType is 1 only when both picture files exist and are
     * non-empty, and otherwise it is 2, sent with defaultPicNum. A successful join chains into
     * saveProfileAfterJoin with the same values. The return value is always 0 and nobody reads it.
     */
    private int goToMainActivity() {
        Log.d(TAG, "goToMainActivity()");

        if (Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return 0;
        }

        final String nickName = nameView.getText().toString();
        if(TextUtils.isEmpty(nickName)){
            PopupManager.getInstance(context).showToast(R.string.toast_invalid_nickname);
            return 0;
        }
        int picType;
        File iFile = null, tFile = null;

        if (orgOutFile != null && orgOutFile.exists() && orgOutFile.length() > 0) {
            iFile = orgOutFile;
        }
        if (thumOutFile != null && thumOutFile.exists() && thumOutFile.length() > 0) {
            tFile = thumOutFile;
        }

        if (iFile != null && tFile != null) {
            picType = 1;
        } else {
            picType = 2;
        }
        int defaultImgNum = defaultPicNum;

        // Final copies so the anonymous listener can hand the chosen files on to the second
        // request.
        final File tmp_tFile = tFile;
        final File tmp_iFile = iFile;

        // The key message is always sent empty from this screen.
        final String key = "";

        // The hideLoading calls on the error paths below pass this same tag string.
        showLoading(true, "JoinProfileActivity/requestJoin()");
        provisionManager.join(picType, nickName, key, defaultImgNum, tFile, iFile, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpSequence) {
                int httpCode = httpSequence.getCode();

                Log.d(TAG, "smsCodeReq(), httpSequence: " + httpSequence);

                // The response can arrive after the activity is gone, so the callback stops before
                // touching any views.
                if (isDESTROYED()) return;

                // isEOK false means the request did not finish normally. The reason goes to
                // showErrorPopup, whose button closes the screen.
                if (!httpSequence.isEOK()) {
                    hideLoading("JoinProfileActivity/requestJoin()");
                    showErrorPopup(PTTUtil.reason2String(httpSequence.getHttpReason()));
                    return;
                }

                if (httpCode == HttpURLConnection.HTTP_OK) {
                    saveProfileAfterJoin(picType, nickName, key, defaultImgNum, tmp_tFile, tmp_iFile);
                } else if (httpCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    hideLoading("JoinProfileActivity/requestJoin()");
                    // On a 400 the body is read as a JSScsErrorRes. A duplicate name opens a
                    // message popup, a forbidden word gives a toast, and any other code goes to
                    // handleHttpError.
                    JSScsErrorRes jsBssErrorRes = (JSScsErrorRes)httpSequence.getObject();

                    if (jsBssErrorRes.getErrCode() == PTTConfig.ERR_NICKNAME_OVERLAP) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMsgPopup(R.string.profile_edit_duplicated);
                            }
                        });
                    } else if (((JSScsErrorRes)httpSequence.getObject()).getErrCode() == PTTConfig.ERR_NICKNAME_FORBIDDEN
                            || ((JSScsErrorRes)httpSequence.getObject()).getErrCode() == PTTConfig.ERR_STATUS_FORBIDDEN) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(context, R.string.profile_forbidden_word);
                            }
                        });

                    } else {
                        handleHttpError(httpSequence.getCode(), jsBssErrorRes);
                    }
                } else {
                    hideLoading("JoinProfileActivity/requestJoin()");
                    handleHttpError(httpCode, null);
                }
            }
        });
        return 0;
    }

    /**
     * Second step of joining. It sends the picture type, key, default image number and files, with
     * the name passed as null. On 200 it saves every value to PTTSettings and marks the join as
     * completed. The temp images are deleted before the destroyed check, so they are removed on
     * every response.
     */
    private int saveProfileAfterJoin(final int mTmpPicType, final String mTmpName, final String mTmpKeyMsg,
                                     final int mTmpDefaultImgNum, final File mTmpThumbFile, final File mTmpImageFile) {

        provisionManager.editProfile(mTmpPicType, null, mTmpKeyMsg, mTmpDefaultImgNum, mTmpThumbFile, mTmpImageFile, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpSequence) {
                int httpCode = httpSequence.getCode();

                Log.d(TAG, "smsCodeReq(), httpSequence: " + httpSequence);

                ImageUtil.deleteTemporaryImageFile();

                if (isDESTROYED()) return;
                if (!httpSequence.isEOK()) {
                    hideLoading("JoinProfileActivity/requestJoin()");
                    showErrorPopup(PTTUtil.reason2String(httpSequence.getHttpReason()));
                    return;
                }

                if (httpCode == HttpURLConnection.HTTP_OK) {

                    settings.setPicType(mTmpPicType);
                    settings.setNickName(mTmpName);
                    settings.setLocalName(mTmpName);
                    settings.setKeyMessage(mTmpKeyMsg);
                    settings.setDefaultImageNum(mTmpDefaultImgNum);
                    // Both photo URLs are cleared first. A response without URLs then leaves no
                    // URL from an earlier profile behind, and only non-empty URLs from the
                    // response are stored.
                    settings.setProfilePhoto(null);
                    settings.setProfilePhotoThum(null);
                    // The body is cast to JSScsProfileEditRes and held as JSScsProfileRes. That
                    // assignment only compiles because the edit response type can be used as the
                    // profile type.
                    JSScsProfileRes jsScsProfileEditRes = (JSScsProfileEditRes) httpSequence.getObject();
                    if (jsScsProfileEditRes != null) {
                        String url = jsScsProfileEditRes.getImageUrl();
                        String thumUrl = jsScsProfileEditRes.getThumbUrl();
                        if (!TextUtils.isEmpty(url)) {
                            settings.setProfilePhoto(url);
                        }

                        if (!TextUtils.isEmpty(thumUrl)) {
                            settings.setProfilePhotoThum(thumUrl);
                        }
                    }
                    settings.setJoinCompleted(true);



                } else if (httpCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // The 400 handling matches goToMainActivity, except that error codes other
                    // than the two checked here produce no message.
                    hideLoading("JoinProfileActivity/requestJoin()");
                    JSScsErrorRes jsBssErrorRes = (JSScsErrorRes)httpSequence.getObject();

                    if (jsBssErrorRes.getErrCode() == PTTConfig.ERR_NICKNAME_OVERLAP) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMsgPopup(R.string.profile_edit_duplicated);
                            }
                        });
                    } else if (((JSScsErrorRes)httpSequence.getObject()).getErrCode() == PTTConfig.ERR_NICKNAME_FORBIDDEN
                            || ((JSScsErrorRes)httpSequence.getObject()).getErrCode() == PTTConfig.ERR_STATUS_FORBIDDEN) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(context, R.string.profile_forbidden_word);
                            }
                        });

                    }
                } else {
                    // Any status other than 200 or 400 hides the loading popup and shows a generic
                    // setup-failure toast.
                    hideLoading("JoinProfileActivity/requestJoin()");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(context, R.string.profile_setup_fail);
                        }
                    });
                }
            }
        });
        return 0;
    }

    private void confirmProfile() {

        switch (profileMode) {
            case TYPE_JOIN:
                goToMainActivity();
                break;
            case TYPE_EDIT:
            case TYPE_REINSTALL:
            case TYPE_CALLSIGN:
                goToSettingMainActivity();
                break;
        }
    }

    /**
     * Edit flow for every mode except join. It uses the same network and empty-name checks as the
     * join flow. Files, picType and defaultImgNum are only filled when hasNewImage is set, and
     * stay null otherwise. With both files present picType is 1, and with either missing it is 2.
     */
    private int goToSettingMainActivity() {
        Log.d(TAG, "goToSettingMainActivity()");

        if (Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return 0;
        }

        String nickName = nameView.getText().toString();

        if(TextUtils.isEmpty(nickName)){
            PopupManager.getInstance(context).showToast(R.string.toast_invalid_nickname);
            return 0;
        }

        File f = null, thum = null;

        if (hasNewImage) {
            if (orgOutFile != null && orgOutFile.exists() && orgOutFile.length() > 0) {
                f = orgOutFile;
            }

            if (thumOutFile != null && thumOutFile.exists() && thumOutFile.length() > 0) {
                thum = thumOutFile;
            }
        }

        Integer picType = null;

        if (hasNewImage) picType = (f == null || thum == null ? 2 : 1);

        Integer defaultImgNum = null;

        if (hasNewImage) defaultImgNum = defaultPicNum;




        // Compares against the stored local name. If the user leaves the name as it was loaded,
        // the field becomes null, and the success branch then skips updating the stored name.
        if(nickName.equals(settings.getLocalName())){
            this.nickName = null;
        }else{
            this.nickName = nickName;
        }
        // the key message is never edited here
        final String key = "";

        showLoading(true, "JoinProfileActivity/requestProfile()");

        // Final copies so the callback can store the values that were actually sent.
        final Integer mTmpPicType = picType;
        final Integer mTmpDefaultImgNum = defaultImgNum;
        provisionManager.editProfile(picType, this.nickName,key, defaultImgNum, thum, f, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpSequence) {
                // Unlike the join flow, the loading popup is hidden before any other check, so
                // every response path hides it.
                hideLoading("JoinProfileActivity/requestProfile()");

                int httpCode = httpSequence.getCode();

                Log.d(TAG, "smsCodeReq(), httpSequence: " + httpSequence);

                ImageUtil.deleteTemporaryImageFile();

                if (isDESTROYED()) return;

                if (!httpSequence.isEOK()) {
                    showErrorPopup(PTTUtil.reason2String(httpSequence.getHttpReason()));
                    return;
                }

                // On success only the sent values are saved, and the photo URLs are reset and
                // refilled from the response just as after a join. Both branches of the mode check
                // finish with RESULT_OK.
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    if (!TextUtils.isEmpty(ProfileSettingMainActivity.this.nickName)) {
                        settings.setLocalName(ProfileSettingMainActivity.this.nickName);
                        settings.setNickName(ProfileSettingMainActivity.this.nickName);
                    }

                    if (!TextUtils.isEmpty(key)) {
                        settings.setKeyMessage(key);
                    }


                    if(hasNewImage){
                        Log.d(TAG,"testest : " + String.valueOf(mTmpPicType));

                        if (mTmpPicType != null) {
                            settings.setPicType(mTmpPicType);
                        }

                        if (mTmpDefaultImgNum != null) {
                            settings.setDefaultImageNum(mTmpDefaultImgNum);
                        }
                        settings.setProfilePhoto(null);
                        settings.setProfilePhotoThum(null);
                        JSScsProfileRes jsScsProfileEditRes = (JSScsProfileEditRes)httpSequence.getObject();

                        if(jsScsProfileEditRes != null) {
                            String url = jsScsProfileEditRes.getImageUrl();
                            String thumUrl = jsScsProfileEditRes.getThumbUrl();

                            if (!TextUtils.isEmpty(url)) {
                                settings.setProfilePhoto(url);
                            }

                            if (!TextUtils.isEmpty(thumUrl)) {
                                settings.setProfilePhotoThum(thumUrl);
                            }
                        }
                    }

                    if (profileMode != TYPE_EDIT) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else if (httpCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // A duplicate name opens a message popup, and a forbidden word gives a toast.
                    // Any other 400 code produces no message.
                    JSScsErrorRes jsBssErrorRes = (JSScsErrorRes)httpSequence.getObject();

                    if (jsBssErrorRes.getErrCode() == PTTConfig.ERR_NICKNAME_OVERLAP) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMsgPopup(R.string.profile_edit_duplicated);
                            }
                        });
                    } else if (((JSScsErrorRes)httpSequence.getObject()).getErrCode() == PTTConfig.ERR_NICKNAME_FORBIDDEN
                            || ((JSScsErrorRes)httpSequence.getObject()).getErrCode() == PTTConfig.ERR_STATUS_FORBIDDEN) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(context, R.string.profile_forbidden_word);
                            }
                        });

                    }
                } else {
                    // Any status other than 200 or 400 gives the generic setup-failure toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(context, R.string.profile_setup_fail);
                        }
                    });
                }
            }
        });

        return 0;
    }

    /**
     * Builds the picture-source dialog once, in onCreate. All four entries send their clicks to
     * this activity's onClick, which dismisses the dialog after handling them. The first entry's
     * text is replaced at runtime with the built-in-photo label.
     */
    private void initImageDialog() {
        imageSelectDialog = new Dialog(context);
        imageSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageSelectDialog.setContentView(R.layout.popup_profile_setting);
        imageSelectDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popupTitleView = (TextView) imageSelectDialog.findViewById(R.id.tv_popup_title);
        firstSectionView = (TextView) imageSelectDialog.findViewById(R.id.tv_first_section);
        secondSectionView = (TextView) imageSelectDialog.findViewById(R.id.tv_second_section);
        thirdSectionView = (TextView) imageSelectDialog.findViewById(R.id.tv_third_section);
        exitSectionView = (TextView) imageSelectDialog.findViewById(R.id.tv_exit_section);
        firstSectionView.setOnClickListener(this);
        secondSectionView.setOnClickListener(this);
        thirdSectionView.setOnClickListener(this);
        exitSectionView.setOnClickListener(this);

        firstSectionView.setText(getResources().getString(R.string.select_basic_photo));

    }

    /**
     * Caches the server profile in PTTSettings. The name goes into both the nick name and the
     * local name, so the unchanged-name check in goToSettingMainActivity compares against the
     * server value.
     */
    private void setProfileFields(String nickName, String phoneNo, String callNo, String cpName,
                                  String position, String language, String dpname) {
        settings.setNickName(nickName);
        settings.setLocalName(nickName);
        settings.setLocalPhNumber(phoneNo);
        settings.setLocalCallNumber(callNo);
        settings.setCpName(cpName);
        settings.setLocalPosition(position);
        settings.setLanguage(language);
        settings.setDepartment(dpname);

    }

    /**
     * The result comes back as REQUEST_PICK_FROM_ALBUM, with the chosen image's content URI in
     * data.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PTTConfig.REQUEST_PICK_FROM_ALBUM);
    }
    /**
     * The selector answers with REQUEST_CODE_THUMB and a file path in result_thumb_main.
     */
    private void openBasicImageSelect(){
        Intent intent = new Intent(ProfileSettingMainActivity.this, SelectBasicImage.class);
        startActivityForResult(intent, PTTConfig.REQUEST_CODE_THUMB);
    }

    /**
     * Maps a status to a message for onServerError. Negative codes are client-side codes, standard
     * HTTP codes get their own strings, and anything else is formatted into the generic server
     * error. The 200 case reaches onServerError, which ignores 200, so it shows nothing.
     */
    private void handleHttpError(int httpCode, final JSScsErrorRes errorRes) {

        errorMessageRes = R.string.common_error_server;

        switch (httpCode) {
            /** ================================================
             * Internal Error Code for client
             * ================================================ */
            case -4:
                onServerError(httpCode, context.getString(R.string.common_error_server_info));
                break;

            case -3:
                onServerError(httpCode, context.getString(R.string.common_error_no_subscriber));
                break;

            case -2:
                onServerError(httpCode, context.getString(R.string.common_error_no_network));
                break;

            /** ================================================
             * RFC 2616 Server Error code
             * ================================================ */
            case HttpURLConnection.HTTP_OK:
                onServerError(httpCode, "성공" + " [ " + httpCode + " ]");
                break;

            case HttpURLConnection.HTTP_NO_CONTENT:
                onServerError(httpCode, context.getString(R.string.http_204));
                break;

            case HttpURLConnection.HTTP_BAD_REQUEST:
                onServerError(httpCode, context.getString(R.string.http_400));
                break;

            case HttpURLConnection.HTTP_FORBIDDEN:
                onServerError(httpCode, context.getString(R.string.http_403));
                break;

            case HttpURLConnection.HTTP_NOT_FOUND:
                onServerError(httpCode, context.getString(R.string.http_404_1));
                break;

            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                onServerError(httpCode, context.getString(R.string.http_500_1));
                break;

            case HttpURLConnection.HTTP_CONFLICT:
                onServerError(httpCode, context.getString(R.string.http_409_1));
                break;

            default:
                /** ================================================
                 * Undefined Error code
                 * ================================================ */
                onServerError(httpCode, context.getString(R.string.common_error_server, httpCode));
                break;
        }
    }

    /**
     * Binds the views and wires clicks to this activity. The phone and call number rows are hidden
     * here and updateViews never shows them again. The position, language and department rows wait
     * for updateViews. The profile is then fetched asynchronously behind a loading popup, and in
     * edit mode the stored picture is loaded at the same time.
     */
    private void initViews() {

        actionBarLeftLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        actionBarLeftButton = (ImageView) findViewById(R.id.action_bar_left_btn);

        actionBarRightLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        actionBarRightCloseButton = (ImageView) findViewById(R.id.action_bar_right_close_btn);
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);

        myPositionWrapper = (LinearLayout) findViewById(R.id.ll_my_position_wrapper);
        phoneNumberWrapper = (LinearLayout) findViewById(R.id.ll_phonenumber_wrapper);
        phoneNumberWrapper.setVisibility(View.GONE);
        callNumberWrapper = (LinearLayout) findViewById(R.id.ll_callnumber_wrapper);
        callNumberWrapper.setVisibility(View.GONE);
        languageWrapper = (LinearLayout) findViewById(R.id.ll_my_language_wrapper);
        departmentWrapper = (LinearLayout) findViewById(R.id.ll_department_wrapper);

        nameView = (TextView) findViewById(R.id.tv_my_name);
        phoneView = (TextView) findViewById(R.id.tv_my_phone);
        callNumberView = (TextView) findViewById(R.id.tv_my_call_number);
        departmentNameView = (TextView) findViewById(R.id.tv_my_department_name);
        positionView = (TextView) findViewById(R.id.tv_my_position);
        languageView = (TextView) findViewById(R.id.tv_my_language);
        profileSelectButton = (ImageButton) findViewById(R.id.profile_select_btn);
        profileImageView = (CircleImageView) findViewById(R.id.profile_image);
        confirmButton = (Button) findViewById(R.id.confirm_btn);

        actionBarRightCloseButton.setVisibility(View.VISIBLE);

        actionBarLeftButton.setVisibility(View.GONE);
        actionBarLeftLayout.setVisibility(View.GONE);
        actionBarRightLayout.setVisibility(View.VISIBLE);
        actionBarRightLayout.setFocusable(true);
        actionBarRightCloseButton.setFocusable(true);
        actionBarRightCloseButton.setOnClickListener(this);
        actionBarRightLayout.setOnClickListener(this);

        profileSelectButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        actionBarTitle.setText(context.getResources().getString(R.string.profile_title));

        myPositionWrapper.setVisibility(View.GONE);
        languageWrapper.setVisibility(View.GONE);
        departmentWrapper.setVisibility(View.GONE);

        LoadingPopupActivity.show(context,"ProfileSettingMainActivity()");
        ProvisionManager.getInstance(this.getContext()).getMyProfile(new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpSequence) {
                LoadingPopupActivity.hide(getContext(),"ProfileSettingMainActivity()");

                // If the fetch fails, the views are filled from the values cached in PTTSettings
                // instead. A successful response with no body leaves the views empty.
                if (httpSequence.isFAIL()) {
                    // rootView.post runs the view updates on the UI thread, whichever thread
                    // delivers the response.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateViews(settings.getNickName(), settings.getLocalPhNumber(),
                                    settings.getLocalCallNumber(),  settings.getCpName(),
                                    settings.getLocalPosition(), settings.getLanguage(), settings.getDepartment(), settings.getThumbUrl());
                        }
                    });

                    return;
                }
                final JSScsProfileRes profileRes = (JSScsProfileRes)httpSequence.getObject();

                if (profileRes == null) {
                    return;
                }

                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The call number arrives as an int and is turned into a string for both
                        // the view and the settings.
                        updateViews(profileRes.getNickName(), profileRes.getPhoneNo(),
                                Integer.toString(profileRes.getCallNumber()), profileRes.getTuName(),
                                profileRes.getPositionName(), profileRes.getBssLanguage(), profileRes.getBssPart(), profileRes.getImageUrl());

                        setProfileFields(profileRes.getNickName(), profileRes.getPhoneNo(),
                                Integer.toString(profileRes.getCallNumber()), profileRes.getTuName(),
                                profileRes.getPositionName(), profileRes.getBssLanguage(), profileRes.getBssPart());
                    }
                });
            }
        });

        if (profileMode == TYPE_EDIT) {
            int picType = settings.getPicType();
            int defaultImgNum = settings.getDefaultImageNum();
            String profilePhoto = settings.getProfilePhoto();
            String profilePhotoThum = settings.getProfilePhotoThum();

            Log.d(TAG, "kth setLayout() picType : " + picType + " , defaultImgNum : " + defaultImgNum + " , " +
                    "profilePhoto : " + profilePhoto + " , profilePhotoThum : " + profilePhotoThum);

            // Glide's get() blocks until the image is ready, so the load runs in an AsyncTask at
            // 130dp square. The result is shown from onPostExecute on the main thread. The task
            // only catches InterruptedException and ExecutionException.
            if (picType == 1) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            profilePicType = 1;

                            profilePhotoUrl = PTTUtil.getUrlPrefix(profilePhoto);
                            if (!TextUtils.isEmpty(profilePhotoUrl)) {
                                orgOutFile = new File(profilePhotoUrl);
                                profileBitmap = Glide.with(context).asBitmap().load(profilePhotoUrl).error(R.drawable.img_profile_thumnail_01)
                                        .thumbnail(0.5f).into(dpToPx(130), dpToPx(130)).get();
                            }

                            profilePhotoThumUrl = PTTUtil.getUrlPrefix(profilePhotoThum);
                            if (!TextUtils.isEmpty(profilePhotoThumUrl)) {
                                thumOutFile = new File(profilePhotoThumUrl);
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // profileBitmap stays null when the URL is empty or the load throws, and
                        // built-in image 1 is shown instead.
                        if (profileBitmap == null) {
                            profileBitmap = Utils.getDrawableThumb(context, 1).getBitmap();
                        }

                        profileImageView.setImageBitmap(profileBitmap);
                    }
                }.execute();

            } else if (picType == 2) {
                // Stored type 2 uses the stored built-in image number, and any other type falls
                // back to built-in image 1.
                profilePicType = 2;

                defaultPicNum = defaultImgNum;

                profileBitmap = Utils.getDrawableThumb(context, defaultImgNum).getBitmap();


            } else {
                profilePicType = 2;

                defaultPicNum = 1;

                profileBitmap = Utils.getDrawableThumb(context, 1).getBitmap();
            }

            // Shows the built-in cases right away. updateViews also loads the server image into
            // the same view, so whichever runs last decides the picture shown.
            if (profileBitmap != null) {
                profileImageView.setImageBitmap(profileBitmap);
            }
        }
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel. For example, 130dp at density 1.5
     * gives 195.0 + 0.5 = 195.5, which becomes 195 px.
     */
    private int dpToPx(long dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((float)dp * density + 0.5f);
    }

    /**
     * The depatrment parameter receives the company or unit name, while dpname receives the
     * department. The smcon flavor always shows language and dpname. Other flavors show
     * depatrment, and only when it is not empty. The image is only loaded when imageUrl is not
     * null.
     */
    private void updateViews(String name, String phoneNum, String callNum, String depatrment,
                             String position, String language, String dpname, String imageUrl) {

        nameView.setText(name);
        phoneView.setText(phoneNum);
        callNumberView.setText(callNum);
        positionView.setText(position);

        /** Profile Status **/
        if (imageUrl != null) {
            ProfileManager.getInstance(profileImageView.getContext()).load(profileImageView, imageUrl, R.drawable.img_profile_thumnail_01, true);
        }

        if (PTTConfig.isFlavorSmcon()) {
            languageWrapper.setVisibility(View.VISIBLE);
            departmentNameView.setText(dpname);
            languageView.setText(language);
            departmentWrapper.setVisibility(View.VISIBLE);
        } else {
            languageWrapper.setVisibility(View.GONE);
            departmentNameView.setText(depatrment);
            departmentWrapper.setVisibility(TextUtils.isEmpty(depatrment) ? View.GONE : View.VISIBLE);
        }


        // The position row is hidden when the position is empty.
        myPositionWrapper.setVisibility(TextUtils.isEmpty(position) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_profile_setting_main, null);
        setContentView(rootView);

        // Settings and the provision manager have to exist before initViews, because its network
        // callbacks and the edit-mode picture loading read them.
        settings = PTTSettings.getInstance(context);
        provisionManager = ProvisionManager.getInstance(context);

        bssManager = BSSManager.getInstance(context);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra also means join mode.
            profileMode = intent.getIntExtra(KEY_PROFILE_MODE, TYPE_JOIN);
            popupFlag = intent.getBooleanExtra(KEY_POPUP_FLAG, false);
        } else {
            profileMode = TYPE_JOIN;
            defaultMode = 1;
        }

        Log.d(TAG, "onCreate() - PROFILE_TYPE : " + profileMode);

        initViews();
        // The dialog is built after the views, before any click can reach profile_select_btn.
        initImageDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_right_close_btn:
            case R.id.action_bar_right_btn_layout:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.profile_select_btn:
                imageSelectDialog.show();
                return;
            case R.id.confirm_btn:
                confirmProfile();
                break;

            case R.id.tv_first_section:
                openBasicImageSelect();
                break;
            case R.id.tv_second_section:
                openGallery();
                break;
            case R.id.tv_third_section:
                // A new temp file is made for each camera shot. onActivityResult then crops that
                // same file in place.
                mImageCaptureUri = ImageUtil.createTempFile();
                AppUtils.goToPickFromCamera(this, mImageCaptureUri);
                break;

        }

        imageSelectDialog.dismiss();
    }

    /**
     * Called from network callbacks, so the popup is shown through runOnUiThread. onLeftClick
     * dismisses it and finishes with RESULT_OK, so a transport failure always closes this screen.
     */
    private void showErrorPopup(final String message) {
        final CommonPopupWindow popupRetry = new CommonPopupWindow(context, findViewById(R.id.ID_ROOT)
                , getString(R.string.common_title_00)
                , message
                , null
                , getString(R.string.common_button_confirm)
                , null);

        popupRetry.setListener(new CommonPopupWindow.IPopupListener() {
            @Override
            public void onLeftClick() {
                popupRetry.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popupRetry.show();
            }
        });
    }

    /**
     * Both buttons only log, so the popup just shows the message and leaves the screen open for
     * another name. The callers reach it through runOnUiThread.
     */
    private void showMsgPopup(final int msgId) {
        MsgPopupWindow popup = new MsgPopupWindow(ProfileSettingMainActivity.this, rootView);
        popup.init(context.getString(msgId), 1, R.string.common_button_cancel, R.string.common_button_confirm);
        popup.setListener(new MsgPopupWindow.IPopupMsgListener() {
            @Override
            public void onNagativeClick() {
                Log.d(TAG, "onNagativeClick");
            }

            @Override
            public void onPositiveClick() {
                Log.d(TAG, "onPositiveClick");

            }
        });
        popup.show();
    }

    /**
     * Status 200 is ignored. Every other code goes to CommonScenario.handleServerError along with
     * this activity's handler.
     */
    private void onServerError(final int httpCode, final String message) {

        Log.d(TAG, "|Http Response| " + httpCode + " | " + message);

        if (httpCode != HttpURLConnection.HTTP_OK) {
            CommonScenario.handleServerError(TAG, context, httpCode, message, handler);
        }
    }
}
