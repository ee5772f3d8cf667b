package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.talrivia.ptt.PTTAudio;
import com.talrivia.ptt.PTTManager;
import com.talrivia.ptt.PTTSession;
import com.talrivia.ptt.PTTVideo;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.HeadsetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** The rules the calls' media rest on: codec names from the server to the engine's codecs, and the audio path. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** The server's codec names, their stored indexes and the engine's enums agree; unknown names fall back. */
    @Test
    public void codecNamesIndexesAndEngineCodecsAgree() {
        String[] audio = {"opus-nb", "opus-wb", "opus-fb", "pcmu", "pcma", "amr-nb-oa", "amr-nb-be", "amr-wb-oa", "amr-wb-be"};
        PTTAudio.AudioCodec[] audioCodecs = {PTTAudio.AudioCodec.CODEC_OPUS_NB, PTTAudio.AudioCodec.CODEC_OPUS_WB,
                PTTAudio.AudioCodec.CODEC_OPUS_FB, PTTAudio.AudioCodec.CODEC_PCMU, PTTAudio.AudioCodec.CODEC_PCMA,
                PTTAudio.AudioCodec.CODEC_AMR_NB_OA, PTTAudio.AudioCodec.CODEC_AMR_NB_BE,
                PTTAudio.AudioCodec.CODEC_AMR_WB_OA, PTTAudio.AudioCodec.CODEC_AMR_WB_BE};
        for (int i = 0; i < audio.length; i++) {
            assertEquals(i, CallDefine.AUDIO_CODEC.valueOf(audio[i]));
            assertEquals(audio[i], CallDefine.AUDIO_CODEC.valueOf(i));
            assertSame(audio[i], audioCodecs[i], CallDefine.AUDIO_CODEC.valueOfCodec(audio[i]));
            assertSame(audio[i], audioCodecs[i], CallDefine.AUDIO_CODEC.valueOfCodec(i));
        }
        assertSame(PTTAudio.AudioCodec.CODEC_OPUS_WB, CallDefine.AUDIO_CODEC.valueOfCodec("g729"));
        assertSame(PTTAudio.AudioCodec.CODEC_OPUS_WB, CallDefine.AUDIO_CODEC.valueOfCodec((String) null));

        String[] video = {"h263", "h264-bp10", "h264-bp20", "h264-bp30", "h264-hp", "mpeg4", "vp8", "h265"};
        PTTVideo.VideoCodec[] videoCodecs = {PTTVideo.VideoCodec.CODEC_H263, PTTVideo.VideoCodec.CODEC_H264_BP10,
                PTTVideo.VideoCodec.CODEC_H264_BP20, PTTVideo.VideoCodec.CODEC_H264_BP30, PTTVideo.VideoCodec.CODEC_H264_HP,
                PTTVideo.VideoCodec.CODEC_MPEG4, PTTVideo.VideoCodec.CODEC_VP8, PTTVideo.VideoCodec.CODEC_HEVC};
        for (int i = 0; i < video.length; i++) {
            assertEquals(i, CallDefine.VIDEO_CODEC.valueOf(video[i]));
            assertSame(video[i], videoCodecs[i], CallDefine.VIDEO_CODEC.valueOfCodec(video[i]));
            assertSame(video[i], videoCodecs[i], CallDefine.VIDEO_CODEC.valueOfCodec(i));
        }
        assertSame(PTTVideo.VideoCodec.CODEC_H264_BP20, CallDefine.VIDEO_CODEC.valueOfCodec("H264"));
    }

    /** What the engine is given: G.711 keeps its static payload type, other codecs take the server's; AMR framing. */
    @Test
    public void engineGetsMimeRateAndPayloadOfTheCodec() {
        PTTManager.getInst().initialize(app);
        PTTSession session = PTTManager.getInst().createSession();
        PTTAudio audio = session.getAudio();

        audio.setCodec(CallDefine.AUDIO_CODEC.valueOfCodec("pcma"), 96);
        assertEquals(8, audio.payloadType);
        assertEquals("audio/PCMA", audio.format.getString("mime"));
        assertEquals(8000, audio.format.getInteger("srte"));

        audio.setCodec(CallDefine.AUDIO_CODEC.valueOfCodec("amr-wb-oa"), 99);
        assertEquals(99, audio.payloadType);
        assertEquals("audio/AMR-WB", audio.format.getString("mime"));
        assertEquals(16000, audio.format.getInteger("srte"));
        assertEquals(1, audio.format.getInteger("oalg"));

        PTTVideo video = session.getVideo();
        video.setCodec(CallDefine.VIDEO_CODEC.valueOfCodec("h263"), 98);
        assertEquals(34, video.payloadType);
        video.setCodec(CallDefine.VIDEO_CODEC.valueOfCodec("vp8"), 98);
        assertEquals(98, video.payloadType);
        assertEquals("video/x-vnd.on2.vp8", video.format.getString("mime"));
        PTTManager.getInst().releaseSession(session);
    }

    /** Speaker when asked, else the earpiece; Bluetooth only with a connected headset, and then never with the speaker. */
    @Test
    public void audioPathFollowsTheRequestAndTheHeadset() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH);
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothHeadset proxy = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, proxy);

        HeadsetManager headset = new HeadsetManager(app);
        headset.startHeadset(PTTDefine.AU_SPEAKER, "rules");
        assertTrue(am.isSpeakerphoneOn());

        headset.setSpeakerphoneRequested(false);
        assertEquals(PTTDefine.AU_EARPHONE, headset.getMaySoundPath());
        assertFalse(am.isSpeakerphoneOn());

        headset.setBluetoothRequested(true); // no headset yet: the earpiece stays
        assertEquals(PTTDefine.AU_EARPHONE, headset.getMaySoundPath());
        assertFalse(am.isBluetoothScoOn());

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Headset");
        shadowOf(proxy).addConnectedDevice(device);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        headset.updateSoundPath("rules");
        assertEquals(PTTDefine.AU_BLUETOOTH, headset.getMaySoundPath());
        assertTrue(am.isBluetoothScoOn());
        assertFalse(am.isSpeakerphoneOn());

        headset.setSpeakerphoneRequested(true);
        assertFalse(am.isBluetoothScoOn());
        assertTrue(am.isSpeakerphoneOn());
        headset.stopHeadset("rules");
    }
}
