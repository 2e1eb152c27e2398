/*
 * Multiplies the first len samples in place by a Hann taper, with the curve position shifted by
 * offset, then zeroes the rest of the array.
 */
package org.ralvelio.math;

public class HannWindow extends SymmetricDataWindow {

	private static final String NAME = "Hann";

	public void apply(double[] data, int len, int offset) {

		int nSamples = 0;
		int remaining = 0;

		if (len <= data.length) {
			nSamples = len;
			remaining = data.length - len;
		} else {
			nSamples = data.length;
		}

		// Weights are 0 at both ends and 1 where i+offset equals (len-1)/2.
		for (int i = 0; i < nSamples; i++)
			data[i] *= 0.5 - 0.5 * Math.cos(PI_TIMES2 * (i + offset) / (len - 1));

		// Zeroing starts at len, which equals nSamples in this branch, so no weighted sample is
		// overwritten.
		if (remaining > 0)
			for (int i = len; i < data.length; i++)
				data[i] = 0.0;

	}

	public String getName() {
		return NAME;
	}

}
