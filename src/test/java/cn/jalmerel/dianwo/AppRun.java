package cn.jalmerel.dianwo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubServer;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.utils.HttpUtils_2;

/**
 * Runs the app the way Android does, against the backend stand-in: the tests and the start share
 * it.
 */
public class AppRun {

	/** Starts the stand-in once and gives it its seed again, with the given settings on top. */
	public static void stub(String settings) throws Exception {
		StubServer.ensureStarted();
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("settings", settings);
		QueryResult result = HttpUtils_2.DoHttpPost(app(), "/Stub.aspx?action=reset", parms);
		assertTrue("stub reset", result.msg == 200);
	}

	/** Logs in on the stand-in and saves the auth code, as a past login on this phone did. */
	public static String saveLogin(String phone, String password) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("username", phone);
		parms.put("password", password);
		QueryResult result = HttpUtils_2.DoHttpPost(app(), "/SelfUserInfo.aspx?action=login", parms);
		assertTrue(result.msgbox, result.msg == 200);
		app().getSharedPreferences("userauth", Context.MODE_PRIVATE).edit().putString("UserAuthCode", result.Content).commit();
		return result.Content;
	}

	public static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** The manifest's MAIN/LAUNCHER activity, started by its intent. */
	public static Activity launch() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("launcher activity", intent);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity to start another one, then starts that one. */
	public static <T extends Activity> T next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return start(started[0]);
	}

	/** Runs the main looper, and lets background requests finish, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
