package org.ralvelio.axefx.gui;

/**
 * File chooser filter for sysex (.syx) files.
 */
public class SysexFileFilter extends ExtensionFileFilter
{
    public SysexFileFilter(String description)
    {
        super(description, ".syx");
    }
}
