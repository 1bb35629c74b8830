/*
 * Stores and reads the logged-in user's fields as strings in one private SharedPreferences file
 * named by USER_INFO_SHAREDPREFERENCES. Each typed getter and setter is a one-line wrapper that
 * passes its own key to setValueInSharedPreference or getValueInSharedPreference, so all values
 * share that file and differ only by key. saveUserInfo copies a parsed LoginUser into the file in
 * one call; token, face and start picture URL are written only by their own setters.
 */
package com.brabebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabebex.android.client.DebugManager;
import com.brabebex.init.LoginUser;

public class LoginUtils {
    private static final String TAG = "LoginUtils";
    public static String        USER_INFO_SHAREDPREFERENCES = "login_info_sharedPreferences";
    public static String        USER_ID                     = "user_id";
    public static String        USER_NAME                   = "user_name";
    public static String        USER_NFC_ID                 = "user_nfc_id";
    public static String        USER_TOKEN                  = "user_token";
    public static String        USER_TELNUM                 = "user_telnum";
    public static String        USER_FACE                   = "user_face";
    public static String        START_PIC_URL               = "start_pic_url";
    /**
     * Returned by getValueInSharedPreference for a key that was never written, so callers get ""
     * rather than null; the field is not final, so reassigning it changes that default for every
     * getter.
     */
    public static String        SP_DEF_VALUE                = "";
    public static String        USER_PASSWORD               = "user_password";

    /**
     * Writes id, NFC id, phone number, name and password in that order, each with its own commit,
     * so five synchronous writes happen; user face and token are not touched and keep any earlier
     * value.
     */
    public static void saveUserInfo(LoginUser info, Context context) {
        // Each value is logged before saving; a null info fails here, before anything is written.
        DebugManager.printlni(TAG, "getUserid====" + info.getUserid());
        DebugManager.printlni(TAG, "getNfcid=====" + info.getNfcid());
        DebugManager.printlni(TAG, "getTelnum====" + info.getTelnum());
        DebugManager.printlni(TAG, "getUsername==" + info.getUsername());
        DebugManager.printlni(TAG, "getUserface==" + info.getUserface());

        LoginUtils.setUserId(context, info.getUserid());
        LoginUtils.setUserNfcId(context, info.getNfcid());
        LoginUtils.setUserTel(context, info.getTelnum());
        LoginUtils.setUserName(context, info.getUsername());
        LoginUtils.setUSER_PASSWORD(context, info.getPassword());
    }

    public static String getUSER_PASSWORD(Context context){
        return getValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_PASSWORD);
    }
    
    public static void setUSER_PASSWORD(Context context, String userface){
        setValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_PASSWORD, userface);
    }
    
    public static String getUSER_FACE(Context context){
        return getValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_FACE);
    }
    
    public static void setUSER_FACE(Context context, String userface){
        setValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_FACE, userface);
    }
    
    public static void setStartPicUrl(Context context, String startPicUrl){
        setValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, START_PIC_URL, startPicUrl);
    }
    
    public static String getStartPicUrl(Context context){
        return getValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, START_PIC_URL);
    }

    public static void setUserId(Context context, String userId){
        setValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_ID, userId);
    }
    public static String getUserId(Context context){
        return getValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_ID);
    }

    public static void setUserName(Context context, String userNmae){
        setValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_NAME, userNmae);
    }
    public static String getUserName(Context context){
        return getValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_NAME);
    }
    
    public static void setUserNfcId(Context context, String nfcId){
        setValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_NFC_ID, nfcId);
    }
    public static String getUserNfcId(Context context){
        return getValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_NFC_ID);
    }
    
    public static void setUserToken(Context context, String userToken){
    	// Logs a fixed masked text instead of the token value.
    	DebugManager.printlni("LoginUtils", "token==***");
        setValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_TOKEN, userToken);
    }
    public static String getUserToken(Context context){
        return getValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_TOKEN);
    }
    
    public static void setUserTel(Context context, String userTel){
        setValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_TELNUM, userTel);
    }
    public static String getUserTel(Context context){
        return getValueInSharedPreference(context, USER_INFO_SHAREDPREFERENCES, USER_TELNUM);
    }
    
    /**
     * commit() writes to disk before returning, and its boolean result is ignored. Per Android,
     * putString with a null value removes the key, so a later read returns SP_DEF_VALUE.
     */
    public static void setValueInSharedPreference(Context context, String spName, String key, String value){
        SharedPreferences prefx = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefx.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Starts from "" so the result is never null even if no preferences object comes back.
     * Example: after setUserId(ctx, "42"), getUserId(ctx) returns "42"; before any write it
     * returns "".
     */
    public static String getValueInSharedPreference(Context context, String spName, String key){
        String result = "";
        SharedPreferences prefx = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if(prefx != null){
            result = prefx.getString(key, SP_DEF_VALUE);
        }
        return result;
    }

}
