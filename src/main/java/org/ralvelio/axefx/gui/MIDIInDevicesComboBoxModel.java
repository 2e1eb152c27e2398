/*
 * Lists each MIDI device that has transmitters and hands the selected one to the SysexReceiver as
 * its input. Selection always goes through the overridden setSelectedItem, including the automatic
 * selection of the first added device and the match against the saved device name.
 * getSelectedItemAsProperty returns the selected name for saving.
 */
package org.ralvelio.axefx.gui;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.DefaultComboBoxModel;

import org.ralvelio.axefx.sysex.SysexReceiver;

public class MIDIInDevicesComboBoxModel extends DefaultComboBoxModel
{

    private SysexReceiver sysexReceiver = null;
    
    public MIDIInDevicesComboBoxModel(SysexReceiver receiver, String defaultDevice)
    {
        super();
        // Set before the loop because DefaultComboBoxModel selects the first added element through
        // setSelectedItem, which uses the receiver.
        sysexReceiver = receiver;
        MidiDevice.Info[] deviceInfo = MidiSystem.getMidiDeviceInfo();
        for (int i = 0; i < deviceInfo.length; i++)
        {
            try
            {
                MidiDevice device = MidiSystem.getMidiDevice(deviceInfo[i]);
                // getMaxTransmitters returns -1 for unlimited and 0 for none, so this keeps
                // unlimited devices too.
                if (device.getMaxTransmitters() != 0)
                {
                    addElement(deviceInfo[i]);
                    if (defaultDevice != null && deviceInfo[i].getName().equals(defaultDevice))
                    {
                        setSelectedItem(deviceInfo[i]);
                    }
                }
            }
            catch (MidiUnavailableException m)
            {
                // A device that cannot be obtained is skipped, and the loop goes on with the next
                // one.
                System.out.println(deviceInfo[i].getName() + " is not available!");
            }
        }
    }

    public void setSelectedItem(Object anObject)
    {
        super.setSelectedItem(anObject);
        MidiDevice.Info deviceInfo = (MidiDevice.Info)getSelectedItem();
        try
        {
            // If opening fails, the combo keeps showing the item even though the receiver did not
            // switch to it.
            this.sysexReceiver.setInputDevice(deviceInfo);
        }
        catch (MidiUnavailableException e)
        {
            System.out.println(deviceInfo.getName() + " is not available!");
        }
    }

    public String getSelectedItemAsProperty()
    {
        MidiDevice.Info info= (MidiDevice.Info)getSelectedItem();
        // With no devices listed, nothing is selected and this throws NullPointerException.
        return info.getName();
    }
}
