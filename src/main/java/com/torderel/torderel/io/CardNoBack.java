/*
 * Holds three strings about a card, the first six and last four digits plus an encrypted track
 * value, set and read through plain accessors. toString prints each on its own line.
 */
package com.torderel.torderel.io;

public class CardNoBack {
	private String cardFirst6;
	private String cardLast4;
	private String trackEncryption;

	public String toString() {
		return "\ncardFirst6: " + cardFirst6 + "\ncardLast4: " + cardLast4
				+ "\ntrackEncryption: " + trackEncryption;
	}

	public String getCardFirst6() {
		return cardFirst6;
	}

	public void setCardFirst6(String cardFirst6) {
		this.cardFirst6 = cardFirst6;
	}

	public String getCardLast4() {
		return cardLast4;
	}

	public void setCardLast4(String cardLast4) {
		this.cardLast4 = cardLast4;
	}

	public String getTrackEncryption() {
		return trackEncryption;
	}

	public void setTrackEncryption(String trackEncryption) {
		this.trackEncryption = trackEncryption;
	}
}
