/*
 * Lets the user take a photo or pick one from the gallery, shrinks it, uploads it to a server and
 * hands the resulting id and URL back to the calling activity. Tapping the picture opens a bottom
 * popup, whose choices launch the camera or gallery through PicCameraLocalUtil. onActivityResult
 * turns the returned image into a file and passes it to uploadPic. A successful upload stores pid
 * and pic and shows the server's copy in iv_pic. rightDoWhat then returns those two values, or,
 * while pid is still empty, shows a dialog that can close the screen without a result.
 */
package com.bellerio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.bean.DataBean;
import com.bellerio.activity.http.VolleyUtil;
import com.bellerio.activity.util.Constant;
import com.bellerio.activity.util.DialogUtil;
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

public class UploadPicActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = "SellCardActivity";

    private ImageView iv_pic;
    private View view, dialogview;
    private PopupWindow pw;
    private TextView tv_paizhao, tv_xiangce, tv_cancel;
    private Bitmap bm;
    /**
     * pid and pic are filled only by a successful upload; an empty pid is what makes rightDoWhat
     * show the close dialog instead of returning.
     */
    private String url, pic,pid;
    /**
     * Written when the camera is launched and read back in onActivityResult, so it must keep its
     * value across the trip to the camera app.
     */
    private File cameraFile;
    private Dialog dialog;
    private TextView tv_one, tv_two, tv_cancel_dialog, tv_sure_dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bellerio_activity_uploadpic);
        setTitle(R.string.isellcard, true, 1, R.drawable.ic_btn_back, true, 0, R.string.sure);
        // initView must run first: setListener attaches listeners to the image, popup buttons and
        // dialog buttons that initView creates, and those fields are null before it runs.
        initView();
        setListener();
        initData();
        registerBack();
        rightDo();
    }

    @Override
    protected void rightDoWhat() {
        if (!StringUtil.isEmpty(pid)) {
            Intent data = new Intent();
            data.putExtra("data", pid);
            data.putExtra("datatwo", pic);
            // The caller reads the picture id from "data" and its URL from "datatwo".
            setResult(RESULT_OK, data);
            finish();
        } else {
            dialog.show();
        }
    }

    private void initData() {

    }

    private void setListener() {
        iv_pic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is shown at the bottom of the tapped view's window; because initView
                // set its width and height to MATCH_PARENT, it covers the whole screen.
                pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);

            }
        });
        tv_paizhao.setOnClickListener(this);
        tv_xiangce.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_cancel_dialog.setOnClickListener(this);
        tv_sure_dialog.setOnClickListener(this);
    }

    private void initView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        // The popup's buttons live in this inflated view, not in the activity layout, so they are
        // looked up on view rather than with the activity's findViewById.
        view = LayoutInflater.from(this).inflate(R.layout.bellerio_layout_picfrom, null);
        pw = PopupWindowUtil.getPopupWindowFromBottom(this, view, android.R.color.transparent);
        pw.setWidth(LayoutParams.MATCH_PARENT);
        pw.setHeight(LayoutParams.MATCH_PARENT);
        tv_paizhao = (TextView) view.findViewById(R.id.tv_paizhao);
        tv_xiangce = (TextView) view.findViewById(R.id.tv_xiangce);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dialogview = LayoutInflater.from(this).inflate(R.layout.bellerio_layout_dialogone, null);
        tv_one = (TextView) dialogview.findViewById(R.id.tv_one);
        tv_two = (TextView) dialogview.findViewById(R.id.tv_two);
        tv_cancel_dialog = (TextView) dialogview.findViewById(R.id.tv_cancel_dialog);
        tv_sure_dialog = (TextView) dialogview.findViewById(R.id.tv_sure_dialog);
        dialog = DialogUtil.getDialog(this, dialogview);
        tv_two.setText("未上传图片确定要关闭吗？");
        tv_one.setText("提示");
        tv_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_one.setTextColor(getResources().getColor(R.color.title_bg_color));
        tv_cancel_dialog.setText("取消");
        tv_sure_dialog.setText("确定");
    }

    protected void onResume() {
        DebugManager.printlni(TAG, "代充模块开启");
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // One handler serves the popup's three buttons and the dialog's two; each picker choice
        // closes the popup after starting its picker.
        switch (v.getId()) {
            case R.id.tv_cancel_dialog:
                DialogUtil.dissDl(dialog);
                break;
            case R.id.tv_sure_dialog:
                DialogUtil.dissDl(dialog);
                finish();
                break;
            case R.id.tv_paizhao:
                // The helper gets the old cameraFile and returns the file the camera will write
                // to. That file is kept so REQUEST_CODE_CAMERA can find the photo afterwards.
                cameraFile = PicCameraLocalUtil.selectPicFromCamera(cameraFile, this);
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
        // Only RESULT_OK is handled; a cancelled camera or gallery leaves the screen and
        // cameraFile unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.PHOTORESOULT:// 调用系统裁剪
                    // The crop result carries the bitmap itself in the "data" extra; it is shown
                    // at once and written out with saveBitmap.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bm = extras.getParcelable("data");
                        iv_pic.setImageBitmap(bm);
                        String path = PicCameraLocalUtil.saveBitmap(this, bm);
                        File file=new File(path);
                    }
                    break;
                case Constant.REQUEST_CODE_CAMERA:// 本地拍照

                    String path = "";
                    // path stays empty unless the camera file exists, and an empty path leads to
                    // the error toast instead of an upload.
                    if (cameraFile != null && cameraFile.exists())
                        path = cameraFile.getAbsolutePath();
                    if (!StringUtil.isEmpty(path)) {
                        try {
                            // revitionImageSize takes the original path and returns the path that
                            // gets uploaded; on IOException the trace is printed and nothing is
                            // uploaded.
                            path = PicCameraLocalUtil.revitionImageSize(path, this);
                            File file = new File(path);
                            uploadPic(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.makeShortText(this, "文件错误");
                    }

                    break;
                case Constant.REQUEST_CODE_LOCAL:// 本地图片

                    if (data != null) {
                        Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                        if (selectedImage != null) {
                            // The gallery Uri is turned into a file path, then follows the same
                            // resize-and-upload steps as a camera photo.
                            String picturePath = PicCameraLocalUtil.getPicByUri(this, selectedImage);
                            try {
                                picturePath = PicCameraLocalUtil.revitionImageSize(picturePath, this);
                                File file = new File(picturePath);
                                uploadPic( file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Posts tempFile as the multipart field "file" with type application/octet-stream. The
     * response is parsed into a DataBean: state 1 brings the new id and picture URL, and any other
     * state brings a message shown as a toast.
     */
    public void uploadPic(File tempFile) {

        RequestParams params = new RequestParams();
        try {
            // If put throws FileNotFoundException, the empty catch below ends the method before
            // the wait dialog appears or any request is sent.
            params.put("file", tempFile, "application/octet-stream");

            AsyncHttpClient client = new AsyncHttpClient();
            // The wait dialog is dismissed when the post ends, in onSuccess or in onFailure
            // before the toast.
            showWaitDialog();
            // The upload address comes from the system property bellerio.upload.url, with a
            // built-in default when it is unset.
            client.post(System.getProperty("bellerio.upload.url", "http://upload.example/index.php?r=default/app/uploadpic"), params, new AsyncHttpResponseHandler() {

                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    dismissDialog();
                    Toast.makeText(ctx, "上传失败！" + content, Toast.LENGTH_LONG).show();

                }

                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    dismissDialog();

                    // A failed upload leaves pid and pic as they were, so an earlier successful
                    // picture is still what rightDoWhat returns.
                    DataBean db = GsonUtil.GsonToBean(content, DataBean.class);
                    if (db.state == 1) {
                        pid = db.id;
                        pic = db.pic;
                        // The server's URL replaces the local preview in iv_pic.
                        ImageLoader.getInstance().displayImage(pic, iv_pic, VolleyUtil.getOptions());
                        ToastUtil.makeShortText(ctx, "上传成功");
                    } else {
                        ToastUtil.makeShortText(ctx, db.message);
                    }
                }
            });

        } catch (FileNotFoundException e) {
        }
    }

}
