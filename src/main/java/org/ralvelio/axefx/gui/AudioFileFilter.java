package org.ralvelio.axefx.gui;

/**
 * File chooser filter for audio (.wav) files.
 */
public class AudioFileFilter extends ExtensionFileFilter
{
    public AudioFileFilter(String description)
    {
        super(description, ".wav");
    }
}
