/*
 * Turns an impulse response sample array into sysex messages and JFreeChart panels. Every output
 * path starts from copyData, which cuts the samples to the length the section count allows. It
 * then optionally applies the right half of the selected window and normalizes by peak or by
 * energy. The window, section count, location and normalization mode are mutable fields that the
 * GUI combo box models update, and each call reads their current values. getWindowTimePlot needs a
 * non-null window, while the other paths skip windowing when it is null.
 */
package org.ralvelio.axefx.gui;

import java.util.List;

import org.ralvelio.axefx.sysex.AxeFxIRMessageFactory;
import org.ralvelio.axefx.sysex.AxeFxIRSysexMessage;
import org.ralvelio.math.MathUtil;
import org.ralvelio.math.RealFFT;
import org.ralvelio.math.SymmetricDataWindow;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.plot.PlotOrientation;

/**
 * A class that takes an IR and produces all objects associated with it
 */
public class AxeFxIRProcessor {
    /**
     * Null while no window is chosen; the sysex and plot paths then skip windowing, but
     * getWindowData needs it set.
     */
    private SymmetricDataWindow window = null;
	/**
	 * Section count that sets how many samples copyData keeps: 1 gives 1024 samples and 2 gives
	 * 1024 + 1008 = 2032. A negative count gives a negative length, and the array allocation then
	 * throws.
	 */
	private int nSections;
    /**
     * Base user location; getSysexMessages gives successive messages this value plus an offset,
     * taken modulo 10.
     */
    private int location;
    /**
     * When true, normalizeData uses energy normalization and targetPeak is ignored.
     */
    private boolean normalizeEnergy;
    /**
     * Linear peak ratio passed to MathUtil.normalizePeak; used only when energy normalization is
     * off.
     */
    private double targetPeak;
    private double targetRMS;
    /**
     * Held by reference; every output path works on a copy from copyData, so windowing never
     * touches this array.
     */
    private double[] data;
    /**
     * FFT length passed to RealFFT.foward for the frequency plots.
     */
    private int fftSize;

    /**
     * Length of the first section; copyData and getWindowData both add IR_SAMPLES_WHEN_SPLIT for
     * each further section.
     */
    private static int IR_SAMPLES = 1024;
    private static int IR_SAMPLES_WHEN_SPLIT = 1008;

    public AxeFxIRProcessor(double[] data, SymmetricDataWindow window, int nSplits, int baseLocation, boolean useEnergyNorm) 
    {
        nSections = nSplits;
        location = baseLocation;
        this.data = data;
        this.window = window;
        fftSize = 16384;
        normalizeEnergy = useEnergyNorm;
        // Default peak target is -0.5 dBFS, converted to the ratio form that normalizePeak takes.
        targetPeak = MathUtil.dbFSToRatio(-0.5);
    }

    public void setTargetPeak(double value)
    {
        // Stored as given, so callers must pass the same ratio form the constructor derives from
        // dBFS, not a dB value.
        targetPeak = value;
    }

    public double getTargetPeak()
    {
        return targetPeak;
    }

    public void useEnergyNorm(boolean flag)
    {
        normalizeEnergy = flag;
    }

    public void setData(double[] data) 
    {
        System.out.println("Setting data to: " + data);
        this.data = data;
    }

    public void setLocation(int location)
    {
        System.out.println("Setting base user location to: " + location);
        this.location = location;
    }

    public void setNSplits(int nSplits)
    {
        System.out.println("Setting number of split sections to: " + nSplits);
        nSections = nSplits;
    }

    public void setWindow(SymmetricDataWindow window)
    {
        // Unlike the constructor, this dereferences the argument, so a null window throws here.
        System.out.println("Setting window to: " + window.getName());
        this.window = window;
    }

    /**
     * Chooses the normalization mode at call time and returns whatever array MathUtil produces.
     */
    public double[] normalizeData(double[] data)
    {
        double[] out = null;
        if (normalizeEnergy) {
            out = MathUtil.normalizeEnergy(data);
        } else {
            out = MathUtil.normalizePeak(data, targetPeak);
        }
        return out;
    }

    public List<AxeFxIRSysexMessage> getSysexMessages()
    {
        double[] dataCopy = copyData();
        // Windowing comes before normalization so the peak or energy target holds for the tapered
        // signal that is actually sent.
        if (window != null) window.applyRightHalf(dataCopy);
        dataCopy = normalizeData(dataCopy);
        // The factory splits the processed samples into one or more messages, and each message
        // then receives a location.
        List<AxeFxIRSysexMessage> list = AxeFxIRMessageFactory.createSplitMessage(dataCopy);
        int userLoc = location;
        System.out.println("IR PRoc: location:" + userLoc);
        for (AxeFxIRSysexMessage m : list) {
            System.out.println("IR PRoc setting location:" + (userLoc % 10));
            // Locations wrap within 0..9: a base of 9 with two messages gives 9, then 0.
            m.setLocation(userLoc % 10);
            userLoc++;
        }
        return list;
    }

    public ChartPanel getIRPlot(String title)
    {
        return getIRPlot(title, true);
    }

    public ChartPanel getIRPlot(String title, boolean applyWindow)
    {
        double[] dataCopy = copyData();
        // applyWindow lets callers plot the unwindowed but still normalized response.
        if (window != null && applyWindow) window.applyRightHalf(dataCopy);
        dataCopy = normalizeData(dataCopy); 
        // The x axis is in milliseconds at 48000 Hz, so sample 48 plots at 1 ms.
        DoubleXYDataSet dataset = new DoubleXYDataSet(dataCopy, makeTimeIndices(dataCopy.length, 48000.0), title);
        JFreeChart chart = ChartFactory.createXYLineChart(title, 
                                                          "Time (ms)", 
                                                          "Amplitude", 
                                                          dataset, 
                                                          PlotOrientation.VERTICAL, 
                                                          false, 
                                                          true, 
                                                          false);
        return new ChartPanel(chart);
    }

    public ChartPanel getWindowTimePlot(String title)
    {
        // Throws if no window is set, because getWindowData calls the window directly.
        double[] windowData = getWindowData();
        DoubleXYDataSet dataset = new DoubleXYDataSet(windowData, 
                                                      makeNegToPosTimeIndices(windowData.length/2, 48000.0), 
                                                      title); 
        JFreeChart chart = ChartFactory.createXYLineChart(title, 
                                                          "Time (ms)", 
                                                          "Amplitude", 
                                                          dataset, 
                                                          PlotOrientation.VERTICAL, 
                                                          false, 
                                                          true, 
                                                          false);
        return new ChartPanel(chart);
    }


    public ChartPanel[] getFFTPlot(String title1, String title2, boolean logAxis)
    {
        return getFFTPlot(title1, title2, logAxis, true);
    }

    public ChartPanel[] getFFTPlot(String title1, String title2, boolean logAxis, boolean applyWindow)
    {
        double[] dataCopy = copyData();
        if (window != null && applyWindow) window.applyRightHalf(dataCopy);
        dataCopy = normalizeData(dataCopy); 
        RealFFT fft = RealFFT.foward(dataCopy, fftSize);
        // Magnitude is turned into dB by MathUtil.log10 with factor 20. The dataset drops the
        // first element, which its own doc ties to log plots.
        DoubleXYDataSet dataset = new DoubleXYDataSet(MathUtil.log10(fft.getMagnitude(), 20.0),
                                                      fft.getHzIndices(48000.0),
                                                      title1, 
                                                      true);
        
        JFreeChart chart = ChartFactory.createXYLineChart(title1, 
                                                          "Frequency (Hz)", 
                                                          "Magnitude (dB)", 
                                                          dataset, 
                                                          PlotOrientation.VERTICAL, 
                                                          false, 
                                                          true, 
                                                          false);  

        if (logAxis)
        {
            // Only the magnitude chart can get a log axis; the phase chart always keeps a linear
            // one.
            chart.getXYPlot().setDomainAxis(new LogarithmicAxis("Frequency (Hz)"));
        }
        // Set after the optional axis swap so that the 20 Hz floor applies to whichever axis is in
        // use.
        chart.getXYPlot().getDomainAxis().setLowerBound(20.0);
        ChartPanel panel = new ChartPanel(chart);

        // Reuses the same FFT; the phase dataset keeps its first element.
        dataset = new DoubleXYDataSet(fft.getPhase(),
                                      fft.getHzIndices(48000.0),
                                      title2);
        JFreeChart chart2 = ChartFactory.createXYLineChart(title2, 
                                                          "Frequency (Hz)", 
                                                          "Phase response (degrees)", 
                                                          dataset, 
                                                          PlotOrientation.VERTICAL, 
                                                          false, 
                                                          true, 
                                                          false);
        chart2.getXYPlot().getDomainAxis().setLowerBound(20.0);
        ChartPanel panel2 = new ChartPanel(chart2);

        // Index 0 holds the magnitude panel and index 1 the phase panel.
        ChartPanel[] out = new ChartPanel[2];
        out[0] = panel;
        out[1] = panel2;
        return out;
    }   

    private double[] copyData()
    {
        int len = IR_SAMPLES + ((nSections - 1)*IR_SAMPLES_WHEN_SPLIT);
        // Shorter input keeps its own length, so a 500-sample IR with 2 sections yields 500
        // samples.
        len = Math.min(data.length, len);
        double[] copy = new double[len];
        System.arraycopy(data, 0, copy, 0, len);
        return copy;
    }

    private double[] makeTimeIndices(int len, double sampleRate)
    {
        double[] indices = new double[len];
        for (int i = 0; i < len; i++)
        {
            // Sample index to milliseconds: i = 480 at 48000 Hz gives 10 ms.
            indices[i] = i/sampleRate*1000.0;
        }
        return indices;
    }

    private double[] makeNegToPosTimeIndices(int len, double sampleRate)
    {
        double[] indices = new double[2*len];
        for (int i = 0; i < indices.length; i++)
        {
            // Shifted by len so the middle point is 0 ms: with len 1024, i = 0 gives about -21.33
            // ms and i = 1024 gives 0.
            indices[i] = (i-len)/sampleRate*1000.0;
        }
        return indices;
    }


    private double[] getWindowData()
    {
        // Same length formula as copyData but not capped by the data length, and doubled so that
        // the full symmetric window is produced.
        int len = IR_SAMPLES + ((nSections - 1)*IR_SAMPLES_WHEN_SPLIT);
        return window.getWindowData(2*len);
    }
}
