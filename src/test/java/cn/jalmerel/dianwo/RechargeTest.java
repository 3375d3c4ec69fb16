/*
 * Walks the recharge screens: the main screen's rows, the Alipay amount screen, and the phone-card
 * face-value and card-entry screens. openRecharge logs in, reaches the main screen from the My tab
 * and waits for the starting balance of 50 coins, which later assertions compare against. Child
 * screens are started for a result, so tests first peek at the request intent, then run the child
 * until it finishes. They then hand its result code back with receiveResult, as the framework
 * would. One test replaces Alipay's PayTask with a shadow that reports the order as paid.
 */
package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.recharge.RechargeAliPayActivity;
import cn.jalmerel.dianwo.recharge.RechargeCardPayActivity;
import cn.jalmerel.dianwo.recharge.RechargeCardValueActivity;
import cn.jalmerel.dianwo.recharge.RechargeMainActivity;
import cn.jalmerel.dianwo.tabs.MainTabActivity;

/** Recharge by Alipay and by phone card. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	/**
	 * Set by openRecharge and read later inside waitUntil lambdas.
	 */
	private RechargeMainActivity recharge;

	@Before
	public void setUp() throws Exception {
		// Called before each test with empty settings. The first test calls it again midway.
		AppRun.stub("{}");
	}

	/** The recharge screen, opened from the My tab as user 13800000001. */
	private void openRecharge() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		MainTabActivity main = AppRun.next(AppRun.launch());
		Activity my = AppRun.tab(main, 3);
		AppRun.click(my, R.id.mycenter_layout_pay);
		recharge = AppRun.next(my);
		// The balance label fills in after loading; 50金币 is the starting balance that the later
		// tests measure against.
		AppRun.waitUntil(() -> AppRun.text(recharge, R.id.recharge_tv_account).equals("50金币"));
	}

	@Test
	public void rowsOpenTheirScreensAndAStaleLoginOpensLogin() throws Exception {
		openRecharge();
		AppRun.click(recharge, R.id.recharge_layout_alipay);
		assertEquals(RechargeAliPayActivity.class.getName(), AppRun.started(recharge).getComponent().getClassName());
		int[] rows = { R.id.recharge_layout_chongzhika_yidong, R.id.recharge_layout_chongzhika_liantong, R.id.recharge_layout_chongzhika_dianxin };
		// The three carrier rows pass BossType 0, 1 and 3 to the face-value screen in that order;
		// no row passes 2.
		int[] carriers = { 0, 1, 3 };
		for (int i = 0; i < 3; i++) {
			AppRun.click(recharge, rows[i]);
			Intent card = AppRun.started(recharge);
			assertEquals(RechargeCardValueActivity.class.getName(), card.getComponent().getClassName());
			assertEquals(carriers[i], card.getIntExtra("BossType", -1));
		}

		AppRun.stub("{}");
		// When the screen is started afresh after a second AppRun.stub, with the same login still
		// saved, it opens LoginActivity.
		Activity again = AppRun.start(new Intent(AppRun.app(), RechargeMainActivity.class));
		assertEquals(LoginActivity.class.getName(), AppRun.started(again).getComponent().getClassName());
	}

	@Test
	public void alipayAsksForAnAmountAndTellsTheUnpaidStatus() throws Exception {
		openRecharge();
		AppRun.click(recharge, R.id.recharge_layout_alipay);
		RechargeAliPayActivity alipay = AppRun.next(recharge);
		AppRun.click(alipay, R.id.header_layout_rightview_container);
		// Submitting with no amount checked is refused with an alert.
		assertEquals("请选择充值金额", AppRun.alert());
		AppRun.click(alipay, R.id.recharge_alipay_cb_10);
		AppRun.click(alipay, R.id.header_layout_rightview_container);
		// With an amount picked but no shadow, the payment comes back unpaid, and the alert
		// reports it as cancelled midway.
		assertEquals("您中途取消支付操作", AppRun.alert());
	}

	/** Test code alone: an Alipay that takes the payment and answers with the order it paid. */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		@Implementation
		public String pay(String orderInfo) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
	}

	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
	public void paidAlipayOrderIsCreditedOnce() throws Exception {
		openRecharge();
		AppRun.click(recharge, R.id.recharge_layout_alipay);
		// Peeking leaves the intent queued for AppRun.next; this copy is kept so it can be handed
		// back with receiveResult.
		Intent request = shadowOf(recharge).peekNextStartedActivityForResult().intent;
		RechargeAliPayActivity alipay = AppRun.next(recharge);
		// The amount last picked counts, not the one that the pick unchecks.
		AppRun.click(alipay, R.id.recharge_alipay_cb_50);
		// 20 ends up as the amount, so the balance should grow from 50 to 70.
		AppRun.click(alipay, R.id.recharge_alipay_cb_20);
		AppRun.click(alipay, R.id.header_layout_rightview_container);
		assertEquals("充值成功", AppRun.alert());
		assertTrue(alipay.isFinishing());
		// The Alipay screen finishes with result code 200 after a successful payment. Passing that
		// code back makes the main screen reload the balance.
		assertEquals(200, shadowOf(alipay).getResultCode());
		shadowOf(recharge).receiveResult(request, 200, null);
		// 50 + 20 = 70 coins: only the last pick is credited, and it is credited once.
		AppRun.waitUntil(() -> AppRun.text(recharge, R.id.recharge_tv_account).equals("70金币"));
	}

	/**
	 * Starts the face-value screen directly with a carrier code and no login; only the visible
	 * boxes are checked.
	 */
	private RechargeCardValueActivity cardValues(int carrier) throws Exception {
		return AppRun.start(new Intent(AppRun.app(), RechargeCardValueActivity.class).putExtra("BossType", carrier));
	}

	/**
	 * Joins the labels of the visible face-value boxes in their fixed order, separated by spaces.
	 * trim drops the trailing space, and a screen with every box hidden gives an empty string.
	 */
	private static String shownValues(Activity values) {
		StringBuilder shown = new StringBuilder();
		int[] ids = { R.id.recharge_cardvalue_cb_10, R.id.recharge_cardvalue_cb_20, R.id.recharge_cardvalue_cb_30, R.id.recharge_cardvalue_cb_50,
				R.id.recharge_cardvalue_cb_100, R.id.recharge_cardvalue_cb_200, R.id.recharge_cardvalue_cb_300, R.id.recharge_cardvalue_cb_500 };
		for (int id : ids) {
			if (values.findViewById(id).getVisibility() == View.VISIBLE) {
				shown.append(AppRun.text(values, id)).append(' ');
			}
		}
		return shown.toString().trim();
	}

	@Test
	public void faceValuesDependOnTheCarrier() throws Exception {
		// Carrier 0 lacks 200; carrier 1 also lacks 10; carrier 3 shows only 50, 100 and 200.
		assertEquals("10元 20元 30元 50元 100元 300元 500元", shownValues(cardValues(0)));
		assertEquals("20元 30元 50元 100元 300元 500元", shownValues(cardValues(1)));
		assertEquals("50元 100元 200元", shownValues(cardValues(3)));
	}

	@Test
	public void phoneCardIsCheckedThenAcceptedAndTheBalanceReloads() throws Exception {
		openRecharge();
		AppRun.click(recharge, R.id.recharge_layout_chongzhika_yidong);
		Intent toValues = shadowOf(recharge).peekNextStartedActivityForResult().intent;
		RechargeCardValueActivity values = AppRun.next(recharge);
		AppRun.click(values, R.id.header_layout_rightview_container);
		assertEquals("请选择充值卡面额", AppRun.alert());
		// Checking 50 after 30 unchecks 30, so the card screen opens for 50元.
		AppRun.click(values, R.id.recharge_cardvalue_cb_30);
		AppRun.click(values, R.id.recharge_cardvalue_cb_50);
		AppRun.click(values, R.id.header_layout_rightview_container);
		Intent toPay = shadowOf(values).peekNextStartedActivityForResult().intent;
		RechargeCardPayActivity pay = AppRun.next(values);
		// 47.5 coins for a 50-yuan card is 50 × 0.95.
		assertEquals("充值卡面值50元,可以购买47.5金币", AppRun.text(pay, R.id.recharge_card_pay_tv_value));
		AppRun.click(pay, R.id.header_layout_rightview_container);
		// Each empty field is reported with a toast, while the malformed password below gets an
		// alert instead.
		assertEquals("请输入充值卡卡号", AppRun.toast());
		AppRun.type(pay, R.id.recharge_card_pay_et_num, "12345678901234567");
		AppRun.click(pay, R.id.header_layout_rightview_container);
		assertEquals("请输入充值卡密码", AppRun.toast());
		AppRun.type(pay, R.id.recharge_card_pay_et_pwd, "12ab");
		AppRun.click(pay, R.id.header_layout_rightview_container);
		assertEquals("充值卡卡号或密码不正确", AppRun.alert());
		// An 18-digit password is accepted; the following alert is read only to dismiss it, and
		// its text is not checked.
		AppRun.type(pay, R.id.recharge_card_pay_et_pwd, "123456789012345678");
		AppRun.click(pay, R.id.header_layout_rightview_container);
		AppRun.alert();
		assertTrue(pay.isFinishing());
		// Results travel back one hop at a time, from the pay screen to the values screen and then
		// to the main screen. Each hop finishes the screen that received the result.
		shadowOf(values).receiveResult(toPay, shadowOf(pay).getResultCode(), null);
		assertTrue(values.isFinishing());
		shadowOf(recharge).receiveResult(toValues, shadowOf(values).getResultCode(), null);
		// The label is blanked first so the wait proves a fresh reload. The balance is still 50,
		// because an accepted card does not raise it straight away.
		AppRun.type(recharge, R.id.recharge_tv_account, "");
		AppRun.waitUntil(() -> AppRun.text(recharge, R.id.recharge_tv_account).equals("50金币"));
	}
}
