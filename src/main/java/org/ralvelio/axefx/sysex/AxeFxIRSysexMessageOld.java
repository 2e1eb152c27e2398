/*
 * Holds an impulse-response sysex message in the older format, with a 4096-byte raw data block;
 * AxeFxIRSysexMessage can be built from one of these. Its command bytes and command check match
 * the newer format's, so only the exact total length tells the two apart when parsing. Samples are
 * read as little-endian 32-bit fixed point from the decoded data. They are written by packing
 * ints, encoding them with SysExUtil and overwriting the raw data from offset 0.
 */
package org.ralvelio.axefx.sysex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.ralvelio.math.MathUtil;

public class AxeFxIRSysexMessageOld extends AxeFxSysexMessage {

    private static final byte[] IR_COMMAND = {0x00, 0x0a, 0x00, 0x00, 0x00};
    private static final int IR_LENGTH_SYSEX = 4096; // this is 512 IR samples of 32 bits
    private byte[] rawDataBytes = null;

    public AxeFxIRSysexMessageOld() {
        // All-zero data; the command is copied so setLocation never alters the shared
        // IR_COMMAND.
        rawDataBytes = new byte[IR_LENGTH_SYSEX];
        byte[] commandBytes = new byte[IR_COMMAND.length];
        System.arraycopy(IR_COMMAND, 0, commandBytes, 0, IR_COMMAND.length);
        setCommandData(commandBytes);
        setMainData(rawDataBytes);
    }

    public AxeFxIRSysexMessageOld(File file) throws FileNotFoundException, IOException, InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        super(file);
    }

    public AxeFxIRSysexMessageOld(byte[] rawData) throws InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        super(rawData);
    }

    @Override
    public int getCommandBytesLength() {
        return IR_COMMAND.length;
    }

    @Override
    public int getExpectedMessageLength() {
        // 4 + 5 + 4096 + 2 + 1 = 4108 bytes; only messages of exactly this size load.
        return 4 + IR_COMMAND.length + IR_LENGTH_SYSEX + 2 + 1;
    }

    @Override
    public Type getType() {
        return Type.IR;
    }

    @Override
    protected boolean isValidCommand(byte[] commandBytes) {
        if (commandBytes.length != IR_COMMAND.length) {
            return false;
        }
        // Only the first two bytes are compared, so any location byte passes.
        if (commandBytes[0] == IR_COMMAND[0] && commandBytes[1] == IR_COMMAND[1]) {
            // TODO: check others?
            return true;
        }
        return false;
    }

    @Override
    public boolean usesChecksum() {
        return true;
    }

    public void setLocation(int location) {
        System.out.println("Setlocation: " + location);
        // Locations outside 0 to 9 are ignored without changing the message.
        if (location < 0 || location > 9) {
            // error
            return;
        }
        // Command bytes are outside the checksummed data, so no change flag is set.
        byte[] locationByte = new byte[1];
        locationByte[0] = (byte) location;
        // the location is stored in command byte 2
        changeRawSysexCommandBytes(locationByte, 2);
    }

    public int[] getIRData() {
        byte[] dataBytes = getDataBytes();
        int[] irData = new int[dataBytes.length / 4];
        for (int i = 0; i < dataBytes.length; i += 4) {
            // Bytes are little-endian; the top byte keeps its sign while the lower three are
            // masked, e.g. 00 00 00 40 gives 0x40000000.
            irData[i / 4] = (dataBytes[i + 3] << 24)
                    | (dataBytes[i + 2] << 16) & 0xff0000
                    | (dataBytes[i + 1] << 8) & 0xff00
                    | (dataBytes[i] << 0) & 0xff;
        }
        return irData;
    }

    public double[] getIRDataDouble() {
        byte[] dataBytes = getDataBytes();
        double[] irData = new double[dataBytes.length / 4];
        // 2^-31 scales samples into [-1, 1), so 0x40000000 becomes 0.5.
        double factor = Math.pow(2, -31);
        for (int i = 0; i < dataBytes.length; i += 4) {
            irData[i / 4] = (dataBytes[i + 3] << 24)
                    | (dataBytes[i + 2] << 16) & 0xff0000
                    | (dataBytes[i + 1] << 8) & 0xff00
                    | (dataBytes[i] << 0) & 0xff;
            irData[i / 4] *= factor;
        }
        return irData;
    }

    public void setIRData(int[] data) {
        byte[] dataBytes = new byte[IR_LENGTH_SYSEX / 2];
        // 2048 bytes hold 512 samples; extra input is ignored and missing samples stay zero.
        int len = Math.min(data.length * 4, dataBytes.length);
        for (int i = 0; i < len; i += 4) {
            int value = data[i / 4];
            dataBytes[i] = (byte) (value & 0xFF);
            dataBytes[i + 1] = (byte) ((value >>> 8) & 0xFF);
            dataBytes[i + 2] = (byte) ((value >>> 16) & 0xFF);
            dataBytes[i + 3] = (byte) ((value >>> 24) & 0xFF);
        }
        byte[] rawBytes = SysExUtil.dataBytesToSysex(dataBytes);
        // Marks the data as changed so the next read decodes it again and the checksum is
        // recomputed.
        changeRawSysexDataBytes(rawBytes, 0);
    }

    /**
     * Converts to fixed point 32 bit int (31 bit plus sign)
     */
    public void setIRData(double[] data) {
        setIRData(MathUtil.quantize(data, 32));
    }
}
