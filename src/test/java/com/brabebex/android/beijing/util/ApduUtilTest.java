package com.brabebex.android.beijing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The packet layouts of the top-up relay: STLV commands from the server, LV answers back. */
public class ApduUtilTest {

	@Test
	public void stlvPacketGivesEachCommandWithItsAnswerFlag() {
		ArrayList<MyApdu> apdus = ApduUtil.convertSTLV("01000700A40000021001" + "020105805c000204");
		assertEquals(2, apdus.size());
		assertEquals("00a40000021001", ApduUtil.bytes2HexStr(apdus.get(0).apdu));
		assertFalse(apdus.get(0).isNeedReturn);
		assertEquals("805c000204", ApduUtil.bytes2HexStr(apdus.get(1).apdu));
		assertTrue(apdus.get(1).isNeedReturn);
	}

	@Test
	public void cutOrMissingPacketGivesOnlyWholeCommands() {
		assertEquals(1, ApduUtil.convertSTLV("01000700a40000021001" + "020105805c00").size());
		assertTrue(ApduUtil.convertSTLV(null).isEmpty());
	}

	@Test
	public void answersGoBackLengthFirstInOrder() {
		assertEquals("029000" + "0600000fa09000",
				ApduUtil.toLvFormat(new ArrayList<String>(Arrays.asList("9000", "00000fa09000"))));
		assertEquals("", ApduUtil.toLvFormat(new ArrayList<String>()));
	}
}
