/*
 * Drives the push-to-talk button panel of the main screen. The constructor binds the layout's
 * views, puts one shared touch listener on the talk-button images, and leaves the panel idle with
 * permissions applied. Touch DOWN and UP/CANCEL go to a registered HookListener, while callers
 * drive the button images through onIdle, onPressed, onGranted, onTaken and onTranslation, which
 * swap overlapping images and start or stop rotating animations. Settings and channel state read
 * from PTTSettings decide which controls are enabled. Volume steps are clamped to 0..7, saved,
 * pushed to the audio stream, and shown either through a local broadcast or by redrawing the
 * volume image directly.
 */
package com.ti2.okitoki.ui.main.include;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

/**
 * Relies on BaseArea for mContext, mParent and the findViewById, setVisibility, setSelected,
 * setEnabled and setOnClickListener helpers used throughout.
 */
public class MainHookArea extends BaseArea {
    public static final String TAG = "MainHookArea";

    /**
     * Only read and written through isToggleSelected and setToggleSelected.
     */
    public boolean toggleSelected = false;
    /**
     * Read by updateExpandView to decide whether the expand or the reduction icon is shown.
     */
    public boolean expanded = false;
    /**
     * Decides which of tv_audio_selected and tv_video_selected is highlighted in setVideoSelected
     * and updateViewOfMain.
     */
    public boolean videoSelected;
    /**
     * Stays null until setHookListener is called, and touches are still consumed but dropped while
     * it is null.
     */
    public HookListener hookListener = null;
    public ViewGroup parent;
    /**
     * Kept so that updateViewOfPTT can re-attach it to the volume buttons after it detached them
     * while main power was off.
     */
    public View.OnClickListener onClickListener;
    /**
     * The granted and transition images both start this same Animation instance.
     */
    public Animation rotateAnimation = null;
    /**
     * Loaded from the same resource as rotateAnimation but as its own instance, so the taken image
     * does not share an Animation object with the other two.
     */
    public Animation takenAnimation = null;
    /**
     * Set from channel.isOwner() only when updateViewOfMain or updateViewOfPTT receives a non-null
     * channel; otherwise the last value stays.
     */
    public boolean owner = false;

    public boolean pendingFlag = false;
    /**
     * This listener consumes every touch event, because it always returns true. Only DOWN, UP and
     * CANCEL reach the HookListener, CANCEL as onUp; MOVE and other actions produce no callback.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            boolean toggle = PTTOptions.getInstance(mContext).getSpeechModeToggle();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (hookListener != null) {
                        hookListener.onDown();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (hookListener != null) {
                        hookListener.onUp();
                    }
                    break;
            }
            return true;
        }
    };

    public FrameLayout fl_audio_hook_wrapper;
    public LinearLayout ll_video_hook_wrapper;
    public View ll_audio_video_toggle;
    public View ll_action_sos;
    public ImageView iv_audio_video_toggle;
    public View ll_audio_bt_toggle;
    public View ll_audio_spk_toggle;
    public ImageView iv_audio_bt_toggle;
    public ImageView iv_audio_spk_toggle;
    public View vw_hook;
    public ImageView iv_talk_idle;
    public ImageView iv_talk_pressed;
    public ImageView iv_talk_pressed_effect;
    public ImageView iv_talk_taken;
    public ImageView iv_talk_granted_anim;
    public ImageView iv_talk_taken_anim;
    public View rl_audio_volume_plus;
    public View rl_audio_volume_minus;
    public View vw_volume;
    public ImageView iv_video_myscreen;
    public View ll_all_ptt_toggle;
    public ImageView iv_all_ptt_toggle;
    public ImageView iv_talk_trans_effect;
    public ImageView iv_talk_trans;
    public ImageView iv_talk_trans_anim;
    public ImageView iv_video_screen;
    public ImageView iv_video_convert_rear;
    public ImageView iv_video_convert_front;
    public ImageView iv_video_expand;
    public ImageView iv_video_reduction;
    public FrameLayout videoButtonWrapper;
    public TextView tv_audio_selected;
    public TextView tv_video_selected;
    public FrameLayout videoWrapper;
    public LinearLayout hookWrapper;
    public ImageView audioHookCloseButton;
    public ImageView videoHookCloseButton;
    /**
     * Current layout mode, first set by the constructor and then by setType. Type 3 also makes
     * onTranslation return at once, lets getCurrentFrontRear return a view, and selects the video
     * volume image table.
     */
    public int viewType;
    public View ll_video_alter_image;
    public View ll_video_expand_reduction;
    public View ll_video_convert_front_rear;
    public TextView tv_channel_leave;

    /**
     * Binds every view first, because setType reads videoWrapper, hookWrapper and the close
     * buttons bound just before it is called. onIdle and updateViewByAuthPermission run last, so
     * the panel starts with idle images and permission-based enabling.
     */
    public MainHookArea( Context context, ViewGroup parent, int viewType ) {
        super( context, parent );
        this.parent = parent;
        fl_audio_hook_wrapper = ( FrameLayout )findViewById( R.id.fl_audio_hook_wrapper );
        ll_video_hook_wrapper = ( LinearLayout )findViewById( R.id.ll_video_hook_wrapper );
        ll_audio_video_toggle = findViewById( R.id.ll_audio_video_toggle );
        ll_action_sos = findViewById( R.id.ll_action_sos );
        iv_audio_video_toggle = ( ImageView )findViewById( R.id.iv_audio_video_toggle );
        ll_audio_bt_toggle = findViewById( R.id.ll_audio_bt_toggle );
        ll_audio_spk_toggle = findViewById( R.id.ll_audio_spk_toggle );
        iv_audio_bt_toggle = ( ImageView )findViewById( R.id.iv_audio_bt_toggle );
        iv_audio_spk_toggle = ( ImageView )findViewById( R.id.iv_audio_spk_toggle );
        tv_audio_selected = (TextView)findViewById(R.id.tv_audio_selected);
        tv_video_selected = (TextView)findViewById(R.id.tv_video_selected);
        vw_hook = findViewById( R.id.vw_hook );
        iv_talk_idle = ( ImageView )findViewById( R.id.iv_talk_idle );
        iv_talk_pressed = ( ImageView )findViewById( R.id.iv_talk_pressed );
        iv_talk_pressed_effect = ( ImageView )findViewById( R.id.iv_talk_pressed_effect );
        iv_talk_taken = ( ImageView )findViewById( R.id.iv_talk_taken );
        iv_talk_granted_anim = ( ImageView )findViewById( R.id.iv_talk_granted_anim );
        iv_talk_taken_anim = ( ImageView )findViewById( R.id.iv_talk_taken_anim );
        rl_audio_volume_plus = findViewById( R.id.rl_audio_volume_plus );
        rl_audio_volume_minus = findViewById( R.id.rl_audio_volume_minus );
        vw_volume = findViewById( R.id.vw_volume );
        ll_all_ptt_toggle = findViewById( R.id.ll_action_allptt );
        iv_talk_trans_effect = ( ImageView )findViewById( R.id.iv_talk_trans_effect );
        iv_talk_trans = ( ImageView )findViewById( R.id.iv_talk_trans );
        iv_talk_trans_anim = ( ImageView )findViewById( R.id.iv_talk_trans_anim );
        ll_video_alter_image = findViewById( R.id.ll_video_alter_image );
        iv_video_myscreen = ( ImageView )findViewById( R.id.iv_video_myscreen );
        iv_video_screen = ( ImageView )findViewById( R.id.iv_video_screen );
        iv_video_convert_rear = ( ImageView )findViewById( R.id.iv_video_convert_rear );
        iv_video_convert_front = ( ImageView )findViewById( R.id.iv_video_convert_front );
        ll_video_expand_reduction = findViewById( R.id.ll_video_expand_reduction );
        iv_video_expand = ( ImageView )findViewById( R.id.iv_video_expand );
        iv_video_reduction = ( ImageView )findViewById( R.id.iv_video_reduction );
        tv_channel_leave = ( TextView )findViewById( R.id.tv_channel_leave );
        // The resource is loaded twice so the taken image gets its own Animation object, separate
        // from the one shared by the granted and transition images.
        rotateAnimation = AnimationUtils.loadAnimation( context, R.anim.hook_rotate );
        takenAnimation = AnimationUtils.loadAnimation( context, R.anim.hook_rotate );

        // The same listener is put on the hook, the taken image and the transition image, so a
        // press reaches the HookListener whichever of them is showing.
        vw_hook.setOnTouchListener( touchListener );
        iv_talk_taken.setOnTouchListener( touchListener );
        iv_talk_trans.setOnTouchListener( touchListener );
        videoWrapper = ( FrameLayout )findViewById( R.id.fl_video_wrapper );
        hookWrapper = ( LinearLayout )findViewById( R.id.ll_hook_wrapper );
        audioHookCloseButton = ( ImageView )findViewById( R.id.iv_audio_hook_close_btn );
        videoHookCloseButton = ( ImageView )findViewById( R.id.iv_video_hook_close_btn );
        iv_audio_video_toggle = ( ImageView )findViewById( R.id.iv_audio_video_toggle );
        videoButtonWrapper = ( FrameLayout )findViewById( R.id.fl_video_btn_wrapper );

        // Each animated image restarts its animation when its height changes during layout.
        initAnimation( iv_talk_granted_anim );
        initAnimation( iv_talk_taken_anim );
        initAnimation( iv_talk_trans_anim );

        // In this flavor, and only when hosted in ll_audio_hook_area, the all-PTT toggle is shown
        // only if a force PTT exists. INVISIBLE keeps its layout space. updateViewByAuthPermission
        // at the end of the constructor sets its visibility again.
        if ( PTTConfig.isFlavorSmcon() && parent.getId() == R.id.ll_audio_hook_area ) {
            ll_all_ptt_toggle.setVisibility( PTTSettings.getInstance( mContext ).hasForcePtt() ? View.VISIBLE : View.INVISIBLE );
        }
        if ( PTTEngineer.getInstance( mContext ).isOKTKPro() ) {
            setVisibility( ll_action_sos, View.VISIBLE );
        } else {
            setVisibility( ll_action_sos, View.GONE );
        }
        this.viewType = viewType;
        setType( this.viewType );

        // Returning false lets every key event on the SOS control fall through to default
        // handling.
        ll_action_sos.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                return false;
            }
        } );

        Log.d( TAG, "parent: " + parent + ", iv_video_convert_front: " + iv_video_convert_front );
        onIdle( TAG );
        updateViewByAuthPermission( null );
    }

    /**
     * Applies a numbered layout mode. Types 1 and 2 only reset the highlight to the audio label.
     * Type 3 highlights the video label, shows the video wrapper, hook and video buttons, hides
     * both close buttons and refreshes the front/rear icon. Type 4 hides the video wrapper and
     * video buttons and shows the audio close button. Type 5 does the same as 4 but keeps the
     * video buttons visible and refreshes the front/rear icon. Any other value changes no view but
     * is still stored in viewType.
     */
    public void setType( int viewType ) {
        switch ( viewType ) {
            case 1:
                setSelected( ll_audio_video_toggle, false );
                setSelected( tv_audio_selected, true );
                setSelected( tv_video_selected, false );
                break;
            case 2:
                setSelected( ll_audio_video_toggle, false );
                setSelected( tv_audio_selected, true );
                setSelected( tv_video_selected, false );

                break;
            case 3:
                setSelected( ll_audio_video_toggle, false );
                setSelected( tv_audio_selected, false );
                setSelected( tv_video_selected, true );
                videoWrapper.setVisibility( View.VISIBLE );
                hookWrapper.setVisibility( View.VISIBLE );
                audioHookCloseButton.setVisibility( View.INVISIBLE );
                videoHookCloseButton.setVisibility( View.GONE );
                iv_audio_video_toggle.setTag( 4 );
                iv_audio_video_toggle.setImageDrawable( mContext.getResources().getDrawable( R.drawable.main_btn_audio_selector ) );
                ll_video_expand_reduction.setVisibility( View.VISIBLE );
                videoButtonWrapper.setVisibility( View.VISIBLE );
                updateFrontRearView();
                break;

            case 4:
                videoWrapper.setVisibility( View.GONE );
                hookWrapper.setVisibility( View.VISIBLE );
                audioHookCloseButton.setVisibility( View.VISIBLE );
                ll_audio_video_toggle.setTag( 4 );
                iv_audio_video_toggle.setImageDrawable( mContext.getResources().getDrawable( R.drawable.main_btn_video_selector ) );
                videoButtonWrapper.setVisibility( View.INVISIBLE );
                break;

            case 5:
                videoWrapper.setVisibility( View.GONE );
                hookWrapper.setVisibility( View.VISIBLE );
                audioHookCloseButton.setVisibility( View.VISIBLE );
                ll_audio_video_toggle.setTag( 5 );
                iv_audio_video_toggle.setImageDrawable( mContext.getResources().getDrawable( R.drawable.main_btn_audio_selector ) );
                videoButtonWrapper.setVisibility( View.VISIBLE );
                updateFrontRearView();
                break;

            default:
                break;
        }

        this.viewType = viewType;
    }

    /**
     * Registers a layout listener that restarts hookView's current animation when its height
     * changes, as long as the view is visible. A width-only change is just logged. Exceptions
     * inside the callback are printed and swallowed, so a failed restart does not break the layout
     * pass.
     */
    public void initAnimation( final View hookView ) {
        hookView.addOnLayoutChangeListener( new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange( View v, int left, int top, int right, int bottom,
                                        int oldLeft, int oldTop, int oldRight, int oldBottom ) {
                // The old width comes from the previous bounds, while v.getWidth() already
                // reflects the new layout.
                int oldWidth = oldRight - oldLeft;

                try {
                    if ( v.getWidth() != oldWidth ) {
                        Log.d( TAG, "onLayoutChange: width has changed" );
                    }

                    int oldHeight = oldBottom - oldTop;
                    if ( v.getHeight() != oldHeight ) {
                        Animation animation = hookView.getAnimation();
                        Log.d( TAG, "onLayoutChange: Height has changed animation:" + animation );
                        if ( animation != null && hookView.getVisibility() == View.VISIBLE ) {
                            hookView.startAnimation( animation );
                        }
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        } );
    }

    /**
     * Receives press and release of the talk button from touchListener. onUp also fires on
     * ACTION_CANCEL, so an implementation has to treat a cancelled gesture as a release.
     */
    public interface HookListener {
        void onDown();
        void onUp();
    }

    /**
     * Handles the event later on the UI thread by posting it to parent's queue. Only I_STARTED
     * does anything. If the started call's channel SID equals the force PTT SID and the force
     * channel is running, it plays the force alarm, shows a success toast and starts the command
     * return timer. When the local user also made that force channel, a second toast follows 2000
     * ms later. For I_STARTED, call and its channel must be non-null.
     */
    public void callEvent( final Call call, final int eventType, String tag) {
        ALog.debug( this, "callEvent() event:[%s]", eventType );

        parent.post( new Runnable() {
            @Override
            public void run() {
                switch ( eventType ) {
                    default:
                        break;

                    case CallDefine.CALL_EVENT.I_STARTED:

                        ALog.debug( this, "onIdle() hasForceInvite() [%b], getForceChannelNow() [%b]"
                                , PTTSettings.getInstance( mContext ).hasForcePtt()
                                , PTTSettings.getInstance( mContext ).isForceChannelRunning() );

                        if ( call.getChannel().getSid() == PTTSettings.getInstance( mContext ).getForcePttSid()
                                && PTTSettings.getInstance( mContext ).isForceChannelRunning() ) {

                            PoolManager.getInstance( mContext ).playForceChannelAlarm( "StartOfForceChannel" );

                            ToastUtil.show( mContext, mContext.getString( R.string.toast_force_invited_success ) );
                            CallManager.getInstance( mContext ).startCommandReturnTimer( "handleForcePTT()" );

                            if ( call.getChannel().getForcePttMaker() == PTTSettings.getInstance( mContext ).getLocalId() ) {
                                parent.postDelayed( () -> showForceTalkToast(), 2000 );
                            }
                        }
                        break;
                }
            }

            private void showForceTalkToast() {
                ToastUtil.show( mContext, mContext.getString( R.string.toast_force_talk ) );
            }
        } );
    }

    /**
     * Returns the visible camera icon, checking front before rear, but only when viewType is 3. It
     * returns null in every other type, and also when neither icon is visible.
     */
    public View getCurrentFrontRear() {

        if ( iv_video_convert_front != null && iv_video_convert_front.getVisibility() == View.VISIBLE && viewType == 3 ) {
            return iv_video_convert_front;
        } else if ( iv_video_convert_rear != null && iv_video_convert_rear.getVisibility() == View.VISIBLE && viewType == 3 ) {
            return iv_video_convert_rear;
        }

        return null;
    }

    public boolean getVideoSelected() {
        return videoSelected;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isToggleSelected() {
        return toggleSelected;
    }

    @Override
    public boolean isVisible() {
        // Visibility is judged by the hosting parent view, not by any of this area's own children.
        return mParent.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the pressed images and starts the granted rotation. The SOS control is highlighted
     * only when the call's VoIP wrapper reports pre-emptive mode. A null call skips that highlight
     * but still shows the granted state.
     */
    public void onGranted( Call call, String tag ) {
        Log.d( TAG, "[" + tag + "] onGranted() - mViewType: " + viewType );

        setVisibility( iv_talk_idle, View.GONE );
        setVisibility( iv_talk_pressed, View.VISIBLE );
        setVisibility( iv_talk_pressed_effect, View.VISIBLE );
        setVisibility( iv_talk_taken, View.GONE );

        if ( call != null && call.getVoipWrapper().isInPreEmptive() ) {
            setSelected( ll_action_sos, true );
        }

        startGrantedAnimation();
    }

    /**
     * Resets to the idle image set and clears the SOS highlight. It turns the transition images
     * off, which onTranslation skips in type 3, and stops both the granted and taken animations.
     * The constructor calls it, so a fresh panel starts here.
     */
    public void onIdle( String tag ) {
        Log.d( TAG, "[" + tag + "] onIdle() - mViewType: " + viewType );

        setVisibility( vw_hook, View.VISIBLE );
        setVisibility( iv_talk_idle, View.VISIBLE );
        setVisibility( iv_talk_pressed, View.GONE );
        setVisibility( iv_talk_pressed_effect, View.GONE );
        setVisibility( iv_talk_taken, View.GONE );

        setSelected( ll_action_sos, false );
        onTranslation( "onIdle", false );
        stopGrantedAnimation();
        stopTakenAnimation();
    }

    /**
     * Shows the same image set as onGranted, but without the SOS highlight and without starting
     * the granted animation.
     */
    public void onPressed( String tag ) {
        Log.d( TAG, "[" + tag + "] onPressed() - mViewType: " + viewType );

        setVisibility( iv_talk_idle, View.GONE );
        setVisibility( iv_talk_pressed, View.VISIBLE );
        setVisibility( iv_talk_pressed_effect, View.VISIBLE );
        setVisibility( iv_talk_taken, View.GONE );
    }

    public void onReleased( String tag ) {
        Log.d( TAG, "[" + tag + "] onReleased() - mViewType: " + viewType );

        onIdle( tag );
    }

    /**
     * Hides vw_hook while the taken image shows. Because touchListener is also on iv_talk_taken,
     * presses still reach the HookListener in this state.
     */
    public void onTaken( Call call, String tag ) {
        Log.d( TAG, "[" + tag + "] onTaken() - mViewType: " + viewType );

        setVisibility( vw_hook, View.GONE );
        setVisibility( iv_talk_idle, View.GONE );
        setVisibility( iv_talk_pressed, View.GONE );
        setVisibility( iv_talk_pressed_effect, View.VISIBLE );
        setVisibility( iv_talk_taken, View.VISIBLE );

        startTakenAnimation();
    }

    /**
     * Returns at once in type 3, so neither branch changes any view there. Turning on hides every
     * talk image and shows the transition image, its effect and its rotation. Turning off only
     * hides the transition views and does not restore the idle images; onIdle sets those before
     * calling this.
     */
    public void onTranslation( String tag, boolean on ) {
        if ( viewType == 3 ) {
            return;
        }
        Log.d( TAG, "[" + tag + "] onTransition() - " + ( on ? "ON" : "OFF" ) );

        if ( on ) {
            setVisibility( vw_hook, View.VISIBLE );
            setVisibility( iv_talk_idle, View.GONE );
            setVisibility( iv_talk_pressed, View.GONE );
            setVisibility( iv_talk_pressed_effect, View.GONE );
            setVisibility( iv_talk_taken, View.GONE );
            setVisibility( iv_talk_trans, View.VISIBLE );
            setVisibility( iv_talk_trans_effect, View.VISIBLE );
            startTransitionAnimation();
        } else {
            setVisibility( iv_talk_trans, View.GONE );
            setVisibility( iv_talk_trans_effect, View.GONE );
            stopTransitionAnimation();
        }
    }

    /**
     * The visibility guard makes repeated calls no-ops while the image is shown, so the rotation
     * is not restarted. The hardware layer renders the rotating image from an offscreen GPU
     * texture.
     */
    public final void startGrantedAnimation() {
        if ( iv_talk_granted_anim.getVisibility() != View.VISIBLE ) {
            setVisibility( iv_talk_granted_anim, View.VISIBLE );
            iv_talk_granted_anim.setLayerType( View.LAYER_TYPE_HARDWARE, null );
            iv_talk_granted_anim.startAnimation( rotateAnimation );

            Log.d( TAG, "[startGrantedAnimation]" );
        }
    }

    /**
     * Same guard as startGrantedAnimation, but it starts takenAnimation, the instance reserved for
     * the taken image.
     */
    public final void startTakenAnimation() {
        if ( iv_talk_taken_anim.getVisibility() != View.VISIBLE ) {
            setVisibility( iv_talk_taken_anim, View.VISIBLE );
            iv_talk_taken_anim.setLayerType( View.LAYER_TYPE_HARDWARE, null );
            iv_talk_taken_anim.startAnimation( takenAnimation );

            Log.d( TAG, "[startTakenAnimation]" );
        }
    }

    /**
     * Same guard, and it starts the shared rotateAnimation on the transition image.
     */
    public final void startTransitionAnimation() {
        if ( iv_talk_trans_anim.getVisibility() != View.VISIBLE ) {
            setVisibility( iv_talk_trans_anim, View.VISIBLE );
            iv_talk_trans_anim.setLayerType( View.LAYER_TYPE_HARDWARE, null );
            iv_talk_trans_anim.startAnimation( rotateAnimation );

            Log.d( TAG, "[startTransitionAnimation]" );
        }
    }

    /**
     * Any state other than INVISIBLE, including GONE, is moved to INVISIBLE, which keeps its
     * layout space. Clearing the animation lets the next startGrantedAnimation pass its visibility
     * guard and start again.
     */
    public final void stopGrantedAnimation() {
        if ( iv_talk_granted_anim.getVisibility() != View.INVISIBLE ) {
            setVisibility( iv_talk_granted_anim, View.INVISIBLE );
            iv_talk_granted_anim.clearAnimation();
            iv_talk_granted_anim.setAnimation( null );

            Log.d( TAG, "[stopGrantedAnimation]" );
        }
    }

    /**
     * Shows the leave-channel text only when the flag is true and removes it from layout
     * otherwise.
     */
    public void set1To1Flag( boolean flag ) {
        if ( flag ) {
            setVisibility( tv_channel_leave, View.VISIBLE );
        } else {
            setVisibility( tv_channel_leave, View.GONE );
        }
    }

    /**
     * Records the expanded flag and then slides the top area: up to hide it when expanding, down
     * to show it when collapsing. With a null topArea only the expand/reduction icons change.
     */
    public void setExpand( MainPTTTopArea topArea, boolean expand ) {
        Log.d( TAG, "[setExpand] topArea : " + topArea + ", expand: " + expand );
        expanded = expand;
        if ( topArea != null ) {
            if ( expanded ) {
                topArea.slideUpToHide( "setExpand" );
            } else {
                topArea.slideDownToShow( "setExpand" );
            }
        }

        updateExpandView( "setExpand" );
    }

    public void setHookListener( HookListener listener ) {
        this.hookListener = listener;
    }

    /**
     * Uses measured heights, so it only gives useful padding after layout, since getHeight() is 0
     * before. Example: with a parent of 800 px and an audio wrapper of 400 px, the top padding is
     * (800-400)/2 = 200, which centres it. A video wrapper of 300 px gets 500, which pushes it to
     * the bottom.
     */
    public void setLayoutPadding() {
        if ( fl_audio_hook_wrapper != null ) {
            int paddingTop = ( parent.getHeight() - fl_audio_hook_wrapper.getHeight() ) / 2;
            fl_audio_hook_wrapper.setPadding( 0, paddingTop, 0, 0 );
        }

        if ( ll_video_hook_wrapper != null ) {
            int paddingTop = parent.getHeight() - ll_video_hook_wrapper.getHeight();
            ll_video_hook_wrapper.setPadding( 0, paddingTop, 0, 0 );
        }
    }

    /**
     * The one listener receives clicks from every control below, so it has to tell them apart by
     * the View it is given. It is also stored so updateViewOfPTT can re-attach it to the volume
     * buttons.
     */
    @Override
    public void setOnClickListener( View.OnClickListener listener ) {
        this.onClickListener = listener;

        setOnClickListener( ll_action_sos, listener );
        setOnClickListener( ll_audio_video_toggle, listener );
        setOnClickListener( ll_audio_bt_toggle, listener );
        setOnClickListener( ll_audio_spk_toggle, listener );
        setOnClickListener( rl_audio_volume_plus, listener );
        setOnClickListener( rl_audio_volume_minus, listener );
        setOnClickListener( ll_video_alter_image, listener );
        setOnClickListener( iv_video_myscreen, listener );
        setOnClickListener( iv_video_screen, listener );

        setOnClickListener( ll_video_convert_front_rear, listener );
        setOnClickListener( iv_video_convert_rear, listener );
        setOnClickListener( iv_video_convert_front, listener );

        setOnClickListener( ll_video_expand_reduction, listener );
        setOnClickListener( iv_video_expand, listener );
        setOnClickListener( iv_video_reduction, listener );
        setOnClickListener( tv_channel_leave, listener );
        setOnClickListener( audioHookCloseButton, listener );
        setOnClickListener( videoHookCloseButton, listener );

        if ( ll_all_ptt_toggle != null )
            setOnClickListener( ll_all_ptt_toggle, listener );
    }

    public void setToggleSelected( boolean toggleSelected ) {
        this.toggleSelected = toggleSelected;
    }

    /**
     * The audio/video toggle is highlighted whenever main power is on, independent of the flag.
     * The flag then picks which of the two labels is highlighted; updateViewOfMain repeats the
     * same logic.
     */
    public void setVideoSelected( boolean videoSelected ) {
        this.videoSelected = videoSelected;

        if ( PTTSettings.getInstance( mContext ).getMainPower() ) {
            setSelected( ll_audio_video_toggle, true );
        } else {
            setSelected( ll_audio_video_toggle, false );
        }

        if ( this.videoSelected ) {
            setSelected( tv_audio_selected, false );
            setSelected( tv_video_selected, true );
        } else {
            setSelected( tv_audio_selected, true );
            setSelected( tv_video_selected, false );
        }
    }

    /**
     * Acts only when the image is VISIBLE, so a GONE taken image is left GONE.
     */
    public final void stopTakenAnimation() {
        if ( iv_talk_taken_anim.getVisibility() == View.VISIBLE ) {
            setVisibility( iv_talk_taken_anim, View.INVISIBLE );
            iv_talk_taken_anim.clearAnimation();
            iv_talk_taken_anim.setAnimation( null );

            Log.d( TAG, "[stopTakenAnimation]" );
        }
    }

    /**
     * Hides the transition image with GONE, which removes it from layout, and clears its
     * animation. A later startTransitionAnimation then passes its guard again.
     */
    public final void stopTransitionAnimation() {
        if ( iv_talk_trans_anim.getVisibility() != View.GONE ) {
            setVisibility( iv_talk_trans_anim, View.GONE );
            iv_talk_trans_anim.clearAnimation();

            Log.d( TAG, "[stopTransitionAnimation]" );
        }
    }

    /**
     * Granted is checked before taken. If neither holds, the images are left as they are, unlike
     * updateViewOfPTT, which falls back to onIdle. call must be non-null.
     */
    public void updateCallState( Call call, String tag ) {
        Log.d( TAG, "[" + tag + "] updateCallState() " );

        if ( call.isMbcpGranted() ) {
            onGranted( call, "updateCallState" );
        } else if ( call.isMbcpTaken() ) {
            onTaken( call, "updateCallState" );
        }
    }

    /**
     * Exactly one of the two icons is visible: reduction while expanded, expand otherwise.
     */
    public void updateExpandView( String tag ) {
        Log.d( TAG, "[" + tag + "] updateExpandView() - mViewType: " + viewType );

        if ( expanded ) {
            setVisibility( iv_video_expand, View.GONE );
            setVisibility( iv_video_reduction, View.VISIBLE );
        } else {
            setVisibility( iv_video_expand, View.VISIBLE );
            setVisibility( iv_video_reduction, View.GONE );
        }
    }

    /**
     * Defers the icon refresh to the UI thread through mParent.post, so it runs after the current
     * message rather than immediately.
     */
    public void updateFrontCameraView( String tag ) {
        Log.d( TAG, "[" + tag + "] updateFrontCameraView() - mViewType: " + viewType );

        mParent.post( new Runnable() {
            @Override
            public void run() {
                updateFrontRearView();
            }
        } );
    }

    /**
     * Writes the flag into the call's VoIP wrapper first and then reads isMyScreen() back, so the
     * icons follow the wrapper's stored state rather than the flag itself. A null call changes
     * nothing.
     */
    public void updateMyScreenView( Call call, boolean flag, String tag ) {
        Log.d( TAG, "[" + tag + "] updateMyScreenView() - mViewType: " + viewType + ", call: " + call );

        if ( call != null ) {
            call.getVoipWrapper().setMyScreen( flag, "updateMyScreenView" );

            if ( call.getVoipWrapper().isMyScreen() ) {
                setVisibility( iv_video_myscreen, View.VISIBLE );
                setVisibility( iv_video_screen, View.GONE );
            } else {
                setVisibility( iv_video_myscreen, View.GONE );
                setVisibility( iv_video_screen, View.VISIBLE );
            }
        }
    }

    /**
     * Reconciles the saved PTT volume with the real stream volume, then draws the volume image
     * indexed by the saved value. The two OEM volumes and the mute flag read here are only logged.
     */
    public void updatePTTVolumeView( String tag ) {
        int volume_real_ptt = PTTUtil.getPTTVolume( mContext, AudioManager.STREAM_VOICE_CALL );
        int volume_save_ptt = PTTSettings.getInstance( mContext ).getPTTVolume();
        int currOEMVoiceVolume = PTTUtil.getOEMVolume( mContext, AudioManager.STREAM_VOICE_CALL );
        int currOEMBluetoothVolume = PTTUtil.getOEMVolume( mContext, AudioManager.STREAM_BLUETOOTH_SCO );
        boolean bPTTMute = PTTSettings.getInstance( mContext ).getPTTMute();
        // if the real ptt volume differs from the cached ptt setting value, resync the setting
        Log.d( TAG, "[" + tag + "] updatePTTVolumeView() - saved volume_save_ptt: " + volume_save_ptt
               + ", real volume_real_ptt: " + volume_real_ptt
               + ", currOEMVoiceVolume:" + currOEMVoiceVolume
               + ",currOEMBluetoothVolume:" + currOEMBluetoothVolume
               + ", mViewType: " + viewType
               + ",bPTTMute:" + bPTTMute );

        try
        {
            // The Bluetooth SCO stream is read only when Bluetooth is on, connected and a headset
            // is connected; otherwise the voice-call stream value above is kept.
            if ( HeadsetManager.getInstance().isBluetoothOn()
                    && HeadsetManager.getInstance().isBluetoothConnected()
                    && HeadsetManager.getInstance().isBluetoothHeadsetConnected()
            )
            {
                // read bluetooth volume
                volume_real_ptt = PTTUtil.getPTTVolume( mContext, AudioManager.STREAM_BLUETOOTH_SCO );
                Log.w(TAG, "[" + tag + "] updatePTTVolumeView() - set BT Volume volume_real_ptt:" + volume_real_ptt);
            }

            // Only a difference of more than one step is adopted. Example: saved 3 and real 4
            // keeps 3 and draws image 3, while real 5 saves 5, draws image 5, and clears mute if
            // it was set.
            if ( Math.abs( volume_real_ptt - volume_save_ptt ) > 1 ) {
                volume_save_ptt=volume_real_ptt;
                //if current volume level is not zero mute will be cleared
                PTTSettings.getInstance(mContext).setPTTVolume( volume_real_ptt );
                if ( volume_real_ptt > 0 && PTTSettings.getInstance( mContext ).getPTTMute() == true )
                {
                    Log.w(TAG, "[" + tag + "] updatePTTVolumeView() - setPTTMute false");
                    PTTUtil.setPTTMute( mContext, false );
                }
                Log.w(TAG, "[" + tag + "] updatePTTVolumeView() - sysn volume ptt ui level volume_save_ptt: "
                        + volume_real_ptt );
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // volume_save_ptt is used directly as an index into the image table. An index outside the
        // table throws, the exception is printed, and the previous background stays.
        try {
            if ( viewType == 3 ) {
                vw_volume.setBackgroundResource( PTTDefine.PTT_VIDEO_IMAGE_VOLUMES[volume_save_ptt] );
            } else {
                vw_volume.setBackgroundResource( PTTDefine.PTT_AUDIO_IMAGE_VOLUMES[volume_save_ptt] );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the speaker toggle for the speaker path and the Bluetooth toggle for the
     * Bluetooth path, and neither for any other path. The headset states are only logged and do
     * not affect the result.
     */
    public void updateSoundPathView( String tag ) {
        int audioPath = PTTSettings.getInstance( mContext ).getPTTAudioPath();
        Log.d( TAG, "updateSoundPathView() - audioPath: " + audioPath + "[" + tag + "]" );
        Log.d( TAG, "updateSoundPathView() - bluetooth: " + HeadsetManager.getInstance().isBluetoothOn()
               + ", speaker: " + HeadsetManager.getInstance().isSpeakerphoneOn() );
        if ( audioPath == PTTDefine.AU_SPEAKER ) {
            setSelected( ll_audio_spk_toggle, true );
            setSelected( ll_audio_bt_toggle, false );
        } else if ( audioPath == PTTDefine.AU_BLUETOOTH ) {
            setSelected( ll_audio_spk_toggle, false );
            setSelected( ll_audio_bt_toggle, true );
        } else {
            setSelected( ll_audio_spk_toggle, false );
            setSelected( ll_audio_bt_toggle, false );
        }
    }

    /**
     * For a channel of type 7, SOS is disabled, and the all-PTT toggle is enabled and selected
     * only when the force PTT maker stored in settings is the local user. It then returns before
     * the permission and visibility checks below. A null channel or any other type goes to the
     * general path.
     */
    public void updateViewByAuthPermission( ChannelObject channel ) {
        Log.d( TAG, "updateViewByAuthPermission() : mViewType: " + viewType );

        boolean isForceChannel = false;
        if ( channel != null ) {
            isForceChannel = channel.getChannelType() == 7;

            ALog.debug( TAG, "updateViewByAuthPermission() channelType=[%d], isForceChannel=[%b]"
                    , channel.getChannelType(), isForceChannel );

            if ( isForceChannel ) {
                long makerIuid = PTTSettings.getInstance( mContext ).getForcePttMaker();
                boolean isOwner = ( makerIuid == PTTSettings.getInstance( mContext ).getLocalId() );

                ALog.debug( TAG, "updateViewByAuthPermission() makerIuid=[%d], isOwner=[%b]"
                        , makerIuid, isOwner );

                setEnabled( ll_action_sos, false );
                setEnabled( ll_all_ptt_toggle, isOwner );
                setSelected( ll_all_ptt_toggle, isOwner );
                return;
            }
        }

        // SOS and the audio/video toggle are enabled only when the matching permission value is
        // non-zero.
        setEnabled( ll_action_sos,
                PTTSettings.getInstance( mContext ).getAuth_UrgentPTT() != 0 );
        setEnabled( ll_audio_video_toggle,
                PTTSettings.getInstance( mContext ).getAuth_VideoPTT() != 0 );
        setSelected( ll_all_ptt_toggle, false );

        // The all-PTT toggle is shown only when a force PTT exists, and it is enabled only while
        // main power is on. INVISIBLE keeps its layout space when there is no force PTT.
        if ( PTTSettings.getInstance( mContext ).hasForcePtt() ) {
            setVisibility( ll_all_ptt_toggle, View.VISIBLE );

            if ( PTTSettings.getInstance( mContext ).getMainPower() ) {
                setEnabled( ll_all_ptt_toggle, true );
            } else {
                setEnabled( ll_all_ptt_toggle, false );
            }
        } else {
            setVisibility( ll_all_ptt_toggle, View.INVISIBLE );
        }
    }

    /**
     * Applies permissions, resets the talk images to idle, shows the volume buttons and refreshes
     * the volume and expand views. It ends with the same toggle and label highlighting as
     * setVideoSelected. Running animations are not stopped here.
     */
    public void updateViewOfMain( ChannelObject channel ) {
        Log.d( TAG, "updateViewOfMain()" );

        if ( channel != null ) {
            owner = channel.isOwner();
        }

        updateViewByAuthPermission( channel );
        setVisibility( iv_talk_idle, View.VISIBLE );
        setVisibility( iv_talk_pressed, View.GONE );
        setVisibility( iv_talk_pressed_effect, View.GONE );
        setVisibility( iv_talk_taken, View.GONE );

        setVisibility( rl_audio_volume_plus, View.VISIBLE );
        setVisibility( rl_audio_volume_minus, View.VISIBLE );
        updatePTTVolumeView("updateViewOfMain");
        updateExpandView( "updateViewOfMain" );

        if ( PTTSettings.getInstance( mContext ).getMainPower() ) {
            setSelected( ll_audio_video_toggle, true );
        } else {
            setSelected( ll_audio_video_toggle, false );
        }

        if ( videoSelected ) {
            setSelected( tv_audio_selected, false );
            setSelected( tv_video_selected, true );
        } else {
            setSelected( tv_audio_selected, true );
            setSelected( tv_video_selected, false );
        }
    }

    /**
     * The channel overload runs first because it resets the talk images to idle, and the state
     * call after it then overrides that. Granted takes priority over taken, and anything else,
     * including a null call, ends in onIdle. The cast picks the ChannelObject overload when no
     * channel is available.
     */
    public void updateViewOfPTT( Call call ) {
        Log.d( TAG, "updateViewOfPTT" );

        if ( call != null && call.getChannel() != null ) {
            updateViewOfPTT( call.getChannel() );
        } else {
            updateViewOfPTT( ( ChannelObject ) null );
        }

        if ( call != null ) {
            if ( call.isMbcpGranted() ) {
                onGranted( call, "updateViewOfPTT" );
            } else if ( call.isMbcpTaken() ) {
                onTaken( call, "updateViewOfPTT" );
            } else {
                onIdle( "updateViewOfPTT" );
            }
        } else {
            onIdle( "updateViewOfPTT" );
        }
    }

    /**
     * Same reset as updateViewOfMain with a null channel, except the volume image is hidden and
     * the volume is not resynced.
     */
    public void updateViewOfSplash() {
        Log.d( TAG, "updateViewOfSplash" );

        updateViewByAuthPermission( null );
        setVisibility( iv_talk_idle, View.VISIBLE );
        setVisibility( iv_talk_pressed, View.GONE );
        setVisibility( iv_talk_pressed_effect, View.GONE );
        setVisibility( iv_talk_taken, View.GONE );

        setVisibility( rl_audio_volume_plus, View.VISIBLE );
        setVisibility( rl_audio_volume_minus, View.VISIBLE );
        setVisibility( vw_volume, View.GONE );
    }

    /**
     * Sets SOS visibility by the Pro check and applies permissions before the power check. The
     * order matters: with main power off, the later setEnabled calls disable the toggle and SOS
     * even if permissions allowed them.
     */
    public void updateViewOfPTT( ChannelObject channel ) {
        Log.d( TAG, "updateViewOfPTT(channel)" );

        if ( channel != null ) {
            this.owner = channel.isOwner();
        }
        if ( PTTEngineer.getInstance( mContext ).isOKTKPro() ) {
            setVisibility( ll_action_sos, View.VISIBLE );
        } else {
            setVisibility( ll_action_sos, View.GONE );
        }
        updateViewByAuthPermission( channel );
        setVisibility( iv_talk_idle, View.VISIBLE );
        setVisibility( iv_talk_pressed, View.GONE );
        setVisibility( iv_talk_pressed_effect, View.GONE );
        setVisibility( iv_talk_taken, View.GONE );

        setVisibility( rl_audio_volume_plus, View.VISIBLE );
        setVisibility( rl_audio_volume_minus, View.VISIBLE );
        updatePTTVolumeView("updateViewOfPTT");
        updateExpandView( "updateViewOfPTT" );

        if ( PTTSettings.getInstance( mContext ).getMainPower() ) {
            // Re-attaches the stored listener. This is null if setOnClickListener was never
            // called, in which case the volume buttons stay without a listener.
            setOnClickListener( rl_audio_volume_plus, onClickListener );
            setOnClickListener( rl_audio_volume_minus, onClickListener );
            setVisibility( vw_volume, View.VISIBLE );
            setEnabled( ll_audio_bt_toggle, true );
            setEnabled( ll_audio_spk_toggle, true );
        } else {
            setEnabled( ll_audio_video_toggle, false );
            setEnabled( ll_action_sos, false );
            // Detaching the listeners makes the volume buttons ignore clicks while main power is
            // off.
            setOnClickListener( rl_audio_volume_plus, null );
            setOnClickListener( rl_audio_volume_minus, null );
            setVisibility( vw_volume, View.GONE );
            setEnabled( ll_audio_bt_toggle, false );
            setEnabled( ll_audio_spk_toggle, false );
        }

        // Only types 2 and 3 change the label highlight here; every other type leaves the labels
        // as they were.
        switch ( viewType ) {
            case 2:

                setSelected( tv_audio_selected, true );
                setSelected( tv_video_selected, false );

                break;
            case 3:

                setSelected( tv_audio_selected, false );
                setSelected( tv_video_selected, true );

                break;
            default:
                break;
        }
    }

    /**
     * Exactly one camera icon is visible, chosen by CallManager's current camera: front icon for
     * the front camera, rear icon otherwise.
     */
    public final void updateFrontRearView() {
        if ( CallManager.getInstance( mContext ).isFrontCamera( "updateFrontCameraView" ) ) {
            Log.d( TAG, "iv_video_convert_front, View.VISIBLE" );
            setVisibility( iv_video_convert_front, View.VISIBLE );
            setVisibility( iv_video_convert_rear, View.GONE );
        } else {
            Log.d( TAG, "iv_video_convert_front, View.GONE" );
            setVisibility( iv_video_convert_front, View.GONE );
            setVisibility( iv_video_convert_rear, View.VISIBLE );
        }
    }

    /**
     * Steps the saved volume down by one with a floor of 0. Example: saved 3 applies 2 with the
     * volume-down broadcast action, while saved 0 stays 0, equals the saved value, and applies
     * nothing. It always returns true, and fromReciever is only logged.
     */
    public boolean volumeDown( final boolean fromReciever ) {
        Log.e( TAG, "volumeDown() - flag: " + fromReciever );
        int volume_save_ptt = PTTSettings.getInstance( mContext ).getPTTVolume();
        volume_save_ptt -= 1;
        if ( volume_save_ptt < 0 ) {
            volume_save_ptt = 0;
        }
        if ( PTTSettings.getInstance( mContext ).getPTTVolume() != volume_save_ptt ) {
            applyVolume( volume_save_ptt, "com.ti2.okitoki.ACTION_VOLDOWN_KEYDOWN", "volumeDown()" );
        }
        return true;
    }

    /**
     * Skips the 0..7 clamp used by volumeUp and volumeDown, so the caller has to keep volume in
     * range. Without an action, devices on the broadcast path get no view refresh. Returns false,
     * unlike the step methods.
     */
    public boolean volumeJump( final int volume ) {
        applyVolume( volume, null, "volumeJump()" );
        return false;
    }

    /**
     * Steps the saved volume up by one with a ceiling of 7. Example: saved 4 applies 5, while
     * saved 7 stays 7 and applies nothing. It always returns true.
     */
    public boolean volumeUp( final boolean fromReciever ) {
        Log.e( TAG, "volumeUp() - flag: " + fromReciever );
        int volume_save_ptt = PTTSettings.getInstance( mContext ).getPTTVolume();
        volume_save_ptt += 1;
        if ( volume_save_ptt > 7 ) {
            volume_save_ptt = 7;
        }
        if ( PTTSettings.getInstance( mContext ).getPTTVolume() != volume_save_ptt ) {
            applyVolume( volume_save_ptt, "com.ti2.okitoki.ACTION_VOLUP_KEYDOWN", "volumeUp()" );
        }

        return true;
    }

    /**
     * Saves the volume first. Zero mutes and then sets the stream volume, while a positive value
     * unmutes before setting it. A negative value is only saved, since neither branch runs.
     */
    public final boolean applyVolume( int volume_save_ptt, String action, String tag ) {
        Log.e( TAG, "setVolume() - f: " + tag + ", volume: " + volume_save_ptt );

        PTTSettings.getInstance( mContext ).setPTTVolume( volume_save_ptt );
        if ( volume_save_ptt == 0 ) {
            PTTUtil.setPTTMute( mContext, true );
            PTTUtil.setPTTVolume( mContext, volume_save_ptt, true );
            PTTSettings.getInstance( mContext ).setAlreadyVolumeChanged( true );
        } else if ( volume_save_ptt > 0 ) {
            PTTUtil.setPTTMute( mContext, false );
            PTTUtil.setPTTVolume( mContext, volume_save_ptt, true );
            PTTSettings.getInstance( mContext ).setAlreadyVolumeChanged( true );
        }

        // Devices that are neither high-dpi nor the ISW variant refresh through a local broadcast,
        // which is sent only when an action is given. All others redraw directly through
        // updatePTTVolumeView, which compares the saved value just written with the real stream
        // volume.
        if ( !DisplayUtil.isHighDpi( mContext ) && !VariantManager.isISW() ) {
            // notify the view to refresh by a local broadcast
            if ( action != null ) {
                LocalBroadcastManager.getInstance( mContext ).sendBroadcast( new Intent( action ) );
            }
        } else {
            updatePTTVolumeView( tag );
        }

        // Audio boost is reapplied from settings after every volume change, whichever refresh path
        // ran. The method always returns true.
        CallManager.getInstance( mContext ).setAudioBoost( PTTSettings.getInstance( mContext ).getAudioBoost(), TAG );
        return true;
    }

}
