package org.ralvelio.axefx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the input files the tests read: WAV files and raw bytes.
 */
public class TestFiles {

    /**
     * Writes a WAV file of interleaved frames, each sample an integer code (format 1, PCM) or a
     * float (format 3, IEEE float, 32 bits), little-endian as WAV stores it.
     */
    public static File writeWav(File file, int format, int bits, double[][] samples) throws IOException {
        int channels = samples.length;
        int bytes = bits / 8;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < samples[0].length; i++) {
            for (int c = 0; c < channels; c++) {
                long value = format == 3 ? Float.floatToIntBits((float) samples[c][i]) : (long) samples[c][i];
                for (int b = 0; b < bytes; b++) data.write((int) (value >> (8 * b)));
            }
        }
        int fmtSize = format == 1 ? 16 : 18;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes());
        le(out, 4 + 8 + fmtSize + 8 + data.size(), 4);
        out.write("WAVEfmt ".getBytes());
        le(out, fmtSize, 4);
        le(out, format, 2);
        le(out, channels, 2);
        le(out, 48000, 4);
        le(out, 48000 * bytes * channels, 4);
        le(out, bytes * channels, 2);
        le(out, bits, 2);
        if (format != 1) le(out, 0, 2);
        out.write("data".getBytes());
        le(out, data.size(), 4);
        data.writeTo(out);
        return write(file, out.toByteArray());
    }

    public static File write(File file, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /** A decaying test signal in [-1, 1). */
    public static double[] decay(int length) {
        double[] data = new double[length];
        for (int i = 0; i < length; i++) data[i] = 0.9 * Math.exp(-i / 300.0) * Math.cos(i * 0.7);
        return data;
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int b = 0; b < bytes; b++) out.write(value >> (8 * b));
    }
}
