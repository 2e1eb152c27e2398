/*
 * Scales data in place by a Kaiser window built from MathUtil.bessi0, divided by bessi0(alpha) so
 * the centre sample gets factor 1, and sets elements past len to zero.
 */
package org.ralvelio.math;

public class KaiserWindow extends SymmetricDataWindow {

	private static final String NAME = "Kaiser";

	private double alpha;

	private double factor;

	public KaiserWindow() {
		// The default alpha is 2π.
		this(PI_TIMES2);
	}

	public KaiserWindow(double alpha) {
		this.alpha = alpha;
		// factor depends only on alpha, which is fixed at construction, so it is computed once.
		factor = MathUtil.bessi0(this.alpha);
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

		for (int i = 0; i < nSamples; i++) {

			// arg maps positions 0 to len-1 onto x from -1 to 1, then becomes sqrt(1 - x²); e.g.
			// len 5 and i 1 give x -0.5 and arg about 0.866.
			double arg = 2.0 * (i + offset) / (len - 1.0);
			arg = Math.pow((arg - 1.0), 2.0);
			arg = Math.sqrt(1.0 - arg);
			data[i] = (data[i] * MathUtil.bessi0(alpha * arg) / factor);

		}

		if (remaining > 0)
			for (int i = len; i < data.length; i++)
				data[i] = 0.0;

	}

	public String getName() {
		return NAME;
	}

}
