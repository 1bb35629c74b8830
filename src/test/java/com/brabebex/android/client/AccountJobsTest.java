package com.brabebex.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.stubs.server.Accounts;
import com.brabebex.util.LoginUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs against the local business server: one test per job. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static int phones = 0;
	private String phone;

	@Before
	public void newPhone() {
		phone = String.format("1391000%04d", ++phones);
		BaseMessage.user_id = null;
	}

	@Test
	public void logInRemembersTheUserAndSetsThePushAlias() throws Exception {
		Accounts.User u = Accounts.seed(phone, "secret1", "张三", null);
		LoginTrueActivity login = logIn(phone, "secret1", true);
		waitFor(() -> !LoginUtils.getUserToken(login).isEmpty());
		assertTrue(login.isFinishing());
		assertEquals(u.userid, BaseMessage.user_id);
		assertEquals(u.userid, LoginUtils.getUserId(login));
		java.lang.reflect.Field alias = cn.jpush.android.api.JPushInterface.class.getDeclaredField("alias");
		alias.setAccessible(true);
		waitFor(() -> u.userid.equals(get(alias)));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheCodesMessage() throws Exception {
		Accounts.seed(phone, "secret1", "李四", null);
		LoginTrueActivity login = logIn(phone, "secret2", false);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals(null, BaseMessage.user_id);
	}

	@Test
	public void rememberedUserIsLoggedInAtTheNextStart() throws Exception {
		Accounts.User u = Accounts.seed(phone, "secret1", "王五", null);
		LoginTrueActivity login = logIn(phone, "secret1", true);
		waitFor(() -> !LoginUtils.getUserToken(login).isEmpty());
		BaseMessage.user_id = null; // the process ends; the settings stay
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("检测已经登录状态", ShadowToast.getTextOfLatestToast());
		assertEquals(u.userid, BaseMessage.user_id);
		assertTrue(start.isFinishing());
	}

	@Test
	public void newUserRegistersWithTheSmsCodeAndIsLoggedIn() throws Exception {
		LoginTrueActivity login = Robolectric.buildActivity(LoginTrueActivity.class).setup().get();
		login.findViewById(R.id.login_btn_regist).performClick();
		Intent toCheck = shadowOf(login).getNextStartedActivity();
		CheakPhoneActivity check = smsCode(toCheck);
		Intent toRegister = shadowOf(check).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		type(register, R.id.et_user_name, "赵六");
		type(register, R.id.et_password, "secret1");
		type(register, R.id.et_re_password, "secret1");
		type(register, R.id.et_email, "zhao@mail.example");
		GridView cities = (GridView) register.findViewById(R.id.gridview_chose_city);
		cities.performItemClick(null, 10, 10);
		register.findViewById(R.id.btn_register).performClick();
		waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		shadowOf(check).receiveResult(toRegister, Activity.RESULT_OK, null);
		shadowOf(login).receiveResult(toCheck, Activity.RESULT_OK, null);
		waitFor(() -> BaseMessage.user_id != null);
		Accounts.User u = Accounts.byPhone(phone);
		assertEquals(u.userid, BaseMessage.user_id);
		assertEquals("赵六", Accounts.name(u));
		assertEquals("400000-1123", u.cityno);
	}

	@Test
	public void passwordIsChangedAndTheNewOneLogsIn() throws Exception {
		Accounts.seed(phone, "secret1", "孙七", null);
		logIn(phone, "secret1", false);
		waitFor(() -> BaseMessage.user_id != null);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.start_setting_password).performClick();
		CheakPhoneActivity check = smsCode(shadowOf(setting).getNextStartedActivity());
		FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class,
				shadowOf(check).getNextStartedActivity()).setup().get();
		type(find, R.id.password_edit, "secret9");
		type(find, R.id.password_edit_again, "secret9");
		find.findViewById(R.id.next_btn).performClick();
		waitFor(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast()));
		button(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(find.isFinishing());
		BaseMessage.user_id = null;
		logIn(phone, "secret9", false);
		waitFor(() -> BaseMessage.user_id != null);
	}

	@Test
	public void posIdIsBoundToTheAccount() throws Exception {
		Accounts.User u = Accounts.seed(phone, "secret1", "周八", "000000000000");
		LoginTrueActivity login = logIn(phone, "secret1", false);
		waitFor(() -> BaseMessage.user_id != null);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.start_setting_bind).performClick();
		ChangePosActivity bind = Robolectric.buildActivity(ChangePosActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		type(bind, R.id.password_edit, "secret1");
		bind.findViewById(R.id.next_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "绑定成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		button(DialogInterface.BUTTON_POSITIVE);
		assertNotEquals("000000000000", u.nfcid);
		assertEquals(u.nfcid, LoginUtils.getUserNfcId(login));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void feedbackIsStoredInTheCloud() throws Exception {
		Accounts.User u = Accounts.seed(phone, "secret1", "吴九", null);
		logIn(phone, "secret1", false);
		waitFor(() -> BaseMessage.user_id != null);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(feedback, R.id.et_feed_back_info, "充值很方便");
		feedback.findViewById(R.id.ll_submit_feedback).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		List<AVObject> found = new ArrayList<AVObject>();
		new AVQuery<AVObject>("User_Feedback_Table").whereEqualTo("userId", u.userid)
				.findInBackground(new FindCallback<AVObject>() {
					public void done(List<AVObject> list, AVException e) {
						found.addAll(list);
					}
				});
		waitFor(() -> !found.isEmpty());
		assertEquals("充值很方便", found.get(0).getString("feedbackInfo"));
	}

	@Test
	public void loggedOutUserIsNotLoggedInAtTheNextStart() throws Exception {
		Accounts.seed(phone, "secret1", "郑十", null);
		LoginTrueActivity login = logIn(phone, "secret1", true);
		waitFor(() -> !LoginUtils.getUserToken(login).isEmpty());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.start_setting_logout).performClick();
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(null, BaseMessage.user_id);
		assertTrue(setting.isFinishing());
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNotEquals("检测已经登录状态", ShadowToast.getTextOfLatestToast());
		assertEquals(null, BaseMessage.user_id);
	}

	@Test
	public void phoneCheckRefusesABadNumberAKnownOrUnknownPhoneAndAWrongCode() throws Exception {
		Accounts.seed(phone, "secret1", "钱一", null);
		CheakPhoneActivity register = Robolectric.buildActivity(CheakPhoneActivity.class,
				new Intent().putExtra("regisorfind", "register")).setup().get();
		type(register, R.id.phone_edit, "1234567");
		register.findViewById(R.id.time_click).performClick();
		assertEquals(register.getString(R.string.phone_check_error), ShadowToast.getTextOfLatestToast());
		type(register, R.id.phone_edit, phone);
		register.findViewById(R.id.time_click).performClick();
		waitFor(() -> "手机号码已被注册".equals(ShadowToast.getTextOfLatestToast()));
		CheakPhoneActivity find = Robolectric.buildActivity(CheakPhoneActivity.class,
				new Intent().putExtra("regisorfind", "finder")).setup().get();
		type(find, R.id.phone_edit, "13700000000");
		find.findViewById(R.id.time_click).performClick();
		waitFor(() -> "该手机号未注册!".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.phone_edit, phone);
		find.findViewById(R.id.time_click).performClick();
		waitFor(() -> find.findViewById(R.id.next_btn).isEnabled());
		type(find, R.id.dyd_num, Accounts.lastSms(phone).equals("000000") ? "000001" : "000000");
		find.findViewById(R.id.next_btn).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(find).getNextStartedActivity());
	}

	/** The login screen, as 我的 opens it: phone, password, remember, 登录. */
	private LoginTrueActivity logIn(String phone, String password, boolean remember) {
		LoginTrueActivity login = Robolectric.buildActivity(LoginTrueActivity.class).setup().get();
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, password);
		((CheckBox) login.findViewById(R.id.login_remember)).setChecked(remember);
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	/** The phone check screen: asks for the SMS code, reads it from the phone's inbox, goes on. */
	private CheakPhoneActivity smsCode(Intent intent) throws Exception {
		CheakPhoneActivity check = Robolectric.buildActivity(CheakPhoneActivity.class, intent).setup().get();
		type(check, R.id.phone_edit, phone);
		check.findViewById(R.id.time_click).performClick();
		waitFor(() -> check.findViewById(R.id.next_btn).isEnabled());
		type(check, R.id.dyd_num, Accounts.lastSms(phone));
		check.findViewById(R.id.next_btn).performClick();
		return check;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void button(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object get(java.lang.reflect.Field f) {
		try {
			return f.get(null);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run the replies of the local servers until the condition holds (10 s at most). */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
