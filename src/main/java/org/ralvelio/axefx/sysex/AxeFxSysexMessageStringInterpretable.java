package org.ralvelio.axefx.sysex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Checksum;

/**
 * Class for sysex messages whose contents represent a string.
 */
public abstract class AxeFxSysexMessageStringInterpretable extends
		AxeFxSysexMessage {

	public AxeFxSysexMessageStringInterpretable(Checksum checksumAlg,
			byte[] rawData) throws InvalidChecksumException,
			InvalidSysexMessageException, InvalidSysexLengthException {
		super(checksumAlg, rawData);
	}

	public AxeFxSysexMessageStringInterpretable(byte[] rawData)
			throws InvalidChecksumException, InvalidSysexMessageException,
			InvalidSysexLengthException {
		super(rawData);
	}

	public AxeFxSysexMessageStringInterpretable(File input)
			throws FileNotFoundException, IOException,
			InvalidChecksumException, InvalidSysexMessageException,
			InvalidSysexLengthException {
		super(input);
	}

	/**
	 * Translate indices from String space into raw sysex message space. Each
	 * character requires <b>getCharLength()</b> bytes for its data - and each
	 * of those bytes requires two bytes in the raw sysex representation.
	 * 
	 * @param indexInString
	 * @return Index in raw sysex space equivalent to the given index in string
	 *         space
	 */
	public int stringIndexToRawSysexIndex(int indexInString) {
		// Each character spans getCharLength() data bytes and each data byte spans two raw bytes.
		// For example, with a char length of 2, string index 3 maps to raw index 3 * 2 * 2 = 12.
		int translatedIndex = indexInString * getCharLength();
		translatedIndex *= 2;
		return translatedIndex;
	}

	/**
	 * Translate indices from raw sysex space into string space. Each
	 * character requires <b>getCharLength()</b> bytes for its data - and each
	 * of those bytes requires two bytes in the raw sysex representation.
	 * 
	 * @param indexInRawSysex
	 * @return Index in string space equivalent to the given index in raw sysex
	 *         space
	 */
	public int rawSysexIndexToStringIndex(int indexInRawSysex) {
		// Integer division truncates, so a raw index inside a character maps to that character's
		// start. For example, with a char length of 2, raw index 13 gives 13 / 2 = 6, then 6 / 2 =
		// 3.
		int translatedIndex = indexInRawSysex / getCharLength();
		translatedIndex /= 2;
		return translatedIndex;
	}

	/**
	 * Find the given string; if found, replace it with a given string.
	 * 
	 * @param stringToFind
	 * @param replacementString
	 * @param fromIndex
	 *            Where to start searching (indexed in raw sysex bytes)
	 * @return -1 if not found, otherwise the raw sysex index just past the
	 *         replaced string
	 */
	public int findAndReplace(String stringToFind, String replacementString,
			int fromIndex) {
		int index = find(stringToFind, fromIndex);

		if (index == -1) {
			System.out.println("Pattern: " + stringToFind + " was NOT found!");
			return index;
		}

		// The logged offset adds 4 leading bytes and the command bytes so it reads as a position
		// in the whole message; the index itself is relative to the data.
		System.out.println("Pattern: " + stringToFind + " found at 0x"
				+ Integer.toHexString(index + 4 + getCommandBytesLength()));

		replaceString(index, replacementString);

		System.out.println("---Replaced " + stringToFind + "--->"
				+ replacementString);
		System.out.println();

		// This advances by the length of the searched string, not the replacement, so a following
		// search starts after the matched text.
		return index + stringIndexToRawSysexIndex(stringToFind.length());
	}

	/**
	 * Find given string, starting from index = 0
	 * 
	 * @param stringToFind
	 * @return -1 if not found, index if found
	 */
	public int find(String stringToFind) {
		return find(stringToFind, 0);
	}

	/**
	 * Find given string, starting from index given
	 * 
	 * @param stringToFind
	 * @param fromIndexInRawSysex
	 *            Where to start searching (indexed in raw sysex bytes)
	 * @return -1 if not found, index (in raw sysex bytes) where pattern found
	 */
	public int find(String stringToFind, int fromIndexInRawSysex) {
		// The search runs over the decoded string, so the raw start index must be converted first.
		int fromIndexInString = rawSysexIndexToStringIndex(fromIndexInRawSysex);

		String dataBytesAsString = getDataBytesAsString(getCharLength());

		// The index returned here counts characters, not raw bytes.
		int index = dataBytesAsString.indexOf(stringToFind, fromIndexInString);
		if (index == -1) {
			return index;
		}

		// stringToFind found at index in String space; translate to index in
		// sysexbyte space;
		index = stringIndexToRawSysexIndex(index);

		return index;
	}

	/**
	 * Whether or not string found
	 * 
	 * @param stringToFind
	 */
	public boolean contains(String stringToFind) {
		// This always searches from the start of the data.
		return find(stringToFind) != -1;
	}

	/**
	 * Get the number of data bytes each character occupies in the sysex
	 * message.
	 */
	public abstract int getCharLength();

	/**
	 * Replace a string at concrete sysex index
	 * 
	 * @param indexInRawSysex
	 * @param replacementString
	 */
	private void replaceString(int indexInRawSysex, String replacementString) {
		// This yields getCharLength() * 2 raw bytes per character, so the replacement is written
		// in place starting at the found raw index.
		byte[] replacementStringBytes = SysExUtil.stringToSysex(
				replacementString, getCharLength());

		changeRawSysexDataBytes(replacementStringBytes, indexInRawSysex);
	}

}
