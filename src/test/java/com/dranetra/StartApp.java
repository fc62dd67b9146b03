/*
 * Starts the app against the replacement server and walks to the screen it settles on, running as
 * a JUnit test under Robolectric. The server listens on the port from the system property port
 * (8765 if unset), and its base URL goes into dranetra.server before any activity is built. Each
 * screen gets three seconds of main-looper time. The activity it started is then built from that
 * intent, until a screen starts none.
 */
package com.dranetra;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dranetra.activity.LogoActivity;

import server.ReplacementServer;

/**
 * The start command (see README): the host's part only. Starts the replacement server, launches the launcher activity
 * as a phone does, follows the screens it opens by itself and prints the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		ReplacementServer server = ReplacementServer.start(Integer.getInteger("port", 8765));
		System.setProperty("dranetra.server", server.baseUrl());
		System.out.println("replacement server at " + server.baseUrl());
		Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Intent next;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		System.out.println("screen reached: " + screen.getClass().getName());
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Needs an explicit component in the intent; a class that cannot be loaded becomes an
			// IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
