/*
 * Base fragment that gives subclasses a shared title bar, a wait dialog and HTTP result dispatch.
 * onCreate stores the host activity in ctx and the application object in application. setTitle
 * fills the title bar, and leftDo and rightDo route clicks on its side containers to the
 * overridable leftDoWhat and rightDoWhat hooks. HTTP results arrive through back(), which posts
 * them to the UI thread as backSuccessHttp or backFailureHttp; both of these close the dialog
 * opened by showWaitDialog. setTitle, leftDo and rightDo look views up through getView(), so they
 * only work once the fragment's view exists.
 */
package com.bellerio.activity.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.activity.http.HttpStaticApi;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.R;
import com.bellerio.activity.http.AnsynHttpRequest;
import com.bellerio.activity.util.LogUtil;

import java.util.Map;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements AnsynHttpRequest.ObserverCallBack {

	public Map<String, String> map;
	protected final int TITLE_TYPE_TEXT = 0;
	protected final int TITLE_TYPE_IMG = 1;
	public Context ctx;
	public BMapApiDemoApp application;
	protected Dialog waitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the application object is not a BMapApiDemoApp,
		// and getActivity() must be non-null here.
		application = (BMapApiDemoApp) getActivity()
				.getApplicationContext();
		ctx = this.getActivity();
	}

	@Override
	public void onDestroy() {
		// Called before super.onDestroy so that a dialog still on screen is closed; it only posts
		// work while the fragment still has an activity.
		dismissWaitDialog();
		super.onDestroy();
	}

	public void onResume() {

		super.onResume();
	}

	/**
	 * 设置头部
	 * 
	 * @param title
	 *            标题 String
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
		// Any exception is swallowed, including a NullPointerException from getView() before the
		// view exists or from a missing id, which leaves the bar partly updated.
		try {
			TextView tv_title = (TextView) getView().findViewById(
					R.id.tv_title);
			TextView tv_tile_left = (TextView) getView().findViewById(
					R.id.tv_title_left);
			LinearLayout ll_title_left = (LinearLayout) getView()
					.findViewById(R.id.ll_title_left);

			ImageView iv_title_left = (ImageView) getView().findViewById(
					R.id.iv_title_left);
			// 右边
			TextView tv_title_right = (TextView) getView().findViewById(
					R.id.tv_title_right);
			ImageView iv_title_right = (ImageView) getView().findViewById(
					R.id.iv_title_right);
			LinearLayout ll_title_right = (LinearLayout) getView()
					.findViewById(R.id.ll_title_right);
			// 标题
			if (title != null && title instanceof String) {
				if (!TextUtils.isEmpty((String) title)) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText((String) title);
				} else {
					tv_title.setVisibility(View.INVISIBLE);
				}
			} else if (title != null && title instanceof Integer) {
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
				// A left_type other than 0 or 1 shows the container but leaves both children in
				// their previous state.
				if(left_type==TITLE_TYPE_TEXT){
					iv_title_left.setVisibility(View.GONE);
					tv_tile_left.setVisibility(View.VISIBLE);
					// tip may be literal text or a string resource id; any other type keeps the
					// old text.
					if (tip instanceof String) {
						tv_tile_left.setText((String) tip);
					} else if (tip instanceof Integer) {
						tv_tile_left.setText((Integer) tip);
					}
				}else if(left_type==TITLE_TYPE_IMG){
					iv_title_left.setVisibility(View.VISIBLE);
					tv_tile_left.setVisibility(View.GONE);
					// In image mode only an Integer drawable id is applied; a String tip is
					// ignored.
					if (tip instanceof Integer) {
						iv_title_left.setImageResource((Integer) tip);
					}
				}
				
			} else {
				// INVISIBLE rather than GONE, so the hidden side still takes up its space.
				ll_title_left.setVisibility(View.INVISIBLE);
			}

			if (isRight) {
				ll_title_right.setVisibility(View.VISIBLE);
				if(right_type==TITLE_TYPE_TEXT){
					iv_title_right.setVisibility(View.GONE);
					tv_title_right.setVisibility(View.VISIBLE);
					if (rtip instanceof String) {
						tv_title_right.setText((String) rtip);
					} else if (rtip instanceof Integer) {
						tv_title_right.setText((Integer) rtip);
					}
				}else if(right_type==TITLE_TYPE_IMG){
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

		}
	}

	/**
	 * 左边
	 */
	protected void leftDo() {
		// Clicks reach leftDoWhat only after this is called, and each call replaces the earlier
		// listener.
		LinearLayout ll_title_left = (LinearLayout) getView().findViewById(
				R.id.ll_title_left);
		ll_title_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				leftDoWhat();
			}
		});
	}

	/**
	 * 左边
	 */
	protected void leftDoWhat() {

	}

	/**
	 * 右边
	 */
	protected View rightDo() {
		// The container is returned so the caller can adjust it further.
		LinearLayout ll_title_right = (LinearLayout) getView().findViewById(
				R.id.ll_title_right);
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
		// Nothing is shown when the fragment is detached or its activity is finishing, and the
		// dialog is always created on the UI thread.
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// A new dialog is made only when none is showing, so repeated calls do not
					// stack dialogs; it is a ProgressDialog with no message set.
					if (waitDialog == null || !waitDialog.isShowing()) {
						waitDialog = new ProgressDialog(ctx);
						waitDialog.show();
						LogUtil.i("waitDialong.......");
					}
				}
			});
		}
	}

	public void dismissWaitDialog() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Dismissed even while the activity is finishing so the window is not left
					// attached.
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
						// Clearing the field makes the next showWaitDialog build a fresh dialog.
						waitDialog = null;
					}
				}
			});
		}
	}

	@Override
	public void back(final String data, int which, final int method) {
		// which: SUCCESS_HTTP 请求成功，FAILURE_HTTP 请求失败
		// 已脱离Activity时不再回调
		if (getActivity() == null) {
			return;
		}
		// Codes other than SUCCESS_HTTP and FAILURE_HTTP are ignored.
		switch (which) {

		case HttpStaticApi.SUCCESS_HTTP:
			// Each result is posted to the UI thread, so the subclass handlers may touch views.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					backSuccessHttp(data, method);

				}
			});

			break;

		case HttpStaticApi.FAILURE_HTTP:
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					backFailureHttp(data, method);

				}
			});

			break;
		}
	}

	/**
	 * Subclasses that override either handler need to call super, or the wait dialog stays open.
	 */
	public void backSuccessHttp(String data, int method) {

		dismissWaitDialog();

	}

	public void backFailureHttp(String data, int method) {

		dismissWaitDialog();
	}

	public void openActivity(Class<?> pClass) {
		// getActivity() must be non-null here, otherwise this throws a NullPointerException.
		Intent intent = new Intent(getActivity(), pClass);
		getActivity().startActivity(intent);
	}

}
