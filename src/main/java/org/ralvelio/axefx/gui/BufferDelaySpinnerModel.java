/*
 * Spinner model for a delay of 0 to 1000. Every value it accepts, including the one set in the
 * constructor, is pushed to the SysexSender through setDelay.
 */
package org.ralvelio.axefx.gui;

import javax.swing.SpinnerNumberModel;

import org.ralvelio.axefx.sysex.SysexSender;

public class BufferDelaySpinnerModel extends SpinnerNumberModel
{
    private static final int MINIMUM_DELAY = 0;
    private static final int MAXIMUM_DELAY = 1000;

    private SysexSender sender;

    public BufferDelaySpinnerModel(SysexSender sender, String preferredBufferDelay)
    {
        // Must be assigned before any setValue call, because the overridden setValue forwards to
        // the sender.
        this.sender = sender;
        setMinimum(Integer.valueOf(MINIMUM_DELAY));
        setMaximum(Integer.valueOf(MAXIMUM_DELAY));
        if (preferredBufferDelay == null)
        {
            setValue(sender.getDefaultBufferDelay());
        }
        else
        {
            // A non-numeric preferred string throws NumberFormatException here.
            setValue(Integer.valueOf(preferredBufferDelay));
        }

    }

    public void setValue(Object value)
    {
        // SpinnerNumberModel.setValue checks only that the value is a non-null Number, not the
        // bounds, so a preferred value above 1000 is stored and sent as is.
        super.setValue(value);
        Number number = (Number) value;
        this.sender.setDelay(number.intValue());
    }

    public int getIntValue()
    {
        Number number = (Number) getValue();
        return number.intValue();
    }



}
