package PPHR;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
* Reads the element lists from the resource file PPHR_Lists.txt.
*
* The first line holds the number of elements followed by the language codes,
* separated by commas. Every further line holds the serial number, the english
* text, the texts of the other languages and, as the last two numbers, the
* first and last serial number of the sub list of this element.
*
* elemEN and elemLL hold the english and the local language text of each element,
* each followed by a space and the serial number.
*/

public class ListMgr {

	public String asString;

	public String localLang = "de";

	private int localLangCol= 1;
	private String defaultListsName = "PPHR_Lists.txt";
	public String[] elemEN;
	public String[] elemLL;//LL is local language!
	public int numElems = 0;
	public int [] SN;
	public int [] fromSN;
	public int [] toSN;
	protected byte[] byteArray;
	private final int numBytesInFile= 75000;
	private InputStream inStream;
	private DataInputStream dIn;

	/**
	 * Parses the whole file once. Serial numbers must equal the row positions, since getList uses
	 * fromSN and toSN as indices into elemEN and elemLL.
	 */
	public ListMgr(String chosenL){
		int numBytesRead= 0;
		int startLine= 0, endLine= 0;
		int prevComma= 0, nextComma= 0;
		int elemNr= 0, colCount= 0;
		String tempLine= null, tempSNstr= null;
		localLang= chosenL;
		byteArray = new byte[numBytesInFile];

		inStream = this.getClass().getResourceAsStream(defaultListsName);
		dIn= new DataInputStream(inStream);
		try {
			int n;
			// Fills the buffer until end of file. Bytes beyond numBytesInFile are never read,
			// because a zero-length read returns 0 and ends the loop.
			while ((n= dIn.read(byteArray, numBytesRead, byteArray.length- numBytesRead))> 0) {
				numBytesRead+= n; // a read may return only part of the file
			}
		} catch (IOException ioe) {
			// A failed read counts as no bytes, which ends the program below.
			numBytesRead= -1;
		} finally {
			try {
				dIn.close();
				inStream.close();
			} catch (IOException ioe) {}
		}
		if (numBytesRead> 0) {
			try {
				asString= new String(byteArray, 0, numBytesRead, "UTF-8");
			} catch (UnsupportedEncodingException ue) {
				System.out.println("not UTF-8 "+defaultListsName);
				return;
			} catch (IndexOutOfBoundsException ie) {
				System.out.println("index error reading "+defaultListsName);
				return;
			}
			endLine= asString.indexOf("\n");
			tempLine= asString.substring(0, endLine).trim();// this is the first line, numElems followed by the language codes
			while (!Character.isDigit(tempLine.charAt(0))) {//skip the UTF prefix
				tempLine= tempLine.substring(1);
			}
			try {
				prevComma= tempLine.indexOf(',');
				numElems=  Integer.parseInt(tempLine.substring(0, prevComma).trim());
			} catch (NumberFormatException nfe) {//use some dummy values
				System.out.println("numElems format "+ nfe.getMessage());
				numElems= 807;
			}
			// Header column 1 is the first language code and matches text column 1 (english) of
			// the data lines. If localLang is not listed, localLangCol stays 1 and the local texts
			// are the english ones.
			colCount= 1;
			do {
				nextComma= tempLine.indexOf(',', prevComma+1);
				// Codes are compared untrimmed, so the header must have no spaces around them.
				if ((nextComma> 0 && tempLine.substring(prevComma+1, nextComma).equals(localLang))
					|| (nextComma< 0 && tempLine.substring(prevComma+1).equals(localLang))) { //if nextComma<0, means localLang is MOST RIGHT element
					localLangCol= colCount;
					break;
				} else {
					colCount++;
					prevComma= nextComma;
				}
			} while (nextComma> 0);
			if (numElems> 0) { // if numElems=0, dont read the rest
				elemEN= new String[numElems];
				elemLL= new String[numElems];
				SN= new int[numElems];
				fromSN= new int[numElems];
				toSN= new int[numElems];
				// The file must hold at most numElems data lines, or elemNr runs past the arrays.
				do {
					startLine= endLine+1;
					endLine= asString.indexOf("\n", startLine);
					// A last line without a trailing newline is not read.
					if (endLine<= 0) {
						break;
					}
					tempLine= asString.substring(startLine, endLine);
					colCount= 0;
					prevComma= 0;
					nextComma= tempLine.indexOf(',', prevComma);
					if (nextComma<0) {
						break;
					}
					tempSNstr= tempLine.substring(prevComma, nextComma).trim();
					SN[elemNr]= Integer.parseInt(tempSNstr);

					prevComma= nextComma+1;
					nextComma= tempLine.indexOf(',', prevComma);
					colCount++;
					// The last space splits text from serial number, e.g. "Head 12". getList and
					// the lookups rely on this.
					elemEN[elemNr]= tempLine.substring(prevComma, nextComma).trim() + " " + tempSNstr;

					// With english as local language both arrays hold the same strings.
					if (localLangCol==colCount) {
						elemLL[elemNr]= elemEN[elemNr];
					}
					while (colCount< localLangCol) {
						prevComma=nextComma+1;
						nextComma= tempLine.indexOf(',', prevComma);
						colCount++;
						elemLL[elemNr]= tempLine.substring(prevComma, nextComma).trim() + " " + tempSNstr;
					}
					// Read from the end, since the number of language columns in between may vary.
					// Values not parsed before a format error stay 0.
					nextComma= tempLine.lastIndexOf(',');
					try {
						toSN[elemNr]= Integer.parseInt(tempLine.substring(nextComma+1).trim()); //last number is the toSN, the one before it the fromSN
						prevComma= tempLine.lastIndexOf(',',nextComma-1);
						fromSN[elemNr]= Integer.parseInt(tempLine.substring(prevComma+1, nextComma).trim());
					} catch (NumberFormatException nfe) {
						System.out.println("line "+elemNr+" fromSN toSN format error "+ nfe.getMessage());
					}

					elemNr++;
				} while (endLine> 0 && startLine< asString.length());
			} else {
				System.out.println("numElems =0");
			}
		} else {
			System.out.println("NO bytes read from "+defaultListsName);
			System.exit(-1); //ABORT		
		}

		// The raw file data is dropped once parsed.
		byteArray= null;
		asString= null;
	}

	/**
	 * -1 in fromSN or toSN means no sub list. lang 'e' gives english, any other char the local
	 * texts.
	 */
	public String [] getList(int elemNr, char lang) {
		if (fromSN[elemNr]== -1 || toSN[elemNr]== -1) {
			return null;
		}else {
			// Both bounds are inclusive: fromSN 10 and toSN 14 give 5 elements.
			int listLgt= toSN[elemNr]- fromSN[elemNr]+ 1;
			int tmpStrLpos= 0;
			String[] strL= new String[listLgt];
			String tmpStrL= "";
		 
			for (int i= 0; i< listLgt; i++) {
				if (lang=='e') {
					strL[i]= elemEN[fromSN[elemNr]+ i];
				} else {
					strL[i]= elemLL[fromSN[elemNr]+ i];
				}
				if (fromSN[fromSN[elemNr]+ i]> -1) { // set a mark if this element has a sublist possibility
					// The mark goes before the serial number, so "Head 12" becomes "Head> 12" and
					// the last space still leads the number.
					tmpStrLpos= strL[i].lastIndexOf(' ');
					tmpStrL= strL[i].substring(0, tmpStrLpos);
					strL[i]= tmpStrL +">" +strL[i].substring(tmpStrLpos);
				}
			}
			return strL;
		}
	}

 /**
  * Matches the text without its serial number, and the first match wins. eng 'e' maps english to
  * local, any other char maps local to english.
  */
 public String translateEN_LocalLang(String eStr, char eng) {
		int i= 0;
		String eS= eStr.trim();

		if (eng=='e') {
			while (i< elemEN.length) {
				if (eS.equals(elemEN[i].substring(0, elemEN[i].lastIndexOf(' ')))) {
					return elemLL[i].substring(0, elemLL[i].lastIndexOf(' '));
				}
				i++;
			}
		} else {
			while (i< elemLL.length) {
				if (eS.equals(elemLL[i].substring(0, elemLL[i].lastIndexOf(' ')))) {
					return elemEN[i].substring(0, elemEN[i].lastIndexOf(' '));
				}
				i++;
			}
		}

System.out.println( "TRANS "+ eStr + " NOT FOUND" );
		return "No word found";
	}
        
        	/**
        	 * Same matching as translateEN_LocalLang. Returns -1 when no element matches.
        	 */
        	public int getIndexOfElement(String eStr, char eng) {
		int i= 0;
		String eS= eStr.trim();

		if (eng=='e') {
			while (i< elemEN.length) {
				if (eS.equals(elemEN[i].substring(0, elemEN[i].lastIndexOf(' ')))) {
					return i;
				}
				i++;
			}
		} else {
			while (i< elemLL.length) {
				if (eS.equals(elemLL[i].substring(0, elemLL[i].lastIndexOf(' ')))) {
					return i;
				}
				i++;
			}
		}

System.out.println( "ERROR "+ eStr + " NOT FOUND" );
		return -1;
	}
        
        
}
