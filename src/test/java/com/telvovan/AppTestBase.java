/*
 * Gives every test class one ShopServer for the whole JVM, started by the first test and reseeded
 * before each test. Also stores the seed user and waits for background replies by running the main
 * looper.
 */
package com.telvovan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvovan.util.Userinfo;
import com.telvovan.util.Util;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Starts the shop server stand-in once on a free loopback port, points Util at it and reseeds it
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so it carries over between test classes; tests that stop it start it again on the
	 * same port.
	 */
	protected static ShopServer server;

	@Before
	public void startServer() {
		if (server == null) {
			// Port 0 lets the system pick a free port, and the address is published once, in the
			// shop.server property.
			server = ShopServer.start(0);
			System.setProperty("shop.server", "http://127.0.0.1:" + server.port());
		}
		// Reseeding undoes what the previous test stored, such as carts, orders and a changed
		// password.
		server.reset();
	}

	/** Stores the seed user as the logged-in user. */
	protected static void logIn() {
		// The same seed account the login tests type: lejia, 123456, id 1.
		Util.saveUserinfo(RuntimeEnvironment.getApplication(), new Userinfo("lejia", "123456", "1"));
	}

	/** Runs the main looper until done holds, letting background requests finish. */
	protected static void await(BooleanSupplier done) {
		// Ten seconds from now, after which the wait fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs queued main-thread work, including replies posted by background threads; the
			// short sleep gives those threads time to post.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
