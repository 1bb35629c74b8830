/*
 * Host part of the transit-card stand-ins: the phone's IsoDep. Builds the real IsoDep of a tag
 * (its historical bytes) and hands each APDU to the stand-in card behind the tag (NfcCards).
 * Register with @Config(shadows = {ShadowCardIsoDep.class, ShadowCardMifareClassic.class}).
 */
package com.brabebex.stubs.card;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {
	@RealObject
	private IsoDep realIsoDep;

	@Implementation
	@Override
	protected void __constructor__(Tag tag) {
		Shadow.invokeConstructor(IsoDep.class, realIsoDep, ClassParameter.from(Tag.class, tag));
	}

	@Implementation
	@Override
	protected byte[] transceive(byte[] data) throws IOException {
		if (!realIsoDep.isConnected()) {
			throw new IllegalStateException("Call connect() first!");
		}
		Object card = NfcCards.card(realIsoDep.getTag());
		if (card instanceof CpuCard) {
			return ((CpuCard) card).transceive(data);
		}
		return super.transceive(data);
	}
}
