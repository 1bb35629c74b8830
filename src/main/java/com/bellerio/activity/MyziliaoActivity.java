/*
 * Shows the logged-in user's id, nickname, phone and face image, and lets the user replace the
 * face image. Tapping the image opens a bottom popup offering camera, album or cancel. A camera or
 * album result is resized and handed to a crop screen, whose result returns under PHOTORESOULT.
 * The cropped bitmap is shown, saved to a file and posted as a multipart upload. On a response
 * state of 1, the returned id goes to refresh and the returned image URL is stored as the user's
 * face through LoginUtils. cameraFile carries the photo location from the camera click to the
 * camera result.
 */
package com.bellerio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.client.R;
import com.brabebex.util.LoginUtils;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.bean.DataBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.http.VolleyUtil;
import com.bellerio.activity.util.Constant;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.PicCameraLocalUtil;
import com.bellerio.activity.util.PopupWindowUtil;
import com.bellerio.activity.util.StringUtil;
import com.bellerio.activity.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 个人资料
 *
 */
public class MyziliaoActivity extends BaseActivity implements OnClickListener {

	private TextView txt_ID;
	private TextView txt_nicheng;
	private TextView txt_phonenumber;
	/**
	 * The popup is built once in initView over the inflated picfrom layout, and its three text
	 * views are looked up on that layout rather than on the activity's content view.
	 */
	private PopupWindow pw;
	private TextView tv_paizhao;
	private TextView tv_xiangce;
	private TextView tv_cancel;
	private View view;
	private Bitmap bm;
	private ImageView user_img;
	private String url;
	private File cameraFile;
	/**
	 * pid and pic hold the id and image URL taken from a successful upload response.
	 */
	private String pid;
	private String pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bellerio_activity_gerenziliao);
		setTitle(R.string.wodeziliao, true, 1, R.drawable.ic_btn_back, false, 0, R.string.kong);
		initView();
		setListener();
		registerBack();
	}

	/**
	 * 刷新用户图像
	 */
	private void refresh(String pid) {
		// Shows the wait dialog, then passes the uploaded image id to HttpMethodUtil.userimg with
		// this activity as the context.
		showWaitDialog();
		HttpMethodUtil.userimg(this, pid);
	}

	private void setListener() {
		// The image uses its own anonymous listener because the activity's onClick only handles
		// the three popup items.
		user_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});

		tv_paizhao.setOnClickListener(this);
		tv_xiangce.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	private void initView() {
		txt_ID = (TextView) findViewById(R.id.txt_ID);
		txt_nicheng = (TextView) findViewById(R.id.txt_nicheng);
		txt_phonenumber = (TextView) findViewById(R.id.txt_phonenumber);
		user_img = (ImageView) findViewById(R.id.user_img);
		// The face URL comes from LoginUtils, the same store that setImage writes after an upload,
		// so a later opening shows the new image.
		ImageLoader.getInstance().displayImage(LoginUtils.getUSER_FACE(this), user_img, VolleyUtil.getOptions());

		view = LayoutInflater.from(this).inflate(R.layout.bellerio_layout_picfrom, null);
		// The popup uses a transparent background and is then sized to fill the screen in both
		// directions.
		pw = PopupWindowUtil.getPopupWindowFromBottom(this, view, android.R.color.transparent);
		pw.setWidth(LayoutParams.MATCH_PARENT);
		pw.setHeight(LayoutParams.MATCH_PARENT);
		
		tv_paizhao = (TextView) view.findViewById(R.id.tv_paizhao);
		tv_xiangce = (TextView) view.findViewById(R.id.tv_xiangce);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		txt_ID.setText(LoginUtils.getUserId(this));
		txt_nicheng.setText(LoginUtils.getUserName(this));
		txt_phonenumber.setText(LoginUtils.getUserTel(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_paizhao:
			// The returned file is kept in a field because the camera result arrives later in
			// onActivityResult under REQUEST_CODE_CAMERA, which reads it back.
			cameraFile = PicCameraLocalUtil.selectPicFromCamera(cameraFile, this); // 获得的照片位置
			PopupWindowUtil.dissPw(pw);
			break;

		case R.id.tv_xiangce:
			PicCameraLocalUtil.selectPicFromLocal(this);
			PopupWindowUtil.dissPw(pw);
			break;

		case R.id.tv_cancel:
			PopupWindowUtil.dissPw(pw);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK are handled, so a cancelled camera, album or crop screen
		// leaves everything unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The crop result carries the cropped bitmap in the "data" extra; a result with no
			// extras does nothing.
			case Constant.PHOTORESOULT:
				Bundle extras = data.getExtras();
				if (extras != null) {
					// 返回图片
					bm = extras.getParcelable("data");

					user_img.setImageBitmap(bm);
					// The bitmap is written to a file because the upload request takes a File
					// rather than a bitmap.
					String path = PicCameraLocalUtil.saveBitmap(MyziliaoActivity.this, bm);
					final File file = new File(path);
					// 保存图片到服务器上
					RequestParams params = new RequestParams();
					try {
						// The image is sent as the part named "file" with a generic binary content
						// type.
						params.put("file", file, "application/octet-stream");
						AsyncHttpClient client = new AsyncHttpClient();
						showWaitDialog();
						// The upload address can be overridden with the system property
						// bellerio.face.upload.url; otherwise the built-in default is used.
						client.post(System.getProperty("bellerio.face.upload.url", "http://x35.app-server.example/index.php?r=default/app/uploadpic"), params,
								new AsyncHttpResponseHandler() {

									@Override
									public void onFailure(Throwable error, String content) {
										super.onFailure(error, content);
										// The wait dialog is dismissed on both failure and
										// success, and the failure toast appends the response
										// body.
										dismissDialog();
										Toast.makeText(ctx, "上传失败！" + content, Toast.LENGTH_LONG).show();
									}

									@Override
									public void onSuccess(int statusCode, String content) {
										super.onSuccess(statusCode, content);
										dismissDialog();
										DataBean db = GsonUtil.GsonToBean(content, DataBean.class);
										// A state of 1 means the upload succeeded; any other state
										// shows the server's message instead.
										if (db.state == 1) {
											pid = db.id;
											pic = db.pic;
											// refresh opens the wait dialog again for the
											// follow-up userimg request.
											refresh(pid);
											setImage(pic);
											Log.i("lllzz", LoginUtils.getStartPicUrl(MyziliaoActivity.this) );
											ToastUtil.makeShortText(ctx, "上传成功");
										} else {
											ToastUtil.makeShortText(ctx, db.message);
										}
									}
								});
					} catch (FileNotFoundException e) {
					}

				}
				break;
			case Constant.REQUEST_CODE_CAMERA: // 拍照
				// path stays empty when cameraFile is null or the file is missing, and that empty
				// path leads to the "文件错误" toast below.
				String path = "";
				if (cameraFile != null && cameraFile.exists()) {
					path = cameraFile.getAbsolutePath();
				}

				if (!StringUtil.isEmpty(path)) {

					try {
						// The image is resized before cropping, and the crop result comes back
						// under PHOTORESOULT.
						path = PicCameraLocalUtil.revitionImageSize(path, MyziliaoActivity.this);
						File picture = new File(path);
						PicCameraLocalUtil.startPhotoZoom(this, Uri.fromFile(picture));
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					ToastUtil.makeShortText(MyziliaoActivity.this, "文件错误");
				}

				break;
			case Constant.REQUEST_CODE_LOCAL:
				// 相册点击
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// The album URI is turned into a file path, then goes through the same
						// resize-and-crop steps as a camera photo.
						String filePath = PicCameraLocalUtil.getPicByUri(MyziliaoActivity.this, selectedImage);
						try {
							filePath = PicCameraLocalUtil.revitionImageSize(filePath, MyziliaoActivity.this);
							File picture = new File(filePath);
							Uri uri = Uri.fromFile(picture);
							PicCameraLocalUtil.startPhotoZoom(MyziliaoActivity.this, uri);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				break;

			}
		}

	}

	/**
	 * Persists the URL through LoginUtils, which initView reads when the screen is next opened.
	 */
	private void setImage(String url) {
		LoginUtils.setUSER_FACE(this, url);
	}

}
