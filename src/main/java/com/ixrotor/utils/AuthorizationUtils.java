/*
 * Packs keys by bit shifting: shake moves key left 15 into the high half, dropping its lowest bit,
 * and fills the low half randomly.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.DBAccess;

import java.security.SecureRandom;
import java.util.Random;

public class AuthorizationUtils {
public static int shake(int key) {
    key <<= 15;
    key &= 0xffff0000;
    Random rnd = new SecureRandom();
    int svrKey = rnd.nextInt();
    svrKey = key | (svrKey & 0x0000ffff);
    return svrKey;
  }
public static void main(String[] args) {
	shake(88);
	int rlt=0;
}
/**
 * Gives 0 unless DBAccess.checkFunction accepts funcID; a negative funcID sign-extends, setting
 * bits 12 to 31.
 */
public static int check(int key, byte funcID) {
  int result = 0;
  if (DBAccess.checkFunction(funcID)) {
 result = (key & 0xffff0000) << 4;
    result |= ((key & 0x0000ffff) >> 4);
    result |= ((int) funcID << 12);
    }
  return result;
  }
}
