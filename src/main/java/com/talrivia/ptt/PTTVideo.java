/*
 * Wraps one native video stream bound to a session: the constructor gets a native handle from the
 * session id, and the setters either write short keys into the shared Ti2MeFormat or store SRTP
 * and FEC fields for later native calls. setCodec pushes the mime type and payload straight away.
 * start() sends the codec format with the stored payloadType again, then the whole format as
 * parameters, and only then calls nativeStart. start and stop ask nativeIsStarted first, so a
 * second start or a stop without a start only logs. Codec choices also switch the high-profile
 * flag of the shared encoder reached through PTTManager.
 */
package com.talrivia.ptt;

import android.graphics.Point;
import android.util.Base64;

import com.ti.voip.media.Device;
import com.talrivia.ti2me.core.Ti2Log;
import com.talrivia.ti2me.core.Ti2MeFormat;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class PTTVideo {
	public enum Trans {
		RX,
		TX,
	}

	public enum Preview {
		SURFACE,
		NONE,
	}

	public enum CameraType {
		FRONT_CAMERA,
		REAR_CAMERA,
	}

	public enum CaptureType {
		CAPTURE_LOCAL,
		CAPTURE_REMOTE,
		CAPTURE_PIP,
	}

	public enum Resolution {
		SQCIF,
		VSQCIF,
		QCIF,
		VQCIF,
		CIF,
		VCIF,
		WQVGA,
		VWQVGA,
		QVGA,
		VQVGA,
		VGA,
		VVGA,
		HD720,
		VHD720,
		SXGA,
		VSXGA,
		HD1080,
		VHD1080,
	}

	public enum VideoCodec {
		CODEC_H264_BP30,
		CODEC_H264_BP20,
		CODEC_H264_BP10,
		CODEC_H264_HP,
		CODEC_HEVC,
		CODEC_H263,
		CODEC_MPEG4,
		CODEC_VP8,
		CODEC_VP9,
	};

	/**
	 * Turns each byte into two uppercase hex digits, high nibble first. Masking with 0xf0 before
	 * the shift keeps negative bytes from sign-extending, so (byte)0xA5 gives "A5". Null input
	 * returns null and an empty array returns "".
	 */
	public static String toHexString(byte[] data) {
	    if (data == null) {
	        return null;
	    }
	    StringBuilder sb = new StringBuilder(data.length * 2);
	    for (byte b : data) {
	        sb.append("0123456789ABCDEF".charAt((b & 0xf0) >> 4));
	        sb.append("0123456789ABCDEF".charAt(b & 0x0f));
	    }
	    return sb.toString();
	}

	public final native long nativeGetVideo(long sessionId);
	public final native void nativeSetBase64Sprop(String sprop);	
	public final native int nativeIsStarted();
	public final native int nativeStart();
	public final native void nativeStop();
	
	public final native int setSRTP(int srtpmode, int cipher, int auth, String lKey, String rkey);
	public final native int setCodecAndPayload(int codecid, String[] keys, Object[] values);
	public final native void setParameters(String[] keys, Object[] values);
	public final native int setFECRaptorParam(int fecMode, int fecEnc, int flowId, int symbolSize, int sourceBlockCount);
	public final native String getSRTPLocalKey(int size);

	/**
	 * Splits sprop at the first comma into SPS (before) and PPS (after), so "abc,def" gives "abc"
	 * and "def". The string must contain a comma, or substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public void setBase64Sprop(String sprop) {
		Ti2Log.i("IPTTVideo", "setBase64Sprop(sprop=" + sprop + ")");
		String sps = sprop.substring(0, sprop.indexOf(","));
		String pps = sprop.substring(sprop.indexOf(",") + 1);

		ByteBuffer sbf = null;
		ByteBuffer pbf = null;
		try {
			sbf = ByteBuffer.allocateDirect(sps.getBytes("US-ASCII").length);
			pbf = ByteBuffer.allocateDirect(pps.getBytes("US-ASCII").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sbf.put(sps.getBytes());
		pbf.put(pps.getBytes());
		
		// The native side gets the whole comma-joined string, not the two halves.
		nativeSetBase64Sprop(sprop);

		// Logs each half Base64-decoded and shown as hex through toHexString.
		Ti2Log.d("SPS:", "sps:" + sps + " result:" + toHexString(Base64.decode(sps, Base64.DEFAULT)));
		Ti2Log.d("PPS:", "pps:" + pps + " result:" + toHexString(Base64.decode(pps, Base64.DEFAULT)));
	}
	/**
	 * TX writes "widt"/"heig" and RX writes "widr"/"heir" into the shared format. They reach
	 * native code the next time applyCodecFormat or applyFormatParams runs, through setCodec or
	 * start.
	 */
	public final void setTransResolution(Trans trans, int width, int height) {
		Ti2Log.i("IPTTVideo", "setResolution(trans:" + trans + ", width=" + width + ", height=" + height + ")");
		if(trans == Trans.TX) {
			format.setInteger("widt", width);
			format.setInteger("heig", height);
		} else {
			format.setInteger("widr", width);
			format.setInteger("heir", height);
		}
	}
	public VideoCodec getCodec() {
		return codec;
	}
	public Resolution getResolution() {
		return resolution;
	}
	/**
	 * Maps the cipher to a key length in bits: AES_128 or ARIA_128 gives 128, the 192 pair gives
	 * 192, and the 256 pair gives 256. Any other cipher, such as the default CIPHER_NULL, logs an
	 * error and asks the native overload for length 0.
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
			Ti2Log.e("IPTTVideo", "No Support Cipher :" + cipher);
		}
		return getSRTPLocalKey(keylen);
	}
	public boolean isStarted() {
		// Any nonzero native result counts as started.
		boolean isStarted = nativeIsStarted()==0 ? false:true;
		Ti2Log.i("IPTTVideo", "isStarted: session:" + Long.toHexString(session.getId()) + ", isStarted:" + isStarted);
		return isStarted;
	}
	public native int getLocalPort(String localip, int mediaport, int mediaflags, String srtplocalcname, String srtplocalkey);
    public native void setRemotePort(String remoteip, int remoteport);
	public native void setSSRC(int ssrc);
	public native void setInputActive(boolean active);
	public native void setOutputActive(boolean active);
	public native int getRtpReceived();
	public native int getRtpSend();
	public native int getRtpReceivedCnt();
	public native int getRtpSendCnt();

	public void setBitrate(int bps) {
		Ti2Log.i("IPTTVideo", "setBitrate(bitrate=" + bps + ")");
		format.setInteger("brte", bps);
	}
	/**
	 * Picks the mime type for the codec. The three H.264 baseline variants turn the encoder's high
	 * profile off, H264_HP leaves the flag as it is, and HEVC turns it on. Every enum value has a
	 * branch, so mime is never left empty. A null vcodec throws NullPointerException on equals.
	 */
	public void setCodec(VideoCodec vcodec, int payloadNumber) {
		Ti2Log.d("IPTTVideo", "setCodec(codec=" + vcodec + ",payload=" + payloadNumber + ")");
		String mime = "";

		int payload = payloadNumber;
		if( vcodec.equals(VideoCodec.CODEC_H264_BP10) || 
				vcodec.equals(VideoCodec.CODEC_H264_BP20) ||
				vcodec.equals(VideoCodec.CODEC_H264_BP30) ||
				vcodec.equals(VideoCodec.CODEC_H264_HP) ) {
			mime = "video/H264";
			if( !vcodec.equals(VideoCodec.CODEC_H264_HP) ) {
				PTTManager.getVideoDevice().mEncoder.setUseHighProfile(false);
			}
		} else if( vcodec.equals(VideoCodec.CODEC_HEVC) ) {
			mime = "video/hevc";
			PTTManager.getVideoDevice().mEncoder.setUseHighProfile(true);
		} else if( vcodec.equals(VideoCodec.CODEC_H263) ) {
			// H.263 always uses payload 34, whatever payloadNumber was passed.
			payload = 34;
			mime = "video/H263";
		} else if( vcodec.equals(VideoCodec.CODEC_MPEG4) ) {
			mime = "video/MP4V-ES";
		} else if( vcodec.equals(VideoCodec.CODEC_VP8) ) {
			mime = "video/x-vnd.on2.vp8";
		} else if( vcodec.equals(VideoCodec.CODEC_VP9) ) {
			mime = "video/x-vnd.on2.vp9";
		}

		// Kept so that start() can send the codec format again with the same payload.
		this.payloadType = payload;
		this.codec = vcodec;

		format.setString("mime", mime);
		applyCodecFormat(format, payload);
	}

	public void setFECEnc(int encType) {
		this.fecEncoding = encType;
	}
	public void setFECMode(int mode) {
		this.fecMode = mode;
	}
	/**
	 * When OTI_Ext is given, decodes it from Base64 and reads bytes 0–1 big-endian as the symbol
	 * size and bytes 2–3 as msbl; bytes 0x05 0x00 give 1280. Fewer than four decoded bytes throw
	 * ArrayIndexOutOfBoundsException. A null OTI_Ext keeps the previous symbolSize.
	 */
	public void setFECRaptorParam(int flowId, int symblcnt, String OTI_Ext) {
		byte mOTI_Ext[];
		Ti2Log.d("IPTTVideo", "flowId =" + flowId + " OTI_Ext =" + OTI_Ext);
		if (OTI_Ext != null) {
			mOTI_Ext = Base64.decode(OTI_Ext, Base64.DEFAULT);
			symbolSize = ((mOTI_Ext[0] & 0xFF) << 8) | (mOTI_Ext[1] & 0xFF);
			msbl = ((mOTI_Ext[2] & 0xFF) << 8) | (mOTI_Ext[3] & 0xFF);
		}
		Ti2Log.d("IPTTVideo", "mSymbolSize = " + symbolSize + " mMSBL = " + msbl);
		this.sourceBlockCount = symblcnt;
		this.flowId = flowId;
		// Uses whatever fecMode and fecEncoding are stored now, so setFECMode and setFECEnc must
		// come first to take effect.
		setFECRaptorParam(fecMode, fecEncoding, flowId, symbolSize, symblcnt);
	}
	/**
	 * Sets the frame rate both on the shared camera and under "frmR" in the encoder format.
	 */
	public void setFPS(int fps) {
		Ti2Log.i("IPTTVideo", "setFPS(fps=" + fps + ")");
		PTTManager.getVideoDevice().setCamFPS(fps);
		format.setInteger("frmR", fps);
	}
	public void setIFrameInterval(int intervalSec) {
		Ti2Log.d("IPTTVideo", "setIFrameInterval(interval=" + intervalSec + ")");
		format.setInteger("ifgp", intervalSec);
		this.iFrameInterval = intervalSec;
	}
	public void setPacketSegmentLimit(int limit) {
		Ti2Log.i("IPTTVideo", "setPacketSegmentLimit(limit=" + limit + ")");
		this.packetSegmentLimit = limit;
	}
	/**
	 * Stores the enum, then uses Device to turn it into width and height for the given direction.
	 */
	public void setResolution(Trans trans, Resolution res) {
		Ti2Log.i("IPTTVideo", "setResolution(res=" + res + "), trans:" + trans);
		this.resolution = res;
		Point p = Device.convertResolutionToWidthHeight(res);
		setTransResolution(trans, p.x, p.y);
	}
	/**
	 * Sends the mode, cipher and auth stored earlier by setSRTPMode and setSRTPCryptoType, or the
	 * defaults 0, CIPHER_NULL and SHA1_80. The log shows only whether each key is present.
	 */
	public int setSRTP(String lKey, String rKey) {
		Ti2Log.i("IPTTVideo", "setSRTP: mode:" + srtpMode + ", chipher:" + srtpCipher + ", auth:" + srtpAuth);
		Ti2Log.i("IPTTVideo", "local: " + (lKey != null ? "<set>" : "null"));
		Ti2Log.i("IPTTVideo", "remote: " + (rKey != null ? "<set>" : "null"));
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
	public void showDebugString(boolean debug) {
		Ti2Log.i("IPTTVideo", "showDebugString(" + debug + ")");
		debugOn = debug;
	}

	/**
	 * Returns -1 if already started; otherwise it returns nativeStart's result. payloadType is
	 * still 0 if setCodec was never called.
	 */
	public int start() {
		if( isStarted() ) {
			Ti2Log.w("IPTTVideo", "Already started");
			return -1;
		}

		// Codec format first, then the same keys as general parameters; both must land before
		// nativeStart.
		applyCodecFormat(format, payloadType);
		applyFormatParams(format);
		
		return nativeStart();
	}
	public void startDummy() {
		Ti2Log.i("IPTTVideo", "startDummy()");
	}
	public void stop() {
		if( !isStarted() ) {
			Ti2Log.w("IPTTVideo", "Not started");
			return;
		}
		
		// Marked before nativeStop so the flag is already set while the native stop runs.
		stopRequested = true;
		nativeStop();
	}
	public void stopDummy() {
		Ti2Log.i("IPTTVideo", "stopDummy()");;
	}

	/**
	 * toArrays fills format.keys and format.values. When it returns false, nothing is sent and -1
	 * comes back.
	 */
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
	 * The session must be non-null; its id picks the native instance kept in mNativeContext.
	 */
	public PTTVideo(PTTSession session) {
		this.session = session;
		this.format = new Ti2MeFormat();
		mNativeContext = nativeGetVideo(session.getId());
		Ti2Log.i("IPTTVideo", "video inst="+ mNativeContext);
	}
	
	public PTTSession session;
	public Ti2MeFormat format = null;
	public boolean debugOn = true;
	public VideoCodec codec;
	public Resolution resolution;
	public Resolution defaultResolution = Resolution.QVGA;
	/**
	 * Initialised from defaultResolution, which is declared above it, so it starts as QVGA.
	 */
	public Resolution startResolution = defaultResolution;
	public int mediaPort = 0;				
	public int mediaFlags = 0;			
	public int iFrameInterval = 0;
	public int payloadType;
	public int packetSegmentLimit = 0;

	/**
	 * True both before the first start and after every stop call.
	 */
	public boolean stopRequested = true;
	public Object lock = new Object();

	public int srtpMode = 0;
	public PTTSession.SRTP_CIPHER srtpCipher = PTTSession.SRTP_CIPHER.CIPHER_NULL;
	public PTTSession.SRTP_AUTH srtpAuth = PTTSession.SRTP_AUTH.SHA1_80;

	public int fecMode = 0;
	public int fecEncoding = 0;
	public int sourceBlockCount = 0;
    public int flowId = 0; 
	public int symbolSize = 0;
	public int msbl = 0;

	// handle of the native video instance
	public long mNativeContext = 0;
}
