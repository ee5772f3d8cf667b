package com.ti2.okitoki.ui.main.include;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

public class MainPTTBottomArea extends BaseArea {
	public static final String TAG = MainPTTBottomArea.class.getSimpleName();

	/**
	 * Null until the first setCurrent call. After that it is always either mAudioHookArea or
	 * mVideoHookArea.
	 */
	public MainHookArea mCurrent;

	public MainHookArea mAudioHookArea;
	public MainHookArea mVideoHookArea;

	public MainPTTBottomArea(Context context, ViewGroup parent) {
		super(context, parent);

		// view type 2: audio, 3: video
		mAudioHookArea = new MainHookArea(context, (ViewGroup) findViewById(R.id.ll_audio_hook_area), 2);
		mVideoHookArea = new MainHookArea(context, (ViewGroup) findViewById(R.id.ll_video_hook_area), 3);
	}

	public MainHookArea getAudioHookArea() {
		return mAudioHookArea;
	}

	public MainHookArea getCurrent() {
		return mCurrent;
	}

	/**
	 * Prefers the my-screen image when it is visible, otherwise the remote screen image, and
	 * returns it only when the current panel is video (type 3). If my-screen is visible but the
	 * panel type is not 3, the result is null without the screen image being checked.
	 */
	public View getCurrentAlterImage() {
		// front/reard 일때와 동일
		if ((null != mCurrent.iv_video_myscreen) && (View.VISIBLE == mCurrent.iv_video_myscreen.getVisibility())) {
			if (3 == mCurrent.getViewType())
				return mCurrent.iv_video_myscreen;
		} else {
			if ((null != mCurrent.iv_video_screen) && (View.VISIBLE == mCurrent.iv_video_screen.getVisibility())) {
				if (3 == mCurrent.getViewType())
					return mCurrent.iv_video_screen;
			}
		}

		return null;
	}

	/**
	 * Whichever of reduction or expand is visible is returned, reduction first. Unlike the camera
	 * and image getters, this applies no view-type check.
	 */
	public View getCurrentExpandReduction() {
		if ((null != mCurrent.iv_video_reduction) && (View.VISIBLE == mCurrent.iv_video_reduction.getVisibility())) {
			return mCurrent.iv_video_reduction;
		} else {
			if ((null != mCurrent.iv_video_expand) && (View.VISIBLE == mCurrent.iv_video_expand.getVisibility())) {
				return mCurrent.iv_video_expand;
			}
		}

		return null;
	}

	/**
	 * Front is checked before rear, and the same rules as getCurrentAlterImage apply. A visible
	 * front icon on a non-video panel gives null without rear being looked at.
	 */
	public View getCurrentFrontRear() {
		if ((null != mCurrent.iv_video_convert_front) && (View.VISIBLE == mCurrent.iv_video_convert_front.getVisibility())) {
			if (3 == mCurrent.getViewType())
				return mCurrent.iv_video_convert_front;
		} else {
			if ((null != mCurrent.iv_video_convert_rear) && (View.VISIBLE == mCurrent.iv_video_convert_rear.getVisibility())) {
				if (3 == mCurrent.getViewType())
					return mCurrent.iv_video_convert_rear;
			}
		}

		return null;
	}

	public View getFocusableActionSOS() {
		return mCurrent.ll_action_sos;
	}

	public View getFocusableAlterImage() {
		return mCurrent.ll_video_alter_image;
	}

	public View getFocusableAudioVideoToggle() {
		return mCurrent.ll_audio_video_toggle;
	}

	public View getFocusableExpandReduction() {
		return mCurrent.ll_video_expand_reduction;
	}

	/**
	 * The container is returned only when it is visible and the current panel is video. Otherwise
	 * the result is null.
	 */
	public View getFocusableFrontRear() {
		View find = null;
		if ((null != mCurrent.ll_video_convert_front_rear) && (View.VISIBLE == mCurrent.ll_video_convert_front_rear.getVisibility())) {
			if (3 == mCurrent.getViewType())
				find = mCurrent.ll_video_convert_front_rear;
		}

		return find;
	}

	public MainHookArea getVideoHookArea() {
		return mVideoHookArea;
	}

	public boolean getVideoSelected() {
		// Video selection is held by the audio panel alone, so this reads and setVideoSelected
		// writes the same flag.
		return mAudioHookArea.getVideoSelected();
	}

	public void set1To1Flag(boolean onetoone) {
		mVideoHookArea.set1To1Flag(onetoone);
		mAudioHookArea.set1To1Flag(onetoone);
	}

	/**
	 * Any view type other than I_VIDEO selects the audio panel. Show and hide run only on a real
	 * switch: on the first call, when mCurrent is null, they always run, and repeating the same
	 * type is a no-op. For example, I_VIDEO while audio is current shows video, hides audio and
	 * makes video current.
	 */
	public void setCurrent(final int viewType) {
		Log.d(TAG, "setCurrent() - viewType: " + PTTDefine.PTT_VIEW_TYPE.valueOf(viewType));

		if (PTTDefine.PTT_VIEW_TYPE.I_VIDEO != viewType) {
			if (null == mCurrent || !mCurrent.equals(mAudioHookArea)) {
				mVideoHookArea.hide();
				mAudioHookArea.show();

				mCurrent = mAudioHookArea;
			}
		} else {
			if (null == mCurrent || !mCurrent.equals(mVideoHookArea)) {
				mVideoHookArea.show();
				mAudioHookArea.hide();

				mCurrent = mVideoHookArea;
			}
		}
	}

	public void setHookListener(com.ti2.okitoki.ui.main.include.MainHookArea.HookListener listener) {
		mAudioHookArea.setHookListener(listener);
		mVideoHookArea.setHookListener(listener);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mAudioHookArea.setOnClickListener(listener);
		mVideoHookArea.setOnClickListener(listener);
	}

	public void setVideoSelected(boolean videoSelected) {
		mAudioHookArea.setVideoSelected(videoSelected);
	}

	/**
	 * Both panels refresh their sound-path views, so a later setCurrent switch shows the current
	 * route.
	 */
	public void updateAudioPathEvent(final String f) {
		Log.d(TAG, "[" + f + "] updateAudioPathEvent()");
		if (null != mAudioHookArea) {
			mAudioHookArea.updateSoundPathView(f);
		}

		if (null != mVideoHookArea) {
			mVideoHookArea.updateSoundPathView(f);
		}
	}

	public void updateFrontCameraView(String f) {

		mVideoHookArea.updateFrontCameraView(f);
	}

	public void updateMyScreenView(Call call, boolean viewFlag, String f) {
		mVideoHookArea.updateMyScreenView(call, viewFlag, f);
	}

	/**
	 * Runs synchronously, unlike the posted updates below. A null channel still reaches both
	 * panels but leaves the video-selected flag unchanged.
	 */
	public void updateViewOfMain(ChannelObject channel, String f) {
		Log.d(TAG, "[" + f + "] updateViewOfMain()");
		mAudioHookArea.updateViewOfMain(channel);
		mVideoHookArea.updateViewOfMain(channel);

		if (channel != null) {
			setVideoSelected(channel.isTypePTTVideo());
		}
	}

	public void updateViewOfOKTK(final Call call, final String f) {
		Log.d(TAG, "[" + f + "] updateViewOfOKTK()");

		// Posting defers the panel updates to the parent view's message queue, so they run on the
		// UI thread after the current work. The call is captured as it was passed.
		mParent.post(new Runnable() {
			@Override
			public void run() {
				mAudioHookArea.updateViewOfPTT(call);
				mVideoHookArea.updateViewOfPTT(call);
			}
		});
	}

	public void updateViewOfPTT(final ChannelObject channelObject, final String f) {
		Log.d(TAG, "[" + f + "] updateViewOfPTT()");

		mParent.post(new Runnable() {
			@Override
			public void run() {
				mAudioHookArea.updateViewOfPTT(channelObject);
				mVideoHookArea.updateViewOfPTT(channelObject);

				if (channelObject != null) {
					setVideoSelected(channelObject.isTypePTTVideo());
				}
			}
		});
	}

	public void updateViewOfSplash() {
		Log.d(TAG, "updateViewOfSplash()");
		mAudioHookArea.updateViewOfSplash();
		mVideoHookArea.updateViewOfSplash();
	}

	/**
	 * Same steps as updateViewOfPTT(ChannelObject): both panels update after a post, then the
	 * video flag follows the channel type when the channel is non-null.
	 */
	public void updateViewOfOKTK(final ChannelObject channelObject, final String f) {
		Log.d(TAG, "[" + f + "] updateViewOfOKTK()");

		mParent.post(new Runnable() {
			@Override
			public void run() {
				mAudioHookArea.updateViewOfPTT(channelObject);
				mVideoHookArea.updateViewOfPTT(channelObject);

				if (channelObject != null) {
					setVideoSelected(channelObject.isTypePTTVideo());
				}
			}
		});
	}
}
