package com.talrivia.ptt;

import com.talrivia.ti2me.core.Ti2Log;
import com.talrivia.ti2me.core.Ti2MeFormat;

/**
 * Java side of one native audio session, the audio twin of PTTVideo. Settings collect in format and
 * reach native code when setCodec or start applies them.
 */
public class PTTAudio {
	/**
	 * Declared in the order of CallDefine.AUDIO_CODEC's I_* indices.
	 */
	public enum AudioCodec {
		CODEC_OPUS_NB,
		CODEC_OPUS_WB,
		CODEC_OPUS_FB,
		CODEC_PCMU,
		CODEC_PCMA,
		CODEC_AMR_NB_OA,
		CODEC_AMR_NB_BE,
		CODEC_AMR_WB_OA,
		CODEC_AMR_WB_BE,
	};

	public final native long nativeGetAudio(long sessionId);
	public final native int nativeIsStarted();
	public final native int nativeStart();
	public final native void nativeStop();
	public final native void nativeSetRxMute(boolean mute);
	public final native void nativeSetInputTalk(boolean talk);

	public final native int setSRTP(int srtpmode, int cipher, int auth, String lKey, String rkey);
	public final native int setCodecAndPayload(int codecid, String[] keys, Object[] values);
	public final native void setParameters(String[] keys, Object[] values);
	public final native String getSRTPLocalKey(int size);

	public native int getLocalPort(String localip, int mediaport, int mediaflags, String srtplocalcname, String srtplocalkey);
	public native void setRemotePort(String remoteip, int remoteport);
	public native void setSSRC(int ssrc);
	public native void setInputActive(boolean active);
	public native void setOutputActive(boolean active);
	public native int getRtpReceived();
	public native int getRtpSend();

	/**
	 * Binds the local RTP port; RTCP uses the same port and no SRTP name or key is given.
	 */
	public int getLocalPort(String localip, int mediaport) {
		Ti2Log.i("IPTTAudio", "getLocalPort(ip=" + localip + ", port=" + mediaport + ")");
		return getLocalPort(localip, mediaport, 0, null, null);
	}

	public AudioCodec getCodec() {
		return codec;
	}

	/**
	 * Maps the cipher to a key length in bits, as PTTVideo does.
	 */
	public String getSRTPLocalKey(PTTSession.SRTP_CIPHER cipher) {
		int keylen = 0;
		if( cipher == PTTSession.SRTP_CIPHER.AES_128 || cipher == PTTSession.SRTP_CIPHER.ARIA_128) {
			keylen = 128;
		} else if( cipher == PTTSession.SRTP_CIPHER.AES_192 || cipher == PTTSession.SRTP_CIPHER.ARIA_192 ) {
			keylen = 192;
		} else if( cipher == PTTSession.SRTP_CIPHER.AES_256 || cipher == PTTSession.SRTP_CIPHER.ARIA_256 )  {
			keylen = 256;
		} else {
			Ti2Log.e("IPTTAudio", "No Support Cipher :" + cipher);
		}
		return getSRTPLocalKey(keylen);
	}

	public boolean isStarted() {
		boolean isStarted = nativeIsStarted()==0 ? false:true;
		Ti2Log.i("IPTTAudio", "isStarted: session:" + Long.toHexString(session.getId()) + ", isStarted:" + isStarted);
		return isStarted;
	}

	/**
	 * Picks the MIME type and sample rate from the codec and pushes them to native code at once.
	 * PCMU and PCMA always use their static payload types 0 and 8.
	 */
	public void setCodec(AudioCodec acodec, int payloadNumber) {
		Ti2Log.d("IPTTAudio", "setCodec(codec=" + acodec + ",payload=" + payloadNumber + ")");
		String mime = "";
		int sampleRate = 16000;
		int payload = payloadNumber;

		switch (acodec) {
		case CODEC_OPUS_NB:
			mime = "audio/opus";
			sampleRate = 8000;
			break;
		case CODEC_OPUS_WB:
			mime = "audio/opus";
			sampleRate = 16000;
			break;
		case CODEC_OPUS_FB:
			mime = "audio/opus";
			sampleRate = 48000;
			break;
		case CODEC_PCMU:
			mime = "audio/PCMU";
			sampleRate = 8000;
			payload = 0;
			break;
		case CODEC_PCMA:
			mime = "audio/PCMA";
			sampleRate = 8000;
			payload = 8;
			break;
		case CODEC_AMR_NB_OA:
		case CODEC_AMR_NB_BE:
			mime = "audio/AMR";
			sampleRate = 8000;
			break;
		case CODEC_AMR_WB_OA:
		case CODEC_AMR_WB_BE:
			mime = "audio/AMR-WB";
			sampleRate = 16000;
			break;
		}

		this.payloadType = payload;
		this.codec = acodec;

		format.setString("mime", mime);
		format.setInteger("srte", sampleRate);
		format.setInteger("#chn", 1);
		if (acodec == AudioCodec.CODEC_AMR_NB_OA || acodec == AudioCodec.CODEC_AMR_WB_OA) {
			format.setInteger("oalg", 1);
		} else if (acodec == AudioCodec.CODEC_AMR_NB_BE || acodec == AudioCodec.CODEC_AMR_WB_BE) {
			format.setInteger("oalg", 0);
		}
		applyCodecFormat(format, payload);
	}

	/**
	 * Packet time in ms. Applied at once when the audio is already running.
	 */
	public void setPtime(int ptime) {
		Ti2Log.i("IPTTAudio", "setPtime(ptime=" + ptime + ")");
		this.ptime = ptime;
		format.setInteger("ptim", ptime);
		if (mNativeContext != 0 && nativeIsStarted() != 0) {
			applyFormatParams(format);
		}
	}

	public int getPtime() {
		return ptime;
	}

	/**
	 * No RTP for this long ends the session with PTTSession.SessionListener.onNoRtp; 0 = never.
	 */
	public void setRtpTimeOutMs(int timeoutMs) {
		Ti2Log.i("IPTTAudio", "setRtpTimeOutMs(" + timeoutMs + ")");
		format.setInteger("rtpt", timeoutMs);
	}

	/**
	 * Mutes what is played (received audio); the session keeps receiving.
	 */
	public void setRxMute(boolean mute) {
		Ti2Log.i("IPTTAudio", "setRxMute(" + mute + ")");
		this.rxMuted = mute;
		nativeSetRxMute(mute);
	}

	public boolean isRxMuted() {
		return rxMuted;
	}

	/**
	 * Opens (true) or closes the microphone path while this side holds the floor.
	 */
	public void setInputTalk(boolean talk) {
		Ti2Log.i("IPTTAudio", "setInputTalk(" + talk + ")");
		this.inputTalk = talk;
		nativeSetInputTalk(talk);
	}

	public boolean isInputTalk() {
		return inputTalk;
	}

	/**
	 * Uses the mode, cipher and auth set earlier by setSRTPMode and setSRTPCryptoType.
	 */
	public int setSRTP(String lKey, String rKey) {
		Ti2Log.i("IPTTAudio", "setSRTP: mode:" + srtpMode + ", chipher:" + srtpCipher + ", auth:" + srtpAuth);
		Ti2Log.i("IPTTAudio", "local: " + (lKey != null ? "<set>" : "null"));
		Ti2Log.i("IPTTAudio", "remote: " + (rKey != null ? "<set>" : "null"));
		return setSRTP(srtpMode, srtpCipher.getValue(), srtpAuth.getValue(), lKey, rKey);
	}
	public int setSRTPCryptoType(PTTSession.SRTP_CIPHER cipher, PTTSession.SRTP_AUTH auth) {
		srtpCipher = cipher;
		srtpAuth = auth;
		return 0;
	}
	public void setSRTPMode(int mode) {
		this.srtpMode = mode;
	}

	/**
	 * A fresh format with the engine's default audio parameters; change it and hand it to
	 * setParameters.
	 */
	public Ti2MeFormat getDefaultParameters() {
		Ti2MeFormat f = new Ti2MeFormat();
		f.setInteger("ptim", ptime);
		f.setInteger("vado", 1);
		f.setInteger("dtxo", 0);
		f.setInteger("jbmn", 60);
		f.setInteger("jbmx", 300);
		return f;
	}

	/**
	 * The given values are also kept in format, so a later start applies them again.
	 */
	public void setParameters(Ti2MeFormat params) {
		if (params == null) return;
		if (params.toArrays()) {
			for (int i = 0; i < params.keys.length; i++) {
				Object v = params.values[i];
				if (v instanceof Integer) format.setInteger(params.keys[i], (Integer) v);
				else if (v instanceof String) format.setString(params.keys[i], (String) v);
			}
			setParameters(params.keys, params.values);
		}
	}

	/**
	 * Returns -1 if already started. Codec and parameters are applied again so that setters called
	 * after setCodec take effect.
	 */
	public int start() {
		if( isStarted() ) {
			Ti2Log.w("IPTTAudio", "Already started");
			return -1;
		}

		applyCodecFormat(format, payloadType);
		applyFormatParams(format);

		return nativeStart();
	}
	public void stop() {
		if( !isStarted() ) {
			Ti2Log.w("IPTTAudio", "Not started");
			return;
		}
		nativeStop();
	}

	public final int applyCodecFormat(Ti2MeFormat format, int payload) {
		if( format.toArrays() ) {
			return setCodecAndPayload(payload, format.keys, format.values);
		}
		return -1;
	}
	public final void applyFormatParams(Ti2MeFormat params) {
		if( params.toArrays() ) {
			setParameters(params.keys, params.values);
		}
	}

	/**
	 * The native instance is looked up by session id. Its handle stays in mNativeContext, which
	 * PTTSession.release() clears.
	 */
	public PTTAudio(PTTSession session) {
		this.session = session;
		this.format = new Ti2MeFormat();
		mNativeContext = nativeGetAudio(session.getId());
		Ti2Log.i("IPTTAudio", "audio inst="+ mNativeContext);
	}

	public PTTSession session;
	public Ti2MeFormat format = null;
	public AudioCodec codec;
	public int payloadType;
	public int ptime = 20;
	public boolean rxMuted = false;
	public boolean inputTalk = false;

	public int srtpMode = 0;
	public PTTSession.SRTP_CIPHER srtpCipher = PTTSession.SRTP_CIPHER.CIPHER_NULL;
	public PTTSession.SRTP_AUTH srtpAuth = PTTSession.SRTP_AUTH.SHA1_80;

	// handle of the native audio instance
	public long mNativeContext = 0;
}
