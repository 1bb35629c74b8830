/*
 * Static helpers for string checks, yuan and fen conversion, hex arithmetic and padding, and
 * reformatting of compact digit date strings, plus the current date and time in that same compact
 * form.
 */
package com.brabebex.android.beijing.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 字符串判断类
 *
 */
public class StringUtils {
	
	/**
	 * 判断字符串是否为空 ，为空：true 不为空：false
	 * @param str 字符串
	 */
    public static boolean isEmpty(String str) {
        // A null or whitespace-only string counts as empty, since the text is trimmed first.
        return str == null || str.trim().equals("");
    }
    
    /**
	 * 验证手机号码
	 */
	public static boolean isMobileNO(String mobiles){
		// Accepts 11 digits with prefix 13x, 15x except 154, 145, 147, 170 to 178, or 18x, so
		// "15400000000" fails.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0-8])|(18[0,0-9]))\\d{8}$");  
		Matcher m = p.matcher(mobiles);
		Lg.i("StringUtils",m.matches()+"---");
		// Returns true when the number matches.
		return m.matches();
	}
    
    public static boolean isNumeric(String str) {
    	// The star allows zero digits, so an empty string counts as numeric; isAllZero behaves the
    	// same way.
    	Pattern pattern = Pattern.compile("[0-9]*");
    	Matcher isNum = pattern.matcher(str);
    	return isNum.matches();
    }
    
    public static boolean isAllZero(String str) {
    	Pattern pattern = Pattern.compile("[0]*");
    	Matcher isNum = pattern.matcher(str);
    	return isNum.matches();
    }
    
    public static String yuan2fen(String yuan) {
    	// Float math can fall just short, so the product is rounded to the nearest fen; for
    	// example "0.29" gives 29.
    	float tempFloat = Float.parseFloat(yuan) * 100;
    	return String.valueOf(Math.round(tempFloat));
    }
    
    public static String fen2yuan(String fen) {
    	float temp = Float.parseFloat(fen);
    	return String.valueOf(temp/100);
    }
    
    @SuppressLint("DefaultLocale")
	public static String plusHex(String a, String b) throws Exception {
    	// Adds the two hex values as longs and returns uppercase hex with no padding, so "FF" plus
    	// "1" gives "100".
    	long x = Long.parseLong(a,16);
    	long y = Long.parseLong(b,16);
    	return Long.toHexString(x + y).toUpperCase();
    }
    
    @SuppressLint("DefaultLocale")
	public static String plusHex(String a, String b, int num) throws Exception {
    	long x = Long.parseLong(a,16);
    	long y = Long.parseLong(b,16);
    	return Long.toHexString(x + y).toUpperCase();

    }
    
    @SuppressLint("DefaultLocale")
	public static String takeawayHex(String a, String b, int num) throws Exception {
    	// Subtracts b from a and left-pads the uppercase hex with zeros to num characters: "100"
    	// minus "1" with num 4 gives "00FF". A longer result is not cut.
    	return String.format("%"+num+"s", Long.toHexString(Long.parseLong(a,16) - Long.parseLong(b,16)).toUpperCase()).replace(" ", "0");
    }
    
    public static String addZeroLeft(String hexString, int num) {
    	// Pads with spaces, then turns every space into 0, so "A" with num 3 gives "00A"; spaces
    	// inside the input also become zeros.
    	return String.format("%"+num+"s", hexString).replace(" ", "0");
    }
    
    public static String Hex2Dec(String HexString) {
    	return String.valueOf(Long.parseLong(HexString,16));
    }
    
    public static String Hex2DecBalance(String HexBalance) {
    	// Reads the hex as fen and divides by 100, so "03E8" is 1000 fen and gives "10.0".
    	float balance = Long.parseLong(HexBalance,16)/100.0F;
    	return String.valueOf(balance);
    }
    
    
    
    public static String DateFormatConvert(String time1)
    {
    	SimpleDateFormat formatter1 =    new SimpleDateFormat  ("yyyyMMddHHmmss");      
        SimpleDateFormat formatter2 =    new SimpleDateFormat  ("yyyy年MM月dd日 HH:mm:ss");
        SimpleDateFormat formatter3 =    new SimpleDateFormat  ("yyyyMMdd");      
        SimpleDateFormat formatter4 =    new SimpleDateFormat  ("yyyy年MM月dd日");  
        SimpleDateFormat formatter5 =    new SimpleDateFormat  ("MMddHHmmss");  
        SimpleDateFormat formatter6 =    new SimpleDateFormat  ("MM月dd日 HH:mm:ss");  
        
        // Picks the layout by length: 14 digits for date and time, 10 for month to second, 8 for
        // date only; other lengths or parse failures return the input unchanged.
        if (time1.length() == 14) {
            try {  
                time1 = formatter2.format(formatter1.parse(time1));  
            } catch (ParseException e) {  
                e.printStackTrace();  
            }  
        } else if (time1.length() == 10) {
            try {  
                time1 = formatter6.format(formatter5.parse(time1));  
            } catch (ParseException e) {  
                e.printStackTrace();  
            }  
        } else if (time1.length() == 8) {
            try {  
                time1 = formatter4.format(formatter3.parse(time1));  
            } catch (ParseException e) {  
                e.printStackTrace();  
            }  
        }
        return time1;

    }
    
    public static String DateTime2Date(String datetime)
    {
    	SimpleDateFormat formatter1 =    new SimpleDateFormat  ("yyyyMMddHHmmss");      
    	SimpleDateFormat formatter3 =    new SimpleDateFormat  ("yyyyMMdd");
    	
    	try {  
    		// Drops the time part of a 14-digit date-time; if parsing fails the input comes back
    		// as given.
    		datetime = formatter3.format(formatter1.parse(datetime));  
    	} catch (ParseException e) {  
    		e.printStackTrace();  
    	}
    	return datetime;
    	
    }
    
    public static String getSystemTime() {
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");     
        Date  curDate  = new Date(System.currentTimeMillis());//获取当前时间     
        return formatter.format(curDate);     
    }
    
    public static String getSystemDate() {
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");     
        Date  curDate  = new Date(System.currentTimeMillis());//获取当前时间     
        return formatter.format(curDate);     
    }
    
    public static String getSystemDatePreMonth() {
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");     
        Date  curDate   = new Date(System.currentTimeMillis());//获取当前时间     
        int day = curDate.getDate();
        // Moves to the 1st before the month changes, so a day such as the 31st cannot spill over
        // while the month shifts.
        curDate.setDate(1);
        if (curDate.getMonth() == 1) {
            curDate.setYear(curDate.getYear()-1);
            curDate.setMonth(12);
        } else {
            curDate.setMonth(curDate.getMonth()-1);
        }
        curDate.setDate(day);
        // If the old day is missing from the new month, setDate rolls forward; setDate(0) then
        // steps back to the month's last day, so a 31st lands on the 30th.
        if (curDate.getDate() != day) {
            curDate.setDate(0);
        }
        return formatter.format(curDate);     
    }
}
