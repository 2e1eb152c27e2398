/*
 * Computes a real-input FFT with the jnt RealDoubleFFT_Radix2 class: it copies data into an
 * fftSize buffer, converts the result to wraparound order and splits interleaved pairs into
 * fftSize/2 real and imaginary bins. The private constructor then derives magnitude and phase in
 * degrees, with each phase adjusted against the previous bin to reduce 360-degree jumps.
 * getHzIndices maps bins to frequencies on the basis that they span half the sample rate.
 */
package org.ralvelio.math;

import jnt.FFT.RealDoubleFFT_Radix2;

public class RealFFT 
{
	private double[] real;
	private double[] imag;
	private double[] mag;
	private double[] phase;

	
	private RealFFT( double[] real , double[] imag )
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
		
			mag[0] = Math.sqrt( real[0] * real[0] + imag[0] * imag[0] );
			phase[0] = 180 * Math.atan2( imag[0] , real[0] ) / pi;
			
			for( int i = 1 ; i < len ; i++ )
			{
				
				mag[i] = Math.sqrt( real[i] * real[i] + imag[i] * imag[i] );
				phase[i] = 180 * Math.atan2( imag[i] , real[i] ) / pi;
				// Each phase is compared with the already adjusted previous one; e.g. a previous
				// 170 and a current -170 give diff -340, so 360 is added and the phase becomes
				// 190.
				double diff = phase[i] - phase[i - 1];
				
				if( diff >= 180 && diff < 360)
					phase[i] -= 360;
				else if( diff <= -180 && diff < 360 )
					phase[i] += 360;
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
			hzIndex[i] = (sampleRate * i) / (2 * mag.length);
		}
		
		return hzIndex;
	}
	
	
	
	public static RealFFT foward( double[] data , int fftSize )
	{

		RealDoubleFFT_Radix2 fft = new RealDoubleFFT_Radix2( fftSize );
				
		double[] inputData = new double[fftSize];
		
		// Input shorter than fftSize is zero-padded; input longer than fftSize makes arraycopy
		// throw.
		System.arraycopy( data , 0 , inputData , 0 , data.length);
		
		double[] real = new double[ fftSize / 2 ];
		double[] imag = new double[ fftSize / 2 ];

		fft.transform(inputData);
		double[] wrappedData = fft.toWraparoundOrder( inputData );
		
		
		for( int i = 0 ; i < fftSize / 2 ; i++ )
		{
			real[i] = wrappedData[2*i];
			imag[i] = wrappedData[2*i+1];
		}
		
		return new RealFFT( real , imag );
	}
	
	
}
