/*
 * Builds the home panel from the chat layout and wires each tile to an action: a toast, another
 * activity, a phone call, or a page shown by AdvertActivity. Although the class extends Activity,
 * all setup runs in the constructor. The constructor inflates the layout, then findViewById
 * resolves the views and loads the banner page, then setListener attaches the click handlers. That
 * order matters because each listener needs its view already found. A host takes the inflated tree
 * from getView and can supply a FlipperLayout.OnOpenListener for the flip icon to call.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabebex.android.tcpclient.util.BaseMessage;

public class HomeNew extends Activity {
	private ImageView mFlip;
	private ImageView mAddFriends;
	private Context mContext;
	private RelativeLayout mRechar_balance;
	private RelativeLayout mCustom_recharge;
	private RelativeLayout login_troll;
	private RelativeLayout my_pic;
	private RelativeLayout to_taobao;
	private RelativeLayout search_shop;
	private RelativeLayout search_bus;
	private RelativeLayout tel_link;
	private RelativeLayout visit_home;
	private Button mChoose;

	/**
	 * Stays null until setOnOpenListener is called, and the flip click checks for null, so a click
	 * before a host registers does nothing.
	 */
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private View mChat;
	private WebView mWebView;

	private NfcAdapter nfcAdapter;

	public HomeNew(Context context) {
		mContext = context;
		// Inflated with a null parent, so the root's layout params are not applied until a host
		// adds the view; every lookup below searches this tree, not the Activity window.
		mChat = LayoutInflater.from(context).inflate(R.layout.chat, null);
		findViewById();
		setListener();
	}

	private void findViewById() {
		mFlip = (ImageView) mChat.findViewById(R.id.chat_flip);
		mAddFriends = (ImageView) mChat.findViewById(R.id.chat_addfriends);
		mRechar_balance = (RelativeLayout) mChat
				.findViewById(R.id.rechar_balance);
		// This field holds the view whose id is login_troll, while the login_troll field below
		// holds the view with id search; each listener follows its field, not the id.
		mCustom_recharge = (RelativeLayout) mChat
				.findViewById(R.id.login_troll);
		my_pic = (RelativeLayout) mChat.findViewById(R.id.my_pic);
		login_troll = (RelativeLayout) mChat.findViewById(R.id.search);
		to_taobao = (RelativeLayout) mChat.findViewById(R.id.to_taobao);
		search_shop = (RelativeLayout) mChat.findViewById(R.id.search_shop);
		search_bus = (RelativeLayout) mChat.findViewById(R.id.search_bus);
		tel_link = (RelativeLayout) mChat.findViewById(R.id.tel_link);
		visit_home = (RelativeLayout) mChat.findViewById(R.id.visit_home);
		mWebView = (WebView) mChat.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The base URL comes from the brabebex.vendor system property, falling back to the default
		// shown, with the banner path appended; JavaScript is enabled first so the page's scripts
		// can run.
		mWebView.loadUrl(System.getProperty("brabebex.vendor", "http://www.vendor.example/") + "wap/appbanner.html");

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

	}

	private void setListener() {
		mFlip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null)
					mOnOpenListener.open();
			}
		});
		mAddFriends.setOnClickListener(new View.OnClickListener() {
			// 暂不支持该功能
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "暂时不支持该功能", Toast.LENGTH_SHORT)
						.show();

			}
		});
		// 充值余额
		mRechar_balance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 校验手机是否支持NFC功能
				nfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
				// A device without NFC hardware gets a null default adapter and goes to
				// SearchActivity; any device that has an adapter goes to NFCard, whether or not
				// NFC is switched on.
				if (nfcAdapter == null) {
					// 跳转至城市列表
					mContext.startActivity(new Intent(mContext,
							SearchActivity.class));

				} else {
					mContext.startActivity(new Intent(mContext, NFCard.class));
				}
			}
		});
		// 非NFC定制充值
		mCustom_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "示例商城即将开启，请静候",
						Toast.LENGTH_SHORT).show();

			}
		});
		// 扫一扫，遍历二维码功能
		login_troll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						CaptureActivity.class));
			}
		});
		// 我的图标，登录或者退出后的个人中心界面
		my_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-null shared BaseMessage.user_id is taken as a logged-in user and opens the
				// profile screen; otherwise the login screen opens.
				if (BaseMessage.user_id != null) {
					mContext.startActivity(new Intent(mContext,
							UserInformationActivity.class));
				} else {
					mContext.startActivity(new Intent(mContext,
							LoginTrueActivity.class));
				}
			}
		});

		// 积分商城跳转淘宝官方主页
		to_taobao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String ad_url = System.getProperty("brabebex.vendor.shop", "http://shop.vendor.example/");
				// The page address travels under the url extra, the same key the home-page tile
				// below uses with AdvertActivity; the address comes from the brabebex.vendor.shop
				// property or its default.
				intent.putExtra("url", ad_url);
				intent.setClass(mContext, AdvertActivity.class);
				mContext.startActivity(intent);
			}
		});
		// 搜索商户
		search_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						DoNanChangActivity.class));

			}
		});
		// 搜索公交
		search_bus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						MyLocationActivity.class));

			}
		});
		// 拨打电话功能
		tel_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL starts the call at once instead of opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4000000000"));
				mContext.startActivity(intent);
			}
		});
		// 访问官网主页
		visit_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String ad_url = System.getProperty("brabebex.vendor", "http://www.vendor.example/") + "wap/";
				intent.putExtra("url", ad_url);
				intent.setClass(mContext, AdvertActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	public View getView() {
		return mChat;
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

}
