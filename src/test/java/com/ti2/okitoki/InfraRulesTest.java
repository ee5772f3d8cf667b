package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** What every job rests on: the HTTP client against a local server, and the chat tables through TABLE/RoomDBAPI. */
@RunWith(RobolectricTestRunner.class)
public class InfraRulesTest {
    HttpServer server;
    String base;
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // echoes the method, the content type and the body it was sent; /missing answers 404; /file serves bytes
        server.createContext("/echo", ex -> {
            byte[] in = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] out = (ex.getRequestMethod() + "|" + ct + "|" + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.createContext("/missing", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.createContext("/file", ex -> {
            byte[] out = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }

    interface Send {
        int send(HttpRequest r) throws Exception;
    }

    /** Invokes from the main thread and turns the main looper until the listener is called there. */
    HttpResponse call(Send send) throws Exception {
        final HttpResponse[] got = new HttpResponse[1];
        final Thread[] on = new Thread[1];
        HttpInvoker invoker = new HttpInvoker(context);
        invoker.invoke(7, new HttpRequest(context) {
            @Override
            public int onRequest() throws Exception {
                return send.send(this);
            }

            @Override
            public void onResponse(int type, int reason, HttpResponse response) {
                onComplete(type, reason, response);
            }
        }, new HttpListener() {
            @Override
            public void onResponse(int type, int reason, HttpResponse response) {
                got[0] = response;
                on[0] = Thread.currentThread();
            }

            @Override
            public void onProgress(int type, int offset, int total) {
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("answered on the thread that invoked", Looper.getMainLooper().getThread(), on[0]);
        return got[0];
    }

    @Test
    public void getCarriesItsJsonBodyAndStatusCodesAreReported() throws Exception {
        HttpResponse r = call(req -> {
            req.mHttp.putPath(base + "/echo");
            req.mHttp.putBody("{\"cpCode\":\"C0001\"}");
            return req.mHttp.get();
        });
        assertTrue(r.isSUCC());
        assertEquals("GET", r.getContents().split("\\|")[0]);
        assertTrue(r.getContents().endsWith("|{\"cpCode\":\"C0001\"}"));

        HttpResponse missing = call(req -> {
            req.mHttp.putPath(base + "/missing");
            return req.mHttp.post();
        });
        assertTrue(missing.isHTTP_404());
        assertTrue(missing.isFAIL());
    }

    @Test
    public void multipartUploadSendsTheJsonAndTheFile() throws Exception {
        File f = File.createTempFile("upload", ".txt");
        Files.write(f.toPath(), "file-content-42".getBytes(StandardCharsets.UTF_8));
        HttpResponse r = call(req -> {
            req.mHttp.putPath(base + "/echo");
            req.mHttp.putMultipart("{\"owner\":1}");
            req.mHttp.putMultipart("content", f);
            return req.mHttp.post();
        });
        assertTrue(r.isSUCC());
        String[] parts = r.getContents().split("\\|", 3);
        assertEquals("POST", parts[0]);
        assertTrue(parts[1].startsWith("multipart/form-data; boundary="));
        assertTrue(parts[2].contains("{\"owner\":1}"));
        assertTrue(parts[2].contains("name=\"content\""));
        assertTrue(parts[2].contains("file-content-42"));
    }

    @Test
    public void downloadGoesToTheOutFile() throws Exception {
        File out = new File(context.getCacheDir(), "down.bin");
        HttpResponse r = call(req -> {
            req.mHttp.putPath(base + "/file");
            req.mHttp.putOutFile(out);
            return req.mHttp.get();
        });
        assertTrue(r.isSUCC());
        assertEquals("0123456789abcdef", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    TBL_CHAT_DATA received(String id, long rid) {
        TBL_CHAT_DATA c = new TBL_CHAT_DATA(Boolean.TRUE);
        c._id = id;
        c.rid = rid;
        c.iuid = 10002;
        c.read_yn = "N";
        c.remove_yn = "N";
        c.send_yn = "N";
        c.recv_yn = "Y";
        return c;
    }

    @Test
    public void roomWithMessagesThroughTheTables() throws Exception {
        assertTrue(RoomDBAPI.createRoom(context, 501L, 10002L, "Park", "N", null, 2, 0));
        assertEquals(501L, RoomDBAPI.getRoom(501L).rid);
        assertTrue(received("m1", 501L).insertx() != -1);
        assertTrue(received("m2", 501L).insertx() != -1);
        assertTrue(received("m3", 502L).insertx() != -1);
        assertEquals(2, RoomDBAPI.roomMessageCount(501L));
        List<TBL_CHAT_DATA> unread = RoomDBAPI.getUnreadData(501L);
        assertEquals(2, unread.size());
        assertEquals("m1", unread.get(0)._id);

        assertTrue(RoomDBAPI.updateChatDataReadStateNCount(501L));
        assertEquals(0, RoomDBAPI.getUnreadData(501L).size());
        assertEquals(1, RoomDBAPI.getUnreadData(502L).size());

        assertTrue(RoomDBAPI.deleteChatData(501L, "m1"));
        assertEquals(1, RoomDBAPI.roomMessageCount(501L));
        assertTrue(RoomDBAPI.delRoom(501L));
        assertEquals(null, RoomDBAPI.getRoom(501L));
    }
}
