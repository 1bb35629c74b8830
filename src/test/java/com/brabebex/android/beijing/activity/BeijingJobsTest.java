package com.brabebex.android.beijing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.activity.MyPageActivity;
import com.brabebex.android.beijing.ShadowBeijingIsoDep;
import com.brabebex.android.client.LoginTrueActivity;
import com.brabebex.android.client.R;
import com.brabebex.stubs.beijing.BeijingCard;
import com.brabebex.stubs.server.Accounts;
import com.brabebex.util.LoginUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * Beijing card jobs against the local Beijing backend and a stand-in Beijing card held to the
 * phone: read the card, top it up (paid, unpaid), and a refund. The user logs in through the
 * program's login screen first; the card reaches the screens through their NFC foreground dispatch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBeijingIsoDep.class)
public class BeijingJobsTest {
	private static int users = 0;
	private BeijingCard card;

	@Before
	public void logInAndTakeCard() throws Exception {
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
		Accounts.User me = Accounts.seed(String.format("1381010%04d", ++users), "secret1", "北京乘客", null);
		LoginTrueActivity login = Robolectric.buildActivity(LoginTrueActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(me.phone);
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		((CheckBox) login.findViewById(R.id.login_remember)).setChecked(false);
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> !LoginUtils.getUserId(login).isEmpty());
		card = new BeijingCard(String.format("100075200000%04d", users), "20150101", "20351231", 5000);
		card.ride(200, "20240105081000");
		card.ride(180, "20240106171500");
	}

	@After
	public void unpaid() {
		UPPayAssistEx.answerPaidForTests(false);
	}

	@Test
	public void tappingTheCardShowsItsNumberBalanceAndRecords() throws Exception {
		NfcCardDetailActivity detail = tapOnReadyScreen().get();
		assertEquals(card.cardNo(), text(detail, R.id.tv_card_no));
		assertEquals("46.2 元", text(detail, R.id.tv_card_balance));
		ListView history = detail.findViewById(R.id.listview_history);
		assertEquals(3, history.getCount());
		assertEquals("2024.01.06 17:15 消费 1.8元", record(history, 0));
		assertEquals("2015.01.01 08:00 充值 50.0元", record(history, 2));
		assertTrue(detail.findViewById(R.id.btn_do_recharge).isEnabled());
	}

	@Test
	public void anotherCardTappedOnTheCardScreenReplacesNumberBalanceAndRecords() throws Exception {
		ActivityController<NfcCardDetailActivity> detail = tapOnReadyScreen();
		BeijingCard other = new BeijingCard(String.format("100075299999%04d", users), "20150101", "20351231", 2000);
		tap(detail, other);
		assertEquals(other.cardNo(), text(detail.get(), R.id.tv_card_no));
		assertEquals("20.0 元", text(detail.get(), R.id.tv_card_balance));
		ListView history = detail.get().findViewById(R.id.listview_history);
		assertEquals(1, history.getCount());
		assertEquals("2015.01.01 08:00 充值 20.0元", record(history, 0));
	}

	@Test
	public void paidTopUpLoadsTheCardAndTheOrderListShowsIt() throws Exception {
		UPPayAssistEx.answerPaidForTests(true);
		pay(R.id.btn_50_yuan);
		next(NfcRechargingActivity.class);
		NfcCompletedActivity done = next(NfcCompletedActivity.class).get();
		assertEquals("充值成功!", text(done, R.id.textview_charge_result));
		assertEquals("96.2元", text(done, R.id.tv_card_balance));
		assertEquals("50.0元", text(done, R.id.tv_recharge_amount));
		assertEquals(9620, card.balance());
		ListView orders = orderList().findViewById(R.id.listView);
		View first = orders.getAdapter().getView(0, null, orders);
		assertEquals("北京一卡通  充值 50.0 元", text(first, R.id.textView_detail));
		assertEquals("充值成功", text(first, R.id.textView_result));
		assertEquals(text(done, R.id.tv_order_no), ((Map<?, ?>) orders.getAdapter().getItem(0)).get("orderid"));
	}

	@Test
	public void aCardNearTheLimitCannotBeToppedUpPastIt() throws Exception {
		card = new BeijingCard(String.format("100075288888%04d", users), "20150101", "20351231", 99500);
		tapOnReadyScreen().get().findViewById(R.id.btn_do_recharge).performClick();
		NfcChoiceMoneyActivity choice = next(NfcChoiceMoneyActivity.class).get();
		assertFalse(choice.findViewById(R.id.btn_10_yuan).isEnabled());
		assertFalse(choice.findViewById(R.id.btn_do_recharge).isEnabled());
	}

	@Test
	public void anOrderOfTheFilteredListOpensAgainAfterComingBackToIt() throws Exception {
		UPPayAssistEx.answerPaidForTests(true);
		pay(R.id.btn_50_yuan);
		next(NfcRechargingActivity.class);
		next(NfcCompletedActivity.class);
		ActivityController<NfcOrderListActivity> list = Robolectric.buildActivity(NfcOrderListActivity.class).setup();
		ListView orders = list.get().findViewById(R.id.listView);
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
		list.get().findViewById(R.id.imageview_filter_success).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
		next(NfcOrderDetailActivity.class);
		list.pause().resume();
		waitFor(() -> orders.getAdapter().getCount() > 0);
		orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
		assertEquals(((Map<?, ?>) orders.getAdapter().getItem(0)).get("orderid"),
				next(NfcOrderDetailActivity.class).get().getIntent().getStringExtra("orderId"));
	}

	@Test
	public void unpaidTopUpEndsInTheCancelledMessage() throws Exception {
		NfcChoiceMoneyActivity choice = pay(R.id.btn_10_yuan);
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" 你已取消了本次订单的支付！ ", shadowOf(message).getMessage().toString());
		assertFalse(choice.isFinishing());
		assertEquals(4620, card.balance());
	}

	@Test
	public void refundWhenTheCardIsGoneChangesTheOrderToRefunded() throws Exception {
		UPPayAssistEx.answerPaidForTests(true);
		pay(R.id.btn_20_yuan);
		card.setPresent(false);
		NfcRechargingActivity recharging = next(NfcRechargingActivity.class).get();
		Intent leave = startedForResult(recharging, NfcCardLeaveActivity.class);
		NfcCardLeaveActivity waiting = Robolectric.buildActivity(NfcCardLeaveActivity.class, leave).setup().get();
		waiting.onBackPressed();
		shadowOf(recharging).receiveResult(leave, shadowOf(waiting).getResultCode(), null);
		NfcCompletedActivity done = next(NfcCompletedActivity.class).get();
		assertEquals("充值失败，已退款", ShadowToast.getTextOfLatestToast());
		assertEquals("充值失败\n正在退款", text(done, R.id.textview_charge_result));
		NfcOrderListActivity list = orderList();
		ListView orders = list.findViewById(R.id.listView);
		View first = orders.getAdapter().getView(0, null, orders);
		assertEquals("充值失败", text(first, R.id.textView_result));
		orders.performItemClick(first, 0, 0);
		assertEquals("充值失败，已退款", text(next(NfcOrderDetailActivity.class).get(), R.id.button_again));
	}

	@Test
	public void aCardTappedTwiceOnTheWaitingScreenIsCheckedOnce() throws Exception {
		pay(R.id.btn_10_yuan);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NfcCardLeaveActivity.class)
				.putExtra("type", NfcCardLeaveActivity.TYPE_RECHARGE_APPLY).putExtra("cardNo", card.cardNo())
				.putExtra("orderId", "1").putExtra("txnAmt", "1000");
		ActivityController<NfcCardLeaveActivity> waiting = Robolectric.buildActivity(NfcCardLeaveActivity.class, open).setup();
		tap(waiting, card);
		tap(waiting, card);
		waitFor(waiting.get()::isFinishing);
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		int recharging = 0;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			recharging += NfcRechargingActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
		}
		assertEquals(1, recharging);
	}

	/** The "tap your card" screen as the order detail's 再来一笔 opens it, and the card held to it. */
	private ActivityController<NfcCardDetailActivity> tapOnReadyScreen() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NfcReadyActivity.class);
		tap(Robolectric.buildActivity(NfcReadyActivity.class, open).setup(), card);
		return next(NfcCardDetailActivity.class);
	}

	/** A card held to the phone while the screen is in front: its foreground dispatch gets the tag. */
	private static void tap(ActivityController<? extends Activity> screen, BeijingCard held) throws Exception {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(screen.get());
		assertSame(screen.get(), shadowOf(adapter).getEnabledActivity());
		Intent tag = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent())
				.setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ShadowBeijingIsoDep.tag(held));
		screen.newIntent(tag);
	}

	/**
	 * From the card's screen: the amount, 充值, and the UnionPay plugin's answer back to the amount
	 * screen (the phone runs the plugin's screen and hands its result over).
	 */
	private NfcChoiceMoneyActivity pay(int amountButton) throws Exception {
		tapOnReadyScreen().get().findViewById(R.id.btn_do_recharge).performClick();
		NfcChoiceMoneyActivity choice = next(NfcChoiceMoneyActivity.class).get();
		choice.findViewById(amountButton).performClick();
		choice.findViewById(R.id.btn_do_recharge).performClick();
		Intent pay = startedForResult(choice, PayActivity.class);
		Activity plugin = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		shadowOf(choice).receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return choice;
	}

	/** The next screen of this type that the given one started for a result. */
	private static Intent startedForResult(Activity from, Class<? extends Activity> type) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (ShadowActivity.IntentForResult i; (i = shadowOf(from).getNextStartedActivityForResult()) != null;) {
				if (i.requestCode >= 0 && type.getName().equals(i.intent.getComponent().getClassName())) {
					found[0] = i.intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** 我的 → row 3 (records): the order list, once its first month arrived. */
	private static NfcOrderListActivity orderList() throws Exception {
		MyPageActivity me = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		ListView rows = me.findViewById(R.id.lis_liebiao);
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		NfcOrderListActivity list = next(NfcOrderListActivity.class).get();
		ListView orders = list.findViewById(R.id.listView);
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
		return list;
	}

	/** The next screen of this type that the program started (the looper idled until it does), shown. */
	private static <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, found[0]).setup();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String record(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.tv_date) + " " + text(row, R.id.tv_time) + " " + text(row, R.id.tv_type) + " "
				+ text(row, R.id.tv_money);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		fail("waited 10 s");
	}
}
