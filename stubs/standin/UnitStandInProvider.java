package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in for the amp-modelling unit, which no machine here has: a MIDI device provider, found
 * through META-INF/services, offering one device that is both a MIDI output and a MIDI input.
 * Its receivers rebuild each sysex message from the first chunk (status F0) and the continuation
 * chunks (status F7) they are sent, and append the whole message to the file unit-standin.syx in
 * the working directory. Its transmitters send nothing.
 */
public class UnitStandInProvider extends MidiDeviceProvider {

	public static final String FILE_NAME = "unit-standin.syx";

	static final MidiDevice.Info INFO = new MidiDevice.Info("IR unit stand-in", "stubs",
			"Stand-in for the amp-modelling unit: writes the sysex it receives to " + FILE_NAME, "1.0") {
	};

	private static final StandInDevice DEVICE = new StandInDevice();

	@Override
	public MidiDevice.Info[] getDeviceInfo() {
		return new MidiDevice.Info[] { INFO };
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info) {
		if (info != INFO)
			throw new IllegalArgumentException("Not the stand-in's device: " + info);
		return DEVICE;
	}

	private static class StandInDevice implements MidiDevice {

		private boolean open = false;

		public MidiDevice.Info getDeviceInfo() {
			return INFO;
		}

		public void open() {
			open = true;
		}

		public void close() {
			open = false;
		}

		public boolean isOpen() {
			return open;
		}

		public long getMicrosecondPosition() {
			return -1;
		}

		public int getMaxReceivers() {
			return -1;
		}

		public int getMaxTransmitters() {
			return -1;
		}

		public Receiver getReceiver() {
			return new SysexFileReceiver();
		}

		public List<Receiver> getReceivers() {
			return Collections.emptyList();
		}

		public Transmitter getTransmitter() {
			return new IdleTransmitter();
		}

		public List<Transmitter> getTransmitters() {
			return Collections.emptyList();
		}
	}

	private static class SysexFileReceiver implements Receiver {

		private ByteArrayOutputStream message = new ByteArrayOutputStream();

		public void send(MidiMessage chunk, long timeStamp) {
			if (!(chunk instanceof SysexMessage))
				return;
			byte[] bytes = chunk.getMessage();
			if (chunk.getStatus() == SysexMessage.SYSTEM_EXCLUSIVE) {
				message.reset();
				message.write(bytes, 0, bytes.length);
			} else if (message.size() > 0) {
				// a continuation chunk: its F7 status is not part of the message
				message.write(bytes, 1, bytes.length - 1);
			}
			if (message.size() > 0 && (bytes[bytes.length - 1] & 0xFF) == 0xF7) {
				append(message.toByteArray());
				message.reset();
			}
		}

		public void close() {
		}

		private static synchronized void append(byte[] sysex) {
			try {
				FileOutputStream out = new FileOutputStream(FILE_NAME, true);
				out.write(sysex);
				out.close();
			} catch (IOException e) {
				System.out.println("The stand-in could not write " + FILE_NAME + ": " + e.getMessage());
			}
		}
	}

	private static class IdleTransmitter implements Transmitter {

		private Receiver receiver;

		public void setReceiver(Receiver receiver) {
			this.receiver = receiver;
		}

		public Receiver getReceiver() {
			return receiver;
		}

		public void close() {
		}
	}
}
