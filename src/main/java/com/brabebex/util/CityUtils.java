/*
 * Finds a card name for a city code in two index-aligned resource arrays, and checks whether a
 * phone model is supported. The check fetches one fixed record in the background and matches the
 * model against its comma-separated list, or against a local resource list if the query fails. The
 * answer goes into the shared static isSupport flag, not a return value, so callers must read it
 * only after the callback has run.
 */
package com.brabebex.util;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.android.client.UIUtil;

public class CityUtils {
   /**
    * Written from the query callback, so it holds its previous value until the query completes.
    */
   public static  boolean isSupport=false;
   // 根据城市代码获取卡名称，未找到时取第一项
    public static String setCardName(Context context,String cityCode) {
        // Index 0 is the fallback when no code matches; a null cityCode throws
        // NullPointerException.
        int j = 0;
        String[] cityCode_a = context.getResources().getStringArray(
                R.array.all_city_code);
        String[] cardName = context.getResources().getStringArray(
                R.array.all_card_name);
        for (int i = 0; i < cityCode_a.length; i++) {
            if (cityCode.equals(cityCode_a[i])) {
                j = i;
                break;
            }
        }
        return cardName[j];
    }
    /**
     * 判断手机型号是否在云中支持手机型号中
     *
     * @param context
     * @param phoenModel
     */
    public static void checkSupportPhone(final Context context,final String phoenModel) {
    	
        AVQuery<AVObject> query = new AVQuery<AVObject>(
                "support_phone_model_able");
        query.getInBackground("54926c90e4b0718021541113",
                new GetCallback<AVObject>() {

                    @Override
                    public void done(AVObject object, AVException e) {
                    	// The dialog is dismissed before the result is checked, so it closes on
                    	// success and failure alike.
                    	UIUtil.dismissConnectDialog();
                        if (e == null) {
                        	DebugManager.printlnd("CityUtils", "支持的手机型号", object.getString("phone_model"));
                            String phoenModels = object
                                    .getString("phone_model");
                            if (!TextUtils.isEmpty(phoenModels)) {
                                // 分割它们
                                String[] phoenModel_a = phoenModels.split(",");
                                // Entries are trimmed and compared ignoring case; each miss sets
                                // false and a match breaks out, so with list "A, B" and model "b"
                                // the flag ends true.
                                for (int i = 0; i < phoenModel_a.length; i++) {
                                    if (phoenModel_a[i].trim().equalsIgnoreCase(
                                            phoenModel)) {
                                    	isSupport=true;
                                        break;
                                    }
                                    isSupport=false;
                                }
                                

                            }else{
                            	isSupport=false;//没有设定机型时 默认不支持;
                            }
                            
                        } else {
                        	//查询失败时使用本地配置的机型列表
                            String[] all_phone_model = context.getResources().getStringArray(
                                    R.array.all_phone_model);
                            // Here entries are not trimmed and a match only sets true; no match
                            // leaves the flag unchanged.
                            for (int i = 0; i < all_phone_model.length; i++) {
                            if (phoenModel.equalsIgnoreCase(all_phone_model[i])) {

                            	isSupport=true;
                            }
                        }

                        }
                    }
                });

    }
    
}
