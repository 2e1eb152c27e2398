package org.ralvelio.axefx.gui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.ralvelio.axefx.sysex.AxeFxSysexNameCommand;
import org.ralvelio.axefx.sysex.SysexSender;

/** 
 * AxeFxNameEditPlainDocument
 * 
 * A PlainDocument subclass that is used in a JTextComponent in order
 * to send the text change as a Sysex command.
 */
public class AxeFxNameEditPlainDocument extends PlainDocument {

    /**
     * Names are limited to 20 characters.
     */
    private static final int MAX_CHARS = 20;

    private SysexSender sysexSender = null;
    private AxeFxSysexNameCommand nameCommand = null;

    /**
     * Constructor.  
     * 
     * @param sysexSender The sysex sender to be used
     * @param nameCommand The sysex name command to be used
     */
    public AxeFxNameEditPlainDocument(SysexSender sysexSender, AxeFxSysexNameCommand nameCommand) {
        this.sysexSender = sysexSender;
        this.nameCommand = nameCommand;
    }
    
    /**
	 * @param offs The starting offset >= 0
	 * @param str The string to insert, truncated to fit the maximum length
	 * @param a The attributes for the inserted content
	 * @exception BadLocationException  the given insert position is not a valid
	 *   position within the document
     * @see Document#insertString
	 */
    public void insertString(int offs,String str,AttributeSet a) throws BadLocationException {

        // Text that fits goes in whole; if only part fits it is cut to the room left (18
        // characters plus "abcd" inserts "ab"); a full document beeps, inserts nothing and sends
        // nothing.
        if ( (this.getLength() + str.length()) <= MAX_CHARS ) {
            super.insertString(offs,str,a);
            // The whole name is sent after each change, not just the inserted part.
            this.send(this.getText(0,this.getLength()));
        } else if (this.getLength() < MAX_CHARS ) {
            String newString = str.substring(0, MAX_CHARS - this.getLength());
            super.insertString(offs,newString,a);
            this.send(this.getText(0,this.getLength()));
        } else {
            Toolkit.getDefaultToolkit().beep(); // Beep if the document is at max characters
        }
    }
    
    
    /**
     * Removes text from the document 
     *
     * @param offset The starting offset
     * @param length The number of characters to remove
     *
     * @exception BadLocationException  the given remove position is not an valid position within the document
     * @see Document#remove
     */
    public void remove(int offset, int length) throws BadLocationException 
    {
        // Every removal also sends, so clearing the field sends an empty name.
        super.remove(offset, length); 
        this.send(this.getText(0,this.getLength()));
    }

    /**
     * Sends the given text string
     * @param name The new name to send
     */
    private void send(String  name) 
    {
        // One command object is reused: its name is overwritten before each send.
        this.nameCommand.setName(name);
        System.out.println("Sending name: " + name);
        System.out.println("Sysex message: " + getHexMessage(nameCommand.getRawSysexMessageBytes()));
        this.sysexSender.send(nameCommand);
    }

    /**
     * Gets the given byte array as a string
     * Provided for debugging
     * @param array The byte array 
     * @return A string with the hex encoded values of the byte array
     */
    private String getHexMessage(byte[] array)
    {
        StringBuffer buffer = new StringBuffer(array.length);
        for (int i = 0; i < array.length; i++)
        {
            // Masking with 0xff stops sign extension, so byte -16 prints as "f0", not "fffffff0";
            // single digits get a leading zero.
            String hexString = Integer.toHexString(array[i] & 0xff);
            if (hexString.length() == 1) buffer.append("0");
            buffer.append(hexString);
            buffer.append(" ");
        }
        return buffer.toString().toUpperCase();
    }
    
}
