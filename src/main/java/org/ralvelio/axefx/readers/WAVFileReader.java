package org.ralvelio.axefx.readers;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.sound.sampled.spi.AudioFileReader;

/**
 * Parses a RIFF/WAVE header and leaves the stream at the first sample byte. That is why each
 * returned AudioInputStream wraps the same stream.
 */
public class WAVFileReader extends AudioFileReader {
    private static final int WAV_HEADER_BYTES = 12;

    /**
     * The caller's stream is not closed here.
     */
    @Override
    public AudioFileFormat getAudioFileFormat(final InputStream inputStream) throws UnsupportedAudioFileException,
            IOException {
        return getWaveFormat(inputStream, true);
    }

    @Override
    public AudioFileFormat getAudioFileFormat(final URL url) throws UnsupportedAudioFileException, IOException {
        final InputStream urlStream = url.openStream();
        AudioFileFormat fileFormat = null;
        try {
            fileFormat = getWaveFormat(urlStream, false);
        } finally {
            urlStream.close();
        }
        return fileFormat;
    }

    @Override
    public AudioFileFormat getAudioFileFormat(final File file) throws UnsupportedAudioFileException, IOException {
        AudioFileFormat fileFormat = null;
        FileInputStream inputStream = new FileInputStream(file);
        try {
            fileFormat = getWaveFormat(inputStream, false);
        } finally {
            inputStream.close();
        }
        return fileFormat;
    }

    @Override
    public AudioInputStream getAudioInputStream(final InputStream stream) throws UnsupportedAudioFileException,
            IOException {
        // The stream already sits at the sample data because getWaveFormat consumed the header
        // from it.
        final AudioFileFormat fileFormat = getWaveFormat(stream, true);
        return new AudioInputStream(stream, fileFormat.getFormat(), fileFormat.getFrameLength());
    }

    @Override
    public AudioInputStream getAudioInputStream(final URL url) throws UnsupportedAudioFileException, IOException {
        final InputStream urlStream = url.openStream();
        AudioFileFormat fileFormat = null;
        try {
            fileFormat = getWaveFormat(urlStream, false);
        } finally {
            // On success the stream stays open because the returned AudioInputStream reads from
            // it. It is closed only when parsing threw.
            if (fileFormat == null) {
                urlStream.close();
            }
        }
        return new AudioInputStream(urlStream, fileFormat.getFormat(), fileFormat.getFrameLength());
    }

    @Override
    public AudioInputStream getAudioInputStream(final File file) throws UnsupportedAudioFileException, IOException {
        final FileInputStream inputStream = new FileInputStream(file);
        AudioFileFormat fileFormat = null;
        try {
            fileFormat = getWaveFormat(inputStream, false);
        } finally {
            // only close the stream in case of failure, otherwise keep
            // it open
            // for audio input stream
            if (fileFormat == null) {
                inputStream.close();
            }
        }
        return new AudioInputStream(inputStream, fileFormat.getFormat(), fileFormat.getFrameLength());
    }

    /**
     * Mark and reset pass through to the wrapped stream, so rewinding works only if that stream
     * supports marks. Only the 12 header bytes fall within the mark, so only a header mismatch
     * rewinds. Later failures leave the stream advanced.
     */
    private AudioFileFormat getWaveFormat(final InputStream stream, final boolean resetStream)
            throws UnsupportedAudioFileException, IOException {
        final EnhancedDataInputStream dataStream = new EnhancedDataInputStream(stream);

        // marking and reset readlimit at 12 bytes
        // for riff_id:4, length_id:4, wave_id:4
        dataStream.mark(WAV_HEADER_BYTES);
        int nReadBytes = 0;

        // read in the RIFF chunk
        // chunk struct 'RIFF', chunklength:4, WAVE_ID:4, [chunks]...
        // read the 'RIFF' ID of the RIFF chunk (RIFF_ID)
        final int riffId = dataStream.readInt();
        nReadBytes += 4;

        // read the chunk length in bytes
        int chunklength = dataStream.readIntLE();
        nReadBytes += 4;

        // read the wave (format) ID of the file (WAVE_ID),
        final int waveID = dataStream.readInt();
        nReadBytes += 4;
        // a non-positive chunk length is treated as unspecified
        int totallength;
        // The length is read as a signed int, so a stored value of 2^31 or more, such as an
        // all-ones placeholder, arrives negative and lands here too.
        if (chunklength <= 0) {
            chunklength = AudioSystem.NOT_SPECIFIED;
            totallength = AudioSystem.NOT_SPECIFIED;

        } else {
            // The RIFF length excludes its own 4-byte ID and 4-byte length field. A length of 36
            // gives a total of 44.
            totallength = chunklength + 8;
        }

        if (riffId != WAVFileFormat.RIFF_ID || waveID != WAVFileFormat.WAVE_ID) {
            if (resetStream) {
                dataStream.reset();
            }
            // no file is found if it doesn't start with "RIFF" and "WAVE"
            System.out.println("No RIFF or wave ID match");
            throw new UnsupportedAudioFileException("not a WAVE file");
        }

        // handle all the chunks that are found but ignore them
        // until a chunk 'fmt ' is found.
        // this chunk contains the wave parameters
        // skip all chunks other than 'fmt '
        int chunkLength = 0;

        try {
            // The loop ends only on the fmt ID or on EOF from readInt or readIntLE. skipBytes
            // returns short at end of stream without throwing, and the next read then hits EOF.
            // nReadBytes counts only the bytes actually skipped.
            while (true) {
                final int fmtID = dataStream.readInt();
                nReadBytes += 4;
                if (fmtID == WAVFileFormat.FMT_ID) {
                    break;
                }
                chunkLength = dataStream.readIntLE();
                nReadBytes += 4;
                // account for chunks with odd length (pad byte)
                if (chunkLength % 2 > 0) {
                    chunkLength++;
                }
                // skip the found chunk
                nReadBytes += dataStream.skipBytes(chunkLength);
            }
        } catch (final EOFException eof) {
            // out of file found before fmt found
            System.out.println("No RIFF chunk found");
            throw new UnsupportedAudioFileException("FMT chunk not found in WAVE file");
        }

        // here _must_ follow the value of the chunk
        // (fmt is already read out of chunk)
        chunkLength = dataStream.readIntLE();
        // nReadBytes counts from the start of the stream, so the chunk end is an absolute offset.
        // With fmt directly after the header, 12 + 4 + 4 = 20, so a 16-byte fmt ends at 36.
        nReadBytes += 4;
        // position where the chunk ends, needed later check for
        // eventual skipping at the end of the fmt read
        final int endFORMATChunk = nReadBytes + chunkLength;

        // handle fmt chunk
        int typeID = 0;

        // read in wave type format ID
        // 2 bytes integer, this should be 1 for PCM
        typeID = dataStream.readUShortLE();
        nReadBytes += 2;
        // Extensible files pass this check and take their real format from the sub-format below.
        if (typeID != WAVFileFormat.WAVE_FORMAT_PCM && typeID != WAVFileFormat.WAVE_FORMAT_EXTENSIBLE
                && typeID != WAVFileFormat.WAVE_FORMAT_IEEE) {
            System.out.println("No correct type found: " + typeID);
            throw new UnsupportedAudioFileException("Unsupported WAV file");
        }

        // read in number of channels
        final int nChannels = dataStream.readUShortLE();
        nReadBytes += 2;

        // read in sample rate in Samples per second
        final int sampleRate = dataStream.readIntLE();
        nReadBytes += 4;

        // read in avg. bytes per sec, ignore value
        dataStream.skipBytes(4);
        nReadBytes += 4;

        // read in block align, ignore value
        dataStream.skipBytes(2);
        nReadBytes += 2;

        // read bits per sample
        int bitsPerSample = dataStream.readUShortLE();
        nReadBytes += 2;

        // check if there is an extension present
        // (data beyond the WAVE_FORMAT_PCM structure)
        int extensionSize = 0;
        // For PCM, and any fmt of only 16 bytes, reading stops there. Any extra field a PCM fmt
        // carries is covered by the end-of-chunk skip instead.
        if (typeID != WAVFileFormat.WAVE_FORMAT_PCM && chunkLength > 16) {
            // WAVE_FORMAT_PCM contains no UShort
            // "additional format information"
            extensionSize = dataStream.readUShortLE();
            nReadBytes += 2;
            if (extensionSize != WAVFileFormat.WAVE_EXT_SIZE_PCM
                    && extensionSize != WAVFileFormat.WAVE_EXT_SIZE_OTHER) {
                System.out.println("extension check didn't work");
                throw new UnsupportedAudioFileException("Unsupported WAV file");
            }
        }
        // now read extension
        // extension valid except for format 1 (PCM)
        if (extensionSize == WAVFileFormat.WAVE_EXT_SIZE_OTHER) {

            // valid bits per sample restricts the number of the bits
            // that are really used
            // to represent the signal.
            // The samples still fill the container size read above, so the frame size and the
            // float width keep it.
            dataStream.readUShortLE();
            nReadBytes += 2;

            // get the channel mapping dword
            // we assume SPEAKER_ALL so skip here
            dataStream.skipBytes(4);
            nReadBytes += 4;

            // get real format
            typeID = dataStream.readUShortLE();
            // The first two GUID bytes hold the format code, compared with the same PCM and IEEE
            // values. The remaining 14 are skipped.
            nReadBytes += 2;

            // skip the rest of the SubFormat GUID
            dataStream.skipBytes(14);
            nReadBytes += 14;
        }
        // Skip all fmt data not read.
        if (endFORMATChunk > nReadBytes) {
            System.out.println("didn't skip all the chunk!!! endFORMATChunk: " + endFORMATChunk + ",nReadBytes="
                    + nReadBytes);
            // Example: an 18-byte PCM fmt ends at 38 after 36 bytes have been read, so 2 bytes are
            // skipped.
            nReadBytes += dataStream.skipBytes(endFORMATChunk - nReadBytes);
        }

        // map the format type to an encoding
        AudioFormat.Encoding encoding = null;
        if (typeID == WAVFileFormat.WAVE_FORMAT_PCM) {
            // WAV stores 8-bit samples unsigned and wider ones signed.
            encoding = bitsPerSample == 8 ? AudioFormat.Encoding.PCM_UNSIGNED : AudioFormat.Encoding.PCM_SIGNED;
        } else if (typeID == WAVFileFormat.WAVE_FORMAT_IEEE) {
            // IEEE float is mapped by sample width; any other width is rejected.
            if (bitsPerSample == 32) {
                encoding = WAVFileFormat.SINGLE_FLOAT_IEEE_PCM;
            } else if (bitsPerSample == 64) {
                encoding = WAVFileFormat.DOUBLE_FLOAT_IEEE_PCM;
            } else {
                System.out.println("Bits per sample value is not supported!!!");
                throw new UnsupportedAudioFileException("Unsupported WAV file");
            }
        }


        // now, there should be a "data" chunk; skip all chunks before it
        nReadBytes = 0;
        try {
            while (true) {
                final int dataID = dataStream.readInt();
                nReadBytes += 4;
                if (dataID == WAVFileFormat.DATA_ID) {
                    break;
                }
                int tempChunkLength = dataStream.readIntLE();
                nReadBytes += 4;
                // account for chunks with odd length
                if (tempChunkLength % 2 > 0) {
                    tempChunkLength++;
                }
                // skip the found chunk
                nReadBytes += dataStream.skipBytes(tempChunkLength);
            }
        } catch (final EOFException eof) {
            // out of file found before data found
            System.out.println("Couldn't find data chunk!!!");
            throw new UnsupportedAudioFileException("Couldn't find DATA chunk in WAV file");
        }

        // finally there is data length in bytes
        final int dataChunkLength = dataStream.readIntLE();
        nReadBytes += 4;

        // Bits are rounded up to whole bytes per channel. 24-bit stereo gives 3 * 2 = 6, and
        // 12-bit mono gives 2.
        final int frameSize = ((bitsPerSample + 7) / 8) * nChannels;

        // Frame rate equals sample rate, and bigEndian is false to match the little-endian sample
        // layout.
        final AudioFormat format = new AudioFormat(encoding, sampleRate, bitsPerSample, nChannels, frameSize,
                sampleRate, false);

        // Frame count is data length over frame size, so 176400 bytes at 4 bytes per frame gives
        // 44100 frames. Integer division drops any partial trailing frame.
        return new WAVFileFormat(AudioFileFormat.Type.WAVE, totallength, format, (dataChunkLength / format
                .getFrameSize()));
    }
}
