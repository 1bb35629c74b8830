/*
 * Displays what CardManager reads from an NFC tag, and lets a logged-in user pick a recharge
 * amount and request an order from a server. Tags arrive through foreground dispatch, enabled in
 * onResume and disabled in onPause, and reach onNewIntent, which renders the loaded HTML on the
 * board view. The recharge button opens a popup. Choosing an amount there writes the amount, the
 * resulting balance and their encoded forms into static fields of NfcOtherMess and BaseMessage.
 * Confirming runs getOrderId on a worker thread and posts its 0 or 1 result to a main-looper
 * Handler, which then either opens Nfc_ReargeActivity or shows a network error.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.SaxXml.ParserBySAX;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.VeDate;
import com.brabebex.android.uppay.OrderInfo;
import com.brabebex.util.StringUtils;
import com.brabebex.xnfc.card.CardManager;
import com.brabebex.xnfc.recharge.NfcOtherMess;

import java.io.File;
import java.io.StringReader;
import java.util.Arrays;

import org.xml.sax.XMLReader;

/**
 * Acts as its own Html.ImageGetter for separator images and its own Html.TagHandler for a version
 * tag. It is also the click listener for the back, recharge and exit buttons.
 */
public final class NFCard extends Activity implements Html.ImageGetter,
		Html.TagHandler, OnClickListener {
	static BMapApiDemoApp app;
	/**
	 * The base address comes from the brabebex.orders system property, with a built-in default;
	 * the order action path is appended to it.
	 */
	private static String BRABEBEX_ORDER_URL = System.getProperty("brabebex.orders", "http://orders.example:9997/") + "TCPServerM/chinaPayOrderAction.action?";
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private Resources res;
	private TextView board;
	private File cacheDir;
	private String cachePath;
	private Drawable spliter;
	/**
	 * Amount popup. It is created on the first showOutMenu call and reused afterwards, and the
	 * handler dismisses it after a successful order.
	 */
	private PopupWindow window = null;
	/**
	 * Popup for showOutMenuCon, created on its first call and kept afterwards.
	 */
	private PopupWindow window1 = null;
	int width;
	int height;

	private RelativeLayout show_warm;
	private ScrollView sv_show;
	private LinearLayout toolbar;
	private ImageView one_back;
	private OrderInfo order;
	private String orderuppay = null;

	private static String orderInfo = null;
	private DisplayMetrics dm;
	private String[] operates;
	private String[] city_code;
	/**
	 * Index into operates and city_code. It is kept across popups and used to pre-check the row in
	 * showAlert.
	 */
	private int selectedCityIndex = 0;

	private TextView tv_select_city;

	Handler handler;
	private String[] tmp;
	private String[] tmp1;
	private Dialog alertDialog;

	public static final String INSTALL_TEMP_APK_NAME = "/temp.apk";
	private boolean iposIsInstalled = false;
	private boolean retrieveApkSuccessFlag = false;
	private String installedVersion;
	private EditText co_commonbg;
	private TextView constom_cash;
	SharedPreferences mPerferences;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.nfcard);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		NfcOtherMess.this_main_star = "001";
		show_warm = (RelativeLayout) this.findViewById(R.id.show_warm);
		sv_show = (ScrollView) this.findViewById(R.id.sv_show);
		app = (BMapApiDemoApp) this.getApplication();
		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);

		this.res = this.getResources();
		View decor = this.getWindow().getDecorView();
		this.board = (TextView) decor.findViewById(R.id.board);
		one_back = (ImageView) findViewById(R.id.one_back);
		toolbar = (LinearLayout) this.findViewById(R.id.toolbar);
		decor.findViewById(R.id.btnNfc).setOnClickListener(this);
		decor.findViewById(R.id.btnExit).setOnClickListener(this);
		decor.findViewById(R.id.one_back).setOnClickListener(this);

		this.board.setMovementMethod(LinkMovementMethod.getInstance());
		this.board.setFocusable(false);
		this.board.setClickable(false);
		this.board.setLongClickable(false);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		height = dm.heightPixels;
		// 获取NFC适配器
		this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// A null adapter means the device has no NFC hardware. Every later use of nfcAdapter
		// checks for null first.
		if (this.nfcAdapter == null) {
			// 显示没有nfc
			Toast toast = Toast
					.makeText(this, "没有NFC", Toast.LENGTH_LONG);
			toast.show();
		}

		// 初始化时发出的intent会被这个intent处理
		this.pendingIntent = PendingIntent.getActivity(this, 0, new Intent(
				this, this.getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Sends the launch intent down the same path as dispatched tags, so a tag that started the
		// activity is shown at once; without a tag nothing changes. pendingIntent uses SINGLE_TOP
		// so dispatched tags come back to this instance through onNewIntent.
		this.onNewIntent(this.getIntent());

		// Bound to the main looper so results from the worker thread in processThread are handled
		// on the UI thread. A value of 0 means getOrderId accepted the order, and 1 means it
		// failed.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					UIUtil.dismissConnectDialog();
					Intent intent = new Intent();
					intent.setClass(NFCard.this, Nfc_ReargeActivity.class);
					NFCard.this.startActivity(intent);
					// window is set here, because only the confirm button created in showOutMenu
					// starts processThread.
					window.dismiss();
					finish();
					break;
				case 1:
					UIUtil.dismissConnectDialog();
					Toast.makeText(NFCard.this, "网络链接失败，请重试!",
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					UIUtil.dismissConnectDialog();
					break;
				}
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Dispatch is only active while resumed; the matching enable call is in onResume.
		if (this.nfcAdapter != null)
			this.nfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Routes tags matching CardManager.FILTERS and TECHLISTS to pendingIntent, so they come
		// back into onNewIntent of this instance.
		if (this.nfcAdapter != null)
			this.nfcAdapter.enableForegroundDispatch(this, this.pendingIntent,
					CardManager.FILTERS, CardManager.TECHLISTS);

		this.refreshStatus();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// With no tag in the intent, data stays null and showData ignores it.
		Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		String data = null;
		if (p != null) {
			data = CardManager.load(p, this.res);
		}

		this.showData(data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		this.refreshStatus();
	}

	/**
	 * Re-shows the hint only when the board is empty or already holds a hint. Card data or a help
	 * message on the board survives resume and activity results, while a hint is refreshed to the
	 * current NFC state.
	 */
	private void refreshStatus() {
		Resources res = this.res;
		String state;
		if (this.nfcAdapter == null) {
			state = res.getString(R.string.tip_nfc_notfound);
		} else if (this.nfcAdapter.isEnabled()) {
			state = res.getString(R.string.tip_nfc_enabled);
		} else {
			state = res.getString(R.string.tip_nfc_disabled);
		}

		new StringBuilder(res.getString(R.string.app_name)).append("  --  ")
				.append(state);

		CharSequence text = this.board.getText();
		if ((text == null) || (this.board.getTag() == ContentType.HINT)) {
			this.showHint();
		}
	}

	private void copyData() {
		CharSequence text = this.board.getText();
		// Copies only card data, marked by tag DATA; hints and messages are skipped.
		if ((text == null) || (this.board.getTag() != ContentType.DATA))
			return;

		ClipboardManager manager = (ClipboardManager) this
				.getSystemService(CLIPBOARD_SERVICE);
		manager.setText(text);

		String msg = this.res.getString(R.string.msg_copied);
		Toast toast = Toast.makeText(this, msg,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
	}

	/**
	 * Switches from the warning view to the scrolling board and renders data as HTML. This class
	 * serves as the ImageGetter, but no TagHandler is passed, so spliter images are drawn while a
	 * version tag adds nothing. Null or empty data leaves the screen unchanged.
	 */
	private void showData(String data) {
		if ((data == null) || (data.length() == 0))
			return;

		show_warm.setVisibility(View.GONE);
		sv_show.setVisibility(View.VISIBLE);
		TextView tv = this.board;
		Resources res = this.res;

		toolbar.setVisibility(View.VISIBLE);

		int px = res.getDimensionPixelSize(R.dimen.pnl_margin);
		tv.setPadding(px, px, px, px);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		// Screens narrower than 1080 px get text_small; 1080 px and wider get text_small_.
		if (width < 1080) {
			tv.setTextSize(res.getDimension(R.dimen.text_small));
		} else {
			tv.setTextSize(res.getDimension(R.dimen.text_small_));
		}

		NfcOtherMess.card_init.equals("SONY00");
		tv.setTextColor(res.getColor(R.color.black));

		tv.setGravity(Gravity.NO_GRAVITY);
		// Tag DATA enables copyData and keeps refreshStatus from replacing the content with the
		// hint.
		tv.setTag(ContentType.DATA);
		tv.setText(Html.fromHtml(data, this, null));
	}

	/**
	 * Renders a string resource with both handlers, so a closing version tag in it gets the app
	 * version. The board is tagged MSG, which refreshStatus leaves alone.
	 */
	private void showHelp(int id) {
		TextView tv = this.board;
		Resources res = this.res;

		int px = res.getDimensionPixelSize(R.dimen.pnl_margin);
		tv.setPadding(px, px, px, px);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		tv.setTextSize(res.getDimension(R.dimen.text_small));
		tv.setTextColor(res.getColor(R.color.text_default));

		tv.setGravity(Gravity.NO_GRAVITY);
		tv.setTag(ContentType.MSG);
		tv.setText(Html.fromHtml(res.getString(id), this, this));
	}

	/**
	 * Chooses one of three texts: no NFC hardware, NFC on but no card read yet, or NFC turned off.
	 * The HINT tag lets refreshStatus redo this choice later.
	 */
	private void showHint() {
		TextView tv = this.board;
		Resources res = this.res;
		String text;
		if (this.nfcAdapter == null) {
			text = res.getString(R.string.msg_nonfc);
		} else if (this.nfcAdapter.isEnabled()) {
			text = res.getString(R.string.msg_nocard);
		} else {
			text = res.getString(R.string.msg_nfcdisabled);
		}

		int px = res.getDimensionPixelSize(R.dimen.text_middle);
		tv.setPadding(px, px, px, px);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		tv.setTextSize(res.getDimension(R.dimen.text_middle));
		tv.setTextColor(res.getColor(R.color.light_color));

		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTag(ContentType.HINT);
		tv.setText(Html.fromHtml(text));
	}

	/**
	 * Records what the board currently shows; refreshStatus and copyData branch on it.
	 */
	private enum ContentType {
		HINT, DATA, MSG
	}

	// ----------------------------------------------------------------
	// ImageGetter

	public Drawable getDrawable(String source) {
		// Only sources starting with spliter yield a drawable; any other source returns null.
		Drawable ret = null;
		Resources res = this.res;

		if (source.startsWith("spliter")) {
			if (this.spliter == null) {
				int screenWidth = res.getDisplayMetrics().widthPixels;
				// Line thickness is densityDpi/72 rounded. For example, 480 dpi gives 6.67+0.5,
				// truncated to 7 px. The width is the full screen width.
				int minHeight = (int) (res.getDisplayMetrics().densityDpi / 72.f + 0.5f);
				int color = res.getColor(R.color.Beige);

				int w = screenWidth;
				int h = minHeight;
				int[] pix = new int[w * h];
				Arrays.fill(pix, color);

				Drawable drawable = new BitmapDrawable(Bitmap.createBitmap(pix,
						w, h, Config.ARGB_8888));

				// The bounds are one thickness tall and shifted down by three thicknesses; with
				// h=7 that gives top 21 and bottom 28.
				drawable.setBounds(0, h * 3, w, h * 4);

				// Cached, so every spliter image on the board shares one bitmap.
				this.spliter = drawable;
			}
			ret = this.spliter;
		}
		return ret;
	}

	// ----------------------------------------------------------------
	// TagHandler

	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// Acts only on the closing version tag and appends versionName at that point. If the
		// package lookup fails, nothing is appended.
		if (!opening && "version".equals(tag)) {
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				String version = pi.versionName;
				output.append(version);
			} catch (NameNotFoundException e) {
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the activity. Returning false leaves the key event
		// unconsumed in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_back:
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			break;
		case R.id.btnNfc:
			// 判断是否登陆
			if (BaseMessage.user_id != null) {
				// An existing popup is dismissed before it is shown again. Both branches require a
				// city recharge number before any amount can be chosen.
				if (window != null) {
					window.dismiss();
					if (NfcOtherMess.city_recharge_no != null) {
						showOutMenu();
					} else {
						Toast.makeText(NFCard.this, "当前城市暂未支持充值!",
								Toast.LENGTH_LONG).show();
					}
				} else {

					if (NfcOtherMess.city_recharge_no != null) {
						showOutMenu();
						DebugManager.println("当前的城市卡"
								+ NfcOtherMess.city_recharge_no);
					} else {
						Toast.makeText(NFCard.this, "当前城市暂未支持充值!",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Intent intent = new Intent(NFCard.this, LoginTrueActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btnExit:
			Toast.makeText(NFCard.this, "消费功能即将开通!",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * Returns true only when an active network exists, reports connected and is in state
	 * CONNECTED. A missing ConnectivityManager or any exception yields false.
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	// 选择金额的窗口
	private void showOutMenu() {
		// Builds the amount popup and derives every amount field from a default amount first, so
		// confirming without opening the price list still sends a complete order.
		LayoutInflater inflaterDl = (LayoutInflater) getSystemService(NFCard.this.LAYOUT_INFLATER_SERVICE);
		View layout = inflaterDl.inflate(R.layout.popmenu, null);
		RelativeLayout cash_rl = (RelativeLayout) layout
				.findViewById(R.id.cash_rl);

		tv_select_city = (TextView) layout.findViewById(R.id.tv_select_city);
		Button btn2 = (Button) layout.findViewById(R.id.btn2);

		String input_cash;
		// A nine-character card_no selects the 50 default and, later, the recharge_name_ and
		// recharge_code_ lists. Other cards get 10 and the plain lists. recharge_monery holds the
		// amount in hundredths as eight digits.
		if (NfcOtherMess.card_no != null
				&& NfcOtherMess.card_no.length() == 9) {
			tv_select_city.setText(" 充值金额 :   50元");
			// 输入额
			NfcOtherMess.recharge_monery = "00005000";
			NfcOtherMess.recharge_moery_thr = "50元";
			input_cash = "50";
		} else {
			tv_select_city.setText(" 充值金额 :   10元");
			// 输入额
			NfcOtherMess.recharge_monery = "00001000";
			NfcOtherMess.recharge_moery_thr = "10元";
			input_cash = "10";
		}

		System.out.println(input_cash);
		// Converts the amount to hundredths, so 50 gives 5000. Math.round absorbs float error that
		// a plain cast would truncate down.
		float som = Float.parseFloat(input_cash) * 100;
		int cash_fin = Math.round(som);
		// 充完后的余额
		int up_load = NfcOtherMess.cash_fina + cash_fin;
		System.out.println("充值后的余额" + up_load);
		String up_loadStr = String.valueOf(up_load);
		double dada_l;
		// Inserts a decimal point two digits from the right to get whole units. For example, 6234
		// becomes 62.34, 45 becomes 0.45 and 5 becomes 0.05.
		if (up_loadStr.length() == 1) {
			dada_l = Double.parseDouble("0.0" + up_loadStr);
		} else if (up_loadStr.length() == 2) {
			dada_l = Double.parseDouble("0." + up_loadStr);
		} else {
			dada_l = Double.parseDouble(up_loadStr.substring(0,
					up_loadStr.length() - 2)
					+ "."
					+ up_loadStr.substring(up_loadStr.length() - 2));
		}
		BaseMessage.nimabi_laia = String.valueOf(dada_l);
		NfcOtherMess.up_con_fin = NfcOtherMess.addZero(String.valueOf(up_load));
		System.out.println("充值后的8" + NfcOtherMess.up_con_fin);
		// 充值的金额十六进制
		String change_six = Integer.toHexString(cash_fin);
		NfcOtherMess.constom_up = NfcOtherMess.addZero(String
				.valueOf(change_six));

		System.out.println("16jinzhi的金额" + NfcOtherMess.constom_up);

		// 报文里的金额
		NfcOtherMess.constom_cash = NfcOtherMess.addZero(String
				.valueOf(cash_fin));
		System.out.println("报文里的金额" + NfcOtherMess.constom_cash);
		cash_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chooses the name and code arrays by card type, then opens the price list. show()
				// returns without waiting, so the two lines after it still apply the previous
				// index (0 at first); the list's item listener applies the new pick.
				if (NfcOtherMess.card_no != null
						&& NfcOtherMess.card_no.length() == 9) {
					operates = getResources().getStringArray(
							R.array.recharge_name_);
					city_code = getResources().getStringArray(
							R.array.recharge_code_);
				} else {
					operates = getResources().getStringArray(
							R.array.recharge_name);
					city_code = getResources().getStringArray(
							R.array.recharge_code);
				}

				showAlert(operates, getString(R.string.dialog_title_choose_price));
				MessageData.cityCode = city_code[selectedCityIndex];
				tv_select_city.setText(" 充值金额 :   "
						+ operates[selectedCityIndex]);
			}
		});

		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				processThread();
			}
		});

		// The popup is created once; each later call swaps in the newly inflated layout, which
		// carries the current listeners.
		if (window == null) {
			window = new PopupWindow(layout, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		window.setContentView(layout);
		window.showAtLocation((View) findViewById(R.id.main_layout),
				200, 0, 200);
	}

	/**
	 * Builds a spend-amount popup. Empty input counts as 10, and the amount in hundredths is
	 * subtracted from cash_fina to get the balance after spending. The results fill the same
	 * NfcOtherMess fields as a recharge before Nfc_ConsumeActivity starts.
	 */
	private void showOutMenuCon() {
		LayoutInflater inflaterDl = (LayoutInflater) getSystemService(NFCard.this.LAYOUT_INFLATER_SERVICE);
		View layout = inflaterDl.inflate(R.layout.popmenu_con, null);
		constom_cash = (EditText) layout.findViewById(R.id.constom_cash);
		Button btn2 = (Button) layout.findViewById(R.id.btn2);
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 得到的消费金额
				String cash_con = constom_cash.getText().toString();
				String input_cash;
				if (StringUtils.isEmpty(constom_cash.getText().toString())) {
					input_cash = "10";
				} else {
					input_cash = constom_cash.getText().toString();
				}

				NfcOtherMess.coustom_fir = input_cash;
				System.out.println("输入金额" + input_cash);
				float som = Float.parseFloat(input_cash) * 100;
				int cash_fin = Math.round(som);
				// 消费后的余额
				int up_load = NfcOtherMess.cash_fina - cash_fin;

				System.out.println("消费后的余额" + up_load);
				NfcOtherMess.up_con_fin = NfcOtherMess.addZero(String
						.valueOf(up_load));

				System.out.println("消费后的8" + NfcOtherMess.up_con_fin);
				// 消费的金额十六进制
				String change_six = Integer.toHexString(cash_fin);
				NfcOtherMess.constom_up = NfcOtherMess.addZero(String
						.valueOf(change_six));
				System.out.println("16jinzhi的金额" + NfcOtherMess.constom_up);

				// 消费金额
				System.out.println("消费的金额10元");
				NfcOtherMess.constom_cash = NfcOtherMess.addZero(String
						.valueOf(cash_fin));
				System.out.println("报文里的金额" + NfcOtherMess.constom_cash);
				Intent intent = new Intent();
				intent.setClass(NFCard.this, Nfc_ConsumeActivity.class);
				startActivity(intent);
				finish();
			}
		});

		if (window1 == null) {
			window1 = new PopupWindow(layout, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			window1.setAnimationStyle(R.style.popuStyle);
			window1.setBackgroundDrawable(new BitmapDrawable());
		}
		window1.showAtLocation((View) findViewById(R.id.main_layout),
				Gravity.CENTER, 0, 200);
	}

	/**
	 * Shows operates as a single-choice list with selectedCityIndex checked. The list is final so
	 * the item listener can read its checked position.
	 */
	private void showAlert(final String[] operates, String title) {
		final ListView list = (ListView) LayoutInflater.from(NFCard.this)
				.inflate(R.layout.single_choice_list, null);

		list.setItemsCanFocus(false);
		list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(
				this, R.layout.price_item_single_choice, operates);
		list.setAdapter(adapter1);
		list.setItemChecked(selectedCityIndex, true);

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				alertDialog.dismiss();
				// In single-choice mode the checked position equals the row just clicked.
				selectedCityIndex = list.getCheckedItemPosition();
				tv_select_city.setText(" 充值金额 :   "
						+ operates[selectedCityIndex]);

				// 输入额
				NfcOtherMess.recharge_moery_thr = operates[selectedCityIndex];
				NfcOtherMess.recharge_monery = city_code[selectedCityIndex];
				String input_cash = NfcOtherMess.recharge_monery;
				System.out.println("充值金额" + input_cash);
				// Codes use the same hundredths unit as the presets, where 00001000 stands for
				// 10元, so the value is truncated to int without scaling. The steps after this
				// repeat showOutMenu's balance, hex and decimal derivations.
				float som = Float.parseFloat(input_cash);
				int cash_fin = (int) som;
				// 充完后的余额
				int up_load = NfcOtherMess.cash_fina + cash_fin;
				System.out.println("充值后的余额" + up_load);
				String up_loadStr = String.valueOf(up_load);
				double dada_l;
				if (up_loadStr.length() == 1) {
					dada_l = Double.parseDouble("0.0" + up_loadStr);
				} else if (up_loadStr.length() == 2) {
					dada_l = Double.parseDouble("0." + up_loadStr);
				} else {
					dada_l = Double.parseDouble(up_loadStr.substring(0,
							up_loadStr.length() - 2)
							+ "."
							+ up_loadStr.substring(up_loadStr.length() - 2));
				}
				BaseMessage.nimabi_laia = String.valueOf(dada_l);
				NfcOtherMess.up_con_fin = NfcOtherMess.addZero(String
						.valueOf(up_load));
				System.out.println("充值后的" + NfcOtherMess.up_con_fin);
				// 充值的金额十六进制
				String change_six = Integer.toHexString(cash_fin);
				NfcOtherMess.constom_up = NfcOtherMess.addZero(String
						.valueOf(change_six));
				System.out.println("16jinzhi的金额" + NfcOtherMess.constom_up);

				// 充值金额
				System.out.println("充值的金额10元");
				NfcOtherMess.constom_cash = NfcOtherMess.addZero(String
						.valueOf(cash_fin));
				System.out.println("报文里的金额" + NfcOtherMess.constom_cash);
				System.out.println(NfcOtherMess.recharge_monery);
				MessageData.cityCode = city_code[selectedCityIndex];
				tv_select_city.setText(" 充值金额 :   "
						+ operates[selectedCityIndex]);
				list.setItemChecked(selectedCityIndex, true);
			}
		});
		Builder alert = new AlertDialog.Builder(NFCard.this);
		alert.setInverseBackgroundForced(true);
		alert.setTitle(title);
		alert.setView(list);
		// Kept in alertDialog so the item listener can close it.
		alertDialog = alert.show();
	}

	/**
	 * Shows a progress dialog, runs getOrderId off the main thread and posts its result to
	 * handler. Any RuntimeException, such as a short paterId, a null card_no or a non-numeric
	 * amount, is reported as failure 1.
	 */
	private void processThread() {
		UIUtil.showConnectDialog(NFCard.this, NFCard.this.getResources()
				.getString(R.string.dialog_note_checking));
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				int charge;
				try {
					charge = getOrderId();
				} catch (RuntimeException e) {
					charge = 1;
				}
				if (charge == 0) {
					handler.sendEmptyMessage(0);
				} else if (1 == charge) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Builds a signed query for an order and accepts the reply only if it contains chargepaysign
	 * and terminal id 00000001. On success the order id goes to NfcOtherMess.order_id and 0 is
	 * returned; otherwise the result is 1.
	 */
	private int getOrderId() {
		// Characters 5 to 19 of paterId become the merchant id, so a paterId shorter than 20
		// throws.
		String paterId = MessageData.paterId.substring(5, 20);
		// 获得发送时间
		String stringToday = VeDate.getStringToday();
		// Removes every hyphen from the date string.
		stringToday = stringToday.replace("-", "");

		CheckMatch cm = new CheckMatch();
		// Zero-pads the amount to 12 digits, dropping any fraction; for example, 00005000 gives
		// 000000005000.
		String total_fee = String.format("%012d",
				(long) Float.parseFloat(NfcOtherMess.recharge_monery));
		// The signature input holds the same values, in the same order, as the query parameters,
		// followed by a fixed suffix.
		String signStr = cm.signStrS(paterId + stringToday + total_fee
				+ NfcOtherMess.model_id+NfcOtherMess.card_no.trim()+NfcOtherMess.city_recharge_no + "SIGN_SECRET");

		String url = BRABEBEX_ORDER_URL + "merid=" + paterId + "&date="
				+ stringToday + "&total_fee=" + total_fee + "&posid="
				+ NfcOtherMess.model_id +"&cardno="+NfcOtherMess.card_no.trim()+"&cityno="+NfcOtherMess.city_recharge_no+ "&sign=" + signStr;

		// A null reply is treated as failure.
		String order_get = HttpUser.getUrlDatat(BRABEBEX_ORDER_URL, url);
		if (order_get != null) {
			StringReader read = new StringReader(order_get);
			order = ParserBySAX.parseXML(read);

			// More than one piece means the opening chargepaysign tag occurs with text after it.
			// The text before the tag, with </cupMobile> appended, is kept in orderuppay.
			tmp = order_get.split("<chargepaysign>");
			if (tmp.length > 1) {
				orderuppay = tmp[0] + "</cupMobile>";
				// Only terminal id 00000001 is accepted; a missing or different id is a failure.
				if (order.getTerminal_Id() != null && order.getTerminal_Id().equals("00000001")) {
					String a_rder = order.getOrderId();
					NfcOtherMess.order_id = a_rder;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		} else {
			return 1;
		}

		return 0;
	}
}
