/*
 * Drives the app in Robolectric the way a user would, through the AppRun helper, to check a user's
 * profile, the photo browser, placing a call, and the discharge and do-not-disturb switches. The
 * profile helper reaches a profile by launching the app, opening the Found tab and clicking a list
 * row. Most tests log in first with a saved phone and password. Lists and labels fill in
 * asynchronously, so the tests poll with AppRun.waitUntil. In the call tests, idling the main
 * looper stands in for time passing.
 */
package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.jalmerel.dianwo.activity.pub.ImageBrowserActivity;
import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.recharge.RechargeMainActivity;
import cn.jalmerel.dianwo.tabs.MainTabActivity;
import cn.jalmerel.dianwo.tabs.found.FoundSearchActivity;
import cn.jalmerel.dianwo.userinfo.CallUserActivity;
import cn.jalmerel.dianwo.userinfo.UserMainActivity;
import cn.jalmerel.dianwo.view.ScrollViewPager;
import cn.jalmerel.dianwo.view.photoview.PhotoView;

/** A user's profile, calling a user, discharge and do-not-disturb. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCallTest {
	/**
	 * Set by the profile helper and by the discharge test; the discharge test needs it to switch
	 * between tabs of the same MainTabActivity.
	 */
	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		// Called before each test with empty settings. The low-balance test calls it again midway
		// to start over before logging out.
		AppRun.stub("{}");
	}

	/** The profile of the Found list's row, opened as a user does. */
	private UserMainActivity profile(int row) throws Exception {
		// AppRun.next(x) yields the activity that x started, so main is the tab host reached from
		// the launcher activity.
		main = AppRun.next(AppRun.launch());
		// Tab 0 is the Found list; the My tab used in the discharge test is tab 3.
		Activity found = AppRun.tab(main, 0);
		final ListView list = (ListView) found.findViewById(R.id.found_listview);
		// The adapter is only set once the list has loaded, so clicking earlier would find no
		// rows.
		AppRun.waitUntil(() -> list.getAdapter() != null);
		// Position and id are both the row index. Row 1 is 小红, who can be called at 1.5 coins a
		// minute; row 3 is shown as not callable.
		list.performItemClick(null, row, row);
		final UserMainActivity profile = AppRun.next(found);
		// The other-info section turns visible once the details have loaded, and the assertions
		// below read those details.
		AppRun.waitUntil(() -> profile.findViewById(R.id.userinfo_layout_otherinfo).getVisibility() == android.view.View.VISIBLE);
		return profile;
	}

	@Test
	public void profileShowsDetailsFollowsAndMenu() throws Exception {
		// Saved before launch so the app starts logged in. This user already follows row 1's user,
		// which is why the button first reads 取消关注.
		AppRun.saveLogin("13800000001", "123456");
		final UserMainActivity profile = profile(1);
		assertEquals("24", AppRun.text(profile, R.id.userinfo_tv_age));
		assertEquals("深圳", AppRun.text(profile, R.id.userinfo_tv_city));
		assertEquals("收费:1.5金币/分钟", AppRun.text(profile, R.id.userinfo_tv_charge));
		assertEquals("等你来聊", AppRun.text(profile, R.id.userinfo_Tv_mood));
		// A height the user never filled in shows as --.
		assertEquals("--", AppRun.text(profile, R.id.userinfo_tv_Height));
		assertEquals("放电中", AppRun.text(profile, R.id.userinfo_tv_UserState));
		assertEquals("取消关注", AppRun.text(profile, R.id.zhuanjiaingo_tv_attention));
		// The follow button toggles: while following, a click unfollows, so the label flips to 关注.
		AppRun.click(profile, R.id.zhuanjiaingo_layout_addattention);
		AppRun.waitUntil(() -> AppRun.text(profile, R.id.zhuanjiaingo_tv_attention).equals("关注"));

		// The header's right button opens a list dialog. Item 0 sends a message, item 1 follows or
		// unfollows depending on the current state, and item 2 blacklists.
		AppRun.click(profile, R.id.header_layout_rightview_container);
		BaseDialog menu = AppRun.dialog();
		ListView items = (ListView) menu.findViewById(R.id.dialog_simplelist_list);
		// Item 1 offers 关注TA because the user was just unfollowed; choosing it follows again.
		assertEquals("关注TA", items.getAdapter().getItem(1));
		items.performItemClick(null, 1, 1);
		AppRun.waitUntil(() -> AppRun.text(profile, R.id.zhuanjiaingo_tv_attention).equals("取消关注"));
		AppRun.click(profile, R.id.header_layout_rightview_container);
		items = (ListView) AppRun.dialog().findViewById(R.id.dialog_simplelist_list);
		assertEquals("取消关注", items.getAdapter().getItem(1));
		// Item 2 blacklists the user, and success is reported only by a toast.
		items.performItemClick(null, 2, 2);
		AppRun.waitUntil(() -> "添加黑名单成功！".equals(AppRun.toast()));
		AppRun.click(profile, R.id.header_layout_rightview_container);
		((ListView) AppRun.dialog().findViewById(R.id.dialog_simplelist_list)).performItemClick(null, 0, 0);
		// Item 0 of the reopened menu opens the send-message dialog, titled with the nickname and
		// the user's number in brackets.
		BaseDialog send = AppRun.dialog();
		assertEquals("小红(10002)", ((TextView) send.findViewById(R.id.dialog_sendmessage_htv_nike)).getText().toString());
	}

	@Test
	public void photoStripOpensTheBrowserAtThePhotoAndPagesZoom() throws Exception {
		// No login is saved here; the profile and its photos still show.
		UserMainActivity profile = profile(1);
		LinearLayout strip = (LinearLayout) profile.findViewById(R.id.userphoto_layout_root);
		// Row 1's user has three photos, so the strip holds three thumbnails.
		assertEquals(3, strip.getChildCount());
		// The second thumbnail opens the browser at index 1, which the label shows 1-based as 2/3.
		strip.getChildAt(1).performClick();
		final ImageBrowserActivity browser = AppRun.next(profile);
		AppRun.waitUntil(() -> AppRun.text(browser, R.id.imagebrowser_ptv_page).equals("2/3"));
		ScrollViewPager pager = (ScrollViewPager) browser.findViewById(R.id.imagebrowser_svp_pager);
		assertEquals(1, pager.getCurrentItem());
		// Turning the pager updates the page label at once, so no wait is needed before the
		// assertion.
		pager.setCurrentItem(2);
		assertEquals("3/3", AppRun.text(browser, R.id.imagebrowser_ptv_page));
		PhotoView page = (PhotoView) ((ViewGroup) pager).getChildAt(0);
		// Two taps 150 ms apart at the same point form a double tap, which must leave the page at
		// exactly twice its scale.
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 200, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(2f, page.getScale(), 0f);
		// Back closes the browser even while the page is zoomed in.
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}

	/**
	 * Taps the call button and confirms with the dialog's first button. Each caller then finds the
	 * outcome as a started activity, a started intent or a toast.
	 */
	private static void call(UserMainActivity profile) throws InterruptedException {
		AppRun.click(profile, R.id.zhuanjiaingo_layout_calluser);
		AppRun.dialog().findViewById(R.id.dialog_base_btn_button1).performClick();
	}

	@Test
	public void callOpensTheCallScreenWhichClosesWhenThePhoneRings() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		UserMainActivity profile = profile(1);
		AppRun.click(profile, R.id.zhuanjiaingo_layout_calluser);
		BaseDialog confirm = AppRun.dialog();
		// The confirmation quotes the same rate of 1.5 coins a minute that the profile shows.
		assertEquals("小红的收费标准是每分钟1.5金币，确定要立即呼叫吗？", ((TextView) confirm.findViewById(R.id.dialog_base_htv_message)).getText().toString());
		confirm.findViewById(R.id.dialog_base_btn_button1).performClick();
		CallUserActivity calling = AppRun.next(profile);
		assertEquals("正在呼叫小红", AppRun.text(calling, R.id.zhuanjiainfo_calluser_tv_nike));
		// Idling the main looper for two seconds advances Robolectric's clock. The countdown
		// starts at 30 and drops one a second, so 30 − 2 = 28.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("28", AppRun.text(calling, R.id.zhuanjiainfo_calluser_tv_time));
		TelephonyManager phone = (TelephonyManager) calling.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the shadow's call state to ringing notifies the screen's phone-state listener,
		// and the screen then finishes itself.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calling.isFinishing());
		// Driving the activity through destroy must unregister the listener; LISTEN_NONE in the
		// shadow's flags shows that nothing still listens.
		AppRun.controller(calling).pause().stop().destroy();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void callGivesUpAtZero() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		UserMainActivity profile = profile(1);
		call(profile);
		CallUserActivity calling = AppRun.next(profile);
		// 31 seconds covers the whole 30-second countdown plus one, so the timer reaches 0, the
		// screen finishes and a failure toast is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("0", AppRun.text(calling, R.id.zhuanjiainfo_calluser_tv_time));
		assertTrue(calling.isFinishing());
		assertEquals("呼叫失败，请重新发起呼叫", AppRun.toast());
	}

	@Test
	public void callOutcomesLowBalanceLoggedOutAndUnavailable() throws Exception {
		// User 13800000003 cannot afford row 1's rate, so the call leads to the recharge screen
		// with a toast instead of the call screen.
		AppRun.saveLogin("13800000003", "123456");
		UserMainActivity profile = profile(1);
		call(profile);
		// AppRun.started reads the intent the profile started, without running that activity.
		assertEquals(RechargeMainActivity.class.getName(), AppRun.started(profile).getComponent().getClassName());
		assertEquals("您的余额不足，请先充值", AppRun.toast());

		AppRun.stub("{}");
		// Clearing the userauth preferences logs the app out, so the same call now leads to the
		// login screen instead.
		AppRun.app().getSharedPreferences("userauth", Context.MODE_PRIVATE).edit().clear().commit();
		profile = profile(1);
		call(profile);
		assertEquals(LoginActivity.class.getName(), AppRun.started(profile).getComponent().getClassName());

		// Row 3's user cannot be called: the call button is disabled and labelled 不可通话.
		profile = profile(3);
		assertFalse(profile.findViewById(R.id.zhuanjiaingo_layout_calluser).isEnabled());
		assertEquals("不可通话", AppRun.text(profile, R.id.zhuanjiaingo_tv_calluser));
	}

	@Test
	public void dischargeAndDoNotDisturbChangeTheState() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		main = AppRun.next(AppRun.launch());
		final Activity my = AppRun.tab(main, 3);
		// While discharge is off, the discharge row of the My tab is named 放电一小时.
		AppRun.waitUntil(() -> AppRun.text(my, R.id.mycenter_tv_fangdianName).equals("放电一小时"));
		AppRun.click(my, R.id.mycenter_layout_fangdian);
		// button1 is the confirming button of the base dialog.
		AppRun.dialog().findViewById(R.id.dialog_base_btn_button1).performClick();
		AppRun.waitUntil(() -> AppRun.text(my, R.id.mycenter_tv_fangdianstate).equals("放电中"));
		assertEquals("取消放电", AppRun.text(my, R.id.mycenter_tv_fangdianName));

		// Searching Found for this user's own number, 10001, shows the new state through a fresh
		// search rather than only in the My tab's labels.
		Activity found = AppRun.tab(main, 0);
		AppRun.click(found, R.id.header_layout_leftview_container);
		FoundSearchActivity search = AppRun.next(found);
		AppRun.type(search, R.id.found_search_et_input, "10001");
		AppRun.click(search, R.id.found_search_tv_search);
		final ListView results = (ListView) search.findViewById(R.id.found_search_listview);
		AppRun.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		// getView builds the single result row directly, so its state label can be read without
		// laying out the list.
		TextView state = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.item_found_onlinestate);
		assertEquals("放电中", state.getText().toString());

		// Back on the My tab, confirming the same row turns discharge off, and its name returns to
		// 放电一小时.
		AppRun.tab(main, 3);
		AppRun.click(my, R.id.mycenter_layout_fangdian);
		AppRun.dialog().findViewById(R.id.dialog_base_btn_button1).performClick();
		AppRun.waitUntil(() -> AppRun.text(my, R.id.mycenter_tv_fangdianName).equals("放电一小时"));
		AppRun.click(my, R.id.mycenter_layout_miandarao);
		// button2 dismisses the dialog without a change, so the do-not-disturb state label stays
		// empty.
		AppRun.dialog().findViewById(R.id.dialog_base_btn_button2).performClick();
		assertEquals("", AppRun.text(my, R.id.mycenter_tv_miandaraostate));
		AppRun.click(my, R.id.mycenter_layout_miandarao);
		AppRun.dialog().findViewById(R.id.dialog_base_btn_button1).performClick();
		AppRun.waitUntil(() -> AppRun.text(my, R.id.mycenter_tv_miandaraostate).equals("免打扰中"));
		// Confirming the row a second time turns do-not-disturb off again, and its name returns to
		// 免打扰一天.
		AppRun.click(my, R.id.mycenter_layout_miandarao);
		AppRun.dialog().findViewById(R.id.dialog_base_btn_button1).performClick();
		AppRun.waitUntil(() -> AppRun.text(my, R.id.mycenter_tv_miandaraoName).equals("免打扰一天"));
	}
}
