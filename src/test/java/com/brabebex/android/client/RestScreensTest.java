package com.brabebex.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brabebex.android.tcpclient.processdata.MessFromPosChong;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.init.LoginUser;
import com.brabebex.init.Orderlist;
import com.brabebex.nianshen.vo.NianShenRecord;
import com.brabebex.util.StatusForChong;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing reachable starts: each opens when started directly. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealActivityGroup.class, RealTabs.RealTabActivity.class, RealTabs.RealTabHost.class,
		RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class })
public class RestScreensTest {
	private static final String C = "com.brabebex.android.client.", B = "com.bellerio.activity.";
	private static final String[] SCREENS = { C + "AddCardNfcActivity", C + "CardRecordActivity",
			C + "CostomerListActivity", C + "DealFinishActivity", C + "DisclaimerInfoActivity", C + "BusCardActivity",
			C + "BusCardOrderInfoActivity", C + "BusCardOrderResultActivity", C + "ConsumeActivity",
			C + "ConsumeResultActivity", C + "GoConstemActivity", C + "MyPlugInActivity", C + "SearchActivity",
			C + "PhoneActivity", C + "PhoneOrderResultActivity", C + "CardUseActivity", C + "CardDisCountActivity",
			C + "FlyCityListActivity", C + "CalendarDemoActivity", C + "CalendarEdnActivity", C + "AgreementActivity",
			C + "FinalActivity", C + "DoBusOver", C + "DoLineAllCityActivity", C + "DoNanChangActivity",
			C + "DoHaerBinActivity", C + "DoNingBoActivity", C + "LocationActivity", C + "MyLocationActivity",
			C + "PoiDetailActivity", C + "SearchListActivity", C + "NoticeActivity",
			C + "NewNFCardSecondActivity", C + "UserInformationActivity", C + "RecordActivity",
			C + "MessageReminderActivity", C + "RechargeRecord", C + "CardTransactionRecord",
			C + "NewViewPagerActivity", C + "UserCouponActivity", C + "Me_Activity", C + "More_Activity",
			B + "HelpAddActivity", B + "FaQiDaiChongActivity", B + "MyDaiChongActivity", B + "MyOrderActivity",
			B + "MySellCardActivity", B + "MyziliaoActivity", B + "WoDeJiFenActivity",
			"com.brabebex.android.beijing.activity.BindUserMobileNoActivity", "com.brabebex.location.NearByWeb",
			"com.brabebex.nianshen.NianshenInfoActivity", "com.brabebex.nianshen.NewNUnkowActivity",
			"com.brabebex.android.travel.TravelActivity", C + "OpenActivity", C + "CaptureActivity", C + "NFCard",
			C + "Nfc_ReargeActivity", C + "Nfc_ConsumeActivity" };

	@Before
	public void silentMicrophone() {
		// The audio-jack reader screens record from the microphone: with no reader plugged in it
		// gives silence, at the pace of its sample rate, as a phone's does.
		ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(1 + size * 1000L / record.getSampleRate());
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachScreenOpensWhenStartedDirectly() throws Exception {
		// A logged-in user and the order list, as the screens' starters leave them
		BMapApiDemoApp app = (BMapApiDemoApp) RuntimeEnvironment.getApplication();
		LoginUser before = app.getUser_2(), user = new LoginUser();
		user.setUsername("13800000000");
		BMapApiDemoApp.setUser(user);
		app.setOl(new ArrayList<Orderlist>());
		NianShenRecord record = new NianShenRecord();
		record.setCardtype("1");
		List<String> failed = new ArrayList<String>();
		for (String name : SCREENS) {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(name);
			// The extras their starters send (GoConstem: order number and amount in fen; DealFinish:
			// an order row; NianshenInfo: a review record; PoiDetail: a kind of place)
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
					.putExtra("result", "2015030812000000000100001000").putExtra("order_id", "20150308120000000001")
					.putExtra("ykt_name", "qingdao").putExtra("amt", "1000").putExtra("order_state", "%E6%88%90%E5%8A%9F")
					.putExtra("nianShenRecord", record).putExtra("type", "公交站");
			try {
				// opened, then left: the reader screens stop recording when paused
				Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
			} catch (Throwable t) {
				failed.add(name + ": " + t);
			}
		}
		BMapApiDemoApp.setUser(before); // the user is static: the next tests start as they would
		assertEquals("", String.join("\n", failed));
	}

	// The rules these screens rest on.

	@Test
	public void aConsumeChargesTheAmountTypedInFen() {
		ResultContainer.isConnAudio = 1; // a reader is plugged in
		ActivityController<ConsumeActivity> consume = Robolectric.buildActivity(ConsumeActivity.class).setup();
		((EditText) consume.get().findViewById(R.id.et_consume_money)).setText("5");
		consume.get().findViewById(R.id.btn_consume).performClick();
		ResultContainer.isConnAudio = 0;
		consume.pause().stop().destroy();
		assertEquals("00000500", BaseMessage.consume_cash);
	}

	@Test
	public void theReadersMessagesReachTheScreen() {
		ActivityController<MyPlugInActivity> plugIn = Robolectric.buildActivity(MyPlugInActivity.class).setup();
		StatusForChong.totla_charge(); // the reader's load is done
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上传交易结果", ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		MessFromPosChong.onPose("6988", 110); // the reader's device error
		assertEquals("设备错误", ShadowToast.getTextOfLatestToast());
		plugIn.pause().stop().destroy();
	}

	@Test
	public void backOnTheCityMapsAsksAndThenCloses() {
		DoLineAllCityActivity maps = Robolectric.buildActivity(DoLineAllCityActivity.class).setup().get();
		maps.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(maps.isFinishing());
	}
}
