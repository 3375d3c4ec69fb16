package cn.jalmerel.dianwo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubServer;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.utils.HttpUtils;

/**
 * Runs the app the way Android does, against the backend stand-in: the tests and the start share
 * it.
 */
public class AppRun {

	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	/** Starts the stand-in once and gives it its seed again, with the given settings on top. */
	public static void stub(String settings) throws Exception {
		log();
		controllers.clear();
		StubServer.ensureStarted();
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("settings", settings);
		QueryResult result = HttpUtils.DoHttpPost(app(), "/Stub.aspx?action=reset", parms);
		assertTrue("stub reset", result.msg == 200);
	}

	/** Logs in on the stand-in and saves the auth code, as a past login on this phone did. */
	public static String saveLogin(String phone, String password) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("username", phone);
		parms.put("password", password);
		QueryResult result = HttpUtils.DoHttpPost(app(), "/SelfUserInfo.aspx?action=login", parms);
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
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(controller.get(), controller);
		return (T) controller.get();
	}

	public static ActivityController<? extends Activity> controller(Activity activity) {
		return controllers.get(activity);
	}

	/** Shows the tab as a tap on it does, and gives the activity it hosts. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(TabActivity main, int index) {
		main.getTabHost().setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Lets only installed activities start, with a browser for the link but not the stock one. */
	public static void browserFor(String url) {
		shadowOf(app()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drawn upwards over the view, as at the end of a list to load more. */
	public static void pullUp(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The app's dialog that shows now, waited for past any loading dialog. */
	public static BaseDialog dialog() throws InterruptedException {
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
		return (BaseDialog) ShadowDialog.getLatestDialog();
	}

	/** The message of the alert that shows now; the alert is closed. */
	public static String alert() throws InterruptedException {
		BaseDialog dialog = dialog();
		String message = ((TextView) dialog.findViewById(R.id.dialog_base_htv_message)).getText().toString();
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** The text of the last toast, plain or on the app's own toast layout. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View custom = toast == null ? null : toast.getView();
		return custom != null ? ((TextView) custom.findViewById(R.id.toast_text)).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The last text message that the stand-in "sent" to the phone number. */
	public static String sms(String phone) throws InterruptedException {
		final Pattern pattern = Pattern.compile("SMS to " + phone + ": (.*)");
		final String[] found = new String[1];
		waitUntil(() -> {
			Matcher matcher = pattern.matcher(new String(log().toByteArray(), StandardCharsets.UTF_8));
			while (matcher.find()) {
				found[0] = matcher.group(1);
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * The console's copy, where the stand-in's log is read from: one for the JVM, kept in its
	 * properties, since each Robolectric sandbox loads this class anew.
	 */
	private static synchronized ByteArrayOutputStream log() {
		Object log = System.getProperties().get("dianwo.stub.log");
		if (log == null) {
			log = new ByteArrayOutputStream();
			System.getProperties().put("dianwo.stub.log", log);
			System.setOut(new Tee(System.out, (ByteArrayOutputStream) log));
		}
		return (ByteArrayOutputStream) log;
	}

	/** Writes to the console and keeps a copy. */
	static class Tee extends PrintStream {
		Tee(final PrintStream console, final ByteArrayOutputStream copy) {
			super(new OutputStream() {
				public void write(int b) {
					console.write(b);
					synchronized (copy) {
						copy.write(b);
					}
				}
			}, true);
		}
	}

	/** Waits for the activity to start another one, then starts that one. */
	public static <T extends Activity> T next(final Activity from) throws Exception {
		return start(started(from));
	}

	/** Waits for the activity to start another one, and gives its intent. */
	public static Intent started(final Activity from) throws InterruptedException {
		final Intent[] started = new Intent[1];
		waitUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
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
