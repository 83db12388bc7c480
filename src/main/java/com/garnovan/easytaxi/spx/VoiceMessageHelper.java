/*
 * Packs Speex audio and a recipient list into one byte message: a 4-byte big-endian length, the
 * first spxLength audio bytes, then the comma-joined addresses in UTF-8. Both public builders
 * produce this same layout, and the private helpers convert the length prefix between int and
 * bytes.
 */
package com.garnovan.easytaxi.spx;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class VoiceMessageHelper {

	public static byte[] buildSPXMessage(List<String> emails, byte[] spxByteArray, int spxLength) throws UnsupportedEncodingException {
		byte[] out = null;//no exceptions
		// Null or empty input returns null instead of throwing.
		if(emails == null || emails.size() == 0 || spxByteArray == null || spxLength == 0)
			return out;
		//construct emails substring
		StringBuilder sb = new StringBuilder();
		for(String email : emails){
			// Each address gets a leading comma, which substring(1) strips below, e.g. [a, b]
			// gives ",a,b" and then "a,b".
			sb.append(",").append(email);
		}
		byte[] mailsBA = sb.toString().substring(1).getBytes("UTF8");
		
		//construct the result byte array
		out = new byte[spxLength +4 + mailsBA.length];
		
		// ByteBuffer writes big-endian, so 50 becomes 00 00 00 32.
		arrayCopy(intToByte(spxLength), 0, 4, out, 0);
		// Only the first spxLength bytes are copied, so the array may be longer than the audio it
		// holds.
		arrayCopy(spxByteArray, 0, spxLength, out, 4);
		arrayCopy(mailsBA, 0, mailsBA.length, out, spxLength + 4);
		
		return out;
	}

	/**
	 * Builds a sample message from 50 of 100 zero bytes and discards it.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		List<String> emails = Arrays.asList("dispatcher@mail.example");
		VoiceMessageHelper.buildSPXMessage(emails, new byte[100], 50);
	}

	/**
	 * An index outside either array throws ArrayIndexOutOfBoundsException.
	 */
	private static void arrayCopy(byte[] src, int srcStart, int srcLen, byte[] dest, int destStart) {
		for (int i = 0; i < srcLen; i++) {
			dest[destStart + i] = src[srcStart + i];
		}
	}
	
	public static byte[] addHeadersToSpx(List<String> emails, byte[] spxByteArray, int spxLength) {
		byte[] result = null;
		
		if(emails == null || emails.size() == 0 || spxByteArray == null || spxLength == 0)
			return result;
		// Any failure, including an unsupported charset, is printed and leaves result null.
		try
		{
		// trim spx array
		byte[] spxMsgByteArray = Arrays.copyOfRange(spxByteArray, 0, spxLength);

		// get spx length byte array representation
		byte[] spxLengthByteArr = intToByte(spxLength);
		// construct emails array
		StringBuilder sb = new StringBuilder();
		// Commas go only between addresses, giving the same text as buildSPXMessage.
		for (int i = 0; i < emails.size(); i++) {
			sb.append(emails.get(i));
			if (i != (emails.size() - 1))
				sb.append(",");
		}
		byte[] emailsArr = sb.toString().getBytes("UTF8");

		// join all arrays
		ByteArrayOutputStream out = new ByteArrayOutputStream( );
		out.write(spxLengthByteArr);
		out.write(spxMsgByteArray);
		out.write(emailsArr);
		result = out.toByteArray();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private static String printByteArray(byte[] spxLengthByteArr) {
		StringBuffer result = new StringBuffer();
		for(byte b : spxLengthByteArr) {
			// (b + 256) % 256 maps a signed byte to 0..255, e.g. -1 to 255, padded to eight binary
			// digits.
			result.append( String.format("%8s", Integer.toBinaryString((b + 256) % 256)).replace(' ', '0') );
		}
		return result.toString();
	}

	private static byte[] intToByte(int i) {
		return ByteBuffer.allocate(4).putInt(i).array();
	}
	
	/**
	 * Reads the first four bytes as a big-endian int, reversing intToByte.
	 */
	private static int byteArrToInt(byte[] arr) {
		ByteBuffer bb = ByteBuffer.wrap(arr);
		return bb.getInt();
	}
	
	/**
	 * Gives the same big-endian bytes as intToByte, built by shifting.
	 */
	private static byte[] intToByte1(int i) {
		return new byte[]{        
				(byte)(i >> 24), 
				(byte)(i >> 16), 
				(byte)(i >> 8), 
				(byte)i};
		}
	
	private int byteArrToInt1(byte[] arr) {
		// The top byte keeps its sign, while the lower bytes are masked to drop sign extension.
		return arr[0] << 24 | (arr[1] & 0xFF) << 16 | (arr[2] & 0xFF) << 8 | (arr[3] & 0xFF);
	}

}
