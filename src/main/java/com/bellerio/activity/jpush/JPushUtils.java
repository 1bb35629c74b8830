/*
 * Registers the logged-in user's id as this device's push alias on a background thread, then logs
 * whether the push service accepted it.
 */
package com.bellerio.activity.jpush;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.util.LoginUtils;
import com.bellerio.activity.util.LogUtil;

import java.util.Set;

public class JPushUtils {
    /**
     * jpush设置别名
     */
    public static void setBieMing(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The alias is the user id that LoginUtils reads through the application instance,
                // and tags are passed as null.
                JPushInterface.setAliasAndTags(BMapApiDemoApp.getInstance_2(), LoginUtils.getUserId(BMapApiDemoApp.getInstance_2()), null,new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        // Only result code 0 counts as success; any other code is logged as a
                        // failure, and nothing retries.
                        switch (i) {
                            case 0:
                                LogUtil.e("推送别名设置成功");
                                break;
                            default:
                                LogUtil.e("推送别名设置失败");
                        }
                    }
                });
            }
        }).start();
    }
}
