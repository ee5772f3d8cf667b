/*
 * Turns headset hook button presses into push-to-talk actions by owning a MediaSession, and offers
 * helpers around media buttons and audio focus. On API 21 and above, the constructor builds two
 * callbacks: one that handles media button intents and one that only logs controller changes.
 * createMediaSession must run after construction to create, activate and mark playing the session
 * that uses those callbacks. A hook press starts talking through HookManager and may bring the app
 * forward. A hook release ends talking for a PTT call, or sends a VoIP hook event for any other
 * call.
 */
package com.ti2.okitoki.common;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.component.NotificationListener;

import java.util.List;

public class MediaButtonManager {
    public static final String TAG = MediaButtonManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object to
     * another thread.
     */
    public static volatile MediaButtonManager instance;
    public boolean initialized = false;

    public Context context = null;


    /**
     * Only the first caller's context is stored; once the instance exists, later context arguments
     * are ignored.
     */
    public static MediaButtonManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaButtonManager.class) {
                if (instance == null) {
                    instance = new MediaButtonManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Below API 21 sessionManager and both callbacks stay null, so createMediaSession and the
     * register methods do nothing there.
     */
    public MediaButtonManager(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            sessionCallback = new MediaSession.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                    IntentUtil.show(TAG, "onMediaButtonEvent", mediaButtonIntent);

                    // Intents without a key event are passed straight to the default handling and
                    // do not affect PTT state.
                    KeyEvent keyEvent = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    if (keyEvent == null) {
                        Log.d(TAG, "KeyEvent is null");
                        return super.onMediaButtonEvent(mediaButtonIntent);
                    }
                    int action = keyEvent.getAction();
                    // Only the headset hook key is handled here; every other key code just falls
                    // through to the base implementation.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            // The call is fetched only for the log line; talking starts on a down
                            // press whether or not a call exists.
                            Call downCall = CallManager.getInstance(context).getCall("KeyEvent.ACTION_DOWN");
                            Log.d(TAG, "KeyEvent.ACTION_DOWN  isPTTCall" + (downCall != null && downCall.isPTTCall()));
                            HookManager.getInstance(context).onHookAndTalk(true, -1, CallDefine.TALK_FROM.I_MEDIA_BUTTON, "onMediaButtonEvent.ACTION_DOWN");
                            // The app is launched only when the PTT screen is allowed and none of
                            // the app's screens is currently visible.
                            if (!PTTOptions.getInstance(context).getHidePttScreen()) {
                                if (!CurrentManager.getInstance(context).hasVisible()) {
                                    PTTUtil.startAppImmediate(context, "onMediaButtonEvent.ACTION_DOWN");
                                }
                            }
                        } else if (action == KeyEvent.ACTION_UP) {
                            // On release there must be a call; with none, the event is logged as
                            // an error and nothing is sent.
                            Call call = CallManager.getInstance(context).getCall("KeyEvent.ACTION_UP");
                            if (call != null) {
                                boolean isPTTCall = call.isPTTCall();
                                Log.d(TAG, "KeyEvent.ACTION_UP  isPTTCall" + isPTTCall);
                                // A PTT call releases the floor through HookManager, while any
                                // other call type gets a VoIP hook event with false instead.
                                if (isPTTCall)
                                    HookManager.getInstance(context).onHookAndTalk(false, -1, CallDefine.TALK_FROM.I_MEDIA_BUTTON, "onMediaButtonEvent.ACTION_UP");
                                else {
                                    PTTIntent.sendVoIPHookEvent(context, false, "onMediaButtonEvent.ACTION_UP");
                                }
                            } else {
                                Log.e(TAG, "KeyEvent.ACTION_UP  call is null");
                            }
                        }
                    }

                    // Handled and unhandled events both go to the base implementation, so its
                    // default media button processing and return value still apply.
                    return super.onMediaButtonEvent(mediaButtonIntent);
                }
            };
            // Controller callback events are only logged; no state in this class changes from
            // them.
            controllerCallback = new MediaController.Callback() {
                @Override
                public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
                    super.onAudioInfoChanged(info);
                    Log.d(TAG, "onAudioInfoChanged : ");
                }

                @Override
                public void onExtrasChanged(Bundle extras) {
                    super.onExtrasChanged(extras);
                    Log.d(TAG, "onExtrasChanged : ");
                }

                @Override
                public void onPlaybackStateChanged(PlaybackState state) {
                    super.onPlaybackStateChanged(state);
                    Log.d(TAG, "onPlaybackStateChanged :  " + state);
                }

                @Override
                public void onSessionEvent(String event, Bundle extras) {
                    super.onSessionEvent(event, extras);
                    Log.d(TAG, "onSessionEvent : " + event);
                }
            };
        }
    }


    public ComponentName getmComponentName(Class<?> cls) {
        return (new ComponentName(context, cls));
    }


    /**
     * Request code 1000 is fixed, so repeated calls for the same class share one PendingIntent,
     * and FLAG_UPDATE_CURRENT refreshes it in place.
     */
    public PendingIntent getPendingIntent(Class<?> cls) {
        Intent mediaButtonIntent = new Intent(context, cls);
        mediaButtonIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        return PendingIntent.getService(context, 1000, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the notification-listener access screen; granting access there is what lets
     * getActiveSessions in systemMediaControllerList succeed.
     */
    public void gotoNotificationAccessSetting() {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        context.startActivity(intent);
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public void createMediaSession() {
        // Any earlier session is detached from the controller callback and released first, so
        // repeated calls leave one live session and one registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.getController().unregisterCallback(controllerCallback);
                mediaSession.release();
            }

            // MediaSession을 초기화하고 생성자에서 Context와 Tag 명을 전달한다.
            mediaSession = new MediaSession(context, TAG);

            // 첫 번째 플래그는 하드웨어의 미디어 버튼(자동차의 음성인식버튼 같은...)을 통해 mediaSession을 제어하고
            // 두 번째 플래그는 mediaSession의 이동/재생 이벤트 콜백을 받을 수 있다.
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // 콜백 설정
            mediaSession.setCallback(sessionCallback);

            // Registered on the session's own controller, so controllerCallback logs this
            // session's changes only.
            mediaSession.getController().registerCallback(controllerCallback);


            // MediaSession을 활성화하여야 ACTION_MEDIA_BUTTON 브로드캐스트를 수신할 수 있다.
            mediaSession.setActive(true);

            // Speed 1 means normal playback rate; the playing state is what Android weighs when
            // choosing a session for media buttons.
            PlaybackState.Builder stateBuilder = new PlaybackState.Builder();
            // 미디어 세션의 현재 상태는 재생 중이고, 현재 재생 위치는 0ms에서 시작한다.
            stateBuilder.setState(PlaybackState.STATE_PLAYING, 0, 1);
            // mediaSession의 현재 상태를 PlaybackState의 상태와 일치하도록 설정한다.
            mediaSession.setPlaybackState(stateBuilder.build());
        }
    }

    /**
     * Does nothing until createMediaSession has run; pair it with mediaControllerUnregister to
     * avoid duplicate registrations.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void mediaControllerRegister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.getController().registerCallback(controllerCallback);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void mediaControllerUnregister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.getController().unregisterCallback(controllerCallback);
            }
        }
    }

    /**
     * Returns the AudioManager result code for a music-stream gain request; the listener ignores
     * every later focus change.
     */
    public int requestAudioFocus(int type, int flags) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                // focus changes are ignored
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Reads other apps' active sessions through the NotificationListener component; without
     * notification access a SecurityException is logged and sessionControllers keeps its previous
     * value.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void systemMediaControllerList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ComponentName componentName = new ComponentName(context, NotificationListener.class);
            try {
                sessionControllers = sessionManager.getActiveSessions(componentName);
            } catch (SecurityException e) {
                Log.e(TAG, "getActiveSessions : " + e);
                return;
            }
            // The session list is only logged; nothing else here reads sessionControllers.
            Log.d(TAG, "sessionList : " + sessionControllers.size());
            if (sessionControllers.size() > 0) {
                for (int i = 0; i < sessionControllers.size(); i++) {
                    Log.d(TAG, "package : " + sessionControllers.get(i).getPackageName());
                }
            }
        }
    }

    /**
     * Null until createMediaSession runs; replaced and released on each later call.
     */
    public MediaSession mediaSession;
    public MediaSessionManager sessionManager;
    public MediaSession.Callback sessionCallback = null;
    public MediaController.Callback controllerCallback = null;
    public List<MediaController> sessionControllers = null;


}
