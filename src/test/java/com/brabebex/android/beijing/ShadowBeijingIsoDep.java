package com.brabebex.android.beijing;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.brabebex.stubs.beijing.BeijingCard;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/**
 * The phone's NFC radio for the stand-in Beijing card (host side, not a test): an IsoDep of a tag
 * made by {@link #tag} sends each APDU to the card and is lost when the card is taken away.
 */
@Implements(IsoDep.class)
public class ShadowBeijingIsoDep extends ShadowIsoDep {
	private static final Map<String, BeijingCard> cards = new HashMap<String, BeijingCard>();
	private BeijingCard card;
	private boolean connected;

	/** The tag the phone sees when the card is held to it (NFC-A, ISO-DEP). */
	public static Tag tag(BeijingCard card) throws Exception {
		cards.put(card.cardNo(), card);
		return (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, android.os.Bundle[].class, long.class)
				.invoke(null, card.id(), new int[] { 1, 3 }, new android.os.Bundle[] { new android.os.Bundle(),
						new android.os.Bundle() }, (long) card.cardNo().hashCode());
	}

	@Implementation
	protected void __constructor__(Tag tag) {
		for (BeijingCard c : cards.values()) {
			if (java.util.Arrays.equals(c.id(), tag.getId())) {
				card = c;
			}
		}
	}

	@Implementation
	protected void connect() throws IOException {
		if (card == null || !card.isPresent()) {
			throw new android.nfc.TagLostException("Tag was lost.");
		}
		connected = true;
	}

	@Implementation
	protected boolean isConnected() {
		if (!card.isPresent()) {
			connected = false;
		}
		return connected;
	}

	@Implementation
	protected void close() {
		connected = false;
	}

	@Implementation
	protected byte[] transceive(byte[] data) throws IOException {
		if (!isConnected()) {
			throw new android.nfc.TagLostException("Tag was lost.");
		}
		return card.transceive(data);
	}
}
