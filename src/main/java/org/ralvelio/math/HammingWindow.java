/*
 * Multiplies the first len samples in place by a Hamming taper, with the curve position shifted by
 * offset, then zeroes the rest of the array.
 */
package org.ralvelio.math;

public class HammingWindow extends SymmetricDataWindow {

	private static final String NAME = "Hamming";

	public void apply(double[] data, int len, int offset) {

		int nSamples = 0;
		int remaining = 0;

		// If len exceeds the array, only data.length samples are weighted and none are zeroed.
		if (len <= data.length) {
			nSamples = len;
			remaining = data.length - len;
		} else {
			nSamples = data.length;
		}

		// Weights run from 0.07672 at both ends to 1.0 where i+offset equals (len-1)/2.
		for (int i = 0; i < nSamples; i++)
			data[i] *= 0.53836 - 0.46164 * Math.cos(PI_TIMES2 * (i + offset) / (len - 1));

		if (remaining > 0)
			for (int i = len; i < data.length; i++)
				data[i] = 0.0;

	}

	public String getName() {
		return NAME;
	}

}
