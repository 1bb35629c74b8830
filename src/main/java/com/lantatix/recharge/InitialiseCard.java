/*
 * Prepares a card for recharge by sending a city-specific sequence of Iso7816.Tag commands and
 * collecting selected file contents into static fields of CityRechargeMess for later steps. The
 * city code picks one of four branches, and each branch stops at the first failed command and
 * returns 6F0000; otherwise the method returns 000000. Data kept from a response drops its
 * trailing four hex characters, the status word. The 3120 branch tests failure with isOkey, while
 * the others compare the whole response text with 6F00.
 */
package com.lantatix.recharge;

import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.Iso7816;
import com.lantatix.nfc.SpeciaDataTran;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.reutil.CityRechargeMess;

/*
 * 读卡初始化专用类
 * */
public class InitialiseCard {
	private static final String TAG = "InitialiseCard";

	/**
	 * A null or unmatched city code takes the last branch. Results are stored in write_sx for
	 * 3120, in write_cd for 1128 and 1816, and in back_special for the last branch; 1763 stores
	 * nothing.
	 */
	public static String initialiseCard(String cityCode) {
		if (cityCode != null && cityCode.equals("3120")) {
			Iso7816.Response root = Iso7816.Tag.getRoot();
			if(!root.isOkey())
			{
				DebugManager.printlni("获取目录失败" , root.toString());
				AVOSCLloudUtil.addLog(TAG+"绍兴获取目录失败");
				return "6F0000";
			}
			Iso7816.Response mes_05 = Iso7816.Tag.find05();
			if (!mes_05.isOkey()) {
				AVOSCLloudUtil.addLog(TAG+"绍兴获取05失败");
				return "6F0000";
			}
			//截取具体的数据内容，去掉末尾四位状态码
			String sy_05 = mes_05.toString().substring(0, mes_05.toString().length() - 4);
			DebugManager.printlni("05文件密文",sy_05);
			String sy_05_len = SpeciaDataTran.addZeroF(DataUtil.HexToStr(sy_05.length()));//解析文件的长度
			
			Iso7816.Response mes_06 = Iso7816.Tag.find06();
			if (!mes_06.isOkey()) {
				AVOSCLloudUtil.addLog(TAG+"绍兴获取06失败");
				return "6F0000";
			}
			//截取具体的数据内容，去掉末尾四位状态码
			DebugManager.printlni("06文件密文",mes_06.toString());
			String sy_06 = mes_06.toString().substring(0, mes_06.toString().length() - 4);
			String sy_06_len = SpeciaDataTran.addZeroF(DataUtil.HexToStr(sy_06.length()));//解析文件的长度
			//个性化数据1
			Iso7816.Response mes_blck = Iso7816.Tag.blck_first();
			if (!mes_blck.isOkey()) {
				AVOSCLloudUtil.addLog(TAG+"绍兴获取目录06失败");
				return "6F0000";
			}else {
				DebugManager.printlni("个性化数据1", mes_blck.toString());
			}
			//截取具体的数据内容，去掉末尾四位状态码
			String sy_blck = mes_blck.toString().substring(0, mes_blck.toString().length() - 4);
			SpeciaDataTran.addZeroF(DataUtil.HexToStr(sy_blck.length()));
			//个性化数据2
			
			Iso7816.Response mes_blcks = Iso7816.Tag.blck_second();
			if (!mes_blcks.isOkey()) {
				AVOSCLloudUtil.addLog(TAG+"个性化数据1失败");
				return "6F0000";
			}else {
				DebugManager.printlni("个性化数据2", mes_blcks.toString());
			}
			//截取具体的数据内容，去掉末尾四位状态码
			String sy_blcks = mes_blcks.toString().substring(0, mes_blcks.toString().length() - 4);
			SpeciaDataTran.addZeroF(DataUtil.HexToStr(sy_blcks.length()));
			//选择钱包应用
			Iso7816.Response mes_use = Iso7816.Tag.selectUse(true);
			if (!mes_use.isOkey()) {
				DebugManager.printlni("绍兴选择钱包应用", mes_use.toString());
				AVOSCLloudUtil.addLog(TAG+"选择钱包应用");
				return "6F0000";
			}
			Iso7816.Response mes_15 = Iso7816.Tag.selectZFive();
			if (!mes_15.isOkey()) {
				AVOSCLloudUtil.addLog(TAG+"绍兴15失败");
				return "6F0000";
			}
			//截取具体的数据内容，去掉末尾四位状态码
			String sy_15 = mes_15.toString().substring(0, mes_15.toString().length() - 4);
			DebugManager.printlni("15文件密文",sy_15);
			String sy_15_len = SpeciaDataTran.addZeroF(DataUtil.HexToStr(sy_15.length()));//解析文件的长度
			Iso7816.Response mes_card = Iso7816.Tag.sel_card();
			if (!mes_card.isOkey()) {
				AVOSCLloudUtil.addLog(TAG+"绍兴读卡片余额失败");
				return "6F0000";
			}else {
				DebugManager.printlni("805c取得文件", mes_card.toString());
			}
			String sy_card = mes_card.toString().substring(0, mes_card.toString().length() - 4);
			//获取随机数
			String sy_suiji = Iso7816.Tag.getSuij().toString();

			if (sy_suiji.equals("6F00")) {
				return "6F0000";
			}
			sy_suiji.substring(0, sy_suiji.length() - 4);
			
			// Layout: the 05 and 15 files, each after its length prefix, then one combined length
			// padded by addZeroG. That length covers the 06 length and data, the card data and
			// both personalisation blocks, which follow it. The length sums the card data before
			// the blocks while the body puts it last, so the total is the same.
			CityRechargeMess.write_sx = sy_05_len + sy_05 + sy_15_len + sy_15 + SpeciaDataTran.addZeroG(DataUtil.HexToStr((sy_06_len + sy_06 + sy_card + sy_blck + sy_blcks).length()))
			        + sy_06_len + sy_06 + sy_blck + sy_blcks + sy_card;
			
		}else if (cityCode != null && (cityCode.equals("1128") || cityCode.equals("1816"))) {
			Iso7816.Response backcode = Iso7816.Tag.getRoot();
			// In this branch, only a response whose text is exactly 6F00 counts as failure.
			if (backcode.toString().equals("6F00")) {
				DebugManager.printlni("获取目录失败", backcode.toString());
				return "6F0000";
			}else {
				DebugManager.printlni("获取目录success", backcode.toString());
			}
			Iso7816.Response backcode2 = Iso7816.Tag.findchengdu05();
			if (backcode2.toString().equals("6F00")) {
				DebugManager.printlni("获取05文件失败", backcode2.toString());
				return "6F0000";
			}
			String backcode01 = backcode2.toString().substring(0, backcode2.toString().length()-4);
			String backcode01Len = DataUtil.HexToStr(backcode01.length());
			
			// A second directory is selected between reading the 05 file and the 15 file.
			backcode = Iso7816.Tag.getRootSec();
			if (backcode.toString().equals("6F00")) {
				DebugManager.printlni("选择第二个root", backcode.toString());
				return "6F0000";
			}
			Iso7816.Response use15File =  Iso7816.Tag.selectZFive();
			if (use15File.toString().equals("6F00")) {
				return "6F0000";
			}
			String use15FileB01 = use15File.toString().substring(0, use15File.toString().length()-4);
			String use15FileLen = DataUtil.HexToStr(use15FileB01.length());
			
			backcode = Iso7816.Tag.getSuij();
			if (backcode.toString().equals("6F00")) {
				return "6F0000";
			}
			String suiji = backcode.toString().substring(0, backcode.toString().length()-4);
			// write_cd joins the 05 data and the 15 data, each after its unpadded length text,
			// then the random data with no length prefix.
			CityRechargeMess.write_cd = backcode01Len + backcode01 + use15FileLen + use15FileB01 + suiji;
			DebugManager.printlni("init success", "");
			
		}else if (cityCode != null && cityCode.equals("1763")){
			DebugManager.printlni(TAG, "清远卡片初始化");
			
			String NETT = "00A40000021101";
			// Sends one fixed command through getMac. Only the failure check matters here, because
			// the reply is just logged and no CityRechargeMess field is set.
			String backCODEnet = Iso7816.Tag.getMac(NETT).toString();

			if (backCODEnet.equals("6F00")) {
				DebugManager.printlni("选择钱包应用", backCODEnet);
				return "6F0000";
			}else {
				DebugManager.printlni("选择钱包应用", backCODEnet);				
			}
			
		}else{
			String backcode = Iso7816.Tag.getRoot().toString();
			if (backcode.equals("6F00")) {
				DebugManager.printlni("获取目录失败", backcode);
				return "6F0000";
			}else {
				DebugManager.printlni("获取目录success", backcode);
			}
			backcode = Iso7816.Tag.find05().toString();
			if (backcode.equals("6F00")) {
				DebugManager.printlni("初始化05文件失败", backcode);
				return "6F0000";
			}
			//截取时去掉末尾四位状态码
			String backcode06 = backcode.substring(0, backcode.length()-4);
			DebugManager.printlni("05文件密文",backcode06 );
			if (backcode06.equals("6F00")) {
				return "6F0000";
			}
			
				backcode = Iso7816.Tag.selectUse(true).toString();
				if (backcode.equals("6F00")) {
					DebugManager.printlni("选择钱包应用", backcode);
					return "6F0000";
				}else {
					DebugManager.printlni("选择钱包应用", backcode);				
				}

				backcode = Iso7816.Tag.selectZFive().toString();
				if (backcode.equals("6F00")) {
					return "6F0000";
				}
				String backcode2 = backcode.substring(0, backcode.length()-4);
				DebugManager.printlni("15文件密文",backcode2);
				if (backcode2.equals("6F00")) {
					return "6F0000";
				}

				// Here the random-number response only decides success or failure and is not
				// stored.
				backcode = Iso7816.Tag.getSuij().toString();
			
				if (backcode.equals("6F00")) {
					return "6F0000";
				}
				backcode.substring(0, backcode.length()-4);
				
				DebugManager.printlni("init success", "");
				// back_special joins the 05 and 15 data directly, with no length prefixes, unlike
				// write_sx and write_cd.
				CityRechargeMess.back_special = backcode06 + backcode2;
		}
		
		return "000000";
	}

}
