/*
 * Checks the main tab host: its four labelled tabs with icons, the unread mark on the messages
 * tab, and the Timer thread the tabs start, which must end when they are destroyed. It also checks
 * the update dialog shown when the stub reports a later latest version, or a minimum version that
 * disables the running one.
 */
package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import cn.jalmerel.dianwo.tabs.MainTabActivity;

/** The main tabs, the new-message mark and the version check. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.stub("{}");
	}

	@Test
	public void showsFourLabelledTabsWithIcons() throws Exception {
		MainTabActivity main = AppRun.next(AppRun.launch());
		TabHost tabs = main.getTabHost();
		// Expected labels in tab order; the loop compares each with the label view inside the tab
		// at the same index.
		String[] labels = { "发现", "好友", "消息", "我的" };
		assertEquals(4, tabs.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			TextView label = (TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_chat_label);
			assertEquals(labels[i], label.getText().toString());
			// Index 1 of getCompoundDrawables is the top drawable, so each label must carry an
			// icon above its text.
			assertNotNull(label.getCompoundDrawables()[1]);
		}
	}

	@Test
	public void newMessageMarkShowsUnreadMessages() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		final MainTabActivity main = AppRun.next(AppRun.launch());
		// Child 2 of the tab widget is the messages tab; its mark starts hidden and shows once the
		// unread count arrives.
		final View mark = main.getTabHost().getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_chat_newmessageico);
		assertEquals(View.GONE, mark.getVisibility());
		AppRun.waitUntil(() -> mark.getVisibility() == View.VISIBLE);
		// With the empty stub and a saved login, three messages count as unread.
		assertEquals(3, AppRun.app().getNewMessageCount());
	}

	@Test
	public void closedTabsStopPolling() throws Exception {
		// Threads alive before launch are recorded so that a new thread whose name starts with
		// "Timer-" can be picked out afterwards. If several match, the last one found is kept.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainTabActivity main = AppRun.next(AppRun.launch());
		Thread timer = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			timer = !before.contains(thread) && thread.getName().startsWith("Timer-") ? thread : timer;
		}
		assertNotNull(timer);
		// Taking the main tabs through pause, stop and destroy must end that timer thread within
		// the two-second join.
		AppRun.controller(main).pause().stop().destroy();
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void newerVersionIsOffered() throws Exception {
		AppRun.stub("{\"LatestVersion\": 2}");
		MainTabActivity main = AppRun.next(AppRun.launch());
		AppRun.browserFor("http://127.0.0.1/dianwo.apk");
		// The version check answers asynchronously, so the test polls until a dialog exists.
		AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.dialog_base_htv_title)).getText().toString());
		// Button 1 starts an ACTION_VIEW intent for the download address and leaves the main tabs
		// running.
		dialog.findViewById(R.id.dialog_base_btn_button1).performClick();
		Intent browser = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/dianwo.apk", browser.getDataString());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void disabledVersionClosesWhenUpdateIsDeclined() throws Exception {
		// With the minimum version equal to the latest, the dialog says the running version is
		// disabled, and declining with button 2 finishes the main tabs.
		AppRun.stub("{\"LatestVersion\": 2, \"MinVersion\": 2}");
		MainTabActivity main = AppRun.next(AppRun.launch());
		AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_htv_message);
		assertTrue(message.getText().toString().startsWith("您使用的版本已经停用"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_btn_button2).performClick();
		assertTrue(main.isFinishing());
	}
}
