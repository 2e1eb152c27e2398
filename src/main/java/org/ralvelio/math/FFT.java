/*
 * Computes a forward FFT of real input by zero-padding it into a complex buffer of twice fftSize,
 * transforming it in place and keeping the first fftSize bins. The private constructor stores
 * those bins and at once derives magnitude and phase in degrees, so every getter returns an array
 * filled at construction. getHzIndices maps bin numbers to frequencies on the basis that the bins
 * span half the sample rate.
 */
package org.ralvelio.math;

public class FFT 
{
	private double[] real;
	private double[] imag;
	private double[] mag;
	private double[] phase;

	
	private FFT( double[] real , double[] imag )
	{
		this.real = real;
		this.imag = imag;
		this.computeMagAndPhase( real , imag );
	}
	

	private void computeMagAndPhase( double[] real , double[] imag  )
	{
		int len = real.length;
		
		mag = new double[len];
		phase = new double[len];
		
		final double pi = Math.PI;
		
		
		for( int i = 0 ; i < len ; i++ )
		{
			
			mag[i] = Math.sqrt( real[i] * real[i] + imag[i] * imag[i] );
			
			// For a zero bin, atan would get 0 divided by 0, which is NaN, so the phase is set to
			// 0 directly.
			if( imag[i] == 0 && real[i] == 0)
			{
				
				phase[i] = 0;
				
			}else
			{
				phase[i] = 180 * Math.atan(imag[i] / real[i]) / pi;
			}
			
			// atan only covers -90 to 90 degrees, so bins with a negative real part are moved into
			// the left half-plane; e.g. real -1 and imag 1 give atan -45, plus 180 is 135.
			if(real[i] < 0)
			{
				
				if(imag[i] == 0)
					phase[i] = +180;
				else if( imag[i] == -0)
					phase[i] = -180;
				else if( imag[i]  > 0)
					phase[i] += 180;
				else if( imag[i] < 0 )
					phase[i] -= 180;
			}
		}	
	}
	
	
	public double[] getRealPart()
	{
		return real;
	}
	public double[] getImagPart()
	{
		return imag;
	}
	
	public double[] getMagnitude()
	{
		return mag;
	}
	
	public double[] getPhase()
	{
		return phase;
	}
	
	public double[] getHzIndices( double sampleRate )
	{
		
		double[] hzIndex = new double[mag.length];
		
		for( int i = 0 ; i < hzIndex.length ; i++)
		{
			// Bin i maps to sampleRate*i/(2*length); e.g. a 44100 Hz rate and 1024 bins give about
			// 21.5 Hz per bin.
			hzIndex[i] = (sampleRate * i) / (2 * mag.length);
		}
		
		return hzIndex;
	}
	
	
	
	/**
	 * Zero-pads data into 2*fftSize points, so data.length may not exceed 2*fftSize. Returns only
	 * bins 0 to fftSize-1.
	 */
	public static FFT foward( double[] data , int fftSize )
	{

		// The radix-2 transform needs real.length to be a power of two, so fftSize should be one
		// too; arraycopy throws if data is longer than 2*fftSize.
		double[] real = new double[fftSize * 2];
		double[] imag = new double[fftSize * 2];
		
		System.arraycopy( data , 0 , real , 0 , data.length );
		
		// Sign 1 makes every twiddle angle positive, and scale stays 1.0, so the output is not
		// normalised.
		complexToComplex( 1  , real.length , real, imag  );
		
		double[] outReal = new double[fftSize]; 
		double[] outImg = new double[fftSize]; 
			
		System.arraycopy( real , 0 , outReal , 0 , fftSize );
		System.arraycopy( imag , 0 , outImg , 0 , fftSize );
		
		return new FFT( outReal , outImg );
	}
	
	/**
	 * Transforms len complex points in place: it first permutes them into bit-reversed index
	 * order, then combines pairs in butterfly stages whose span doubles each time.
	 */
	private static void complexToComplex( int sign , int len , double[] real , double[] imag )
	{
		double tempr , tempi;
		double theta;
		int i , j , n , m , mmax , istep;
		
		n = len;
		
		double scale = 1.0;
		
		j = 0;
		
		// bit-reversal reordering
		for( i = 0 ; i < n ; i++ )
		{
			// Swapping only when j >= i exchanges each bit-reversed pair once; when j equals i the
			// element is just rewritten.
			if( j >= i )
			{
				tempr = real[j] * scale;
				tempi = imag[j] * scale;
				
				real[j] = real[i] * scale;
				imag[j] = imag[i] * scale;
				
				real[i] = tempr;
				imag[i] = tempi;
			}
			
			m = n / 2;
			
			// Adds one to j in reversed bit order by clearing set bits from the top, then setting
			// the first clear one; e.g. with n 8, j runs 0, 4, 2, 6, 1.
			while (m >= 1 && j >= m)
			{
				j -= m;
				m /= 2;
			}
				
			j += m;	
		}
		
		mmax = 1;
		istep = 2 * mmax;
		
		// butterfly stages
		while (mmax < n) 
		{
			// At span mmax the twiddle step is pi/mmax, so the angles ii*theta cover half a turn
			// across the ii loop.
			theta = sign * Math.PI / mmax;
			int ii ,jj;
			for(ii = 0 ; ii < mmax ; ii++)
			{
				double wtempr , wtempi;
				double angle = ii * theta;
				wtempr = Math.cos( angle );
				wtempi = Math.sin( angle );
				
				for(jj = ii ; jj < n ; jj += istep)
				{
					int jj2;
					jj2 = jj + mmax;
					tempr = wtempr * real[jj2] - wtempi * imag[jj2];
					tempi = wtempr * imag[jj2] + wtempi * real[jj2];
					
					real[jj2] = real[jj] - tempr;
					imag[jj2] = imag[jj] - tempi;
					
					real[jj] += tempr;
					imag[jj] += tempi;
				}
			}
			
			mmax = istep;
			istep = 2 * mmax;
		}
	}
}
