package org.ralvelio.axefx.gui;

/**
 * File chooser filter for both audio (.wav) and sysex (.syx) files.
 */
public class AudioSysexFileFilter extends ExtensionFileFilter
{
    public AudioSysexFileFilter(String description)
    {
        super(description, ".wav", ".syx");
    }
}
