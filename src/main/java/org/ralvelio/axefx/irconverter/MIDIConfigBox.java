/*
 * Shows a modal dialog whose combo boxes and spinners are bound directly to four models supplied
 * by the caller, so each change the user makes lands in those models at once. There is no OK or
 * Cancel: closing, by the button or the title bar, only disposes the window, and the values
 * already edited stay in the models. The constructor stores the models before building the
 * components, because initComponents installs them. The button runs closeMIDIConfigBox through the
 * application framework's action map.
 */
package org.ralvelio.axefx.irconverter;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.WindowConstants;

import org.ralvelio.axefx.gui.BufferDelaySpinnerModel;
import org.ralvelio.axefx.gui.BufferSizeSpinnerModel;
import org.ralvelio.axefx.gui.MIDIOutDevicesComboBoxModel;
import org.ralvelio.axefx.gui.SysexIDComboBoxModel;
import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog for choosing the MIDI output device, the Sysex ID, the buffer size and the buffer delay.
 * It edits the models the view hands it; they pass every change on to the sysex sender.
 */
public class MIDIConfigBox extends JDialog {

    public MIDIConfigBox(JFrame parent, SysexIDComboBoxModel sysexIDs,
            MIDIOutDevicesComboBoxModel midiOutDevices, BufferSizeSpinnerModel bufferSizes,
            BufferDelaySpinnerModel bufferDelays) {
        super(parent);
        this.sysexIDs = sysexIDs;
        this.midiOutDevices = midiOutDevices;
        this.bufferSizes = bufferSizes;
        this.bufferDelays = bufferDelays;
        // Runs only after the four fields are set, because it reads them when giving each
        // component its model.
        initComponents();
        // Enter in any field presses Close, which only disposes the dialog; edits made so far are
        // not undone.
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * Event action for the Close button
     */
    @Action
    public void closeMIDIConfigBox() {
        dispose();
    }

    /**
     * Held by reference and installed into the components, so the caller sees every edit through
     * its own references to these models.
     */
    private SysexIDComboBoxModel sysexIDs;
    private MIDIOutDevicesComboBoxModel midiOutDevices;
    private BufferSizeSpinnerModel bufferSizes;
    private BufferDelaySpinnerModel bufferDelays;

    // Start of variables declaration//GEN-BEGIN:variables
    private JButton closeButton;
    private JComboBox midiOutComboBox;
    private JComboBox sysexIDComboBox;
    private JSpinner bufferSizeSpinner;
    private JSpinner bufferDelaySpinner;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        closeButton = new JButton();
        midiOutComboBox = new JComboBox();
        sysexIDComboBox = new JComboBox();
        bufferSizeSpinner = new JSpinner();
        bufferDelaySpinner = new JSpinner();
        JLabel midiOutLabel = new JLabel();
        JLabel sysexIDLabel = new JLabel();
        JLabel bufferSizeLabel = new JLabel();
        JLabel bufferDelayLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(
                AxeFxIRConverterApp.class).getContext().getResourceMap(MIDIConfigBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        setModal(true);
        setName("midiConfigBox"); // NOI18N
        setResizable(false);

        ActionMap actionMap = org.jdesktop.application.Application.getInstance(
                AxeFxIRConverterApp.class).getContext().getActionMap(MIDIConfigBox.class, this);
        // The key must equal the @Action method's name closeMIDIConfigBox; a mismatch makes get
        // return null and leaves the button without an action.
        closeButton.setAction(actionMap.get("closeMIDIConfigBox")); // NOI18N

        // Installing the caller's models here is what binds the dialog to the shared settings;
        // each label is tied to its component with setLabelFor, so assistive tools read the
        // caption along with the field.
        midiOutComboBox.setModel(midiOutDevices);
        midiOutLabel.setText(resourceMap.getString("midiOutLabel.text")); // NOI18N
        midiOutLabel.setLabelFor(midiOutComboBox);
        sysexIDComboBox.setModel(sysexIDs);
        sysexIDLabel.setText(resourceMap.getString("sysexIDLabel.text")); // NOI18N
        sysexIDLabel.setLabelFor(sysexIDComboBox);
        bufferSizeSpinner.setModel(bufferSizes);
        bufferSizeLabel.setText(resourceMap.getString("bufferSizeLabel.text")); // NOI18N
        bufferSizeLabel.setLabelFor(bufferSizeSpinner);
        bufferDelaySpinner.setModel(bufferDelays);
        bufferDelayLabel.setText(resourceMap.getString("bufferDelayLabel.text")); // NOI18N
        bufferDelayLabel.setLabelFor(bufferDelaySpinner);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Captions go in one column and fields in the next. The device combo prefers 250 pixels
        // and may stretch without limit, while the Sysex ID combo and both spinners stay at 80
        // pixels because their minimum and maximum equal their preferred size. The close button
        // sits at the trailing edge of the field column.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(
                        layout.createParallelGroup(GroupLayout.LEADING).add(midiOutLabel).add(
                                sysexIDLabel).add(bufferSizeLabel).add(bufferDelayLabel))
                        .addPreferredGap(LayoutStyle.RELATED).add(
                                layout.createParallelGroup(GroupLayout.LEADING).add(midiOutComboBox,
                                        GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE).add(
                                        sysexIDComboBox, GroupLayout.PREFERRED_SIZE, 80,
                                        GroupLayout.PREFERRED_SIZE).add(bufferSizeSpinner,
                                        GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                        .add(bufferDelaySpinner, GroupLayout.PREFERRED_SIZE, 80,
                                                GroupLayout.PREFERRED_SIZE).add(GroupLayout.TRAILING,
                                                closeButton)).addContainerGap()));
        // Each caption shares a baseline with its field, and the fields keep their preferred
        // height; a larger UNRELATED gap separates the last row from the button.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(
                        layout.createParallelGroup(GroupLayout.BASELINE).add(midiOutLabel).add(
                                midiOutComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(
                        layout.createParallelGroup(GroupLayout.BASELINE).add(sysexIDLabel).add(
                                sysexIDComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(
                        layout.createParallelGroup(GroupLayout.BASELINE).add(bufferSizeLabel).add(
                                bufferSizeSpinner, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        LayoutStyle.RELATED).add(
                        layout.createParallelGroup(GroupLayout.BASELINE).add(bufferDelayLabel).add(
                                bufferDelaySpinner, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        LayoutStyle.UNRELATED).add(closeButton).addContainerGap()));

        // Computes the window size from those preferred sizes, so the dialog's width follows the
        // fixed 250-pixel device column rather than the length of the device names.
        pack();
    }

}
