/*
 * Checks that the string from DateUtils.getCurrentDate parses back to the current second, that
 * 07:08:09 and 07:09:10 differ by 61000 ms, and that unparsable or null input gives 0.
 */
package com.cn.telnoza.szdt_v2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void currentDateParsesBackToNowAndBadStringsGiveZero() {
		// Rounded down to the whole second, because the date string carries no milliseconds.
		long before = System.currentTimeMillis() / 1000 * 1000;
		long parsed = DateUtils.getStringToDate(DateUtils.getCurrentDate());
		assertTrue(parsed >= before && parsed <= System.currentTimeMillis());
		assertEquals(61000, DateUtils.getStringToDate("2024-03-05 07:09:10") - DateUtils.getStringToDate("2024-03-05 07:08:09"));
		assertEquals(0, DateUtils.getStringToDate("not a date"));
		assertEquals(0, DateUtils.getStringToDate(null));
	}
}
