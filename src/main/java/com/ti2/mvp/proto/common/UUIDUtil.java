/*
 * Builds identifiers from random UUIDs with the hyphens removed, giving 32 hex characters; next
 * also prefixes the number as eight lowercase hex digits, so 26 yields "0000001a" followed by 32
 * more.
 */
package com.ti2.mvp.proto.common;

import java.util.UUID;

public class UUIDUtil {

	public static String next(int number) {

		UUID uuid = UUID.randomUUID();

		String pre = String.format("%08x-", number);

		return trim(pre + uuid.toString());
	}

	public static String random() {
		return trim(UUID.randomUUID().toString());
	}

	private static String trim(String uuid) {
		return uuid.replace("-", "");
	}
}
