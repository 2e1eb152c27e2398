package jnt.FFT;

/**
 * Stand-in for the real-valued radix-2 FFT of an outside FFT package that no registry serves.
 * It holds only what RealFFT calls: a forward transform, exp(-i 2 pi k t / n), of n real samples
 * (n a power of two) done in place, and the unpacking of its result into interleaved complex bins.
 *
 * After transform the data holds the half spectrum: element 0 the real part of bin 0, element 1
 * the real part of bin n/2 (both bins are real for real input), then the real and imaginary parts
 * of bins 1 to n/2-1 in pairs.
 */
public class RealDoubleFFT_Radix2 {

	private int n;

	public RealDoubleFFT_Radix2(int n) {
		this.n = n;
	}

	public void transform(double[] data) {
		double[] real = new double[n];
		double[] imag = new double[n];
		System.arraycopy(data, 0, real, 0, n);

		// bit-reversal reordering
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j |= bit;
			if (i < j) {
				double temp = real[i];
				real[i] = real[j];
				real[j] = temp;
			}
		}

		// butterfly stages, each joining pairs of transforms of half the size
		for (int size = 2; size <= n; size *= 2) {
			int half = size / 2;
			double theta = -2.0 * Math.PI / size;
			for (int k = 0; k < half; k++) {
				double wr = Math.cos(k * theta);
				double wi = Math.sin(k * theta);
				for (int start = k; start < n; start += size) {
					int other = start + half;
					double tr = wr * real[other] - wi * imag[other];
					double ti = wr * imag[other] + wi * real[other];
					real[other] = real[start] - tr;
					imag[other] = imag[start] - ti;
					real[start] += tr;
					imag[start] += ti;
				}
			}
		}

		data[0] = real[0];
		data[1] = real[n / 2];
		for (int k = 1; k < n / 2; k++) {
			data[2 * k] = real[k];
			data[2 * k + 1] = imag[k];
		}
	}

	/**
	 * Returns all n bins of a transformed array as 2n values, elements 2k and 2k+1 the real and
	 * imaginary part of bin k. Bins above n/2 are the complex conjugates of those below it.
	 */
	public double[] toWraparoundOrder(double[] data) {
		double[] out = new double[2 * n];
		out[0] = data[0];
		out[n] = data[1];
		for (int k = 1; k < n / 2; k++) {
			out[2 * k] = data[2 * k];
			out[2 * k + 1] = data[2 * k + 1];
			out[2 * (n - k)] = data[2 * k];
			out[2 * (n - k) + 1] = -data[2 * k + 1];
		}
		return out;
	}

}
