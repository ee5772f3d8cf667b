/*
 * Renders bytes as a hex dump with 20 two-digit values per line, each line prefixed by its 1-based
 * byte range. The ByteBuffer overload dumps the remaining bytes and leaves the buffer's position
 * where it was.
 */
package com.ti2.mvp.proto.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class HexUtil {
	public static String toString(byte[] bytes) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			if ((i % 20) == 0) {
				int end = i + 20;
				if (i + 20 > bytes.length) {
					end = bytes.length;
				}
				if (i != 0) {
					sb.append("\n");
				}
				if (i < 10) {
					sb.append("000" + (i + 1) + "~");
				}
				else if (i < 100) {
					sb.append("00" + (i + 1) + "~");
				}
				else if (i < 1000) {
					sb.append("0" + (i + 1) + "~");
				}
				else {
					sb.append((i + 1) + "~");
				}
				if (end < 10) {
					sb.append("000" + end + ": ");
				}
				else if (end < 100) {
					sb.append("00" + end + ": ");
				}
				else if (end < 1000) {
					sb.append("0" + end + ": ");
				}
				else {
					sb.append(end + ": ");
				}
			}
			else {
				sb.append(" ");
			}
			
			// Masking maps the signed byte to 0..255, so -1 prints as ff. Values up to 0x0F get a
			// leading zero so every byte takes two characters.
			int num = bytes[i] & 0x000000FF;
			if (num <= 0x0000000F) {
				sb.append("0" + Integer.toHexString(num & 0xFF));
			}
			else {
				sb.append(Integer.toHexString(num & 0xFF));
			}
		}

		return sb.toString();
	}
	
	public static String toString(ByteBuffer buffer) {
		int pos = buffer.position();
		byte[] bytes = new byte[buffer.remaining()];
		// get advances the position past every remaining byte, and the following line restores the
		// saved position.
		buffer.get(bytes);
		((Buffer) buffer).position(pos);
		return HexUtil.toString(bytes);
	}
}
