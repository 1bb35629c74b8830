/*
 * Wraps one MifareClassic connection in static state so that blocks can be read and written and
 * sectors authenticated without passing the tag around. The constructor stores the tag in a static
 * field and keeps a snapshot of its ID, type and layout. Every later static call goes through the
 * most recently constructed tag, so creating a new Tag switches the connection for all callers. A
 * sector must be authenticated before its blocks are read or written.
 */
package com.belsazo.mfc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.nfc.tech.MifareClassic;

import com.lantatix.nfc.IsoForBase;

import java.io.IOException;

public class BaseMTag
{
	public static final class Tag
	{
		private int type;// 存储的类型
		private int size;// 存储空间的大小
		private int lecont;
		private int sectorCount;// 扇区个数
		private int blockcount;// 块的个数
		/**
		 * This is shared across calls. If a read throws an IOException, readBlock returns null.
		 */
		private static byte[] lastBlock;// 最近一次读取的块数据
		/**
		 * If authentication throws an IOException, false is returned.
		 */
		private static boolean auth=false;
		private IsoForBase.ID id;// 卡片的ID号
		private static MifareClassic nfcTag;
		private static byte[]byteb;

		@SuppressLint("NewApi")
		@TargetApi(10)
		public Tag(MifareClassic tag)
		{
			nfcTag = tag;
			 id = new IsoForBase.ID(tag.getTag().getId());
			type = tag.getType();
			sectorCount = tag.getSectorCount();
			blockcount = tag.getBlockCount();
			size = tag.getSize();// 大小
		}

		public IsoForBase.ID getID()
		{
			return id;
		}

		public int getType()
		{
			return type;
		}

		public int getSectorCount()
		{
			return sectorCount;
		}

		public int getBlockCount()
		{
			return blockcount;
		}

		public int getSize()
		{
			return size;
		}

		/*
		 * 从M1卡中读取数据
		 */
		public static byte[] readBlock(int blockIndex)
		{
			try
			{
				lastBlock = nfcTag.readBlock(blockIndex);

			} catch (IOException e)
			{
				e.printStackTrace();
				lastBlock = null;
			}
			return lastBlock;
		}

		/*
		 * 写入BLOCK
		 */
		public static boolean writeBlock(int blockIndex, byte[] data)
		{
			try
			{
				nfcTag.writeBlock(blockIndex, data);
			} catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/*
		 * A密码验证
		 */
		public static boolean authenticateSectorWithKeyA(int sectorIndex, byte[] keyMifareApplicationDirectory)
		{
			try
			{
				auth = nfcTag.authenticateSectorWithKeyA(sectorIndex, keyMifareApplicationDirectory);
			} catch (IOException e)
			{
				e.printStackTrace();
				auth = false;
			}
			return auth;

		}

		/*
		 * B密码验证
		 */
		public static boolean authenticateSectorWithKeyB(int sectorIndex, byte[] keyMifareApplicationDirectory)
		{
			try
			{
				auth = nfcTag.authenticateSectorWithKeyB(sectorIndex, keyMifareApplicationDirectory);
			} catch (IOException e)
			{
				e.printStackTrace();
				auth = false;
			}
			return auth;
		}
	}

}
