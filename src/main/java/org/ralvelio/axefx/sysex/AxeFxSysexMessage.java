/*
 * Base for Axe-Fx sysex messages. It parses a file or byte array laid out as 0xF0, two bytes, a
 * device ID, command bytes, sysex-encoded data, an optional two-byte checksum and 0xF7, and it
 * writes the same layout back out. Subclasses supply the command length, the expected total
 * length, checksum use and the command check, which load calls mid-parse, before subclass field
 * initializers have run. Edits go to the raw data bytes and set a change flag; getDataBytes then
 * decodes again and drops the cached checksum and text. getMessage tries the concrete formats in
 * turn.
 */
package org.ralvelio.axefx.sysex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Checksum;

public abstract class AxeFxSysexMessage {

    public static final int DEFAULT_SYSEX_ID = 0x7d;

    public enum Type {

        ULTRA_FIRMWARE,
        STANDARD_FIRMWARE,
        BANK, PRESET, IR, SYSTEM_SETTINGS, PARAMETER, UNKOWN
    }
    /**
     * XORChecksum unless a caller passes another algorithm; it is reset and reused for every
     * computation.
     */
    private Checksum checksumAlg = null;
    /**
     * Cached result, valid while hasComputedChecksum is true and the data is unchanged.
     */
    private int currentChecksum = 0;
    /**
     * Device ID byte, read from index 3 on load and written back at index 3.
     */
    private int sysexID = DEFAULT_SYSEX_ID;
    private byte[] rawSysexCommandBytes = null;
    /**
     * Data still in its sysex encoding, as stored in the message.
     */
    private byte[] rawSysexDataBytes = null;
    /**
     * Decoded form of rawSysexDataBytes, rebuilt on demand by getDataBytes.
     */
    private byte[] rawDataBytes = null;
    private String dataBytesAsString = null;
    /**
     * Set whenever the raw data is replaced or edited, and cleared only when getDataBytes decodes
     * it.
     */
    private boolean dataBytesChanged = false;
    private boolean hasComputedChecksum = false;

    protected AxeFxSysexMessage(File input) throws FileNotFoundException, IOException, InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        this(new XORChecksum(), null);
        // Parsing happens here, inside the superclass constructor, so subclass fields are not yet
        // initialized when isValidCommand runs.
        load(input);
    }

    protected AxeFxSysexMessage(byte[] rawData) throws InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        this(new XORChecksum(), rawData);
    }

    protected AxeFxSysexMessage(Checksum checksumAlg, byte[] rawData) throws InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        this.checksumAlg = checksumAlg;
        // A null array leaves command and data null until a subclass sets them.
        if (rawData != null) {
            load(rawData);
        }
    }

    protected AxeFxSysexMessage() {
        checksumAlg = new XORChecksum();
    }

    protected void setCommandData(byte[] commandBytes) {
        rawSysexCommandBytes = commandBytes;
    }

    protected void setMainData(byte[] dataBytes) {
        rawSysexDataBytes = dataBytes;
        setDataChanged(true);
    }

    protected void load(byte[] rawData) throws InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        if (!isValidLength(rawData.length)) {
            throw new InvalidSysexLengthException();
        }
        int pos = 0;
        // Only the first and last bytes are checked; the two bytes after 0xF0 are skipped
        // unchecked and the device ID is taken from index 3.
        if ((rawData[pos++] & 0xFF) == 0xF0 && (rawData[rawData.length - 1] & 0xFF) == 0xF7) {
            pos += 2;
        } else {
            throw new InvalidSysexMessageException();
        }
        sysexID = rawData[pos++] & 0xFF;
        rawSysexCommandBytes = copyCommandBytes(rawData, pos);
        if (!isValidCommand(rawSysexCommandBytes)) {
            throw new InvalidSysexMessageException();
        }
        pos += rawSysexCommandBytes.length;
        // Data runs to the end less the 0xF7 and the checksum bytes; e.g. an 8204-byte IR message
        // has command bytes 4-8, data 9-8200, checksum 8201-8202 and 0xF7 at 8203.
        rawSysexDataBytes = copyDataBytes(rawData, pos);
        pos += rawSysexDataBytes.length;
        if (usesChecksum()) {
            if (pos == rawData.length - 3) {
                byte[] checksumBytes = new byte[2];
                System.arraycopy(rawData, pos, checksumBytes, 0, checksumBytes.length);
                if (!isValidChecksum(checksumBytes)) {
                    throw new InvalidChecksumException();
                }
            } else {
                throw new InvalidChecksumException();
            }
        }
    }

    private void load(File inputFile) throws FileNotFoundException, IOException, InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        FileInputStream input = new FileInputStream(inputFile);
        try {
            // Unlike the array form, the file form checks the start byte before the length and
            // never checks the closing 0xF7.
            if ((input.read() & 0xFF) != 0xF0) {
                throw new InvalidSysexMessageException();
            }
            if (!isValidLength((int) (inputFile.length()))) {
                throw new InvalidSysexLengthException();
            }
            input.skip(2); // skip 2 0x00
            sysexID = input.read() & 0xFF;
            // len counts the bytes left after the four header bytes.
            int len = (int) inputFile.length() - 4;
            rawSysexCommandBytes = readCommandBytes(input);
            if (!isValidCommand(rawSysexCommandBytes)) {
                throw new InvalidSysexMessageException();
            }
            len -= rawSysexCommandBytes.length;
            rawSysexDataBytes = readDataBytes(input, len);
            len -= rawSysexDataBytes.length;
            if (usesChecksum()) {
                // After command and data, exactly the checksum and the end byte remain, so len is
                // 3 here.
                if (len >= 3) {
                    // 3 remaining length: (checksum) 0xF7 (end sysex)
                    byte[] checksumBytes = new byte[2];
                    input.read(checksumBytes);
                    if (!isValidChecksum(checksumBytes)) {
                        // The exception carries both the received and the computed checksum.
                        throw new InvalidChecksumException(SysExUtil.sysexToByte(checksumBytes), getChecksum());
                    }
                } else {
                    throw new InvalidChecksumException();
                }
            }
        } finally {
            input.close();
        }
    }

    private boolean isValidLength(int len) {
        // -1 disables the size check; any other value must match exactly.
        if (getExpectedMessageLength() != -1) {
            return getExpectedMessageLength() == len;
        } else {
            return true; // we don't know the expected length
        }
    }

    private boolean isValidChecksum(byte[] rawChecksumBytes) {
        // Only the low 8 bits of each side are compared.
        int receivedChecksum = SysExUtil.sysexToByte(rawChecksumBytes) & 0xFF;
        int computedChecksum = computeChecksum(checksumAlg) & 0xFF;
        return receivedChecksum == computedChecksum;
    }

    private int computeChecksum(Checksum alg) {
        // Recomputes only when the data changed or nothing is cached; getDataBytes clears the
        // change flag, so the next call reuses the value.
        if (hasDataChanged() || !hasComputedChecksum) {
            byte[] dataBytes = getDataBytes();
            alg.reset();
            alg.update(dataBytes, 0, dataBytes.length);
            currentChecksum = (int) (alg.getValue());
            hasComputedChecksum = true;
        }
        return currentChecksum;
    }

    public int getChecksum() {
        return computeChecksum(checksumAlg);
    }

    private byte[] readCommandBytes(InputStream in) throws IOException {
        byte[] commandBytes = new byte[getCommandBytesLength()];
        in.read(commandBytes);
        return commandBytes;
    }

    private byte[] readDataBytes(InputStream in, int remainingLen) throws IOException {
        // Example: for an IR file, 8204 - 4 - 5 = 8195 bytes remain, and removing the end byte and
        // 2 checksum bytes leaves 8192 data bytes.
        int dataBytesLen = remainingLen - 1; // subtract last byte 0xf7 (end message)
        if (usesChecksum()) {
            dataBytesLen -= 2; // subtract checksum bytes
        }
        byte[] rawDataBytes = new byte[dataBytesLen];
        in.read(rawDataBytes);
        return rawDataBytes;
    }

    private byte[] copyCommandBytes(byte[] rawData, int offset) {
        byte[] commandBytes = new byte[getCommandBytesLength()];
        System.arraycopy(rawData, offset, commandBytes, 0, commandBytes.length);
        return commandBytes;
    }

    private byte[] copyDataBytes(byte[] rawData, int offset) {
        // Same arithmetic as readDataBytes, measured from the offset in the array.
        int dataBytesLen = rawData.length - offset - 1; // subtract last byte 0xf7 (end message)
        if (usesChecksum()) {
            dataBytesLen -= 2; // subtract checksum bytes
        }
        byte[] rawDataBytes = new byte[dataBytesLen];
        System.arraycopy(rawData, offset, rawDataBytes, 0, rawDataBytes.length);
        return rawDataBytes;
    }

    protected void changeRawSysexDataBytes(byte[] newDataBytes, int offset) {
        // Writes in place, so the new bytes must fit within the existing array from offset;
        // arraycopy throws otherwise. The flag makes the decoded data, checksum and text be
        // rebuilt on next use.
        System.arraycopy(newDataBytes, 0, rawSysexDataBytes, offset, newDataBytes.length);
        dataBytesChanged = true;
    }

    protected void changeRawSysexCommandBytes(byte[] newDataBytes, int offset) {
        // No change flag: command bytes take no part in the decoded data or the checksum.
        System.arraycopy(newDataBytes, 0, rawSysexCommandBytes, offset, newDataBytes.length);
    }

    protected boolean hasDataChanged() {
        return dataBytesChanged;
    }

    protected void setDataChanged(boolean flag) {
        dataBytesChanged = flag;
    }

    protected byte[] getRawSysexDataBytes() {
        // Returns the live array, so writes through it bypass the change flag and the caches.
        return rawSysexDataBytes;
    }

    protected byte[] getRawSysexCommandBytes() {
        return rawSysexCommandBytes;
    }

    /**
     * Return the rawDataBytes
     */
    protected byte[] getDataBytes() {
        // Decoded once and reused. Decoding clears the change flag, so the checksum and text
        // cached from the old bytes are dropped here too.
        if (rawDataBytes == null || hasDataChanged()) {
            rawDataBytes = SysExUtil.sysexToDataBytes(rawSysexDataBytes);
            setDataChanged(false);
            hasComputedChecksum = false;
            dataBytesAsString = null;
        }
        return rawDataBytes;
    }

    protected String getDataBytesAsString(int charLen) {
        if (hasDataChanged() || dataBytesAsString == null) {
            byte[] dataBytes = getDataBytes();
            // Takes the first byte of each charLen-byte group as one character; e.g. with charLen
            // 4, sixteen bytes give four characters from bytes 0, 4, 8 and 12.
            StringBuffer buffer = new StringBuffer(dataBytes.length / charLen);
            for (int i = 0; i < dataBytes.length; i += charLen) {
                char letter = (char) (dataBytes[i] & 0xFF);
                buffer.append(letter);
            }
            dataBytesAsString = buffer.toString();
        }
        return dataBytesAsString;
    }

    public int getCurrentMessageLength() {
        // Example: a default IR message gives 4 + 5 + 8192 + 1 + 2 = 8204, matching its expected
        // length.
        int len = 4 // opening bytes: 0xF0 0x00 0x00 (sysexID)
                + rawSysexCommandBytes.length + rawSysexDataBytes.length + 1; // end byte: 0xF7
        if (usesChecksum()) {
            len += 2;
        }
        return len;
    }

    public byte[] getRawSysexMessageBytes() {
        int len = getCurrentMessageLength();
        byte[] out = new byte[len];
        int pos = 0;
        // start of message
        out[pos++] = (byte) 0xF0;
        out[pos++] = (byte) 0x00;
        out[pos++] = (byte) 0x00;
        // Only the low 8 bits of the device ID are written.
        out[pos++] = (byte) (sysexID & 0xFF);
        System.arraycopy(rawSysexCommandBytes, 0, out, pos, rawSysexCommandBytes.length);
        pos += rawSysexCommandBytes.length;
        System.arraycopy(rawSysexDataBytes, 0, out, pos, rawSysexDataBytes.length);
        pos += rawSysexDataBytes.length;
        if (usesChecksum()) {
            // The checksum is computed from the current data, so edits made since loading are
            // reflected.
            byte[] checkSumBytes = SysExUtil.byteToSysex((byte) (computeChecksum(checksumAlg) & 0xFF));
            System.arraycopy(checkSumBytes, 0, out, pos, checkSumBytes.length);
            pos += checkSumBytes.length;
        }
        out[pos] = (byte) 0xF7; // end of message
        return out;
    }

    /**
     * Check whether this message has a valid command (the command bytes)
     */
    protected abstract boolean isValidCommand(byte[] commandBytes);

    /**
     * Sizes the command read during load, before isValidCommand sees the bytes.
     */
    public abstract int getCommandBytesLength();

    public abstract boolean usesChecksum();

    /**
     * Note: -1 means no added length constraints, any length after header is
     * valid
     */
    public abstract int getExpectedMessageLength();

    public abstract Type getType();

    public void changeDeviceID(int sysexID) {
        // Stored as given and masked to 8 bits only when written.
        this.sysexID = sysexID;
    }

    public int getDeviceID() {
        return sysexID;
    }

    public int getDefaultDeviceID() {
        return DEFAULT_SYSEX_ID;
    }

    /**
     * Tries the new IR, old IR and firmware formats in that order and returns the first that
     * parses, or null. The two IR formats differ only in exact length, and firmware accepts any
     * length, so firmware is tried last. Each attempt opens the file again, and every failure,
     * including I/O errors, is swallowed.
     */
    public static AxeFxSysexMessage getMessage(File in) {
        AxeFxSysexMessage m = null;
        try {
            m = new AxeFxIRSysexMessage(in);
        } catch (Exception e) {
        }
        if (m == null) {
            // try old IR
            try {
                m = new AxeFxIRSysexMessageOld(in);
            } catch (Exception e) {
            }
        }
        if (m == null) {
            // try firmware
            try {
                m = new AxeFxFirmwareSysexMessage(in);
            } catch (Exception e) {
            }
        }
        return m;
    }
}
