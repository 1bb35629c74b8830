package com.brabebex.nianshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.LoginTrueActivity;
import com.brabebex.init.LoginUser;
import com.brabebex.nianshen.util.CityUtils;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.brabebex.stubs.LocalServers;
import com.brabebex.stubs.card.CpuCard;
import com.brabebex.stubs.card.NfcCards;
import com.brabebex.stubs.nianshen.NianshenApi;
import com.brabebex.stubs.nianshen.ReviewCardSystem;
import com.brabebex.stubs.nianshen.ShadowShenyangIsoDep;
import com.brabebex.stubs.nianshen.ShenyangCard;
import com.brabebex.stubs.server.Accounts;
import com.brabebex.util.LoginUtils;
import com.renriro.dosdk.net.HttpUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * The annual review of Shenyang concession cards, from NianshenActivity as the home tile starts it
 * for a logged-in user, against the local review API, the card company's TCP stand-in and a
 * stand-in card: one test per job, then the eligibility rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowShenyangIsoDep.class)
public class NianshenJobsTest {
	private static int phones = 0;
	private final Random random = new Random();
	private Application app;

	@BeforeClass
	public static void servers() throws Exception {
		LocalServers.start();
	}

	@Before
	public void phone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		CityUtils.isSupport = false;
		com.alipay.sdk.app.PayTask.answerPaidForTests(false);
		Accounts.User me = Accounts.seed(String.format("1391000%04d", ++phones), "secret1", "持卡人" + phones, null);
		LoginTrueActivity login = Robolectric.buildActivity(LoginTrueActivity.class).setup().get();
		((EditText) login.findViewById(com.brabebex.android.client.R.id.login_username)).setText(me.phone);
		((EditText) login.findViewById(com.brabebex.android.client.R.id.login_password)).setText("secret1");
		((CheckBox) login.findViewById(com.brabebex.android.client.R.id.login_remember)).setChecked(false);
		login.findViewById(com.brabebex.android.client.R.id.login_btn_login).performClick();
		waitFor(() -> !LoginUtils.getUserToken(login).isEmpty());
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@Test
	public void careCardNearExpiryIsReviewedAndItsValidityMovesOneYearOn() throws Exception {
		String validity = day(20);
		ShenyangCard card = card("04", validity);
		NewNFCardActivity read = tap(card);
		assertEquals(card.coverNumber(), ((TextView) read.findViewById(R.id.tv_card_no)).getText().toString());
		NianshenRegisterActivity form = applyWithPhoto(read);
		assertEquals("王秀兰", ((EditText) form.findViewById(R.id.name)).getText().toString());

		next(NewNFCFinActivity.class);
		NfReCompleActivity done = next(NfReCompleActivity.class);
		String expected = String.valueOf(Integer.parseInt(validity.substring(0, 4)) + 1);
		assertEquals(expected + validity.substring(4), card.validity());
		assertEquals(expected + "-" + validity.substring(4, 6) + "-" + validity.substring(6),
				((TextView) done.findViewById(R.id.tv_validity)).getText().toString());
		NianshenApi.Application held = last(card);
		assertEquals("0", held.cardstatus);
		assertTrue(held.photo.length > 100);
		assertEquals("0", ReviewCardSystem.results().get(ReviewCardSystem.results().size() - 1).result);
	}

	@Test
	public void seniorCardStopsAtTheUnpaidPaymentWithTheCodesMessage() throws Exception {
		String validity = day(10);
		ShenyangCard card = card("07", validity);
		NianshenRegisterActivity form = applyWithPhoto(tap(card));
		waitFor(form::isFinishing);

		assertEquals("操作已经取消。", ShadowToast.getTextOfLatestToast());
		assertEquals(validity, card.validity());
		assertEquals("07", last(card).cardtype);
	}

	@Test
	public void aCardOfAnotherCityIsRefused() throws Exception {
		CpuCard other = CpuCard.city("5A6B7C8D", "3180", "3180000012345999", 800);
		NianshenActivity home = Robolectric.buildActivity(NianshenActivity.class, start()).setup()
				.newIntent(NfcCards.intent(NfcCards.tag(other))).get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("此卡非沈阳卡，不支持年审", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void theRecordListShowsTheApplicationTheServerHolds() throws Exception {
		ShenyangCard card = card("42", day(15));
		// the application, sent as the phone sends it (photo as the body), kept by the server
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		HttpURLConnection post = (HttpURLConnection) new URL(HttpUser.getInstance().QUERY_NIANSHENTIJIAO
				+ "cardinnerno=1100020000000042&cardcoverno=" + card.coverNumber() + "&cardtype=42&type=01"
				+ "&identitycard=210102194501011234&name=" + URLEncoder.encode("王秀兰", "UTF-8") + "&validity=" + day(15)
				+ "&cityid=1124&phone=13912345678&userid=" + user().getUserid() + "&time=2026-12-01").openConnection();
		post.setDoOutput(true);
		post.setRequestMethod("POST");
		post.getOutputStream().write(jpeg.toByteArray());
		assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("000000"));

		NianshenActivity home = Robolectric.buildActivity(NianshenActivity.class, start()).setup().get();
		home.findViewById(R.id.record).performClick();
		NianShenRecordActivity records = next(NianShenRecordActivity.class);
		ListView list = records.findViewById(R.id.lv_card_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals(card.coverNumber(), ((TextView) row.findViewById(R.id.card_no)).getText().toString());
		assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals("未审核", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
		list.performItemClick(row, 0, 0);
		NianshenInfoActivity opened = next(NianshenInfoActivity.class);
		assertEquals(card.coverNumber(), ((TextView) opened.findViewById(R.id.cardnum)).getText().toString());
	}

	@Test
	public void onlyTypes04_07_42Within30DaysOnSupportedPhonesInServedCitiesMayApply() throws Exception {
		ShadowBuild.setModel("Lenovo A820");
		assertEquals("对不起，该手机暂不支持年审", applyButton(card("04", day(10))));
		ShadowBuild.setModel("robolectric");
		assertEquals("此卡不支持年审", applyButton(card("01", day(10))));
		assertEquals("此卡不在年审期限内，不能进行年审。", applyButton(card("04", day(31))));
		AVObject maintenance = new AVQuery<AVObject>("ServerExceptionCity").get("54598477e4b0ff80ce2ee8b9");
		maintenance.put("CityIds", "210000,110000");
		maintenance.save();
		try {
			assertEquals("该城市系统正在临时维护中,请稍后重试！", applyButton(card("42", day(5))));
		} finally {
			maintenance.put("CityIds", "");
			maintenance.save();
		}
	}

	@Test
	public void aCardTheCardCompanyDoesNotKnowIsTurnedAwayAtTheCheck() throws Exception {
		ShenyangCard unknown = new ShenyangCard("1100", "1100020099999999", "04", "20150101", day(10), "王秀兰",
				"210102194501011234", "01", 500);
		NewNFCardActivity read = tap(unknown);
		Button apply = read.findViewById(R.id.btn_do_recharge);
		waitFor(() -> apply.getText().toString().equals("我要年审"));
		apply.performClick();
		waitFor(read::isFinishing);

		assertEquals("该卡没有账户信息，请联系当地帖卡公司", ShadowToast.getTextOfLatestToast());
	}

	/** What the card screen's button says once its checks have run. */
	private String applyButton(ShenyangCard card) throws Exception {
		Button apply = tap(card).findViewById(R.id.btn_do_recharge);
		shadowOf(Looper.getMainLooper()).idle();
		return apply.getText().toString();
	}

	/** From the card screen: apply, fill in the phone number, take the photo and upload. */
	private NianshenRegisterActivity applyWithPhoto(NewNFCardActivity read) throws Exception {
		Button apply = read.findViewById(R.id.btn_do_recharge);
		waitFor(() -> apply.getText().toString().equals("我要年审"));
		apply.performClick();
		NianshenRegisterActivity form = next(NianshenRegisterActivity.class);
		((EditText) form.findViewById(R.id.ns_phone)).setText("13912345678");
		takePhoto(form);
		form.findViewById(R.id.update_btn).performClick();
		return form;
	}

	private LoginUser user() {
		return ((BMapApiDemoApp) app).getUser_2();
	}

	/** NianshenActivity's intent as the home tile makes it for the logged-in user. */
	private Intent start() {
		LoginUser user = user();
		Intent start = new Intent(app, NianshenActivity.class);
		start.putExtra("requestype", user.getRequestype());
		start.putExtra("backcode", user.getBackcode());
		start.putExtra("userid", user.getUserid());
		start.putExtra("nfcid", user.getNfcid());
		start.putExtra("posid", user.getPosid());
		start.putExtra("username", user.getUsername());
		start.putExtra("verifystring", user.getVerifystring());
		return start;
	}

	/** Taps the card on NianshenActivity and opens the card screen it leads to. */
	private NewNFCardActivity tap(ShenyangCard card) throws Exception {
		Robolectric.buildActivity(NianshenActivity.class, start()).setup().newIntent(card.intent());
		return next(NewNFCardActivity.class);
	}

	/** A Shenyang concession card of the type, valid until the date, issued by the card company. */
	private ShenyangCard card(String type, String validity) {
		String inner = String.format("11000200%08X", random.nextInt(999999999));
		ShenyangCard card = new ShenyangCard("1100", inner, type, "20150101", validity, "王秀兰", "210102194501011234",
				"01", 1250);
		ReviewCardSystem.issue(card);
		return card;
	}

	/** The camera: the picture lands where the media store said, and the camera answers OK. */
	private void takePhoto(Activity form) throws Exception {
		form.findViewById(R.id.takephotot_btn).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF8899AA);
		try (FileOutputStream file = new FileOutputStream(Media.file(out))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private NianshenApi.Application last(ShenyangCard card) {
		NianshenApi.Application found = null;
		for (NianshenApi.Application a : NianshenApi.applications()) {
			if (a.cardcoverno.equals(card.coverNumber())) {
				found = a;
			}
		}
		assertNotNull(found);
		return found;
	}

	/** Lets the replies arrive until the screen of the type is started, and opens it. */
	private <T extends Activity> T next(Class<T> type) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					started[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** The phone's media store: where the camera is to put each new picture. */
	public static class Media extends ContentProvider {
		private static int next = 1;

		static File file(Uri item) {
			return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_" + item.getLastPathSegment() + ".jpg");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, String.valueOf(next++));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { file(uri).getPath() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
