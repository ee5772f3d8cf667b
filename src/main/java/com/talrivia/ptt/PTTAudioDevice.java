package com.talrivia.ptt;

import com.talrivia.ti2me.core.Ti2Log;

/**
 * The audio device (microphone source and speaker sink) that all sessions share through
 * PTTManager, the audio twin of PTTVideoDevice. Processing switches and gains go to the native
 * engine through PTTManager; device state changes come back through DeviceListener.
 */
public class PTTAudioDevice {
	/**
	 * Called from native code (PTTManager.cbSourceState / cbSinkState) when the capture source or
	 * the playback sink changes state: 1 = running, 0 = stopped.
	 */
	public interface DeviceListener {
		void onSourceState(int state);
		void onSinkState(int state);
	}

	/**
	 * Stream ids for setVolumeControl, the same bits as VoipWrapper.AGC_*.
	 */
	public static final int VOLUME_IN1  = 0x01;
	public static final int VOLUME_IN2  = 0x02;
	public static final int VOLUME_OUT1 = 0x04;
	public static final int VOLUME_OUT2 = 0x08;

	public boolean agcOn = false;
	public boolean vadOn = false;
	public boolean aecOn = false;
	public boolean started = true;

	public PTTAudioDevice() {
	}

	public void setListener(PTTAudioDevice.DeviceListener listener) {
		PTTManager.getInst().mDeviceListener = listener;
	}

	public void setAgcOn(boolean on) {
		Ti2Log.i("PTTAudioDevice", "setAgcOn(" + on + ")");
		agcOn = on;
		PTTManager.getInst().nativeSetAgcOn(on);
	}

	public void setVadOn(boolean on) {
		Ti2Log.i("PTTAudioDevice", "setVadOn(" + on + ")");
		vadOn = on;
		PTTManager.getInst().nativeSetVadOn(on);
	}

	public void setAecOn(boolean on) {
		Ti2Log.i("PTTAudioDevice", "setAecOn(" + on + ")");
		aecOn = on;
		PTTManager.getInst().nativeSetAecOn(on);
	}

	/**
	 * Gain step for one stream (VOLUME_*); 0 is the default gain, negative values attenuate.
	 */
	public void setVolumeControl(int streamId, int value) {
		Ti2Log.d("PTTAudioDevice", "setVolumeControl(stream=" + streamId + ", value=" + value + ")");
		PTTManager.getInst().nativeSetVolumeControl(streamId, value);
	}

	public boolean isMicRunning() {
		return PTTManager.getInst().nativeIsMicRunning();
	}

	/**
	 * Opens the microphone and speaker again after stop(). The device starts enabled.
	 */
	public void start() {
		Ti2Log.i("PTTAudioDevice", "start");
		started = true;
		nativeSetDeviceActive(true);
	}

	/**
	 * Closes the microphone and speaker while sessions stay up.
	 */
	public void stop() {
		Ti2Log.i("PTTAudioDevice", "stop");
		started = false;
		nativeSetDeviceActive(false);
	}

	public boolean isStarted() {
		return started;
	}

	public native void nativeSetDeviceActive(boolean active);
}
