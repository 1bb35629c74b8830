/*
 * Shows one record received through the intent as a read-only form, marks its status with a
 * success or fail image, and offers a way to continue to NianshenActivity with the same record and
 * user. onCreate reads the "nianShenRecord" and "user" extras before initView and initdata, so
 * both must be present when the screen starts. A gallery or camera result can be decoded by
 * dealPhoto, which reads the file through reatFile into the shared bitmap field and shows a
 * 480x320 thumbnail. getNianShenImage fetches data for the current user over HTTP with Volley and
 * hands the reply to GetMessageForCharge.
 */
package com.brabebex.nianshen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.nianshen.vo.LoginUser;
import com.brabebex.nianshen.vo.NianShenRecord;
import com.brabebex.nianshen.xml.GetMessageForCharge;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.reutil.CheckMatch;
import com.brabebex.android.client.UIUtil;
import com.belsazo.recharge.BrabeBexUtils;
import com.belsazo.recharge.RechargeCash;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: the back arrow, the photo button, the upload button and the continue
 * button all register this activity as their listener in initView.
 */
public class NianshenInfoActivity extends MSubActivity implements View.OnClickListener {
    private static final String TAG = "NianshenActivity"; // log标记
    private EditText ns_phone;
    private EditText important_phone;
    private EditText ns_identitycard;
    private EditText name;
    private EditText cardnum;
    private Button takephotot_btn;
    private Button goonn_ns_btn;
    private Button update_btn;
    /**
     * Built in initView from the telephony device ID; always 12 decimal digits once initView
     * returns.
     */
    private String model_id;
    private ImageView ns_status_ig;
    private ImageView mBackIv; // 返回
    /**
     * 拍照获取
     */
    private static final int CAMERA_WITH_DATA = 3023;
    /**
     * 图库获取
     */
    private final static int GALLERY_WITH_DATA = 3021;
    /**
     * For gallery results this comes from the result intent; for any other request code dealPhoto
     * reuses whatever URI is already stored here.
     */
    private Uri photoUri;
    /**
     * dealPhoto only swaps the photo button for the upload button when this is non-null.
     */
    private File file;
    private ImageView ns_image;
    private LinearLayout ns_ll_image;
    private RelativeLayout ns_rl_image;
    private RelativeLayout cardnum_rl;


    private NianShenRecord nianShenRecord;//年审记录类
    private LinearLayout ll_goonn_ns_btn;


    /**
     * The order matters: user and nianShenRecord must be read from the intent before initdata,
     * which dereferences nianShenRecord at once.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugManager.printlni(TAG, "====================onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE); // do not use titlebar
        setContentView(R.layout.activity_nianshen);
        brabebexUtils = new BrabeBexUtils(this);

        nianShenRecord = getIntent().getParcelableExtra("nianShenRecord");
        user = getIntent().getParcelableExtra("user");
        initView();
        initdata();
    }

    public void initView() {
        mBackIv = (ImageView) this.findViewById(R.id.chat_flip);
        mBackIv.setOnClickListener(this);
        // getDeviceId may return null, so a fixed 11-digit fallback is used instead.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        model_id = tm.getDeviceId();
        if (model_id == null) {
            model_id = "12345678901";

        }
        // The ID is reversed and read as hexadecimal, then cut to 12 digits. For the fallback,
        // "12345678901" becomes "10987654321", which is 0x10987654321 = 1140437893921, so the
        // result is "114043789392". A non-hex ID throws NumberFormatException, and a result under
        // 12 digits makes substring throw.
        StringBuffer sb = new StringBuffer(model_id);
        sb.reverse();
        model_id = String.valueOf(Long.parseLong(sb.toString(), 16));
        model_id = model_id.substring(0, 12);
        DebugManager.printlni(TAG, "moderl号" + model_id);
        ns_phone = (EditText) findViewById(R.id.ns_phone);
        important_phone = (EditText) findViewById(R.id.important_phone);
        ns_identitycard = (EditText) findViewById(R.id.ns_identitycard);
        name = (EditText) findViewById(R.id.name);
        cardnum = (EditText) findViewById(R.id.cardnum);
        cardnum_rl = (RelativeLayout) findViewById(R.id.cardnum_rl);
        takephotot_btn = (Button) findViewById(R.id.takephotot_btn);
        takephotot_btn.setOnClickListener(this);
        update_btn = (Button) findViewById(R.id.update_btn);
        update_btn.setOnClickListener(this);
        goonn_ns_btn = (Button) findViewById(R.id.goonn_ns_btn);
        goonn_ns_btn.setOnClickListener(this);
        ll_goonn_ns_btn = (LinearLayout) findViewById(R.id.ll_goonn_ns_btn);
        ns_image = (ImageView) findViewById(R.id.ns_image);
        ns_ll_image = (LinearLayout) findViewById(R.id.ns_ll_image);
        ns_rl_image = (RelativeLayout) findViewById(R.id.ns_rl_image);
        ns_rl_image.setVisibility(View.GONE);
        ns_status_ig = (ImageView) findViewById(R.id.ns_status_ig);
        // Entry order is significant: initdata maps the record's 1-based card type code onto this
        // list by position.
        card_type_text = (EditText) findViewById(R.id.ns_card_type_text);
        card_type_list = new ArrayList<String>();
        card_type_list.add("居民身份证");
        card_type_list.add("中小学生证");
        card_type_list.add("护照");
        card_type_list.add("军官证");
        card_type_list.add("士兵证");
        card_type_list.add("武装警察身份证");
        card_type_list.add("港澳台通行证");
        card_type_list.add("台胞证");
        card_type_list.add("驾驶证");
        card_type_list.add("暂住证");
        card_type_list.add("船名证");
        rl_all = (LinearLayout) findViewById(R.id.rl_all);


    }//end inite


    //初始化数据源
    private void initdata() {
        // The stored code is 1-based, so "1" selects index 0, the first entry. A code outside 1 to
        // 11, such as card type 42, leaves the field empty, and a non-numeric one throws
        // NumberFormatException. This local hides the cardtype field.
        int cardtype = Integer.valueOf(nianShenRecord.getCardtype()) - 1;
        if (cardtype >= 0 && cardtype < card_type_list.size()) {
            card_type_text.setText(card_type_list.get(cardtype));
        }
        // Every field is both unfocusable and disabled, so the record can be viewed here but not
        // edited.
        card_type_text.setFocusable(false);
        card_type_text.setEnabled(false);
        ns_identitycard.setText(nianShenRecord.getIdentitycard());
        ns_identitycard.setFocusable(false);
        ns_identitycard.setEnabled(false);
        name.setText(nianShenRecord.getName());
        name.setFocusable(false);
        name.setEnabled(false);
        cardnum.setText(nianShenRecord.getCardcoverno());
        cardnum.setFocusable(false);
        cardnum.setEnabled(false);
        ns_phone.setText(nianShenRecord.getPhone());
        ns_phone.setFocusable(false);
        ns_phone.setEnabled(false);
        important_phone.setText(nianShenRecord.getImportantphone());
        important_phone.setFocusable(false);
        important_phone.setEnabled(false);
        // Only the exact string "1" counts as success and also hides the continue button; any
        // other value, null included, shows the fail image and leaves the button visible.
        if ("1".equals(nianShenRecord.getCardstatus())) {
            ns_status_ig.setBackgroundResource(R.drawable.ns_success);
            ll_goonn_ns_btn.setVisibility(View.GONE);
        } else {
            ns_status_ig.setBackgroundResource(R.drawable.ns_fail);
        }

    }

    /**
     * 获取年审记录
     */
    private void getNianShenImage() {
        // The dialog is dismissed in both the success and the error callback, so every outcome of
        // the request closes it.
        UIUtil.showConnectDialog(this, "正在获取年审信息，请稍候...");
        CheckMatch checkMatch = new CheckMatch();

        String url = System.getProperty("nianshen.info.server", "http://192.168.0.93:8080/") + "TCPServerM/getVerification?userid=" + user.getUserid();
        DebugManager.printlnd(TAG, "信息", url);

        // 取得请求队列
        RequestQueue mQueue = Volley.newRequestQueue(this);
        // A new request queue is made on each call. The retry policy set below allows a 10 second
        // timeout with zero retries and no backoff, so a single slow reply goes straight to the
        // error callback.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() { // 成功的回调
                    @Override
                    public void onResponse(String response) {
                        UIUtil.dismissConnectDialog();
                        // The parsed result of getXFNianShenRecord is not stored or shown here.
                        GetMessageForCharge.getXFNianShenRecord(response);//处理年审

                    }

                }, new Response.ErrorListener() { // 失败的回调
            @Override
            public void onErrorResponse(VolleyError error) {
                UIUtil.dismissConnectDialog();
                Toast.makeText(NianshenInfoActivity.this, "网络错误,请稍后重试", Toast.LENGTH_SHORT).show();

            }
        });
        // 请求超时等待时间等策略
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 0.0f));
        stringRequest.setTag("my-tag");
        mQueue.add(stringRequest);
    }

    /**
     * Filled once in initView; its positions must match the card type codes held in records.
     */
    private List<String> card_type_list; //证件类型
    private EditText card_type_text;// 证件类型dropdown
    private int cardtype = 0;
    private RechargeCash rc;

    private LinearLayout rl_all;
    //===========================图库
    private Bitmap bitmap;
    /**
     * The 480x320 thumbnail that ns_image displays; bitmap holds the larger decoded image.
     */
    private Bitmap small_bitmap;


    private BrabebexCity dcity;// city信息
    private BrabeBexUtils brabebexUtils;
    private LoginUser user;

    /**
     * 图库获取图片--处理获取图片后的动作
     *
     * @param requestCode
     * @param data
     * @throws IOException
     * @throws FileNotFoundException
     */
    @SuppressLint("NewApi")
    private void dealPhoto(int requestCode, Intent data) throws FileNotFoundException, IOException {
        // Only gallery results are checked here; a missing intent or URI logs a message and
        // returns with nothing changed.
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

        // The content URI is resolved to a file path by querying its DATA column and reading the
        // first row.
        String[] pojo = {MediaStore.Images.Media.DATA};
        getContentResolver();
        CursorLoader cursorLoader = new CursorLoader(this, photoUri, pojo,
                null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(pojo[0]);
        String picturePath = cursor.getString(index);
        // reatFile sets bitmap as a side effect. If decoding runs out of memory, the cursor is
        // closed and a toast asks for a smaller picture.
        try {
            reatFile(new File(picturePath));
            file = bitmap != null ? new File(picturePath) : null;
            small_bitmap = ThumbnailUtils.extractThumbnail(bitmap, 480, 320);
        } catch (OutOfMemoryError e) {
            cursor.close();
            Toast.makeText(NianshenInfoActivity.this, "请重新选择图片，您选择的图片太大！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The thumbnail is taken again here. The full-size bitmap is recycled only after this,
        // because extractThumbnail reads from it.
        small_bitmap = ThumbnailUtils.extractThumbnail(bitmap, 480, 320);
        if (bitmap != null)
            bitmap.recycle();
        if (cursor != null)
            cursor.close();
        // Decides whether the preview is shown; on success the photo button hides and the upload
        // button appears.
        if (file == null) {
            Toast.makeText(NianshenInfoActivity.this, "获取图片失败,请重新选择图片!", Toast.LENGTH_SHORT).show();
        } else {
            ns_image.setImageBitmap(small_bitmap);
            takephotot_btn.setVisibility(View.GONE);
            update_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the specified file and decodes it into a half-size bitmap
     */
    private void reatFile(File f) {

        try {
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] readData;
            try {
            // Copies the whole file into memory in 2048-byte chunks before decoding, so peak
            // memory is the file size plus the decoded image.
            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = bis.read(buf)) > 0) {
                out.write(buf, 0, len);
                out.flush();
            }

            readData = out.toByteArray();
            } finally {
            out.close();
            fis.close();
            bis.close();
            }

            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size of 2 halves each dimension: a 4000x3000 photo decodes to 2000x1500, a
            // quarter of the pixels.
            option.inSampleSize = 2;
            bitmap = BitmapFactory.decodeByteArray(readData, 0,
                    readData.length, option);
        } catch (FileNotFoundException e) {
            // On a read failure bitmap is cleared, and only a toast reports the error.
            bitmap = null;
            Toast.makeText(NianshenInfoActivity.this, "加载图片失败！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IOException e) {
            bitmap = null;
            e.printStackTrace();
            Toast.makeText(NianshenInfoActivity.this, "加载图片失败！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 生命周期
     */

    @Override
    public void onStart() {
        // Each lifecycle override only calls its super method and logs the event under TAG.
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


    /**
     * Tells the three clickable views apart by their view IDs; clicks on any other view do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.takephotot_btn) {//重新申请
            ns_ll_image.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.goonn_ns_btn) {//继续申请
            // Forwards the same record and user under the same extra keys that onCreate reads;
            // this activity stays on the back stack.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(NianshenInfoActivity.this, NianshenActivity.class);
            bundle.putParcelable("nianShenRecord", nianShenRecord);
            bundle.putParcelable("user", user);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.chat_flip) {
            // Finishes with no enter animation and the roll_down exit animation.
            finish();
            overridePendingTransition(0, R.anim.roll_down);
        }
    }


}
