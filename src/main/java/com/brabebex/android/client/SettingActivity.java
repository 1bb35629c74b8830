package com.brabebex.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellerio.activity.base.BaseActivity;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.init.LoginUser;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.Const;
import com.brabebex.util.LoginUtils;
import com.brabebex.util.MyDialog;

/**
 * 设置（我的--设置）：绑定设备、修改密码、退出登录。
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SettingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_setting);
		setTitle(R.string.start_setting_title, true, TITLE_TYPE_IMG, R.drawable.ic_btn_back, false,
				TITLE_TYPE_TEXT, "");
		registerBack();
		findViewById(R.id.start_setting_bind).setOnClickListener(this);
		findViewById(R.id.start_setting_password).setOnClickListener(this);
		findViewById(R.id.start_setting_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 未登录（pos_id 为空）时先去登录
		if (TextUtils.isEmpty(CityRechargeMess.pos_id)) {
			openActivity(LoginTrueActivity.class);
			return;
		}
		int id = v.getId();
		if (id == R.id.start_setting_bind) {
			// 只有 nfcid 全为 0（没有绑定设备）的账户才可以绑定
			LoginUser user = BMapApiDemoApp.getInstance_2().getUser_2();
			if (user != null && "000000000000".equals(user.getNfcid())) {
				openActivity(ChangePosActivity.class);
			} else {
				Toast.makeText(this, "已经是手机注册用户，不需要进行绑定", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.start_setting_password) {
			Intent intent = new Intent(this, CheakPhoneActivity.class);
			intent.putExtra("regisorfind", "seter");
			startActivity(intent);
		} else if (id == R.id.start_setting_logout) {
			MyDialog.showAlertView(this, false, 0, "退出登录", "确定退出登录吗?", "先不",
					new String[] { "任性" }, new MyDialog.OnAlertViewClickListener() {

						@Override
						public void confirm(String result) {
							if (result.equals("任性")) {
								logout();
							}
						}

						@Override
						public void cancel() {
						}
					});
		}
	}

	/** 清除登录状态；保存的 token 一并清除，下次启动不再自动登录 */
	private void logout() {
		DebugManager.printlni(TAG, "logout " + BaseMessage.user_id);
		BaseMessage.user_id = null;
		BrabeBexBase.nfc_id = null;
		CityRechargeMess.pos_id = "";
		Const.COUNT = 0;
		AVOSCLloudUtil.TODAYCOUNT = 0;
		BMapApiDemoApp.setUser(null);
		LoginUtils.setUserToken(this, "");
		Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
		finish();
	}
}
