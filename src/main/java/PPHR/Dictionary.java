package PPHR;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class Dictionary {
 
    private String dictStr = null;
    private DataInputStream dIn;
    private byte[] byteArray;
    private InputStream inStream;
    private String notFound = "NOT FOUND";
    private int numLangs = 0;

    
    public Dictionary(){
    	
    	inStream = this.getClass().getResourceAsStream("CommandDict.txt");
		// The file is read into this fixed buffer, so at most 20000 bytes are kept and the rest is
		// cut off.
		byteArray = new byte[20000];
		int numBytesRead=0;
		
		try {
			dIn = new DataInputStream(inStream);
			int n;
			// The loop ends on end of stream (-1) or when the buffer is full, because a read asked
			// for zero bytes returns 0.
			while ((n = dIn.read(byteArray, numBytesRead, byteArray.length - numBytesRead)) > 0) {
				numBytesRead += n; // a read may return only part of the file
			}
			
		} catch (IOException ioe) {
   			dictStr = null;
		} finally{
			try { if (dIn != null) {dIn.close();} 
			    inStream.close();} catch (IOException ioe) {}
		}
    	
    	if (numBytesRead > 0){
	    	try{
	    		dictStr = new String(byteArray, 0, numBytesRead, "UTF-8");
	    		dictStr = dictStr.substring(dictStr.indexOf("*/")+2);
	    		
	    	} catch (UnsupportedEncodingException ue){
	    		System.out.println("not UTF-8 CommandDict.txt");
	    		return;
	    	} catch (IndexOutOfBoundsException ie) {
	    		System.out.println("index error reading CommandDict.txt");
	    		return;
	    	} 
    	}
    	
    	byteArray = null;
   }  
    
    public String[] listLangs_Codes(){
    	
    	String[] langsCodes = null;
    	
    	int startLang = dictStr.indexOf("*/");
    	if (startLang < 0) {startLang=0;}
    	
    	startLang = dictStr.indexOf("Languages",startLang);
    	int endLang = dictStr.indexOf("\n", startLang);
    	int numLang = 0;
    	int fromCommaPos=0, toCommaPos=0;
    	
    	// This also rejects a missing "Languages" line, since indexOf then gives -1.
    	if (startLang < 2 || endLang <= startLang) {
    			System.out.println("ERROR in Language lines of CommandDict.txt");
    			return null;
    	} 
    	
    	// count the commas on the Languages line
    	for (int i=startLang; i < endLang; i++){
    		if (dictStr.charAt(i) == ','){numLang += 1;}
    	}
    	
   		// There is one entry per comma; the text before the first comma, the "Languages" label, is
   		// skipped. For example, "Languages, en, fr" gives {"en", "fr"}.
   		langsCodes = new String[numLang];
   		
   		fromCommaPos = dictStr.indexOf(",", startLang);
    	
   		for (int i=0; i < numLang; i++){
   			toCommaPos = dictStr.indexOf(",", fromCommaPos+1);
			// The last entry has no closing comma on its line, so it ends at the newline.
			if (toCommaPos < 0 || toCommaPos >=endLang) {
    			langsCodes[i] = dictStr.substring(fromCommaPos+1, endLang).trim();
			} else {
    			langsCodes[i] = dictStr.substring(fromCommaPos+1, toCommaPos).trim();
			}
			fromCommaPos = toCommaPos;
   		}    	     	
    	
   		return langsCodes;
    }
    	
    public String getLocalTerm(String s, String lng){
    	
    	
    	int posl=0, pose=0, posEnd=0;
    	
    	if (dictStr == null) { return "NO DICT";}
    	
    	posl = dictStr.indexOf("cmd=" + s);
    	if (posl <= 0 ) {
    		return notFound;
    	}
    	
    	// The search starts at the command's entry, so the first lng=" after it is taken.
    	pose = dictStr.indexOf(lng+"=\"",posl);
    	if (pose <= 1) {
    		return notFound;
    	}
    	
    	// The value starts after the language code, '=' and the quote, hence lng.length()+2. With
    	// lng "fr" and text fr="Aide", the result is Aide.
    	posEnd = dictStr.indexOf("\"", pose+lng.length()+2);
		if (posEnd > pose) {
    		return dictStr.substring(pose+lng.length()+2, posEnd);
		}
		
		// else, there is no ending " !
    	return notFound;
    }
}
