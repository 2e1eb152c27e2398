package org.ralvelio.math;

/**
 * Level conversions, normalization and fixed-point quantization for IR data. Every method that
 * takes an array returns a new one and leaves its input unchanged.
 */
public class MathUtil {

	/**
	 * Converts a level in dBFS to an amplitude ratio: 0 dBFS gives 1.0, -6 dBFS about 0.5.
	 */
	public static double dbFSToRatio(double dbFS) {
		return Math.pow(10.0, dbFS / 20.0);
	}

	/**
	 * Scales the data to unit energy, so that the sum of its squares is 1.
	 */
	public static double[] normalizeEnergy(double[] data) {
		double energy = 0.0;
		for (int i = 0; i < data.length; i++)
			energy += data[i] * data[i];
		return scale(data, 1.0 / Math.sqrt(energy));
	}

	/**
	 * Scales the data so that its largest magnitude equals the target.
	 */
	public static double[] normalizePeak(double[] data, double target) {
		double peak = 0.0;
		for (int i = 0; i < data.length; i++)
			peak = Math.max(peak, Math.abs(data[i]));
		return scale(data, target / peak);
	}

	/**
	 * Factor times the base-10 logarithm of each element; a factor of 20 turns magnitudes into dB.
	 */
	public static double[] log10(double[] data, double factor) {
		double[] out = new double[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = factor * Math.log10(data[i]);
		return out;
	}

	/**
	 * Converts to signed fixed point with bits-1 fraction bits. Values are rounded and clamped to
	 * the signed range, so 1.0 at 32 bits gives Integer.MAX_VALUE and -1.0 gives
	 * Integer.MIN_VALUE.
	 */
	public static int[] quantize(double[] data, int bits) {
		double fullScale = Math.pow(2.0, bits - 1);
		long max = (long) fullScale - 1;
		long min = -(long) fullScale;
		int[] out = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			long value = Math.round(data[i] * fullScale);
			out[i] = (int) Math.max(min, Math.min(max, value));
		}
		return out;
	}

	/**
	 * The modified Bessel function of the first kind and order zero, summed from its power series
	 * (x/2)^2k / (k!)^2 until the terms no longer change the sum.
	 */
	public static double bessi0(double x) {
		double sum = 1.0;
		double term = 1.0;
		double halfX = x / 2.0;
		for (int k = 1; term > sum * 1e-17; k++) {
			term *= (halfX / k) * (halfX / k);
			sum += term;
		}
		return sum;
	}

	private static double[] scale(double[] data, double factor) {
		double[] out = new double[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = data[i] * factor;
		return out;
	}

}
