/*
 * Lets the tests share one forum server and wait for its replies on Robolectric's paused main
 * looper. The first start asks for port 0, which picks a free port, and publishes the bound port
 * in the server_url system property. Later calls reuse that server. synchronized makes concurrent
 * first callers still create only one.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ForumServer;

/** Starts the stub forum server once for all tests and points the server address at it. */
public final class StubServer {
	private static ForumServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = ForumServer.start(0);
			System.setProperty("server_url", "http://127.0.0.1:" + server.getPort() + "/");
		}
	}

	/** Runs the paused main looper until the condition holds, for ten seconds at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the queued main-looper tasks before each check, so callbacks posted by finished
			// requests can change what done reads.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the server's reply");
			}
			Thread.sleep(10);
		}
	}
}
