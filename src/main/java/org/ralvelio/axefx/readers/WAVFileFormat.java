/*
 * Holds the chunk tags, format codes and extension sizes used when parsing WAV headers, plus an
 * AudioFileFormat subtype that passes its type, byte length, format and frame length to the
 * superclass.
 */
package org.ralvelio.axefx.readers;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

class WAVFileFormat extends AudioFileFormat {

    /**
     * Chunk tags are compared against readInt, so each holds its four tag bytes read big-endian.
     */
    public static final int RIFF_ID = 0x52494646;
    public static final int WAVE_ID = 0x57415645;
    public static final int FMT_ID = 0x666d7420;
    public static final int DATA_ID = 0x64617461;

    public static final int WAVE_FORMAT_UNKNOWN = 0x0000;
    public static final int WAVE_FORMAT_PCM = 0x0001;
    public static final int WAVE_FORMAT_IEEE = 0x0003;
    public static final int WAVE_FORMAT_EXTENSIBLE = 0xfffe;
    public static final int WAVE_EXT_SIZE_PCM = 0x0000;
    public static final int WAVE_EXT_SIZE_OTHER = 0x0016;

    public static final int[] WAVE_SUBFORMAT_GUID = {0x0000, 0x0000, 0x0000, 0x0000, 0x0010, 0x0000, 0x0080, 0x0000,
            0x0000, 0x00aa, 0x0000, 0x0038, 0x009b, 0x0071};

    /**
     * Custom encodings the reader assigns to IEEE float data with 32 and 64 bits per sample.
     */
    public static final AudioFormat.Encoding SINGLE_FLOAT_IEEE_PCM = new AudioFormat.Encoding("SINGLE_FLOAT_IEEE_PCM");

    public static final AudioFormat.Encoding DOUBLE_FLOAT_IEEE_PCM = new AudioFormat.Encoding("DOUBLE_FLOAT_IEEE_PCM");

    WAVFileFormat(final AudioFileFormat aff) {
        this(aff.getType(), aff.getByteLength(), aff.getFormat(), aff.getFrameLength());
    }

    WAVFileFormat(final AudioFileFormat.Type type, final int lengthInBytes, final AudioFormat format,
            final int lengthInFrames) {
        super(type, lengthInBytes, format, lengthInFrames);
    }

}
