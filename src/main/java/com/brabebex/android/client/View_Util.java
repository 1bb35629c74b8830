/*
 * Declares integer codes 0 through 5 that label app screens and features, as named.
 */
package com.brabebex.android.client;

public class View_Util {
    public static final int HomeNew = 0;//主页新
    public static final int Message = 1;//消息界面
    public static final int Information = 2;//信息绑定界面
    public static final int Location = 3;//地理定位控制
    public static final int NewsFeed = 4;//消息
    public static final int VersionActivity = 5;
    
    
}
