package com.brabebex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CardNumUtilTest {

	@Test
	public void checkDigitsComeFromTheFourTables() {
		// "1": 1 + 6 + 31 = 38 -> 2; 1 + 8 + 31 = 40 -> 4; 1 + 7 + 31 = 39 -> 3; 1 + 9 + 31 = 41 -> 5
		assertEquals("2435", CardNumUtil.cardNum("1"));
		// the order of the digits does not change the sums
		assertEquals(CardNumUtil.cardNum("3107"), CardNumUtil.cardNum("7013"));
	}
}
