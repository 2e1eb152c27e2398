/*
 * Drives the application's main view through the ProgramDriver helpers, opening files, picking
 * section counts, firing actions and answering its dialogs. It then checks the charts, the enabled
 * actions, the files written and the properties stored at exit. The tests share one view and one
 * properties file in the working directory. Tests therefore set the section count they rely on
 * first, and the warnings test clicks its menu item twice to leave it as found. exit runs the exit
 * listeners in place of quitting, which is how the stored preferences are read back.
 */
package org.ralvelio.axefx.irconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.ralvelio.axefx.irconverter.ProgramDriver.charts;
import static org.ralvelio.axefx.irconverter.ProgramDriver.choose;
import static org.ralvelio.axefx.irconverter.ProgramDriver.click;
import static org.ralvelio.axefx.irconverter.ProgramDriver.configureMidi;
import static org.ralvelio.axefx.irconverter.ProgramDriver.dialog;
import static org.ralvelio.axefx.irconverter.ProgramDriver.disableWarnings;
import static org.ralvelio.axefx.irconverter.ProgramDriver.enabled;
import static org.ralvelio.axefx.irconverter.ProgramDriver.find;
import static org.ralvelio.axefx.irconverter.ProgramDriver.fire;
import static org.ralvelio.axefx.irconverter.ProgramDriver.idle;
import static org.ralvelio.axefx.irconverter.ProgramDriver.onEdt;
import static org.ralvelio.axefx.irconverter.ProgramDriver.open;
import static org.ralvelio.axefx.irconverter.ProgramDriver.split;
import static org.ralvelio.axefx.irconverter.ProgramDriver.splitOptions;
import static org.ralvelio.axefx.irconverter.ProgramDriver.view;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import org.jdesktop.application.Application;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvelio.axefx.TestFiles;
import org.ralvelio.axefx.sysex.AxeFxIRSysexMessage;
import org.ralvelio.axefx.sysex.AxeFxIRSysexMessageOld;
import org.ralvelio.axefx.sysex.AxeFxSysexMessage;

public class ConverterViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 16-bit mono WAV file of 3000 samples. */
    static File wav(File file) throws Exception {
        // Each code is the decay sample times 32767, rounded, so the first sample 0.9 becomes
        // 29490. The signal stays within ±0.9, so no code leaves the 16-bit range.
        double[] signal = TestFiles.decay(3000);
        double[][] codes = new double[1][signal.length];
        for (int i = 0; i < signal.length; i++) codes[0][i] = Math.round(signal[i] * 32767);
        return TestFiles.writeWav(file, 1, 16, codes);
    }

    static File oldSysex(File file) throws Exception {
        // An old-format message of 512 samples, used to check that old files are read and
        // converted.
        AxeFxIRSysexMessageOld old = new AxeFxIRSysexMessageOld();
        old.setIRData(TestFiles.decay(512));
        return TestFiles.write(file, old.getRawSysexMessageBytes());
    }

    private static String title(int chart) throws Exception {
        return charts().get(chart).getChart().getTitle().getText();
    }

    private static int irPoints() throws Exception {
        return charts().get(0).getChart().getXYPlot().getDataset().getItemCount(0);
    }

    @Test
    public void mainWindowShowsItsTabsMenusAndTexts() throws Exception {
        AxeFxIRConverterView view = view();
        assertEquals("IR Converter", view.getFrame().getTitle());
        JTabbedPane tabs = find(view.getFrame(), JTabbedPane.class).get(0);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) texts.add(tabs.getTitleAt(i));
        JMenuBar menuBar = view.getMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            texts.add(menu.getText());
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j) != null) texts.add(menu.getItem(j).getText());
            }
        }
        assertEquals("[IR options, IR plot, Magnitude, Phase, File, Open..., Batch convert..., Save As..., Send, Exit, "
                + "Options, Refresh plots, MIDI configuration..., Disable warnings, Help, About...]", texts.toString());
        // The second JLabel that find returns is the section count caption.
        assertEquals("Sections:", find(view.getFrame(), JLabel.class).get(1).getText());
    }

    @Test
    public void openingAWavPlotsItAndEnablesSaveSendAndRefresh() throws Exception {
        open(wav(folder.newFile("cab.wav")));

        // One chart each for the IR, its magnitude and its phase, each titled with the file name.
        assertEquals(3, charts().size());
        assertEquals("IR Plot - cab.wav", title(0));
        assertEquals("Magnitude response - cab.wav", title(1));
        assertEquals("Phase response - cab.wav", title(2));
        assertTrue(enabled("saveAs") && enabled("send") && enabled("refreshPlots"));
        assertTrue(splitOptions().isEnabled());
    }

    @Test
    public void openingNewAndOldSysexPlotsThemWithRefreshDisabled() throws Exception {
        AxeFxIRSysexMessage message = new AxeFxIRSysexMessage();
        message.setIRData(TestFiles.decay(1024));
        File[] files = {TestFiles.write(folder.newFile("new.syx"), message.getRawSysexMessageBytes()),
                oldSysex(folder.newFile("old.syx"))};
        for (File file : files) {
            open(file);

            assertEquals("IR Plot - " + file.getName(), title(0));
            // Both formats are expected to plot 1024 points, the old one even though it was built
            // from 512 samples.
            assertEquals(1024, irPoints());
            assertTrue(enabled("saveAs") && enabled("send"));
            // For sysex input the test expects refresh and the split options to be disabled,
            // unlike for a WAV.
            assertFalse(enabled("refreshPlots") || splitOptions().isEnabled());
        }
    }

    @Test
    public void aFileThatIsNeitherFailsToLoadAndKeepsTheLoadedIR() throws Exception {
        open(wav(folder.newFile("kept.wav")));
        // Text under a .wav name passes the chooser filter, so it must fail in the loader instead.
        File text = TestFiles.write(folder.newFile("text.wav"), "just some text".getBytes());

        fire(view(), "open");
        choose("Open IR file", text);
        JDialog failed = dialog("Load failed");
        String message = find(failed, javax.swing.JOptionPane.class).get(0).getMessage().toString();
        click(failed, "OK");
        idle();

        assertTrue(message, message.startsWith("Could not load " + text.getPath()));
        // The title still naming kept.wav shows that the failed load left the previous IR and its
        // actions in place.
        assertEquals("IR Plot - kept.wav", title(0));
        assertTrue(enabled("saveAs") && enabled("refreshPlots"));
    }

    @Test
    public void saveAsWritesOneFilePerSectionAndAsksBeforeOverwriting() throws Exception {
        open(wav(folder.newFile("two.wav")));
        split(2);

        fire(view(), "saveAs");
        // Saving as out with 2 sections must yield out_1.syx and out_2.syx, each a current-format
        // IR message.
        choose("Save IR as sysex", new File(folder.getRoot(), "out"));
        idle();

        for (String name : new String[] {"out_1.syx", "out_2.syx"}) {
            assertTrue(AxeFxSysexMessage.getMessage(new File(folder.getRoot(), name)) instanceof AxeFxIRSysexMessage);
        }
        File first = TestFiles.write(new File(folder.getRoot(), "out_1.syx"), "keep".getBytes());
        fire(view(), "saveAs");
        // Asking for out.syx targets the same out_1.syx, so the overwrite dialog appears;
        // answering No must leave the bytes written just before unchanged.
        choose("Save IR as sysex", new File(folder.getRoot(), "out.syx"));
        click(dialog("Confirm overwrite"), "No");
        idle();
        assertArrayEquals("keep".getBytes(), Files.readAllBytes(first.toPath()));
    }

    @Test
    public void batchWritesAV6FileBesideEachWavAndOldSysexAndKeepsTheLoadedIR() throws Exception {
        File batch = folder.newFolder("batch");
        AxeFxIRSysexMessage current = new AxeFxIRSysexMessage();
        current.setIRData(TestFiles.decay(100));
        TestFiles.write(new File(batch, "c.syx"), current.getRawSysexMessageBytes());
        // A click of code 20000 at sample 10 gives this file a zero first sample, unlike
        // loaded.wav, whose decay starts at 0.9.
        double[][] click = new double[1][3000];
        click[0][10] = 20000;
        File wav = TestFiles.writeWav(new File(batch, "a.wav"), 1, 16, click);
        oldSysex(new File(batch, "b.syx"));
        open(wav(folder.newFile("loaded.wav")));
        split(1);

        fire(view(), "batch");
        // Picking a.wav in the batch chooser is expected to convert the whole batch folder. The
        // WAV and the old sysex each gain a _v6 file beside them, while the file already in the
        // current format does not.
        choose("Open IR file", wav);
        idle();
        fire(view(), "saveAs");
        choose("Save IR as sysex", new File(folder.getRoot(), "loaded.syx"));
        idle();

        for (String name : new String[] {"a_v6.syx", "b_v6.syx"}) {
            assertTrue(AxeFxSysexMessage.getMessage(new File(batch, name)) instanceof AxeFxIRSysexMessage);
        }
        assertFalse(new File(batch, "c_v6.syx").exists());
        AxeFxIRSysexMessage saved = (AxeFxIRSysexMessage) AxeFxSysexMessage.getMessage(new File(folder.getRoot(), "loaded.syx"));
        // A nonzero first sample shows that the saved IR still came from loaded.wav, not from the
        // click file the batch processed.
        assertNotEquals(0.0, saved.getIRDataDouble()[0], 0);
    }

    @Test
    public void refreshReplotsWithTheChangedSplitOption() throws Exception {
        // The section count is set before opening, since the shared view may keep the count an
        // earlier test chose.
        split(1);
        open(wav(folder.newFile("long.wav")));
        assertEquals(1024, irPoints());

        split(2);
        fire(view(), "refreshPlots");
        idle();

        // Two sections plot 2016 points against 1024 for one section, matching the 1008 samples
        // per section that IRProcessorTest expects.
        assertEquals(2016, irPoints());
    }

    @Test
    public void midiConfigurationEditsTheModelsThatExitStoresAndAboutBoxShowsTheApplication() throws Exception {
        // These values are read back below as sysexID 34, bufferSize 512 and bufferDelay 20.
        configureMidi(view(), null, 34, 512, 20);
        Properties stored = exit();
        assertEquals("34", stored.getProperty("sysexID"));
        assertEquals("512", stored.getProperty("bufferSize"));
        assertEquals("20", stored.getProperty("bufferDelay"));

        fire(view(), "showAboutBox");
        JDialog about = dialog("About IR Converter");
        List<String> texts = new ArrayList<String>();
        for (JLabel label : find(about, JLabel.class)) texts.add(label.getText());
        click(about, "Close");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("IR Converter", "1.0", "ralvelio")));
        // Close runs closeAboutBox, which disposes the dialog, so it must no longer be showing.
        assertFalse(onEdt(() -> about.isShowing()));
    }

    @Test
    public void preferencesStoredAtExitAreReadByTheNextView() throws Exception {
        configureMidi(view(), null, 77, 1024, 0);
        split(2);
        JCheckBoxMenuItem warnings = disableWarnings(view());
        boolean wasDisabled = warnings.isSelected();
        // Toggles from whatever state earlier tests left, so the check below expects the opposite
        // of wasDisabled rather than a fixed value.
        onEdt(() -> {
            warnings.doClick();
            return null;
        });
        Properties stored = exit();
        assertEquals(Boolean.toString(!wasDisabled), stored.getProperty("disableWarnings"));
        assertEquals("2", stored.getProperty("nSections"));

        // A second view built like the first must read the stored preferences back.
        AxeFxIRConverterView next = onEdt(() -> new AxeFxIRConverterView(AxeFxIRConverterApp.getApplication()));
        Application.ExitListener[] listeners = AxeFxIRConverterApp.getApplication().getExitListeners();
        // The last listener is taken to be the one the new view just added. Removing it stops that
        // view from also storing its settings when later tests call exit.
        AxeFxIRConverterApp.getApplication().removeExitListener(listeners[listeners.length - 1]);
        assertEquals(!wasDisabled, disableWarnings(next).isSelected());
        fire(next, "showMIDIConfigBox");
        JDialog box = dialog("MIDI configuration");
        // Read on the event thread, as Swing components require; in find's order, index 1 is the
        // Sysex ID combo and index 0 the buffer size spinner.
        Object sysexID = onEdt(() -> find(box, JComboBox.class).get(1).getSelectedItem());
        Object bufferSize = onEdt(() -> find(box, JSpinner.class).get(0).getValue());
        click(box, "Close");
        assertEquals(77, sysexID);
        assertEquals(1024, bufferSize);
        // Clicks the first view's menu item again to restore the warnings setting for later tests.
        onEdt(() -> {
            warnings.doClick();
            return null;
        });
    }

    /** Runs the exit listeners as quitting does, without ending the test run, and reads what they stored. */
    static Properties exit() throws Exception {
        // The listeners run on the event thread with a null event, which they are expected to
        // accept.
        onEdt(() -> {
            for (Application.ExitListener listener : AxeFxIRConverterApp.getApplication().getExitListeners()) {
                listener.willExit(null);
            }
            return null;
        });
        Properties stored = new Properties();
        // A relative path, naming the file the listeners are expected to have written in the
        // working directory.
        FileInputStream in = new FileInputStream("axefxIRConverter.properties");
        stored.load(in);
        in.close();
        return stored;
    }
}
