/*
 * Holds one open MIDI input device at a time, and setInputDevice swaps it by closing the previous
 * device before opening the one its Info describes.
 */
package org.ralvelio.axefx.sysex;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;

/**
 * 
 * Handles incoming messages from a MIDI device.
 * 
 */
public class SysexReceiver {
	private static final int DEFAULT_TIMEOUT = 1000;
	
	private int timeout = DEFAULT_TIMEOUT;
	
	private MidiDevice currentInputDevice = null;
	
	public SysexReceiver(int timeout) {
		this.timeout = timeout;
	}
	
	public SysexReceiver() {
		this(DEFAULT_TIMEOUT);
	}
	
	/**
	 * Associate a MIDI input device with this SysexReceiver
	 * 
	 * @param deviceInfo
	 * @throws MidiUnavailableException
	 */
	public void setInputDevice(MidiDevice.Info deviceInfo) throws MidiUnavailableException {
		// A null Info skips both this close and the open below, so the current device stays open
		// and unchanged.
		if ((currentInputDevice != null) && (deviceInfo != null)) {
			currentInputDevice.close();
			currentInputDevice = null;
		}
		
		if (deviceInfo != null) {
			// If open throws MidiUnavailableException, this field still holds the unopened device,
			// because the old one is already closed.
			this.currentInputDevice = MidiSystem.getMidiDevice(deviceInfo);
			currentInputDevice.open();
			System.out.println("Setting MIDI input device to: " + deviceInfo.getName() + ", " + deviceInfo.getDescription());
		}
		
		
	}
}
