/*
 * Shows one image from a path and lets the user pan it with one finger, pinch-zoom it between the
 * fit-to-view scale and three times that, and double-tap between fit and twice fit. newInstance
 * puts the path and position in the arguments. onCreateView reads them back, and initView loads
 * the image with Glide, records the view size after the first layout and hooks up a gesture
 * detector and a touch listener. Each touch goes first to the detector and then to the listener's
 * mode state machine. The host activity must implement IAlbumPreViewCallbackListener, which is
 * told to toggle its controls and whether pager swiping is allowed.
 */
package com.ti2.okitoki.chatting.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ti2.mvp.proto.common.Log;
import com.ti2.realtalk.R;

public class ImageViewFragment extends Fragment {
    public static final String TAG = ImageViewFragment.class.getName();

    /**
     * Host activity, cast in onAttach; it receives the single-tap and paging-enabled calls.
     */
    public IAlbumPreViewCallbackListener callbackListener = null;
    public Context context = null;

    public View     rootView           = null;
    public ImageView imageView      = null;
    /**
     * Both sizes are filled once by the global layout listener in initView and stay 0 until the
     * first layout pass; every scale limit divides them by the bitmap size.
     */
    public int                  imageViewWidth  = 0;    // mImageView의 너비
    public int                  imageViewHeight = 0;    // mImageView의 높이
    public GestureDetector gestureDetector = null;
    public int position;
    public String imagePath;

    public TextView notReadText;

    public RequestManager glideManager;

    public ImageViewFragment()
    {
    }

    /**
     * Arguments survive fragment re-creation, so onCreateView reads the path and position back
     * from them rather than from fields.
     */
    public static ImageViewFragment newInstance(String path, int position){
        ImageViewFragment fragment = new ImageViewFragment();

        Bundle args = new Bundle();
        args.putString("path", path);
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns false only for a null bundle; a missing key yields a null path or position 0.
     */
    public final boolean readArguments(Bundle args){
        if(args == null){
            return false;
        }
        imagePath = args.getString("path");
        position = args.getInt("position");
        return true;
    }

    /**
     * Must run after readArguments, because imagePath is handed to Glide here; the context comes
     * from the attached activity.
     */
    public final void initView(View view) {
        context = getActivity();
        rootView = view;

        glideManager = Glide.with(context);

        imageView = (ImageView) rootView.findViewById(R.id.preview_image);
        notReadText = (TextView) rootView.findViewById(R.id.not_read_image_file);

        // imageView의 크기를 동적으로 얻기 위해 설정(imageview의 크기는 동적으로 변경될 수 있기 때문에)
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // Captures the laid-out size once; the listener removes itself right after, so
                // later size changes are not tracked.
                imageViewWidth = imageView.getWidth();
                imageViewHeight = imageView.getHeight();
                Log.d(TAG, "mImageViewWidth=" + imageViewWidth + " mImageViewHeight=" + imageViewHeight);

                // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Disk cache ALL keeps both the source and the decoded result, while the memory cache is
        // skipped, so pages do not share an in-memory bitmap.
        glideManager.load(imagePath)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(imageView);


        // gesture detector 생성
        GestureDetector.SimpleOnGestureListener simpleGesture = new GestureDetector.SimpleOnGestureListener();
        // The SimpleOnGestureListener callbacks all return false, so only the double-tap listener
        // below can make the detector report an event as handled.
        gestureDetector = new GestureDetector(context, simpleGesture);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);    // add a double tap listener

        // Touches reach the detector only through this listener, which forwards each event to it
        // first.
        imageView.setOnTouchListener(touchListener);
    }

    /**
     * Fails fast with ClassCastException when the host activity does not implement
     * IAlbumPreViewCallbackListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbackListener = (IAlbumPreViewCallbackListener) activity;
        }catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnCallbackListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView 에서 생성할 뷰를 반환한다.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Without arguments the bare layout is returned, with no image and no
        // touch handling.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_image_view, container, false);
        if(this.readArguments(getArguments())){
            this.initView(rootView);
        }
        return rootView;
    }

    /**
     * 더블탭 리스너
     */
    public GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        // Fires only after the double-tap timeout passes without a second tap, so a double tap
        // never also toggles the controls.
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.w(TAG, "onSingleTapConfirmed...");
            if(callbackListener!= null) {
                callbackListener.onChangeFunctionVisible();
            }
            return false;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {    // double tab event시
            Log.w(TAG, "onDoubleTapEvent...");
            return false;
        }

        // Returning true marks the second press as handled, so the touch listener skips its mode
        // logic for that press; the rescale itself is posted to the UI thread.
        public boolean onDoubleTap(final MotionEvent e) {
            Log.w(TAG, "onDoubleTap...");

            if (getImageView(ImageViewFragment.this) == null) {
                Log.e(TAG, "onDoubleTap: Null ImageView!!!");
                return true;
            }

            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    // Skips the update once the fragment has no context or the activity is
                    // finishing.
                    if (getFragmentContext(ImageViewFragment.this) != null && !getActivity().isFinishing()) {
                        // The first press of the double tap already went through the touch
                        // listener's ACTION_DOWN, which switches a FIT_CENTER view to MATRIX scale
                        // type, so the matrix set here is applied.
                        Matrix mat = getImageView(ImageViewFragment.this).getImageMatrix();

                        Log.e(TAG, "MAT:" + mat.toString());
                        float[] floatValuesCanvas = new float[9];
                        mat.getValues(floatValuesCanvas);

                        Bitmap bmp = ((BitmapDrawable) getImageView(ImageViewFragment.this).getDrawable()).getBitmap();
                        // fMinRatio is the scale at which the whole bitmap fits the view. Example:
                        // a 1080x1920 view and a 1000x800 bitmap give min(1.08, 2.4) = 1.08.
                        float fMinRatio = Math.min(
                                (float) getImageViewWidth(ImageViewFragment.this) / (float) bmp.getWidth()
                                , (float) getImageViewHeight(ImageViewFragment.this) / (float) bmp.getHeight());
                        // setScale replaces the whole matrix and drops the old translation, so the
                        // clamps below must settle the position again. Example: at scale 1.08 the
                        // new scale is 2.16; at 2.16 or more it returns to 1.08.
                        if (floatValuesCanvas[0] < fMinRatio  * 2)
                            mat.setScale(fMinRatio * 2, fMinRatio * 2, e.getX(), e.getY());
                        else
                            mat.setScale(fMinRatio, fMinRatio, e.getX(), e.getY());

                        mat.getValues(floatValuesCanvas);

                        // mInitPos is the margin that centres the scaled bitmap on an axis where
                        // it is smaller than the view, and 0 where it overflows. Example: at 1.08
                        // the 1000x800 bitmap becomes 1080x864, giving (0, 528).
                        PointF mInitPos = new PointF(
                                Math.max(0, ((float) getImageViewWidth(ImageViewFragment.this) - (float) bmp.getWidth() * floatValuesCanvas[Matrix.MSCALE_X]) / 2)
                                , Math.max(0, ((float) getImageViewHeight(ImageViewFragment.this) - (float) bmp.getHeight() * floatValuesCanvas[Matrix.MSCALE_Y]) / 2)
                        );

                        Log.e(TAG, "DoubleTab : mInitPos=(" + mInitPos.x + "," + mInitPos.y + ")");

                        // These four clamps stop the image being pulled past its edges: the left
                        // or top edge may not go beyond the margin, and the right or bottom edge
                        // may not come inside it. Where the bitmap is smaller than the view, both
                        // limits meet and centre it; at 2.16 the x offset is held between 1080 -
                        // 2160 = -1080 and 0.
                        if (floatValuesCanvas[Matrix.MTRANS_X] > mInitPos.x) {
                            floatValuesCanvas[Matrix.MTRANS_X] = mInitPos.x;
                        }
                        if (floatValuesCanvas[Matrix.MTRANS_Y] > mInitPos.y) {
                            floatValuesCanvas[Matrix.MTRANS_Y] = mInitPos.y;
                        }
                        if (floatValuesCanvas[Matrix.MTRANS_X] + (float) bmp.getWidth() * floatValuesCanvas[Matrix.MSCALE_X] < (float) getImageViewWidth(ImageViewFragment.this) - mInitPos.x) {
                            floatValuesCanvas[Matrix.MTRANS_X] = (float) getImageViewWidth(ImageViewFragment.this) - mInitPos.x - (float) bmp.getWidth() * floatValuesCanvas[Matrix.MSCALE_X];
                        }
                        if (floatValuesCanvas[Matrix.MTRANS_Y] + (float) bmp.getHeight() * floatValuesCanvas[Matrix.MSCALE_Y] < (float) getImageViewHeight(ImageViewFragment.this) - mInitPos.y) {
                            floatValuesCanvas[Matrix.MTRANS_Y] = (float) getImageViewHeight(ImageViewFragment.this) - mInitPos.y - (float) bmp.getHeight() * floatValuesCanvas[Matrix.MSCALE_Y];
                        }

                        mat.setValues(floatValuesCanvas);
                        Log.e(TAG, "MAT:" + mat.toString());
                        getImageView(ImageViewFragment.this).setImageMatrix(mat);
                        getImageView(ImageViewFragment.this).invalidate();
                    }
                }
            });
            return true;
        }
    };


    /**
     * Mode state machine for one-finger panning and two-finger zooming. Each move is rebuilt from
     * the matrix saved at ACTION_DOWN plus the total change since then, not applied step by step,
     * and is then clamped the same way as the double tap.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Bitmap captured at ACTION_DOWN; the move handlers size the pan limits from it.
        public Bitmap bmp = null;

        private static final int MODE_NONE = 0;                                                    // 처리 mode가 없음을 저장하는 변수
        private static final int MODE_DRAG = 1;                                                    // drag를 처리 할 때임을 저장하는 변수(한 손가락 이동 처리)
        private static final int MODE_ZOOM = 2;                                                    // zoom을 처리 할 때임을 저장하는 변수
        // Set when one finger of a two-finger gesture lifts; moves are ignored so the remaining
        // finger does not suddenly pan, and the previous mode comes back if a finger goes down
        // again.
        private static final int MODE_PINCHED = 3;                                                  // 핀치를 처리 할 때임을 저장하는 변수

        public int iMode = MODE_NONE;                                        // 현재 mode
        public int iOldMode = MODE_NONE;                                    // 이전 mode

        public PointF mStartPoint = new PointF();                        // mode가 MODE_DRAG일 때 drag할 이미지의 시작 점
        // Per-axis centring margins for the current scale, as in the double tap; recomputed at
        // ACTION_DOWN and on every zoom move.
        public PointF mInitPos = new PointF();

        public Matrix mSavedMatrix = new Matrix();    // mode가 MODE_DRAG일 때 drag할 이미지의 초기 매트릭스값을 저장하는 변수
        public float  distance;        // mode가 MODE_ZOOM일 때 두 손가락의 거리를 저장하는 변수
        // Reset at each ACTION_DOWN to the fit scale; zoom is kept within minScale to 3 *
        // minScale.
        public float  minScale = 1f;    // 허용되는 최소 배율

        // Distance between the first two pointers. It needs a second pointer, so it is called only
        // on ACTION_POINTER_DOWN and in MODE_ZOOM.
        public final float spacing(final MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((double) (x * x + y * y));
        }

        public boolean onTouch(final View v, MotionEvent event) {
            Log.e(TAG, "onTouch........." + event.toString());

            // gesture detector로 전달
            boolean bResult = gestureDetector.onTouchEvent(event);
            Log.e(TAG, "mGestureDetector.onTouchEvent return " + bResult);
            // When the detector handles the event, such as the second press of a double tap, the
            // mode logic is skipped for it.
            if(bResult) {
                return false;
            }

            int iAction = event.getAction();

            // Masking the low byte drops the pointer index bits, as getActionMasked does, so
            // secondary-pointer actions match the cases below.
            iAction = iAction & (0x000000ff);
            Log.w(TAG, "onTouchListener: action=" + iAction + " mImageView=" + getImageView(ImageViewFragment.this));
            switch (iAction) {
                case MotionEvent.ACTION_DOWN:
                    iMode = MODE_DRAG;
                    mStartPoint.set(event.getX(), event.getY());

                    if (getImageView(ImageViewFragment.this) == null) return false;

                    try {
                        bmp = ((BitmapDrawable) getImageView(ImageViewFragment.this).getDrawable()).getBitmap();
                        // Switching from FIT_CENTER to MATRIX with a copy of the current matrix
                        // keeps the image where it was drawn; from then on every transform comes
                        // from the matrix.
                        if (getImageView(ImageViewFragment.this).getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                            Log.v(TAG, "mImageView ImageView.ScaleType.FIT_CENTER=>ImageView.ScaleType.MATRIX");
                            Matrix fitMatrix = new Matrix(getImageView(ImageViewFragment.this).getImageMatrix());
                            getImageView(ImageViewFragment.this).setScaleType(ImageView.ScaleType.MATRIX);
                            getImageView(ImageViewFragment.this).setImageMatrix(fitMatrix);
                        }

                        // Snapshot used as the base for every move of this gesture.
                        mSavedMatrix.set(getImageView(ImageViewFragment.this).getImageMatrix());

                        // Fit_Center로 보여지는 경우의 min-Ratio를 계산, 이보다 더 축소 허용하지 않는다.
                        minScale = Math.min(
                                (float) getImageViewWidth(ImageViewFragment.this) / (float) bmp.getWidth()
                                , (float) getImageViewHeight(ImageViewFragment.this) / (float) bmp.getHeight());

                        // Margins for the scale in the saved matrix, so a drag at fit scale stays
                        // centred.
                        float[] floatValuesCanvas = new float[9];
                        mSavedMatrix.getValues(floatValuesCanvas);

                        mInitPos.set(
                                Math.max(0, ((float) getImageViewWidth(ImageViewFragment.this) - (float) bmp.getWidth() * floatValuesCanvas[Matrix.MSCALE_X]) / 2)
                                , Math.max(0, ((float) getImageViewHeight(ImageViewFragment.this) - (float) bmp.getHeight() * floatValuesCanvas[Matrix.MSCALE_Y]) / 2)
                        );
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // A missing drawable, or one that is not a BitmapDrawable, ends up here,
                        // and the event is reported unhandled.
                        return false;
                    }

                    try {
                        Matrix mat = getImageView(ImageViewFragment.this).getImageMatrix();
                        float[] floatValuesCanvas = new float[9];
                        mat.getValues(floatValuesCanvas);
                        // Paging stays on only while the image is at or below the fit scale, so a
                        // zoomed image can be panned without the pager taking the swipe. If
                        // reading the matrix fails, paging is switched on.
                        float fRatio = floatValuesCanvas[Matrix.MSCALE_X];
                        boolean bPagingEnabled = !(fRatio > minScale);
                        if(callbackListener!=null) {
                            callbackListener.setPagingEnabled(bPagingEnabled);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if(callbackListener!=null) {
                            callbackListener.setPagingEnabled(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:    // 움직이는 중일경우
                    switch (iMode) {
                        case MODE_NONE:
                            break;
                        case MODE_DRAG:
                            // The offset is measured from the ACTION_DOWN point; a finger 50 px
                            // right of where it went down moves the image 50 px from its saved
                            // position, before clamping.
                            Matrix mat = new Matrix(mSavedMatrix);
                            mat.postTranslate(event.getX() - mStartPoint.x, event.getY() - mStartPoint.y);

                            float[] floatValuesCanvas = new float[9];
                            mat.getValues(floatValuesCanvas);

                            if (floatValuesCanvas[Matrix.MTRANS_X] > mInitPos.x) {
                                floatValuesCanvas[Matrix.MTRANS_X] = mInitPos.x;
                            }
                            if (floatValuesCanvas[Matrix.MTRANS_Y] > mInitPos.y) {
                                floatValuesCanvas[Matrix.MTRANS_Y] = mInitPos.y;
                            }
                            if (floatValuesCanvas[Matrix.MTRANS_X] + (float) bmp.getWidth() * floatValuesCanvas[Matrix.MSCALE_X] < (float) getImageViewWidth(ImageViewFragment.this) - mInitPos.x) {
                                floatValuesCanvas[Matrix.MTRANS_X] = (float) getImageViewWidth(ImageViewFragment.this) - mInitPos.x - (float) bmp.getWidth() * floatValuesCanvas[Matrix.MSCALE_X];
                            }
                            if (floatValuesCanvas[Matrix.MTRANS_Y] + (float) bmp.getHeight() * floatValuesCanvas[Matrix.MSCALE_Y] < (float) getImageViewHeight(ImageViewFragment.this) - mInitPos.y) {
                                floatValuesCanvas[Matrix.MTRANS_Y] = (float) getImageViewHeight(ImageViewFragment.this) - mInitPos.y - (float) bmp.getHeight() * floatValuesCanvas[Matrix.MSCALE_Y];
                            }

                            mat.setValues(floatValuesCanvas);
                            getImageView(ImageViewFragment.this).setImageMatrix(mat);

                            Log.w(TAG, "DRAG " + mat.toString());

                            break;
                        case MODE_PINCHED:
                            break;
                        case MODE_ZOOM:
                            // distance was measured at ACTION_POINTER_DOWN, so scale is the spread
                            // ratio since the second finger went down.
                            float newDist = spacing(event);

                            mat = new Matrix(mSavedMatrix);

                            float scale = newDist / distance;

                            floatValuesCanvas = new float[9];
                            mat.getValues(floatValuesCanvas);

                            // Keeps the resulting scale between minScale and 3 * minScale.
                            // Example: a saved scale of 1.08 with fingers spreading from 200 to
                            // 800 px gives 4, which would mean 4.32, so scale becomes 3.24 / 1.08
                            // = 3.
                            if ((floatValuesCanvas[Matrix.MSCALE_X] * scale) > (minScale * 3f))
                                scale = (minScale * 3f) / floatValuesCanvas[Matrix.MSCALE_X];
                            else if ((floatValuesCanvas[Matrix.MSCALE_X] * scale) < (minScale))
                                scale = (minScale) / floatValuesCanvas[Matrix.MSCALE_X];

                            // The pivot is the first finger's down point, not the midpoint between
                            // the fingers.
                            mat.postScale(scale, scale, mStartPoint.x, mStartPoint.y);

                            floatValuesCanvas = new float[9];
                            mat.getValues(floatValuesCanvas);

                            // Margins change with scale and are stored for the later moves of this
                            // gesture.
                            mInitPos.set(
                                    Math.max(0, ((float) getImageViewWidth(ImageViewFragment.this) - (float) bmp.getWidth() * floatValuesCanvas[Matrix.MSCALE_X]) / 2)
                                    , Math.max(0, ((float) getImageViewHeight(ImageViewFragment.this) - (float) bmp.getHeight() * floatValuesCanvas[Matrix.MSCALE_Y]) / 2)
                            );

                            if (floatValuesCanvas[Matrix.MTRANS_X] > mInitPos.x) {
                                floatValuesCanvas[Matrix.MTRANS_X] = mInitPos.x;
                            }
                            if (floatValuesCanvas[Matrix.MTRANS_Y] > mInitPos.y) {
                                floatValuesCanvas[Matrix.MTRANS_Y] = mInitPos.y;
                            }
                            if (floatValuesCanvas[Matrix.MTRANS_X] + (float) bmp.getWidth() * floatValuesCanvas[Matrix.MSCALE_X] < (float) getImageViewWidth(ImageViewFragment.this) - mInitPos.x ) {
                                floatValuesCanvas[Matrix.MTRANS_X] = (float) getImageViewWidth(ImageViewFragment.this) - mInitPos.x - (float) bmp.getWidth() * floatValuesCanvas[Matrix.MSCALE_X];
                            }
                            if (floatValuesCanvas[Matrix.MTRANS_Y] + (float) bmp.getHeight() * floatValuesCanvas[Matrix.MSCALE_Y] < (float) getImageViewHeight(ImageViewFragment.this) - mInitPos.y) {
                                floatValuesCanvas[Matrix.MTRANS_Y] = (float) getImageViewHeight(ImageViewFragment.this) - mInitPos.y - (float) bmp.getHeight() * floatValuesCanvas[Matrix.MSCALE_Y];
                            }

                            mat.setValues(floatValuesCanvas);

                            Log.w(TAG, "ZOOM " + mat.toString());

                            getImageView(ImageViewFragment.this).setImageMatrix(mat);
                            break;
                    }

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:    // 두손가락으로 누를 경우를 처리 않하겠다면 이부분을 뺴면 된다.
                {
                    // A finger coming back after a lift resumes the earlier mode and keeps the
                    // original distance, so zoom continues from the same reference.
                    if (iMode == MODE_PINCHED) {
                        iMode = iOldMode;
                        iOldMode = MODE_NONE;

                    } else {
                        distance = spacing(event);
                        Log.w(TAG, "ACTION_POINTER_DOWN : dist=" + distance);

                        // Two pointers 5 px apart or closer stay in drag mode; otherwise zoom
                        // starts and paging is switched off until the next ACTION_DOWN recomputes
                        // it.
                        if (distance > 5f) {
                            iMode = MODE_ZOOM;
                            if(callbackListener!=null) {
                                callbackListener.setPagingEnabled(false);
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {     // 한손가락이 때어질 경우에 해당 안한다면 뺀다.
                    // The mode held at the lift is kept in iOldMode for a returning finger.
                    if (iMode != MODE_NONE) {
                        iOldMode = iMode;
                        iMode = MODE_PINCHED;
                    } else {
                        iMode = MODE_NONE;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:    // 각 모드를 초기화 한다.
                {
                    if (iMode == MODE_DRAG) {
                        Log.v(TAG, "MotionEvent.ACTION_UP mMode MODE_DRAG");
                    }


                    // Ends the gesture; paging keeps its last setting until the next ACTION_DOWN,
                    // and iOldMode keeps its last value.
                    iMode = MODE_NONE;
                    break;
                }
            }

            // Consuming the event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    /**
     * The static getters and setters below read or write one field of the given fragment; the
     * setters return the value just stored.
     */
    public static int getImageViewWidth(ImageViewFragment instance) {
        return instance.imageViewWidth;
    }

    public static int setImageViewWidth(ImageViewFragment instance, int imageViewWidth) {
        instance.imageViewWidth = imageViewWidth;
        return instance.imageViewWidth;
    }

    public static ImageView getImageView(ImageViewFragment instance) {
        return instance.imageView;
    }

    public static int getImageViewHeight(ImageViewFragment instance) {
        return instance.imageViewHeight;
    }

    public static int setImageViewHeight(ImageViewFragment instance, int imageViewHeight) {
        instance.imageViewHeight = imageViewHeight;
        return instance.imageViewHeight;
    }

    public static IAlbumPreViewCallbackListener getCallbackListener(ImageViewFragment instance) {
        return instance.callbackListener;
    }

    public static Context getFragmentContext(ImageViewFragment instance) {
        return instance.context;
    }

    public static GestureDetector getGestureDetector(ImageViewFragment instance) {
        return instance.gestureDetector;
    }
}
