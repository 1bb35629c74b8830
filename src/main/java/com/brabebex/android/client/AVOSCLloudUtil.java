/*
 * Keeps per-session static state (login name, today's charge count and its row id, city) and syncs
 * it with two AVOSCloud classes: Count_charge_able holds a per-user daily counter and
 * charge_log_info holds uploaded log lines. loginfo reads today's rows for the user, puts the
 * highest count into TODAYCOUNT and TODAYUSERID, or creates a zero-count row when there is none.
 * addCount then saves a row with TODAYCOUNT+1, so it depends on loginfo having set TODAYCOUNT.
 * Dates are yyyy/MM/dd strings from getTodayDataString. Every save and query is asynchronous, and
 * results arrive in callbacks.
 */
package com.brabebex.android.client;

import android.os.Build;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.brabebex.init.LoginUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * AVOSCloud 上传日志记录和关键节点类
 */
public final class AVOSCLloudUtil {
	private final static String TAG = "AVOSCLloudUtil";
	/**
	 * 用户id
	 */
	public static int uid;
	/**
	 * 用户手机号码
	 */
	public static String loginName;
	// 卡面用户昵称
	public static String userName;
	/**
	 * 今日次数
	 */
	public static int TODAYCOUNT = 0;
	/**
	 * 今日userid
	 */
	public static String TODAYUSERID;

	/**
	 * 市
	 */
	public static String mCity = null;

	// 查询信息,存入TODAYCOUNT
	public static void loginfo(final LoginUser loginUser) {
		// Matches rows by user id and by exact string equality on today's yyyy/MM/dd text, so rows
		// stored in any other date format are never found.
		final AVQuery<AVObject> query = new AVQuery<AVObject>("Count_charge_able");
		query.whereEqualTo("userid", loginUser.getUserid());
		query.whereEqualTo("lastdata", getTodayDataString());
		// The query runs in the background, and TODAYCOUNT keeps its previous value until done
		// fires.
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (e == null) {
					Log.d("\u6210\u529f", "\u67e5\u8be2\u5230" + avObjects.size() + " \u6761\u7b26\u5408\u6761\u4ef6\u7684\u6570\u636e");
				} else {
					Log.d("\u5931\u8d25", "\u67e5\u8be2\u9519\u8bef: " + e.getMessage());
				}
				// A null list (on a query error) or an empty list falls through to the else
				// branch, which creates today's row.
				if (avObjects != null && !avObjects.isEmpty()) {
					int maxid = 0;
					String ss = "";
					AVObject maxobj = new AVObject();
					// Keeps maxid on the largest count seen, moving it to the later element on
					// ties. For counts [2,5,3]: at i=0, 2>5 is false, so maxid=1; at i=1, 5>3
					// holds, so maxid stays 1 and count 5 is chosen. With one row the loop never
					// runs and maxid stays 0.
					for (int i = 0; i < (avObjects.size() - 1); i++) {
						if (avObjects.size() >= 2) {
							if (avObjects.get(maxid).getInt("count") > avObjects.get(i + 1).getInt("count")) {
								ss = String.valueOf(avObjects.get(maxid).getInt("count"));

								Log.i("\u6700\u5927\u6570\u503c\u7684id+\u503c", ss + "sas" + i);
							} else {
								ss = String.valueOf(avObjects.get(i + 1).getInt("count"));
								maxid = i + 1;
								Log.i("\u6700\u5927\u6570\u503c\u7684id+\u503c", ss + "asa" + (i + 1));
							}
							ss = String.valueOf(avObjects.get(i).getInt("count"));
							Log.i("\u6700\u5927\u6570\u503c\u7684id+\u503c", ss + "sas" + i);
						}
					}
					maxobj = avObjects.get(maxid);
					DebugManager.printlnd("AVOSCLloudUtil", "dsadasda", "" + maxobj.getInt("count"));
					// These two statics feed later addCount calls.
					TODAYCOUNT = maxobj.getInt("count");
					TODAYUSERID = maxobj.getObjectId();
					Log.i("\u6570\u636eid", TODAYUSERID);
					ss = String.valueOf(TODAYCOUNT);
					Log.i("\u4eca\u65e5\u5145\u503c\u6b21\u6570", ss);
					final String data = maxobj.getString("lastdata");
					Log.i("\u6700\u540e\u66f4\u65b0\u6b21\u6570", data);
					// The chosen row is reset only when its parsed date is not before the current
					// time.
					if (!beforeToday(data)) {
						AVObject object = new AVObject("Count_charge_able");
						AVQuery<AVObject> findQuery = new AVQuery<AVObject>("Count_charge_able");
						// 直接使用查询结果中对应objectId的完整AVObject
						object = maxobj;

						// Only the stored row is set to 0; TODAYCOUNT keeps the count read above.
						object.put("count", 0);
						object.saveInBackground(new SaveCallback() {

							@Override
							public void done(AVException exception) {
								// 如果 exception 等于 null 说明保存成功
								if (exception == null) {
									Log.i("\u6210\u529f\u5f52\u96f6", "\u6570\u636e\u5f52\u96f6\u6210\u529f.");
								} else {
									Log.e("\u5931\u8d25\u5f52\u96f6", "\u6570\u636e\u5f52\u96f6\u5931\u8d25.");
								}
							}
						});
					}
				} else {
					// 声明对应的 Class
					AVObject object_today_count = new AVObject("Count_charge_able");
					// 设置名称
					object_today_count.put("userid", loginUser.getUserid());
					object_today_count.put("usernfcid", loginUser.getNfcid());
					object_today_count.put("loginName", loginName);
					object_today_count.put("userName", loginUser.getUsername());
					// A new row starts at 0 with today's date string, so a later loginfo on the
					// same day finds it by the same two filters.
					object_today_count.put("count", 0);
					object_today_count.put("lastdata", getTodayDataString());
					object_today_count.saveInBackground(new SaveCallback() {

						@Override
						public void done(AVException e1) {
							if (e1 == null) {
								Log.e("AVOS Cloud \u6210\u529f", "\u65b0\u589e\u5e76\u521d\u59cb\u5316\u4fe1\u606f\u6210\u529f.");
							} else {
								Log.e("AVOS Cloud \u5931\u8d25", "\u65b0\u589e\u5e76\u521d\u59cb\u5316\u4fe1\u606f\u5931\u8d25.");
							}
						}
					});

				}
			}
		});
	}

	/**
	 * 更新信息
	 * 
	 */
	// 充值,计数+1
	public static void addCount(final LoginUser loginUser) {
		// Builds a new row on each call rather than loading the one in TODAYUSERID, so every
		// charge adds a row whose count is one higher. loginfo relies on this by picking the
		// maximum. For example, TODAYCOUNT 3 saves count 4.
		final AVObject object_today_count = new AVObject("Count_charge_able");
		object_today_count.put("count", TODAYCOUNT + 1);
		object_today_count.put("userid", loginUser.getUserid());
		object_today_count.put("loginName", loginName);
		object_today_count.put("userName", loginUser.getUsername());
		object_today_count.put("usernfcid", loginUser.getNfcid());
		object_today_count.put("lastdata", getTodayDataString());
		// The static advances before the save finishes, whatever its outcome.
		TODAYCOUNT = TODAYCOUNT + 1;
		object_today_count.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException exception) {
				// 如果 exception 等于 null 说明保存成功
				if (exception == null) {
					Log.i("\u4ea4\u6613\u7b14\u6570+1,\u6210\u529f", "\u4ea4\u6613\u7b14\u6570+1,\u6210\u529f.");
				} else {
					Log.e("\u4ea4\u6613\u7b14\u6570+1,\u5931\u8d25", "\u4ea4\u6613\u7b14\u6570+1,\u5931\u8d25.");
				}
			}
		});
	}

	// 设置所在市
	public static void setCtiy(String city) {
		mCity = city;
	}

	// 向AVOSCloud上传日志信息
	public static void addLog(String logInfo) {

		String phoneModel = "";// 手机型号
		// Build.MODEL is the device model string reported by the platform.
		phoneModel = Build.MODEL;
		AVObject log = new AVObject("charge_log_info");
		log.put("phoneModel", phoneModel);// 手机型号 上传
		log.put("phoneNum", loginName);// 登陆号码
		// mCity is null until setCtiy is called, and loginName is whatever was assigned
		// beforehand.
		log.put("city", mCity);// 当前手机所在市名称
		log.put("logInfo", logInfo);// 当前日志信息
		// 保存到API
		log.saveInBackground(new SaveCallback() {

			// The save result is discarded, so a failed log upload leaves no trace.
			@Override
			public void done(AVException exception) {
			}
		});
	}

	// 获取当前日期
	public static String getTodayDataString() {
		Date dt = new Date();
		// Month and day are zero-padded to two digits, matching the pattern beforeToday parses.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String temp_str = sdf.format(dt);
		Log.i("\u83b7\u53d6\u5f53\u524d\u65f6\u95f4", "\u5f53\u524d\u65f6\u95f4\u4e3a\uff1a" + temp_str);
		return temp_str;
	}

	// 用于判断查询结果的最后更新次数数据是不是今天的
	public static Boolean beforeToday(String data) {
		Boolean todayTag = null;
		Date nowdate = new Date();// *获取当前时间
		SimpleDateFormat sdf = null;
		sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

		Date d = null;
		try {
			d = sdf.parse(data);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// parse yields midnight of that day, so any earlier day, and today after midnight, gives
		// true.
		Boolean flag = d.before(nowdate);
		if (flag) {
			todayTag = flag;
		} else {
			todayTag = false;
		}
		return todayTag;
	}

}
