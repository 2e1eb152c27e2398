/*
 * Represents a firmware sysex file read from disk. The base class parses the file and calls
 * isValidCommand, which picks the ultra or standard firmware type from the first two of the ten
 * command bytes. The constructor then caches the data decoded as text at four bytes per character.
 * findAndReplace forces the replacement to the length of the searched text before handing it to
 * the superclass. getDataBytesAsString keeps returning the text cached at load time.
 */
package org.ralvelio.axefx.sysex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AxeFxFirmwareSysexMessage extends AxeFxSysexMessageStringInterpretable {

    private static final int COMMAND_LENGTH = 10;
    private static final byte[] ULTRA_ID = {0x01, 0x7f};
    private static final byte[] STANDARD_ID = {0x00, 0x7f};
    // No initializer: isValidCommand sets it while the superclass constructor loads the file.
    private Type type;
    private static final int DEFAULT_CHARLEN = 4;
    private String originalString = null;

    public AxeFxFirmwareSysexMessage(File in) throws FileNotFoundException, IOException, InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        super(in);
        // Runs after super(in) and after the field initializers, so the text decoded from the
        // loaded data is what getDataBytesAsString returns from then on.
        originalString = super.getDataBytesAsString(getCharLength());
    }

    @Override
    public int getCommandBytesLength() {
        return COMMAND_LENGTH;
    }

    public int getExpectedMessageLength() {
        // -1 tells the base class length check to accept a file of any size.
        return -1;
    }

    @Override
    public Type getType() {
        return type;
    }

    protected boolean isValidCommand(byte[] commandBytes) {
        if (commandBytes[0] == ULTRA_ID[0] && commandBytes[1] == ULTRA_ID[1]) {
            type = Type.ULTRA_FIRMWARE;
        } else if (commandBytes[0] == STANDARD_ID[0] && commandBytes[1] == STANDARD_ID[1]) {
            type = Type.STANDARD_FIRMWARE;
        }
        // type stays null when neither ID matches, which rejects the command and makes loading
        // fail.
        if (type != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean usesChecksum() {
        return true;
    }

    @Override
    public int getCharLength() {
        return DEFAULT_CHARLEN;
    }

    @Override
    public int findAndReplace(String stringToFind, String replacementString, int fromIndex) {
        if (stringToFind.length() < DEFAULT_CHARLEN) {
            System.out.println("Source string is too small!");
            return 0;
        }
        // Example: finding "ABCDE" with "XY" pads the replacement to "XY   ", and with "XYZWVU"
        // trims it to "XYZWV", so the edited text keeps its length.
        if (stringToFind.length() < replacementString.length()) {
            replacementString = replacementString.substring(0, stringToFind.length());
        } else if (stringToFind.length() > replacementString.length()) {
            StringBuffer buffer = new StringBuffer(replacementString);
            for (int i = 0; i < stringToFind.length() - replacementString.length(); i++) {
                buffer.append(" ");
            }
            replacementString = buffer.toString();
        } else if (stringToFind.equals(replacementString)) {
            System.out.println("Source string and replacement string are the same!");
            return 0;
        }
        return super.findAndReplace(stringToFind, replacementString, fromIndex);
    }

    protected String getDataBytesAsString(int charLen) {
        // Null only before the constructor's assignment; after that this returns the load-time
        // text whatever charLen is and whatever edits follow.
        if (originalString == null) {
            originalString = super.getDataBytesAsString(charLen);
        }
        return originalString;
    }
}
