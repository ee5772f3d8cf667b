/*
 * Shows one contact's or channel's profile image full screen and lets the user pan and zoom it.
 * onCreate reads the intent extras, loads the image through ProfileManager and records the view
 * size once the first layout pass finishes. A touch listener runs each event through a gesture
 * detector, so a double tap toggles between fit scale and twice fit scale, while one finger drags
 * and two fingers pinch by rewriting the ImageView matrix. Every transform then clamps the
 * translation so the scaled bitmap stays centred when it fits the view and leaves no empty border
 * when it does not.
 */
package com.ti2.okitoki.ui.contact.btob;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.chatting.ui.IAlbumPreViewCallbackListener;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class ProfileViewActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = ProfileViewActivity.class.getName();

	public ImageView profileImage;
	public TextView titleView;
	public RelativeLayout rightButtonLayout;
	public ImageView leftButton;
	public ImageView closeButton;

	/**
	 * Both stay 0 until the first global layout callback fills them, and every fit-scale and
	 * centring calculation divides by or subtracts from these values.
	 */
	public int imageViewWidth = 0;
	public int imageViewHeight = 0;

	/**
	 * Tells a host to toggle paging or control visibility; each use is null-checked, so nothing is
	 * notified while it is null.
	 */
	public IAlbumPreViewCallbackListener callbackListener;

	public GestureDetector gestureDetector = null;

	@Override
	public void onClick(View v) {
		// Only the action-bar right button layout is handled, and it closes the activity.
		switch (v.getId()) {
			case R.id.action_bar_right_btn_layout:
			{
				finish();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_profile_view);

		profileImage = (ImageView) findViewById(R.id.iv_profile_large);

		titleView = (TextView) findViewById(R.id.action_bar_title);
		rightButtonLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
		leftButton = (ImageView) findViewById(R.id.action_bar_left_btn);
		closeButton = (ImageView) findViewById(R.id.action_bar_right_close_btn);

		// Views are not yet measured in onCreate, so the size is read on the first layout pass and
		// the listener then removes itself to avoid rerunning on every later layout.
		ViewTreeObserver observer = profileImage.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				imageViewWidth = profileImage.getWidth();
				imageViewHeight = profileImage.getHeight();

				Log.d(TAG, "mImageViewWidth=" + imageViewWidth
						+ " mImageViewHeight=" + imageViewHeight);
				
				// removeOnGlobalLayoutListener exists only from API 16; older devices need the
				// deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					profileImage.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				} else {
					profileImage.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
			}
		});

		Intent intent = getIntent();

		String mName = intent.getStringExtra("memberName");
		String fromProfileImage = intent.getStringExtra("imageUrl");
		// Missing ids fall back to 0.
		long mIuid = intent.getLongExtra("mIuid", 0);
		long mSid = intent.getLongExtra("sid", 0);

		TBL_DEPARTMENT_MEMBER members = DatabaseManager.getInstance(this).getDepartMember();

		titleView.setText(mName);
		closeButton.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.GONE);
		rightButtonLayout.setOnClickListener(this);

		// "contact" loads the department member found by iuid; any other value loads the channel
		// found by sid, with the group thumbnail as its placeholder.
		if(fromProfileImage.equals("contact")){
			ProfileManager.getInstance(getContext()).loadImage(profileImage, members.getDepartmentMember(mIuid));
		}
		else{
			ChannelObject channel = ChannelManager.getInstance(this).getChannel(mSid);

			ProfileManager.getInstance(getContext()).loadImage(profileImage, channel, R.drawable.img_list_thumnail_group);		
		}

		// The detector only needs its double-tap callbacks here; it receives events solely from
		// touchListener, which feeds it before its own handling.
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
		gestureDetector.setOnDoubleTapListener(doubleTapListener);
		profileImage.setOnTouchListener(touchListener);
	}

	/**
	 * 더블 탭 이벤트 관련 리스너를 구현하고, 더블 탭 발생시 이미지의 줌인 줌어웃 한다.
	 */
	public GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.w(TAG, "onSingleTapConfirmed...");
			if (callbackListener != null) {
				callbackListener.onChangeFunctionVisible();
			}
			// Returning false leaves the single tap unconsumed.
			return false;
		}

		@Override
		public boolean onDoubleTap(final MotionEvent e) {
			Log.w(TAG, "onDoubleTap...");
			if (profileImage == null) {
				Log.e(TAG, "onDoubleTap: Null ImageView!!!");
				return true;
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The runnable may run after the activity starts finishing, when the view
					// should no longer change.
					if (getActivity().isFinishing()) {
						return;
					}
					Matrix mat = profileImage.getImageMatrix();
					Log.e(TAG, "MAT:" + mat.toString());
					float values[] = new float[9];
					mat.getValues(values);
					Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
					// Fit scale: with a 1080x1920 view and a 540x540 bitmap, min(2.0, 3.56) gives
					// 2.0, so a double tap below scale 4.0 zooms to 4.0 and otherwise returns to
					// 2.0.
					float minScale = Math.min((float) imageViewWidth / (float) bitmap.getWidth(),
							(float) imageViewHeight / (float) bitmap.getHeight());
					if (values[0] < minScale * 2.0f) {
						// setScale replaces the whole matrix, dropping any pan, and keeps the
						// tapped point fixed on screen.
						mat.setScale(minScale * 2.0f, minScale * 2.0f, e.getX(), e.getY());
					} else {
						mat.setScale(minScale, minScale, e.getX(), e.getY());
					}
					mat.getValues(values);

					// Centring offset for each axis, or 0 once the scaled bitmap overflows it; at
					// scale 2.0 above, x is (1080-1080)/2 = 0 and y is (1920-1080)/2 = 420.
					PointF mInitPos = new PointF(Math.max(0,
							(imageViewWidth - (bitmap.getWidth() * values[0])) / 2), Math.max(0,
							(imageViewHeight - (bitmap.getHeight() * values[4])) / 2));

					Log.e(TAG, "DoubleTab : mInitPos=(" + mInitPos.x + "," + mInitPos.y + ")");
					// values[0]/values[4] are X/Y scale and values[2]/values[5] X/Y translation;
					// when the bitmap fits an axis, these clamps force it to the centred offset,
					// e.g. y becomes 420 and its bottom lands at 1500 = 1920-420.
					if (values[2] > mInitPos.x) { // 왼쪽벽 넘어감.
						values[2] = mInitPos.x;
					}
					if (values[5] > mInitPos.y) { // 위벽 넘어감
						values[5] = mInitPos.y;
					}
					if (values[2] + (bitmap.getWidth() * values[0]) < (imageViewWidth - mInitPos.x)) { // 오른쪽
																									// 벽
																									// 넘어감,
																									// 중앙
																									// 이동.
						values[2] = (imageViewWidth - mInitPos.x) - (bitmap.getWidth() * values[0]);
					}
					if (values[5] + (bitmap.getHeight() * values[4]) < (imageViewHeight - mInitPos.y)) { // 아래벽
																										// 넘어감(Y중앙이동).
						values[5] = (imageViewHeight - mInitPos.y) - (bitmap.getHeight() * values[4]);
					}
					mat.setValues(values);
					Log.e(TAG, "MAT:" + mat.toString());
					profileImage.setImageMatrix(mat);
					profileImage.invalidate();
				}
			});
			// Returning true tells onTouch the event was a double tap, so its own drag and zoom
			// handling is skipped.
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Log.w(TAG, "onDoubleTapEvent...");
			return false;
		}
	};

	/**
	 * <p>
	 * 이미지의 줌과 드래그를 구현한다. 하나의 손가락으로 드래그시 이미지를 드래그 하며, 두손가락(포인터 2개)으로 줌을 구현한다.
	 * </p>
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {

		// touch modes: 0 = none, 1 = drag, 2 = zoom, 3 = pointer lifted during a gesture
		public int savedTouchMode = 0, touchMode = 0;

		// Position of the first finger at ACTION_DOWN; it is both the drag origin and the pinch
		// pivot.
		public PointF dragStartPoint = new PointF();

		public Bitmap currentBitmap = null;

		// Upper bounds for the left and top translation, i.e. the centring offsets at the current
		// scale.
		public PointF minOffset = new PointF();

		// Matrix captured at ACTION_DOWN; each move applies the total offset or ratio to a copy of
		// it instead of stacking small changes.
		public Matrix savedMatrix = new Matrix();

		// Fit scale, the zoom floor; pinch allows up to three times this.
		public float minScale = 1.0f;
		// Finger spacing when the pinch began, the denominator of the zoom ratio.
		public float pointerDistance;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			Log.e(TAG, "onTouch........." + event.toString());
			// When the detector reports a handled double tap, the event is not also treated as a
			// drag.
			boolean isDoubleFunction = gestureDetector.onTouchEvent(event);
			Log.e(TAG, "mGestureDetector.onTouchEvent return " + isDoubleFunction);
			if (isDoubleFunction) {
				return false;
			}
			// ACTION_MASK strips the pointer index so the second finger's down and up match the
			// POINTER cases.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			Log.w(TAG, "onTouchListener: action=" + action + " mImageView=" + profileImage);

			switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchMode = 1;
					dragStartPoint.set(event.getX(), event.getY());

					if (profileImage == null) {
						return false;
					}

					try {
						currentBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();

						// setImageMatrix only takes effect with the MATRIX scale type, so the view
						// is switched before the matrix is saved.
						if (profileImage.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
							Log.v(TAG, "mImageView ImageView.ScaleType.FIT_CENTER=>ImageView.ScaleType.MATRIX");
							profileImage.setScaleType(ImageView.ScaleType.MATRIX);
						}
						savedMatrix.set(profileImage.getImageMatrix());
						minScale = Math.min((float) imageViewWidth / (float) currentBitmap.getWidth(),
								(float) imageViewHeight / (float) currentBitmap.getHeight());
						float[] values = new float[9];
						savedMatrix.getValues(values);
						minOffset.set(Math.max(0,
								(imageViewWidth - (currentBitmap.getWidth() * values[0])) / 2),
								Math.max(0, (imageViewHeight - (currentBitmap.getHeight() * values[4])) / 2));
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, such as a drawable that is not a BitmapDrawable, leaves the
						// gesture unhandled.
						return false;
					}

					boolean isScalable = false;
					try {
						Matrix mat = profileImage.getImageMatrix();
						float[] values = new float[9];
						mat.getValues(values);
						// Above fit scale the image claims horizontal drags, so host paging is
						// turned off; at fit scale paging stays on.
						isScalable = values[0] > minScale;

						if (callbackListener != null) {
							callbackListener.setPagingEnabled(!isScalable);
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (callbackListener != null) {
							callbackListener.setPagingEnabled(true);
						}
					}
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// Mode 3 means a finger lifted mid-gesture; a new finger then resumes the
					// saved mode instead of starting a pinch. A pinch needs more than 5 pixels of
					// spacing, which keeps the zoom ratio's denominator away from zero.
					if (touchMode != 3) {
						pointerDistance = spacing(event);
						Log.w(TAG, "ACTION_POINTER_DOWN : dist=" + pointerDistance);
						if (pointerDistance > 5f) {
							touchMode = 2;
							if (callbackListener != null) {
								callbackListener.setPagingEnabled(false);
							}
						}
					} else {
						touchMode = savedTouchMode;
						savedTouchMode = 0;
					}
					break;

				case MotionEvent.ACTION_UP:

					if (touchMode == 1) {
						Log.v(TAG, "MotionEvent.ACTION_UP mMode MODE_DRAG");
					}
					touchMode = 0;

					break;

				case MotionEvent.ACTION_CANCEL:
					touchMode = 0;
					break;

				// Mode 3 makes ACTION_MOVE ignore events until another finger lands or all fingers
				// lift.
				case MotionEvent.ACTION_POINTER_UP:
					if (touchMode != 0) {
						savedTouchMode = touchMode;
						touchMode = 3;
					} else {
						touchMode = 0;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) // DRAG MODE
					{
						// The drag moves the saved matrix by the finger's total travel, e.g. a
						// start at (100,100) and a move to (160,80) shifts it by (+60,-20) before
						// clamping.
						Matrix mat = new Matrix(savedMatrix);
						mat.postTranslate(event.getX() - dragStartPoint.x, event.getY() - dragStartPoint.y);

						float[] values = new float[9];
						mat.getValues(values);
						if (values[2] > minOffset.x) { // 왼쪽벽 넘어감.
							values[2] = minOffset.x;
						}
						if (values[5] > minOffset.y) { // 위벽 넘어감
							values[5] = minOffset.y;
						}
						if (values[2] + (currentBitmap.getWidth() * values[0]) < (imageViewWidth - minOffset.x)) { // 오른쪽
																													// 벽
																													// 넘어감,
																													// 중앙
																													// 이동.
							values[2] = (imageViewWidth - minOffset.x) - (currentBitmap.getWidth() * values[0]);
						}
						if (values[5] + (currentBitmap.getHeight() * values[4]) < (imageViewHeight - minOffset.y)) { // 아래벽
																													// 넘어감(Y중앙이동).
							values[5] = (imageViewHeight - minOffset.y) - (currentBitmap.getHeight() * values[4]);
						}
						mat.setValues(values);

						profileImage.setImageMatrix(mat);
						Log.w(TAG, "DRAG " + mat.toString());
					} else if (touchMode == 2) { // ZOOM MODE
						Matrix mat = new Matrix(savedMatrix);
						float dist = spacing(event);
						// The ratio scales the matrix from ACTION_DOWN and is clamped so the
						// result stays between 1x and 3x the fit scale; with fit 2.0 and spacing
						// going from 100 to 400, 2.0x4 = 8.0 exceeds 6.0, so the ratio becomes
						// 3.0.
						float minScaleRate = dist / pointerDistance;

						float[] values = new float[9];
						mat.getValues(values);

						if (values[0] * minScaleRate > minScale * 3.0f) {
							minScaleRate = (minScale * 3.0f) / values[0];
						} else if (values[0] * minScaleRate < minScale * 1.0f) {
							minScaleRate = (minScale * 1.0f) / values[0];
						}
						// The pivot is the first finger's down point, not the midpoint between the
						// fingers.
						mat.postScale(minScaleRate, minScaleRate, dragStartPoint.x, dragStartPoint.y);

						mat.getValues(values);

						// Offsets are recomputed for the new scale so the clamps below centre any
						// axis that now fits.
						minOffset.set(Math.max(0,
								(imageViewWidth - (currentBitmap.getWidth() * values[0])) / 2),
								Math.max(0, (imageViewHeight - (currentBitmap.getHeight() * values[4])) / 2));

						if (values[2] > minOffset.x) { // 왼쪽벽 넘어감.
							values[2] = minOffset.x;
						}
						if (values[5] > minOffset.y) { // 위벽 넘어감
							values[5] = minOffset.y;
						}
						if (values[2] + (currentBitmap.getWidth() * values[0]) < (imageViewWidth - minOffset.x)) { // 오른쪽
																													// 벽
																													// 넘어감,
																													// 중앙
																													// 이동.
							values[2] = (imageViewWidth - minOffset.x) - (currentBitmap.getWidth() * values[0]);
						}
						if (values[5] + (currentBitmap.getHeight() * values[4]) < (imageViewHeight - minOffset.y)) { // 아래벽
																													// 넘어감(Y중앙이동).
							values[5] = (imageViewHeight - minOffset.y) - (currentBitmap.getHeight() * values[4]);
						}
						mat.setValues(values);

						Log.w(TAG, "ZOOM " + mat.toString());
						profileImage.setImageMatrix(mat);
					}
					break;

				default:
					break;
			}
			// Returning true keeps this view receiving the rest of the gesture.
			return true;
		}

		// Straight-line distance between pointers 0 and 1, so at least two pointers must be down;
		// offsets of 3 and 4 give 5.
		public final float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
	};

}
