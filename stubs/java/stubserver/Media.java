/*
 * Stand-in for the app's servers (test stub, not app code): the media endpoint a channel join
 * answers with (JSScfChannelJoinRes dst_port / dst_video_port / dst_tbcp_port). Each room gets
 * three UDP sockets; every datagram is relayed to the room's other endpoints (those declared in
 * the SCF join as src_ip/src_*port and those seen sending). On the TBCP port, RTCP APP packets
 * named "PoC1" (OMA PoC talk burst control: subtype 0 request, 4 release) are arbitrated here:
 * request -> 1 granted to the sender and 2 taken to the others (or 3 deny while someone holds the
 * floor), release -> 5 idle to all; other packets are relayed unchanged.
 */
package stubserver;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.LongConsumer;

final class Media {
    private static final long PEER_TTL = 60_000;

    private final DatagramSocket[] sockets = new DatagramSocket[3];
    /** Per stream (0 audio, 1 video, 2 tbcp): endpoint -> last seen (Long.MAX_VALUE when declared). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private final Map<SocketAddress, Long>[] peers = new Map[] {new HashMap<>(), new HashMap<>(), new HashMap<>()};
    private final Map<SocketAddress, Long> tbcpOwner = new HashMap<>();
    private final LongConsumer onGrant;
    private SocketAddress holder;
    private volatile boolean closed;

    Media(String name, LongConsumer onGrant) throws SocketException {
        this.onGrant = onGrant;
        for (int i = 0; i < 3; i++) {
            sockets[i] = new DatagramSocket(0);
            final int stream = i;
            Thread t = new Thread(() -> loop(stream), "stub-media-" + name + "-" + i);
            t.setDaemon(true);
            t.start();
        }
    }

    int audioPort() {
        return sockets[0].getLocalPort();
    }

    int videoPort() {
        return sockets[1].getLocalPort();
    }

    int tbcpPort() {
        return sockets[2].getLocalPort();
    }

    synchronized void declare(long iuid, String ip, int audio, int video, int tbcp) {
        int[] ports = {audio, video, tbcp};
        for (int i = 0; i < 3; i++) {
            SocketAddress a = endpoint(ip, ports[i]);
            if (a == null) continue;
            peers[i].put(a, Long.MAX_VALUE);
            if (i == 2) tbcpOwner.put(a, iuid);
        }
    }

    /** Drops the member's declared endpoints; the floor is freed if the member held it. */
    synchronized void forget(long iuid, String ip, int audio, int video, int tbcp) {
        int[] ports = {audio, video, tbcp};
        for (int i = 0; i < 3; i++) {
            SocketAddress a = endpoint(ip, ports[i]);
            if (a == null) continue;
            peers[i].remove(a);
            if (i == 2) {
                tbcpOwner.remove(a);
                if (a.equals(holder)) {
                    holder = null;
                    broadcast(2, poc(5), null);
                }
            }
        }
    }

    void close() {
        closed = true;
        for (DatagramSocket s : sockets) s.close();
    }

    private static SocketAddress endpoint(String ip, int port) {
        if (ip == null || ip.isEmpty() || port <= 0) return null;
        try {
            InetAddress a = InetAddress.getByName(ip);
            return a.isAnyLocalAddress() ? null : new InetSocketAddress(a, port);
        } catch (Exception e) {
            return null;
        }
    }

    private void loop(int stream) {
        byte[] buf = new byte[65536];
        while (!closed) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                sockets[stream].receive(p);
                byte[] data = java.util.Arrays.copyOf(p.getData(), p.getLength());
                received(stream, p.getSocketAddress(), data);
            } catch (Exception e) {
                if (closed) return;
            }
        }
    }

    private void received(int stream, SocketAddress from, byte[] data) {
        long grantTo = -1;
        synchronized (this) {
            Long seen = peers[stream].get(from);
            if (seen == null || seen != Long.MAX_VALUE) peers[stream].put(from, System.currentTimeMillis());
            int subtype = stream == 2 ? pocSubtype(data) : -1;
            if (subtype == 0) {
                if (holder == null || holder.equals(from)) {
                    holder = from;
                    send(2, poc(1), from);
                    broadcast(2, poc(2), from);
                    Long iuid = tbcpOwner.get(from);
                    grantTo = iuid == null ? 0 : iuid;
                } else {
                    send(2, poc(3), from);
                }
            } else if (subtype == 4) {
                if (from.equals(holder)) {
                    holder = null;
                    broadcast(2, poc(5), null);
                }
            } else {
                broadcast(stream, data, from);
            }
        }
        if (grantTo >= 0 && onGrant != null) onGrant.accept(grantTo);
    }

    private void broadcast(int stream, byte[] data, SocketAddress except) {
        long now = System.currentTimeMillis();
        peers[stream].values().removeIf(t -> t != Long.MAX_VALUE && now - t > PEER_TTL);
        for (SocketAddress a : peers[stream].keySet()) {
            if (!a.equals(except)) send(stream, data, a);
        }
    }

    private void send(int stream, byte[] data, SocketAddress to) {
        try {
            sockets[stream].send(new DatagramPacket(data, data.length, to));
        } catch (Exception ignored) {
            // an endpoint that went away is dropped when its TTL ends
        }
    }

    /** RTCP APP (PT 204) named "PoC1": returns the subtype, or -1 for any other packet. */
    static int pocSubtype(byte[] d) {
        if (d.length < 12 || (d[0] & 0xC0) != 0x80 || (d[1] & 0xff) != 204) return -1;
        if (d[8] != 'P' || d[9] != 'o' || d[10] != 'C' || d[11] != '1') return -1;
        return d[0] & 0x1f;
    }

    static byte[] poc(int subtype) {
        return new byte[] {(byte) (0x80 | subtype), (byte) 204, 0, 2, 0, 0, 0, 0, 'P', 'o', 'C', '1'};
    }
}
