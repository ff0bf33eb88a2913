/*
 * Holds one random UUID string, created with the object and returned unchanged by toString.
 */
package com.ixbeto.mis2.util;

import java.util.UUID;

/**
 * 随机生成的GUID
 */
public class RandomGUID {
	private final String guid = UUID.randomUUID().toString();

	public String toString() {
		return guid;
	}
}
