/*
 * Holds the process-wide logged-in user and, at startup, logs a summary of up to 40 running tasks
 * under the tag "rft". When checkNet_ reports no usable network, it shows a toast.
 */
package com.brabebex.android.client;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.brabebex.init.LoginUser;

import java.util.List;

/** 全局设置 **/
public class MyApplication extends Application {
	/**
	 * Null until setUser is called, so getUser_2 returns null before login.
	 */
	private LoginUser login;

	@Override
	public void onCreate() {
		super.onCreate();
		String info="";
	    int MAX = 40;//获取前40个
	    //得到ActivityManager
	    ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    //得到当前运行的任务
	    List<RunningTaskInfo> run=activityManager.getRunningTasks(MAX);
	    for(RunningTaskInfo task:run){
	        info+="一个任务信息开始：/n";
	        info+="当前任务中正处于运行状态的activity数目:"+task.numRunning;
	        info+="当前任务中的activity数目: "+task.numActivities;
	        info+="启动当前任务的activity名称:"+task.baseActivity.getClassName();
	    }
	    Log.d("rft", info);
		
		//检测网络是否可用
		if (!checkNet_(this)) {
			Toast.makeText(getApplicationContext(), "没有可用的网络！",	Toast.LENGTH_SHORT).show();
		}
		Log.d("rft", "执行Application。。。。。。。");
	}
	/** 全局的登陆用户 */
	public LoginUser getUser_2() {
		return login;
	}

	public void setUser(LoginUser login_) {
		this.login = login_;
	}

	// * 功能描述：检测当前网络是否可用
	public static boolean checkNet_(Context con) {
		boolean isSuccess = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// Counts the network as usable only when an active network exists, reports itself
		// available, and background data is allowed; a null NetworkInfo gives false.
		if (info == null || !info.isAvailable()
				|| !mConnectivity.getBackgroundDataSetting()) {
		} else {
			isSuccess = true;
			return isSuccess;
		}
		return isSuccess;
	}
}
