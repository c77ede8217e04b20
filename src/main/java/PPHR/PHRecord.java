package PPHR;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/** 
 * Files or records for storing personal health records 
 */	
public class PHRecord {
	// reference to main Mobile Personal HealthRecord
	private PPHRmob callingMidlet = null;
	
	// reference to RecordStore: used to store health record entries
	private RecordStore ehrRec; // RMS record 
	
	private String recStoreName = null;
	private int recStoreRecordID = 1;
	
	public String defaultEHR = "personEHR.txt"; // default PHR name
	
	// byte array transfer of one line entry and the entire PHR 
	protected byte[] byteArray; 
	
	// entries in existing PHR plus new entries
	public int numEntries = 0; // # entries in PHR
	public final int maxNumNewEntries = 50; // max # new PHR entries per use
	
	public String entries[];  // lines of personal health records
	public String asString = null; // PHR as one string for saving to file
	public int entryStartPt[];  // start index of each entry in asString
	public char entryType[]; // 'P' if problem; 'A' if alert; 'N' others
	public char keyWd[]; // 'K' if keyword found, 'N' if entry is not selected
	public boolean showEntry[]; // parallel: if true, show in View
	
	public int searchFromEntryI = 0;
	/**
	 * numEntries is still 0 here. The constructor sets the real upper bound.
	 */
	public int searchUpToEntryI = numEntries;
	
	public int numBlocks = 5;
	/**
	 * Has numBlocks+1 slots, so block i covers [blockFirstEntryI[i], blockFirstEntryI[i+1]).
	 */
	public int blockFirstEntryI[] = new int[numBlocks+1]; // last=upTo
	public String blockType[] = new String[numBlocks];
	public String defaultDate = "2008-01-01T12:00:00";
	public String defaultEndDate = "9999-01-01T12:00:00";
	
	// character constants
	public final char pipe = '|';
	public final char flagERROR = 'E'; //if entry converted to error, 'E' replaces type
	public final char entryTypeProb = 'P'; // entry is problem
	public final char entryTypeAlert = 'A';
	public final char entryTypeDefault = 'N'; // default entry type
	public final char keyWdYes = 'K'; // entry selected by keyword
	
	// String constants
	public final String endOfLine = "\n";
	
	// integer constants
	public final int dateTimeLgt = 19;
	public final int timeLgt = 9;
	public final int langCodeLgt = 3;
	public final int flagsLgt = 2;

	public char entryTypeNew = 'N';
	
	// keywords used to select entries
	public String selectKeywords[] = new String[5];
	public int numKeywords = 0;
		
	/** 
	 * constructor reads From PHR String (entries) from PHR file filename 
	 */
	public PHRecord(String filename, PPHRmob midlet) {
		int searchFrom, foundAt, numEntry, numRecords;
		
	    callingMidlet = midlet; // Reference to Mobile Personal Health Record
		numRecords = 0;
		int nextID = 0;
		
		// keep PHR name, initialize RMS record reference
	    if(filename != null && filename.length() >= 5) {
	    	recStoreName = filename;
	    } else {
	    	recStoreName = defaultEHR; // name not set or PHR brief
	    }
 		try {
 			ehrRec = RecordStore.openRecordStore(recStoreName, true);
 			numRecords = ehrRec.getNumRecords();
  		} catch (RecordStoreException rse) {
 			// do nothing
		 }
		 // if previous PHR record had more than one record, delete all
		if(numRecords > 1) {
 			try {
 				ehrRec.closeRecordStore();
 				RecordStore.deleteRecordStore(recStoreName);
 			} catch (RecordStoreNotFoundException rsnfe) {
 			} catch (RecordStoreException rse) {
  			}
	
  			try {
  				ehrRec = RecordStore.openRecordStore(recStoreName, true);
  			} catch (RecordStoreException rse) {}
		}
 		
		try { // initialize Personal Health Record String asString
			if(ehrRec != null) {numRecords = ehrRec.getNumRecords();} // = 0 if new record
		
		  	if(numRecords > 0) {
				// The PHR is kept as a single record. The first record added to a new store gets
				// ID 1.
				recStoreRecordID = 1; // Personal Health Record is in first
				byteArray = ehrRec.getRecord(recStoreRecordID);
				try {
					asString = new String(byteArray, "UTF-8");
				} catch (UnsupportedEncodingException use) {
					System.out.println("fail to read PPHR from RecordStore as UTF-8");	
					return; // stop execution
				} catch (IndexOutOfBoundsException ioobe) {
					System.out.println("index error encoding PHRec asString");
					return; // stop execution
				}		
		  	} else {
			  	asString = null; // Health record file is empty/new 		  		
		  	}
	  	} catch (RecordStoreException rse) {
	  		// do nothing
	  	} finally {
			try {
			  	if(byteArray != null) {byteArray = null;} // release the bytes
		  		if(ehrRec != null) {ehrRec.closeRecordStore();}
			} catch (RecordStoreNotOpenException rsnoe) {
			} catch (RecordStoreException rse) {
			}
	  	}
 		
  		searchFrom = -1;
  		numEntry = 0;
  		foundAt = -1;
  		if(asString != null) { // get number of lines (entries) as search start
  			// Entries are counted by endOfLine, so "a|x\nb|y\n" gives 2. Text after the last
  			// newline is not counted.
  			while ((foundAt = asString.indexOf(endOfLine, searchFrom + 1) ) 
  					>= 0) {
  				numEntries++;
  				searchFrom = foundAt;
  			}
  		}
  		searchUpToEntryI = numEntries; // search range covers the stored entries
  		
  		// initialize personal entry reference arrays
  		entries = new String[numEntries + maxNumNewEntries];
  		entryStartPt = new int[numEntries + maxNumNewEntries]; // index
  		entryType = new char[numEntries + maxNumNewEntries];
  		keyWd = new char[numEntries + maxNumNewEntries];
  		showEntry = new boolean[numEntries + maxNumNewEntries];
  		
  		// initialize various entry parameters to null, 'N' or false
  		for (int i = 0; i < keyWd.length; i++) {
  			entries[i] = null; // Java object init to null
  			entryStartPt[i] = -1;
  			entryType[i] = entryTypeDefault; // 'N' 
  			keyWd[i] = entryTypeDefault; // not selected
  			showEntry[i] = false;
  		}

 		// get entries from asString entries in PHRecord byte array
 		if(numEntries > 0) {
 			numEntry = 0;
 			searchFrom = 0;
 			// find '|' after DateTime & LangauageCode, create and init entries array
 			while((foundAt = asString.indexOf(pipe, searchFrom)) > 0) {
 				// Entry layout is dateTime(19) + langCode(3) + flags(2) + '|' + text, so an entry
 				// starts 24 chars before its pipe. For example, a pipe at index 24 gives a start
 				// of 0, and the next pipe at 70 gives 46. Exactly one pipe per entry is assumed.
 				entryStartPt[numEntry] = foundAt - dateTimeLgt - langCodeLgt - flagsLgt;
 	 			entryType[numEntry] = asString.charAt(foundAt - 1); // 1 in front of | is EntryType
 	 			
 	 			if(numEntry > 0) {
 	 				// Each entry runs up to the next entry's start, so it keeps its own trailing
 	 				// endOfLine.
 	 				entries[numEntry - 1] = asString.substring(
 	 						entryStartPt[numEntry - 1], entryStartPt[numEntry]);
 	 			}
 	 			
 	 			searchFrom = foundAt + 1; // continue after this entry
 	 			numEntry++;
 			}
 			// The last entry runs to the end of the string.
 			entries[numEntry - 1] = asString.substring(entryStartPt[numEntry - 1]);
 			asString = null; // released once entries are tokenized
 		}
 		
 	}

	
	/** 
	 * appends toAdd (if not null) as a new entry, then saves all entries
	 * as one String back to the record store; returns false if not saved
	 */
	public boolean saveEntriesToEHRfile(String toAdd) {
		// add new entry/user input if given
	  	int numRecords = 0;
	  	boolean saved = false;
	  	
		if(toAdd != null) { // add entry to array
			if(numEntries >= entries.length) {
				return false; // stop execution
			}
			
			entries[numEntries] = toAdd;
			entryType[numEntries] = entryTypeNew; 
			showEntry[numEntries] = true;
			
			numEntries++;
			
			// search range covers all entries
			searchFromEntryI = 0;
			searchUpToEntryI = numEntries;
			// Blocks depend on the search range just widened, so they must be recomputed after it.
			resetBlockFirstEntryI();
			
		} else {
			if(numEntries < 1) {
				return false; // stop execution
			}			
		}
	
		// Entries are joined with no separator, so a new entry must end with endOfLine to be
		// counted on the next load.
		asString = entries[0];
		for (int i = 1; i < numEntries; i++) { // construct from indiv. entries
			asString = asString + entries[i];
		}
		
		// new or updated entries to PHRecord byte array
		try {
			ehrRec = RecordStore.openRecordStore(recStoreName, true);
			numRecords = ehrRec.getNumRecords();
			byteArray = asString.getBytes("UTF-8");
			// Overwrites record 1 when it exists; otherwise adds it, which creates ID 1.
			if(numRecords > 0) {
				ehrRec.setRecord(recStoreRecordID, byteArray, 0, byteArray.length);
			} else {
				ehrRec.addRecord(byteArray, 0, byteArray.length);
			}
			saved = true;
		} catch (RecordStoreNotOpenException rsnoe) {
		} catch (UnsupportedEncodingException uee) {
		} catch (RecordStoreFullException rsfe) {
		} catch (RecordStoreException rse) {	
		} finally { 
			try {
			  	if(ehrRec != null) {ehrRec.closeRecordStore();}
			} catch (RecordStoreNotOpenException rsnoe) {
			} catch (RecordStoreException rse) {
			}
		}
		byteArray = null;
		asString = null; // remove to keep only tokenized version
		return saved;
	}

	
	/** 
	 * sets KeyWd ('K') where the keyword is found; returns true if any
	 * entry is selected, false otherwise
	 */
 	public boolean findKeyword(String wd, boolean keepPriorKw) {
 		boolean keywordFound = false;
 		
		// wd must be non-null. Matching is case-sensitive substring search.
		if(wd.length() < 1) {
			return false; // stop execution	
		}

		// reset keyword flags ('K': found, 'N': not found)
		if ( ! keepPriorKw) {
			for (int i = 0; i < numEntries; i++) {
				keyWd[i] = entryTypeDefault; // not selected
			}
		}


		for (int i = 0; i < numEntries; i++) { 
			if(entries[i].indexOf(wd) > -1) {
				keyWd[i] = keyWdYes;
			}
			// Checks the flag rather than this match, so keywords kept from earlier calls also
			// count as found.
			if(keyWd[i] != entryTypeDefault) {
				keywordFound = true;
			}
		}
		
		return keywordFound;
	}
	
	/** 
	 * returns strings of all entries categorized as 'P'(problem), 'A'(alert)
	 * or 'r'(range), from fromEntryNum (0) to toEntryNum (size)
	 */
	public String [] getEntryRange_ProblemAlert(char pa, 
			int fromEntryNum, int toEntryNum, boolean includeAllProbLine) {
		String result[];
	  	int numEntry = 0, numPAs = 0;
		final char rRange = 'r';
	  	
	  	if(fromEntryNum < 0 || fromEntryNum > toEntryNum) {
	  		fromEntryNum = 0;	
	  	}
	  	// Clamped to [0, numEntries]. For example, from=5 and to=2 gives from 0 and to 2.
	  	if(toEntryNum < fromEntryNum || toEntryNum > numEntries) {
	  		toEntryNum = numEntries;	
	  	}
	  	
	  	// get the number of problems
	  	if(pa == rRange) { // count all without exception
	  		numPAs = toEntryNum - fromEntryNum;
	  	} else {
	  		for (int i = fromEntryNum; i < toEntryNum; i++) {
	  			if(entryType[i] == pa) {
	  				numPAs++;
	  			}
	  		}
	  	}
	  	
	  	if(numPAs > 0) {
			if (pa == entryTypeProb && includeAllProbLine) {
				result = new String[numPAs + 1]; // includes entry "All Problems"	
				numEntry = 1; // keep the first array element for "All Problems"
				result[0] = callingMidlet.msgAllProbs;
			} else { // no additional constant item in Array
				result = new String[numPAs];
			}
			
			// get the problems
			for (int i = fromEntryNum; i < toEntryNum; i++) {
				// Error entries come back null and are skipped, so the array can end with null
				// slots.
				if(pa == rRange || entryType[i] == pa) {
					result[numEntry] = makeViewFromEntryNum(i, 0, 0);
					// null if not for View: no error record
		 			if(result[numEntry] != null) {
		 				result[numEntry] = result[numEntry].trim();
		 				numEntry++;
		 	  		}
				}
			}
			// Only reachable without the "All Problems" line, because that line makes numEntry
			// start at 1.
			if(numEntry == 0) { // all hidden: no error record shown
				result[0] = callingMidlet.msgNoRecFound;
			}
			
	  	} else { // return a single message line
	  		result = new String[1];
	  		if(pa == entryTypeProb) {
		 		result[0] = callingMidlet.msgNoProbs;
	  		} else {
		 		result[0] = callingMidlet.msgNoRecFound;
	  		}
	  	}
	  	
	  	return result;
	}
	
	/** 
	 * returns dates of entries from fromEntryNum (0) to toEntryNum (size)
	 * lgt: d: day; h: hour; m: minute; otherwise seconds
	 */
	public String [] getEntryDates(int fromEntryNum, int toEntryNum, 
			char lgt, boolean includeAllDateLine) {
		String result[];
	  	int numEntry = 0;
	  	int numDates = 0;
	  	
	  	if(fromEntryNum < 0 || fromEntryNum > toEntryNum) {
	  		fromEntryNum = 0;	
	  	}
	  	if(toEntryNum < fromEntryNum || toEntryNum > numEntries) {
	  		toEntryNum = numEntries;	
	  	}
	  	
	  	// size of array for dates
	  	numDates = toEntryNum - fromEntryNum;
  	
	  	if(numDates > 0) {
	  		// The "All Dates" line is added only when the range covers every entry.
	  		if(numDates == numEntries && includeAllDateLine) {
	  			result = new String[numEntries + 1]; // includes entry "All Dates "	
				numEntry = 1; // keep the first array element for "All Dates"
				result[0] = callingMidlet.msgAllDates;
				
			} else { // no additional constant item in Array
				result = new String[numDates];
			}
			
	  		// set up the entry date segments
	  		for (int i = fromEntryNum; i < toEntryNum; i++) {
	  			switch(lgt) {
	  			// With "2008-01-01T12:00:00", 10, 13 and 16 give "2008-01-01", "2008-01-01T12" and
	  			// "2008-01-01T12:00". Entries shorter than the cut throw.
	  			case 'd': result[numEntry] = entries[i].substring(0, 10).trim();
	  				break;
	  			case 'h': result[numEntry] = entries[i].substring(0, 13).trim();
	  				break;
	  			case 'm': result[numEntry] = entries[i].substring(0, 16).trim();
	  				break;
	  			default: result[numEntry] = entries[i].substring(0, dateTimeLgt).trim();

	  			}
	  			
	  			numEntry++;
	  		}
	  	} else { // return a single message line
	  		result = new String[1];
	  		result[0] = callingMidlet.msgNoDates;
	  	}
	  	
	  	return result;
	}
	
	/** 
	 * returns a list, with type dpr/dpm, of all PHR entries matching keywords
	 */
	public String makeListOfSelectedEntries( ) {
		String out = ""; // summary PHR entries based on selection criteria
		
		String subStr = "";
	 	
		// if keywords are set, flag the entries containing any of them
		if(numKeywords > 0) {			
			for (int i = 0; i < numKeywords; i++) {
				subStr = selectKeywords[i];
				if(i == 0) {
					// The first keyword clears old flags; later ones add to them, so an entry
					// matching any keyword is selected.
					findKeyword(subStr, false);
				} else {
					findKeyword(subStr, true);	
				}
			}
		}
		
		// Keywords only clear showEntry and never set it, so the output is entries already shown
		// that also match.
		if(numKeywords > 0) { // hide entries without keyword
			for (int i = 0; i < numEntries; i++) {
				if(keyWd[i] == entryTypeDefault) { // setup for what's in View
					showEntry[i] = false; // not shown in detail
				}
			}
		}
		
		for (int i = 0; i < numEntries; i++) {
			if(showEntry[i]) { // show entry as it matches keyword
				String view = makeViewFromEntryNum(i, 0, 0); // no error shown
				if(view != null) {
					out += view;
				}
			}
		}
		
		if(out.length() <  2) { // avoid null, empty
			out = callingMidlet.msgNoRecFound;
		}
		
		return out;
	}

	/** 
	 * function to make PHR view (dpr/dpm) from PHRentry by replacing pipe with
	 * space and eliminating the timeLanguage String
	 */
	public String makeViewFromEntryNum(int entryIndex, int inclError, 
			int flagsOn) {
		int pipeIndex = -1;
		String out = "";
		if(entryIndex < 0 || entryIndex >= numEntries) {
			return null;	
		}
		
		pipeIndex = entries[entryIndex].indexOf(pipe);
		// Uses timeLgt (9), not dateTimeLgt, so the cut is pipe - 14. With the pipe at 24 the view
		// keeps the 10-char date and drops the time, language code and flags.
		if(pipeIndex < timeLgt + langCodeLgt + flagsLgt) {return null;} // no valid Entry if pipe missing or too early
	
		if( entries[entryIndex].charAt(pipeIndex - 1) == flagERROR && 
				inclError == 0) {
			return null; // Errors excluded in View or Display 
		}
			
		if(flagsOn == 0) {
	 		out = entries[entryIndex].substring(0, pipeIndex - timeLgt - langCodeLgt - flagsLgt)
	 		+ " " + entries[entryIndex].substring(pipeIndex + 1);
		} else { // entry substring to be used for "flags" in View
			out = entries[entryIndex].substring(0, pipeIndex - timeLgt - langCodeLgt - flagsLgt)
	 		+ entries[entryIndex].substring(pipeIndex - flagsLgt, pipeIndex) 
	 		+ " " + entries[entryIndex].substring(pipeIndex + 1);
		}
 		return out;
 	}

	/** 
	 * sets showEntry for all array elements
	 */
 	public void setShowEntryArray(boolean show) {
 		// Covers the whole capacity, including unused slots.
 		for (int i = 0; i < showEntry.length; i++) {
			showEntry[i] = show;
		}
	}
 	
 	/**
 	 * collects entries flagged 's' (and not marked as error) for an SMS
 	 * backup and marks them 'S'; for the first entry otherwise adds its
 	 * request tag; saves the entries and returns the string to be sent
 	 */
  	public String getEntriesForSMSbackup() {
		int entryPipe = 0;
		String out = "";
		
		if(numEntries < 1) {return null;} // stop execution

		for (int n = 0; n < numEntries; n++) {
			entryPipe = entries[n].indexOf(pipe);
			// A missing pipe stops the scan, so later entries are not sent.
			if(entryPipe < 0) { // error locating pipe: stop scanning
				break;	
			}
			// The first flag char 's' marks an entry pending backup. It is skipped if the type
			// char after it is 'E'.
			if( entries[n].charAt(entryPipe - flagsLgt) == 's' && 
					entries[n].charAt(entryPipe - flagsLgt + 1) != flagERROR) {
				// concatenate entries to string
				out += entries[n];
				
				// reset entries type to 'S': already transferred as backup
				entries[n] = entries[n].substring(0, entryPipe - flagsLgt) + "S" +
						entries[n].substring(entryPipe - flagsLgt + 1);	
			} else if (n == 0) { // return label requestDate in gateway entry[0]
				final int nextBlank = entries[0].indexOf(" ", entryPipe);
				int thirdSemiCln = nextBlank + 1;
				// After the blank following the pipe, takes text up to and including the third
				// ';'. For example, " a;b;c;d" yields "a;b;c; ".
				for (int i = 0; i < 3; i++) { // get 3rd semi colon after blank
					thirdSemiCln = entries[0].indexOf(";", thirdSemiCln) + 1;
				}
				if(nextBlank > 0 && nextBlank < entries[0].length() && 
						thirdSemiCln <= entries[0].length() && thirdSemiCln > 0) {
					out += entries[0].substring(nextBlank + 1, thirdSemiCln) + " ";
				}
				
			}
		}
		
		// Saves even when no entry changed. Returns "" rather than null when nothing is selected.
		saveEntriesToEHRfile(null); // saves updated entries array
		return out;
	}
  	
  	/** 
	 * toggle entry position flags type (N, P, A, ...) to ERROR type (E)
  	 * write back to record if corrected
  	 * @param idx is the entry number of the record
	 */
  	public void errorFlagToggle(int idx) {
  		int entryPipe = 0;
  		
  		if(idx < 0 || idx >= numEntries) {
  			return;	// stop execution
  		}
		
		entryPipe = entries[idx].indexOf(pipe);
		if(entryPipe < 0) { // no pipe: nothing to toggle
			return;	
		} else { 
			String upTo = entries[idx].substring(0, entryPipe - 1);

			if(entries[idx].charAt(entryPipe - 1) != flagERROR) {
				upTo += flagERROR; // toggle to 'E'
			} else { // toggle from 'E' to 'N'
				upTo += entryTypeDefault;
			}

			entries[idx] = upTo + entries[idx].substring(entryPipe); 
			// upTo has length entryPipe, so its last char is the new type.
			entryType[idx] = upTo.charAt(entryPipe - 1);
		}
		
		saveEntriesToEHRfile(null);
  	}

  	
  	/** 
	 * partitions the searched entry range into numBlocks blocks
	 */
  	public void resetBlockFirstEntryI() {
  		// Integer division, so the last block takes the remainder. For example, range 0..12 gives
  		// starts 0,2,4,6,8, and the last block covers 8..12. With fewer than 5 entries, delta is 0
  		// and only the last block is non-empty.
  		final int delta = (searchUpToEntryI - searchFromEntryI) / numBlocks;
  		
  		blockFirstEntryI[numBlocks] = searchUpToEntryI;
  		for (int i = 0; i < numBlocks; i++) {
  			blockFirstEntryI[i] = (i * delta) + searchFromEntryI;
  		}
  	}
  	
  			
}
