/*
 * Robolectric tests that drive the account screens through their views. Each test resets the
 * server with AppRun.stub, starts the launcher, follows it to the main tabs and taps its way to
 * login, registration, password reset or password change. AppRun.next waits for an activity to
 * start another and starts it; AppRun.alert reads and closes the app's dialog, so each step checks
 * the message the screen showed. Some tests finish with direct HTTP logins to prove which password
 * the server now accepts.
 */
package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jalmerel.dianwo.activity.pub.FindPwdActivity;
import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.activity.pub.RegActivity;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.tabs.MainTabActivity;
import cn.jalmerel.dianwo.tabs.my.MyCenterChangePwdActivity;
import cn.jalmerel.dianwo.utils.HttpUtils;

/** Log in, register, reset and change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Kept in fields so backToMain can resume the tabs and the My tab can be read after the opened
	 * screen finishes.
	 */
	private MainTabActivity main;
	private Activity my;

	@Before
	public void setUp() throws Exception {
		// Each test starts from the server's seed data, with an empty JSON object as extra
		// settings.
		AppRun.stub("{}");
	}

	/** The main tabs, on the My tab, and the login screen that its header opens. */
	private LoginActivity openLogin() throws Exception {
		// The launcher starts the main tabs, which next follows; index 3 is the My tab, and
		// tapping its header is expected to open login.
		main = AppRun.next(AppRun.launch());
		my = AppRun.tab(main, 3);
		AppRun.click(my, R.id.mycenter_headerlayout);
		return AppRun.next(my);
	}

	/** Back on the main tabs after a screen closed. */
	private void backToMain() {
		// Pausing and resuming the main tabs runs their resume path again, as returning from a
		// finished screen does, before the My tab is read.
		AppRun.controller(main).pause().resume();
	}

	private static SharedPreferences prefs(String name) {
		return AppRun.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void loginFromMyTabShowsTheUser() throws Exception {
		// A saved name and password are expected to be filled into the login fields.
		prefs("userlogininfo").edit().putString("userName", "13800000001").putString("userPwd", "123456").commit();
		final LoginActivity login = openLogin();
		assertEquals("13800000001", AppRun.text(login, R.id.login_et_username));
		assertEquals("123456", AppRun.text(login, R.id.login_et_userpwd));
		AppRun.click(login, R.id.login_bt_sub);
		// Login finishes in the background; waitUntil idles the main looper until the activity
		// finishes itself.
		AppRun.waitUntil(login::isFinishing);
		assertTrue(AppRun.app().getUserIsLogin());
		assertEquals(AppRun.app().UserAuthCode, prefs("userauth").getString("UserAuthCode", ""));
		// After login only the name may stay saved; the password must be gone.
		assertFalse(prefs("userlogininfo").contains("userPwd"));
		backToMain();
		assertEquals("小明", AppRun.text(my, R.id.mycenter_userheader_username));
		assertEquals("ID:10001", AppRun.text(my, R.id.mycenter_userheader_userid));
		// The balance text is polled rather than asserted once, since it can fill in after the
		// header.
		AppRun.waitUntil(() -> AppRun.text(my, R.id.mycenter_tv_accountbi).equals("50金币"));
	}

	@Test
	public void loginRefusesShortInputAndWrongPassword() throws Exception {
		LoginActivity login = openLogin();
		// The checks run in order and each one stops the submit: a too short name, then a
		// 5-character password, then a wrong password refused by the server, which leaves the
		// screen open and nobody logged in.
		AppRun.type(login, R.id.login_et_username, "138");
		AppRun.type(login, R.id.login_et_userpwd, "123456");
		AppRun.click(login, R.id.login_bt_sub);
		assertEquals("请输入正确的用户名", AppRun.alert());
		AppRun.type(login, R.id.login_et_username, "13800000001");
		AppRun.type(login, R.id.login_et_userpwd, "12345");
		AppRun.click(login, R.id.login_bt_sub);
		assertEquals("密码最短6个字符", AppRun.alert());
		AppRun.type(login, R.id.login_et_userpwd, "654321");
		AppRun.click(login, R.id.login_bt_sub);
		assertEquals("密码错误", AppRun.alert());
		assertFalse(login.isFinishing());
		assertFalse(AppRun.app().getUserIsLogin());
	}

	@Test
	public void registerWithTheCodeFromTheSms() throws Exception {
		LoginActivity login = openLogin();
		// The right header button of the login screen opens registration.
		AppRun.click(login, R.id.header_layout_rightview_container);
		final RegActivity reg = AppRun.next(login);
		AppRun.type(reg, R.id.reg_et_username, "13900000009");
		AppRun.click(reg, R.id.reg_bt_verifycode);
		final Button getCode = (Button) reg.findViewById(R.id.reg_bt_verifycode);
		// After a code is requested, the button is expected to count down and stay disabled.
		AppRun.waitUntil(() -> getCode.getText().toString().equals("59秒后重新获取"));
		assertFalse(getCode.isEnabled());
		// The SMS text is read from the console output; SmsInbox.receive delivers it, and the
		// screen is expected to fill in the 4-digit code contained in it by itself.
		String sms = AppRun.sms("13900000009");
		SmsInbox.receive(sms);
		AppRun.waitUntil(() -> AppRun.text(reg, R.id.reg_et_verifycode).length() == 4);
		assertTrue(sms.contains(AppRun.text(reg, R.id.reg_et_verifycode)));
		AppRun.type(reg, R.id.reg_et_nike, "新用户");
		AppRun.click(reg, R.id.reg_rb_female);
		// Picking a sex shows a warning that it can't be changed later; alert closes it before the
		// form goes on.
		assertEquals("注册成功后性别不可更改", AppRun.alert());
		AppRun.type(reg, R.id.reg_et_userpwd, "abcdef");
		AppRun.click(reg, R.id.reg_bt_sub);
		AppRun.waitUntil(reg::isFinishing);
		assertTrue(AppRun.app().getUserIsLogin());
		assertEquals("新用户", AppRun.app().getUserInfo().ShowUserName);
		// 2 is the sex value expected after the female button was picked.
		assertEquals(2, AppRun.app().getUserInfo().UserSex);
		assertEquals("13900000009", prefs("userlogininfo").getString("userName", ""));
		assertFalse(prefs("userlogininfo").contains("userPwd"));
		// Destroying the screen must unregister its observer on the SMS content URI, leaving none
		// behind.
		AppRun.controller(reg).pause().stop().destroy();
		assertTrue(smsObservers().isEmpty());
	}

	private static java.util.Collection<?> smsObservers() {
		return shadowOf(AppRun.app().getContentResolver()).getContentObservers(Uri.parse("content://sms/"));
	}

	@Test
	public void registerChecksItsFields() throws Exception {
		LoginActivity login = openLogin();
		AppRun.click(login, R.id.header_layout_rightview_container);
		RegActivity reg = AppRun.next(login);
		// The agreement link opens a dialog whose WebView loads the agreement page; its first
		// button closes it.
		AppRun.click(reg, R.id.reg_tv_regagrement);
		WebView agreement = (WebView) AppRun.dialog().findViewById(R.id.dialog_web_webview);
		assertEquals("http://www.agreement.example/appcontentshow48", shadowOf(agreement).getLastLoadedUrl());
		AppRun.dialog().findViewById(R.id.dialog_base_btn_button1).performClick();
		// A 10-digit number is refused as malformed, then an already registered number is refused
		// too.
		AppRun.type(reg, R.id.reg_et_username, "1390000000");
		AppRun.click(reg, R.id.reg_bt_verifycode);
		assertEquals("请输入正确的手机号码", AppRun.alert());
		AppRun.type(reg, R.id.reg_et_username, "13800000001");
		AppRun.click(reg, R.id.reg_bt_verifycode);
		assertEquals("该手机号已注册", AppRun.alert());
		// Nicknames must be 3 to 6 characters: 2 and 7 both fail, while 3 passes and the check
		// moves on to sex.
		AppRun.type(reg, R.id.reg_et_nike, "ab");
		AppRun.click(reg, R.id.reg_bt_sub);
		assertEquals("昵称长度只能是3到6个字符", AppRun.alert());
		AppRun.type(reg, R.id.reg_et_nike, "abcdefg");
		AppRun.click(reg, R.id.reg_bt_sub);
		assertEquals("昵称长度只能是3到6个字符", AppRun.alert());
		AppRun.type(reg, R.id.reg_et_nike, "abc");
		AppRun.click(reg, R.id.reg_bt_sub);
		assertEquals("请选择性别", AppRun.alert());
		AppRun.click(reg, R.id.reg_rb_male);
		// Picking male shows the same warning; it is closed without checking its text.
		AppRun.alert();
		AppRun.type(reg, R.id.reg_et_userpwd, "12345");
		AppRun.click(reg, R.id.reg_bt_sub);
		assertEquals("密码最短6个字符", AppRun.alert());
		AppRun.type(reg, R.id.reg_et_userpwd, "123456");
		// A 3-digit code is refused as malformed.
		AppRun.type(reg, R.id.reg_et_verifycode, "123");
		AppRun.click(reg, R.id.reg_bt_sub);
		assertEquals("请输入正确的验证码", AppRun.alert());
		// Switching to an unregistered number gets past the registered-number check, so the
		// never-sent code is judged wrong.
		AppRun.type(reg, R.id.reg_et_username, "13900000008");
		AppRun.type(reg, R.id.reg_et_verifycode, "0000");
		AppRun.click(reg, R.id.reg_bt_sub);
		assertEquals("验证码错误", AppRun.alert());
		assertFalse(AppRun.app().getUserIsLogin());
	}

	@Test
	public void resetPasswordLogsInWithTheNewOne() throws Exception {
		LoginActivity login = openLogin();
		// Forgot password opens the reset screen; the code arrives by SMS as in registration.
		AppRun.click(login, R.id.login_tv_forgetpwd);
		final FindPwdActivity find = AppRun.next(login);
		AppRun.type(find, R.id.findpwd_et_username, "13800000002");
		AppRun.click(find, R.id.findpwd_bt_verifycode);
		SmsInbox.receive(AppRun.sms("13800000002"));
		AppRun.waitUntil(() -> AppRun.text(find, R.id.findpwd_et_verifycode).length() == 4);
		AppRun.type(find, R.id.findpwd_et_userpwd, "newpass");
		AppRun.click(find, R.id.findpwd_bt_sub);
		AppRun.waitUntil(find::isFinishing);
		// A successful reset is expected to log the user in right away.
		assertTrue(AppRun.app().getUserIsLogin());
		assertEquals("小红", AppRun.app().getUserInfo().ShowUserName);
		assertFalse(prefs("userlogininfo").contains("userPwd"));
		AppRun.controller(find).pause().stop().destroy();
		assertTrue(smsObservers().isEmpty());
		// Direct logins show the change reached the server: the new password gets msg 200 and the
		// old one msg 1.
		assertEquals(200, login("13800000002", "newpass").msg);
		assertEquals(1, login("13800000002", "123456").msg);
	}

	/**
	 * Posts to the login action without any screen; QueryResult.msg carries the server's status.
	 */
	private static QueryResult login(String name, String password) {
		java.util.Map<String, String> parms = new java.util.HashMap<String, String>();
		parms.put("username", name);
		parms.put("password", password);
		return HttpUtils.DoHttpPost(AppRun.app(), "/SelfUserInfo.aspx?action=login", parms);
	}

	@Test
	public void changePasswordChecksThenChanges() throws Exception {
		// Starts logged in: a login over HTTP saves the auth code, as an earlier login on the
		// phone would.
		AppRun.saveLogin("13800000003", "123456");
		main = AppRun.next(AppRun.launch());
		my = AppRun.tab(main, 3);
		AppRun.click(my, R.id.mycenter_layout_changepwd);
		final MyCenterChangePwdActivity change = AppRun.next(my);
		// Validation order: old password length, new password length, the two new entries
		// matching, then the server's check of the old password; only a correct old one finishes
		// the screen.
		AppRun.type(change, R.id.mycenter_changepwd_et_oldpwd, "12345");
		AppRun.click(change, R.id.mycenter_changepwd_bt_sub);
		assertEquals("请输入正确的原密码", AppRun.alert());
		AppRun.type(change, R.id.mycenter_changepwd_et_oldpwd, "654321");
		AppRun.type(change, R.id.mycenter_changepwd_et_newpwd, "abc");
		AppRun.click(change, R.id.mycenter_changepwd_bt_sub);
		assertEquals("新密码长度最少6个字符", AppRun.alert());
		AppRun.type(change, R.id.mycenter_changepwd_et_newpwd, "abcdef");
		AppRun.type(change, R.id.mycenter_changepwd_et_repwd, "abcdeg");
		AppRun.click(change, R.id.mycenter_changepwd_bt_sub);
		assertEquals("两次输入密码不一致", AppRun.alert());
		AppRun.type(change, R.id.mycenter_changepwd_et_repwd, "abcdef");
		AppRun.click(change, R.id.mycenter_changepwd_bt_sub);
		assertEquals("原密码错误", AppRun.alert());
		AppRun.type(change, R.id.mycenter_changepwd_et_oldpwd, "123456");
		AppRun.click(change, R.id.mycenter_changepwd_bt_sub);
		AppRun.waitUntil(change::isFinishing);
		// The server then accepts the new password.
		assertEquals(200, login("13800000003", "abcdef").msg);
	}
}
