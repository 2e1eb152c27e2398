/*
 * Extends DataInputStream with readers for 16-, 24-, 32- and 64-bit integers in little- and
 * big-endian order, plus float and double readers built on the 32- and 64-bit ones. Each integer
 * reader fills a fresh array with readFully, then joins the bytes with shifts and masks. The two
 * byte orders differ only in which array index feeds which shift.
 */
package org.ralvelio.axefx.readers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EnhancedDataInputStream extends DataInputStream
{

	public EnhancedDataInputStream(InputStream in) {
		super(in);
	}
	
	/**
	 * Each byte is masked after shifting because Java bytes are signed: a first byte of 0xFF would
	 * otherwise widen to -1 and set every bit. Bytes 0x34, 0x12 give 0x1234, 4660, and the result
	 * stays within 0 to 65535.
	 */
	public int readUShortLE() throws IOException{
	      int value=0;
	      byte[] b = new byte[2];
	      this.readFully(b);
	      value=(b[0]<<0 & 0xff)
	         | (b[1]<<8 & 0xff00);
	      return value;
	}
	
	/**
	 * The high byte is left unmasked so its sign carries into the int: bytes 0x00, 0xFF give -1 <<
	 * 8 = -256.
	 */
	public int readShortLE() throws IOException{
	      int value=0;
	      byte[] b = new byte[2];
	      this.readFully(b);
	      value=(b[0]<<0 & 0xff)
	         | (b[1]<<8);
	      return value;
	}
	
	public int readUShortBE() throws IOException{
	      int value=0;
	      byte[] b = new byte[2];
	      this.readFully(b);
	      value=(b[1]<<0 & 0xff)
	         | (b[0]<<8 & 0xff00);
	      return value;
	}
	
	public int readShortBE() throws IOException{
	      int value=0;
	      byte[] b = new byte[2];
	      this.readFully(b);
	      value=(b[1]<<0 & 0xff)
	         | (b[0]<<8);
	      return value;
	}
	
	/**
	 * Only the top byte is unmasked, so bit 23 is sign-extended: bytes 0x00, 0x00, 0x80 give
	 * -8388608, while readU24bitLE returns 8388608.
	 */
	public int read24bitLE() throws IOException{
	      int value=0;
	      byte[] b = new byte[3];
	      this.readFully(b);
	      value=(b[0]<<0 & 0xff)
	         | (b[1]<<8 & 0xff00)
	         | (b[2]<<16);
	      return value;
	}
	
	public int readU24bitLE() throws IOException{
	      int value=0;
	      byte[] b = new byte[3];
	      this.readFully(b);
	      value=(b[0]<<0 & 0xff)
	         | (b[1]<<8 & 0xff00)
	         | (b[2]<<16 & 0xff0000);
	      return value;
	}
	
	public int read24bitBE() throws IOException{
	      int value=0;
	      byte[] b = new byte[3];
	      this.readFully(b);
	      value=(b[2]<<0 & 0xff)
	         | (b[1]<<8 & 0xff00)
	         | (b[0]<<16);
	      return value;
	}
	
	public int readU24bitBE() throws IOException{
	      int value=0;
	      byte[] b = new byte[3];
	      this.readFully(b);
	      value=(b[2]<<0 & 0xff)
	         | (b[1]<<8 & 0xff00)
	         | (b[0]<<16 & 0xff0000);
	      return value;
	}

	
	/**
	 * readFully throws EOFException if fewer bytes remain than the reader needs.
	 */
	public int readIntLE() throws IOException{
	      int value=0;
	      byte[] b = new byte[4];
	      this.readFully(b);
	      value=(b[0]<<0 & 0xff)
	         | (b[1]<<8 & 0xff00)
	         | (b[2]<<16& 0xff0000)
	         | (b[3]<<24& 0xff000000);
	      return value;
	}
	
	/**
	 * The first three terms are ORed as int, then widened when joined with the long-masked top
	 * term, which clears the sign-extended high bits: four 0xFF bytes give 4294967295, not -1.
	 */
	public long readUIntLE() throws IOException{
	      long value=0;
	      byte[] b = new byte[4];
	      this.readFully(b);
	      value=(b[0]<<0 & 0xff)
	         | (b[1]<<8 & 0xff00)
	         | (b[2]<<16& 0xff0000)
	         | (b[3]<<24& 0xff000000l);
	      return value;
	}
	
	
	public int readIntBE() throws IOException{
	      int value=0;
	      byte[] b = new byte[4];
	      this.readFully(b);
	      value=(b[3]<<0 & 0xff)
	         | (b[2]<<8 & 0xff00)
	         | (b[1]<<16& 0xff0000)
	         | (b[0]<<24& 0xff000000);
	      return value;
	}
	
	public long readUIntBE() throws IOException{
	      long value=0;
	      byte[] b = new byte[4];
	      this.readFully(b);
	      value=(b[3]<<0 & 0xff)
	         | (b[2]<<8 & 0xff00)
	         | (b[1]<<16& 0xff0000)
	         | (b[0]<<24& 0xff000000l);
	      return value;
	}

	
	/**
	 * Bytes 4 to 7 are cast to long first, since an int shift uses its distance modulo 32.
	 */
	public long readLongLE() throws IOException{
	      long value=0;
	      byte[] b = new byte[8];
	      this.readFully(b);
	      value=(b[0]<<0 & 0xff)
	         | (b[1]<<8 & 0xff00)
	         | (b[2]<<16& 0xff0000)
	         | (b[3]<<24& 0xff000000l)
	         | ((long)b[4]<<32& 0xff00000000l)
	         | ((long)b[5]<<40& 0xff0000000000l)
	         | ((long)b[6]<<48& 0xff000000000000l)
	         | ((long)b[7]<<56& 0xff00000000000000l);
	      return value;
	}
	
	public long readLongBE() throws IOException{
	      long value=0;
	      byte[] b = new byte[8];
	      this.readFully(b);
	      value=(b[7]<<0 & 0xff)
	         | (b[6]<<8 & 0xff00)
	         | (b[5]<<16& 0xff0000)
	         | (b[4]<<24& 0xff000000l)
	         | ((long)b[3]<<32& 0xff00000000l)
	         | ((long)b[2]<<40& 0xff0000000000l)
	         | ((long)b[1]<<48& 0xff000000000000l)
	         | ((long)b[0]<<56& 0xff00000000000000l);
	      return value;
	}
	
	/**
	 * Reinterprets the bits as IEEE 754 rather than converting a numeric value.
	 */
	public float readFloatLE()  throws IOException
	{
		return Float.intBitsToFloat(readIntLE());
	}
	
	public double readDoubleLE()  throws IOException
	{
		return Double.longBitsToDouble(readLongLE());
	}
	
	public float readFloatBE()  throws IOException
	{
		return Float.intBitsToFloat(readIntBE());
	}
	
	public double readDoubleBE()  throws IOException
	{
		return Double.longBitsToDouble(readLongBE());
	}
}
