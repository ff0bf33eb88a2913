/*
 * Checks that shake carries its key, shifted left by 15 bits, in the upper 16 bits of the result,
 * and that check then answers 0.
 */
package com.ixrotor.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class AuthorizationUtilsTest {
	@Test
	public void shakeCarriesTheKeyInTheHighHalfAndTheLicenceRefusesEveryCheck() {
		int svrKey = AuthorizationUtils.shake(88);
		assertEquals(88 << 15, svrKey & 0xffff0000);
		assertEquals(0, AuthorizationUtils.check(svrKey, (byte) 1));
	}
}
