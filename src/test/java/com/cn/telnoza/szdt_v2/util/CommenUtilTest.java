/*
 * Checks CommenUtil.isPhoneNum: 13800000001 passes, while ten or twelve digits, a leading 2, a
 * letter, or an empty string all fail.
 */
package com.cn.telnoza.szdt_v2.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommenUtilTest {

	@Test
	public void phoneNumberIsElevenDigitsStartingWithOne() {
		assertTrue(CommenUtil.isPhoneNum("13800000001"));
		for (String bad : new String[] { "1380000000", "138000000012", "23800000001", "1380000000a", "" }) {
			assertFalse(bad, CommenUtil.isPhoneNum(bad));
		}
	}
}
