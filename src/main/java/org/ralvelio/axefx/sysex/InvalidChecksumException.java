package org.ralvelio.axefx.sysex;

/**
 * This exception is thrown when the AxeFxSysexMessage is created from an input
 * which is invalid (i.e. has a bad checksum).
 */
@SuppressWarnings("serial")
public class InvalidChecksumException extends InvalidSysexMessageException {
	
	/**
	 * The message includes both checksum values for diagnosis.
	 */
	public InvalidChecksumException(int originalChecksum, int computedChecksum) {
		super("Bad checksum - Original: " + originalChecksum + " computed: " + computedChecksum);
	}

	/**
	 * Use this when the values are not at hand.
	 */
	public InvalidChecksumException() {
		super("Bad checksum"); 
	}
}
