/*
 * Measures wall-clock milliseconds between pairs of calls and prints them to standard output, only
 * while BrabebexSwitch.bPrintTimer is set. There are two independent timers in static fields:
 * printlnStartTime with printlnEndTime, and printlnTStartTime with printlnTEndTime. Each end call
 * subtracts the value stored by its own start call, so it has to come after that start call.
 * delayTime10s does not check the switch.
 */
package com.lantatix.nfc;

import java.util.Date;

	/**
	 * 开始时间，结束时间
	 * 总共时间
	 * 
	 * t:代表的总的时间 例如:tStartTime就是代表的总计时开始的时间，tEndTime就是总子时结束时间；tTotalTime代表总计时的总共时间
	 */
public class DebugPrintTime {
	private static long mStartTime;
	private static long mEndTime;
	private static long mTotalTime;
	
	
	private static long mtStartTime;
	private static long mtEndTime;
	private static long mtTotalTime;
	
	public static void printlnStartTime() {
		if (BrabebexSwitch.bPrintTimer) {
			Date date = new Date();
			mStartTime = date.getTime();
			System.out.println("开始时间："+mStartTime);
		}
		
	}
	public static void printlnEndTime() {
		if (BrabebexSwitch.bPrintTimer) {
			Date date = new Date();
			mEndTime = date.getTime();
			// If no start call has stored a value, mStartTime is still 0, so the total printed
			// here is the current epoch time in milliseconds.
			mTotalTime=mEndTime-mStartTime;
			System.out.println("结束时间："+mEndTime);
			System.out.println("总共时间："+mTotalTime);
		}
		
	}
	
	public static void printlnTStartTime() {
		if (BrabebexSwitch.bPrintTimer) {
			Date date = new Date();
			mtStartTime = date.getTime();
			System.out.println("总计时开始时间："+mtStartTime);
		}
		
	}
	
	public static void printlnTEndTime() {
		if (BrabebexSwitch.bPrintTimer) {
			Date date = new Date();
			mtEndTime = date.getTime();
			mtTotalTime=mtEndTime-mtStartTime;
			System.out.println("总计时结束时间："+mtEndTime);
			System.out.println("总计时总共时间："+mtTotalTime);
		}
		
	}
	/**
	 * 延时10秒（忙等待）
	 */
	public static void delayTime10s(){
		Date date = new Date();
		long StartTime=date.getTime()+10000;  //计算10s
		long nowTime=0;
		// Keeps the thread busy until the current time passes start + 10000, for example a start
		// of 1000 exits once the time reads 10001 or later.
		do {
			Date date2 = new Date();
			nowTime=date2.getTime();
		} while (StartTime>=nowTime);
	}

}
