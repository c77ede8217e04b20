/*
 * Reads the text resource Help/<filenm>.txt as UTF-8 into helpStr and shows it in a TextBox titled
 * screenTitle, which callers reach through the public textBox field. A read or decoding error
 * leaves an error message in helpStr instead of the text.
 */
package PPHR;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.TextBox;

public class HelpFile {
    public String helpStr = null;
    public TextBox textBox;

	private InputStream inStream;
	private DataInputStream dIn;
	private byte[] byteArray;
	
	/**
	 * Help text longer than this is cut off.
	 */
	private int helpNumBytes=2000; // maximum number of bytes read from the help file
    
    public HelpFile(String screenTitle, String filenm){
    	
    	int numBytesRead = 0;
    	
		byteArray = new byte[helpNumBytes];
		
		try {
		  inStream = this.getClass().getResourceAsStream("Help/" + filenm + ".txt");
		  dIn = new DataInputStream(inStream);
		  int n;
		  // The loop stops at end of stream or when the buffer is full, since a zero-length read
		  // returns 0.
		  while ((n = dIn.read(byteArray, numBytesRead, byteArray.length - numBytesRead)) > 0) {
		    numBytesRead += n; // a read may return only part of the file
		  }
		} catch (IOException ioe) {
			numBytesRead = 0;
			helpStr = "Error reading Help file";
		} finally{
			try { if (dIn != null) {dIn.close();} 
			    if (inStream !=null) {inStream.close();}} catch (IOException ioe) {}
		}
		
		try{  
    		if (numBytesRead > 0) {
    			helpStr = new String(byteArray, 0,numBytesRead, "UTF-8");
    		}
    	 } catch (UnsupportedEncodingException ue){
    		System.out.println("not UTF-8 help txt");
    		helpStr = "Help not UTF-8 encoding";
    	} catch (IndexOutOfBoundsException ie) {
    		helpStr = "byteArray index out of bounds";
    	} 
    	
    	// The box can hold 10 more characters than the loaded text. Constraint 0 is TextField.ANY.
    	textBox = new TextBox(screenTitle, helpStr, helpStr.length() + 10, 0);
        byteArray = null;
    } 
}
