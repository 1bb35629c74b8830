package com.lantatix.mfc;

import android.nfc.tech.MifareClassic;

import com.lantatix.nfc.IsoForBase;
import com.brabebex.android.client.DebugManager;

import java.io.IOException;

public class BaseMTag {
	
	/**
	 * All card access goes through static state, so the last constructed Tag replaces the card for
	 * every caller.
	 */
	public static final class Tag {
		private static byte[] byteb;
		private static byte[] bytea;
		private int type;
		/**
		 * Shared by both authenticate methods; holds only the latest result.
		 */
		private static boolean auth;
		private int size;
		private static MifareClassic nfcTag;
		private int sectorCount;
		private int blockcount;
		private static IsoForBase.ID id;
		private int leconut;
		
		
		/**
		 * 类的构造方法，需要接受一个MifareClassic对象
		 * @param tag ,卡片接受对象
		 */
		public Tag(MifareClassic tag){
			Tag.nfcTag = tag;
			Tag.id=new IsoForBase.ID(tag.getTag().getId());
			this.type=tag.getType();
			this.sectorCount=tag.getSectorCount();
			this.blockcount=tag.getBlockCount();
			this.size=tag.getSize();
			
		}
		/**
		 * 返回tag值，卡片的唯一标识符
		 * @return ID
		 */
		public static IsoForBase.ID getID(){
			return id;
		}
		
		/**
		 * 获取卡片的卡类型
		 */
		public int getType(){
			return type;
		}
		
		/**
		 * 获取卡片的扇区数量
		 */
		public int getSectorCount(){
			return sectorCount;
		}
		
		
		/**
		 * 获取卡片的总块数量，1k卡返回的数量为：64，4k卡返回值为：256
		 */
		public int getBlockCount(){
			return blockcount;
		}
		
		
		/**
		 * 获取卡片的容量，1K，4K
		 */
		public int getSize(){
			return size;
		}
		
		
		/**
		 * 读块方法，返回块数据；读取失败时返回上一次读到的数据
		 * @param bIndex，卡片的块号
		 */
		public static byte[] readBlock(int bIndex){
		
			try {
				// bytea is static, so after an IOException the previous successful read, or null,
				// is returned.
				bytea=nfcTag.readBlock(bIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bytea;
		}
		

		/**
		 * 发送恢复指令和传送指令到卡片
		 * SourceBlock,源块
		 * TargetBlock，目标块
		 */
		public static void trantore(int SourceBlock,int TargetBlock){
				try {
					DebugManager.printlni("...........", ""+SourceBlock+"..........."+TargetBlock);
					// restore loads the source value block into the card's transfer buffer;
					// transfer must follow to commit it to the target.
					nfcTag.restore(SourceBlock);
					nfcTag.transfer(TargetBlock);
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		
		public static void writeBlock(int bIndex,byte[] arr){
			try{
				nfcTag.writeBlock(bIndex, arr);
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		/**
		 * 方法用于验证A密钥
		 * @param sectorIndex 扇区号
		 * @param keyMifareApplicationDirectory 密钥
		 * @return 验证结果
		 */
		public static boolean authenticateSectorWithKeyA(int sectorIndex, byte[] keyMifareApplicationDirectory) {
			try{
				auth=nfcTag.authenticateSectorWithKeyA(sectorIndex, keyMifareApplicationDirectory);
			}catch(IOException e){
				auth=false;
				e.printStackTrace();
			}			
			return auth;
		}		/**
		 * 方法用于验证B密钥
		 * @param sectorIndex 扇区号
		 * @param keyMifareApplicationDirectory 密钥
		 * @return 验证结果
		 */
		public static boolean authenticateSectorWithKeyB(int sectorIndex, byte[] keyMifareApplicationDirectory) {
			try{
				auth=nfcTag.authenticateSectorWithKeyB(sectorIndex, keyMifareApplicationDirectory);
			}catch(IOException e){
				auth=false;
				e.printStackTrace();
			}
			return auth;
		}
	}
}
