/*
 * Drives the one running program through ProgramDriver and checks the bytes that the MIDI device
 * named in the setup appends to RECEIVED. The view is launched once and shared by all tests, so
 * the setup resets the MIDI configuration, turns warnings off and deletes RECEIVED before each
 * test.
 */
package org.ralvelio.axefx.irconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.ralvelio.axefx.irconverter.ProgramDriver.click;
import static org.ralvelio.axefx.irconverter.ProgramDriver.configureMidi;
import static org.ralvelio.axefx.irconverter.ProgramDriver.dialog;
import static org.ralvelio.axefx.irconverter.ProgramDriver.disableWarnings;
import static org.ralvelio.axefx.irconverter.ProgramDriver.fire;
import static org.ralvelio.axefx.irconverter.ProgramDriver.idle;
import static org.ralvelio.axefx.irconverter.ProgramDriver.onEdt;
import static org.ralvelio.axefx.irconverter.ProgramDriver.open;
import static org.ralvelio.axefx.irconverter.ProgramDriver.split;
import static org.ralvelio.axefx.irconverter.ProgramDriver.view;
import static org.ralvelio.axefx.sysex.SysexSenderTest.RECEIVED;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBoxMenuItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvelio.axefx.TestFiles;
import org.ralvelio.axefx.sysex.AxeFxIRSysexMessage;

public class SendTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void chooseTheStandIn() throws Exception {
        // Sysex ID 34 is the value the tests later expect in byte 3 of each received message.
        configureMidi(view(), "IR unit stand-in", 34, 256, 0);
        warnings(false);
        RECEIVED.delete();
    }

    private static void warnings(boolean shown) throws Exception {
        JCheckBoxMenuItem disable = disableWarnings(view());
        onEdt(() -> {
            // The item is checked when warnings are disabled, so it is clicked only when its state
            // equals shown; warnings(false) on an unchecked item checks it.
            if (disable.isSelected() == shown) disable.doClick();
            return null;
        });
    }

    @Test
    public void aWavInTwoSectionsGoesToConsecutiveSlotsWithTheChosenSysexID() throws Exception {
        open(ConverterViewTest.wav(folder.newFile("two.wav")));
        split(2);

        fire(view(), "send");
        // fire does not wait, so dialog polls until the slot question shows before OK is clicked.
        click(dialog("Choose the next user IR slot"), "OK");
        idle();

        byte[] received = Files.readAllBytes(RECEIVED.toPath());
        // Each section is one 8204-byte IR message, so two sections give 16408 bytes: byte 3 holds
        // the sysex ID, byte 6 the slot, counting up from 0 here, and byte 8203 the closing F7.
        assertEquals(2 * 8204, received.length);
        for (int section = 0; section < 2; section++) {
            assertEquals(34, received[section * 8204 + 3]);
            assertEquals(section, received[section * 8204 + 6]);
            assertEquals((byte) 0xF7, received[section * 8204 + 8203]);
        }
    }

    @Test
    public void aSysexIsSentOnceToTheUserLocationsSlot() throws Exception {
        AxeFxIRSysexMessage message = new AxeFxIRSysexMessage();
        message.setIRData(TestFiles.decay(1024));
        message.setLocation(5);
        open(TestFiles.write(folder.newFile("one.syx"), message.getRawSysexMessageBytes()));

        fire(view(), "send");
        idle();

        // The file was written with location 5, but the program sends it with device ID 34 and
        // location 0; equal length also shows it was sent only once.
        message.changeDeviceID(34);
        message.setLocation(0);
        assertEquals(new String(message.getRawSysexMessageBytes(), "ISO-8859-1"),
                new String(Files.readAllBytes(RECEIVED.toPath()), "ISO-8859-1"));
    }

    @Test
    public void cancellingTheWarningSendsNothing() throws Exception {
        open(ConverterViewTest.wav(folder.newFile("kept.wav")));
        warnings(true);

        fire(view(), "send");
        click(dialog("Are you sure"), "Cancel");
        idle();

        // RECEIVED was deleted in the setup, so its absence shows that Cancel stopped the send.
        assertFalse(RECEIVED.exists());
    }
}
