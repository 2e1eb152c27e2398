/*
 * Scales data in place by a Blackman window whose three coefficients come from alpha, then sets
 * elements past len to zero; offset shifts which window position each sample receives.
 */
package org.ralvelio.math;

public class BlackmanWindow extends SymmetricDataWindow {

	private static final String NAME = "Blackman";

	private double alpha = 0.16;
	private double a0, a1, a2;

	public BlackmanWindow() {
		this(0.16);
	}

	public BlackmanWindow(double alpha) {
		this.alpha = alpha;
		// With the default alpha of 0.16, a0 is 0.42, a1 is 0.5 and a2 is 0.08.
		a0 = (1.0 - alpha) / 2.0;
		a1 = 1.0 / 2.0;
		a2 = alpha / 2.0;
	}

	public void apply(double[] data, int len, int offset) {

		int nSamples = 0;
		int remaining = 0;

		if (len <= data.length) {
			nSamples = len;
			remaining = data.length - len;
		} else {
			nSamples = data.length;
		}

		// The two cosines run over one and two full periods across positions 0 to len-1, and a0 -
		// a1 + a2 is zero for any alpha, so both ends of the window are zero.
		for (int i = 0; i < nSamples; i++)
			data[i] *= a0 - a1 * Math.cos(PI_TIMES2 * (i + offset) / (len - 1))
					+ a2 * Math.cos(PI_TIMES4 * (i + offset) / (len - 1));

		if (remaining > 0)
			for (int i = len; i < data.length; i++)
				data[i] = 0.0;

	}

	public String getName() {
		return NAME;
	}

}
