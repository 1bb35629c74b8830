/*
 * Part of the transit-card stand-ins: hands a stand-in card (CpuCard, MifareCard) to the app as
 * the phone's NFC service would, a real android.nfc.Tag (built by the platform's hidden
 * Tag.createMockTag) in the NFC intent the app's foreground dispatch receives. The tag's
 * technology objects (IsoDep, MifareClassic) reach the card through the host's shadows, which look
 * the card up here by the tag's id.
 */
package com.brabebex.stubs.card;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NfcCards {
	/** TagTechnology codes of the platform. */
	private static final int NFC_A = 1, ISO_DEP = 3, MIFARE_CLASSIC = 8;
	private static final Map<String, Object> cards = new ConcurrentHashMap<String, Object>();
	private static long cookie = 1;

	/** The tag of a CPU card: NfcA and IsoDep, with the card's historical bytes. */
	public static Tag tag(CpuCard card) {
		Bundle a = new Bundle();
		a.putShort("sak", (short) 0x20);
		a.putByteArray("atqa", new byte[] { 0x04, 0x00 });
		Bundle iso = new Bundle();
		iso.putByteArray("histbytes", card.historicalBytes());
		cards.put(CardKeys.hex(card.uid()), card);
		return mockTag(card.uid(), new int[] { NFC_A, ISO_DEP }, new Bundle[] { a, iso });
	}

	/** The tag of a Mifare Classic 1K card: NfcA (SAK 08) and MifareClassic. */
	public static Tag tag(MifareCard card) {
		Bundle a = new Bundle();
		a.putShort("sak", (short) 0x08);
		a.putByteArray("atqa", new byte[] { 0x04, 0x00 });
		cards.put(CardKeys.hex(card.uid()), card);
		return mockTag(card.uid(), new int[] { NFC_A, MIFARE_CLASSIC }, new Bundle[] { a, new Bundle() });
	}

	/** The intent the foreground dispatch delivers for a tag. */
	public static Intent intent(Tag tag) {
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		intent.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
		return intent;
	}

	/** The stand-in card behind a tag, or null. */
	public static Object card(Tag tag) {
		return tag == null ? null : cards.get(CardKeys.hex(tag.getId()));
	}

	private static synchronized Tag mockTag(byte[] id, int[] techs, Bundle[] extras) {
		try {
			Method m = Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class);
			return (Tag) m.invoke(null, id, techs, extras, cookie++);
		} catch (Exception e) {
			throw new IllegalStateException("no mock tag", e);
		}
	}
}
