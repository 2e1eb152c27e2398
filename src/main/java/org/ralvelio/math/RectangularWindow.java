/*
 * Applies a rectangular window: the first len samples stay unchanged and any elements past len are
 * set to zero, so offset has no effect.
 */
package org.ralvelio.math;

public class RectangularWindow extends SymmetricDataWindow {

	private static final String NAME = "Rectangular";

	@Override
	public void apply(double[] data, int len, int offset) {

		int nSamples = 0;
		int remaining = 0;

		if (len <= data.length) {
			nSamples = len;
			remaining = data.length - len;
		} else {
			nSamples = data.length;
		}

		if (remaining > 0)
			for (int i = len; i < data.length; i++)
				data[i] = 0.0;

	}

	@Override
	public String getName() {
		return NAME;
	}

}
