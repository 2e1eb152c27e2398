package org.ralvelio.axefx.sysex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;

import org.junit.Before;
import org.junit.Test;
import org.ralvelio.axefx.TestFiles;
import org.ralvelio.axefx.gui.AxeFxNameEditPlainDocument;
import org.ralvelio.axefx.gui.MIDIInDevicesComboBoxModel;

public class SysexSenderTest {

    /** What the MIDI stand-in for the unit writes the sysex it receives to. */
    public static final File RECEIVED = new File("unit-standin.syx");

    public static MidiDevice.Info standIn() {
        for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
            if (info.getName().equals("IR unit stand-in")) return info;
        }
        throw new AssertionError("The MIDI stand-in is not installed");
    }

    @Before
    public void forgetReceived() {
        RECEIVED.delete();
    }

    private static byte[] sent(int bufferSize, AxeFxSysexMessage message) throws Exception {
        SysexSender sender = new SysexSender(bufferSize, 0);
        sender.setOutputDevice(standIn());
        assertTrue(sender.send(message));
        return Files.readAllBytes(RECEIVED.toPath());
    }

    @Test
    public void anIRMessageArrivesWholeInChunksAndInOnePiece() throws Exception {
        AxeFxIRSysexMessage message = new AxeFxIRSysexMessage();
        message.setIRData(TestFiles.decay(1024));

        assertArrayEquals(message.getRawSysexMessageBytes(), sent(256, message));
        RECEIVED.delete();
        assertArrayEquals(message.getRawSysexMessageBytes(), sent(16384, message));
    }

    @Test
    public void anInterruptedTransferStopsReportsFailureAndKeepsTheInterrupt() throws Exception {
        SysexSender sender = new SysexSender(256, 10);
        sender.setOutputDevice(standIn());
        Thread.currentThread().interrupt();

        boolean sent = sender.send(new AxeFxIRSysexMessage());

        assertTrue(Thread.interrupted());
        assertFalse(sent);
        assertFalse(RECEIVED.exists());
    }

    @Test
    public void withoutAnOutputDeviceNothingIsSent() {
        assertFalse(new SysexSender().send(new AxeFxIRSysexMessage()));
        assertFalse(RECEIVED.exists());
    }

    @Test
    public void theNameFieldSendsTheNamePaddedAndCutToTwentyCharacters() throws Exception {
        SysexSender sender = new SysexSender();
        sender.setOutputDevice(standIn());
        AxeFxNameEditPlainDocument document = new AxeFxNameEditPlainDocument(sender, new AxeFxSysexNameCommand());

        document.insertString(0, "Clean", null);
        byte[] name = Files.readAllBytes(RECEIVED.toPath());
        assertArrayEquals(("\u00f0\0\0\u007d\0\u0009Clean               \u00f7").getBytes("ISO-8859-1"), name);

        RECEIVED.delete();
        document.insertString(5, " and a very long tail", null);
        assertArrayEquals("Clean and a very lon".getBytes(), java.util.Arrays.copyOfRange(Files.readAllBytes(RECEIVED.toPath()), 6, 26));
        assertEquals(20, document.getLength());
    }

    @Test
    public void choosingTheStandInAsInputOpensIt() throws Exception {
        MIDIInDevicesComboBoxModel inputs = new MIDIInDevicesComboBoxModel(new SysexReceiver(), null);
        MidiDevice device = MidiSystem.getMidiDevice(standIn());
        device.close();

        inputs.setSelectedItem(standIn());

        assertTrue(device.isOpen());
    }
}
