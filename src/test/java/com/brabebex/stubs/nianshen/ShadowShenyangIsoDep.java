/*
 * Host part of the Shenyang card stand-in: the phone's IsoDep, as the transit-card one
 * (ShadowCardIsoDep), handing the APDUs of a Shenyang card's tag to that card (ShenyangCard).
 * Register with @Config(shadows = ShadowShenyangIsoDep.class).
 */
package com.brabebex.stubs.nianshen;

import android.nfc.tech.IsoDep;

import com.brabebex.stubs.card.ShadowCardIsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(IsoDep.class)
public class ShadowShenyangIsoDep extends ShadowCardIsoDep {
	@RealObject
	private IsoDep isoDep;

	@Implementation
	@Override
	protected byte[] transceive(byte[] data) throws IOException {
		ShenyangCard card = ShenyangCard.card(isoDep.getTag());
		return card != null ? card.transceive(data) : super.transceive(data);
	}
}
