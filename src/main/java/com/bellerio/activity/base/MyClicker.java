/*
 * Click callback that hands over the clicked view together with an int index.
 */
package com.bellerio.activity.base;

import android.view.View;

public interface MyClicker {
	//参数一：view，参数2：位置
	public void doWork(View view, int which);
}
