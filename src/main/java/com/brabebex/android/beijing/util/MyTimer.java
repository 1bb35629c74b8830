/*
 * Counts whole seconds on its own thread and reports them to a Handler. Each second below sumTime
 * it sends MSG_ID_TIME_STICK with the seconds left under the "time" key; on reaching sumTime it
 * logs and sends MSG_ID_TIME_OUT, and the thread ends. With sumTime 3 the handler gets 2, then 1,
 * then the timeout. pause and resume only gate the counting, while stop ends the loop and drops
 * the handler.
 */
package com.brabebex.android.beijing.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 计时类，每秒通知handler剩余时间 time，到时后发送超时消息
 * 
 */
public class MyTimer implements Runnable {
	// 秒为单位
	private int sumTime;
	// 秒为单位
	private int currentTime;

	/**
	 * Volatile because the caller's thread writes these flags while run reads them on the timer
	 * thread.
	 */
	private volatile boolean isRunning = true;
	private volatile boolean isPause = false;

	private Handler handler;

	private Thread thread;

	private Context context;

	public MyTimer(Handler handler, int sumTime, Context context) {
		this.handler = handler;
		this.sumTime = sumTime;
		this.context = context;
		currentTime = 0;
	}

	public void start() {
		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		isRunning = false;
		handler = null;
		currentTime = 0;

	}
	public void pause(){
		isPause = true;
	}
	public void resume() {
		isPause = false;
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public void run() {
		while (isRunning) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Checked again after the sleep so that a stop during the wait sends nothing.
			if (isRunning == false) {
				return;
			}
			if (isPause) {
				// 假如是暂停状态，什么事也不做
			} else {
				currentTime++;
				if (currentTime < sumTime) {
					// Reads the handler once, so a stop between the checks cannot clear it here.
					Handler h = handler;
					if (h == null) {
						return;
					}
					Message msg = h.obtainMessage(MsgID.MSG_ID_TIME_STICK);
					Bundle bundle = new Bundle();
					int time = sumTime - currentTime;
					bundle.putInt("time", time);
					msg.setData(bundle);
					if (isRunning && handler != null) {
						h.sendMessage(msg);
					}
				} else {
					Handler h = handler;
					if (isRunning && h != null) {
						String msg = "class "+context.getClass().getSimpleName()+" time "+sumTime;
						Lg.i(msg);
						h.sendEmptyMessage(MsgID.MSG_ID_TIME_OUT);
					}
					break;
				}
			}
		}
	}
}
