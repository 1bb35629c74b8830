/*
 * A singleton that reruns registered requests periodically through one Handler. schedule gives
 * each task a unique message code and posts it at once. Each time that code arrives, the task is
 * cleared and executed, and the same code is posted again after the task's delay.
 */
package com.obnonia.commonlibs.net;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public enum TaskFreshLoop
{
	INSTANCE;

	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			for (MessageObtain obtain : mShedules) {
				if (obtain.handlemsg(msg)) {
					break;
				}
			}
		}

	};

	private int current_max = 0;
	private ArrayList<MessageObtain> mShedules = new ArrayList<MessageObtain>();

	private class MessageObtain
	{
		private int mWhat = 0;
		private long mDelay;
		AsyncBeanRequest mTask = null;

		public MessageObtain(AsyncBeanRequest task, long delayMillis)
		{
			mTask = task;
			mDelay = delayMillis;
			mWhat = current_max;
			// Codes only grow, so a task scheduled twice gets two codes and runs in two separate
			// loops.
			current_max++;
		}

		public void schedule()
		{
			mHandler.sendEmptyMessage(mWhat);
		}

		boolean handlemsg(Message msg)
		{
			if (msg.what == mWhat) {
				mTask.clear();
				mTask.execute();
				mHandler.sendEmptyMessageDelayed(mWhat, mDelay);
				return true;
			}
			return false;
		}

		public boolean isEqualTask(AsyncBeanRequest task)
		{
			return mTask == task;
		}
	}

	public void schedule(AsyncBeanRequest task, long delayMillis)
	{
		MessageObtain obtain = new MessageObtain(task, delayMillis);
		mShedules.add(obtain);
		obtain.schedule();
	}

	public void unschedule(AsyncBeanRequest task)
	{
		for (MessageObtain obtain : mShedules) {
			if (obtain.isEqualTask(task)) {
				// The loop stops only when its next queued message arrives and finds no matching
				// entry; that message is not removed here.
				mShedules.remove(obtain);
				break;
			}
		}
	}

}
