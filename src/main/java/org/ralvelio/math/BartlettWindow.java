/*
 * Multiplies a data array in place by a triangular window of length len, starting at window
 * position offset, and sets any elements past len to zero.
 */
package org.ralvelio.math;

public class BartlettWindow extends SymmetricDataWindow {

	private static final String NAME = "Bartlett";

	public void apply(double[] data, int len, int offset) {

		int nSamples = 0;
		int remaining = 0;

		if (len <= data.length) {
			nSamples = len;
			remaining = data.length - len;
		} else {
			nSamples = data.length;
		}

		// factor is the half-width of the triangle; e.g. len 5 gives factor 2, so samples 0 to 4
		// are scaled by 0, 0.5, 1, 0.5 and 0.
		double factor = (len - 1) / 2.0;

		for (int i = 0; i < nSamples; i++)
			data[i] *= (factor - Math.abs(i + offset - factor)) / factor;

		if (remaining > 0)
			for (int i = len; i < data.length; i++)
				data[i] = 0.0;

	}

	public String getName() {
		return NAME;
	}

}
