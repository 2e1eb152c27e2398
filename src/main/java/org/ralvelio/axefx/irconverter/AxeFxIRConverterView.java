package org.ralvelio.axefx.irconverter;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Properties;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralvelio.axefx.gui.AudioFileFilter;
import org.ralvelio.axefx.gui.AudioSysexFileFilter;
import org.ralvelio.axefx.gui.AudioSysexFileFilter2;
import org.ralvelio.axefx.gui.AxeFxIRProcessor;
import org.ralvelio.axefx.gui.BufferDelaySpinnerModel;
import org.ralvelio.axefx.gui.BufferSizeSpinnerModel;
import org.ralvelio.axefx.gui.GenericTask;
import org.ralvelio.axefx.gui.MIDIOutDevicesComboBoxModel;
import org.ralvelio.axefx.gui.SplitOptionsComboBoxModel;
import org.ralvelio.axefx.gui.SysexFileFilter;
import org.ralvelio.axefx.gui.SysexIDComboBoxModel;
import org.ralvelio.axefx.gui.UserLocationComboBoxModel;
import org.ralvelio.axefx.readers.WaveUtil;
import org.ralvelio.axefx.sysex.AxeFxIRSysexMessage;
import org.ralvelio.axefx.sysex.AxeFxIRSysexMessageOld;
import org.ralvelio.axefx.sysex.AxeFxSysexMessage;
import org.ralvelio.axefx.sysex.InvalidSysexMessageException;
import org.ralvelio.axefx.sysex.SysexSender;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jfree.chart.ChartPanel;

/**
 * Main GUI for the Axe-Fx IR Converter
 */
public class AxeFxIRConverterView extends FrameView {

    public AxeFxIRConverterView(SingleFrameApplication app) {
        super(app);

        // This must run first so that the messages printed below, such as the missing-preferences
        // notice, already go to the log file.
        createLogFile();

        /*
         * Read user preferences (which have been saved from last time the
         * application was launched)
         */

        userPreferences = new Properties();

        // if no preferences, sets will be empty sets
        try {
            // If the file is missing or unreadable, the properties stay empty and every
            // getProperty below returns null, which the models receive as "no preference".
            FileInputStream in = new FileInputStream(USER_PREFERENCES_FILENAME);
            userPreferences.load(in);
            in.close();
        } catch (IOException ioe) {
            System.out.println("Didn't find any user preferences!");
        }

        // init preference values
        String preferredMidiOutDevice = userPreferences.getProperty(MIDI_OUT_DEVICE_KEY);
        String preferredSysexID = userPreferences.getProperty(SYSEX_ID_KEY);
        String preferredBufferSize = userPreferences.getProperty(BUFFER_SIZE_KEY);
        String preferredBufferDelay = userPreferences.getProperty(BUFFER_DELAY_KEY);
        userPreferences.getProperty(WINDOW_NAME_KEY);
        String preferredSplitOption = userPreferences.getProperty(SPLIT_OPTIONS_KEY);
        String preferredUserLocation = userPreferences.getProperty(USER_LOCATION_KEY);
        String preferredWarning = userPreferences.getProperty(DISABLE_WARNINGS_KEY);

        /* Grab MIDI devices */

        // create an object that sends sysex. This is passed around to different
        // components in the GUI
        sysexSender = new SysexSender();

        midiOutDevices = new MIDIOutDevicesComboBoxModel(sysexSender,
            preferredMidiOutDevice);
        sysexIDs = new SysexIDComboBoxModel(preferredSysexID);
        bufferSizes = new BufferSizeSpinnerModel(sysexSender, preferredBufferSize);
        bufferDelays = new BufferDelaySpinnerModel(sysexSender,
            preferredBufferDelay);

        // The processor must exist before the split-option and user-location models, which are
        // built on it.
        irProcessor = new AxeFxIRProcessor(null, null, 1, 9, true);
        splitOptions = new SplitOptionsComboBoxModel(irProcessor,
            preferredSplitOption);
        userLocations = new UserLocationComboBoxModel(irProcessor,
            preferredUserLocation);

        // create the file chooser and set its last directory
        fileChooser = new JFileChooser();
        String lastDir = userPreferences.getProperty(LAST_DIR_KEY);
        // A saved directory is only used if it still exists. Otherwise currentDir stays null and
        // the chooser starts in its own default directory.
        if (lastDir != null) {
            File lastDirFile = new File(lastDir);
            if (lastDirFile.exists()) this.setCurrentFileChooserDirectory(lastDirFile);
        }

        // This must follow the model construction, because the combo box is given splitOptions
        // here. It must also come before the status bar setup below, which uses labels created
        // here.
        initComponents();

        // status bar initialization - message timeout, idle icon and busy
        // animation,
        // etc
        ResourceMap resourceMap = getResourceMap();
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        // The timer fires once per restart instead of repeating.
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // One icon per slot, keys busyIcons[0] to busyIcons[14] for the 15-slot array. A key that
        // is missing leaves that frame null.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The index wraps around, so after frame 14 the animation returns to frame 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        progressBar.setVisible(false);

        // Set the user preferences the last time the app was launched

        // Is the warning?
        if (preferredWarning != null)
            disableWarnings.setSelected(Boolean.parseBoolean(preferredWarning));

        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName)) {
                    // A second task starting while one is running does not restart the animation
                    // from frame 0.
                    if (!busyIconTimer.isRunning()) {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    // The bar stays indeterminate until the first progress event arrives.
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                    progressBar.setVisible(false);
                    progressBar.setValue(0);
                } else if ("message".equals(propertyName)) {
                    String text = (String) (evt.getNewValue());
                    // A null message clears the label instead of showing "null".
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                } else if ("progress".equals(propertyName)) {
                    // Progress values replace the indeterminate display with the actual 0 to 100
                    // value.
                    int value = (Integer) (evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
            }
        });

        /*
         * Add an exit listener to the application so that we can save the user's
         * preferences
         */
        getApplication().addExitListener(new SavePreferences());

    }

    private class SavePreferences implements Application.ExitListener {

        @Override
        public boolean canExit(EventObject e) {
            // Exit is never vetoed. This listener only saves preferences in willExit.
            return true;
        }

        @Override
        public void willExit(EventObject e) {

            /* Update preferences */
            // midi out devices
            userPreferences.setProperty(MIDI_OUT_DEVICE_KEY,
                midiOutDevices.getSelectedItemAsProperty());

            // sysex ids

            userPreferences.setProperty(SYSEX_ID_KEY,
                sysexIDs.getSelectedItemAsProperty());
            // Stored as decimal strings, which the spinner models receive back at the next start
            // as their preferred value.
            userPreferences.setProperty(BUFFER_DELAY_KEY, Integer
                .toString(bufferDelays.getIntValue()));

            userPreferences.setProperty(BUFFER_SIZE_KEY, Integer
                .toString(bufferSizes.getIntValue()));

            // Warnings
            userPreferences.setProperty(DISABLE_WARNINGS_KEY, Boolean
                .toString(isWarningDisabled));

            // Split option and user location
            userPreferences.setProperty(SPLIT_OPTIONS_KEY, splitOptions.getSelectedItemAsProperty());
            userPreferences.setProperty(USER_LOCATION_KEY, userLocations.getSelectedItemAsProperty());

            // Only keys set here are rewritten; the others keep the values loaded at start-up
            // because the same Properties object is stored.
            if (currentDir != null)
                userPreferences.setProperty(LAST_DIR_KEY, currentDir.getAbsolutePath());

            try {
                // The file name is relative, so preferences are read and written in the working
                // directory. A different working directory starts with empty preferences.
                FileOutputStream out = new FileOutputStream(USER_PREFERENCES_FILENAME);
                userPreferences.store(out, null);
                out.close();
            } catch (IOException ioe) {
                System.out.println("Could not save user preferences!");
            }

        }

    }

    /**
     * Initialize the about dialog
     */
    @Action
    public void showAboutBox() {

        // Created once on first use and reused afterwards.
        if (aboutBox == null) {
            JFrame mainFrame = AxeFxIRConverterApp.getApplication().getMainFrame();
            aboutBox = new AxeFxIRConverterAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        AxeFxIRConverterApp.getApplication().show(aboutBox);
    }

    /**
     * Create a file chooser based on the action. Files can be chosen by GUI events in
     * the main frame (main window)
     * @param name The type of file chooser to create
     * @return the configured file chooser
     */
    private JFileChooser createFileChooser(String name) {
        // One chooser is shared by open, batch and save. Its title, filters and button text are
        // set again on every call.
        JFileChooser fc = fileChooser;
        fc.setDialogTitle(getResourceMap().getString(name + ".dialogTitle"));

        // don't create a new file filter, unless one hasn't been created yet
        if (sysexFilter == null) {
            String syxFilesDesc = getResourceMap().getString(
                "syxFileExtensionDescription");
            sysexFilter = new SysexFileFilter(syxFilesDesc);
        }

        if (audioFilter == null) {
            String audioFilesDesc = getResourceMap().getString(
                "audioFileExtensionDescription");
            audioFilter = new AudioFileFilter(audioFilesDesc);
        }

        if (audioSysexFilter == null) {
            String audioFilesDesc = getResourceMap().getString(
                "audioSysexFileExtensionDescription");
            audioSysexFilter = new AudioSysexFileFilter(audioFilesDesc);
        }

        // Reset before adding, otherwise every call would add the filters again. Only the
        // accept-all filter survives the reset.
        fc.resetChoosableFileFilters();
        // if file is being opened, create the sysex, audio and combined file filters
        if (name.equals("openFileChooser")) {
            // Each setFileFilter both adds the filter and selects it, so the last one set, the
            // combined audio/sysex filter, is the default.
            fc.setFileFilter(sysexFilter);
            fc.setFileFilter(audioFilter);
            fc.setFileFilter(audioSysexFilter);
        }
        else {
            // otherwise we're saving, show sysex files only
            fc.setFileFilter(sysexFilter);
        }

        fc.setApproveButtonText(getResourceMap().getString(
            name + ".approveButtonText"));
        // The remembered directory overrides wherever the shared chooser was left.
        if (currentDir != null) fc.setCurrentDirectory(currentDir);
        return fc;
    }


    /**
     * Event action for the Disable Warnings menu item
     */
    private void DisableWarning(ChangeEvent evt) {// GEN-FIRST:event_DisableWarning
        // Disable warnings when the checkbox is on
        isWarningDisabled = ((JCheckBoxMenuItem) evt.getSource()).isSelected();
    }// GEN-LAST:event_DisableWarning

    /**
     * Is an IR loaded?
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Setter for isLoaded and fires property change to update the GUI accordingly
     */
    private void setLoaded(boolean flag) {
        // firePropertyChange only notifies when the value actually changes. "loaded" enables
        // saveAs and send through their enabledProperty.
        boolean oldValue = this.isLoaded;
        isLoaded = flag;
        firePropertyChange("loaded", oldValue, isLoaded);
    }


    /**
     * Is an audio IR loaded?
     */
    public boolean isAudioLoaded() {
        return isAudioLoaded;
    }

    /**
     * Setter for isAudioLoaded and fires property change to update the GUI accordingly
     */
    private void setAudioLoaded(boolean flag) {
        // "audioLoaded" enables refreshPlots and, through the binding, the split-option combo box.
        boolean oldValue = this.isAudioLoaded;
        isAudioLoaded = flag;
        firePropertyChange("audioLoaded", oldValue, isAudioLoaded);
    }

    /**
     * Get the currently loaded file name
     */
    private String getFileName() {
        return currentFileName;
    }

    /**
     * Set the current loaded file name
     */
    private void setFileName(String name) {
        currentFileName = name;
    }

    /**
     * Set the directory of the File view. This is so as to remember the location of the
     * last saved file and to make it modifiable by the user
     */
    private void setCurrentFileChooserDirectory(File dir) {
        currentDir = dir;
    }

    /**
     * Update the IR plots
     * @param data The IR data -- can be from a .wav or .syx file
     * @param window Should a window be applied?
     * @param extended Should the title be extended to include the filename?
     */
    private void updatePlots(double[] data, boolean window, boolean extended) {
        String titleAppend = " - " + this.getFileName();

        // set the data which will be processed by irprocessor
        irProcessor.setData(data);

        GroupLayout layout;
        ChartPanel newIRPanel;
        ChartPanel[] newFFTPanels;

        // IR panel
        layout = (GroupLayout) irPlotPanel.getLayout();
        newIRPanel = irProcessor.getIRPlot(IR_PLOT_TITLE + titleAppend, window);
        layout.replace(irPlotInternalPanel, newIRPanel);
        // Keep a reference to the panel now in the layout. The next call must replace this panel,
        // not the original placeholder, or GroupLayout.replace will not find it.
        irPlotInternalPanel = newIRPanel;

        // Magnitude response
        newFFTPanels = irProcessor.getFFTPlot(MAG_PLOT_TITLE + titleAppend,
            PHASE_PLOT_TITLE + titleAppend, true, window);

        // The processor returns the magnitude panel at index 0 and the phase panel at index 1.
        ChartPanel newMagPanel = newFFTPanels[0];
        layout = (GroupLayout) freqPanel.getLayout();
        layout.replace(freqPlotInternalPanel, newMagPanel);
        freqPlotInternalPanel = newMagPanel;

        // Phase response
        ChartPanel newPhasePanel = newFFTPanels[1];
        layout = (GroupLayout) phasePanel.getLayout();
        layout.replace(phasePlotInternalPanel, newPhasePanel);
        phasePlotInternalPanel = newPhasePanel;
    }

    /**
     * Whenever the IR is set, this fires the appropriate property changes
     */
    private void setIRSysexMessage(AxeFxIRSysexMessage sysex) {

        irMessage = sysex;

        // A null message is stored but leaves the flags and plots as they were.
        if (sysex != null) {
            this.setLoaded(true);
            // A sysex IR is not audio, so refresh and the split options are disabled.
            this.setAudioLoaded(false);
            //  update the plots in the GUI
            updatePlots(sysex.getIRDataDouble(), false, false);
        }
    }

    /**
     * Get the currently loaded IR as a sysex message
     */
    private AxeFxIRSysexMessage getIRSysexMessage() {
        return irMessage;
    }

    /**
     * Set the audio data, typically from a .wave file. This is so that it can be used
     * for processing and plotting on the gui
     * @param data the audio samples
     */
    private void setAudioData(double[] data) {

        this.data = data;
        // A null array is stored but leaves the flags and plots as they were.
        if (data != null) {
            this.setLoaded(true);
            this.setAudioLoaded(true);
            updatePlots(data, true, true);
        }
    }

    private double[] getAudioData() {
        return data;
    }

    /**
     * Redirects standard output to a log file. Used to perform more detailed error
     * handling. Standard output is generated by exceptions. When pritings user-friendly
     * errors with dialog boxes, these are not shown in stdout but the rest are.
     */
    private void createLogFile() {
        try {
            // FileOutputStream truncates the file, so each launch starts a fresh log in the
            // working directory. If it cannot be opened, output stays on the console.
            PrintStream out = new PrintStream(new FileOutputStream("Axe-FxIRConverter.log"));
            System.setOut(out);
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
        }
    }


    /**
     * Subclass of GenericTask which is used for background batch processing.
     * {@link BatchTask#doInBackground()} converts each WAV/SYX file into a
     * "_v6.syx" file next to it.
     */
    private class BatchTask extends GenericTask<Object, Void> {

        private final File[] files;
        /**
         * The batch's own processor, with the view's split option and user location, so the IR
         * loaded in the main window stays in the view's processor.
         */
        private final AxeFxIRProcessor processor;
        /**
         * The file being converted, so that failed() can name it.
         */
        private File current;

        BatchTask(Application application, File[] files) {
            super(application);
            this.files = files;
            processor = new AxeFxIRProcessor(null, null, splitOptions.getSelectedItemAsInt(),
                userLocations.getSelectedItemAsInt() - 1, true);
        }

        public final File[] getFiles() {
            return files;
        }

        @Override
        protected Object doInBackground() throws IOException,
                InvalidSysexMessageException, UnsupportedAudioFileException,
                IllegalArgumentException {
            AxeFxSysexMessage m = null;
            double[] data = null;

            message("startMessage");
            File[] files = this.getFiles();

            for (int i = 0; i < files.length; i++) {
                current = files[i];

                // Build the output name next to the input. For example, "/irs/cab.wav" becomes
                // "/irs/cab_v6.syx", and a name without a dot just gets "_v6.syx" appended.
                String baseFileName = files[i].getAbsolutePath();

                // truncate suffix (if it exists)
                int dotIndex = baseFileName.lastIndexOf(".");
                if (dotIndex != -1) {
                    baseFileName = baseFileName.substring(0, dotIndex);
                }
                baseFileName += "_v6.syx";

                // A null result, or a message that is not an IR, is treated as an audio file
                // further down. An IR already in the new format needs no "_v6.syx" file.
                m = AxeFxSysexMessage.getMessage(files[i]);

                if (m instanceof AxeFxIRSysexMessageOld) {
                    // After conversion m is an AxeFxIRSysexMessage, so the audio branch below is
                    // skipped for old-format files.
                    m = new AxeFxIRSysexMessage((AxeFxIRSysexMessageOld) m);
                    FileOutputStream outStream = new FileOutputStream(baseFileName);
                    outStream.write(m.getRawSysexMessageBytes());
                    outStream.close();

                }
                if (m == null || !(m instanceof AxeFxIRSysexMessage)) {
                    double[][] loadedData = WaveUtil.load(files[i], 1024);
                    data = loadedData[0];
                    processor.setData(data);
                    // All sections are written one after another into the single "_v6.syx" file.
                    // How many there are depends on the current split option.
                    List<AxeFxIRSysexMessage> sysexList = processor.getSysexMessages();
                    FileOutputStream outStream = new FileOutputStream(baseFileName);
                    for (AxeFxIRSysexMessage mes : sysexList) {
                        outStream.write(mes.getRawSysexMessageBytes());
                    }
                    outStream.close();
                }

                message("finishedMessage", files[i].getName());
            }

            // Returning null means succeeded does nothing. The loaded IR, flags and plots stay as
            // they were before the batch.
            return null;
        }

        protected void succeeded(Object obj) {
            if (obj instanceof AxeFxIRSysexMessage) {
                setIRSysexMessage((AxeFxIRSysexMessage) obj);
            }
            else if (obj instanceof double[]) {
                setAudioData((double[]) obj);
            }
        }

        /**
         * An exception from any file ends the loop, so the remaining files are not converted. The
         * dialog names the file and the error.
         */
        protected void failed(Throwable e) {
            String msg = getResourceMap().getString("convertFailedMessage", current, e.getMessage());
            String title = getResourceMap().getString("convertFailedTitle");
            JOptionPane.showMessageDialog(getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Subclass of GenericTask which is used for loading a WAV/SYX file in the background.
     * {@link LoadFileTask#doInBackground()} reads the file
     * {@link LoadFileTask#failed(Throwable)} shows a dialog when loading fails
     */
    private class LoadFileTask extends GenericTask<Object, Void> {

        private final File file;

        LoadFileTask(Application application, File file) {
            super(application);
            this.file = file;
        }

        public final File getFile() {
            return file;
        }

        @Override
        protected Object doInBackground() throws IOException,
                InvalidSysexMessageException, UnsupportedAudioFileException,
                IllegalArgumentException {
            AxeFxSysexMessage m = null;
            double[] data = null;

            message("startMessage");
            m = AxeFxSysexMessage.getMessage(getFile());

            if (m instanceof AxeFxIRSysexMessageOld) {
                m = new AxeFxIRSysexMessage((AxeFxIRSysexMessageOld) m);
            }
            // If not a IR SYSEX message, then it is a .wav message
            if (m == null || !(m instanceof AxeFxIRSysexMessage)) {
                double[][] loadedData = WaveUtil.load(file, 2016);
                data = loadedData[0];
            }
            // The name is stored before the result is handed back, because the plot titles built
            // in succeeded read it.
            setFileName(file.getName());

            message("finishedMessage", file.getName());

            // A cancelled load returns null, so succeeded leaves the current IR and plots
            // untouched.
            if (!isCancelled()) {
                // To display SYsEX info
                if (m != null) return m;
                // IR Audio data (IR files or wav)
                return data;
            }
            return null;
        }

        /**
         * succeeded and failed run on the event thread, so the plots and dialogs can be updated
         * here.
         */
        protected void succeeded(Object obj) {
            if (obj instanceof AxeFxIRSysexMessage) {
                setIRSysexMessage((AxeFxIRSysexMessage) obj);
            }
            else if (obj instanceof double[]) {
                setAudioData((double[]) obj);
            }
        }

        /**
         * On failure the loaded flags are not touched, so the previously loaded IR stays active.
         */
        protected void failed(Throwable e) {

            // get any warning message
            String msg = getResourceMap().getString("loadFailedMessage", getFile(),
                e.getMessage());
            String title = getResourceMap().getString("loadFailedTitle");

            message("loadFailedMessage", getFile().getName(), e.getMessage());

            int type = JOptionPane.ERROR_MESSAGE;
            JOptionPane.showMessageDialog(getFrame(), msg, title, type);
        }
    }

    /**
     * Subclass of GenericTask which is used for background saving processing.
     * {@link SaveAsTask#doInBackground()} outputs the file <br>
     * {@link SaveAsTask#failed(Throwable)} displays at least the following failures
     * -File IO Exception - when writing output fails (Disk full, File in use...)
     */
    private class SaveAsTask extends GenericTask<Object, Void> {

        private List<String> outFileNames;
        /**
         * The index of the file being written, so that failed() can name it. On the single-sysex
         * path it stays 0.
         */
        private int count;

        SaveAsTask(List<String> outFileNames) {
            super(AxeFxIRConverterView.this.getApplication());
            this.outFileNames = outFileNames;
        }

        @Override
        protected Integer doInBackground() throws IOException {
            if (outFileNames != null) {
                // With audio loaded, one file is written per processor message. outFileNames must
                // have at least as many entries as there are messages, and getFileNames sizes it
                // from the same split option.
                if (isAudioLoaded()) {

                    List<AxeFxIRSysexMessage> sysexList = irProcessor.getSysexMessages();

                    count = 0;
                    for (AxeFxIRSysexMessage m : sysexList) {
                        FileOutputStream outStream = new FileOutputStream(
                            outFileNames.get(count));
                        outStream.write(m.getRawSysexMessageBytes());
                        outStream.close();
                        count++;
                    }
                }
                else {
                    // A loaded sysex is written unchanged to the first name only.
                    AxeFxIRSysexMessage m = getIRSysexMessage();
                    FileOutputStream outStream = new FileOutputStream(outFileNames.get(0));
                    outStream.write(m.getRawSysexMessageBytes());
                    outStream.close();
                }
            }
            return null;
        }

        @Override
        protected void succeeded(Object result) {
            message("finishedMessage", getFileName());
        }

        @Override
        protected void failed(Throwable e) {
            String message = null;
            String title = null;
            if (e instanceof IOException) {
                // Name the file that was being written when the exception occurred. Files written
                // earlier remain on disk.
                message = "Failed to write: " + outFileNames.get(count);
                if (e.getMessage() != null) {
                    message += " (" + e.getMessage() + ")";
                }
                title = "Failed writing output file(s)";
            }
            else {
                title = "Failed!";
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
                else {
                    message = "An unexpected error happened! :( ";
                }

            }
            // Dump the error log to the System.out
            e.printStackTrace();
            int type = JOptionPane.ERROR_MESSAGE;
            JOptionPane.showMessageDialog(getFrame(), message, title, type);
        }
    }

    /**
     * Subclass of GenericTask which is used for sending sysex messages in the background.
     * {@link SendTask#doInBackground()} sends each message, asking the user to choose
     * the next user IR slot between messages
     */
    private class SendTask extends GenericTask<Object, Void> {

        private SysexSender sender;
        private List<? extends AxeFxSysexMessage> messages;

        SendTask(Application app, SysexSender sender,
                List<? extends AxeFxSysexMessage> messages) {
            super(app);
            this.sender = sender;
            // The sender is shared, so progress goes to the most recently created SendTask.
            this.sender.setProgressNotifier(this);
            this.messages = messages;
        }

        @Override
        protected Object doInBackground() throws InterruptedException {
            // The count is 1-based so the status text reads like "1 of 3".
            int count = 1;
            int max = messages.size();

            for (AxeFxSysexMessage m : messages) {
                message("startMessage", count, max);
                if (!sender.send(m)) {
                    // A failed or interrupted transfer stops here and the task reports it.
                    cancel(false);
                    break;
                }
                // The post-increment compares before counting up, so the prompt appears after
                // every message except the last. With 3 messages the user is asked twice: after
                // the 1st and after the 2nd.
                if (count++ != max) {
                    // wait for user to choose new user slot if sending more than 1
                    // sysex
                    int messageType = JOptionPane.INFORMATION_MESSAGE;
                    String message = "Choose the next user IR slot in the Axe-Fx and press OK.";
                    // This dialog blocks the background loop until it is dismissed, so the next
                    // message is only sent after the user has had a chance to change the slot.
                    JOptionPane.showMessageDialog(getFrame(), message,
                        "Choose the next user IR slot", messageType);
                }
            }
            return null;
        }

        @Override
        protected void succeeded(Object result) {
            message("finishedMessage");
        }

        @Override
        protected void cancelled() {
            message("canceledMessage");
        }

        @Override
        protected void failed(Throwable e) {
            message("canceledMessage", e.getMessage());
        }
    }

    /**
     * This subroutine will be called if the user has pressed the batch processing button.
     * The user chooses a file, and all audio/sysex files in its directory are passed off
     * to a GenericTask which converts each of them in the background into a "_v6.syx"
     * file.
     * @return the GenericTask which will be running in the background
     */
    @Action(block = Task.BlockingScope.APPLICATION)
    public Task batch() {
        JFileChooser fc = createFileChooser("openFileChooser");
        int option = fc.showOpenDialog(getFrame());
        BatchTask task = null;
        if (JFileChooser.APPROVE_OPTION == option) {
            // Only the parent directory of the chosen file matters. Every matching file in it is
            // converted, including the chosen one.
            File dir = fc.getSelectedFile().getParentFile();
            File[] files = null;
            if (dir != null && dir.isDirectory()) {
                // listFiles returns null on an I/O error. Then no task is created and the action
                // does nothing.
                files = dir.listFiles(new AudioSysexFileFilter2());
            }
            if (files != null) {
                task = new BatchTask(getApplication(), files);
            }
        }
        // The directory is remembered even when the dialog was cancelled.
        setCurrentFileChooserDirectory(fc.getCurrentDirectory());
        return task;
    }

    /**
     * This subroutine will be called if the user has pressed the open button The function
     * will allow the user to choose an audio file which will be processed in the
     * background. After the file is chosen, it is passed off to a GenericTask which
     * will process it in the background, all the while allowing the user to cancel.
     * Files chosen can be wav or sysex files.
     * 
     * @return the GenericTask which will be running in the background
     */
    @Action
    public Task open() {
        JFileChooser fc = createFileChooser("openFileChooser");
        int option = fc.showOpenDialog(getFrame());
        LoadFileTask task = null;
        if (JFileChooser.APPROVE_OPTION == option)
            task = new LoadFileTask(getApplication(), fc.getSelectedFile());
        // As in batch, the directory is remembered even after a cancel.
        setCurrentFileChooserDirectory(fc.getCurrentDirectory());
        return task;
    }

    /**
     * This subroutine will be called if the user has pressed the saveAs button. The user
     * chooses a target file; if a sysex file was loaded, a single section is saved,
     * otherwise one sysex file is written per section of the split options. Existing
     * files are only overwritten after confirmation. The enabledProperty ensures that
     * the user cannot try and save a file that was not yet loaded
     * @return the GenericTask which will be running in the background
     */
    @Action(enabledProperty = "loaded")
    public Task saveAs() {
        JFileChooser fc = createFileChooser("saveFileChooser");
        // Clear the previous selection so the last saved name is not offered again.
        fc.setSelectedFile(null);
        // This is an open dialog, but the title and approve text come from the saveFileChooser
        // resources set in createFileChooser.
        int option = fc.showOpenDialog(getFrame());
        SaveAsTask task = null;
        if (JFileChooser.APPROVE_OPTION == option) {
            File file = fc.getSelectedFile();
            String baseFileName = file.getAbsolutePath();
            // add .syx if we were just given the filename without previous extension
            if (!baseFileName.toLowerCase().endsWith(".syx"))
                baseFileName = baseFileName + ".syx";

            // A loaded sysex is a single section. Selecting item 1 makes getFileNames, which reads
            // the split option, build just one name.
            if (!isAudioLoaded()) {
                splitOptions.setSelectedItem(1);
            }

            // Check if the file(s) already exist
            List<String> fileNames = getFileNames(baseFileName);
            boolean acceptOverwrite = true;
            // One refusal cancels the whole save. No task is created, so none of the files are
            // written, not even those that did not exist yet.
            for (String fileName : fileNames) {
                File aFile = new File(fileName);
                if (!aFile.exists()) continue;
                int messageType = JOptionPane.QUESTION_MESSAGE;
                int optionType = JOptionPane.YES_NO_OPTION;
                int selected = JOptionPane.showConfirmDialog(getFrame(), "The file "
                    + aFile.getName() + " already exists. Overwrite?",
                    "Confirm overwrite", optionType, messageType);
                if (selected != JOptionPane.YES_OPTION) {
                    acceptOverwrite = false;
                    break;
                }
            }
            if (acceptOverwrite) task = new SaveAsTask(fileNames);
        }
        return task;
    }

    /**
     * Determines the names of the sysex files to save after processing/scaling/splitting.
     * the Automatic naming scheme is: in1_name_x.syx or if only 1 section,
     * in1_name.syx. Let x be the section number
     * @param baseFileName in1_name.syx
     * @return List<String> of filenames as listed above
     */
    private List<String> getFileNames(String baseFileName) {
        ArrayList<String> list = new ArrayList<String>();
        // we are sure the suffix is syx
        String suffix = ".syx";
        // get available splitoptions
        int nSections = splitOptions.getSelectedItemAsInt();
        for (int i = 0; i < nSections; i++) {
            // baseFileName always ends in ".syx" when it comes from saveAs, so lastIndexOf finds
            // that extension. For "/irs/cab.syx", 3 sections give cab_1.syx, cab_2.syx and
            // cab_3.syx, and 1 section gives cab.syx. If the split option is 0, the list is empty.
            String fileName = baseFileName.substring(0, baseFileName.lastIndexOf("."));

            if (nSections == 1) {
                fileName += suffix;
            }
            else {
                fileName += "_" + (i + 1) + suffix;
            }
            list.add(fileName);
        }
        return list;
    }

    /**
     * This function will be called if the user has loaded an IR/WAV file and pressed the
     * send button to send the IR to his currently connected Axe-Fx. If the user has
     * disabled warnings, the warning will not be displayed. The sysex to send will either
     * be the single IR SysexMessage, or it will be the audio file processed into multiple
     * sysexes depending on how many sections are required. Only if the user accepts send,
     * it will initiate sending the file to the Axe-Fx. when he function sends the sysex
     * to the Axe-Fx, it uses a GenericTask so that the process can be cancelled if the
     * user has noticed any errors in tranmission.
     * 
     * @return The GenericTask that will be running the background sending the sysex
     */
    @Action(block = Task.BlockingScope.APPLICATION, enabledProperty = "loaded")
    public Task send() {
        int option = JOptionPane.YES_OPTION;
        if (!isWarningDisabled) {
            int type = JOptionPane.OK_CANCEL_OPTION;
            int messageType = JOptionPane.WARNING_MESSAGE;
            String message = "<html>Are you sure you want to overwrite the <b><u>IR</u></b> slot in your Axe-Fx?"
                    + "<br /> "
                    + " If you are, then follow these steps:<br /> "
                    + " 1. Verify your MIDI configuration<br /> "
                    + " 2. Verify the user slot is correct";
            // The dialog uses OK_CANCEL_OPTION, but Swing's OK_OPTION and YES_OPTION have the same
            // value, so pressing OK passes the YES_OPTION check below. Skipping the dialog leaves
            // option at YES_OPTION, which sends straight away.
            option = JOptionPane.showConfirmDialog(getFrame(), message,
                "Are you sure you want to overwrite the IR in the Axe-FX?", type,
                messageType);
        }
        if (option == JOptionPane.YES_OPTION) {
            List<AxeFxIRSysexMessage> messages = null;
            if (!isAudioLoaded()) {
                messages = new ArrayList<AxeFxIRSysexMessage>();
                // This changes the loaded message itself, so a later Save As writes the new
                // location too. The selected value is reduced by one before it is stored: a
                // selection of 5 stores location 4.
                getIRSysexMessage().setLocation(
                    userLocations.getSelectedItemAsInt() - 1);
                messages.add(getIRSysexMessage());
            }
            else {
                // Audio is split by the processor into as many messages as the current split
                // option gives. Each one is sent with a slot prompt in between.
                messages = irProcessor.getSysexMessages();
            }
            // The messages take the Sysex ID chosen in the MIDI configuration.
            sysexIDs.removeAllMessages();
            for (AxeFxIRSysexMessage m : messages) {
                sysexIDs.addMessage(m);
            }

            // The action is declared with APPLICATION blocking scope, so the whole application is
            // blocked while sending.
            return new SendTask(getApplication(), sysexSender, messages);
        }
        return null;
    }

    /**
     * This subroutine will pop up the MIDI configuration box used for choosing the MIDI
     * device properties
     */
    @Action
    public void showMIDIConfigBox() {
        // Created once. It edits the same models this view saves at exit, so changes made in the
        // box are persisted.
        if (midiConfigBox == null) {
            JFrame mainFrame = AxeFxIRConverterApp.getApplication().getMainFrame();
            midiConfigBox = new MIDIConfigBox(mainFrame, sysexIDs, midiOutDevices,
                bufferSizes, bufferDelays);
            midiConfigBox.setLocationRelativeTo(mainFrame);
        }
        AxeFxIRConverterApp.getApplication().show(midiConfigBox);
    }

    /**
     * This is the function that will be called when the user presses the refresh button.
     * An audio file needs to be loaded before this function can be called
     */
    @Action(enabledProperty = "audioLoaded")
    public void refreshPlots() {
        // Replots the stored audio with the processor's current settings, for example after the
        // split option changed.
        updatePlots(getAudioData(), true, true);
    }

    private final Timer messageTimer;
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * The length must match the busyIcons resource keys read in the constructor.
     */
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;

    private JDialog aboutBox;

    private boolean isWarningDisabled = false;
    private boolean isLoaded = false;
    private boolean isAudioLoaded = false;

    private AxeFxIRSysexMessage irMessage = null;
    private double[] data = null;

    private SysexSender sysexSender = null;
    private File currentDir = null;

    private JDialog midiConfigBox;
    private JFileChooser fileChooser;
    private SysexFileFilter sysexFilter;
    private AudioFileFilter audioFilter;
    private AudioSysexFileFilter audioSysexFilter;
    private String currentFileName;


    private SysexIDComboBoxModel sysexIDs;
    private MIDIOutDevicesComboBoxModel midiOutDevices;
    private BufferSizeSpinnerModel bufferSizes;
    private BufferDelaySpinnerModel bufferDelays;
    private SplitOptionsComboBoxModel splitOptions;
    private UserLocationComboBoxModel userLocations;
    private AxeFxIRProcessor irProcessor;


    /*--- User preferences --- */
    private Properties userPreferences; // User Preferences file
    private static final String DISABLE_WARNINGS_KEY = "disableWarnings";
    private static final String USER_PREFERENCES_FILENAME = "axefxIRConverter.properties";
    private static final String MIDI_OUT_DEVICE_KEY = "midiOutputDevice";
    private static final String SYSEX_ID_KEY = "sysexID";
    private static final String BUFFER_SIZE_KEY = "bufferSize";
    private static final String BUFFER_DELAY_KEY = "bufferDelay";
    private static final String LAST_DIR_KEY = "lastDir";
    private static final String USER_LOCATION_KEY = "userLocation";
    private static final String SPLIT_OPTIONS_KEY = "nSections";
    private static final String WINDOW_NAME_KEY = "windowName";
    private static final String IR_PLOT_TITLE = "IR Plot";
    private static final String MAG_PLOT_TITLE = "Magnitude response";
    private static final String PHASE_PLOT_TITLE = "Phase response";

    // Start of variables declaration//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JCheckBoxMenuItem disableWarnings;
    private JLabel freqLabel;
    private JPanel freqPanel;
    private JPanel freqPlotInternalPanel;
    private JPanel irOptionsPanel;
    private JPanel irPlotInternalPanel;
    private JPanel irPlotPanel;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JCheckBox jCheckBox1;
    private JComboBox jComboBox3;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JMenu jMenu1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JToolBar jToolBar1;
    private JPanel mainPanel;
    private JTabbedPane mainTabbedPane;
    private JMenuBar menuBar;
    private JLabel phaseLabel;
    private JPanel phasePanel;
    private JPanel phasePlotInternalPanel;
    private JProgressBar progressBar;
    private JLabel statusAnimationLabel;
    private JLabel statusMessageLabel;
    private JPanel statusPanel;
    private BindingGroup bindingGroup;

    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        bindingGroup = new BindingGroup();

        mainPanel = new JPanel();
        jToolBar1 = new JToolBar();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        mainTabbedPane = new JTabbedPane();
        irOptionsPanel = new JPanel();
        jLabel3 = new JLabel();
        jComboBox3 = new JComboBox<Object>();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jLabel5 = new JLabel();
        jCheckBox1 = new JCheckBox();
        irPlotPanel = new JPanel();
        irPlotInternalPanel = new JPanel();
        jLabel4 = new JLabel();
        freqPanel = new JPanel();
        freqPlotInternalPanel = new JPanel();
        freqLabel = new JLabel();
        phasePanel = new JPanel();
        phasePlotInternalPanel = new JPanel();
        phaseLabel = new JLabel();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        JMenuItem openMenuItem = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jSeparator2 = new JSeparator();
        jMenuItem3 = new JMenuItem();
        jSeparator1 = new JSeparator();
        JMenuItem exitMenuItem = new JMenuItem();
        jMenu1 = new JMenu();
        jMenuItem4 = new JMenuItem();
        jMenuItem1 = new JMenuItem();
        jSeparator3 = new JSeparator();
        disableWarnings = new JCheckBoxMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();
        statusPanel = new JPanel();
        JSeparator statusPanelSeparator = new JSeparator();
        statusMessageLabel = new JLabel();
        statusAnimationLabel = new JLabel();
        progressBar = new JProgressBar();
        buttonGroup1 = new ButtonGroup();

        jToolBar1.setFloatable(false);
        jToolBar1.setMargin(new Insets(1, 1, 1, 1));

        // Actions are looked up by the @Action method names of this view, so renaming a method
        // breaks the string keys used below. "quit" comes from the application itself.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(
                AxeFxIRConverterApp.class).getContext().getActionMap(
                AxeFxIRConverterView.class, this);
        jButton1.setAction(actionMap.get("open")); // NOI18N
        ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(
                AxeFxIRConverterApp.class).getContext().getResourceMap(
                AxeFxIRConverterView.class);
        // The text must be set after setAction, because setAction copies the action's own text
        // onto the button and would overwrite it.
        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jButton1);

        jButton2.setAction(actionMap.get("saveAs")); // NOI18N
        jButton2.setFocusable(false);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jButton2);

        jButton3.setAction(actionMap.get("send")); // NOI18N
        jButton3.setFocusable(false);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jButton3);

        jButton4.setAction(actionMap.get("refreshPlots")); // NOI18N
        jButton4.setText(resourceMap.getString("jButton4.text")); // NOI18N
        jButton4.setFocusable(false);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jButton4);

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N

        jComboBox3.setModel(splitOptions);
        // The combo box is enabled only while audio is loaded. The binding follows the
        // "audioLoaded" property change events.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${audioLoaded}"), jComboBox3,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jPanel1.setBorder(BorderFactory.createTitledBorder(resourceMap
                .getString("jPanel1.border.title"))); // NOI18N

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setVerticalAlignment(SwingConstants.TOP);
        jLabel5.setEnabled(false);
        jLabel5.setPreferredSize(new Dimension(350, 500));
        jLabel5.setVerticalTextPosition(SwingConstants.TOP);
        jScrollPane1.setViewportView(jLabel5);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                jPanel1Layout.createSequentialGroup().addContainerGap().add(jScrollPane1,
                        GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                jPanel1Layout.createSequentialGroup().add(jScrollPane1,
                        GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE).addContainerGap()));

        jCheckBox1.setText(resourceMap.getString("jCheckBox1.text")); // NOI18N
        jCheckBox1.setEnabled(false);

        GroupLayout irOptionsPanelLayout = new GroupLayout(irOptionsPanel);
        irOptionsPanel.setLayout(irOptionsPanelLayout);
        irOptionsPanelLayout.setHorizontalGroup(irOptionsPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(irOptionsPanelLayout.createSequentialGroup().add(
                irOptionsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                        irOptionsPanelLayout.createSequentialGroup().addContainerGap().add(
                                jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(
                        irOptionsPanelLayout.createSequentialGroup().add(19, 19, 19).add(
                                jLabel3).addPreferredGap(LayoutStyle.RELATED).add(
                                irOptionsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                                        jCheckBox1).add(jComboBox3, GroupLayout.PREFERRED_SIZE,
                                        278, GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
        irOptionsPanelLayout.setVerticalGroup(irOptionsPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                irOptionsPanelLayout.createSequentialGroup().addContainerGap().add(
                        irOptionsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                jComboBox3, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(
                                jLabel3)).addPreferredGap(LayoutStyle.UNRELATED).add(jCheckBox1)
                        .addPreferredGap(LayoutStyle.RELATED).add(jPanel1,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addContainerGap(
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        mainTabbedPane.addTab(resourceMap
                .getString("irOptionsPanel.TabConstraints.tabTitle"), irOptionsPanel); // NOI18N

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N

        GroupLayout irPlotInternalPanelLayout = new GroupLayout(irPlotInternalPanel);
        irPlotInternalPanel.setLayout(irPlotInternalPanelLayout);
        irPlotInternalPanelLayout.setHorizontalGroup(irPlotInternalPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                irPlotInternalPanelLayout.createSequentialGroup().addContainerGap().add(
                        jLabel4, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE).addContainerGap()));
        irPlotInternalPanelLayout.setVerticalGroup(irPlotInternalPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                irPlotInternalPanelLayout.createSequentialGroup().addContainerGap().add(
                        jLabel4, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE).addContainerGap()));

        GroupLayout irPlotPanelLayout = new GroupLayout(irPlotPanel);
        irPlotPanel.setLayout(irPlotPanelLayout);
        irPlotPanelLayout.setHorizontalGroup(irPlotPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(GroupLayout.TRAILING, irPlotInternalPanel,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        irPlotPanelLayout.setVerticalGroup(irPlotPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(GroupLayout.TRAILING, irPlotInternalPanel,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        mainTabbedPane.addTab(resourceMap
                .getString("irPlotPanel.TabConstraints.tabTitle"), irPlotPanel); // NOI18N

        freqLabel.setHorizontalAlignment(SwingConstants.CENTER);
        freqLabel.setText(resourceMap.getString("freqLabel.text")); // NOI18N

        GroupLayout freqPlotInternalPanelLayout = new GroupLayout(freqPlotInternalPanel);
        freqPlotInternalPanel.setLayout(freqPlotInternalPanelLayout);
        freqPlotInternalPanelLayout.setHorizontalGroup(freqPlotInternalPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                freqPlotInternalPanelLayout.createSequentialGroup().addContainerGap().add(
                        freqLabel, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE).addContainerGap()));
        freqPlotInternalPanelLayout.setVerticalGroup(freqPlotInternalPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                freqPlotInternalPanelLayout.createSequentialGroup().addContainerGap().add(
                        freqLabel, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE).addContainerGap()));

        GroupLayout freqPanelLayout = new GroupLayout(freqPanel);
        freqPanel.setLayout(freqPanelLayout);
        freqPanelLayout.setHorizontalGroup(freqPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(freqPlotInternalPanel, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        freqPanelLayout.setVerticalGroup(freqPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(freqPlotInternalPanel, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        mainTabbedPane.addTab(resourceMap
                .getString("freqPanel.TabConstraints.tabTitle"), freqPanel); // NOI18N

        phaseLabel.setHorizontalAlignment(SwingConstants.CENTER);
        phaseLabel.setText(resourceMap.getString("phaseLabel.text")); // NOI18N

        GroupLayout phasePlotInternalPanelLayout = new GroupLayout(
                phasePlotInternalPanel);
        phasePlotInternalPanel.setLayout(phasePlotInternalPanelLayout);
        phasePlotInternalPanelLayout.setHorizontalGroup(phasePlotInternalPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                phasePlotInternalPanelLayout.createSequentialGroup().addContainerGap().add(
                        phaseLabel, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE).addContainerGap()));
        phasePlotInternalPanelLayout.setVerticalGroup(phasePlotInternalPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                phasePlotInternalPanelLayout.createSequentialGroup().addContainerGap().add(
                        phaseLabel, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE).addContainerGap()));

        GroupLayout phasePanelLayout = new GroupLayout(phasePanel);
        phasePanel.setLayout(phasePanelLayout);
        phasePanelLayout.setHorizontalGroup(phasePanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(GroupLayout.TRAILING, phasePlotInternalPanel,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        phasePanelLayout.setVerticalGroup(phasePanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(GroupLayout.TRAILING, phasePlotInternalPanel,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        mainTabbedPane.addTab(resourceMap
                .getString("phasePanel.TabConstraints.tabTitle"), phasePanel); // NOI18N

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(mainPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                mainPanelLayout.createSequentialGroup().add(
                        mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(jToolBar1,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).add(
                                mainPanelLayout.createSequentialGroup().add(10, 10, 10).add(
                                        mainTabbedPane, GroupLayout.DEFAULT_SIZE, 385,
                                        Short.MAX_VALUE))).addContainerGap()));
        mainPanelLayout.setVerticalGroup(mainPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                mainPanelLayout.createSequentialGroup().add(jToolBar1,
                        GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED).add(mainTabbedPane,
                        GroupLayout.PREFERRED_SIZE, 382, GroupLayout.PREFERRED_SIZE).addContainerGap(
                        12, Short.MAX_VALUE)));

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N

        openMenuItem.setAction(actionMap.get("open")); // NOI18N
        openMenuItem.setText(resourceMap.getString("openMenuItem.text")); // NOI18N
        fileMenu.add(openMenuItem);

        jMenuItem5.setAction(actionMap.get("batch")); // NOI18N
        fileMenu.add(jMenuItem5);

        jMenuItem2.setAction(actionMap.get("saveAs")); // NOI18N
        fileMenu.add(jMenuItem2);
        fileMenu.add(jSeparator2);

        jMenuItem3.setAction(actionMap.get("send")); // NOI18N
        fileMenu.add(jMenuItem3);
        fileMenu.add(jSeparator1);

        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        jMenu1.setText(resourceMap.getString("jMenu1.text")); // NOI18N

        jMenuItem4.setAction(actionMap.get("refreshPlots")); // NOI18N
        jMenu1.add(jMenuItem4);

        jMenuItem1.setAction(actionMap.get("showMIDIConfigBox")); // NOI18N
        jMenu1.add(jMenuItem1);
        jMenu1.add(jSeparator3);

        disableWarnings.setText(resourceMap.getString("disableWarnings.text")); // NOI18N
        // The listener mirrors the menu item into isWarningDisabled, which send() and the exit
        // listener read.
        disableWarnings.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                DisableWarning(evt);
            }
        });
        jMenu1.add(disableWarnings);

        menuBar.add(jMenu1);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusAnimationLabel.setHorizontalAlignment(SwingConstants.LEFT);

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(statusPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(statusPanelSeparator, GroupLayout.DEFAULT_SIZE,
                405, Short.MAX_VALUE).add(
                statusPanelLayout.createSequentialGroup().addContainerGap().add(
                        statusMessageLabel).addPreferredGap(LayoutStyle.RELATED, 231,
                        Short.MAX_VALUE).add(progressBar, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED).add(statusAnimationLabel).addContainerGap()));
        statusPanelLayout.setVerticalGroup(statusPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                statusPanelLayout.createSequentialGroup().add(statusPanelSeparator,
                        GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                        statusPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                statusMessageLabel).add(statusAnimationLabel).add(
                                progressBar, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(3, 3, 3)));

        // Hand the built panel, menu bar and status bar to the FrameView frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);

        // Binding happens after every component exists. The initial sync applies the false
        // audioLoaded state.
        bindingGroup.bind();
    }

}
