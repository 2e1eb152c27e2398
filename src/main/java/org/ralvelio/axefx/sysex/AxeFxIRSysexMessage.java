/*
 * Holds one impulse-response sysex message whose data block is 8192 sysex bytes. It is built
 * empty, upgraded from the smaller old format, or parsed by the base class from a file or byte
 * array. Samples are read back from the decoded data as little-endian 32-bit fixed-point values.
 * They are written by packing ints little-endian, encoding them with SysExUtil and overwriting the
 * raw data from offset 0. setLocation edits only command byte 2, which lies outside the
 * checksummed data.
 */
package org.ralvelio.axefx.sysex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.ralvelio.math.MathUtil;

public class AxeFxIRSysexMessage extends AxeFxSysexMessage {

    private static final byte[] IR_COMMAND = {0x00, 0x0a, 0x00, 0x00, 0x00};
    private static final int IR_LENGTH_SYSEX = 8192;
    /**
     * The zero-filled array handed to the base class as its raw data, so changeRawSysexDataBytes
     * edits it in place.
     */
    private byte[] rawDataBytes = null;

    public AxeFxIRSysexMessage(AxeFxIRSysexMessageOld oldVersionMessage) {
        this();
        // The old message's raw data is copied into the start of the zero-filled 8192-byte array,
        // and anything after it stays zero.
        changeRawSysexDataBytes(oldVersionMessage.getRawSysexDataBytes(), 0);
    }

    public AxeFxIRSysexMessage() {
        rawDataBytes = new byte[IR_LENGTH_SYSEX];
        byte[] commandBytes = new byte[IR_COMMAND.length];
        // A copy, so setLocation writing command byte 2 never alters the shared IR_COMMAND.
        System.arraycopy(IR_COMMAND, 0, commandBytes, 0, IR_COMMAND.length);
        setCommandData(commandBytes);
        setMainData(rawDataBytes);
    }

    public AxeFxIRSysexMessage(File file) throws FileNotFoundException, IOException, InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        super(file);
    }

    public AxeFxIRSysexMessage(byte[] rawData) throws InvalidChecksumException, InvalidSysexMessageException, InvalidSysexLengthException {
        super(rawData);
    }

    @Override
    public int getCommandBytesLength() {
        return IR_COMMAND.length;
    }

    @Override
    public int getExpectedMessageLength() {
        // 4 header bytes + 5 command + 8192 data + 2 checksum + 1 end byte = 8204; load rejects
        // any other size.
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
        // Bytes 2 to 4 are not compared, so a message for any location is accepted.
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
        // Out-of-range locations are ignored without changing the message.
        if (location < 0 || location > 9) {
            // error
            return;
        }
        // The command edit sets no data-changed flag, and the checksum covers only the decoded
        // data, so the checksum still holds.
        byte[] locationByte = new byte[1];
        locationByte[0] = (byte) location;
        // the location is stored in command byte 2
        changeRawSysexCommandBytes(locationByte, 2);
    }

    public int[] getIRData() {
        byte[] dataBytes = getDataBytes();
        int[] irData = new int[dataBytes.length / 4];
        for (int i = 0; i < dataBytes.length; i += 4) {
            // Little-endian: byte 3 supplies the sign and the lower three are masked to drop sign
            // extension; e.g. bytes 01 00 00 80 give 0x80000001 = -2147483647.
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
        // Scaling by 2^-31 maps the full int range onto [-1, 1), so 0x40000000 becomes 0.5.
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
        // 4096 bytes hold 1024 samples; longer input is truncated, and shorter input leaves the
        // remaining bytes zero.
        int len = Math.min(data.length * 4, dataBytes.length);
        for (int i = 0; i < len; i += 4) {
            int value = data[i / 4];
            dataBytes[i] = (byte) (value & 0xFF);
            dataBytes[i + 1] = (byte) ((value >>> 8) & 0xFF);
            dataBytes[i + 2] = (byte) ((value >>> 16) & 0xFF);
            dataBytes[i + 3] = (byte) ((value >>> 24) & 0xFF);
        }
        byte[] rawBytes = SysExUtil.dataBytesToSysex(dataBytes);
        // Overwrites the raw data from offset 0, which also marks the decoded data and checksum
        // for recomputation.
        changeRawSysexDataBytes(rawBytes, 0);
    }

    /**
     * Converts to fixed point 32 bit int (31 bit plus sign)
     */
    public void setIRData(double[] data) {
        setIRData(MathUtil.quantize(data, 32));
    }
}
