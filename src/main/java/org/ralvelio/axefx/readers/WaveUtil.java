package org.ralvelio.axefx.readers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Loads the samples of a WAV file through WAVFileReader.
 */
public class WaveUtil {

    /**
     * Reads at most maxSamples frames and returns them as data[channel][sample], scaled to [-1, 1).
     * PCM is read as WAV stores it: 8 bits unsigned, 16, 24 and 32 bits signed little-endian.
     */
    public static double[][] load(final File file, final int maxSamples) throws UnsupportedAudioFileException,
            IOException {
        final AudioInputStream audioStream = new WAVFileReader().getAudioInputStream(file);
        try {
            final AudioFormat format = audioStream.getFormat();
            final AudioFormat.Encoding encoding = format.getEncoding();
            final int bits = format.getSampleSizeInBits();
            final int nChannels = format.getChannels();
            final int nSamples = (int) Math.min(maxSamples, audioStream.getFrameLength());
            // The audio stream only reads whole frames, so the frames are read in one go and the
            // samples decoded from memory.
            final byte[] frames = new byte[nSamples * format.getFrameSize()];
            new DataInputStream(audioStream).readFully(frames);
            final EnhancedDataInputStream dataStream = new EnhancedDataInputStream(new ByteArrayInputStream(frames));
            final double[][] data = new double[nChannels][nSamples];
            for (int i = 0; i < nSamples; i++) {
                for (int channel = 0; channel < nChannels; channel++) {
                    if (encoding == WAVFileFormat.SINGLE_FLOAT_IEEE_PCM) {
                        data[channel][i] = dataStream.readFloatLE();
                    } else if (encoding == WAVFileFormat.DOUBLE_FLOAT_IEEE_PCM) {
                        data[channel][i] = dataStream.readDoubleLE();
                    } else if (bits == 8) {
                        data[channel][i] = (dataStream.readUnsignedByte() - 128) / 128.0;
                    } else if (bits == 16) {
                        data[channel][i] = dataStream.readShortLE() / 32768.0;
                    } else if (bits == 24) {
                        data[channel][i] = dataStream.read24bitLE() / 8388608.0;
                    } else if (bits == 32) {
                        data[channel][i] = dataStream.readIntLE() / 2147483648.0;
                    } else {
                        throw new UnsupportedAudioFileException("Unsupported WAV file");
                    }
                }
            }
            return data;
        } finally {
            audioStream.close();
        }
    }
}
