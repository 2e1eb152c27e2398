package org.ralvelio.axefx.sysex;

/**
 * This exception is thrown when a given Sysex message is incorrect.
 */
@SuppressWarnings("serial")
public class InvalidSysexMessageException extends Exception {
	/**
	 * Default message, used when no detail is given.
	 */
	public InvalidSysexMessageException() {
		super("Invalid Sysex Message");
	}

	/**
	 * Subclasses pass their specific message through here.
	 */
	public InvalidSysexMessageException(String message) {
		super(message);
	}
}
