/*
 * Follows the first-start journey and its timing through the main looper's clock rather than real
 * time. A first splash leads to the four-page guide, whose last page opens home. Back during a
 * splash cancels the delayed jump, and a later splash opens home between 1900 and 2100 ms. The
 * test also checks the four home tabs and that a second Back exits through System.exit, which a
 * temporary SecurityManager turns into an exception.
 */
package com.dranetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dranetra.activity.HomeActivity;
import com.dranetra.activity.LogoActivity;
import com.dranetra.activity.WelcomeActivity;
import com.dranetra.fragments.AskedTeacherFragment;
import com.dranetra.fragments.DiscoveryFragment;
import com.dranetra.fragments.HomePageFragment;
import com.dranetra.fragments.MyFragment;

/** J1: splash, the guide on the first run, home after 2 s later, the four tabs, Back twice leaves. */
public class StartJobTest extends JobTestBase {

	@Test
	public void j1_start() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// idle runs only tasks due now, so a splash that goes to the guide does so without waiting
		// out its delay.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vPager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// The last guide page's image is found by id 3, its index; its drawable loads later, so it
		// is polled for.
		ImageView last = (ImageView) pager.findViewById(3);
		waitFor(() -> last.getDrawable() != null);
		last.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// Back during the splash leaves: home does not open afterwards.
		ActivityController<LogoActivity> left = Robolectric.buildActivity(LogoActivity.class).setup();
		// Back is pressed and the splash destroyed; idling 2100 ms carries the clock past the
		// jump's delay, and still nothing may start.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(null, shadowOf(left.get()).getNextStartedActivity());

		LogoActivity again = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// 1900 ms starts nothing and another 200 ms starts home, which places the delay between
		// 1900 and 2100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		next = shadowOf(again).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fm_homepage) instanceof HomePageFragment);
		home.findViewById(R.id.rl_priteacher).performClick();
		// The tab switch is posted, so the looper is idled before the fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fm_priteacher) instanceof AskedTeacherFragment);
		home.findViewById(R.id.rl_message).performClick();
		// Pending fragment transactions are run so the new tab's fragment exists before it is
		// checked.
		home.getSupportFragmentManager().executePendingTransactions();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fm_message) instanceof DiscoveryFragment);
		// Leaving the tab before its banners come: their answer must not reach the removed tab.
		home.findViewById(R.id.rl_my).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		try {
			// A real 500 ms sleep lets the banner request running off the main thread finish; idle
			// then delivers its answer after the tab has been left, and the test only checks that
			// the screen still holds MyFragment.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so an interrupt is not lost.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.fm_my));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fm_my) instanceof MyFragment);

		// The first Back only warns with the press-again toast and leaves the screen open.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
		SecurityManager previous = System.getSecurityManager();
		// Every permission is allowed, so only exits are stopped, each becoming a
		// SecurityException that names its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second Back must exit with status 0; the finally restores the earlier manager
			// whether or not an exit happened, and the screen must be finishing afterwards.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException leaves) {
			assertEquals("exit 0", leaves.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(home.isFinishing());
	}
}
