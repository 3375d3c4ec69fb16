/*
 * Covers the no-network screen's three buttons, and a tab screen with a pull-to-load list, header
 * buttons and a three-page user guide. Both screens are started directly with AppRun.start, not
 * through the splash.
 */
package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.jalmerel.dianwo.activity.pub.NoNetActivity;
import cn.jalmerel.dianwo.activity.pub.UserGuiDeActivity;
import cn.jalmerel.dianwo.activity.pub.splashScreen;
import cn.jalmerel.dianwo.tabs.DynamicTabActivity;
import cn.jalmerel.dianwo.view.ScrollViewPager;

/** The no-network screen and the test tab with the user guide. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void setUp() throws Exception {
		AppRun.stub("{}");
	}

	@Test
	public void noNetReloadsTheSplashOrCloses() throws Exception {
		NoNetActivity noNet = AppRun.start(new Intent(AppRun.app(), NoNetActivity.class));
		assertEquals("当前网络不可用或不稳定\n请检查网络状态或重新加载应用程序", AppRun.text(noNet, R.id.nonet_tv_tip));
		// The call button starts an ACTION_CALL intent. Reload starts the splash and finishes this
		// screen, so exit is tested on a second instance.
		AppRun.click(noNet, R.id.nonet_bt_call400);
		assertEquals(Intent.ACTION_CALL, AppRun.started(noNet).getAction());
		AppRun.click(noNet, R.id.nonet_bt_reloadapp);
		assertEquals(splashScreen.class.getName(), AppRun.started(noNet).getComponent().getClassName());
		assertTrue(noNet.isFinishing());
		noNet = AppRun.start(new Intent(AppRun.app(), NoNetActivity.class));
		AppRun.click(noNet, R.id.nonet_bt_exitapp);
		assertTrue(noNet.isFinishing());
	}

	@Test
	public void testTabRefreshesAndItsTitlesAct() throws Exception {
		DynamicTabActivity tab = AppRun.start(new Intent(AppRun.app(), DynamicTabActivity.class));
		final ListView list = (ListView) tab.findViewById(R.id.id_listview);
		// The list opens with a refresh item at position 0; pulling up the swipe layout adds a
		// load item at position 1.
		assertEquals("刷新 1", list.getAdapter().getItem(0));
		AppRun.pullUp(tab.findViewById(R.id.id_swipe_ly));
		assertEquals("加载 2", list.getAdapter().getItem(1));

		AppRun.click(tab, R.id.header_layout_leftview_container);
		// The left header button's toast arrives asynchronously, so the test polls for it.
		AppRun.waitUntil(() -> "收到5个字段".equals(AppRun.toast()));
		AppRun.click(tab, R.id.header_layout_rightview_container);
		// The right button both shows a toast and opens a dialog. The dialog is dismissed so it
		// stays out of the later steps.
		assertEquals("TextPositionType_RIGHT_TEXT", AppRun.toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		AppRun.click(tab, R.id.header_layout_middleview_container);
		UserGuiDeActivity guide = AppRun.next(tab);
		ScrollViewPager pager = (ScrollViewPager) guide.findViewById(R.id.userguide_svp_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("发现身边有趣的人", AppRun.text(guide, R.id.userguide_tv_content));
		assertEquals(View.GONE, guide.findViewById(R.id.userguide_btn_enter).getVisibility());
		// Only the last page shows the enter button. The test finds that page among the pager's
		// current children by its text, because child order need not match page order.
		pager.setCurrentItem(2);
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((TextView) pager.getChildAt(i).findViewById(R.id.userguide_tv_content)).getText().toString().equals("充值金币，畅聊无阻")) {
				last = pager.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, last.findViewById(R.id.userguide_btn_enter).getVisibility());
		// The enter button on the last page finishes the guide.
		last.findViewById(R.id.userguide_btn_enter).performClick();
		assertTrue(guide.isFinishing());
	}
}
