package com.brabebex.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.activity.MoreActivity;
import com.bellerio.activity.MyPageActivity;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.bus.BusActivity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.stubs.server.Accounts;
import com.brabebex.util.AssistUtil;
import com.brabebex.util.LoginUtils;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The start, the home tabs and what their tiles and rows open; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class,
		RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class })
public class StartJobsTest {
	Application app;

	/** The local servers are up before the application (StartLocalServers). */
	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		loggedOut();
	}

	/** The session lives in static fields, which outlast a test. */
	@After
	public void loggedOut() {
		BaseMessage.user_id = null;
		CityRechargeMess.pos_id = "";
		CityRechargeMess.isSelectCity = false;
		BMapApiDemoApp.setUser(null);
	}

	/** Runs the main looper until done holds: replies come on the local servers' threads. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	<T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** MainActivity as the start opens it, on the home tab. */
	ActivityController<MainActivity> main() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("isFromStartActivity", true)).setup();
	}

	Main9GroupActivity home() {
		return (Main9GroupActivity) main().get().getCurrentActivity();
	}

	/** A start with the saved login of a user the server knows (the guide seen before). */
	void savedLogin(Accounts.User user) {
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("ISCHECK", true).commit();
		LoginUtils.setUserToken(app, Accounts.memberToken(user));
		LoginUtils.setUserId(app, user.userid);
		LoginUtils.setUserNfcId(app, user.nfcid);
		LoginUtils.setUserTel(app, user.phone);
		AssistUtil.setFirstStart(false, app);
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	static List<String> labels(GridView grid) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			texts.add(((TextView) tile.findViewById(R.id.item_text)).getText().toString());
		}
		return texts;
	}

	/** Taps the items: for each the screen it started (NoNetActivity with its type, an intent without one by its action), else the toast. */
	List<String> tap(AdapterView<?> list, int... positions) {
		List<String> out = new ArrayList<String>();
		for (int i : positions) {
			ShadowToast.reset();
			list.performItemClick(list.getChildAt(i), i, i);
			out.add(started());
		}
		return out;
	}

	String started() {
		Intent s = shadowOf(app).getNextStartedActivity();
		if (s == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		if (s.getComponent() == null) {
			return s.getAction() + (s.getData() == null ? "" : " " + s.getData());
		}
		String name = s.getComponent().getShortClassName().replaceAll(".*\\.", "");
		return s.hasExtra("type") ? name + " " + s.getIntExtra("type", 0) : name;
	}

	static void network(Application app, NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void aFreshStartShowsTheGuideThenTheHomeTabWithItsTilesAndAds() throws Exception {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		ImageView picture = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> picture.getDrawable() instanceof TransitionDrawable);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		UserGuideActivity guide = next(UserGuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		Button go = (Button) guide.findViewById(R.id.btn_start);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(View.GONE, go.getVisibility());
		pages.setCurrentItem(2);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		Main9GroupActivity home = (Main9GroupActivity) next(MainActivity.class).getCurrentActivity();
		assertEquals(Arrays.asList("一卡通充值", "好友帮", "智慧出行", "境外卡", "网点查询", "生活圈", "特种卡审核", "积分商城", "公告"),
				labels((GridView) home.findViewById(R.id.dragGridView)));
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewpage);
		waitFor(() -> banner.getAdapter().getCount() == 2);
		ImageView ad = (ImageView) banner.getChildAt(0).findViewById(R.id.img_ad_pic);
		waitFor(() -> ad.getDrawable() instanceof TransitionDrawable);
		banner.getChildAt(0).performClick();
		assertEquals("AdAndIOSActivity", started());
	}

	@Test
	public void aSavedLoginGoesStraightToTheHomeTab() throws Exception {
		Accounts.User user = Accounts.seed("13900000001", "123456", "王五", null);
		savedLogin(user);
		assertEquals("检测已经登录状态", ShadowToast.getTextOfLatestToast());
		assertTrue(next(MainActivity.class).getCurrentActivity() instanceof Main9GroupActivity);
		assertEquals(user.userid, BMapApiDemoApp.getInstance_2().getUser_2().getUserid());
		assertEquals(user.nfcid, CityRechargeMess.pos_id);
	}

	@Test
	public void eachTabOpensItsScreen() {
		MainActivity main = main().get();
		List<String> titles = new ArrayList<String>();
		List<Class<?>> screens = new ArrayList<Class<?>>();
		for (int i = 0; i < main.getTabWidget().getTabCount(); i++) {
			View tab = main.getTabWidget().getChildTabViewAt(i);
			tab.performClick();
			titles.add(((TextView) tab).getText().toString());
			screens.add(main.getCurrentActivity().getClass());
		}
		assertEquals(Arrays.asList("首页", "我的", "更多"), titles);
		assertEquals(Arrays.asList(Main9GroupActivity.class, MyPageActivity.class, MoreActivity.class), screens);
	}

	@Test
	public void eachTileStartsItsScreenWithTheLoginAndNoNetworkDetours() throws Exception {
		GridView grid = (GridView) home().findViewById(R.id.dragGridView);
		assertEquals(Arrays.asList("ReadCardActvity", "好友帮在更新中，请耐心等待！！", "GoInActivity", "LoginTrueActivity",
				"LBSBranchesActivity", "LoginTrueActivity", "LoginTrueActivity", "积分商场在更新中，请您耐心等待！",
				"公告在更新中，请您耐心等待！"), tap(grid, 0, 1, 2, 3, 4, 5, 6, 7, 8));

		savedLogin(Accounts.seed("13900000002", "123456", "赵六", null));
		Activity home = next(MainActivity.class).getCurrentActivity();
		grid = (GridView) home.findViewById(R.id.dragGridView);
		// the server's answer whether this user may use the annual review
		waitFor(() -> "0".equals(app.getSharedPreferences("scenelist", 0).getString("issave", "1")));
		assertEquals(Arrays.asList("CardServiceActivity", "LocalNowSerActivity", "NianshenActivity"), tap(grid, 3, 5, 6));
		home.findViewById(R.id.tv_showmessage).performClick();
		assertEquals("MessageActivity", started());

		network(app, null);
		assertEquals(Arrays.asList("NoNetActivity 1", "NoNetActivity 2", "NoNetActivity 7"), tap(grid, 2, 4, 6));
	}

	/** Hands a result to the tab that asked for it, as the phone's ActivityThread does (who: the tab's tag). */
	static void deliver(Activity host, String who, int request, int resultCode, Intent data) throws Exception {
		Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class,
				int.class, Intent.class, Class.forName("android.app.ComponentCaller"), String.class);
		dispatch.setAccessible(true);
		dispatch.invoke(host, who, request, resultCode, data, null, "ACTIVITY_RESULT");
	}

	@Test
	public void theCityLabelOpensTheCityListAndItsChoiceSetsTheCity() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		String located = BMapApiDemoApp.city;
		BMapApiDemoApp.city = ""; // no fix yet
		MainActivity main = main().get();
		BMapApiDemoApp.city = located;
		TextView city = (TextView) main.getCurrentActivity().findViewById(R.id.tv_city);
		city.performClick();
		SelectCityActivity select = next(SelectCityActivity.class);
		tap((ListView) select.findViewById(R.id.start_list), 6);
		assertTrue(select.isFinishing());
		deliver(main, "home", 1, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("青岛市", city.getText().toString());
		assertTrue(CityRechargeMess.isSelectCity);
	}

	@Test
	public void eachRowOfMyPageAndMoreStartsItsScreen() throws Exception {
		MainActivity main = main().get();
		main.getTabHost().setCurrentTab(1);
		assertEquals(Arrays.asList("LoginTrueActivity"), tap((ListView) main.getCurrentActivity().findViewById(R.id.lis_liebiao), 1));

		savedLogin(Accounts.seed("13900000003", "123456", "孙七", null));
		main = next(MainActivity.class);
		main.getTabHost().setCurrentTab(1);
		ListView mine = (ListView) main.getCurrentActivity().findViewById(R.id.lis_liebiao);
		assertEquals(Arrays.asList("优惠卷在更新中，请耐心等待！", "MyCardActivity", "代充值在更新中，请耐心等待！",
				"NfcOrderListActivity", "android.intent.action.DIAL tel:4000000000", "SettingActivity"),
				tap(mine, 0, 1, 2, 3, 4, 5));
		NetworkInfo on = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		network(app, null);
		assertEquals(Arrays.asList("NoNetActivity 3", "NoNetActivity 4", "NoNetActivity 6"), tap(mine, 0, 1, 3));
		network(app, on);

		main.getTabHost().setCurrentTab(2);
		List<String> out = new ArrayList<String>();
		for (int id : new int[] { R.id.aboutus, R.id.helpus, R.id.shareto, R.id.messageback }) {
			main.getCurrentActivity().findViewById(id).performClick();
			out.add(started());
		}
		assertEquals(Arrays.asList("VersionActivity", "HelpActivity", "android.intent.action.CHOOSER", "FeedBackActivity"), out);
	}

	@Test
	public void settingsBindTheDeviceChangeThePasswordAndLogOutForGood() throws Exception {
		savedLogin(Accounts.seed("13900000004", "123456", "周八", "000000000000"));
		next(MainActivity.class);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.start_setting_bind).performClick();
		assertEquals("ChangePosActivity", started());
		settings.findViewById(R.id.start_setting_password).performClick();
		assertEquals("seter", shadowOf(app).getNextStartedActivity().getStringExtra("regisorfind"));
		settings.findViewById(R.id.start_setting_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
		// the next start no longer logs in
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		next(MainActivity.class);
		assertEquals("", CityRechargeMess.pos_id);
		assertNull(BaseMessage.user_id);
	}

	@Test
	public void myCardsBindsACardWithAnSmsCodeAndDeletesIt() throws Exception {
		Accounts.User user = Accounts.seed("13900000005", "123456", "吴九", null);
		savedLogin(user);
		MainActivity main = next(MainActivity.class);
		main.getTabHost().setCurrentTab(1);
		((ListView) main.getCurrentActivity().findViewById(R.id.lis_liebiao)).performItemClick(null, 1, 1);
		MyCardActivity cards = next(MyCardActivity.class);
		waitFor(() -> cards.findViewById(R.id.ll_no_card).getVisibility() == View.VISIBLE);
		assertTrue(cards.findViewById(R.id.ll_add_card1).isShown());
		cards.findViewById(R.id.ll_add_card1).performClick();
		Intent asked = shadowOf(app).getNextStartedActivity();
		MyCardGetCodeActivity add = Robolectric.buildActivity(MyCardGetCodeActivity.class, asked).setup().get();
		assertEquals(user.phone, ((TextView) add.findViewById(R.id.ct_phone_num)).getText().toString());
		add.findViewById(R.id.time_click).performClick();
		waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) add.findViewById(R.id.dyd_num)).setText(Accounts.lastSms(user.phone));
		((TextView) add.findViewById(R.id.ct_card_num)).setText("10001133000012");
		add.findViewById(R.id.next_btn).performClick();
		waitFor(add::isFinishing);
		shadowOf(cards).receiveResult(asked, shadowOf(add).getResultCode(), null);
		ListView list = (ListView) cards.findViewById(R.id.lv_card_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(cards.findViewById(R.id.ll_add_card).isShown());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北京 10001133000012", ((TextView) row.findViewById(R.id.tv_card_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_card_num)).getText());

		row.findViewById(R.id.btn_del_card).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> cards.findViewById(R.id.ll_no_card).getVisibility() == View.VISIBLE);
	}

	// The rules the jobs rest on.

	@Test
	public void mainComesBackOnTheHomeTabAndEndsTheProgramAfterARefusedUpdate() {
		ActivityController<MainActivity> controller = main();
		MainActivity main = controller.get();
		main.getTabHost().setCurrentTab(2);
		Robolectric.buildActivity(BusActivity.class).create().get().finish();
		controller.newIntent(shadowOf(app).getNextStartedActivity());
		assertTrue(main.getCurrentActivity() instanceof Main9GroupActivity);

		MainActivity.isExit = true;
		controller.pause().resume();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(false, MainActivity.isExit);
	}

	@Test
	public void aDraggedTileKeepsItsPlaceAndItsAction() {
		GridView grid = (GridView) home().findViewById(R.id.dragGridView);
		View first = grid.getChildAt(0), third = grid.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a long press lifts the tile
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, third.getLeft() + 5, third.getTop() + 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, third.getLeft() + 5, third.getTop() + 5, 0));
		assertEquals(Arrays.asList("好友帮", "智慧出行", "一卡通充值"), labels(grid).subList(0, 3));

		GridView again = (GridView) home().findViewById(R.id.dragGridView);
		assertEquals(Arrays.asList("好友帮", "智慧出行", "一卡通充值"), labels(again).subList(0, 3));
		assertEquals(Arrays.asList("ReadCardActvity"), tap(again, 2));
	}
}
