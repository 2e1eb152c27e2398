/*
 * Base for window functions that scale an array in place; subclasses supply apply with an explicit
 * window length and offset, and the overloads here fill in those values.
 */
package org.ralvelio.math;

public abstract class SymmetricDataWindow {

	public static final double PI_TIMES2 = 2 * Math.PI;
	public static final double PI_TIMES4 = 4 * Math.PI;

	public void applyRightHalf(double[] data, int len) {
		// Starting at offset len/2 gives the samples the right half of a len-point window; e.g.
		// applyRightHalf(data) treats an 8-element array as the back half of a 16-point window.
		apply(data, len, len / 2);
	}

	public void applyRightHalf(double[] data) {
		applyRightHalf(data, data.length * 2);
	}

	public abstract void apply(double[] data, int len, int offset);

	public void apply(double[] data, int len) {
		apply(data, len, 0);
	}

	public void apply(double[] data) {
		apply(data, data.length);
	}

	/**
	 * Returns the window shape itself by applying the window to len ones.
	 */
	public double[] getWindowData(int len) {

		double[] out = new double[len];

		for (int i = 0; i < out.length; i++)
			out[i] = 1.0;

		apply(out);

		return out;

	}

	public abstract String getName();

	@Override
	public String toString() {
		return getName();
	}

}
