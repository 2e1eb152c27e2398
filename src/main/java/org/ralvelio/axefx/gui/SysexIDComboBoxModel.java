/*
 * Offers sysex IDs 0 to 127. Each selection rewrites the device ID of every registered message,
 * and a message added later gets the current ID at once.
 */
package org.ralvelio.axefx.gui;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

import org.ralvelio.axefx.sysex.AxeFxSysexMessage;

public class SysexIDComboBoxModel extends DefaultComboBoxModel
{
    private ArrayList<AxeFxSysexMessage> messages = null;

    public SysexIDComboBoxModel()
    {
        this(-1);
    }

    public SysexIDComboBoxModel(String preferredSysexID)
    {
        this(preferredSysexID != null ? Integer.valueOf(preferredSysexID).intValue() : -1);
    }

    public SysexIDComboBoxModel(int preferredSysexID)
    {
        super();
        for (int i = 0; i < 128; i++)
        {
            addElement(Integer.valueOf(i));
            if (i == preferredSysexID)
            {
                setSelectedItem(i);
            }
            else if ((preferredSysexID < 0 || preferredSysexID > 127) && i == AxeFxSysexMessage.DEFAULT_SYSEX_ID)
            {
                setSelectedItem(i);
            }

        }
        // Created only after the loop, so selections made during construction find the list null
        // and skip the update.
        messages = new ArrayList<AxeFxSysexMessage>();
    }

    public void addMessage(AxeFxSysexMessage message)
    {
        messages.add(message);
        updateMessages();
    }

    /**
     * Only unregisters the messages; their device IDs stay as they were last set.
     */
    public void removeAllMessages()
    {
        messages.clear();
    }

    private void updateMessages()
    {
        // Guards the constructor, where addElement and the preferred selection run before the list
        // exists.
        if (messages == null) return;

        Integer valueObj = (Integer)getSelectedItem();
        int sysexID = valueObj.intValue();
        for (AxeFxSysexMessage m : messages)
        {
            m.changeDeviceID(sysexID);
        }
    }

    public void setSelectedItem(Object anObject)
    {
        super.setSelectedItem(anObject);
        updateMessages();
    }

    public String getSelectedItemAsProperty()
    {
        Integer value = (Integer)getSelectedItem();
        return value.toString();
    }
}
