/*
 * Maps city codes to a card image and a card name from parallel resource arrays. It also decides
 * whether this phone model is supported, and stores the answer in the static isSupport. That check
 * runs asynchronously: it fetches a fixed cloud record and falls back to a local model list when
 * the query fails. Code that reads isSupport right after checkSupportPhone sees the old value
 * until the callback has run.
 */
package com.brabebex.nianshen.util;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.brabebex.nianshen.R;
import com.brabebex.android.client.UIUtil;

public class CityUtils {

	public static boolean isSupport = false;

	/**
	 * 根据不同城市码显示不同的城市卡的图片
	 * </br>
	 * 
	 * @param cityNum
	 * @return 城市卡图片资源ID
	 */
	public static int getCardImage(String cityNum) {
		// All three branches return the same drawable, so the result never depends on cityNum.
		return TextUtils.isEmpty(cityNum) ? R.drawable.ic_default_brabebex
				: cityNum.equals("3140") ? R.drawable.ic_default_brabebex
						: R.drawable.ic_default_brabebex;
	}

	/**
	 * 设置卡名</br>
	 * 
	 * @param context
	 * @param cityCode
	 * @return 城市卡名
	 */
	public static String setCardName(Context context, String cityCode) {

		// Relies on all_city_code and all_card_name being index-aligned; an unmatched code falls
		// back to index 0's name.
		String[] cityCodeAll = context.getResources().getStringArray(
				R.array.all_city_code);
		String[] cardNameAll = context.getResources().getStringArray(
				R.array.all_card_name);
		String cardName;
		int selectedCityIndex = 0;

		for (int i = 0; i < cityCodeAll.length; i++) {
			if (cityCode.equals(cityCodeAll[i])) {
				selectedCityIndex = i;
				break;
			}
		}

		cardName = cardNameAll[selectedCityIndex];
		return cardName;
	}

	/**
	 * 查询是否支持当前手机型号
	 * 
	 * @param phoenModel
	 */
	public static void checkSupportPhone(final Context context,
			final String phoenModel) {

		AVQuery<AVObject> query = new AVQuery<AVObject>(
				"support_phone_model_able");
		query.getInBackground("54926c90e4b0718021541113",
				new GetCallback<AVObject>() {
					@Override
					public void done(AVObject object, AVException e) {
						// The connect dialog is dismissed before any result handling, whether the
						// query succeeded or failed.
						UIUtil.dismissConnectDialog();
						if (e == null) {
							DebugManager.printlnd("CityUtils", "支持的手机型号",
									object.getString("phone_model"));
							String phoenModels = object.getString("phone_model");
							if (!TextUtils.isEmpty(phoenModels)) {

								String[] phoenModelArray = phoenModels
										.split(",");

								// Non-matching entries reset isSupport to false and a match breaks
								// out, so the final value is true only if some entry matches.
								// Matching ignores case and surrounding spaces, so " a " matches
								// "A".
								for (int i = 0; i < phoenModelArray.length; i++) {

									String phoenModeli = phoenModelArray[i]
											.trim();

									if (phoenModeli
											.equalsIgnoreCase(phoenModel)) {
										isSupport = true;
										break;
									}
									isSupport = false;
								}
							} else {
								isSupport = false;
							}

						} else {

							// 本地手机型号数组
							String[] supportPhoneModels = context
									.getResources().getStringArray(
											R.array.all_phone_model);

							// This fallback only ever sets true and never resets to false, so an
							// earlier true result survives a failed query.
							for (int i = 0; i < supportPhoneModels.length; i++) {

								if (phoenModel
										.equalsIgnoreCase(supportPhoneModels[i])) {
									isSupport = true;
								}
							}
						}
					}

				});

	}
}
