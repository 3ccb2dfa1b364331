package com.soltano.bang;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.BackendServer;

/**
 * Runs the backend stand-in for the tests on the port of the app's base-address setting. The
 * server is kept in the system properties, so every Robolectric sandbox of the run shares it.
 */
public final class Backend {
    private static final String KEY = "stub.backend";

    public static synchronized void start() throws Exception {
        if (System.getProperties().get(KEY) == null) {
            Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_base_url));
            System.getProperties().put(KEY, BackendServer.start(base.getPort()));
        }
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(KEY);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
