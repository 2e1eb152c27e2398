/*
 * Builds AxeFxIRProcessor objects from synthetic signals and checks the sysex messages they
 * produce: how a signal is split across sections, and how peak normalization and the chosen window
 * change the samples.
 */
package org.ralvelio.axefx.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.ralvelio.axefx.TestFiles;
import org.ralvelio.axefx.sysex.AxeFxIRSysexMessage;
import org.ralvelio.math.HannWindow;
import org.ralvelio.math.MathUtil;

public class IRProcessorTest {

    @Test
    public void twoSectionsGoToWrappingLocationsWithTheirOwnSamples() {
        double[] data = TestFiles.decay(2016);
        // With 2 sections starting at 9, the test expects byte 6 to read 9 in the first message
        // and 0 in the second.
        List<AxeFxIRSysexMessage> messages = new AxeFxIRProcessor(data, null, 2, 9, true).getSysexMessages();

        assertEquals(2, messages.size());
        assertEquals(9, messages.get(0).getRawSysexMessageBytes()[6]);
        assertEquals(0, messages.get(1).getRawSysexMessageBytes()[6]);
        // Energy normalization covers the whole input before splitting. Input sample 1008 opens
        // the second message, so each section holds 1008 samples, and the 2016-sample input leaves
        // the second message zero from index 1008 on.
        double[] normalized = MathUtil.normalizeEnergy(data);
        assertEquals(normalized[1007], messages.get(0).getIRDataDouble()[1007], 1e-9);
        assertEquals(normalized[1008], messages.get(1).getIRDataDouble()[0], 1e-9);
        assertEquals(0.0, messages.get(1).getIRDataDouble()[1008], 0);
    }

    @Test
    public void peakNormalizationReachesTheTargetPeak() {
        AxeFxIRProcessor processor = new AxeFxIRProcessor(TestFiles.decay(1024), null, 1, 0, true);
        processor.useEnergyNorm(false);

        double[] samples = processor.getSysexMessages().get(0).getIRDataDouble();

        double peak = 0;
        for (double s : samples) peak = Math.max(peak, Math.abs(s));
        // The expected peak is -0.5 dBFS as a ratio, 10^(-0.025), about 0.944.
        assertEquals(Math.pow(10, -0.5 / 20), peak, 1e-9);
    }

    @Test
    public void theChosenWindowShapesTheMessages() {
        double[] ones = new double[1024];
        Arrays.fill(ones, 0.5);
        AxeFxIRProcessor processor = new AxeFxIRProcessor(ones, null, 1, 0, true);
        WindowComboBoxModel windows = new WindowComboBoxModel(processor, "Rectangular");
        double[] flat = processor.getSysexMessages().get(0).getIRDataDouble();
        assertEquals(flat[0], flat[1023], 1e-9);

        // Index 3 of the model must be the Hann window. Its end falls near zero, so the last
        // sample drops below a thousandth of the first, while the flat input stayed level.
        windows.setSelectedItem(windows.getElementAt(3));
        assertEquals("Hann", windows.getSelectedItem().toString());
        double[] shaped = processor.getSysexMessages().get(0).getIRDataDouble();
        assertTrue(shaped[1023] < shaped[0] / 1000);
        assertEquals(2048, processor.getWindowTimePlot("Window").getChart().getXYPlot().getDataset().getItemCount(0));

        // Passing the window to the constructor must give the same samples and plot as choosing it
        // afterwards.
        AxeFxIRProcessor givenAtStart = new AxeFxIRProcessor(ones, new HannWindow(), 1, 0, true);
        assertArrayEquals(shaped, givenAtStart.getSysexMessages().get(0).getIRDataDouble(), 1e-9);
        assertEquals(2048, givenAtStart.getWindowTimePlot("Window").getChart().getXYPlot().getDataset().getItemCount(0));
    }
}
