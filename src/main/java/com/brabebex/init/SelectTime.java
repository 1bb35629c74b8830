package com.brabebex.init;

/**
 * 全局保存的选择时间（BMapApiDemoApp.getTime/setTime 只传递该对象）
 */
public class SelectTime {
}
