/*
 * Spinner model for a buffer size of 32 to 65536. Every value it accepts, including the one set in
 * the constructor, is pushed to the SysexSender through setBufferSize.
 */
package org.ralvelio.axefx.gui;

import javax.swing.SpinnerNumberModel;

import org.ralvelio.axefx.sysex.SysexSender;

public class BufferSizeSpinnerModel extends SpinnerNumberModel
{
    private static final int MINIMUM_BUFFER_SIZE = 32;
    private static final int MAXIMUM_BUFFER_SIZE = 65536;

    private SysexSender sender;

    public BufferSizeSpinnerModel(SysexSender sender, String preferredBufferSize)
    {
        // Must be assigned before any setValue call, because the overridden setValue forwards to
        // the sender.
        this.sender = sender;
        setMinimum(Integer.valueOf(MINIMUM_BUFFER_SIZE));
        setMaximum(Integer.valueOf(MAXIMUM_BUFFER_SIZE));
        if (preferredBufferSize == null)
        {
            setValue(sender.getDefaultBufferSize());
        }
        else
        {
            // A non-numeric preferred string throws NumberFormatException here.
            setValue(Integer.valueOf(preferredBufferSize));
        }

    }

    public void setValue(Object value)
    {
        // The base setValue rejects only null or non-Number values, not out-of-range ones, so the
        // forwarded size may lie outside 32..65536.
        super.setValue(value);
        Number number = (Number) value;
        this.sender.setBufferSize(number.intValue());
    }

    public int getIntValue()
    {
        Number number = (Number) getValue();
        return number.intValue();
    }



}
