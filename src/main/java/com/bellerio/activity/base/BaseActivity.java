package com.bellerio.activity.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.activity.http.HttpStaticApi;
import com.brabebex.android.client.R;
import com.bellerio.activity.http.AnsynHttpRequest;
import com.bellerio.activity.util.LogUtil;

/**
 * Base for activities that use the shared title bar and receive AnsynHttpRequest results through
 * back(); the Activity counterpart of BaseFragment.
 */
public class BaseActivity extends FragmentActivity implements AnsynHttpRequest.ObserverCallBack {

	protected final int TITLE_TYPE_TEXT = 0;
	protected final int TITLE_TYPE_IMG = 1;
	public Context ctx;
	protected Dialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * 设置头部
	 * 
	 * @param title
	 *            标题 String或字符串id
	 * @param isLeft
	 *            是否显示左边
	 * @param left_type
	 *            0为text，1为img
	 * @param tip
	 * @param isRight
	 *            是否显示右边
	 * @param right_type
	 *            0为text，1为img
	 * @param rtip
	 */
	protected void setTitle(Object title, boolean isLeft, int left_type,
			Object tip, boolean isRight, int right_type, Object rtip) {
		// As in BaseFragment, a layout without the title bar leaves everything unchanged.
		try {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			TextView tv_tile_left = (TextView) findViewById(R.id.tv_title_left);
			LinearLayout ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
			ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
			// 右边
			TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
			ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
			LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
			// 标题
			if (title instanceof String) {
				if (!TextUtils.isEmpty((String) title)) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText((String) title);
				} else {
					tv_title.setVisibility(View.INVISIBLE);
				}
			} else if (title instanceof Integer) {
				if ((Integer) title > 0) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText((Integer) title);
				} else {
					tv_title.setVisibility(View.INVISIBLE);
				}
			}
			// 左边
			if (isLeft) {
				ll_title_left.setVisibility(View.VISIBLE);
				if (left_type == TITLE_TYPE_TEXT) {
					iv_title_left.setVisibility(View.GONE);
					tv_tile_left.setVisibility(View.VISIBLE);
					if (tip instanceof String) {
						tv_tile_left.setText((String) tip);
					} else if (tip instanceof Integer) {
						tv_tile_left.setText((Integer) tip);
					}
				} else if (left_type == TITLE_TYPE_IMG) {
					iv_title_left.setVisibility(View.VISIBLE);
					tv_tile_left.setVisibility(View.GONE);
					if (tip instanceof Integer) {
						iv_title_left.setImageResource((Integer) tip);
					}
				}
			} else {
				ll_title_left.setVisibility(View.INVISIBLE);
			}
			// 右边
			if (isRight) {
				ll_title_right.setVisibility(View.VISIBLE);
				if (right_type == TITLE_TYPE_TEXT) {
					iv_title_right.setVisibility(View.GONE);
					tv_title_right.setVisibility(View.VISIBLE);
					if (rtip instanceof String) {
						tv_title_right.setText((String) rtip);
					} else if (rtip instanceof Integer) {
						tv_title_right.setText((Integer) rtip);
					}
				} else if (right_type == TITLE_TYPE_IMG) {
					iv_title_right.setVisibility(View.VISIBLE);
					tv_title_right.setVisibility(View.GONE);
					if (rtip instanceof Integer) {
						iv_title_right.setImageResource((Integer) rtip);
					}
				}
			} else {
				ll_title_right.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			LogUtil.e("BaseActivity", "setTitle: " + e);
		}
	}

	/**
	 * 左边返回：关闭当前页面
	 */
	protected void registerBack() {
		LinearLayout ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
		ll_title_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 右边
	 */
	protected View rightDo() {
		// Returns the container so callers can change it further; clicks go to rightDoWhat().
		LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
		ll_title_right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				rightDoWhat();
			}
		});
		return ll_title_right;
	}

	/**
	 * 右边
	 */
	protected void rightDoWhat() {

	}

	public void showWaitDialog() {
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Only one wait dialog at a time.
					if (waitDialog == null || !waitDialog.isShowing()) {
						waitDialog = new ProgressDialog(BaseActivity.this);
						waitDialog.show();
						LogUtil.i("waitDialong.......");
					}
				}
			});
		}
	}

	public void dismissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				waitDialog = null;
			}
		});
	}

	@Override
	public void back(final String data, int which, final int method) {
		// which: SUCCESS_HTTP 请求成功，FAILURE_HTTP 请求失败；页面已关闭时不再回调
		if (isFinishing()) {
			dismissDialog();
			return;
		}
		switch (which) {

		case HttpStaticApi.SUCCESS_HTTP:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					backSuccessHttp(data, method);
				}
			});
			break;

		case HttpStaticApi.FAILURE_HTTP:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					backFailureHttp(data, method);
				}
			});
			break;
		}
	}

	public void backSuccessHttp(String data, int method) {
		// Subclasses that override this call super so the wait dialog closes.
		dismissDialog();
	}

	public void backFailureHttp(String data, int method) {
		dismissDialog();
	}

	public void openActivity(Class<?> pClass) {
		Intent intent = new Intent(this, pClass);
		startActivity(intent);
	}

}
