package org.ralvelio.axefx.sysex;

import java.util.zip.Checksum;

/**
 * Checksum used by Axe-Fx; calculates the check sum as the XOR of all bytes
 * for byte arrays.
 */
public class XORChecksum implements Checksum {
	private int checksum = 0;

	public XORChecksum() {
	}

	@Override
	public long getValue() {
		return checksum;
	}

	@Override
	public void reset() {
		checksum = 0;
	}

	@Override
	public void update(int b) {
		// The mask keeps a sign-extended negative byte from setting upper bits, so the value stays
		// within 0..255.
		checksum ^= (b & 0xFF);
	}

	/**
	 * XOR the bytes from offset up to (but not including) index len.
	 */
	@Override
	public void update(byte[] b, int offset, int len) {
		// Here len is an exclusive end index, not a count; nothing happens when offset reaches len
		// or the array end.
		if ((offset >= len) || (offset >= b.length))
			return;

		// The end is capped at b.length, so a len past the array is cut short.
		for (int i = offset; i < Math.min(b.length, len); i++) {
			update(b[i]);
		}
	}
}
