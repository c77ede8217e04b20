/*
 * Shows the blocks of a PHRecord as a form with a keyword field and a multiple-choice list. Each
 * block is labelled by the date and time of its first entry and by an icon built from its entry
 * types. getFirstLastSelectedEntryI turns the selection into a range of entry indices, which
 * expand and getEntriesToView then read, so it must run first. The form shares the search range,
 * block starts and keyword marks with its PHRecord, and expand narrows that range in place.
 */
package PPHR;

import java.io.InputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class NavigateRecord extends Form {

private PHRecord phRc= null;
public int firstSelectedEntryI= -1;
public int lastSelectedEntryI= -1;
private String kwLabel= " ", cgLabel= " ";
private ChoiceGroup cg = null;	
private TextField keyField;
/**
 * Refilled from the choice group on each call to getFirstLastSelectedEntryI.
 */
boolean[] selectedBlocks;
private Image img;
private boolean isKeyword= false;
        
public NavigateRecord( String title, PHRecord phR, String kw, String fromT) {
  super(title);
  phRc= phR;
  kwLabel= kw;
  cgLabel= fromT;
  keyField= new TextField(this.kwLabel, "", 20, TextField.ANY);
}

public void setInitialData(){ 
  // displayBlocks appends new items, so without this the field and list would be shown twice.
  this.deleteAll();
  phRc.resetBlockFirstEntryI();

  this.keyField.setString("");
  isKeyword= false;
  displayBlocks();
}

private void displayBlocks(){
int i= 0;
String entryS= "";

  this.cg= new ChoiceGroup(cgLabel, ChoiceGroup.MULTIPLE);
  cg.setPreferredSize(this.getWidth(), this.getHeight());

  this.append(keyField);
  i= 0;
  // blockFirstEntryI needs numBlocks+1 starts, since the start of the next block marks the end of
  // this one.
  while (i< phRc.numBlocks) {
    entryS= phRc.entries[phRc.blockFirstEntryI[i]];
    // date and time of the block's first entry, without the seconds
    cg.append(entryS.substring(0, phRc.dateTimeLgt - 3), checkType(i));
    i++;
  }
  this.append(cg);	
}

// Maps the selected blocks to the range of entry indices
public boolean getFirstLastSelectedEntryI(){
  lastSelectedEntryI= -1;
  firstSelectedEntryI= -1;
  this.selectedBlocks= new boolean[this.cg.size()];
  cg.getSelectedFlags(selectedBlocks);
  for (int i =0; i< cg.size(); i++){  
    if (selectedBlocks[i]) {
      if (firstSelectedEntryI< 0)
        firstSelectedEntryI= phRc.blockFirstEntryI[i];
      // Each selected block moves the end to one before the next block's start, so selecting
      // blocks 1 and 3 also covers block 2.
      lastSelectedEntryI= phRc.blockFirstEntryI[i+1] -1;
    }
  }
  if (firstSelectedEntryI< 0) {// Meaning, no record is selected, select all
    firstSelectedEntryI= phRc.searchFromEntryI;
    lastSelectedEntryI= phRc.searchUpToEntryI -1;
  }
// Are there at least as many selected entries as blocks?
  if (lastSelectedEntryI -firstSelectedEntryI < phRc.numBlocks) {
    return false;
  }
  return true;
}
        
public void expand(){
  isKeyword= searchKeyword();
  if (firstSelectedEntryI>= 0){
    phRc.searchFromEntryI= firstSelectedEntryI;
    // The upper bound is exclusive, hence the +1.
    phRc.searchUpToEntryI= lastSelectedEntryI+1;
    phRc.resetBlockFirstEntryI();
    this.deleteAll();
    displayBlocks();
  }
}
        
public String getEntriesToView(){
String outStr= "", view;

  isKeyword= searchKeyword();
  for (int i =firstSelectedEntryI; i<= lastSelectedEntryI; i++){
    view= phRc.makeViewFromEntryNum(i,0,0); // null if hidden: error entry
    // With keywords given, only entries whose keyWd mark is not 'N' are kept.
    if ((!isKeyword || phRc.keyWd[i]!= 'N') && view!= null) {
      outStr+= view;
    }  
  }
  return outStr;
}
        
public Image checkType(int blockIndex){
boolean alertFound= false;
boolean probFound= false;
boolean keyFound= false;
int entryIndex=0, upToIndex= 0;

  phRc.blockType[blockIndex]= "";
  entryIndex= phRc.blockFirstEntryI[blockIndex];
  upToIndex= phRc.blockFirstEntryI[blockIndex+1];
  // 'A' alert, 'P' problem, 'K' keyword, 'N' none
  for (int j =entryIndex; j< upToIndex; j++){
    if (phRc.entryType[j]=='A') {
      alertFound= true;
    } else if (phRc.entryType[j]=='P') {
      probFound= true;
    }
    if (phRc.keyWd[j]!='N') {
      keyFound= true;
    }
  }
  // Letters are added in the order A, P, K, so a block with alerts and keyword hits loads
  // img/typeAK.png, and a block with none of them loads img/typeN.png.
  if (alertFound) {
    phRc.blockType[blockIndex]+= 'A';
  }
  if (probFound) {
    phRc.blockType[blockIndex]+= 'P';
  }
  if (keyFound) {
    phRc.blockType[blockIndex]+= 'K';
  }
  if (phRc.blockType[blockIndex].length()< 1) {
    phRc.blockType[blockIndex]+= 'N';
  }
  InputStream in= this.getClass().getResourceAsStream( "img/type"+ phRc.blockType[blockIndex] +".png");
  try{
    img= Image.createImage(in);
  }catch (Exception e){ System.out.println("ERROR CheckType img "+ e.getMessage());}
  finally{ try{ in.close(); }catch (Exception e){} }

  return img;
}

public boolean searchKeyword() {
String  kword= "";
int posSpace= -1, kwNum=0;
String keywordStr= keyField.getString().trim();

  if (keywordStr.length()< 1) {
    return false;
  }
  do{
    posSpace= keywordStr.indexOf(' '); 
    if (posSpace< 0) { 
      kword= keywordStr; 
    } else {
      kword = keywordStr.substring(0, posSpace);
      keywordStr= keywordStr.substring(posSpace).trim();
    } 	
    // The first word is searched with false and each later word with true.
    if (kwNum==0) { 
      phRc.findKeyword(kword, false); 
    } else { 
      phRc.findKeyword(kword, true);
    }  	
    kwNum++;
  } while (posSpace> 0);
  return true; // keywords given: entries without any of them are hidden
}
}
