package org.ralvelio.axefx.gui;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter for File.listFiles that keeps the audio (.wav) and sysex (.syx) files of a folder and
 * leaves out its folders.
 */
public class AudioSysexFileFilter2 implements FileFilter
{
    public boolean accept(File file)
    {
        return file.isFile() && ExtensionFileFilter.hasExtension(file, ".wav", ".syx");
    }
}
