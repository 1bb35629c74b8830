/*
 * Application subclass whose onCreate runs once when the process starts. It logs the running tasks
 * under the tag "rft" and shows a short toast if checkNet_ finds no usable network. It also holds
 * one LoginUser, set with setUser and read with getUser_2, so every component sharing this
 * Application sees the same user.
 */
package com.brabebex.init;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class MyApplication extends Application {

    /**
     * Null until setUser is called, so getUser_2 returns null before login.
     */
    private LoginUser user;

    @Override
    public void onCreate() {
        super.onCreate();

        // 获取当前正在运行的任务
        String info = "";
        // Caps how many task entries getRunningTasks returns.
        int maxNum = 40;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(maxNum);
        // Adds four text pieces per task. The two counts and the base activity name have no
        // separator between them.
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            info += "一个任务信息开始：\n";
            info += "当前任务中正处于运行状态的activity数目:" + task.numRunning;
            info += "当前任务中的activity数目: " + task.numActivities;
            info += "启动当前任务的activity名称:" + task.baseActivity.getClassName();
        }
        // Logs an empty string if no tasks were returned.
        Log.d("rft", info);

        if (checkNet_(MyApplication.this) == false) {
            Toast.makeText(getApplicationContext(), "没有可用的网络！", Toast.LENGTH_SHORT).show();
        }
        Log.d("rft", "执行Application。。。。。。。");
    }

    public LoginUser getUser_2() {
        return user;
    }

    public void setUser(LoginUser user) {
        this.user = user;
    }

    /**
     * Returns true only when an active network exists, it reports available, and the background
     * data setting is on.
     */
    public static boolean checkNet_(Context context) { // 检测网络是否可用

        ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manger.getActiveNetworkInfo();
        return (info != null && info.isAvailable() && manger.getBackgroundDataSetting());

    }
}
