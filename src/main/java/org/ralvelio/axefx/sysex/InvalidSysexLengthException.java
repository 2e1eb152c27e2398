package org.ralvelio.axefx.sysex;

/**
 * This exception is thrown when the AxeFxSysexMessage is created from an input
 * which is invalid (i.e. has a bad length).
 */
@SuppressWarnings("serial")
public class InvalidSysexLengthException extends InvalidSysexMessageException {
	/**
	 * As a subclass of InvalidSysexMessageException, this is also caught by handlers for that
	 * type.
	 */
	public InvalidSysexLengthException() {
		super("Invalid sysex length");
	}
}
