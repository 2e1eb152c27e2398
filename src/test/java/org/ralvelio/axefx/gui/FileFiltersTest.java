/*
 * Checks the three chooser filters against mixed-case names and a folder, and checks that the
 * listFiles filter keeps only regular .wav and .syx files.
 */
package org.ralvelio.axefx.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFiltersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chooserFiltersShowFoldersAndTheirExtensionsInAnyCase() throws Exception {
        // Upper and mixed case names show that the extension test lowercases the name before
        // matching.
        File syx = folder.newFile("a.SYX");
        File wav = folder.newFile("b.Wav");
        File text = folder.newFile("c.txt");
        // Chooser filters must accept folders so that the user can navigate into them.
        File dir = folder.newFolder("d");

        SysexFileFilter sysex = new SysexFileFilter("Sysex");
        assertTrue(sysex.accept(syx) && sysex.accept(dir));
        assertFalse(sysex.accept(wav) || sysex.accept(text));
        AudioFileFilter audio = new AudioFileFilter("Audio");
        assertTrue(audio.accept(wav) && audio.accept(dir));
        assertFalse(audio.accept(syx) || audio.accept(text));
        AudioSysexFileFilter both = new AudioSysexFileFilter("Both");
        assertTrue(both.accept(wav) && both.accept(syx) && both.accept(dir));
        assertFalse(both.accept(text));
    }

    @Test
    public void batchFilterListsTheAudioAndSysexFilesOnly() throws Exception {
        folder.newFile("a.wav");
        folder.newFile("b.SYX");
        folder.newFile("c.txt");
        // A folder whose name ends in .wav must still be left out, since the batch filter also
        // requires isFile.
        folder.newFolder("d.wav");

        File[] files = folder.getRoot().listFiles(new AudioSysexFileFilter2());
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) names[i] = files[i].getName();
        // listFiles gives no order, so the names are sorted before comparing.
        Arrays.sort(names);

        assertArrayEquals(new String[] {"a.wav", "b.SYX"}, names);
    }
}
