package com.bellerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabebex.android.client.LoginTrueActivity;
import com.brabebex.android.client.Main9GroupActivity;
import com.brabebex.android.client.R;
import com.brabebex.stubs.LocalServers;
import com.brabebex.stubs.server.Accounts;
import com.brabebex.util.LoginUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Card services (home tile 3 and the message button) against the local card-service server: one
 * test per job, then the rules they rest on. Other users act through the server as their phones
 * would; this phone's user logs in through the program's login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CardServiceJobsTest {
	private static int phones = 0;
	private Accounts.User me;

	@BeforeClass
	public static void servers() throws Exception {
		LocalServers.start();
	}

	@Before
	public void logIn() throws Exception {
		me = Accounts.seed(String.format("1392000%04d", ++phones), "secret1", "卡主" + phones, null);
		LoginTrueActivity login = Robolectric.buildActivity(LoginTrueActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(me.phone);
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		((CheckBox) login.findViewById(R.id.login_remember)).setChecked(false);
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> !LoginUtils.getUserToken(login).isEmpty());
	}

	@Test
	public void tile3ListsTheCardsForSaleInTheUsersCity() throws Exception {
		Accounts.User seller = other("卖家甲");
		String pid = upload(png());
		blove("sale", seller, "balance=120a&amount=100&telephone=13900000001&pid=" + pid
				+ "&city=010&address=" + enc("北京市西城区") + "&type=1");
		blove("sale", seller, "balance=80c&amount=60&telephone=13900000001&pid=" + pid
				+ "&city=0755&address=" + enc("深圳市福田区") + "&type=3");
		ListView list = fromTile3().findViewById(R.id.lv_content);
		waitFor(() -> list.getCount() > 0 && describe(row(list, 0)).startsWith("卖家甲"));
		assertEquals("卖家甲(转让) 香港-八达通卡 ￥120 ￥100 地址:北京市西城区", describe(row(list, 0)));
		for (int i = 0; i < list.getCount(); i++) {
			assertFalse(describe(row(list, i)).contains("深圳"));
		}
	}

	@Test
	public void aCardSoldWithAPictureAppearsInTheList() throws Exception {
		CardServiceActivity service = fromTile3();
		service.findViewById(R.id.ll_title_right).performClick();
		SellCardActivity sell = Robolectric.buildActivity(SellCardActivity.class,
				shadowOf(service).getNextStartedActivity()).setup().get();
		type(sell, R.id.et_balance, "230");
		type(sell, R.id.et_amount, "200");
		type(sell, R.id.et_phone, "13911112222");
		sell.findViewById(R.id.extView3).performClick();
		// the picture: UploadPicActivity, 相册, the gallery's answer, upload, 确定
		sell.findViewById(R.id.iv_pic).performClick();
		Intent toUpload = shadowOf(sell).getNextStartedActivityForResult().intent;
		UploadPicActivity upload = Robolectric.buildActivity(UploadPicActivity.class, toUpload).setup().get();
		upload.findViewById(R.id.iv_pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_xiangce).performClick();
		Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(png()));
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		upload.findViewById(R.id.ll_title_right).performClick();
		assertTrue(upload.isFinishing());
		shadowOf(sell).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		sell.findViewById(R.id.tv_fabu).performClick();
		waitFor(sell::isFinishing);
		ListView list = service.findViewById(R.id.lv_content);
		String mine = Accounts.name(me) + "(转让) 澳门-澳门通卡 ￥230 ￥200 地址:北京市东城区东长安街";
		waitFor(() -> list.getCount() > 0 && mine.equals(describe(row(list, 0))));
	}

	@Test
	public void messagesListTheHelpRequestsAndAgreeOrRefuseChangesThem() throws Exception {
		Accounts.User helper = other("帮手乙");
		String first = recharge(), second = recharge();
		blove("help", helper, "hid=" + first);
		blove("help", helper, "hid=" + second);
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
		ListView list = messages.findViewById(R.id.lv_content);
		waitFor(() -> list.getCount() == 2);
		assertEquals("帮手乙申请帮您代充", text(row(list, 0), R.id.tv_type));
		row(list, 0).findViewById(R.id.tv_dotwo).performClick(); // 同意 (the newest: second)
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the agree, then the reload
		assertEquals("您同意帮手乙帮您代充", text(row(list, 0), R.id.tv_type));
		assertEquals("联系代充", text(row(list, 0), R.id.tv_dotwo));
		row(list, 1).findViewById(R.id.tv_doone).performClick(); // 拒绝 (first)
		waitFor(() -> "您已拒绝帮手乙代充".equals(text(row(list, 1), R.id.tv_type)));
		JSONArray told = blove("information", helper, "page=1").getJSONArray("list");
		assertEquals("6 " + first, told.getJSONObject(0).getString("type") + " " + told.getJSONObject(0).getString("rid"));
		assertEquals("5 " + second, told.getJSONObject(1).getString("type") + " " + told.getJSONObject(1).getString("rid"));
	}

	@Test
	public void anEmptyRequiredFieldIsRefusedWithTheFormsToast() throws Exception {
		SellCardActivity sell = sellForm("", "200", "13911112222");
		assertEquals("请输入一卡通余额", ShadowToast.getTextOfLatestToast());
		assertFalse(sell.isFinishing());
		assertEquals("", blove("sales", me, "").getString("kid"));
	}

	// The rules the jobs rest on.

	@Test
	public void theFormChecksEachFieldInTurnAndWantsAPicture() throws Exception {
		sellForm("600", "200", "13911112222");
		assertEquals("输入的数字不能大于500", ShadowToast.getTextOfLatestToast());
		sellForm("100", "", "13911112222");
		assertEquals("请输入出售价格", ShadowToast.getTextOfLatestToast());
		sellForm("100", "200", "1391111");
		assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
		sellForm("100", "200", "13911112222");
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAnswerThatIsNoLongerPendingShowsTheServersMessage() throws Exception {
		Accounts.User helper = other("帮手丙");
		String hid = recharge();
		blove("help", helper, "hid=" + hid);
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = messages.findViewById(R.id.lv_content);
		waitFor(() -> list.getCount() == 1);
		blove("disagree", me, "hid=" + hid); // answered meanwhile from another phone
		row(list, 0).findViewById(R.id.tv_dotwo).performClick();
		waitFor(() -> "没有待处理的代充申请".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("帮手丙申请帮您代充", text(row(list, 0), R.id.tv_type));
	}

	@Test
	public void aTokenTheServerNoLongerKnowsLogsTheUserOut() throws Exception {
		LoginUtils.setUserToken(RuntimeEnvironment.getApplication(), "0000");
		fromTile3();
		waitFor(() -> {
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("logout".equals(sent.getStringExtra("LOGIN_STAT"))) {
					return true;
				}
			}
			return false;
		});
		assertEquals("登录已经失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	/** Home tile 3 (境外卡), clicked on the home tab; the screen it starts. */
	private CardServiceActivity fromTile3() throws Exception {
		Main9GroupActivity home = Robolectric.buildActivity(Main9GroupActivity.class).setup().get();
		android.widget.GridView grid = home.findViewById(R.id.dragGridView);
		// the tiles come once the server has said whether the user has the annual review
		waitFor(() -> com.brabebex.android.client.BMapApiDemoApp.currlocation != null && grid.getCount() > 0);
		for (int i = 0; i < grid.getCount(); i++) {
			Map<?, ?> tile = (Map<?, ?>) grid.getItemAtPosition(i);
			if (((Integer) tile.get("item_image")) + 1 == R.drawable.main_9_group_item3) {
				grid.performItemClick(null, i, i);
			}
		}
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(CardServiceActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(CardServiceActivity.class, started).setup().get();
	}

	/** The sell form from the card-service screen's title button, filled and published. */
	private SellCardActivity sellForm(String balance, String amount, String phone) throws Exception {
		SellCardActivity sell = Robolectric.buildActivity(SellCardActivity.class).setup().get();
		type(sell, R.id.et_balance, balance);
		type(sell, R.id.et_amount, amount);
		type(sell, R.id.et_phone, phone);
		sell.findViewById(R.id.tv_fabu).performClick();
		return sell;
	}

	/** A row of the sale list (newest first): name, card, balance, price, address. */
	private static String describe(View row) {
		return text(row, R.id.tv_name) + " " + text(row, R.id.tv_cardname) + " " + text(row, R.id.tv_balance) + " "
				+ text(row, R.id.tv_amount) + " " + text(row, R.id.tv_address);
	}

	/** A help-recharge request of this phone's user, published earlier (Shenzhen, 50 yuan, 1 km). */
	private String recharge() throws Exception {
		String city = blove("checkcity", me, "city=" + enc("深圳市")).getString("num");
		return blove("setrecharge", me, "city=" + city + "&amount=50&telephone=" + me.phone + "&address="
				+ enc("深圳市福田区") + "&latitude=22.54&longitude=114.05&distance=1000").getString("id");
	}

	private static Accounts.User other(String name) {
		Accounts.User u = Accounts.seed(String.format("1393000%04d", ++phones), "secret1", name, null);
		Accounts.memberToken(u);
		return u;
	}

	/** One card-service action as a phone sends it, with the user's id and member token. */
	private static JSONObject blove(String action, Accounts.User u, String params) throws Exception {
		URL url = new URL(System.getProperty("bellerio.blove.url") + "blove/" + action + "&uid=" + u.userid
				+ "&token=" + Accounts.memberToken(u) + "&" + params);
		JSONObject reply = new JSONObject(read(url.openStream()));
		assertEquals(reply.toString(), 1, reply.getInt("state"));
		return reply;
	}

	/** A picture uploaded as the upload screen sends it (multipart part "file"); its id. */
	private static String upload(byte[] picture) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bellerio.upload.url")).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(picture);
			out.write("\r\n--xyz--\r\n".getBytes("UTF-8"));
		}
		return new JSONObject(read(c.getInputStream())).getString("id");
	}

	/** A small photo as the gallery holds it (PNG). */
	private static byte[] png() throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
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
