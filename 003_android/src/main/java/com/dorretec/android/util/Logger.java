/*
 * Wraps android.util.Log behind a global on/off switch and adds a hex-dump formatter for byte
 * arrays and ByteBuffers. Most entry points find their caller by reading frame 3 of the current
 * thread's stack trace. They use that frame's method name, and its file name minus a
 * five-character suffix as the tag, then either log directly or delegate to the level-switching
 * print. Hex output flows from the ByteBuffer and titled overloads, which copy the requested range
 * into a fresh array, to the array overload that formats rows of sixteen bytes. Nothing is logged
 * unless USE_LOG is true, and hex output also needs HEX_LOG.
 */
package com.dorretec.android.util;

import android.util.Log;

import java.nio.ByteBuffer;

public class Logger {
    public static Logger mLogger = null;
    
	/**
	 * Level codes use the same numbers as the android.util.Log priorities; ASSERT is accepted, but
	 * the level switch in print logs nothing for it.
	 */
	public static final int VERBOSE = 0x02;
	public static final int DEBUG	= 0x03;
	public static final int INFO	= 0x04;
	public static final int WARN	= 0x05;
	public static final int ERROR	= 0x06;
	public static final int ASSERT	= 0x07;
	   
	public static boolean USE_LOG = false;
	/**
	 * Copied from USE_LOG once, when the class initializes, so later changes to USE_LOG do not
	 * change it; with the defaults both stay false.
	 */
	public static boolean HEX_LOG = USE_LOG;

    /**
     * Creates the single instance on the first call and returns it afterwards; every logging
     * method is static and does not touch it.
     */
    static public Logger getInstance(){
        if(mLogger == null)
        		mLogger = new Logger();
        
        return mLogger;
    }
    
	/**
	 * Returns '\0' when digit is outside 0..radix-1 or radix is outside
	 * Character.MIN_RADIX..MAX_RADIX; otherwise, for example, 11 in radix 16 gives 'b', which the
	 * hex dump upper-cases.
	 */
	public static char forDigit(int digit, int radix) {
		if ((digit >=radix) || (digit < 0)) {
			return '\0';
	    }
	    if ((radix < Character.MIN_RADIX) || (radix > Character.MAX_RADIX)) {
	    	return '\0';
	    }

	    if (digit < 10) {
	    	return (char)('0' + digit);
	    }
	    return (char)('a' - 10 + digit);
	}

	/**
	 * Only 0x20 through 0x7d count as printable here; anything else is shown as '.' in the dump,
	 * including a negative byte cast to char, which becomes 0xff80 or higher.
	 */
	public static boolean isInvalidCharacter(char ch){
		if(ch<0x20 || ch>0x7d ){
			return true;
		}else{
			return false;
		}
	}

	public static void printHex(String title, ByteBuffer input, int inOff, int len) {
		if(HEX_LOG == false)
			return;
		
		// Frame 3 is taken as the caller's frame; its file name with the last five characters
		// removed, such as Foo from Foo.java, becomes the tag.
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);
		printHex(Logger.VERBOSE, className, methodName, title, input, inOff, len);
	}

	public static void printHex(int iLevel, String className, String methodName, String title, ByteBuffer input, int inOff, int len) {
		if(HEX_LOG == false)
			return;
		
		if(USE_LOG == false)
			return;
		
		// Reads from index 0 whatever the current position is, then restores the position so the
		// caller's buffer state is unchanged. The len bytes from inOff are printed, so inOff + len
		// must not exceed the limit.
		int n = input.position();
		input.rewind();
		// Sized to cover everything from index 0 up to inOff + len, so get also reads the skipped
		// prefix; the byte[] overload then drops the first inOff bytes.
		byte[] bList = new byte[inOff + len];
		input.get(bList);
		input.position(n);
		printHex(iLevel, className, methodName, title, bList, inOff, len);
		bList = null;
	}

	public static void printHex(byte[] input) {
		
		if(HEX_LOG == false)
			return;

		if(USE_LOG == false)
			return;
		
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);
		printHex(Logger.VERBOSE, className, methodName, input);
	}
	
	public static void printHex(String title, byte[] input, int inOff, int len) {
		if(HEX_LOG == false)
			return;

		if(USE_LOG == false)
			return;
		
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);
		printHex(Logger.VERBOSE, className, methodName, title, input, inOff, len);
	}
	
	public static void printHex(int iLevel, String className, String methodName, String title, byte[] input, int inOff, int len) {
		if(HEX_LOG == false)
			return;

		if(USE_LOG == false)
			return;
		
		// Prints a header such as "[key] 20bytes", then copies only the len bytes at inOff, so the
		// dump's offsets count from inOff rather than from the start of input.
		Logger.print(iLevel, className, methodName, "[" + title + "] " + len + "bytes");

		byte[] bList = new byte[len];
		System.arraycopy(input, inOff, bList, 0, len);
		printHex(iLevel, className, methodName, bList);
	}

	public static void printHex(int iLevel, String className, String methodName, byte[] input) {
		if(HEX_LOG == false)
			return;

		if(USE_LOG == false)
			return;

		final int DIVISION_NUM = 16;
		int dataSize  = input.length;
		// lineCount + 1 rows are printed: 20 bytes give rows 0 and 1 with 16 and 4 columns, while
		// exactly 32 bytes give a third row holding only its offset and padding.
		int lineCount = dataSize / DIVISION_NUM;

		Logger.print(iLevel, className, methodName, "     00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
		Logger.print(iLevel, className, methodName, "     ===============================================    ================");

		for(int i=0;i<=lineCount;i++){
			StringBuffer d = new StringBuffer(100);
			
			String temp = Integer.toHexString(i * DIVISION_NUM)+" ";
			// The offset column is in hex, padded to five characters; for example, row 1 gives "10
			// ", which becomes "0010 ".
			d.append(fillZerosAhead(temp,5));
			
			int columns = Math.min(DIVISION_NUM, dataSize - i*DIVISION_NUM);
			
			for(int j=0;j<columns;j++){
				// The shift keeps the byte's sign, but masking with 0xf leaves just the nibble:
				// 0xC3 is -61, -61 >> 4 is -4, and -4 & 0xf is 0xC.
				char enc_high = forDigit((int)(input[i*DIVISION_NUM+j] >> 4)&0xf,16);
				char enc_low  = forDigit((int)(input[i*DIVISION_NUM+j]) & 0xf,16);
				d.append(Character.toUpperCase(enc_high));
				d.append(Character.toUpperCase(enc_low));
				d.append(':');
			}
			
			// Appends 17 - columns blank groups: one for a full row, which forms the gap before
			// the text column, and thirteen for a 4-byte row, so the text column starts at the
			// same position as in the header.
			for(int j=DIVISION_NUM;j>=columns; j--){
				d.append("   ");
			}
			
			for(int j=0;j<columns;j++){
				char tmp = (char)input[i*DIVISION_NUM+j];
				if(isInvalidCharacter(tmp))
					d.append('.');
				else
					d.append((char)input[i*DIVISION_NUM+j]);
			}
			Logger.print(iLevel, className, methodName, d.toString());
		}
	}

	/**
	 * Left-pads s with '0' to fix characters, so "1f" with 5 gives "0001f"; a string longer than
	 * fix is returned unchanged, and one of exactly fix length is copied as is.
	 */
	public static String fillZerosAhead(String s, int fix) {
		
		if(s.length() > fix)
			return s;
		
		char ac[] = s.toCharArray();
		char ac2[] = new char[fix];
		int i = 0;
		for(i=0;i<fix-s.length();i++)
			ac2[i] = '0';
		
		for(int j=0;j<(s.length());j++)
		{
			ac2[i++] = ac[j];
		}

		return new String(ac2);
	}
	
	public static void print(String traceData)
	{
		if(USE_LOG == false)
			return;

		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();
		className = className.substring(0, className.length()-5);
		
		Log.v(className, "[" + methodName + "]" + traceData);
	}
	
	/**
	 * Logs the same line nLine times; a count of zero or less logs nothing.
	 */
	public static void print(String traceData, int nLine)
	{
		if(USE_LOG == false)
			return;
		
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);

		for(int i=0;i<nLine;i++)
			Log.v(className, "[" + methodName + "]" + traceData);
	}
	
	/**
	 * The caller supplies the method name; only the tag comes from the stack.
	 */
	public static void print(String methodName,String traceData)
	{
		if(USE_LOG == false)
			return;

		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);

		Log.v(className, "[" + methodName + "]" + traceData);
	}

	/**
	 * Frame 3 here is the code that called this overload, and its method name is paired with the
	 * supplied tag.
	 */
	public static void print(int iLevel, String className, String traceData)
	{
		if(USE_LOG == false)
			return;
		
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		print(iLevel, className, methodName, traceData);
	}
	
	public static void print(String className, String methodName, String traceData)
	{
		if(USE_LOG == false)
			return;
		//by default, VERBOSE level.
		print(Logger.VERBOSE, className, methodName, traceData);
	}
	
	/**
	 * Messages put a space after the bracketed method name, unlike the single-argument helpers;
	 * ASSERT and any unknown level are dropped silently.
	 */
	public static void print(int iLevel, String className, String methodName, String traceData){

		if(USE_LOG == false)
			return;
		
		switch(iLevel)
		{
		case VERBOSE:
			Log.v(className, "[" + methodName + "] " + traceData);
			break;
		case DEBUG:
			Log.d(className, "[" + methodName + "] " + traceData);
			break;
		case INFO:
			Log.i(className, "[" + methodName + "] " + traceData);
			break;
		case WARN:
			Log.w(className, "[" + methodName + "] " + traceData);
			break;
		case ERROR:
			Log.e(className, "[" + methodName + "] " + traceData);
			break;
		default:
			break;
		}			
	}
	/**
	 * e, w, i, d and v differ only in which android.util.Log method they call.
	 */
	public static void e(String traceData)
	{
		if(USE_LOG == false)
			return;

		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);
			
		Log.e(className, "[" + methodName + "]" + traceData);
	}		
	
	public static void w(String traceData)
	{
		if(USE_LOG == false)
			return;

		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);
		
		Log.w(className, "[" + methodName + "]" + traceData);
	}		
	
	public static void i(String traceData)
	{
		if(USE_LOG == false)
			return;

		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);
			
		Log.i(className, "[" + methodName + "]" + traceData);
	}		
	
	public static void d(String traceData)
	{
		if(USE_LOG == false)
			return;

		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);
		
		Log.d(className, "[" + methodName + "]" + traceData);
	}		
	
	public static void v(String traceData)
	{
		if(USE_LOG == false)
			return;

		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String methodName = stacks[3].getMethodName();
		String className = stacks[3].getFileName();		
		className = className.substring(0, className.length()-5);
		
		
		Log.v(className, "[" + methodName + "]" + traceData);
	}
}
