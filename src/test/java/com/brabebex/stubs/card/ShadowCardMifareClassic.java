/*
 * Host part of the transit-card stand-ins: the phone's MifareClassic. Sector authentication, block
 * reads and writes and value-block restore/transfer go to the stand-in card behind the tag
 * (NfcCards); type, size and sector layout stay the platform's own, from the tag's NfcA SAK.
 */
package com.brabebex.stubs.card;

import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(MifareClassic.class)
public class ShadowCardMifareClassic extends ShadowBasicTagTechnology {
	@RealObject
	private MifareClassic realMifare;

	private MifareCard card() throws IOException {
		Object card = NfcCards.card(realMifare.getTag());
		if (!(card instanceof MifareCard)) {
			throw new TagLostException("no card");
		}
		return (MifareCard) card;
	}

	@Implementation
	protected boolean authenticateSectorWithKeyA(int sectorIndex, byte[] key) throws IOException {
		return card().authenticate(sectorIndex, key, true);
	}

	@Implementation
	protected boolean authenticateSectorWithKeyB(int sectorIndex, byte[] key) throws IOException {
		return card().authenticate(sectorIndex, key, false);
	}

	@Implementation
	protected byte[] readBlock(int blockIndex) throws IOException {
		return card().readBlock(blockIndex);
	}

	@Implementation
	protected void writeBlock(int blockIndex, byte[] data) throws IOException {
		card().writeBlock(blockIndex, data);
	}

	@Implementation
	protected void restore(int blockIndex) throws IOException {
		card().restore(blockIndex);
	}

	@Implementation
	protected void transfer(int blockIndex) throws IOException {
		card().transfer(blockIndex);
	}
}
