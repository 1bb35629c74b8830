/*
 * Reads the first two sectors of a MIFARE Classic card and packs them into a CardInfo. Sector 0 is
 * opened with the standard application-directory key A. The hex form of block 0 then yields the
 * key A for sector 1. Data blocks 0–2 and 4–6 are joined in that order into both the static
 * blockData and the card data hex string; trailer blocks 3 and 7 are read only for logging. Block
 * 4 supplies the card number, and the other fields are the tag ID or fixed strings.
 */
package com.belsazo.mfc;

import android.content.res.Resources;
import android.nfc.tech.MifareClassic;

import com.brabebex.nianshen.util.DebugManager;
import com.lantatix.nfc.ApduUtil;
import com.belsazo.nfc.CardInfo;

import java.util.Arrays;

/*读取M1卡的信息
*/
public class MirClass
{
	static boolean auth = false;

	public static final String TAG = "MirClass";
	public static byte[] blockData;
	static CardInfo ci;

	public static CardInfo load(MifareClassic tech, Resources res)

	{
		ci = new CardInfo();
		BaseMTag.Tag tag = new BaseMTag.Tag(tech);

		// 卡片的物理号
		String id = tag.getID().toString();
		DebugManager.printlni(TAG, "卡片的ID为" + id);
		byte []test=ApduUtil.NfcDataToByte(id+id.substring(0, 4));
		DebugManager.printlni(TAG, "验证的秘钥"+id+id.substring(0, 4));
		// 类型
		int type = tag.getType();
		DebugManager.printlni(TAG, "卡片类型为" + type);

		// 扇区数
		int sectorCount = tag.getSectorCount();
		DebugManager.printlni(TAG, "卡片扇区数" + sectorCount);

		// 块数
		int blockcount = tag.getBlockCount();

		DebugManager.printlni(TAG, "存储空间为" + blockcount);

		// 卡大小

		int size = tag.getSize();
		DebugManager.printlni(TAG, "大小" + size);
		// 验证0扇区使用的A秘钥
		 auth = BaseMTag.Tag.authenticateSectorWithKeyA(0,
				MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
		 DebugManager.printlni(TAG, "卡片0扇区的验证"+auth);
		byte []Block0=null,Block1=null,Block2=null,Block4=null,Block5=null,Block6=null;
	
		// Block0 is assigned only here, and the key derivation below needs it, so the whole load
		// relies on sector 0 authenticating.
		if(auth==true)
		{
		 Block0 = BaseMTag.Tag.readBlock(0);
		 DebugManager.printlni(TAG, "0块数据为"+bytesToHexString(Block0));
		 
		 Block1=BaseMTag.Tag.readBlock(1);
		 DebugManager.printlni(TAG, "1块数据为"+bytesToHexString(Block1));
		 
		 Block2=BaseMTag.Tag.readBlock(2);
		 DebugManager.printlni(TAG, "2块数据为"+bytesToHexString(Block2));
		 
		 byte []Block=BaseMTag.Tag.readBlock(3);
		 DebugManager.printlni(TAG, "3块数据为"+bytesToHexString(Block));
		 auth=false;
	 
		}
		String keyA=bytesToHexString(Block0);
		
		// 1扇区的A秘钥：0块前4字节加上前2字节的取反
		byte []B=ApduUtil.NfcDataToByte(keyA.substring(0, 8)+negation(keyA.substring(0, 4)));
		auth = BaseMTag.Tag.authenticateSectorWithKeyA(1, B);
		DebugManager.printlni(TAG, "卡片1扇区的验证"+auth);
		if(auth==true)
		{
		 Block4 = BaseMTag.Tag.readBlock(4);
		 DebugManager.printlni(TAG, "4块数据为"+bytesToHexString(Block4));
		 
		 Block5=BaseMTag.Tag.readBlock(5);
		 DebugManager.printlni(TAG, "5块数据为"+bytesToHexString(Block5));
		 
		 Block6=BaseMTag.Tag.readBlock(6);
		 DebugManager.printlni(TAG, "6块数据为"+bytesToHexString(Block6));
		 
		 byte []Block=BaseMTag.Tag.readBlock(7);
		 DebugManager.printlni(TAG, "7块数据为"+bytesToHexString(Block));
		}
		
		// Block 4 must be present here too. Its first 2 bytes (4 hex characters) are the city
		// number and its first 8 bytes (16 hex characters) are the card number.
		String cityno=bytesToHexString(Block4).substring(0, 4);
		DebugManager.printlni(TAG, "当前城市号为"+cityno);
		
		String cardno= bytesToHexString(Block4).substring(0, 16);
		DebugManager.printlni(TAG, "卡片号码"+cardno);
		
		// Six 16-byte blocks give 96 bytes, placed at offsets 0, 16, 32, 48, 64 and 80.
		blockData=new byte[Block0.length+Block1.length+Block2.length+
		                  Block4.length+Block5.length+Block6.length];
		
	System.arraycopy(Block0, 0, blockData, 0, 16);
	System.arraycopy(Block1, 0, blockData, 16, 16);
	System.arraycopy(Block2, 0, blockData, 32, 16);
	System.arraycopy(Block4, 0, blockData, 48, 16);
	System.arraycopy(Block5, 0, blockData, 64, 16);
	System.arraycopy(Block6, 0, blockData, 80, 16);
		
		
		System.out.println(Arrays.toString(Block0));
		System.out.println(Arrays.toString(Block1));
		System.out.println(Arrays.toString(Block2));
		System.out.println(Arrays.toString(Block4));
		System.out.println(Arrays.toString(Block5));
		System.out.println(Arrays.toString(Block6));
		
		
		
		System.out.println(Arrays.toString(blockData));
	
		String w=bytesToHexString(blockData);
		System.out.println("..............".concat(w));
		
		// Holds the same six blocks in the same order as blockData, as lowercase hex, so 192
		// characters.
		ci.setCard_data(bytesToHexString(Block0).concat(bytesToHexString(Block1)).concat(bytesToHexString(Block2))
				.concat(bytesToHexString(Block4)).concat(bytesToHexString(Block5)).concat(bytesToHexString(Block6))
				);
		ci.setCard_phyno(id);
		ci.setCard_name("6100");
		ci.setCard_no(cardno);//卡片号码
		ci.setCard_cash("0000");
		ci.setCard_ats(id);
		ci.setCard_cashhex("0000");
		ci.setCard_morin("0000");
		return ci;

	}
	/**
	 * Returns lowercase hex with two digits per byte, so byte 0xA5 becomes "a5". Null or empty
	 * input gives null, not "".
	 */
	static String bytesToHexString(byte[] src)
	{
		StringBuilder stringBuilder = new StringBuilder("");

		if (src == null || src.length <= 0)
		{
			return null;
		}
		
		char[] buffer = new char[2];

		for (int i = 0; i < src.length; i++)
		{
			// Masking after the shift drops the sign extension of negative bytes, so only the high
			// nibble is left.
			buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
			buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
			
			stringBuilder.append(buffer);
		}
		
		return stringBuilder.toString();
	}

	/**
	 * Produces the same digits as bytesToHexString but in uppercase, so 0x3F becomes "3F". An
	 * empty array gives "".
	 */
	public static String bcd2Str(byte[] bytes)
	{
		char temp[] = new char[bytes.length * 2], val;

		for (int i = 0; i < bytes.length; i++)
		{
			val = (char) (((bytes[i] & 0xf0) >> 4) & 0x0f);
			temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');

			val = (char) (bytes[i] & 0x0f);
			temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
		}
		return new String(temp);
	}
	
	 /**
	  * Replaces each lowercase hex digit d with 15 − d, which is the bitwise complement of each
	  * nibble; "12ab" becomes "ed54". Odd-length input returns "". A character not in the table
	  * makes indexOf return −1, and charAt(16) then throws.
	  */
	 public static String negation(String s)
	    {
	        String returnString = "";
	        
	        if ((s.length() % 2) == 0)
	        {
	            char c2;
	            String string = "0123456789abcdef";
	            
	            for (int i = 0; i < s.length(); i++)
	            {
	                c2 =string.charAt(15 -string.indexOf(s.substring(i, i + 1)));
	                returnString = returnString + c2;
	            }
	            
	            System.out.println("取反后:" + returnString);
	           
	            return returnString;
	        }
	        else
	        {
	            return returnString;
	        }
	    }
	
	    /**
	     * This is the uppercase form of negation, for uppercase hex such as bcd2Str output; "12AB"
	     * becomes "ED54".
	     */
	    public static String Negation(String s)
	    {
	        String returnString = "";
	        
	        if ((s.length() % 2) == 0)
	        {
	            char c2;
	            String string = "0123456789ABCDEF";
	            
	            for (int i = 0; i < s.length(); i++)
	            {
	            	 c2 =string.charAt(15 -string.indexOf(s.substring(i, i + 1)));
	                returnString = returnString + c2;
	            }
	            
	            System.out.println("取反后:" + returnString);
	           
	            return returnString;
	        }
	        else
	        {
	            return returnString;
	        }
	    }
}
