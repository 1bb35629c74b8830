/*
 * Stands in for a Mifare Classic 1K transit card (a device): 16 sectors of 4 blocks of 16 bytes,
 * the last block of each sector its trailer (key A, access bits, key B). A block is read or
 * written after its sector was authenticated with its key A or key B; value blocks are restored
 * into the transfer buffer and transferred to another block. Layout of the Bengbu card:
 * block 0 the UID and maker data; sector 0 keyed with the application-directory key; sector 1
 * keyed with UID + the complement of the UID's first two bytes: block 4 the card number
 * (8 bytes, "2330..."), its open flag at byte 12 ("01" not opened, "02" opened); sector 2 the
 * purse: block 9 the balance (fen, 2 bytes low first at bytes 8-9), its key held by the card
 * system. A card taken away answers nothing: the phone sees a lost tag.
 */
package com.brabebex.stubs.card;

import android.nfc.TagLostException;

import java.io.IOException;
import java.util.Arrays;

public class MifareCard {
	private static final byte[] MAD_KEY = CardKeys.hex("A0A1A2A3A4A5");
	private static final byte[] ACCESS = CardKeys.hex("FF078069");

	private final byte[] uid;
	private final byte[][] blocks = new byte[64][];
	private int authSector = -1;
	private byte[] transferBuffer;
	private boolean present = true;

	/**
	 * A Bengbu card: UID (8 hex), card number (16 hex), open flag ("01"/"02"), balance (fen) and
	 * the purse sector's key A (12 hex).
	 */
	public static MifareCard bengbu(String uid, String cardNo, String openFlag, int balance, String purseKey) {
		MifareCard c = new MifareCard(uid);
		byte[] b0 = new byte[16];
		System.arraycopy(c.uid, 0, b0, 0, 4);
		b0[4] = (byte) (c.uid[0] ^ c.uid[1] ^ c.uid[2] ^ c.uid[3]);
		b0[5] = 0x08;
		b0[6] = 0x04;
		c.blocks[0] = b0;
		c.blocks[1] = CardKeys.hex("1A0E0101000000000000000000000000");
		c.blocks[2] = CardKeys.hex("23300000000000000000000000000000");
		String uidHex = CardKeys.hex(c.uid);
		byte[] sector1Key = CardKeys.hex(uidHex + complement(uidHex.substring(0, 4)));
		c.blocks[4] = CardKeys.hex(cardNo + "00000000" + openFlag + "000000");
		c.blocks[5] = CardKeys.hex("20260101202612310000000000000000");
		c.blocks[6] = new byte[16];
		c.blocks[8] = new byte[16];
		c.blocks[9] = CardKeys.hex("0000000000000000" + String.format("%02X%02X", balance & 0xFF, (balance >> 8) & 0xFF) + "000000000000");
		c.blocks[10] = c.blocks[9].clone();
		c.trailer(0, MAD_KEY, MAD_KEY);
		c.trailer(1, sector1Key, sector1Key);
		c.trailer(2, CardKeys.hex(purseKey), CardKeys.hex(purseKey));
		for (int s = 3; s < 16; s++) {
			c.trailer(s, CardKeys.hex("FFFFFFFFFFFF"), CardKeys.hex("FFFFFFFFFFFF"));
		}
		CardSystem.Account a = CardSystem.issue(cardNo, "2330");
		a.purseKey = purseKey;
		a.ticketType = "01";
		a.yearCheck = "2712";
		a.ridesLeft = 87;
		a.startDate = "20260101";
		a.endDate = "20261231";
		a.monthlyFee = 4000;
		a.monthlyRides = 110;
		return c;
	}

	private MifareCard(String uid) {
		this.uid = CardKeys.hex(uid);
		for (int i = 0; i < 64; i++) {
			blocks[i] = new byte[16];
		}
	}

	private void trailer(int sector, byte[] keyA, byte[] keyB) {
		blocks[sector * 4 + 3] = CardKeys.concat(keyA, ACCESS, keyB);
	}

	private static String complement(String hex) {
		StringBuilder sb = new StringBuilder();
		for (char ch : hex.toCharArray()) {
			sb.append(Integer.toHexString(0xF - Character.digit(ch, 16)).toUpperCase());
		}
		return sb.toString();
	}

	public byte[] uid() {
		return uid.clone();
	}

	/** The purse balance (fen) in block 9. */
	public synchronized int balance() {
		return (blocks[9][8] & 0xFF) | ((blocks[9][9] & 0xFF) << 8);
	}

	/** A block as the card holds it (for the card system's records in tests). */
	public synchronized byte[] block(int index) {
		return blocks[index].clone();
	}

	public synchronized void setPresent(boolean present) {
		this.present = present;
	}

	public synchronized boolean authenticate(int sector, byte[] key, boolean keyA) throws IOException {
		check();
		byte[] t = blocks[sector * 4 + 3];
		byte[] k = keyA ? Arrays.copyOfRange(t, 0, 6) : Arrays.copyOfRange(t, 10, 16);
		authSector = Arrays.equals(k, key) ? sector : -1;
		return authSector == sector;
	}

	public synchronized byte[] readBlock(int index) throws IOException {
		allowed(index);
		byte[] b = blocks[index].clone();
		if (index % 4 == 3) {
			Arrays.fill(b, 0, 6, (byte) 0);
		}
		return b;
	}

	public synchronized void writeBlock(int index, byte[] data) throws IOException {
		allowed(index);
		if (index == 0 || data.length != 16) {
			throw new IOException("write refused");
		}
		blocks[index] = data.clone();
	}

	public synchronized void restore(int index) throws IOException {
		allowed(index);
		transferBuffer = blocks[index].clone();
	}

	public synchronized void transfer(int index) throws IOException {
		allowed(index);
		if (transferBuffer == null) {
			throw new IOException("nothing to transfer");
		}
		blocks[index] = transferBuffer;
		transferBuffer = null;
	}

	private void allowed(int index) throws IOException {
		check();
		if (index < 0 || index >= 64 || index / 4 != authSector) {
			throw new IOException("not authenticated");
		}
	}

	private void check() throws IOException {
		if (!present) {
			throw new TagLostException("Tag was lost.");
		}
	}
}
