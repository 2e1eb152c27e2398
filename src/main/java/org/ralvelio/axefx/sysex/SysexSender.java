package org.ralvelio.axefx.sysex;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;

import org.ralvelio.axefx.gui.ErrorCallback;
import org.ralvelio.axefx.gui.ProgressNotifier;

/**
 * 
 * Handles transmitting sysex messages to an output device via MIDI.
 * 
 */
public class SysexSender {

	/**
	 * Default internal buffer size. This should generally be (no lower than)
	 * the size of the input and output device buffers.
	 * 
	 */
	private static final int DEFAULT_BUFFERSIZE = 256;

	// The Axe-Fx II is temperamental when receiving large sysex messages. This
	// waits in between writes to the output device's buffer.
	private static final int DEFAULT_DELAY = 90;

	/**
	 * This stays null until setOutputDevice is given a device; send returns false while it is
	 * null.
	 */
	private MidiDevice currentMidiOutputDevice = null;

	/**
	 * Size of the buffer to use with the sending device.
	 */
	private int bufferSize = 0;

	/**
	 * Time in milliseconds to wait between sending buffers.
	 */
	private int delay = 0;

	/**
	 * An object implementing a ProgressNotifier interface to receive
	 * progress notifications while the sysex message is transmitted.
	 */
	private ProgressNotifier progressNotifier = null;

	/**
	 * An object implementing an ErrorCallback interface to receive
	 * notifications of errors while the sysex message is transmitted.
	 */
	private ErrorCallback callback = null;

	/**
	 * Create plain MidiOut device using default buffer size and delay
	 */
	public SysexSender() {
		this(DEFAULT_BUFFERSIZE, DEFAULT_DELAY);
	}

	/**
	 * Creates a MidiOut sysex device
	 * 
	 * @param buffersize
	 *            size to use for the device's buffer
	 * @param delay
	 *            how long to pause between buffer writes (in milliseconds)
	 */
	public SysexSender(int buffersize, int delay) {
		this.bufferSize = buffersize;
		this.delay = delay;
	}

	/**
	 * Get default buffer size
	 */
	public int getDefaultBufferSize() {
		return DEFAULT_BUFFERSIZE;
	}

	/**
	 * Get default delay
	 */
	public int getDefaultBufferDelay() {
		return DEFAULT_DELAY;
	}

	/**
	 * Set buffer size
	 * 
	 * @param bufferSize
	 */
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
		System.out.println("Setting buffer size to: " + bufferSize);
	}

	/**
	 * Set buffer delay between buffer writes (in milliseconds)
	 * 
	 * @param millisecs
	 */
	public void setDelay(int millisecs) {
		this.delay = millisecs;
		System.out.println("Setting buffer delay to: " + millisecs);
	}

	/**
	 * Associate a MidiDevice with this SysexSender
	 * 
	 * @param deviceInfo
	 * @throws MidiUnavailableException
	 */
	public void setOutputDevice(MidiDevice.Info deviceInfo)
			throws MidiUnavailableException {
		// The old device is closed only when a new one is given; null keeps the current device.
		if ((currentMidiOutputDevice != null) && (deviceInfo != null)) {
			currentMidiOutputDevice.close();
			currentMidiOutputDevice = null;
		}

		if (deviceInfo != null) {
			this.currentMidiOutputDevice = MidiSystem.getMidiDevice(deviceInfo);

			currentMidiOutputDevice.open();

			System.out.println("Setting MIDI output device to: "
					+ deviceInfo.getName() + ", " + deviceInfo.getDescription());
		}
	}
	
	
	/**
	 * Set the ProgressNotifier interface to fire progress events to
	 * @param notifier
	 */
	public void setProgressNotifier(ProgressNotifier notifier) {
		System.out.println("notifier: " + notifier);
		this.progressNotifier = notifier;
	}


	/**
	 * Send the given AxeFxSysexMessage to the Sysex device Does not check for
	 * validity of message; trusts user to know what they're doing.
	 * 
	 * Messages longer than 'bufferSize' are sent as follows:
	 * 
	 * 1) Create a byte buffer of predetermined size ('bufferSize') 2) Write
	 * each chunk of 'bufferSize' in sequence to the receiving device 3) Wait
	 * in between every write by 'delay' (default 90 ms)
	 * 
	 * 
	 * @param message
	 * @return boolean true if success, false otherwise
	 */
	public boolean send(AxeFxSysexMessage message) {

		if (currentMidiOutputDevice == null) {
			System.out
					.println("No MIDI output device associated with SysexSender!");
			if (callback != null) {
				// The callback gets a message key here, not an exception.
				callback.error("nomidioutputdevicemessage");
			}
			
			return false;
		}

		// One buffer is reused for every chunk; only its first len bytes are sent each time.
		byte[] buffer = new byte[bufferSize];
		SysexMessage systemSysexMessage = new SysexMessage();

		byte[] axeFxMessageBytes = message.getRawSysexMessageBytes();

		int remainingLen = axeFxMessageBytes.length;
		int offset = 0;

		Receiver receiver = null;

		try {
			receiver = currentMidiOutputDevice.getReceiver();

			if (progressNotifier != null) {
				progressNotifier.notifyProgress(0, 0, remainingLen);
			}

			// This is the simple case where we're not worried about buffers
			if (axeFxMessageBytes.length <= bufferSize) {
				systemSysexMessage.setMessage(axeFxMessageBytes,
						axeFxMessageBytes.length);

				// A timestamp of -1 sends the message without a timestamp.
				receiver.send(systemSysexMessage, -1);

				if (progressNotifier != null) {
					progressNotifier.notifyProgress(remainingLen, 0, remainingLen);
				}
			} 
			else {
				try {
					while (remainingLen > 0) {
						int len = Math.min(remainingLen, bufferSize);

						System.arraycopy(axeFxMessageBytes, offset, buffer, 0, len);

						// Only the first chunk is sent as-is; later chunks
						// are sent as sysex continuation messages
						if (offset == 0) {
							// The first chunk carries the message's own leading status byte, which
							// setMessage reads from the data.
							systemSysexMessage.setMessage(buffer, len);
						} 
						else {
							// Later chunks go out under status 0xF7 so the device joins them to
							// the message started by the first chunk.
							systemSysexMessage.setMessage(0xF7, buffer, len);
						}

						receiver.send(systemSysexMessage, -1);
						
						offset += len;
						remainingLen -= len;
						
						if (progressNotifier != null) {
							progressNotifier.notifyProgress(offset, 0, axeFxMessageBytes.length);
						}

						// The pause also runs after the last chunk.
						Thread.sleep(delay);
					}
				} 
				
				catch (InterruptedException e) {
					// Interruption ends the transfer early: the thread keeps its interrupt and the
					// send reports failure.
					System.out.println("Process was stopped (" + e.getMessage()
							+ ")");
					Thread.currentThread().interrupt();
					return false;
				} 
				
				finally {
					receiver.close();
					// Nulling the receiver stops the outer finally from closing it a second time.
					receiver = null;
				}
			}
		}

		catch (InvalidMidiDataException e) {
			System.out.println("InvalidMidiDataException: " + e.getMessage());
			
			if (callback != null) {
				callback.error(e);
			}
			
			return false;
		} 
		catch (MidiUnavailableException e) {
			if (callback != null) {
				callback.error(e);
			}
			
			System.out.println("MidiUnavailableException: " + e.getMessage());
			return false;
		} 
		
		finally {
			// This closes the receiver on the single-message path and after exceptions.
			if (receiver != null) {
				receiver.close();
			}
		}

		return true;
	}
}
