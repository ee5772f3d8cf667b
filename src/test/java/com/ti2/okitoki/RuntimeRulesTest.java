package com.ti2.okitoki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.mvp.proto.model.session.SESSION;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.call.mvp.MVPCall;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.TalkInfo;
import com.ti2.okitoki.proto.session.scf.FMBuffer;
import com.ti2.okitoki.proto.session.scf.SCFSocketIO;
import com.ti2.okitoki.proto.session.scf.ScfSession;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_REQ;
import com.ti2.okitoki.proto.session.scf.message.SCF_MESSAGE;
import com.ti2.okitoki.proto.session.scf.message.SCF_PING_RES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/** Rules the runtime jobs rest on: SCF framing, the reconnect back-off, and how PTT key presses map to floor requests. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeRulesTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** A socket stream that hands out its bytes in the chunks it was given, one chunk per read. */
    static final class Chunks extends InputStream {
        final Deque<byte[]> chunks = new ArrayDeque<>();

        Chunks(byte[]... parts) {
            chunks.addAll(Arrays.asList(parts));
        }

        @Override
        public int read() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(byte[] b, int off, int len) {
            byte[] c = chunks.poll();
            if (c == null) return -1;
            System.arraycopy(c, 0, b, off, c.length);
            return c.length;
        }
    }

    /** A frame as the server writes it: 24-byte header (start 15, version 6, command, body length, payload id, iuid, 0, 0, access, result), body. */
    static byte[] frame(int cmd, int payloadId, long iuid, int result, byte[] body) {
        return ByteBuffer.allocate(24 + body.length).put((byte) 15).put((byte) 6).putShort((short) cmd).putInt(body.length)
                .putInt(payloadId).putLong(iuid).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) result).put(body).array();
    }

    @Test
    public void scfFramesSplitAcrossReadsDecodeAndEncodeBack() throws Exception {
        byte[] json = "{\"content_type\":\"room/status/event/user/enter\",\"sid\":5002}".getBytes(StandardCharsets.UTF_8);
        byte[] body = ByteBuffer.allocate(64 + json.length).putLong(10002).putLong(10001).putLong(5002).putInt(300000)
                .putInt(214).put((byte) 0).put((byte) 1).put((byte) 0).put((byte) 0).putLong(1234567L)
                .put(new byte[20]).put(json).array();
        byte[] data = frame(0x000a, 41, 10001, 0, body);
        byte[] ping = frame(0x4002, 42, 10001, 0, new byte[0]);
        // one read brings the data frame and the start of the ping response, two more reads the rest of it
        byte[] first = Arrays.copyOf(data, data.length + 10);
        System.arraycopy(ping, 0, first, data.length, 10);
        FMBuffer in = new FMBuffer(24);
        Chunks wire = new Chunks(first, Arrays.copyOfRange(ping, 10, 20), Arrays.copyOfRange(ping, 20, 24));

        SCF_DATA_REQ req = (SCF_DATA_REQ) in.read(wire);
        assertEquals(41, req.getPayloadId());
        assertEquals(10002, req.getFrom());
        assertEquals(5002, req.getSid());
        assertEquals(300000, req.getFid());
        assertEquals(214, req.getAction());
        assertEquals(1, req.getGroupFlag());
        assertEquals(1234567L, req.getIncomTime());
        assertEquals(JsonParser.parseString(new String(json, StandardCharsets.UTF_8)), JsonParser.parseString(req.getDataString()));
        assertNull("half a header", in.read(wire));
        SCF_MESSAGE res = in.read(wire);
        assertTrue(res instanceof SCF_PING_RES);
        assertEquals(42, res.getPayloadId());

        // written back, the request is the same frame
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(data.length, new FMBuffer(24).write(out, req));
        assertArrayEquals(data, out.toByteArray());

        // a length that cannot fit the buffer is refused, not waited for
        byte[] big = frame(0x000a, 1, 1, 0, new byte[0]);
        ByteBuffer.wrap(big).putInt(4, FMBuffer.MAX_BUFFER_SIZE);
        try {
            new FMBuffer(24).read(new Chunks(big));
            fail("oversized frame accepted");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("invalid body length"));
        }
    }

    @Test
    public void reconnectBacksOffFromOneToFiveSecondsAndStopsAfterTenTries() throws Exception {
        SCFSocketIO io = new SCFSocketIO(app, new ScfSession(), new SESSION.Listener() {
            @Override
            public void onReceive(MESSAGE message) {
            }

            @Override
            public void onStatusChanged(SESSION session) {
            }

            @Override
            public void onAddressChanged(String address) {
            }
        });
        SCFSocketIO.BindManager tries = io.new BindManager();
        for (int i = 0; i < 5; i++) tries.update("open");
        assertFalse("not again at once", tries.checkLostTimeOver("run"));
        Thread.sleep(1100);
        assertTrue("again after 1 s for the first 5 tries", tries.checkLostTimeOver("run"));
        tries.update("open");
        Thread.sleep(1100);
        assertFalse("the 6th try waits 5 s", tries.checkLostTimeOver("run"));
        for (int i = 0; i < 4; i++) tries.update("open");
        assertFalse("10 tries", tries.checkCountOver("run"));
        tries.update("open");
        assertTrue("more than 10: no more reopening", tries.checkCountOver("run"));
        // a bind, a sent message or a check (screen on, network back, ping alarm) starts counting again
        tries.init("checkPoller");
        assertFalse(tries.checkCountOver("run"));
        assertFalse("still 1 s after the last try", tries.checkLostTimeOver("run"));
    }

    /** The MBCP talk command HookManager sent to the runtime service, or null. */
    TalkInfo sentTalk() {
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : JSUtil.json2Object(i.getStringExtra("com.ti2.okitoki.extra.TALK_INFO"), TalkInfo.class);
    }

    @Test
    public void pttKeysMapToFloorRequestsByFloorState() throws Exception {
        HookManager hook = new HookManager(app);
        ChannelObject channel = new ChannelObject();
        channel.setSid(5002);
        Call call = new MVPCall(CallManager.getInstance(app), new CallInfo(), channel);

        // push mode: a press asks for the floor; a second press before the release does nothing
        assertEquals(1, hook.onHook(true, call, false, "rules"));
        assertEquals(0, hook.onHook(true, call, false, "rules"));
        // released while the request is pending: the request is withdrawn
        hook.setRequesting(true);
        assertEquals(2, hook.onHook(false, call, false, "rules"));
        // released with nothing asked for and nothing granted: nothing to do
        hook.setRequesting(false);
        Thread.sleep(510);
        assertEquals(1, hook.onHook(true, call, false, "rules"));
        assertEquals(0, hook.onHook(false, call, false, "rules"));
        // a press within 500 ms of the last accepted one is dropped
        assertEquals(0, hook.onHook(true, call, false, "rules"));
        hook.onHook(false, call, false, "rules");
        // pressed while the floor is granted to a pending request: no second request; the release frees it
        Thread.sleep(510);
        call.updateMbcpState(2, "rules");
        hook.setRequesting(true);
        assertEquals(0, hook.onHook(true, call, false, "rules"));
        assertEquals(2, hook.onHook(false, call, false, "rules"));
        // toggle mode (key code 7): the press does nothing, the release asks for the floor, the next release frees it
        call.updateMbcpState(0, "rules");
        hook.setRequesting(false);
        Thread.sleep(510);
        assertEquals(0, hook.onHook(true, call, 7, false, "rules"));
        assertEquals(1, hook.onHook(false, call, false, "rules"));
        hook.setRequesting(true);
        Thread.sleep(510);
        assertEquals(0, hook.onHook(true, call, 7, false, "rules"));
        assertEquals(2, hook.onHook(false, call, false, "rules"));

        // another member holds the floor: a normal request is refused; an urgent (priority 3) one pre-empts
        while (shadowOf(app).getNextStartedService() != null) { }
        hook.setRequesting(false);
        call.updateMbcpState(4, "rules");
        hook.talkReq(call, 1, 0, "rules");
        assertNull("no request while taken", sentTalk());
        assertFalse(hook.isRequesting());
        hook.talkReq(call, 3, 6, "rules");
        TalkInfo urgent = sentTalk();
        assertEquals(TalkInfo.REQUEST, urgent.getCommand());
        assertEquals(3, urgent.getPriority());
        assertTrue(hook.isRequesting());
        hook.talkRel(call, "rules");
        assertEquals(TalkInfo.RELEASE, sentTalk().getCommand());
        assertFalse(hook.isRequesting());
    }
}
