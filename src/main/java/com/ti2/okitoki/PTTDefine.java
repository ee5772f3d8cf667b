package com.ti2.okitoki;

import com.ti2.okitoki.call.CallInfo;
import com.ti2.realtalk.R;

/**
 * App-wide constants: sound and image tables, audio paths, and the names of the int codes used for
 * UI states, view types, key types and touch reasons (the valueOf methods are for logs).
 */
public class PTTDefine {

	/**
	 * Talk start tones, indexed by the beep id / the start-sound option (arrays.xml ptt_start_sound
	 * and ptt_received_sound name the first three); entry 3 is the volume tick that
	 * PoolManager.playVolume plays.
	 */
	public static final int[] SOUND_TALK_START = {
			R.raw.my_ptt_start,
			R.raw.function,
			R.raw.notification1,
			R.raw.wheel,
	};

	/**
	 * Talk end tones, indexed by the end-sound option (arrays.xml ptt_end_sound).
	 */
	public static final int[] SOUND_TALK_STOP_NEW = {
			R.raw.stop_talk,
			R.raw.my_ptt_stop,
			R.raw.notification3,
	};

	/**
	 * PTT volume images for levels 0..7 (MainHookArea.volumeUp/volumeDown clamp to that range).
	 */
	public static final int[] PTT_AUDIO_IMAGE_VOLUMES = {
			R.drawable.ptt_volume_audio_0, R.drawable.ptt_volume_audio_1, R.drawable.ptt_volume_audio_2,
			R.drawable.ptt_volume_audio_3, R.drawable.ptt_volume_audio_4, R.drawable.ptt_volume_audio_5,
			R.drawable.ptt_volume_audio_6, R.drawable.ptt_volume_audio_7,
	};

	public static final int[] PTT_VIDEO_IMAGE_VOLUMES = {
			R.drawable.ptt_volume_video_0, R.drawable.ptt_volume_video_1, R.drawable.ptt_volume_video_2,
			R.drawable.ptt_volume_video_3, R.drawable.ptt_volume_video_4, R.drawable.ptt_volume_video_5,
			R.drawable.ptt_volume_video_6, R.drawable.ptt_volume_video_7,
	};

	/**
	 * LCD channel digits: [0] power off, [1] power on; then the digit 0..9.
	 */
	public static final int[][] LCD_CHANNEL_NO = {
			{
				R.drawable.ptt_lcd_num_off_0, R.drawable.ptt_lcd_num_off_1, R.drawable.ptt_lcd_num_off_2,
				R.drawable.ptt_lcd_num_off_3, R.drawable.ptt_lcd_num_off_4, R.drawable.ptt_lcd_num_off_5,
				R.drawable.ptt_lcd_num_off_6, R.drawable.ptt_lcd_num_off_7, R.drawable.ptt_lcd_num_off_8,
				R.drawable.ptt_lcd_num_off_9,
			},
			{
				R.drawable.ptt_lcd_num_on_0, R.drawable.ptt_lcd_num_on_1, R.drawable.ptt_lcd_num_on_2,
				R.drawable.ptt_lcd_num_on_3, R.drawable.ptt_lcd_num_on_4, R.drawable.ptt_lcd_num_on_5,
				R.drawable.ptt_lcd_num_on_6, R.drawable.ptt_lcd_num_on_7, R.drawable.ptt_lcd_num_on_8,
				R.drawable.ptt_lcd_num_on_9,
			},
	};

	/**
	 * Audio paths (PTTSettings pttAudioPath: 1 speaker, 2 bluetooth headset). 0 is none.
	 */
	public static final int AU_NONE      = 0;
	public static final int AU_SPEAKER   = 1;
	public static final int AU_BLUETOOTH = 2;
	public static final int AU_EARPHONE  = 3;

	public static class AudioPath {
		public static String valueOf(int path) {
			switch (path) {
			case AU_NONE:      return "NONE";
			case AU_SPEAKER:   return "SPEAKER";
			case AU_BLUETOOTH: return "BLUETOOTH";
			case AU_EARPHONE:  return "EARPHONE";
			default:           return "UNK(" + path + ")";
			}
		}
	}

	/**
	 * Activity life-cycle states of BaseActivity and its siblings (state starts at -1).
	 */
	public static class UI_STATE {
		public static final int I_CREATED   = 0;
		public static final int I_STARTED   = 1;
		public static final int I_RESUMED   = 2;
		public static final int I_PAUSED    = 3;
		public static final int I_STOPPED   = 4;
		public static final int I_DESTROYED = 5;

		public static String valueOf(int state) {
			switch (state) {
			case -1:          return "NONE";
			case I_CREATED:   return "CREATED";
			case I_STARTED:   return "STARTED";
			case I_RESUMED:   return "RESUMED";
			case I_PAUSED:    return "PAUSED";
			case I_STOPPED:   return "STOPPED";
			case I_DESTROYED: return "DESTROYED";
			default:          return "UNK(" + state + ")";
			}
		}
	}

	/**
	 * PTTConfig.WHICH_APPKIND.
	 */
	public static class APPKIND {
		public static String valueOf(int kind) {
			switch (kind) {
			case 0:  return "NORMAL";
			case 1:  return "PD";
			case 2:  return "MYSC";
			case 3:  return "HYTERA";
			case 5:  return "ISW";
			default: return "UNK(" + kind + ")";
			}
		}
	}

	/**
	 * View type of the main PTT screen: 0 while the splash shows, 2 audio, 3 video.
	 */
	public static class PTT_VIEW_TYPE {
		public static final int I_SPLASH = 0;
		public static final int I_IDLE   = 1;
		public static final int I_AUDIO  = 2;
		public static final int I_VIDEO  = 3;

		public static String valueOf(int type) {
			switch (type) {
			case -1:       return "NONE";
			case I_SPLASH: return "SPLASH";
			case I_IDLE:   return "IDLE";
			case I_AUDIO:  return "AUDIO";
			case I_VIDEO:  return "VIDEO";
			default:       return "UNK(" + type + ")";
			}
		}
	}

	/**
	 * Screens of CallRuntimeActivity (getBaseUI ids and the UIs' VIEW_TYPE).
	 */
	public static class TEL_VIEW_TYPE {
		public static final int I_AUDIO_RINGING  = 0;
		public static final int I_AUDIO_LAUNCHER = 1;
		public static final int I_VIDEO_RINGING  = 2;
		public static final int I_VIDEO_LAUNCHER = 3;

		public static String valueOf(int type) {
			switch (type) {
			case I_AUDIO_RINGING:  return "AUDIO_RINGING";
			case I_AUDIO_LAUNCHER: return "AUDIO_LAUNCHER";
			case I_VIDEO_RINGING:  return "VIDEO_RINGING";
			case I_VIDEO_LAUNCHER: return "VIDEO_LAUNCHER";
			default:               return "UNK(" + type + ")";
			}
		}
	}

	/**
	 * Result of HookManager.onHookDown2/onHookUp2: nothing, request the floor, release it.
	 */
	public static class PTT_KEY_TYPE {
		public static final int I_NONE = 0;
		public static final int I_REQ  = 1;
		public static final int I_REL  = 2;

		public static String valueOf(int type) {
			switch (type) {
			case I_NONE: return "PTT_KEY_NONE";
			case I_REQ:  return "PTT_KEY_REQ";
			case I_REL:  return "PTT_KEY_REL";
			default:     return "UNK(" + type + ")";
			}
		}
	}

	/**
	 * BaseUI ui types of MainActivity's screens (CurrentManager.setMainUIType); -1 none.
	 */
	public static class MAIN_UI_TYPE {
		public static final int I_NONE    = -1;
		public static final int I_DEFAULT = 0;
		public static final int I_RUNTIME = 1;
		public static final int I_ONE     = 2;

		public static String valueOf(int type) {
			switch (type) {
			case I_NONE:    return "NONE";
			case I_DEFAULT: return "DEFAULT";
			case I_RUNTIME: return "RUNTIME";
			case I_ONE:     return "ONE";
			default:        return "UNK(" + type + ")";
			}
		}
	}

	/**
	 * Reasons of the touch intents sent to the service and the UI (extra REASON).
	 */
	public static class TOUCH_REASON {
		public static final int I_NONE                         = 9000;
		public static final int I_CHECK_POLLER                 = 9001;
		public static final int I_CONNECTIVITY_ON              = 9003;
		public static final int I_CONNECTIVITY_OFF             = 9004;
		public static final int I_DEFAULT_NETWORK_CHANGED      = 9008;
		public static final int I_UI_NOTI                      = 9012;
		public static final int I_LOCATION_CONTROL             = 9014;
		public static final int I_KEEP_ALIVE_TIMEOUT_POWER_OFF = 9015;

		public static String valueOf(int reason) {
			switch (reason) {
			case I_NONE:                         return "I_NONE";
			case I_CHECK_POLLER:                 return "I_CHECK_POLLER";
			case I_CONNECTIVITY_ON:              return "I_CONNECTIVITY_ON";
			case I_CONNECTIVITY_OFF:             return "I_CONNECTIVITY_OFF";
			case I_DEFAULT_NETWORK_CHANGED:      return "I_DEFAULT_NETWORK_CHANGED";
			case I_UI_NOTI:                      return "I_UI_NOTI";
			case I_LOCATION_CONTROL:             return "I_LOCATION_CONTROL";
			case I_KEEP_ALIVE_TIMEOUT_POWER_OFF: return "I_KEEP_ALIVE_TIMEOUT_POWER_OFF";
			default:                             return "UNK(" + reason + ")";
			}
		}
	}

	/**
	 * History call type of a call: its media type, 0 audio or 2 video (the same 0/2 that callers
	 * pass to new CallInfo(kind, mediaType)).
	 */
	public static int callInfo2HistoryCallType(CallInfo callInfo) {
		if (callInfo == null) {
			return 0;
		}
		return (callInfo.getMediaType() == 2) ? 2 : 0;
	}
}
