package com.brabebex.android.client;

public class BrabebexUtil {
	// Converts an amount in fen to a yuan string, e.g. "1205" -> "12.05".
	public static String formatYuan(String res){
		String result = res;
		int ib;
		int ia;
		if(result != null && !result.isEmpty()){
			ia = Integer.parseInt(result);
			String sign = ia < 0 ? "-" : "";
			ib = Math.abs(ia) / 100;
			int ic = Math.abs(ia) % 100;
			if(ic > 9){
				result =sign + ib + "." + ic;
				
			}else{
				result =sign + ib + ".0" + ic;
				
				}
			
		}
		return result;
		
	}

	// Converts an amount in whole yuan to fen, e.g. "12" -> "1200"; formatYuan turns it back.
	public static String formatBrabebexMoney(String yuan){
		return String.valueOf(Integer.parseInt(yuan) * 100);
	}
}
