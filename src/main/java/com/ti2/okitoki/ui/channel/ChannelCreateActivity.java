/*
 * Screen that either creates a new PTT channel or manages an existing one, depending on whether
 * onCreate can parse a channel JSON extra. In create mode it fetches a random channel number,
 * takes a name (emoji filtered, capped at 20 characters), optional preselected members and an
 * audio/video toggle, then calls CallManager.makePTT. In manage mode it shows the channel, lets
 * the owner rename it or change its thumbnail, and lets the user delete or release it through
 * confirm popups whose listeners clear local data and finish. Thumbnail changes go from the picker
 * dialog through gallery or camera, crop, resizeAndSaveImage and a CSManager upload whose listener
 * stores the returned URLs.
 */
package com.ti2.okitoki.ui.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.ImageUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.proto.http.cs.CsUpload;
import com.ti2.okitoki.proto.http.cs.json.JSCsResource;
import com.ti2.okitoki.proto.http.cs.json.JSCsUploadDataRes;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRandomChannelScanRes;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.contact.btob.ProfileViewActivity;
import com.ti2.okitoki.ui.group.layout.GroupDepartMemberListAdapter;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.widget.CircleImageView;
import com.ti2.realtalk.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for its own views and as the adapter's member-delete callback, so all
 * button handling goes through onClick and onDeleteBtnClick.
 */
public class ChannelCreateActivity extends BaseActivity implements View.OnClickListener, GroupDepartMemberListAdapter.DepartmentMemberDeleteListener {
    
	public static final String TAG = ChannelCreateActivity.class.getSimpleName();

	public RelativeLayout leftButtonLayout;
	public ImageView leftButton;
	public TextView titleView;
	public RelativeLayout rightButtonLayout;
	public ImageView rightButton;
	
	public TextView exitView;
	public TextView channelNameView;
	public ImageButton extraImageButton = null;
	
	public ImageView editNameButton;
	public ImageView editThumbButton;
	
	/**
	 * Non-null only in manage mode. The exit handler, finishWithResult, addToFavoriteChannels and
	 * uploadListener all branch on or read it.
	 */
	public ChannelObject channelInfo;
	
	/**
	 * Used both by the LengthFilter on the name field and by the "n/20" counter text.
	 */
	public final int MAX_NAME_LENGTH = 20;

	public TextView numberView = null;
	public ImageButton reloadButton = null;
	public EditText nameEditText = null;
	public TextView nameCountView = null;
	public ToggleButton sessionTypeToggle = null;
	public LinearLayout sessionLayout = null;
	public LinearLayout nameClearLayout= null;
	public Button confirmButton = null;
	/**
	 * Starts as the placeholder "0000.00". requestChannelNumber treats that value, or an empty
	 * one, as "no number available", and createChannel sends whatever value it holds.
	 */
	public String mChannelNumber = "0000.00";

	public LinearLayout memberInfoLayout = null;
	public TextView memberCountView = null;
	public ListView memberListView = null;
	/**
	 * Stays null until applyDepartMembers runs. In that case createChannel sends an empty member
	 * list.
	 */
	public ArrayList<DepartmentMemberObject> departMembers = null;
	public GroupDepartMemberListAdapter memberAdapter = null;
	
	/**
	 * Created before the camera is launched or before an album crop starts, and used as the crop
	 * output. resizeAndSaveImage later decodes it, so it must still point to the cropped file when
	 * the crop result arrives.
	 */
	public File tempFile;
	
	public Dialog profileDialog = null;	
	
	public TextView firstSectionView;
	public TextView secondSectionView;
	public TextView thirdSectionView;
	public TextView exitSectionView;

	public CircleImageView profileImage = null;
	public ImageView nameClearButton;

    //channel thumbnail image와 관련된 변수
	//thumbnail img has 2 resol values like below.
	public String thumbUrl; //smaller resol
	/**
	 * Both URLs are set only by uploadListener after a successful upload. Until then they are
	 * null, and createChannel passes them on as they are.
	 */
	public String imageUrl; //bigger resol
	
	/**
	 * Written by resizeAndSaveImage and handed to CSManager.uploadImage as the thumbnail and the
	 * original.
	 */
	public File thumbnailFile;
	public File originalImageFile;
	
	public File default_thumnail_File;

	public CsUpload csUpload;
	
	/**
	 * Passed as the CommonPopup type: TYPE_ONE for the single-notice popups, TYPE_TWO for the
	 * delete and release confirmations.
	 */
	public final int TYPE_NONE = 0;
	public final int TYPE_ONE = 1;
	public final int TYPE_TWO = 2;

	// true while creating a new channel, false while managing an existing one
	public boolean isNewChannel = false;
	
    /**
     * Shown when no channel number could be obtained. Confirming closes the screen, because a
     * channel cannot be created without a number.
     */
    public final void showNoMoreNumbersPopup() {

		CommonPopup noNoMoreNumbersPopup = new CommonPopup(this, null,
				getResources().getString(R.string.channel_no_more_numbers), TYPE_ONE, null, null);

		noNoMoreNumbersPopup.setListener(new CommonPopup.IPopupMsgListener() {

			@Override
			public void onPositiveClick() {
				finish();
			}

			@Override
			public void onNagativeClick() {
			}
		});

		noNoMoreNumbersPopup.show();
	   
    }

	@Override
	public void onResume() {
		super.onResume();

		// Publishes the current name and URLs as the result each time the screen resumes. In
		// create mode channelNameView is never assigned, so the call returns without setting a
		// result.
		finishWithResult();
	   
	}

	/**
	 * Turns the cropped tempFile into two JPEGs: a full image capped at 1440 px and a
	 * quarter-scale thumbnail, which is also shown in profileImage. Returns false on any
	 * exception, including a null bitmap from a failed decode, which throws at getWidth.
	 */
	public final boolean resizeAndSaveImage() {
		try {
			//get bitmapped image
			Log.d(TAG, "# new File(mImageCaptureUri.getPath()).length() : " + tempFile.length());
			Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
			Log.d(TAG, "# Bitmap1. getWidth : "+bitmap.getWidth());
			Log.d(TAG, "# Bitmap1. getHeight : "+bitmap.getHeight());
			//resizing bitmapped image
			int cropSize = 1440;
			Bitmap resizedBitmap = bitmap;
			// Only wide images are scaled, and always to a 1440x1440 square. For example, a
			// 2000x1500 crop becomes 1440x1440, while a 1000x1000 crop is saved unchanged.
			if(bitmap.getWidth() > cropSize) {
				resizedBitmap = Bitmap.createScaledBitmap(bitmap, cropSize, cropSize,
						true);
			}

			//save resized original image
			String localFilePath = PTTConfig.DIR_IMAGE;
			// Millisecond timestamps name both outputs. The "_thum" suffix keeps the thumbnail
			// distinct even when both names share the same millisecond.
			originalImageFile = new File(localFilePath + "/" + System.currentTimeMillis() + ".jpg");
			Log.d(TAG, "# orgOutFile.getAbsolutePath() : " + originalImageFile.getAbsolutePath());
			FileOutputStream orgOutFile = new FileOutputStream(originalImageFile.getAbsoluteFile());
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, orgOutFile);
			Log.d(TAG, "# orgOutFile.length()2 : " + originalImageFile.length());
			orgOutFile.close();

			//get decoded image
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The file is decoded again at 1/4 of each dimension, for example 2000x2000 to
			// 500x500, so the thumbnail does not depend on the resized bitmap above.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
			Log.d(TAG, "# Bitmap2. getWidth : "+bitmap.getWidth());
			Log.d(TAG, "# Bitmap2. getHeight : "+bitmap.getHeight());

			//save thumbnail image
			thumbnailFile = new File(localFilePath + "/" + System.currentTimeMillis()+"_thum.jpg");
			Log.d(TAG, "# thumOutFile.getAbsolutePath() : " + thumbnailFile.getAbsolutePath());
			FileOutputStream thumOutFile = new FileOutputStream(thumbnailFile
					.getAbsoluteFile());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, thumOutFile);
			Log.d(TAG, "# thumOutFile.length()2 : " + thumbnailFile.length());

			// The preview uses the sampled thumbnail bitmap, not the full-size image.
			profileImage.setImageBitmap(bitmap);
			thumOutFile.close();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		long sid;
		
		switch(v.getId()){
			case R.id.action_bar_left_btn_layout:
				finish();
				break;
				
			case R.id.ll_ch_btn_name_edit_clear:
				nameEditText.setText("");
				break;
				
			case R.id.ch_btn_reflash:

				requestChannelNumber();
				break;

			case R.id.channel_create_confirm:
				// The order of checks is name not empty, create-channel permission, video
				// permission (only when the toggle is on), then network. Any failure stops before
				// createChannel.
				if (validateNameInput()) {

					if (PTTIntent.checkAuthPermissionAvailable(getContext(), this, PTTIntent.I_AUTH_CHECK_TYPE_CREATE_CHANNEL) == false) {
						return;
					}						
					
					// Without video permission the toggle is switched back to audio and the user
					// must press confirm again.
					if (sessionTypeToggle.isChecked() && !PTTIntent.checkAuthPermissionAvailable(getContext(), this, PTTIntent.I_AUTH_CHECK_TYPE_VIDEOPTT)) {
						sessionTypeToggle.setChecked(false);
						return;
					}
					
					// Any non-zero condition code is reported as a network error.
					int condition = Utils.checkCondition(this);
					if (condition != 0) {
						PopupManager.getInstance(this)
								.showToast(getString(R.string.common_error_no_network));
						return;
					}

					createChannel();
				}

				break;

			case R.id.ch_btn_profile:
				// In create mode channelInfo is null, so tapping the profile image opens nothing.
				if(channelInfo != null){
					intent = new Intent(this, ProfileViewActivity.class);
					intent.putExtra("sid", channelInfo.getSid());
					intent.putExtra("imageUrl", channelInfo.getImageUrl());
					intent.putExtra("memberName", channelInfo.getTitle());
					startActivity(intent);
				}
				break;
	
			case R.id.ch_btn_edit_thumb:
				// profileDialog is built by setupThumbnailDialog at the end of onCreate, so it
				// exists before any click can arrive.
				profileDialog.show();
				break;
				
			case R.id.iv_edit_channel_name:
				intent = new Intent(this, ChannelNameEditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", JSUtil.json2String(channelInfo));
				// Request code 12005 is handled in onActivityResult, which copies the returned
				// name into the view and into channelInfo.
				startActivityForResult(intent, 12005);
				break;
				
			case R.id.tv_ch_exit:
				// Owners go to the delete (close) confirmation. Everyone else goes to the release
				// confirmation.
				if (channelInfo.isOwner()) {
					sid= channelInfo.getSid();
					deleteChannel(sid);
				} else {
					sid= channelInfo.getSid();
					showReleaseChannelPopup(sid);
				}
				break;
				
		}
		
	};
	
	/**
	 * Offers release only when the sid passed in equals the sid of the channel tied to the current
	 * call. Otherwise it only shows a toast and makes no server request.
	 */
	public final void showReleaseChannelPopup(final long sid) {
		String msg = getContext().getString(R.string.channel_release_msg);
		Call call = CallManager.getInstance(getContext()).getCall("mHookTouchListener()");
		if (ChannelManager.getInstance(getContext()).getChannel(call.getSid()).getSid() == sid) {
			final CommonPopup popup = new CommonPopup(getContext(), null,
					msg, TYPE_TWO, null, null);
			popup.setCancelable(false);
			
			popup.setListener(new ChannelReleaseListener(this, popup, sid));
	
			popup.show();
		}else{
			ToastUtil.show(getContext(), getContext().getString(R.string.toast_can_not_release_channel));
		}
	}
	
	/**
	 * Both buttons just dismiss the popup. The user has to press confirm again to retry the
	 * creation.
	 */
	public final void showRetryPopup() {
		String msg = getString(R.string.http_417);
		final CommonPopup popup = new CommonPopup(this, null,
				msg, TYPE_ONE, null, null);
		popup.setCancelable(false);
		
		popup.setListener(new CommonPopup.IPopupMsgListener() {

			@Override
			public void onPositiveClick() {
				popup.dismiss();
			}

			@Override
			public void onNagativeClick() {
				popup.dismiss();
			}
		});

		popup.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String name;
		
		IntentUtil.show(TAG, "ChannelInfoActivity()", data);
		
		ALog.debug(this, "onActivityResult() requestCode=[%d] resultCode=[%d]", requestCode, resultCode);

		// Cancelled or failed results are ignored for every request code, so the album, camera and
		// crop branches below only see successful returns.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// Request codes 12005 and 1005 are handled identically: the edited name updates the
			// label and channelInfo, then the channel is put into the favorites list.
			case 12005 :
				name = data.getStringExtra("name");
				channelNameView.setText(name);
				channelInfo.setTitle(name);
				addToFavoriteChannels();
				break;

			case 1005: 
				name = data.getStringExtra("name");
				channelNameView.setText(name);
				channelInfo.setTitle(name);
				addToFavoriteChannels();
				break;

			/*
			 *  Gallery Image Pick - Called From Channel Icon Setting Popup
			 */
			case PTTConfig.REQUEST_PICK_FROM_ALBUM:
				
				// A missing intent or an unresolvable image is reported as unsupported, and no
				// crop is started.
				if(data == null) {
					Utils.showToast(getContext(), R.string.toast_image_not_supported);
					return;
				}
				File imageFile = ImageUtil.getImageFile(getContext(), data.getData());
				if(imageFile == null) {
					Utils.showToast(getContext(), R.string.toast_image_not_supported);
					return;
				}
				// A fresh temp file receives the crop output, so the gallery original is not
				// overwritten.
				tempFile = ImageUtil.createTempFile();						
				AppUtils.goToPickFromCrop(this, imageFile, tempFile);							
				addToFavoriteChannels();
				break;

			case PTTConfig.REQUEST_PICK_FROM_CAMERA:
				// The camera wrote into tempFile, so the crop reads from and writes to the same
				// file.
				AppUtils.goToPickFromCrop(this, tempFile, tempFile);
				addToFavoriteChannels();
				break;
				
			case PTTConfig.REQUEST_PICK_FROM_CROP:

				if (resizeAndSaveImage()) {
					// The upload is asynchronous. The URLs and any channel edit follow later in
					// uploadListener.
					csUpload = CSManager.getInstance(getContext()).uploadImage(thumbnailFile, originalImageFile, uploadListener);
					addToFavoriteChannels();
				}

				break;

		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.channel_create_activity_new);

		//left button and title view setting
		leftButtonLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
		leftButtonLayout.setOnClickListener(this);
		leftButtonLayout.setFocusable(true);
		
		leftButton = (ImageView) findViewById(R.id.action_bar_left_btn);
		leftButton.setVisibility(View.VISIBLE);

		profileImage = (CircleImageView) findViewById(R.id.ch_btn_profile);
		profileImage.setOnClickListener(this);
		editThumbButton = (ImageView)  findViewById(R.id.ch_btn_edit_thumb);
		editThumbButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.action_bar_title);
		titleView.setText(getString(R.string.channel_new));

        memberInfoLayout = (LinearLayout) findViewById(R.id.ch_layout_member_info);
        memberCountView = (TextView) findViewById(R.id.ch_tv_member_cnt);
		memberListView = (ListView) findViewById(R.id.ch_lv_member_list);

        memberInfoLayout.setVisibility(View.GONE);
        
		// If the extra is missing or is not valid JSON, channelInfo stays null and the screen
		// falls into create mode.
		try {
			channelInfo = JSUtil.json2Object(getIntent().getStringExtra("com.ti2.okitoki.extra.CHANNEL_INFO"), ChannelObject.class);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

        
        // Manage mode hides the create widgets and the confirm button, and shows the stored
        // number, title and image.
        if (channelInfo != null) {
			isNewChannel = false;
			findViewById(R.id.ll_edit_part).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_create_part).setVisibility(View.GONE);
			findViewById(R.id.channel_create_confirm).setVisibility(View.GONE);
			
			editNameButton = (ImageView) findViewById(R.id.iv_edit_channel_name);
			channelNameView = (TextView) findViewById(R.id.tv_channel_name);
			exitView = (TextView) findViewById(R.id.tv_ch_exit);

        	// Only the owner sees the rename and thumbnail buttons, and the exit label switches
        	// between delete and release.
        	if(channelInfo.isOwner()) {
                exitView.setText(getContext().getString(R.string.channel_delete));
        		editNameButton.setVisibility(View.VISIBLE);
        		editThumbButton.setVisibility(View.VISIBLE);
        	} else {
                exitView.setText(getContext().getString(R.string.channel_1to1_release));
        		editThumbButton.setVisibility(View.INVISIBLE);
        		editNameButton.setVisibility(View.INVISIBLE);
        	}
        	
			
			titleView.setText(R.string.common_channel_info_management);
			
			TextView channelNumber = (TextView) findViewById(R.id.ch_tv_number2);
			channelNumber.setText(channelInfo.getNumber());
			
			channelNameView.setText(channelInfo.getTitle());
			
	        ProfileManager.getInstance(getContext()).loadCircleImage(profileImage, channelInfo, R.drawable.img_list_thumnail_group);
			
	        editNameButton.setOnClickListener(this);
			exitView.setOnClickListener(this);
		} else {
	        isNewChannel = true;
			numberView = (TextView) findViewById(R.id.ch_tv_number);	        
	        // numberView is assigned first because the asynchronous callback writes the fetched
	        // number into it.
	        requestChannelNumber();
	
	        rightButtonLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
			rightButton = (ImageView) findViewById(R.id.action_bar_right_btn);
			rightButton.setVisibility(View.GONE);
	        	
	        reloadButton = (ImageButton) findViewById(R.id.ch_btn_reflash);
	        reloadButton.setOnClickListener(this);
	
	        // The reload button is visible only when getB2B2C() returns 1. It stays in the layout
	        // otherwise, because INVISIBLE keeps its space.
	        if (PTTEngineer.getInstance(this).getB2B2C() == 1) {
	        	reloadButton.setVisibility(View.VISIBLE);
	        } else {
	        	reloadButton.setVisibility(View.INVISIBLE);
	        }
	
			confirmButton = (Button) findViewById(R.id.channel_create_confirm);
			confirmButton.setOnClickListener(this);
			// Stays disabled until the name watcher sees at least one character.
			confirmButton.setEnabled(false);

			nameCountView = (TextView) findViewById(R.id.ch_name_cnt);
			nameClearButton = (ImageView) findViewById(R.id.ch_btn_name_edit_clear);
			nameClearLayout= (LinearLayout) findViewById(R.id.ll_ch_btn_name_edit_clear);
			nameClearLayout.setOnClickListener(this);

			nameEditText = (EditText) findViewById(R.id.ch_et_name);			
			// The emoji filter runs before the length filter, so rejected input never counts
			// toward the 20-character limit.
			InputFilter[] arr = new InputFilter[2];
			arr[0] = emojiFilter;
			arr[1] = new InputFilter.LengthFilter(MAX_NAME_LENGTH);
			nameEditText.setFilters(arr);

			nameEditText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Log.v(TAG, "onTextChanged : " + s);
					String tempStr = s.toString();
	
					// For example, typing "abc" shows the clear button, sets the counter to "3/20"
					// and enables confirm. Clearing the field reverses all three.
					if (tempStr.length() > 0) {
						nameClearButton.setVisibility(View.VISIBLE);
						nameCountView.setText(tempStr.length() + "/" + MAX_NAME_LENGTH);
						confirmButton.setEnabled(true);
					} else {
						nameClearButton.setVisibility(View.GONE);
						nameCountView.setText("0/" + MAX_NAME_LENGTH);
						confirmButton.setEnabled(false);
					}
				}
	
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				public void afterTextChanged(Editable s) { }
			});

			sessionTypeToggle = (ToggleButton) findViewById(R.id.ch_tb_session_type);
			
			memberAdapter = new GroupDepartMemberListAdapter(this, new ArrayList<DepartmentMemberObject>(), true);
			memberAdapter.setOnMemberDeleteListener(this);
			memberListView.setAdapter(memberAdapter);
			
			if (getIntent().getExtras() != null) {
				Intent intent = getIntent();
				String channeltitle = intent.getStringExtra("title");
				Log.d("ChannelCreateActivity", "title is : " + channeltitle);
				if (!channeltitle.isEmpty()) {
					nameEditText.setText(channeltitle);
				}
			}
			
			// This second pass over the same extras replaces the name set above with "<own
			// employee name> & <title>". For example, a title "Team" becomes "<name> & Team".
			if (getIntent().getExtras() != null) {
				Intent intent = getIntent();
				String channeltitle = intent.getStringExtra("title");
				Log.d("ChannelCreateActivity", "title is : " + channeltitle);
				if (!channeltitle.isEmpty()) {
					String mytitle = DatabaseManager.getInstance(this).getDepartMember().getDepartmentMember(PTTSettings.getInstance(this).getLocalId()).getEmpName() + " & " + channeltitle;
					nameEditText.setText(mytitle);
				}
				// Preselected member IDs fill the member list. The member section is shown only
				// when at least one ID was passed.
				if (intent.getExtras().containsKey("select")) {
					ArrayList<Long> selectedIds = (ArrayList<Long>) intent.getSerializableExtra("select");
					applyDepartMembers(selectedIds, getIntent());
					if (selectedIds.size() > 0) {
						memberInfoLayout.setVisibility(View.VISIBLE);
					}
				}
			}
        }

		setupThumbnailDialog();
		// Enables the session-type row only when the video PTT permission is non-zero.
		updateViewByAuthPermission();
		
	}
	
	/**
	 * Loads the member records for the given IDs from the database, shows their count and list,
	 * and resizes the list to fit its rows. The "call_type" extra decides the toggle: exactly
	 * "video" selects video, and anything else selects audio.
	 */
	public final void applyDepartMembers(ArrayList<Long> intentSelectResult, Intent data) {

		for (int i = 0; i < intentSelectResult.size(); i++) {
			Log.d("ChannelCreateActivity", "intent ids : " + intentSelectResult.get(i).toString());
		}
		
		departMembers = (ArrayList<DepartmentMemberObject>) DatabaseManager.getInstance(this).getDepartMember().getDepartmentMemberList(intentSelectResult);
		if (departMembers != null) {
			String memberNumber = getResources().getString(R.string.channel_member_cnt, departMembers.size());
			memberCountView.setText(memberNumber);
			Log.d("ChannelCreateActivity", "mDepartLIst not null. size : " + departMembers.size() + " , String : " + memberNumber);
			memberAdapter.setData(departMembers);
			memberAdapter.notifyDataSetChanged();
			// The list height is recomputed from its children so the ListView shows every member
			// inside the outer layout.
			PTTUtil.setListViewHeightBasedOnChildren(memberListView);	
			
			if (data.getStringExtra("call_type").equals("video")) {
				sessionTypeToggle.setChecked(true);
			} else {
				sessionTypeToggle.setChecked(false);
			}
		}
	}
	
	/**
	 * Removes the member from the same list that createChannel later converts, then refreshes the
	 * count text and list height so they match.
	 */
	@Override
	public void onDeleteBtnClick(DepartmentMemberObject department) {
		departMembers.remove(department);
		memberAdapter.setData(departMembers);
		memberAdapter.notifyDataSetChanged();
		memberCountView.setText(getResources().getString(R.string.channel_member_cnt, departMembers.size()));
		PTTUtil.setListViewHeightBasedOnChildren(memberListView);
	}

	/**
	 * Sends the channel's current number, title, notice, tags and image fields to the server, with
	 * the fixed values shown for the other parameters. Only a 200 response refreshes the channel
	 * list and sets the result. Failures are silent.
	 */
	public final void editChannel(ChannelObject cObj) {
		ChannelManager.getInstance(getContext()).channelEdit(
				cObj.getSid(),
				cObj.getNumber(),
				cObj.getTitle(),
				100,
				1,
				null,
				cObj.getNotice(),
				0,
				null,
				cObj.getTags(),
				cObj.getThumbUrl(),
				cObj.getImageUrl(),
				cObj.getResourceId(),
				new ChannelManager.Listener() {
					@Override
					public void onResponse(HttpResponse response) {
						if (response.getCode() == 200) {
							ChannelManager.getInstance(getContext()).updateMyChannelList(null);
							finishWithResult();
						}
					}
				});
	}

	public final void deleteChannel(final long sid) {
		// A restrictDelete value of 1 only logs, so no confirmation popup appears for that
		// channel.
		if(channelInfo.getRestrictDelete() == 1){
			ALog.debug(this, "공용채널이라 삭제 불가");
		}else{
			String msg = getContext().getString(R.string.channel_destory_msg);
			final CommonPopup popup = new CommonPopup(getContext(), null,
					msg, TYPE_TWO, null, null);
			popup.setCancelable(false);

			popup.setListener(new ChannelDestroyListener(this, popup, sid));

			popup.show();
		}
		
	}

    /**
     * Handles the thumbnail dialog: first section resets to the default image, second opens the
     * gallery, third launches the camera. Every tap, including the exit section, ends by
     * dismissing the dialog.
     */
    public View.OnClickListener popupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
				case R.id.tv_first_section :
					setDefaultThumbnail();
					break;
					
				case R.id.tv_second_section :
					openGallery();
					break;
					
				case R.id.tv_third_section :
					// A new temp file is created before launching the camera, because
					// REQUEST_PICK_FROM_CAMERA later crops this same file.
					tempFile = ImageUtil.createTempFile();
					AppUtils.goToPickFromCamera(ChannelCreateActivity.this, tempFile);	
					break;

				default: break;
			}
			
			profileDialog.dismiss();
			
		}
	};

	/**
	 * Receives the result of every thumbnail upload, whether cropped or default. Any exception
	 * while reading the response is printed and swallowed, so the channel is left unchanged.
	 */
	public CSManager.Listener uploadListener = new CSManager.Listener() {
		@Override
		public void onResponse(HttpResponse response) {
			ALog.debug(this, "onResponse() response=[%s]", response);
			
			try {
				if (!response.isSUCC()) return;
				
				JSCsUploadDataRes uploadRes = (JSCsUploadDataRes)response.getObject();
				
				if (uploadRes == null)
					return;
				
				// Only the first resource is read. Its thumbnail URI becomes thumbUrl and its
				// content URI becomes imageUrl.
				JSCsResource resource = uploadRes.getResourceList().get(0);
	
				thumbUrl  = resource.getThumbnail().getUri();
				imageUrl  = resource.getContent().getUri();
			
				// In create mode the URLs are only kept in the fields, for createChannel to send.
				// An existing channel is edited on the server right away.
				if (channelInfo != null) {
					channelInfo.setThumbUrl(thumbUrl);
					channelInfo.setImageUrl(imageUrl);
					
					editChannel(channelInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgress(int readerBytes, int totalBytes) {}
	};

	/**
	 * set channel's default thumbnail
	 * */
	public final void setDefaultThumbnail(){
		
		// The preview switches to the bundled group image before the upload starts.
		profileImage.setImageResource(R.drawable.img_list_thumnail_group);

		Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_list_thumnail_group);

		// The timestamp makes the temp-file prefix unique per second, for example
		// "temp_yyyyMMdd_HHmmss_", with ".png" appended.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String defaultThumnailFileName = "temp_" + timeStamp + "_";

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The quality argument has no effect on PNG, which is lossless.
		bm.compress(Bitmap.CompressFormat.PNG, 0, bos);
		byte[] bitmapdata = bos.toByteArray();
		ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);

		try {
			// With no directory given, the file goes to the system default temp directory.
			default_thumnail_File = File.createTempFile(
					defaultThumnailFileName,  /* prefix */
					".png"      /* suffix */
			);

			FileOutputStream defaultOut = new FileOutputStream(default_thumnail_File);
			try {
				copyStream(bs, defaultOut);
			} finally {
				defaultOut.close();
			}
			Log.d(TAG, "ysh: mImageDefaultFile " + default_thumnail_File);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The same PNG is sent as both the thumbnail and the original image.
		csUpload = CSManager.getInstance(getContext()).uploadImage(default_thumnail_File, default_thumnail_File, uploadListener);

		addToFavoriteChannels();
	}
	
	
	/**
	 * open gallery
	 * */
	public final void openGallery() {
		// The picked image arrives in onActivityResult as REQUEST_PICK_FROM_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PTTConfig.REQUEST_PICK_FROM_ALBUM);
	}
	
	/**
	 * Builds the title-less, transparent-background picker dialog once and wires all four sections
	 * to popupClickListener. onClick relies on profileDialog being set here.
	 */
	public final void setupThumbnailDialog() {

		profileDialog = new Dialog(this);
		profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profileDialog.setContentView(R.layout.popup_profile_setting);
		profileDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		firstSectionView = (TextView) profileDialog.findViewById(R.id.tv_first_section);
		secondSectionView = (TextView) profileDialog.findViewById(R.id.tv_second_section);
		thirdSectionView = (TextView) profileDialog.findViewById(R.id.tv_third_section);
		exitSectionView = (TextView) profileDialog.findViewById(R.id.tv_exit_section);

		firstSectionView.setOnClickListener(popupClickListener);
		secondSectionView.setOnClickListener(popupClickListener);
		thirdSectionView.setOnClickListener(popupClickListener);
		exitSectionView.setOnClickListener(popupClickListener);
		
		firstSectionView.setText(getResources().getString(R.string.select_tobasic_photo));

	}

	/**
	 * Only in manage mode, the edited channel is appended to the favorites list under its sid.
	 */
	public final void addToFavoriteChannels() {
		if (!isNewChannel) {
			ChannelObject obj = channelInfo;
			ChannelManager.getInstance(getContext()).getmMyFavoriteChannelList().append(obj.getSid(), obj);
		}
	}

	/**
	 * Sets RESULT_OK with the shown name and the stored thumbnail and image URLs, but does not
	 * finish. Both guards hold only in manage mode.
	 */
	public final void finishWithResult() {
		
		if (channelNameView == null || channelInfo == null)
			return;

		Intent intent = new Intent();
		intent.putExtra("name", 			channelNameView.getText().toString());
		intent.putExtra("thumbnail_url", 	channelInfo.getThumbUrl());
		intent.putExtra("image_url",		channelInfo.getImageUrl());
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Rejects any inserted text chunk that contains a character from the emoji or symbol ranges in
	 * the pattern.
	 */
	public InputFilter emojiFilter = new InputFilter() {
		
		private final Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			
			// Only the newly inserted range is checked, not the text already in the field.
			Matcher m = emoji.matcher(source.subSequence(start, end));
			
			if (m.find()) {
				// An empty string drops the whole insertion, so pasting "Hi" plus one emoji
				// inserts nothing. Returning null keeps the input as typed.
				return "";
			}
			
			return null;
		}
	};
	
	/**
	 * Returns false with a toast for an empty name. Length is already limited by the input filter.
	 */
	public final boolean validateNameInput() {
		if (TextUtils.isEmpty(nameEditText.getText())) {
			Toast.makeText(this, R.string.channel_input_name_toast, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	public void updateViewByAuthPermission() {
		int authVideoPTT = PTTSettings.getInstance(this).getAuth_VideoPTT();
		Log.d(TAG, "[updateViewByAuthPermission] auth_videoptt: " + authVideoPTT);

		LinearLayout ll = (LinearLayout)findViewById(R.id.ch_layout_session_type);
		ll.setEnabled(authVideoPTT != 0);
	}

	/**
	 * Builds a ChannelObject, but only its expose value reaches the request. The number, name,
	 * image URLs, members and room type are passed directly to makePTT.
	 */
	public final void createChannel() {
		ChannelObject cObj = new ChannelObject();
		cObj.setNumber(numberView.getText().toString());
		cObj.setTitle(nameEditText.getText().toString());
		cObj.setExpose(1);
		cObj.setLocalDeleted(0);
		cObj.setLocal_subtype(2);
		
		ArrayList rm_list_all;
		if (departMembers != null) {
			// Selected members are converted to the RMS member list. Without members the channel
			// is created with an empty list.
			rm_list_all = (ArrayList) PTTUtil.contact2RmsMemberListForDepart(this, departMembers, true);
		}
		else {
			rm_list_all = new ArrayList<>();
		}

		// Audio is the default room type, and the toggle switches it to video.
		int type = RMS.ROOM_TYPE.I_PTT_AUDIO;
		if (sessionTypeToggle.isChecked()) 
			type = RMS.ROOM_TYPE.I_PTT_VIDEO;
		
		CallManager.getInstance(this).makePTT(
				type,
				mChannelNumber,
				nameEditText.getText().toString(),
				cObj.getExpose(),
				null,
				imageUrl,
				thumbUrl,
				rm_list_all,
				new ChannelManager.Listener() {

					@Override
					public void onResponse(HttpResponse response) {

						// A non-EOK response shows a toast chosen by code (412, 417 or generic)
						// and stops there.
						if (!response.isEOK()) {
							Log.d(TAG, "response " + response.toString());

							Log.v(TAG, "failed! - " + response.toDisplay());

							switch ( response.getCode() ) {
								case 412:
									PopupManager.getInstance(ChannelCreateActivity.this).showToast(R.string.channel_open_failed_412);
									break;
								case 417:
									PopupManager.getInstance(ChannelCreateActivity.this).showToast(R.string.channel_open_failed_417);
									break;
								default:
									PopupManager.getInstance(ChannelCreateActivity.this).showToast(R.string.channel_open_failed);
									break;
							}

							return;
						}

						// On 200 a channel-added event is broadcast and the screen closes. A 417
						// shows the retry popup instead. UI work is posted to the UI thread
						// because the callback may arrive elsewhere.
						if (response.getCode() == 200) {
							PTTIntent.sendChannelEvent(getContext(), CallDefine.CHANNEL_EVENT.I_CHANNEL_ADDED, -1L, "updateMyChannelList");

							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									finish();
								}
							});

						} else if (response.getCode() == 417) {

							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									showRetryPopup();
								}
							});
						}
					}
				}, TAG);
	}

	/**
	 * Removes the room row, its members and its chat history for this sid from the local database.
	 */
	public final void deleteChannelData(final long sid) {
		TBL_ROOM tbl_chRoom = new TBL_ROOM(true);
		tbl_chRoom.delete(sid);
		RoomDBAPI.delRoomMember(sid);
		RoomDBAPI.deleteChatAll(sid);
	}

	/**
	 * Asks the server for one random free channel number. The method returns mChannelNumber as it
	 * was at the time of the call, and the fetched value only arrives later through the callback.
	 */
	public final String requestChannelNumber()
	{
		//임의 채널 번호 요청
		ChannelManager.getInstance(this).channelScanRandom(1, new ChannelManager.Listener() {
			@Override
			public void onResponse(HttpResponse response) {
	            
				Log.v(TAG, "getChannelNumber");
				
				// A failed scan leaves both the number and the view unchanged.
				if (response.isFAIL()) {
					Log.v(TAG, "getChannelNumber failed! - " + response.toDisplay());
					return;
				}

				JSRmsRandomChannelScanRes scanRes = (JSRmsRandomChannelScanRes)response.getObject();

				// A response without a channel keeps the previous value, for example "0000.00" on
				// the first request, which then triggers the no-numbers popup.
				if (scanRes.getChannel() != null) {
					mChannelNumber = scanRes.getChannel().getChRoomNo();
				}

				runOnUiThread(new Runnable() {

					public void run() {
						
						// An empty number or the "0000.00" placeholder blanks the field and shows
						// the popup that closes the screen.
						if (TextUtils.isEmpty(mChannelNumber) || mChannelNumber.equals("0000.00") ){
							numberView.setText("");
							showNoMoreNumbersPopup();
						} else {
							numberView.setText(mChannelNumber);
						}
						
					}
					
				});
				

			}
		});
		
		return mChannelNumber;
	}

	/**
	 * Finishes a successful release: removes the channel from the manager and the local database,
	 * broadcasts removal, and returns isFinish=true to the caller.
	 */
	public class ChannelReleaseResponseListener implements ChannelManager.Listener {
		public final ChannelReleaseListener listener;

		public ChannelReleaseResponseListener(ChannelReleaseListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResponse(HttpResponse response) {
			if (response.isFAIL()) {
				ALog.error(this, "failed! - " + response.toDisplay());
				return;
			}
	
			ChannelManager.getInstance(listener.activity.getContext()).removeChannel(listener.sid);
			deleteChannelData(listener.sid);
	
			PTTIntent.sendChannelEvent(listener.activity.getContext(), CallDefine.CHANNEL_EVENT.I_CHANNEL_REMOVED, listener.sid, "releaseChannel() sid:" + listener.sid);
	
			// The later setResult call replaces this one, so the caller receives RESULT_OK with
			// isFinish.
			listener.activity.setResult(12002);
	
			Intent itRes = new Intent();
			itRes.putExtra("isFinish", true);
			listener.activity.setResult(Activity.RESULT_OK, itRes);
			ChannelManager.getInstance(listener.activity.getContext()).updateMyChannelList(null);
			ChannelManager.getInstance(listener.activity.getContext()).getmMyFavoriteChannelList().remove(listener.sid);
			listener.activity.finish();
		}
	}

	/**
	 * Confirm listener for the release popup. It keeps the activity, popup and sid so the response
	 * listener can act on them after the popup is gone.
	 */
	public class ChannelReleaseListener implements CommonPopup.IPopupMsgListener {
		public final ChannelCreateActivity activity;
		public final CommonPopup popup;
		public final long sid;

		public ChannelReleaseListener(ChannelCreateActivity activity, CommonPopup popup, long sid) {
			this.activity = activity;
			this.popup = popup;
			this.sid = sid;
		}

		@Override
		public void onPositiveClick() {
			popup.dismiss();
			ChannelManager.getInstance(activity.getContext()).channelRelease(sid, new ChannelReleaseResponseListener(this));
		}

		@Override
		public void onNagativeClick() {
			popup.dismiss();
		}
	}

	/**
	 * Finishes a successful close the same way as a release, but without broadcasting a channel
	 * event.
	 */
	public class ChannelCloseResponseListener implements ChannelManager.Listener {
		public final ChannelDestroyListener listener;

		public ChannelCloseResponseListener(ChannelDestroyListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResponse(HttpResponse response) {
			if (response.isFAIL()) {
				ALog.error(this, "failed! - " + response.toDisplay());
				return;
			}

			// The manager entry is removed by channelInfo's sid and the local data by the
			// listener's sid. Both come from channelInfo.getSid() in onClick.
			ChannelManager.getInstance(listener.activity.getContext()).removeChannel(ChannelCreateActivity.this.channelInfo.getSid());
			deleteChannelData(listener.sid);

			Intent itRes = new Intent();
			itRes.putExtra("isFinish", true);
			listener.activity.setResult(Activity.RESULT_OK, itRes);

			ChannelManager.getInstance(listener.activity.getContext()).updateMyChannelList(null);
			ChannelManager.getInstance(listener.activity.getContext()).getmMyFavoriteChannelList().remove(listener.sid);

			listener.activity.finish();
		}
	}

	/**
	 * Confirm listener for the delete popup. Confirming sends a close request for the whole
	 * channelInfo object.
	 */
	public class ChannelDestroyListener implements CommonPopup.IPopupMsgListener {
		public final ChannelCreateActivity activity;
		public final CommonPopup popup;
		public final long sid;

		public ChannelDestroyListener(ChannelCreateActivity activity, CommonPopup popup, long sid) {
			this.activity = activity;
			this.popup = popup;
			this.sid = sid;
		}

		@Override
		public void onPositiveClick() {
			popup.dismiss();
			ChannelManager.getInstance(activity.getContext()).channelClose(ChannelCreateActivity.this.channelInfo, new ChannelCloseResponseListener(this));
		}

		@Override
		public void onNagativeClick() {
			popup.dismiss();
		}
	}

	/**
	 * Copies the stream to the file in 1 KB blocks until end of stream. It closes neither stream,
	 * so setDefaultThumbnail closes the output in its finally block.
	 */
	public final void copyStream(InputStream input, FileOutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;

		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
}
