/*
 * Scales data in place by a Gaussian window centred on the middle of len positions, with std
 * setting the width as a fraction of the half-length, and sets elements past len to zero.
 */
package org.ralvelio.math;

public class GaussianWindow extends SymmetricDataWindow {

	private static final String NAME = "Gaussian";

	private double std;

	public GaussianWindow() {
		this(0.4);
	}

	public GaussianWindow(double std) {
		this.std = std;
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

		double factor = (len - 1) / 2.0;

		for (int i = 0; i < nSamples; i++) {

			double arg = i + offset - factor;
			// Distance from the centre is measured in units of std*factor; e.g. len 11 and std 0.4
			// put the end samples 2.5 units out, scaled by exp(-3.125), about 0.044.
			arg /= std * factor;
			arg = -0.5 * Math.pow(arg, 2.0);
			data[i] *= Math.exp(arg);

		}

		if (remaining > 0)
			for (int i = len; i < data.length; i++)
				data[i] = 0.0;

	}

	public String getName() {
		return NAME;
	}

}
