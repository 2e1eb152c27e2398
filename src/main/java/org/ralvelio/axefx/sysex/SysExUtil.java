package org.ralvelio.axefx.sysex;

/**
 * 
 * Utility methods for dealing with sysex bytes.
 * 
 */
public class SysExUtil {
	/**
	 * Convert bytes in sysex format into data bytes
	 * 
	 * @param rawSysexData
	 */
	public static byte[] sysexToDataBytes(byte[] rawSysexData) {
		// Two raw bytes make one data byte, low nibble first; an odd trailing raw byte is dropped.
		// For example, {0x0A, 0x03} becomes 0x3A.
		byte[] dataBytes = new byte[rawSysexData.length / 2];

		for (int i = 0; i < dataBytes.length; i++) {
			dataBytes[i] = (byte) ((((rawSysexData[i * 2 + 1] & 0X0F) << 4) | (rawSysexData[i * 2] & 0X0F)));
		}

		return dataBytes;
	}

	/**
	 * 
	 * Convert a string to the Axe-Fx Sysex representation of that string.
	 * 
	 * Axe-Fx sysex messages usually contain 4 bit chunks; this assumes these
	 * are the chunks being used.
	 * 
	 * @param string
	 * @param sysexBytesPerChar
	 *            How many data bytes make up a single character (including
	 *            null unused bytes); each takes two raw sysex bytes.
	 * @return the raw sysex bytes, or null if the string has multi-byte
	 *         characters
	 */
	public static byte[] stringToSysex(String string, int sysexBytesPerChar) {
		// Each character gets sysexBytesPerChar * 2 raw bytes; only the first two are set and the
		// rest stay zero. For example, "AB" with 2 bytes per char gives 8 raw bytes.
		byte[] rawSysexBytes = new byte[string.length() * sysexBytesPerChar * 2];

		byte[] charBytes = string.getBytes();
		// A length mismatch means some character encoded to more than one byte, and the method
		// returns null.
		if (charBytes.length != string.length())
			return null;

		for (int i = 0; i < charBytes.length; i++) {
			rawSysexBytes[sysexBytesPerChar * 2 * i] = (byte) (charBytes[i] & 0X0F);
			// Shifting a byte sign-extends it; the 0x0F mask keeps only the high nibble. For
			// example, 0x41 gives {0x01, 0x04}.
			rawSysexBytes[sysexBytesPerChar * 2 * i + 1] = (byte) (charBytes[i] >> 4 & 0X0F);
		}

		return rawSysexBytes;
	}

	/**
	 * 
	 * Convert a byte array to the Axe-Fx Sysex representation of that array
	 * 
	 * 
	 * @param dataBytes
	 */
	public static byte[] dataBytesToSysex(byte[] dataBytes) {
		byte[] rawSysexBytes = new byte[dataBytes.length * 2];

		for (int i = 0; i < dataBytes.length; i++) {
			// The mask removes sign extension so negative bytes still give values 0..15.
			rawSysexBytes[2 * i + 1] = (byte) ((dataBytes[i] >> 4) & 0X0F);
			rawSysexBytes[2 * i] = (byte) (dataBytes[i] & 0X0F);
		}
		return rawSysexBytes;
	}

	/**
	 * Create byte array containing Sysex version of byte
	 * 
	 * @param aByte
	 * @return Sysex byte array, high order byte is at highest index
	 */
	public static byte[] byteToSysex(byte aByte) {
		byte[] rawSysexBytes = new byte[2];

		rawSysexBytes[1] = (byte) ((aByte >> 4) & 0X0F);
		rawSysexBytes[0] = (byte) (aByte & 0X0F);
		return rawSysexBytes;
	}

	/**
	 * Convert sysex bytes into a byte
	 * 
	 * @param sysexBytes
	 *            Two sysex bytes, high order at index 1, low order at index 0
	 */
	public static byte sysexToByte(byte[] sysexBytes) {
		// This is the inverse of byteToSysex; the upper four bits of each input byte are ignored.
		return (byte) (((sysexBytes[1] & 0X0F) << 4) | (sysexBytes[0] & 0X0F));
	}
}
