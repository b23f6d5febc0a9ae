package co.belridex.belridex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ApiServer;

/**
 * Starts the stub API server once per test run, points the app at it, and lets the main looper
 * run until the app has what it asked for.
 */
final class TestServer {

    private static String sBase;

    private TestServer() {
    }

    static String start() throws IOException {
        if (sBase == null) {
            sBase = "http://127.0.0.1:" + ApiServer.start(0).getAddress().getPort();
        }
        System.setProperty("belridex.api", sBase);
        return sBase;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // the clock moves too, for delayed messages such as Picasso's batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Points the app at a server that answers every request with body once gate is open, and marks
     * answered.
     */
    static HttpServer answer(final String body, final CountDownLatch gate, final AtomicBoolean answered) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            answered.set(true);
        });
        server.start();
        System.setProperty("belridex.api", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
