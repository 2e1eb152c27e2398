/*
 * Writes small WAV files with TestFiles.writeWav and checks that WaveUtil.load returns one array
 * per channel, scaled by the integer full scale and no longer than the given maximum.
 */
package org.ralvelio.axefx.readers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.sound.sampled.UnsupportedAudioFileException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvelio.axefx.TestFiles;

public class WaveUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loads16BitMonoScaledAndCutToMaxSamples() throws Exception {
        // 16-bit codes are divided by 32768, so 16384 gives 0.5 and -32768 gives -1, and the
        // maximum of 4 drops the fifth sample.
        double[][] codes = {{0, 16384, -32768, 32767, 1}};
        File wav = TestFiles.writeWav(folder.newFile("a.wav"), 1, 16, codes);

        double[][] data = WaveUtil.load(wav, 4);

        assertEquals(1, data.length);
        assertArrayEquals(new double[] {0, 0.5, -1, 32767 / 32768.0}, data[0], 0);
    }

    @Test
    public void loads24BitStereoByChannel() throws Exception {
        // Rows are channels, and 24-bit codes are divided by 8388608, so 4194304 gives 0.5.
        double[][] codes = {{4194304, -8388608}, {-1, 8388607}};
        File wav = TestFiles.writeWav(folder.newFile("b.wav"), 1, 24, codes);

        double[][] data = WaveUtil.load(wav, 2016);

        assertArrayEquals(new double[] {0.5, -1}, data[0], 0);
        assertArrayEquals(new double[] {-1 / 8388608.0, 8388607 / 8388608.0}, data[1], 0);
    }

    @Test
    public void loads32BitFloat() throws Exception {
        double[][] samples = {{0.25, -0.75, 0.1}};
        File wav = TestFiles.writeWav(folder.newFile("c.wav"), 3, 32, samples);

        // Format 3 stores 32-bit floats, so 0.1 comes back only as its float value.
        assertArrayEquals(new double[] {0.25, -0.75, (float) 0.1}, WaveUtil.load(wav, 2016)[0], 0);
    }

    @Test(expected = UnsupportedAudioFileException.class)
    public void refusesAFileThatIsNotWav() throws Exception {
        WaveUtil.load(TestFiles.write(folder.newFile("d.wav"), "not a wave file".getBytes()), 2016);
    }
}
