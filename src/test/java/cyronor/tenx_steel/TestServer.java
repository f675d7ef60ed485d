package cyronor.tenx_steel;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import steelserver.SteelServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for tests: started once, set as the JVM's HTTP proxy, so the app's
 * http://steelapp.example/... requests reach it.
 */
public final class TestServer {

    private static SteelServer server;

    private TestServer() {
    }

    public static synchronized SteelServer get() {
        if (server == null) {
            try {
                server = SteelServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.useAsProxy();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (the server's answer is delivered on the
     * main thread), failing after thirty seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the server's answer");
    }
}
