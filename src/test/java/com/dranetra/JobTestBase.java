/*
 * Gives each job test a fresh replacement server and clears the app's static state before it, so
 * one test cannot leak a user, a toast or cached searches into the next. Subclasses reach the
 * server through the protected field. They can send the app to a dead port with serverOutOfReach,
 * and they wait on asynchronous results with waitFor. stopServer removes the system property the
 * app reads its server address from, then stops the server.
 */
package com.dranetra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.dranetra.constant.User;
import com.dranetra.utils.MyQuestionCacheUtil;
import com.dranetra.utils.ToastUtil;

import server.ReplacementServer;

/** Starts the replacement server for each job test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected ReplacementServer server;

	/** The app keeps the user, the last toast and a logged-out user's searches in static state: each test starts anew. */
	@Before
	public void startServer() throws Exception {
		// The user field is private and static, so it is cleared through reflection; passing null
		// as the target works only because the field is static.
		Field user = User.class.getDeclaredField("user");
		user.setAccessible(true);
		user.set(null, null);
		ToastUtil.lastMsg = null;
		ToastUtil.lastToastTime = 0;
		MyQuestionCacheUtil.getInstance().clearCache();
		server = ReplacementServer.start(0);
		// Set only after start, because the base URL is read back from the running server.
		System.setProperty("dranetra.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("dranetra.server");
		server.stop();
	}

	/** Points the app at a port nothing listens on, as when the server can't be reached. */
	protected void serverOutOfReach() {
		System.setProperty("dranetra.server", "http://127.0.0.1:1");
	}

	/** Runs the main looper until the condition holds (Volley answers on it), for at most 10 s. */
	protected void waitFor(BooleanSupplier condition) {
		// 500 rounds with a 20 ms sleep each give the 10 s limit. The condition is checked right
		// after each idle, so an answer posted during a sleep is seen on the next round.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is set again so the interruption stays visible, and the loop
				// goes on polling.
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not reached");
	}
}
