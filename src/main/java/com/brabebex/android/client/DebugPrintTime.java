/*
 * Two independent stopwatches print start, end and elapsed milliseconds to standard output, but
 * only when BrabebexSwitch.bPrintTimer is set. One pair of methods uses the m- fields and the
 * other pair uses the mt- fields, so an overall timing can run around inner ones. Each end method
 * measures from the last matching start call, so the start call must come first.
 */
package com.brabebex.android.client;

import com.lantatix.nfc.BrabebexSwitch;

import java.util.Date;

public class DebugPrintTime
{
	private static long mStartTime, mEndTime, mTotalTime, mtStartTime,
			mtEndTime, mtTotalTime;

	public static void printlnStartTime()
	{
		if (BrabebexSwitch.bPrintTimer)
		{
			Date dt = new Date();
			mStartTime = dt.getTime();
			System.out.println("开始时间：" + mStartTime);
		}
	}

	public static void printlnEndTime()
	{
		if (BrabebexSwitch.bPrintTimer)
		{
			Date dt = new Date();
			mEndTime = dt.getTime();
			// If no start call came first, mStartTime is still 0, and the printed total is the
			// whole epoch time in milliseconds rather than an interval.
			mTotalTime = mEndTime - mStartTime;
			System.out.println("结束时间：" + mEndTime);
			System.out.println("总共时间：" + mTotalTime);
		}
	}

	public static void printlnTStartTime()
	{
		if (BrabebexSwitch.bPrintTimer)
		{
			Date dt = new Date();
			mtStartTime = dt.getTime();
			System.out.println("总计时开始时间：" + mtStartTime);
		}
	}

	public static void printlnTEndTime()
	{
		if (BrabebexSwitch.bPrintTimer)
		{
			Date dt = new Date();
			mtEndTime = dt.getTime();
			mtTotalTime = mtEndTime - mtStartTime;
			System.out.println("总计时结束时间：" + mtEndTime);
			System.out.println("总计时总共时间：" + mtTotalTime);
		}
	}

	// Busy-waits for ten seconds.
	public static void delayTime10s()
	{
		{

			Date dt = new Date();
			// The target is the current time plus 10000 ms. The loop keeps reading the clock until
			// the clock passes that target, so the calling thread is held for just over ten
			// seconds.
			long delayStartTime = dt.getTime() + 10000;
			long delayNowTime = 0;
			do
			{
				dt = new Date();
				delayNowTime = dt.getTime();
			} while (delayStartTime >= delayNowTime);
		}
	}
}
