package org.ralvelio.axefx.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending in one of the given extensions, in
 * any letter case.
 */
class ExtensionFileFilter extends FileFilter
{
    private String description;
    private String[] extensions;

    ExtensionFileFilter(String description, String... extensions)
    {
        this.description = description;
        this.extensions = extensions;
    }

    public boolean accept(File file)
    {
        return file.isDirectory() || hasExtension(file, extensions);
    }

    public String getDescription()
    {
        return description;
    }

    static boolean hasExtension(File file, String... extensions)
    {
        String name = file.getName().toLowerCase();
        for (String extension : extensions)
        {
            if (name.endsWith(extension)) return true;
        }
        return false;
    }
}
