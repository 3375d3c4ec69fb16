/*
 * Launches the splash screen and checks which screen follows. The main tabs open when no login is
 * saved or the saved one checks out. The no-network screen opens when the stub reports offline or
 * replies later than the splash waits.
 */
package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.jalmerel.dianwo.activity.pub.NoNetActivity;
import cn.jalmerel.dianwo.tabs.MainTabActivity;

/** The splash screen checks the saved login and opens the main tabs or the no-network screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from an empty stub reply and sets other answers itself.
		AppRun.stub("{}");
	}

	@Test
	public void withoutSavedLoginOpensMainTabsLoggedOut() throws Exception {
		Activity splash = AppRun.launch();
		Activity main = AppRun.next(splash);
		assertTrue(main instanceof MainTabActivity);
		assertTrue(splash.isFinishing());
		assertFalse(AppRun.app().getUserIsLogin());
		// Integer division makes this hold for any device id of 32 to 39 characters.
		assertEquals(4, AppRun.app().getUniqueDeviceId().length() / 8);
	}

	@Test
	public void savedAuthCodeLogsIn() throws Exception {
		// saveLogin returns the auth code it stored, and the app must adopt that code once the
		// login check passes.
		String code = AppRun.saveLogin("13800000001", "123456");
		Activity main = AppRun.next(AppRun.launch());
		assertTrue(main instanceof MainTabActivity);
		assertTrue(AppRun.app().getUserIsLogin());
		assertEquals(code, AppRun.app().UserAuthCode);
		assertEquals("小明", AppRun.app().getUserInfo().ShowUserName);
	}

	@Test
	public void failedLoginCheckOpensNoNet() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		AppRun.stub("{\"Offline\": true}");
		Activity splash = AppRun.launch();
		assertEquals(NoNetActivity.class.getName(), AppRun.started(splash).getComponent().getClassName());
	}

	@Test
	public void noAnswerWithinThreeSecondsOpensNoNet() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		AppRun.stub("{\"ReplyDelay\": 1500}");
		Activity splash = AppRun.launch();
		// Advancing the main looper's clock by three seconds fires the splash's timeout before the
		// delayed reply has come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(NoNetActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The late answer is dropped: no second screen opens.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
