/*
 * Checks NumberConfusedUtil: an 11-digit number changes when encrypted and decrypts back to
 * itself, while the 4-digit value comes back unchanged from both calls.
 */
package com.belrebex.jni.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class) // the sandbox that loads the native library for the app
public class NumberConfusedUtilTest {

	@Test
	public void numbersRoundTripAndShortValuesStayAsTheyAre() {
		String encoded = NumberConfusedUtil.encryptIfValid("13800138001");
		assertNotEquals("13800138001", encoded);
		assertEquals("13800138001", NumberConfusedUtil.decryptIfValid(encoded));
		// The short value passes through unchanged in both directions.
		assertEquals("6622", NumberConfusedUtil.encryptIfValid("6622"));
		assertEquals("6622", NumberConfusedUtil.decryptIfValid("6622"));
	}
}
