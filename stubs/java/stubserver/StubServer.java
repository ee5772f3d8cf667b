/*
 * Stand-in for the app's servers (test stub, not app code). One process serves what the app
 * reaches: the HTTP base "WS" (/acs, /scs, /bss, RMS /httpenabler/PRM/2.0/, AOS /gis, CS /cs,
 * /scf/conference/pending) and the SCF signalling session on raw TCP, with a UDP media relay per
 * room. State is kept in memory and seeded from a JSON file (stubs/seed.json).
 *
 *   java -cp <classes>:gson-2.10.1.jar stubserver.StubServer <httpPort> <scfPort> [seed.json]
 *
 * Port 0 picks any free port. Tests use start(...), httpPort(), scfPort() and stop().
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final State state = new State();
    private HttpServer http;
    private ExecutorService pool;
    private Scf scf;

    private StubServer() {
    }

    /** Starts both servers; a null seed falls back to ./stubs/seed.json when that file exists. */
    public static StubServer start(int httpPort, int scfPort, File seedOrNull) throws IOException {
        StubServer s = new StubServer();
        File seed = seedOrNull;
        if (seed == null && new File("stubs/seed.json").isFile()) seed = new File("stubs/seed.json");
        try {
            s.state.load(seed);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad seed " + seed + ": " + e, e);
        }
        s.scf = new Scf(s.state, scfPort);
        s.http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        s.http.createContext("/", new Http(s.state, s.scf));
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int scfPort() {
        return scf.port();
    }

    /** The in-memory state, for tests in package stubserver. */
    State state() {
        return state;
    }

    /** The SCF signalling server, for tests in package stubserver. */
    Scf scf() {
        return scf;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (scf != null) scf.close();
        synchronized (state) {
            for (State.Room r : state.rooms.values()) {
                if (r.media != null) r.media.close();
                r.media = null;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int scfPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        File seed = args.length > 2 ? new File(args[2]) : null;
        StubServer s = start(httpPort, scfPort, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("StubServer http " + s.httpPort() + " scf " + s.scfPort()
                + " accounts " + s.state.accounts.size());
        Thread.currentThread().join();
    }
}
