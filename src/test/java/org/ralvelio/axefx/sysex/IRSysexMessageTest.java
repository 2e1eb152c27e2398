/*
 * Round-trips IR and firmware sysex messages through files. A WAV goes through AxeFxIRProcessor
 * into one 8204-byte IR message, a 4108-byte old-format message is widened to the new format, a
 * changed checksum or length is refused, and a firmware dump built byte by byte has its text
 * replaced. getMessage chooses the message class from the bytes, so the casts after it check the
 * kind it returned.
 */
package org.ralvelio.axefx.sysex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvelio.axefx.TestFiles;
import org.ralvelio.axefx.gui.AxeFxIRProcessor;
import org.ralvelio.axefx.readers.WaveUtil;
import org.ralvelio.math.MathUtil;

public class IRSysexMessageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wavBecomesAnIRMessageOfItsSamplesAtUnitEnergy() throws Exception {
        double[] signal = TestFiles.decay(1500);
        double[][] codes = new double[1][1500];
        // Scaling by 32768 and rounding gives the 16-bit codes, so loaded is the decay quantized
        // to 16 bits; all 1500 samples stay because 1500 is under the maximum of 2016.
        for (int i = 0; i < signal.length; i++) codes[0][i] = Math.round(signal[i] * 32768);
        File wav = TestFiles.writeWav(folder.newFile("ir.wav"), 1, 16, codes);
        double[] loaded = WaveUtil.load(wav, 2016)[0];

        List<AxeFxIRSysexMessage> messages = new AxeFxIRProcessor(loaded, null, 1, 0, true).getSysexMessages();
        assertEquals(1, messages.size());
        File syx = TestFiles.write(folder.newFile("ir.syx"), messages.get(0).getRawSysexMessageBytes());

        AxeFxSysexMessage back = AxeFxSysexMessage.getMessage(syx);
        assertTrue(back instanceof AxeFxIRSysexMessage);
        assertEquals(8204, syx.length());
        // The message holds 1024 samples, so the 1500 loaded samples are cut to 1024 before being
        // scaled to a sum of squares of 1.
        double[] expected = MathUtil.normalizeEnergy(Arrays.copyOf(loaded, 1024));
        double[] samples = ((AxeFxIRSysexMessage) back).getIRDataDouble();
        assertArrayEquals(expected, samples, 1e-9);
        double energy = 0;
        for (double s : samples) energy += s * s;
        assertEquals(1.0, energy, 1e-6);
    }

    @Test
    public void oldFormatIsConvertedKeepingItsSamplesFirst() throws Exception {
        AxeFxIRSysexMessageOld old = new AxeFxIRSysexMessageOld();
        int[] samples = new int[512];
        // Samples run from -1024000000 to 1020000000 in steps of 4000000, inside the int range.
        for (int i = 0; i < samples.length; i++) samples[i] = (i - 256) * 4000000;
        old.setIRData(samples);
        File syx = TestFiles.write(folder.newFile("old.syx"), old.getRawSysexMessageBytes());
        assertEquals(4108, syx.length());

        AxeFxSysexMessage loaded = AxeFxSysexMessage.getMessage(syx);
        AxeFxIRSysexMessage converted = new AxeFxIRSysexMessage((AxeFxIRSysexMessageOld) loaded);

        int[] data = converted.getIRData();
        assertEquals(1024, data.length);
        assertArrayEquals(samples, Arrays.copyOf(data, 512));
        // The 512 old samples fill the first half of the 1024, and the rest is zero.
        assertArrayEquals(new int[512], Arrays.copyOfRange(data, 512, 1024));
        assertEquals(8204, converted.getRawSysexMessageBytes().length);
    }

    @Test(expected = InvalidChecksumException.class)
    public void refusesAWrongChecksum() throws Exception {
        AxeFxIRSysexMessage message = new AxeFxIRSysexMessage();
        message.setIRData(TestFiles.decay(1024));
        byte[] bytes = message.getRawSysexMessageBytes();
        // XOR with 0x01 flips only the low bit of the third-from-last byte, so no high bit is set,
        // yet the checksum no longer matches.
        bytes[bytes.length - 3] ^= 0x01;
        new AxeFxIRSysexMessage(TestFiles.write(folder.newFile("bad.syx"), bytes));
    }

    @Test
    public void newSamplesGetANewChecksumAfterTheyAreReadBack() throws Exception {
        AxeFxIRSysexMessage loaded = new AxeFxIRSysexMessage(new AxeFxIRSysexMessage().getRawSysexMessageBytes());
        loaded.setIRData(TestFiles.decay(1024));
        // The test passes only if the bytes written after the new samples carry a checksum that
        // matches them, even with getIRData called between setting and writing.
        loaded.getIRData();

        new AxeFxIRSysexMessage(loaded.getRawSysexMessageBytes());
    }

    @Test(expected = InvalidSysexLengthException.class)
    public void refusesAWrongLength() throws Exception {
        byte[] bytes = new AxeFxIRSysexMessage().getRawSysexMessageBytes();
        new AxeFxIRSysexMessage(Arrays.copyOf(bytes, bytes.length - 2));
    }

    /** A firmware dump of the given text whose command starts with the given two bytes. */
    private File firmware(String name, int command0, int command1) throws Exception {
        // The header is 14 bytes: F0, 0x7D at byte 3 and the two command bytes at 4 and 5, with
        // all other header bytes zero. Then come the encoded text, two bytes of the XOR checksum
        // of its decoded bytes, and F7.
        byte[] data = SysExUtil.stringToSysex("Firmware Version 1.00 build", 4);
        XORChecksum checksum = new XORChecksum();
        byte[] decoded = SysExUtil.sysexToDataBytes(data);
        checksum.update(decoded, 0, decoded.length);
        byte[] bytes = new byte[4 + 10 + data.length + 3];
        bytes[0] = (byte) 0xF0;
        bytes[3] = 0x7D;
        bytes[4] = (byte) command0;
        bytes[5] = (byte) command1;
        System.arraycopy(data, 0, bytes, 14, data.length);
        System.arraycopy(SysExUtil.byteToSysex((byte) checksum.getValue()), 0, bytes, 14 + data.length, 2);
        bytes[bytes.length - 1] = (byte) 0xF7;
        return TestFiles.write(folder.newFile(name), bytes);
    }

    @Test
    public void firmwareFindAndReplaceKeepsAValidChecksumAndEachDumpItsOwnType() throws Exception {
        AxeFxSysexMessage loaded = AxeFxSysexMessage.getMessage(firmware("fw.syx", 0x00, 0x7F));
        AxeFxFirmwareSysexMessage firmware = (AxeFxFirmwareSysexMessage) loaded;

        assertEquals(0, firmware.findAndReplace("Ver", "Rev", 0));
        assertNotEquals(-1, firmware.findAndReplace("Version 1.00", "Version 2", 0));

        File changed = TestFiles.write(folder.newFile("fw2.syx"), firmware.getRawSysexMessageBytes());
        AxeFxFirmwareSysexMessage back = new AxeFxFirmwareSysexMessage(changed);
        // The shorter replacement is padded with spaces to the 12 characters of "Version 1.00",
        // which with the space before "build" gives four spaces; reading the dump back through the
        // constructor shows that the checksum was kept valid.
        assertTrue(back.contains("Firmware Version 2    build"));
        assertFalse(back.contains("1.00"));

        // Command bytes 01 7F read as ultra firmware and 00 7F as standard firmware, while 02 7F
        // matches no known message, so getMessage returns null.
        AxeFxSysexMessage ultra = AxeFxSysexMessage.getMessage(firmware("ultra.syx", 0x01, 0x7F));
        assertEquals(AxeFxSysexMessage.Type.ULTRA_FIRMWARE, ultra.getType());
        assertEquals(AxeFxSysexMessage.Type.STANDARD_FIRMWARE, firmware.getType());
        assertNull(AxeFxSysexMessage.getMessage(firmware("other.syx", 0x02, 0x7F)));
    }
}
