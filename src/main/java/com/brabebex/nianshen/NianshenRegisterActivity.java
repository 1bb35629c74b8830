/*
 * Runs a holder registration and photo upload for the card held in the intent's "cardinfo" extra,
 * then starts the payment step. onCreate reads the card and an optional NianShenRecord from the
 * intent. With a record it hides the form and goes straight to goPay. Without one the user fills
 * the form, verify copies the fields into the record, and a camera or gallery image is decoded,
 * shrunk and cached as a JPEG. sendNianShenMessage POSTs that JPEG on a worker thread and reports
 * back to the shared handler. A 160 success calls goPay, and a 402 result leads to choicePay,
 * which opens the Alipay payment for types "07" and "42" and otherwise opens NewNFCFinActivity
 * directly. The static CityRechargeMess fields supply card number, card type, identity data and
 * user throughout.
 */
package com.brabebex.nianshen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.alipay.android.app.pay.PayTask;
import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.nianshen.util.StringUtils;
import com.brabebex.nianshen.vo.NianShenRecord;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.dosdk.net.HttpUser;
import com.renriro.reutil.CityRechargeMess;
import com.brabebex.reutil.VeDate;
import com.brabebex.android.client.UIUtil;
import com.belsazo.nfc.CardInfo;
import com.belsazo.nfc.SpeciaDataTran;
import com.lantatix.recharge.BaseAlipay;
import com.belsazo.recharge.BrabeBexUtils;
import com.belsazo.recharge.RechargeCash;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for every button and image wired in initView, so onClick
 * dispatches on view id.
 */
public class NianshenRegisterActivity extends MSubActivity implements View.OnClickListener {
	private static final String TAG = "NianshenActivity";
	/**
	 * Request codes passed to startActivityForResult; dealPhoto uses them to decide whether the
	 * image Uri comes from the result Intent (gallery) or from photoUri set before launch
	 * (camera).
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int GALLERY_WITH_DATA = 3021;
	private BrabebexCity dcity;
	private EditText ns_phone;
	private EditText ns_identitycard;
	private EditText name;
	private EditText cardnum;
	private LinearLayout ll_ns_status_ig;
	private Button takephotot_btn;
	private Button getphotot_btn;
	private Button update_btn;
	private ImageView ns_card_type_iv;
	private RechargeCash rc;
	private BrabeBexUtils brabebexUtils;
	private ImageView mBackIv;
	private RelativeLayout cardnum_rl;
	private LinearLayout rl_all;
	private CardInfo ci;
	/**
	 * Derived in initView from the device id and only logged in this class.
	 */
	private String model_id;
	/**
	 * Full-size decoded image, set by reatFile and recycled in dealPhoto once it has been cached
	 * and thumbnailed.
	 */
	private Bitmap bitmap;
	/**
	 * 480x320 thumbnail shown as the image area background after a successful pick.
	 */
	private Bitmap small_bitmap;
	/**
	 * Cached JPEG written by add2FileCache; sendNianShenMessage streams this file as the request
	 * body.
	 */
	private File file;
	private RelativeLayout ns_rl_image;
	private Button goonn_ns_btn;
	private Spinner card_type;
	private EditText card_type_text;
	private ArrayAdapter<String> card_type_adapter;
	private List<String> card_type_list;
	private ScrollView sv;
	/**
	 * Either restored from the intent or created empty in onCreate; verify and sendNianShenMessage
	 * fill it, and it is handed on to NewNFCFinActivity.
	 */
	private NianShenRecord nianShenRecord;
	private String isRegister;
	/**
	 * Labels indexed by identity type code minus one, so code "01" maps to index 0 and "15" to
	 * index 14 in initView.
	 */
	private String[] content = { "居民身份证", "中小学生证", "护照", "军官证", "士兵证", "武装警察身份证", "港澳台通行证", "台胞证", "驾驶证",
			"暂住证", "船名证", "临时身份证", "外国人永久居留证", "户口簿", "其他" };
	/**
	 * Only dealPhoto sets this to 1, and only after the JPEG was cached, so a non-zero value means
	 * file is non-null when the upload starts.
	 */
	private int falg = 0; // 标识：照片有无拍摄

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.printlni(TAG, "====================onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nianshen);
		brabebexUtils = new BrabeBexUtils(this);
		ci = getIntent().getParcelableExtra("cardinfo");
		nianShenRecord = getIntent().getParcelableExtra("nianShenRecord");
		isRegister = getIntent().getStringExtra("isRegister");

		rc = new RechargeCash();
		// changeY2F converts the card cash, the result is parsed as an int, 1 is added and
		// addZeroE pads it; a non-integer string throws NumberFormatException here.
		DebugManager.printlni(TAG, BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(ci.getCard_cash())) + 1)));
		rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(ci.getCard_cash())) + 1)));
		// initView must run first because it assigns rl_all, which the branch below uses.
		initView();
		// A record passed in means registration is already done, so the form stays hidden and the
		// payment check starts at once.
		if (nianShenRecord != null) {
			rl_all.setVisibility(View.GONE);
			goPay();
		} else {
			nianShenRecord = new NianShenRecord();
			rl_all.setVisibility(View.VISIBLE);
		}
		// Runs after initView because cardnum is only assigned there.
		initCardData();
	}

	public void initView() {
		mBackIv = (ImageView) findViewById(R.id.chat_flip);
		mBackIv.setOnClickListener(this);
		// getDeviceId can return null, in which case the fixed fallback below is used instead.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		model_id = tm.getDeviceId();
		if (model_id == null) {
			model_id = "13900000001";
		}
		// The id is reversed, read as a base-16 long and cut to its first 12 decimal digits;
		// non-hex characters or fewer than 12 digits make this throw and end onCreate.
		StringBuffer sb = new StringBuffer(model_id);
		sb.reverse();
		model_id = String.valueOf(Long.parseLong(sb.toString(), 16));
		model_id = model_id.substring(0, 12);
		DebugManager.printlni(TAG, "moderl号" + model_id);
		ns_phone = (EditText) findViewById(R.id.ns_phone);
		ns_identitycard = (EditText) findViewById(R.id.ns_identitycard);
		name = (EditText) findViewById(R.id.name);

		cardnum = (EditText) findViewById(R.id.cardnum);
		// The card number is display-only; initCardData fills it from CityRechargeMess.cardNo.
		cardnum.setFocusable(false);
		cardnum.setEnabled(false);
		cardnum_rl = (RelativeLayout)findViewById(R.id.cardnum_rl);
		takephotot_btn = (Button) findViewById(R.id.takephotot_btn);
		takephotot_btn.setOnClickListener(this);
		getphotot_btn = (Button) findViewById(R.id.getphotot_btn);
		getphotot_btn.setOnClickListener(this);
		update_btn = (Button) findViewById(R.id.update_btn);
		update_btn.setOnClickListener(this);
		update_btn.setVisibility(View.VISIBLE);
		goonn_ns_btn = (Button) findViewById(R.id.goonn_ns_btn);
		goonn_ns_btn.setVisibility(View.GONE);
		ns_rl_image = (RelativeLayout) findViewById(R.id.ns_rl_image);

		card_type_text = (EditText) findViewById(R.id.ns_card_type_text);
		card_type_text.setFocusable(false);
		card_type_text.setEnabled(false);

		rl_all = (LinearLayout) findViewById(R.id.rl_all);
		ll_ns_status_ig = (LinearLayout) findViewById(R.id.ll_ns_status_ig);
		ll_ns_status_ig.setVisibility(View.GONE);

		sv = (ScrollView) findViewById(R.id.sv);
		// Only card type "42" lets the holder type identity number and name and choose between two
		// document types; every other type shows the data already in CityRechargeMess and locks
		// both fields.
		if (CityRechargeMess.nianshenCardType.equals("42")) {
			// Reset to "01" so that it matches the spinner's default first entry selected below.
			CityRechargeMess.identityCardType = "01";
			card_type_list = new ArrayList<String>();
			card_type_list.add("居民身份证");
			card_type_list.add("残疾人证");
			card_type = (Spinner) findViewById(R.id.card_type);
			ns_card_type_iv = (ImageView) findViewById(R.id.ns_card_type_iv);
			card_type.setVisibility(View.VISIBLE);
			ns_card_type_iv.setVisibility(View.VISIBLE);
			card_type_text.setVisibility(View.GONE);
			card_type_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, card_type_list);
			card_type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			card_type.setAdapter(card_type_adapter);
			card_type.setSelection(0, true);
			ns_card_type_iv.setOnClickListener(this);

			card_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 limits input to 18 characters with type "01"; position 1 allows
					// 20 with type "99". The field is cleared on every change so a number typed
					// for one type is not kept for the other.
					if (position == 0) {
						ns_identitycard.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
						CityRechargeMess.identityCardType = "01";
						ns_identitycard.setText("");
					} else {
						ns_identitycard.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
						CityRechargeMess.identityCardType = "99";
						ns_identitycard.setText("");
						Toast.makeText(NianshenRegisterActivity.this, "残疾人证号必须为20位！", Toast.LENGTH_SHORT).show();
					}
					parent.setVisibility(View.VISIBLE);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
		} else {
			ns_identitycard.setText(CityRechargeMess.identityCardNum);
			name.setText(CityRechargeMess.name);
			ns_identitycard.setFocusable(false);
			ns_identitycard.setEnabled(false);
			name.setFocusable(false);
			name.setEnabled(false);
		}

		// Picks the label for the current identity type code, for example "05" shows content[4];
		// any code outside "01" to "15" shows the last label, fills the fields with fixed text and
		// asks the user to read the card again.
		if (CityRechargeMess.identityCardType.equals("01")) {
			card_type_text.setText(content[0]);
		} else if (CityRechargeMess.identityCardType.equals("02")) {
			card_type_text.setText(content[1]);
		} else if (CityRechargeMess.identityCardType.equals("03")) {
			card_type_text.setText(content[2]);
		} else if (CityRechargeMess.identityCardType.equals("04")) {
			card_type_text.setText(content[3]);
		} else if (CityRechargeMess.identityCardType.equals("05")) {
			card_type_text.setText(content[4]);
		} else if (CityRechargeMess.identityCardType.equals("06")) {
			card_type_text.setText(content[5]);
		} else if (CityRechargeMess.identityCardType.equals("07")) {
			card_type_text.setText(content[6]);
		} else if (CityRechargeMess.identityCardType.equals("08")) {
			card_type_text.setText(content[7]);
		} else if (CityRechargeMess.identityCardType.equals("09")) {
			card_type_text.setText(content[8]);
		} else if (CityRechargeMess.identityCardType.equals("10")) {
			card_type_text.setText(content[9]);
		} else if (CityRechargeMess.identityCardType.equals("11")) {
			card_type_text.setText(content[10]);
		} else if (CityRechargeMess.identityCardType.equals("12")) {
			card_type_text.setText(content[11]);
		} else if (CityRechargeMess.identityCardType.equals("13")) {
			card_type_text.setText(content[12]);
		} else if (CityRechargeMess.identityCardType.equals("14")) {
			card_type_text.setText(content[13]);
		} else if (CityRechargeMess.identityCardType.equals("15")) {
			card_type_text.setText(content[14]);
		} else {
			card_type_text.setText(content[14]);
			ns_identitycard.setText("11431231232321");
			name.setText("卡有问题啊啊");
			Toast.makeText(this, "卡类型未知,联系发卡方或者重新读卡！", Toast.LENGTH_SHORT).show();
		}
	}

	public void initCardData() {
		// Copies the card cover number held in CityRechargeMess into the read-only field.
		DebugManager.printlni(TAG, "............................."
				+ CityRechargeMess.cardNo);
		cardnum.setText(CityRechargeMess.cardNo);
	}

	/**
	 * 验证输入框是否有异常
	 * 
	 * @return true 验证正确，false 验证错误
	 */
	private boolean verify() {
		// Identity number and name are checked only for type "42", because other types show locked
		// values taken from the card data.
		if (CityRechargeMess.nianshenCardType.equals("42")) {
			if (CityRechargeMess.identityCardType.equals("01")) {
				// 验证身份证号
				if (StringUtils.isEmpty(ns_identitycard.getText().toString())) {
					ns_identitycard.setError("身份证号不能为空！");
					Toast.makeText(this, "身份证号不能为空！", Toast.LENGTH_SHORT).show();
					return false;
				} else {
					try {
						// IDCardValidate returns an empty string for a valid number and an error
						// message otherwise; a ParseException is reported as a format error.
						String errorInfo = StringUtils.IDCardValidate(ns_identitycard.getText().toString());
						if (!"".equals(errorInfo)) {
							ns_identitycard.setError(errorInfo);
							Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
							return false;
						}
					} catch (ParseException e) {
						ns_identitycard.setError("身份证格式有误！");
						Toast.makeText(this, "身份证格式有误！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return false;
					}

				}
			} else {
				// 验证残疾人证号
				if (StringUtils.isEmpty(ns_identitycard.getText().toString())) {
					ns_identitycard.setError("残疾人证号不能为空！");
					Toast.makeText(this, "残疾人证号不能为空！", Toast.LENGTH_SHORT).show();
					return false;
				} else {
					String s = ns_identitycard.getText().toString();
					// A disability number is 20 characters: the first 18 must pass the ID card
					// check and the last two must match [1-7][1-4], so a suffix of "23" passes and
					// "81" fails.
					if (s.length() != 20) {
						Toast.makeText(this, "残疾人证号必须为20位！", Toast.LENGTH_SHORT).show();
						return false;
					}
					try {
						String errorInfo = StringUtils.IDCardValidate(s.substring(0, s.length() - 2));

						if (!"".equals(errorInfo)) {
							ns_identitycard.setError("残疾人证号有误！");
							Toast.makeText(this, "残疾人证号有误！", Toast.LENGTH_SHORT).show();
							return false;
						}
						s = s.substring(s.length() - 2, s.length());
						if (!s.matches("[1-7][1-4]")) {
							ns_identitycard.setError("残疾人证号有误！");
							Toast.makeText(this, "残疾人证号有误！", Toast.LENGTH_SHORT).show();
							return false;
						}
					} catch (ParseException e) {
						ns_identitycard.setError("残疾人证号格式有误！");
						Toast.makeText(this, "残疾人证号格式有误！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return false;
					}

				}
			}
			// 验证姓名
			if (StringUtils.isEmpty(name.getText().toString())) {
				name.setError("请输入姓名！");
				Toast.makeText(this, "请输入姓名！", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				// Besides being non-empty, the name must pass StringUtils.isChinese.
				if (!StringUtils.isChinese(name.getText().toString())) {
					name.setError("请输入汉字！");
					Toast.makeText(this, "请输入汉字！", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		// Identity number and name go into the record on both branches, and before the phone
		// check, so a later failure still leaves them updated.
		nianShenRecord.setIdentitycard(ns_identitycard.getText().toString());
		nianShenRecord.setName(name.getText().toString());

		// 验证手机号
		if (StringUtils.isEmpty(ns_phone.getText().toString())) {
			ns_phone.setError("请输入手机号！");
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!StringUtils.isMobileNO(ns_phone.getText().toString())) {
			ns_phone.setError("手机号输入有误！");
			Toast.makeText(this, "手机号输入有误！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			nianShenRecord.setPhone(ns_phone.getText().toString());
		}
		// 验证卡号是否为空
		if (StringUtils.isEmpty(cardnum.getText().toString())) {
			ns_identitycard.setError("卡号不能为空！");
			Toast.makeText(this, "卡号不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			nianShenRecord.setCardcoverno(cardnum.getText().toString());
		}
		return true;

	}

	/**
	 * 弹出拍照或从相册选择照片的对话框
	 */
	public void doPickPhotoAction() {

		final String cancel = "返回";

		// Shows a single-choice list where position 0 starts the camera and position 1 the
		// gallery; any other choice or the back button just closes the dialog.
		NSAdapter_Me adapter_ME = new NSAdapter_Me(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("标题");
		builder.setSingleChoiceItems(adapter_ME, -1, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					doTakePhotoFromCamera();
					break;
				case 1:
					doPickPhotoFromGallery();
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Target of the camera capture; for gallery picks dealPhoto overwrites it with the Uri from
	 * the result.
	 */
	private Uri photoUri;

	private void doTakePhotoFromCamera() {

		// An empty MediaStore row is inserted first so the camera writes its image to that Uri; if
		// the insert or launch throws, a toast asks for a memory card and no activity starts.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues();
		try {
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "请插入内存卡，再进行拍照！", Toast.LENGTH_SHORT).show();
		}

	}

	private void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, GALLERY_WITH_DATA);
	}

	@SuppressWarnings("deprecation")
	private void dealPhoto(int requestCode, Intent data) throws FileNotFoundException, IOException {
		// Gallery results must carry a Uri in the Intent; a missing Intent or Uri is only logged
		// and the method returns without touching falg.
		if (requestCode == GALLERY_WITH_DATA) {
			if (data == null) {
				DebugManager.printlni(TAG, "选择图片文件出错,请重新选择!");
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				DebugManager.printlni(TAG, "选择图片文件出错 ,请重新选择!");
				return;
			}
		}
		// Resolves the image's file path from the MediaStore DATA column; calling loadInBackground
		// directly runs the query on this thread.
		String[] projection = { MediaStore.Images.Media.DATA };
		getContentResolver();
		CursorLoader loader = new CursorLoader(this, photoUri, projection, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index;
		cursor.moveToFirst();
		column_index = cursor.getColumnIndex(projection[0]);
		String picturePath = cursor.getString(column_index);
		// An OutOfMemoryError while decoding closes the cursor, toasts and returns, leaving falg
		// and file as they were.
		try {
			reatFile(new File(picturePath));
			small_bitmap = ThumbnailUtils.extractThumbnail(bitmap, 480, 320);
		} catch (OutOfMemoryError e) {
			cursor.close();
			Toast.makeText(this, "请重新选择图片，您选择的图片太大！", Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			cursor.close();
			throw e;
		}
		// The full bitmap is written to the cache file, shrunk to a 480x320 thumbnail and then
		// recycled so that only the thumbnail stays in memory.
		file = add2FileCache(bitmap);
		small_bitmap = ThumbnailUtils.extractThumbnail(bitmap, 480, 320);
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (cursor != null) {
			cursor.close();
		}
		// A null file means the JPEG could not be written; on success the thumbnail becomes the
		// image background, the view scrolls down and falg marks that a photo exists.
		if (file == null) {
			Toast.makeText(this, "获取图片失败,请重新选择图片!", Toast.LENGTH_SHORT).show();
		} else {
			Matrix matrix = new Matrix();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			matrix.setRotate(90);
			Drawable drawable = new BitmapDrawable(small_bitmap);
			ns_rl_image.setBackgroundDrawable(drawable);
			update_btn.setVisibility(View.VISIBLE);
			sv.scrollBy(0, 300);
			falg = 1;
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 to a fixed name in the app cache directory, so each
	 * new pick replaces the last one; any exception, including a null bitmap, yields null.
	 */
	private File add2FileCache(Bitmap bitmap) {
		File appCacheDir = getCacheDir();
		DebugManager.printlni(TAG, "path: " + appCacheDir.getPath());
		DebugManager.printlni(TAG, "path: " + appCacheDir.getAbsolutePath());
		if (!appCacheDir.exists()) {
			appCacheDir.mkdirs();
		}
		File tempFile = null;
		try {
			tempFile = new File(appCacheDir, "acmepay.jpg");
			FileOutputStream fos = new FileOutputStream(tempFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			tempFile = null;
		}
		return tempFile;
	}

	/**
	 * Reads the whole file into memory in 2048-byte chunks, then decodes it with inSampleSize 2,
	 * halving width and height; on an I/O failure it toasts and bitmap keeps its previous value.
	 */
	private void reatFile(File f) {
		try {
			FileInputStream fis = new FileInputStream(f);
			BufferedInputStream bis = new BufferedInputStream(fis);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int length;
			while ((length = bis.read(buffer)) > 0) {
				out.write(buffer, 0, length);
				out.flush();
			}
			byte[] data = out.toByteArray();
			out.close();
			fis.close();
			bis.close();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "加载图片失败！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "加载图片失败！", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * Closes a stream while ignoring null and only printing an IOException, so the finally block
	 * in the upload can call it on every stream whether or not it was opened.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts a fixed success JSON to the handler as message 160 without any network call, which
	 * makes the handler go on to goPay.
	 */
	public void sendNianShenMessageTest() {
		// 发送给主线程的消息

		Message msg = handler.obtainMessage();
		msg.obj = "{\"messagecode\":\"000000\",\"msg\":\"上传成功\",\"sign\":\"\"}";
		msg.what = 160;
		handler.sendMessage(msg);
	}

	// 上传补传照片接口
	public void sendNianShenMessage() throws UnsupportedEncodingException {
		// This dialog stays open until the handler's 160 or 161 case dismisses it.
		UIUtil.showConnectDialog(this, getResources().getString(R.string.dialog_note_checking));
		final String time = VeDate.getStringDateShort();
		// Fills the record with card type, validity, city, user and time before upload; the order
		// id is a run of zeros at this point.
		nianShenRecord.setCardtype(CityRechargeMess.nianshenCardType);
		nianShenRecord.setType("01");
		nianShenRecord.setValidity(CityRechargeMess.nianshenDate);
		nianShenRecord.setCityid(ci.getCard_name());
		nianShenRecord.setOrderid("00000000000000000000");
		nianShenRecord.setUserid(CityRechargeMess.user.getUserid());
		nianShenRecord.setTime(time);
		// cityid is "1124" on both branches.
		String cityid = "1124";
		if (ci.getCard_name().equals("1100")) {
			cityid = "1124";
		}
		DebugManager.printlni(TAG, URLEncoder.encode(name.getText().toString()
				.trim(), "UTF-8"));
		// Every field travels in the query string, and only the name is URL-encoded; the JPEG
		// itself is the raw POST body.
		final String urlparam = HttpUser.getInstance().QUERY_NIANSHENTIJIAO
				+ "cardinnerno=" + CityRechargeMess.cardinnerno + "&cardcoverno="
				+ CityRechargeMess.cardNo + "&cardtype="
				+ CityRechargeMess.nianshenCardType + "&type="
				+ CityRechargeMess.identityCardType + "&identitycard="
				+ ns_identitycard.getText().toString().trim() + "&name="
				+ URLEncoder.encode(name.getText().toString().trim(), "UTF-8")
				+ "&validity=" + CityRechargeMess.nianshenDate + "&cityid="
				+ cityid + "&phone="
				+ ns_phone.getText().toString().trim() + "&userid="
				+ CityRechargeMess.user.getUserid() + "&time=" + time;

		DebugManager.printlni(TAG, "***urlparam**" + urlparam);

		// The upload runs on its own thread, and each outcome goes back to the UI thread through
		// the handler as 160 with the response text or as 161 on any exception.
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection con = null;
				DataOutputStream ds = null;
				FileInputStream fStream = null;
				Scanner in = null;
				try {
					URL url = new URL(urlparam);

					con = (HttpURLConnection) url
							.openConnection();
					con.setDoInput(true);
					con.setDoOutput(true);

					con.setUseCaches(false);

					con.setRequestMethod("POST");

					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type", "text/html");

					con.setReadTimeout(30000);
					ds = new DataOutputStream(con
							.getOutputStream());
					// file is non-null here because onClick only calls this method after falg was
					// set, which dealPhoto does only on a cached file.
					fStream = new FileInputStream(file);
					/* 设置每次写入1024bytes */
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					/* 从文件读取数据到缓冲区 */
					while ((length = fStream.read(buffer)) != -1) {
						/* 将数据写入DataOutputStream中 */
						ds.write(buffer, 0, length);
					}
					fStream.close();

					ds.flush();
					in = new Scanner(con.getInputStream(), "UTF-8");
					StringBuilder b = new StringBuilder();
					while (in.hasNextLine()) {
						b.append(in.nextLine());
					}

					ds.close();
					DebugManager.printlni("获取", b.toString().trim());

					Message msg = handler.obtainMessage();
					msg.obj = b.toString().trim();
					msg.what = 160;
					handler.sendMessage(msg);

				} catch (Exception e) {
					DebugManager.printlni("上传失败", e.toString());
					handler.sendEmptyMessage(161);
				} finally {
					closeQuietly(in);
					closeQuietly(ds);
					closeQuietly(fStream);
					if (con != null) {
						con.disconnect();
					}
				}
			}

		}).start();
	}
	
	/**
	 * Created on the UI thread as a field, so handleMessage runs there and may touch views;
	 * msg.obj is cast to String for every case.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			switch (msg.what) {
			case 0:// 进度框关闭
				UIUtil.dismissConnectDialog();
				break;
			// A JSON reply whose messagecode is "000000" starts goPay; any other code shows the
			// server's msg, and unparsable text shows a generic retry message.
			case 160:
				UIUtil.dismissConnectDialog();
				try {
					JSONObject jo = new JSONObject(strRet);
					if (jo.getString("messagecode").equals("000000")) {
						goPay();
					} else {
						Toast.makeText(NianshenRegisterActivity.this, jo.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NianshenRegisterActivity.this, "上传失败!请重试", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 161:
				Toast.makeText(NianshenRegisterActivity.this, "上传失败!请重试", Toast.LENGTH_SHORT)
						.show();
				UIUtil.dismissConnectDialog();
				break;
			// Result codes "000000" and "000022" both go on to choicePay; "500007" toasts and
			// closes the activity; any other value toasts and stays.
			case 402:// 获取充值单
				UIUtil.dismissConnectDialog();
				if (strRet != null && strRet.equals("000000")) {
					DebugManager.printlni(TAG, "验卡已经完成,这里进行跳转");
					choicePay();
				} else if (strRet != null && strRet.equals("000022")) {
					choicePay();
				} else if (strRet != null && strRet.equals("500007")) {
					Toast.makeText(NianshenRegisterActivity.this,
							"获取订单失败,请稍后重试", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(NianshenRegisterActivity.this,
							"获取订单失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};

	private void choicePay() {
		// Card types "07" and "42" pay through Alipay with fixed amounts; every other type skips
		// payment and opens NewNFCFinActivity with a zero select_cash.
		if (CityRechargeMess.nianshenCardType.equals("07")
				|| CityRechargeMess.nianshenCardType.equals("42")) {
			// Overwrites the after_cash set in onCreate, this time without the added 1.
			rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer
					.parseInt(BrabeBexUtils.changeY2F(ci.getCard_cash())))));
			rc.setHex_cash("000003e8");
			rc.setSelect_cash("00001000");
			rc.setAlipay_cash("10.00");
			goAlipay();
		} else {
			rc.setSelect_cash("00000000");
			rc.setAlipay_cash("0.00");
			Intent intent = new Intent();
			intent.setClass(NianshenRegisterActivity.this, NewNFCFinActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("cardinfo", ci);
			bundle.putParcelable("cashinfo", rc);
			bundle.putParcelable("nianShenRecord", nianShenRecord);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled camera or gallery leaves the current photo state
		// unchanged, and an IOException is only printed.
		if (resultCode == RESULT_OK) {
			try {
				dealPhoto(requestCode, data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugManager.printlni(TAG, "====================onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugManager.printlni(TAG, "====================onStop");
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		DebugManager.printlni(TAG, "====================onResume");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugManager.printlni(TAG, "====================onReStart");
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		DebugManager.printlni(TAG, "====================onPause");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.printlni(TAG, "====================onDestroy");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.takephotot_btn) {
			// Fields are validated before taking a photo and again before upload, because they can
			// be edited in between.
			if (verify()) {
				doTakePhotoFromCamera();
			}
		} else if (v.getId() == R.id.getphotot_btn) {
			if (verify()) {
				doPickPhotoFromGallery();
			}
		} else if (v.getId() == R.id.ns_image) {

		} else if (v.getId() == R.id.update_btn) {
			// Upload needs a photo first; otherwise only a toast is shown.
			if (falg == 0) {
				Toast.makeText(this, "请拍摄照片。", Toast.LENGTH_SHORT).show();
			} else {
				try {
					if (verify()) {
						sendNianShenMessage();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else if (v.getId() == R.id.chat_flip) {
			// Closes with the roll_down exit animation.
			finish();
			this.overridePendingTransition(0, R.anim.roll_down);
		} else if (v.getId() == R.id.ns_card_type_iv) {
			// The arrow image opens the spinner as if it had been tapped.
			card_type.performClick();
		}
	}

	private void goAlipay() {
		// 订单
		String orderInfo = BaseAlipay.getOrderInfo("acmepay",
				"Traffic Card Charge", rc.getAlipay_cash());
		String signType = BaseAlipay.getSignType();
		String sign = BaseAlipay.sign(signType, orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		// 完整的符合支付宝参数规范的订单信息
		final String info = orderInfo + "&sign=" + "\"" + sign + "\"" + "&"
				+ BaseAlipay.getSignType();
		DebugManager.printlnd(TAG, "info数据", info);
		PayTask payTask = new PayTask(this, new PayTask.OnPayListener() {
			@Override
			public void onPaySuccess(Context context, String resultStatus, String memo,
					String result) {
				try {
					DebugManager.printlni(TAG, "扣款完成，这里进行跳转");
					// After payment succeeds, forwards the same card, cash and record extras as
					// choicePay's non-payment branch and closes this screen.
					Intent intent = new Intent();
					intent.setClass(NianshenRegisterActivity.this,
							NewNFCFinActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("cardinfo", ci);
					bundle.putParcelable("cashinfo", rc);
					bundle.putParcelable("nianShenRecord", nianShenRecord);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPayFailed(Context context, String resultStatus, String memo,
					String result) {
				DebugManager.printlnd(TAG, "result", resultStatus);
				DebugManager.printlnd(TAG, "memo", memo);
				DebugManager.printlnd(TAG, "result2", result);
				// Result status "6001" closes the activity; the memo toast appears for every
				// failure.
				if (resultStatus != null && resultStatus.equals("6001")) {
					finish();
				}
				Toast.makeText(context, memo, Toast.LENGTH_SHORT).show();
			}
		});
		// 进入支付视图
		payTask.pay(info);
	}

	private void go_check(int begin) {
		// Builds the request from the card data and rc, with several fields left empty and special
		// data derived from the card's name, physical number, ATS and number.
		dcity = new BrabebexCity();
		dcity.setRequestype("");
		dcity.setUsertype("6");
		dcity.setMchnitid("00000411101101000036");
		dcity.setNfcid("");
		dcity.setCityno(ci.getCard_name());
		dcity.setRecharge_cash(rc.getSelect_cash());
		dcity.setCard_nu("");
		dcity.setFinal_cash("");
		dcity.setHexcash(rc.getHex_cash());
		dcity.setSpecial_data(SpeciaDataTran.get_specidata(ci.getCard_name(),
				ci.getCard_phyno(), ci.getCard_ats(), ci.getCard_no()));
		DebugManager.printlni(TAG, "specialdata" + dcity.getSpecial_data());
		dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils
				.changeY2F(ci.getCard_cash()))));
		// Hands iPay the begin value, the request, a fixed number and this activity's handler; an
		// exception is only printed.
		try {
			brabebexUtils
					.iPay(begin, dcity, 622890, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goPay() {
		// Every payment check starts with begin value 5.
		go_check(5);
	}
}
