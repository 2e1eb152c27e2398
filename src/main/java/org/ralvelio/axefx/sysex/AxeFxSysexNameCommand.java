package org.ralvelio.axefx.sysex;

/**
 * 
 * Class to set the name in the bank sysex message.
 * 
 */
public class AxeFxSysexNameCommand extends AxeFxSysexMessage {

	private static final byte[] NAME_COMMAND = new byte[] { 0x00, 0x09 };
	/**
	 * The name field has a fixed width of 20 characters.
	 */
	private static final int NUM_CHARS = 20;

	private byte[] dataBytes = null;

	public AxeFxSysexNameCommand()  {
		super();
		
		// The data starts as 20 zero bytes until setName writes over it.
		dataBytes = new byte[NUM_CHARS];

		setCommandData(NAME_COMMAND);
		setMainData(dataBytes);
	}

	@Override
	public int getCommandBytesLength() {
		return NAME_COMMAND.length;
	}

	/**
	 * 4 + 2 + 20 + 1 = 27 bytes.
	 */
	@Override
	public int getExpectedMessageLength() {
		// 4 bytes before the data start; then NAME_COMMAND is two bytes, followed by 20 data bytes
		// and a checksum; so total is:
		return 4 + NAME_COMMAND.length + NUM_CHARS + 1;
	}

	@Override
	public Type getType() {
		return Type.PARAMETER;
	}

	@Override
	protected boolean isValidCommand(byte[] commandBytes) {
		if (commandBytes.length != NAME_COMMAND.length) {
			return false;
		}
		
		if (commandBytes[0] == NAME_COMMAND[0] &&
			commandBytes[1] == NAME_COMMAND[1]) {
			return true;
		}
		return false;
	}

	@Override
	public boolean usesChecksum() {
		return false;
	}

	/**
	 * Set the name to be displayed for this preset
	 * 
	 * @param name
	 *            name to be displayed
	 */
	public void setName(String name) {
		
		// Padding or truncating makes the name exactly NUM_CHARS characters, so no characters from
		// an earlier, longer name remain.
		if (name.length() < NUM_CHARS) {
			// Pad with spaces if it's too short
			StringBuffer buffer = new StringBuffer(name);

			for (int i = 0; i < (NUM_CHARS - name.length()); i++) {
				buffer.append(" ");
			}
			name = buffer.toString();
		}
		else if (name.length() > NUM_CHARS) {
			// Truncate the string if it's too long
			name = name.substring(0, NUM_CHARS);
		}
		
		// This uses the platform default charset, so the length is one byte per character only for
		// single-byte characters.
		byte[] characters = name.getBytes();

		changeRawSysexDataBytes(characters, 0);
	}

	@Override
	protected void changeRawSysexCommandBytes(byte[] newDataBytes,
			int offset) {
		// The command of this message is fixed; changes are ignored
	}
	
	
}
