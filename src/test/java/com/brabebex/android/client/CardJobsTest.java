package com.brabebex.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bellerio.activity.TabTwoActivity;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.init.LoginUser;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.stubs.card.CardSystem;
import com.brabebex.stubs.card.CpuCard;
import com.brabebex.stubs.card.MifareCard;
import com.brabebex.stubs.card.NfcCards;
import com.brabebex.stubs.card.ShadowCardIsoDep;
import com.brabebex.stubs.card.ShadowCardMifareClassic;
import com.brabebex.util.LoginUtils;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Card top-up (home tile 0): a stand-in card handed to ReadCardActvity as the NFC intent its
 * foreground dispatch receives, the card company's TCP stand-in and the order API on loopback
 * (started before the application, StartLocalServers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowCardIsoDep.class, ShadowCardMifareClassic.class, RealTabs.RealTabActivity.class,
		RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class })
public class CardJobsTest {
	private Context app;

	@Before
	public void signedIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the state a login left: the user, its device (nfc) id, "remember me"
		LoginUtils.setUserId(app, "10001");
		LoginUtils.setUserToken(app, "token-10001");
		LoginUtils.setUserNfcId(app, "301234567890");
		LoginUtils.setUserTel(app, "13912345678");
		// what the start does with a saved login (StartActivity.checktoKen)
		LoginUser user = new LoginUser();
		user.setUserid("10001");
		user.setNfcid("301234567890");
		user.setTelnum("13912345678");
		BMapApiDemoApp.setUser(user);
		BaseMessage.user_id = "10001";
		BaseMessage.login_phone = "13912345678";
		AVOSCLloudUtil.TODAYCOUNT = 0;
		CityRechargeMess.pos_id = "301234567890";
		// the home tab, whose tile 0 opens the card reader
		Robolectric.buildActivity(Main9GroupActivity.class).setup();
	}

	@After
	public void signedOut() {
		PayTask.answerPaidForTests(false);
		BaseMessage.user_id = null;
		BaseMessage.login_phone = null;
		CityRechargeMess.pos_id = "";
		BMapApiDemoApp.setUser(null);
		AVOSCLloudUtil.TODAYCOUNT = 0;
	}

	@Test
	public void readingACityCardShowsItsNumberBalanceAndRecords() throws Exception {
		CpuCard card = CpuCard.city("A1B2C3D4", "3180", "3180000012345678", 2350);
		card.ride(200, "20261201083000");
		Activity screen = read(card, NewNFCardActivity.class);

		assertEquals("3180000012345678", text(screen, R.id.tv_card_no));
		assertEquals("21.50元", text(screen, R.id.tv_card_balance));
		LinearLayout records = (LinearLayout) screen.findViewById(R.id.layout_hist_list);
		assertEquals(2, records.getChildCount());
		assertEquals("消费", text(records.getChildAt(0), R.id.tv_chongzhi));
		assertEquals("2026.12.01", text(records.getChildAt(0), R.id.tv_date));
		assertEquals("充值", text(records.getChildAt(1), R.id.tv_chongzhi));
		waitUntil(() -> "我要充值".equals(text(screen, R.id.btn_do_recharge)));
	}

	@Test
	public void aTopUpLeftUnpaidEndsInTheAppsPaymentFailedMessage() throws Exception {
		CpuCard card = CpuCard.city("A1B2C3D5", "3180", "3180000012345679", 1500);
		Activity amount = toAmountScreen(card);
		amount.findViewById(R.id.btn_do_recharge).performClick();
		waitUntil(amount::isFinishing);

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1500, card.balance());
	}

	@Test
	public void aPaidTopUpLoadsTheCardOverTheCardServerAndTheResultScreenSaysSo() throws Exception {
		CpuCard card = CpuCard.city("A1B2C3D6", "3180", "3180000012345680", 1500);
		Activity amount = toAmountScreen(card);
		PayTask.answerPaidForTests(true);
		amount.findViewById(R.id.btn_do_recharge).performClick();
		Activity loading = next(NewNFCFinActivity.class);
		Activity done = next(NfReCompleActivity.class);

		assertTrue(loading.isFinishing());
		assertEquals(2500, card.balance());
		assertEquals("充值成功", text(done, R.id.showim));
		assertEquals("10.00元", text(done, R.id.tv_recharge_amount));
		assertEquals("25.00元", text(done, R.id.tv_card_balance));
	}

	@Test
	public void aCardOfACityWithoutTopUpIsRefused() throws Exception {
		CpuCard card = CpuCard.city("A1B2C3D7", "2300", "2300000012345678", 800);
		Activity screen = read(card, NewNFCardActivity.class);

		assertEquals("8.00元", text(screen, R.id.tv_card_balance));
		waitUntil(() -> "该城市暂不支持充值".equals(text(screen, R.id.btn_do_recharge)));
		assertTrue(!screen.isFinishing());
		screen.findViewById(R.id.btn_do_recharge).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theBengbuCardOpensItsWalletAndMonthlyTicketTabs() throws Exception {
		CpuCard card = CpuCard.bengbu("B1B2C3D4", "2330000087654321", 3000);
		TabTwoActivity tabs = read(card, TabTwoActivity.class);
		Activity wallet = tabs.getLocalActivityManager().getActivity("wallet");
		Activity monthly = tabs.getLocalActivityManager().getActivity("monthly");
		waitUntil(() -> text(wallet, R.id.tv_card_balance).length() > 0);

		assertEquals("2330000087654321", text(wallet, R.id.tv_card_no));
		assertEquals("30.00", text(wallet, R.id.tv_card_balance));
		assertEquals("40.00元月票卡", text(wallet, R.id.tv_card_type));
		assertEquals("87次", text(monthly, R.id.tv_card_shengyu));
		assertEquals("40.00元月票卡", text(monthly, R.id.tv_card_type));
	}

	@Test
	public void aMifareCardIsReadAndItsPurseAndTicketComeFromTheCardCompany() throws Exception {
		MifareCard card = MifareCard.bengbu("5A6B7C8D", "2330000012340001", "02", 1200, "1F2E3D4C5B6A");
		Activity read = read(card, NewNFCardMirActivity.class);
		TabTwoActivity tabs = next(TabTwoActivity.class);
		Activity wallet = tabs.getLocalActivityManager().getActivity("wallet");
		Activity monthly = tabs.getLocalActivityManager().getActivity("monthly");

		assertTrue(read.isFinishing());
		assertEquals("2330000012340001", text(wallet, R.id.tv_card_no));
		assertEquals("12.00", text(wallet, R.id.tv_card_balance));
		assertEquals("40.00元成人月票卡", text(monthly, R.id.tv_card_type));
		assertEquals(1200, card.balance());
	}

	@Test
	public void aCardReportedLostIsRefusedAtTheCheckWithTheAppsMessage() throws Exception {
		CpuCard card = CpuCard.city("A1B2C3E1", "3180", "3180000012345690", 1500);
		CardSystem.reportLost("3180000012345690");
		Activity screen = read(card, NewNFCardActivity.class);
		waitUntil(() -> "我要充值".equals(text(screen, R.id.btn_do_recharge)));
		screen.findViewById(R.id.btn_do_recharge).performClick();
		waitUntil(screen::isFinishing);

		assertTrue(ShadowToast.showedToast("该卡为挂失卡，请联系当地通卡公司"));
	}

	@Test
	public void aCardTakenAwayDuringTheLoadIsLoadedWhenTheSameCardIsTappedAgain() throws Exception {
		CpuCard card = CpuCard.city("A1B2C3E2", "3180", "3180000012345691", 1500);
		Activity amount = toAmountScreen(card);
		PayTask.answerPaidForTests(true);
		card.setPresent(false);
		amount.findViewById(R.id.btn_do_recharge).performClick();
		ActivityController<NewNFCFinActivity> loading = nextController(NewNFCFinActivity.class);
		waitUntil(() -> "请再次贴卡...".equals(text(loading.get(), R.id.text_tv)));
		assertEquals("找不到卡片,请重新贴卡", ShadowToast.getTextOfLatestToast());

		CpuCard other = CpuCard.city("A1B2C3E3", "3180", "3180000012345692", 1500);
		loading.newIntent(NfcCards.intent(NfcCards.tag(other)));
		assertEquals("非同一张卡,请重新贴卡", ShadowToast.getTextOfLatestToast());
		card.setPresent(true);
		loading.newIntent(NfcCards.intent(NfcCards.tag(card)));
		Activity done = next(NfReCompleActivity.class);

		assertEquals(2500, card.balance());
		assertEquals(1500, other.balance());
		assertEquals("25.00元", text(done, R.id.tv_card_balance));
	}

	@Test
	public void aLoadTheCardRefusesAsOverItsLimitEndsInTheRefundMessage() throws Exception {
		CpuCard card = CpuCard.city("A1B2C3E4", "3180", "3180000012345693", 99500);
		Activity amount = toAmountScreen(card);
		PayTask.answerPaidForTests(true);
		amount.findViewById(R.id.btn_do_recharge).performClick();
		Activity loading = next(NewNFCFinActivity.class);
		waitUntil(loading::isFinishing);

		assertEquals("充值失败,2天内为您退款", ShadowToast.getTextOfLatestToast());
		assertEquals(99500, card.balance());
	}

	@Test
	public void aShenyangCardWithItsFile19IsLoadedOnItsOwnLoadScreen() throws Exception {
		CpuCard card = CpuCard.city("A1B2C3F2", "1100", "1100000012345602", 1500);
		Activity amount = toAmountScreen(card);
		PayTask.answerPaidForTests(true);
		amount.findViewById(R.id.btn_do_recharge).performClick();
		// a tap that brings no card while it loads leaves the load to finish
		nextController(NewNFCFinSYActivity.class).newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
		assertEquals("找不到卡片,请重新贴卡", ShadowToast.getTextOfLatestToast());
		Activity done = next(NfReCompleActivity.class);

		assertEquals(2500, card.balance());
		assertEquals("25.00元", text(done, R.id.tv_card_balance));
	}

	@Test
	public void aShenyangCardsBalanceIsShownToTheFen() throws Exception {
		Activity amount = toAmountScreen(CpuCard.city("A1B2C3F3", "1100", "1100000012345603", 1003));
		assertEquals("10.03元", text(amount, R.id.tv_card_balance));
	}

	@Test
	public void aChongqingCardIsLoadedWithTheTwoHundredYuanButtonOverTheUnframedMessages() throws Exception {
		CpuCard card = CpuCard.city("C1D2E3F4", "4000", "4000000023456781", 3150);
		Activity amount = toAmountScreen(card);
		amount.findViewById(R.id.btn_fivehundred_yuan).performClick();
		assertEquals("200元", text(amount, R.id.btn_fivehundred_yuan));
		PayTask.answerPaidForTests(true);
		amount.findViewById(R.id.btn_do_recharge).performClick();
		next(NewNFCFinActivity.class);
		Activity done = next(NfReCompleActivity.class);

		assertEquals(3150 + 20000, card.balance());
		assertEquals("充值成功", text(done, R.id.showim));
		assertEquals("200.00元", text(done, R.id.tv_recharge_amount));
		assertEquals("231.50元", text(done, R.id.tv_card_balance));
	}

	@Test
	public void aShenzhenCardIsCheckedAndLoadedInRoundsOfCardScripts() throws Exception {
		CpuCard card = CpuCard.city("A1B2C3F1", "1755", "1755000123456789", 3000);
		Activity amount = toAmountScreen(card);
		PayTask.answerPaidForTests(true);
		amount.findViewById(R.id.btn_do_recharge).performClick();
		Activity loading = next(NewNFCFinSZActivity.class);
		Activity done = next(NfReCompleActivity.class);

		assertTrue(loading.isFinishing());
		assertEquals(8000, card.balance());
		assertEquals("充值成功", text(done, R.id.showim));
		assertEquals("50.00元", text(done, R.id.tv_recharge_amount));
		assertEquals("80.00元", text(done, R.id.tv_card_balance));
	}

	@Test
	public void aPaidBengbuWalletTopUpIsLoadedBlockByBlockAndTheResultScreenSaysSo() throws Exception {
		CpuCard card = CpuCard.bengbu("B1B2C3D5", "2330000087654322", 3000);
		TabTwoActivity tabs = read(card, TabTwoActivity.class);
		Activity wallet = tabs.getLocalActivityManager().getActivity("wallet");
		waitUntil(() -> text(wallet, R.id.tv_card_balance).length() > 0);
		wallet.findViewById(R.id.btn_do_recharge).performClick();
		Activity amount = next(NewNFCNextActivity.class);
		PayTask.answerPaidForTests(true);
		amount.findViewById(R.id.btn_do_recharge).performClick();
		Activity loading = next(NewNFCFinActivity.class);
		Activity done = next(NfReCompleActivity.class);

		assertTrue(loading.isFinishing());
		assertEquals(4000, card.balance());
		assertEquals("充值成功", text(done, R.id.showim));
		assertEquals("10.00元", text(done, R.id.tv_recharge_amount));
		assertEquals("40.00元", text(done, R.id.tv_card_balance));
	}

	/** Reads the card on the top-up screen, checks it (我要充值) and opens the amount screen. */
	private Activity toAmountScreen(CpuCard card) throws Exception {
		Activity screen = read(card, NewNFCardActivity.class);
		waitUntil(() -> "我要充值".equals(text(screen, R.id.btn_do_recharge)));
		screen.findViewById(R.id.btn_do_recharge).performClick();
		assertEquals("今日第1次充值", ShadowToast.getTextOfLatestToast());
		return next(NewNFCNextActivity.class);
	}

	/** Home tile 0, then the card held to the phone: the screen the read card opens. */
	private <T extends Activity> T read(Object card, Class<T> opens) throws Exception {
		Intent nfc = NfcCards.intent(card instanceof CpuCard ? NfcCards.tag((CpuCard) card) : NfcCards.tag((MifareCard) card));
		Robolectric.buildActivity(ReadCardActvity.class, new Intent(app, ReadCardActvity.class)).setup().newIntent(nfc);
		return next(opens);
	}

	private <T extends Activity> T next(Class<T> type) throws Exception {
		return nextController(type).get();
	}

	private <T extends Activity> ActivityController<T> nextController(Class<T> type) throws Exception {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, found[0]).setup();
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}
}
