/*
 * Plain JUnit tests of StringUtility's password rule codes, password strength levels and channel
 * mask conversion, and of NameChecker's reserved characters, with no Android runtime.
 */
package com.mm.android.phone.devicemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mm.android.base.utils.NameChecker;
import com.mm.android.mobilecommon.utils.StringUtility;

import org.junit.Test;

public class StringUtilityTest {

	@Test
	public void checkDevPwdGivesEachRulesCode() {
		// Two different passwords return 60001, too short (3) and too long (33) both return 60003,
		// letters alone return 60002, and letters with a digit return 0.
		assertEquals(60001, StringUtility.checkDevPwd("Better456", "Better457"));
		assertEquals(60003, StringUtility.checkDevPwd("Ab1", "Ab1"));
		assertEquals(60003, StringUtility.checkDevPwd("Ab1Ab1Ab1Ab1Ab1Ab1Ab1Ab1Ab1Ab1Ab1", "Ab1Ab1Ab1Ab1Ab1Ab1Ab1Ab1Ab1Ab1Ab1"));
		assertEquals(60002, StringUtility.checkDevPwd("abcdefgh", "abcdefgh"));
		assertEquals(0, StringUtility.checkDevPwd("abcdefg1", "abcdefg1"));
	}

	@Test
	public void strengthLevels() {
		// Empty gives 0, letters with a digit give 2, and adding a symbol gives 3, yet a
		// four-character password with every kind stays at 1.
		assertEquals(0, StringUtility.getPwdStrength(""));
		assertEquals(1, StringUtility.getPwdStrength("Ab1!"));
		assertEquals(1, StringUtility.getPwdStrength("abcdefgh"));
		assertEquals(2, StringUtility.getPwdStrength("abcdefg1"));
		assertEquals(3, StringUtility.getPwdStrength("abcdef1!"));
	}

	@Test
	public void namesWithReservedCharactersAreInvalid() {
		assertEquals(true, NameChecker.isValidName("Front door 2"));
		assertEquals(false, NameChecker.isValidName("a:b"));
		assertEquals(false, NameChecker.isValidName("\"x\""));
	}

	@Test
	public void masksAndChannelListsRoundTrip() {
		// 0x80000005 has bits 0, 2 and 31 set, and the top bit becomes channel 31 even though it
		// makes the int negative.
		assertArrayEquals(new int[] { 0, 2, 31 }, StringUtility.getUseFulChns(0x80000005));
		assertArrayEquals(new int[0], StringUtility.getUseFulChns(0));
		// The new mask replaces the old one: channels left out are cleared.
		assertEquals(0b110, StringUtility.intArrayToMask(new int[] { 1, 2 }, 0b1001));
		assertArrayEquals(new int[] { 1, 2 }, StringUtility.getUseFulChns(StringUtility.intArrayToMask(new int[] { 1, 2 }, 0)));
	}
}
