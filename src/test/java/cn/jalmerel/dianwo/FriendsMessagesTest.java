/*
 * Drives the friends tab (tab 1) and the messages tab (tab 2) of the main tabs through AppRun.
 * Server replies are set by AppRun.stub before each test, and a login is saved wherever a list
 * needs a user. Helpers turn a ListView into a space-joined string of its users' display names,
 * pick an entry in the dialog now showing, and build message rows through the adapter's getView so
 * each row's buttons can be checked. The message tests load the list, act on rows and dialogs, and
 * wait for the adapter count to change. Each step works on the rows the step before it left.
 */
package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.model.UserMessage;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.tabs.MainTabActivity;
import cn.jalmerel.dianwo.userinfo.UserMainActivity;

/** The friend lists and the messages. */
@RunWith(RobolectricTestRunner.class)
public class FriendsMessagesTest {
	/**
	 * Set by each test that launches the app, so messages() and the later AppRun.tab calls reach
	 * the same main tab activity.
	 */
	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		// Each test starts from an empty JSON reply; a test that needs other answers calls stub
		// again before it launches.
		AppRun.stub("{}");
	}

	/**
	 * Joins the display name of every adapter item with single spaces and trims the trailing one,
	 * so two items give "A B". It returns an empty string while the list has no adapter, and the
	 * cast assumes every item is a ViewUserInfo.
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// The adapter null check runs on every pass, so the loop yields nothing before the list is
		// filled and waitUntil can keep polling.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.append(((ViewUserInfo) list.getAdapter().getItem(i)).ShowUserName).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void friendListsNeedALogin() throws Exception {
		// AppRun.next on the launched splash returns the activity the splash started, here the
		// main tabs.
		main = AppRun.next(AppRun.launch());
		// No login is saved in this test, so opening the friends tab starts the login screen and
		// leaves the empty-data label showing.
		Activity friends = AppRun.tab(main, 1);
		assertEquals(LoginActivity.class.getName(), AppRun.started(friends).getComponent().getClassName());
		assertEquals(View.VISIBLE, friends.findViewById(R.id.friend_tv_dataempt).getVisibility());
	}

	/**
	 * Clicks the entry at this 0-based position (also passed as its id) in the list of the dialog
	 * now showing, then checks that the click closed the dialog.
	 */
	private static void choose(int item) throws InterruptedException {
		BaseDialog menu = AppRun.dialog();
		((ListView) menu.findViewById(R.id.dialog_simplelist_list)).performItemClick(null, item, item);
		assertTrue(!menu.isShowing());
	}

	@Test
	public void headerMenuSwitchesFollowsFansAndBlacklist() throws Exception {
		// Without a saved login the friends tab opens the login screen instead of loading a list.
		AppRun.saveLogin("13800000001", "123456");
		main = AppRun.next(AppRun.launch());
		Activity friends = AppRun.tab(main, 1);
		final ListView list = (ListView) friends.findViewById(R.id.friend_listview);
		// The list fills asynchronously, so the test polls until the follows list shows the two
		// expected names in this order.
		AppRun.waitUntil(() -> names(list).equals("小红 丽丽"));
		assertEquals("我的关注", AppRun.text(friends, R.id.header_layout_middle_textview));
		// The header's right button opens the menu; entry 1 switches to the fans and entry 2 to
		// the blacklist, and each reloads the same ListView.
		AppRun.click(friends, R.id.header_layout_rightview_container);
		choose(1);
		assertEquals("我的粉丝", AppRun.text(friends, R.id.header_layout_middle_textview));
		AppRun.waitUntil(() -> names(list).equals("阿杰 晓雯"));
		AppRun.click(friends, R.id.header_layout_rightview_container);
		choose(2);
		AppRun.waitUntil(() -> names(list).equals("大伟"));
	}

	/**
	 * Loads the message list with the four rows the empty stub yields.
	 */
	private ListView messages() throws Exception {
		return messages(4);
	}

	/**
	 * Logs in, launches, opens the messages tab and waits until the adapter holds exactly count
	 * rows, so callers can index rows 0 to count-1 without racing the load.
	 */
	private ListView messages(final int count) throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		main = AppRun.next(AppRun.launch());
		Activity tab = AppRun.tab(main, 2);
		final ListView list = (ListView) tab.findViewById(R.id.message_listview);
		AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Builds a fresh row with no recycled view, so each call reflects the adapter's current item
	 * at that position.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns the visibility of the view with this id inside a row, VISIBLE or GONE in these
	 * checks.
	 */
	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void rowButtonsFollowTheMessageKind() throws Exception {
		ListView list = messages();
		// Opening the messages tab brings the app's unread count to zero.
		assertEquals(0, AppRun.app().getNewMessageCount());
		// With the empty stub the four rows come in this order: a sent message, a received one, a
		// follow request and a system message.
		View sent = row(list, 0), received = row(list, 1), follow = row(list, 2), system = row(list, 3);
		assertEquals("发送给(丽丽)的消息", ((android.widget.TextView) sent.findViewById(R.id.message_item_htv_nike)).getText().toString());
		assertEquals(View.VISIBLE, shown(sent, R.id.message_item_htv_commond_sendmessage));
		assertEquals(View.GONE, shown(sent, R.id.message_item_htv_commend_remessage));
		assertEquals(View.GONE, shown(sent, R.id.message_item_iv_newmessage));
		assertEquals(View.VISIBLE, shown(received, R.id.message_item_htv_commend_remessage));
		assertEquals(View.VISIBLE, shown(received, R.id.message_item_htv_commond_report));
		assertEquals(View.GONE, shown(received, R.id.message_item_htv_commond_sendmessage));
		assertEquals(View.VISIBLE, shown(received, R.id.message_item_iv_newmessage));
		assertEquals(View.VISIBLE, shown(follow, R.id.message_item_htv_commond_agree));
		assertEquals(View.VISIBLE, shown(system, R.id.message_item_htv_commond_del));
		assertEquals(View.GONE, shown(system, R.id.message_item_htv_commond_report));
		assertEquals("系统消息", ((android.widget.TextView) system.findViewById(R.id.message_item_htv_nike)).getText().toString());

		// Clicking the root of the received row opens the sender's profile, passed as a
		// ViewUserInfo under the "user" extra.
		row(list, 1).findViewById(R.id.message_item_layout_root).performClick();
		// The tab activity is fetched again because the started intent is recorded on that
		// activity.
		Activity tab = AppRun.tab(main, 2);
		Intent profile = shadowOf(tab).getNextStartedActivity();
		assertEquals(UserMainActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("小红", ((ViewUserInfo) profile.getParcelableExtra("user")).ShowUserName);
	}

	@Test
	public void messageFromAGoneUserShowsAsASystemMessage() throws Exception {
		// A single message from user 99. The list shows it as a system message, with delete shown
		// and reply hidden.
		AppRun.stub("{\"messages\": [{\"from\": 99, \"to\": 1, \"type\": 200, \"content\": \"你好\"}]}");
		View gone = row(messages(1), 0);
		assertEquals("系统消息", ((android.widget.TextView) gone.findViewById(R.id.message_item_htv_nike)).getText().toString());
		assertEquals(View.VISIBLE, shown(gone, R.id.message_item_htv_commond_del));
		assertEquals(View.GONE, shown(gone, R.id.message_item_htv_commend_remessage));
	}

	@Test
	public void replyAgreeReportAndDelete() throws Exception {
		final ListView list = messages();
		// Replying to the received row opens the send dialog. A two-letter text is refused with a
		// toast and the dialog stays open. The longer text is sent and lands at item 0, making
		// five rows.
		row(list, 1).findViewById(R.id.message_item_htv_commend_remessage).performClick();
		BaseDialog send = AppRun.dialog();
		EditText text = (EditText) send.findViewById(R.id.dialog_sendmessage_edittext_message);
		text.setText("hi");
		send.findViewById(R.id.dialog_base_btn_button1).performClick();
		assertEquals("消息最短为3个字！", AppRun.toast());
		text.setText("你好呀，小红");
		send.findViewById(R.id.dialog_base_btn_button1).performClick();
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("你好呀，小红", ((UserMessage) list.getAdapter().getItem(0)).MessageContent);

		// Agree to the follow: 晓雯 is followed back and the row goes.
		row(list, 3).findViewById(R.id.message_item_htv_commond_agree).performClick();
		// The new message pushed every row down one, so the follow request is now row 3; agreeing
		// removes it and leaves four rows.
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 4);

		// Row 2 is the received message after these shifts. A description under ten characters is
		// refused. A longer one closes the dialog and, per the toast, blacklists the sender.
		row(list, 2).findViewById(R.id.message_item_htv_commond_report).performClick();
		BaseDialog report = AppRun.dialog();
		EditText description = (EditText) report.findViewById(R.id.dialog_report_edittext_content);
		description.setText("太短了");
		report.findViewById(R.id.dialog_base_btn_button1).performClick();
		assertEquals("描述最短为10个字！", AppRun.toast());
		description.setText("发送广告骚扰信息，请处理一下");
		report.findViewById(R.id.dialog_base_btn_button1).performClick();
		AppRun.waitUntil(() -> !report.isShowing());
		assertEquals("举报成功！同时已将该用户加入您的黑名单中。", AppRun.toast());

		// Row 3 is now the system message; confirming the delete dialog removes it, leaving three
		// rows.
		row(list, 3).findViewById(R.id.message_item_htv_commond_del).performClick();
		AppRun.dialog().findViewById(R.id.dialog_base_btn_button1).performClick();
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 3);

		// What the server now holds: 晓雯 followed, 小红 blacklisted, the system message gone.
		AppRun.controller(main).pause().resume();
		// The pause and resume above reload the friends tab. Its follows list must now drop the
		// reported sender and add the user followed back.
		Activity friends = AppRun.tab(main, 1);
		final ListView follows = (ListView) friends.findViewById(R.id.friend_listview);
		AppRun.waitUntil(() -> names(follows).equals("丽丽 晓雯"));
	}
}
