/*
 * Robolectric tests for the Found tab. setUp resets the server, opens tab 0 of the main tabs and
 * waits until its list has an adapter. The tests pull up to page through users, open a profile
 * from a row, pick filters and search by ID. The condition screen is started for a result, so the
 * tests hand its result back to the Found activity with receiveResult themselves.
 */
package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.tabs.MainTabActivity;
import cn.jalmerel.dianwo.tabs.found.FoundConditionActivity;
import cn.jalmerel.dianwo.tabs.found.FoundSearchActivity;
import cn.jalmerel.dianwo.userinfo.UserMainActivity;

/** The Found list, its filter and the search by ID. */
@RunWith(RobolectricTestRunner.class)
public class FindUsersTest {
	private Activity found;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		AppRun.stub("{}");
		MainTabActivity main = AppRun.next(AppRun.launch());
		found = AppRun.tab(main, 0);
		list = (ListView) found.findViewById(R.id.found_listview);
		// The first page loads in the background, so the adapter is polled for.
		AppRun.waitUntil(() -> list.getAdapter() != null);
	}

	private String name(int row) {
		// Rows are read from the adapter's model objects, not from the row views.
		return ((ViewUserInfo) list.getAdapter().getItem(row)).ShowUserName;
	}

	@Test
	public void pagesLoadOnPullingUpAndRowsOpenProfiles() throws Exception {
		// The first page holds 10 users; one pull-up adds the remaining 2 for 12, and a further
		// pull only shows the last-page toast.
		assertEquals(10, list.getAdapter().getCount());
		AppRun.pullUp(found.findViewById(R.id.found_swipe_ly));
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("小明", name(0));
		assertEquals("志强", name(11));
		AppRun.pullUp(found.findViewById(R.id.found_swipe_ly));
		AppRun.waitUntil(() -> "已是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getAdapter().getCount());

		// Clicking position 1 is expected to open the second user's profile, with that user passed
		// as the "user" extra.
		list.performItemClick(null, 1, 1);
		Intent profile = shadowOf(found).getNextStartedActivity();
		assertEquals(UserMainActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("小红", ((ViewUserInfo) profile.getParcelableExtra("user")).ShowUserName);
	}

	/**
	 * Tapping a row opens an AlertDialog list, and item is the position clicked in it.
	 */
	private static void pick(Activity condition, int row, int item) {
		AppRun.click(condition, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void filterPickedInDialogsReloadsTheList() throws Exception {
		AppRun.click(found, R.id.header_layout_rightview_container);
		// The request is peeked, not taken, so next can still consume it and start the condition
		// screen.
		Intent request = shadowOf(found).peekNextStartedActivityForResult().intent;
		FoundConditionActivity condition = AppRun.next(found);
		assertEquals("不限", AppRun.text(condition, R.id.found_condition_tv_CityId));
		pick(condition, R.id.found_condition_layout_CityId, 3);
		assertEquals("广东", AppRun.text(condition, R.id.found_condition_tv_CityId));
		pick(condition, R.id.found_condition_layout_UserCharge, 2);
		assertEquals("0.6-1金币", AppRun.text(condition, R.id.found_condition_tv_UserCharge));
		// Picking again replaces the earlier choice: charge item 2, then 1, then 7 each change the
		// label, and the last pick returns to item 2.
		pick(condition, R.id.found_condition_layout_UserCharge, 1);
		assertEquals("0-0.6金币", AppRun.text(condition, R.id.found_condition_tv_UserCharge));
		pick(condition, R.id.found_condition_layout_UserCharge, 7);
		assertEquals("3金币以上", AppRun.text(condition, R.id.found_condition_tv_UserCharge));
		pick(condition, R.id.found_condition_layout_UserCharge, 2);
		pick(condition, R.id.found_condition_layout_UserSex, 2);
		assertEquals("女", AppRun.text(condition, R.id.found_condition_tv_UserSex));
		pick(condition, R.id.found_condition_layout_UserAge, 4);
		assertEquals("50岁以上", AppRun.text(condition, R.id.found_condition_tv_UserAge));
		pick(condition, R.id.found_condition_layout_UserAge, 1);
		assertEquals("20岁至30岁", AppRun.text(condition, R.id.found_condition_tv_UserAge));
		// The right header button confirms with RESULT_OK; fed that result, the list reloads with
		// city, charge, sex and age and expects one match.
		AppRun.click(condition, R.id.header_layout_rightview_container);
		assertEquals(Activity.RESULT_OK, shadowOf(condition).getResultCode());
		shadowOf(found).receiveResult(request, Activity.RESULT_OK, shadowOf(condition).getResultIntent());
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("雨桐", name(0));
	}

	@Test
	public void cancelledFilterChangesNothingAndNoMatchShowsEmpty() throws Exception {
		AppRun.click(found, R.id.header_layout_rightview_container);
		Intent request = shadowOf(found).peekNextStartedActivityForResult().intent;
		FoundConditionActivity condition = AppRun.next(found);
		pick(condition, R.id.found_condition_layout_UserAge, 4);
		// The left button cancels: the screen finishes, and handing back its result leaves the
		// first 10 rows untouched.
		AppRun.click(condition, R.id.header_layout_leftview_container);
		assertTrue(condition.isFinishing());
		shadowOf(found).receiveResult(request, shadowOf(condition).getResultCode(), shadowOf(condition).getResultIntent());
		assertEquals(10, list.getAdapter().getCount());

		AppRun.click(found, R.id.header_layout_rightview_container);
		request = shadowOf(found).peekNextStartedActivityForResult().intent;
		condition = AppRun.next(found);
		// Age item 4 with sex item 2 matches nobody: the list empties, the empty label shows and a
		// toast says so.
		pick(condition, R.id.found_condition_layout_UserAge, 4);
		pick(condition, R.id.found_condition_layout_UserSex, 2);
		AppRun.click(condition, R.id.header_layout_rightview_container);
		shadowOf(found).receiveResult(request, Activity.RESULT_OK, shadowOf(condition).getResultIntent());
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, found.findViewById(R.id.found_tv_dataempt).getVisibility());
		assertEquals("数据结果为空，请更换条件查询", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFindsAUserById() throws Exception {
		// The left header button of Found opens search, and searching with an empty input gives an
		// alert.
		AppRun.click(found, R.id.header_layout_leftview_container);
		FoundSearchActivity search = AppRun.next(found);
		final ListView results = (ListView) search.findViewById(R.id.found_search_listview);
		AppRun.click(search, R.id.found_search_tv_search);
		assertEquals("请输入搜索条件", AppRun.alert());
		// The spaces around the ID are expected to be ignored, giving one result.
		AppRun.type(search, R.id.found_search_et_input, " 10004 ");
		AppRun.click(search, R.id.found_search_tv_search);
		AppRun.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		assertEquals("丽丽", ((ViewUserInfo) results.getAdapter().getItem(0)).ShowUserName);
		// An unknown ID gives an alert and empties the results list.
		AppRun.type(search, R.id.found_search_et_input, "99999");
		AppRun.click(search, R.id.found_search_tv_search);
		assertEquals("搜索结果为空，请更换条件查询", AppRun.alert());
		assertEquals(0, results.getAdapter().getCount());
	}
}
