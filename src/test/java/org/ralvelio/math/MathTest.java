/*
 * Checks the FFT classes, MathUtil.quantize and the Kaiser window against values known in closed
 * form.
 */
package org.ralvelio.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathTest {

    /**
     * Holds a whole number of cycles over length, so a DFT of it puts all its energy in bin
     * cycles.
     */
    private static double[] sine(int length, int cycles) {
        double[] data = new double[length];
        for (int i = 0; i < length; i++) data[i] = Math.sin(2 * Math.PI * cycles * i / length);
        return data;
    }

    private static int peak(double[] magnitude) {
        int peak = 0;
        for (int i = 1; i < magnitude.length; i++) if (magnitude[i] > magnitude[peak]) peak = i;
        return peak;
    }

    @Test
    public void realFFTOfAnImpulseIsFlatAndOfASinePeaksAtItsBin() {
        double[] impulse = new double[64];
        impulse[0] = 1;
        RealFFT flat = RealFFT.foward(impulse, 64);
        double[] ones = new double[32];
        java.util.Arrays.fill(ones, 1);
        // A unit impulse transforms to 1 in every bin with zero phase; 64 samples give 32 bins.
        assertArrayEquals(ones, flat.getMagnitude(), 1e-12);
        assertArrayEquals(new double[32], flat.getPhase(), 1e-9);

        RealFFT fft = RealFFT.foward(sine(64, 5), 64);
        assertEquals(5, peak(fft.getMagnitude()));
        // A sine of amplitude 1 peaks at 64 / 2 = 32 in bin 5, which lies at 5 * 48000 / 64 = 3750
        // Hz.
        assertEquals(32, fft.getMagnitude()[5], 1e-9);
        assertEquals(3750, fft.getHzIndices(48000)[5], 0);
    }

    @Test
    public void complexFFTOfASinePeaksAtItsBin() {
        FFT fft = FFT.foward(sine(128, 10), 64);

        assertEquals(64, fft.getMagnitude().length);
        assertEquals(10, peak(fft.getMagnitude()));
        // The 128-sample sine gives 64 bins; bin 10 has magnitude 128 / 2 = 64 and lies at 10 *
        // 48000 / 128 = 3750 Hz.
        assertEquals(64, fft.getMagnitude()[10], 1e-9);
        assertEquals(3750, fft.getHzIndices(48000)[10], 0);
    }

    @Test
    public void quantizeRoundsAndClampsToTheSignedRange() {
        // At 32 bits, 1.0 and 3.0 clamp to Integer.MAX_VALUE because 2^31 does not fit, 0.5 gives
        // 2^30, and 0.6 of one step rounds up to 1.
        assertArrayEquals(new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE, 1 << 30, Integer.MAX_VALUE, 1},
                MathUtil.quantize(new double[] {1.0, -1.0, 0.5, 3.0, 0.6 / (1L << 31)}, 32));
        assertArrayEquals(new int[] {32767, -32768}, MathUtil.quantize(new double[] {1.0, -2.0}, 16));
    }

    @Test
    public void kaiserWindowIsOneAtItsCentreAndBessi0AtItsEdges() {
        assertEquals(1.2660658777520082, MathUtil.bessi0(1.0), 1e-15);
        double[] window = new KaiserWindow().getWindowData(5);
        assertEquals(1.0, window[2], 1e-15);
        // The 5-point window is 1 at its centre and 1 / bessi0(2π) at its ends.
        assertEquals(1.0 / MathUtil.bessi0(2 * Math.PI), window[0], 1e-15);
    }
}
