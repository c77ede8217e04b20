package PPHR;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * PPHR Java mobile (J2ME) version, is the MIDlet of this midlet suite. This MIDlet controls the GUI functions
 * via MIDP (Mobile Information Device Profile) and CLDC (Connected Limited Device Configuration) using J2ME.
 * It handles all User Interface (UI) events and scrolling functions, and coordinates/talks to other classes
 * where necessary.
 */
public class PPHRmob extends MIDlet
        implements CommandListener {

    // class members
    private ListMgr newEntryLists = null;
    private PHRecord PHRec;
    private HelpFile help = null;
    /**
     * Scratch array reused for list contents and for joined view text.
     */
    private String[] selectedList = {"default"};
    private boolean midletPaused = false;
    /**
     * 1 when the next screen is the body image rather than a list.
     */
    private int imageVer = 0;
    private DrawBodyImage theImage;
    private String nextListOf = null;
    private NavigateRecord vRec;
    private String selectedEntries;
    // Command definitions
    private Command goCmd;
    private Command exitCommand;
    private Command viewAllCmd;
    private Command viewAlertCmd;
    private Command viewSelectedCmd;
    private Command makeNewEntrCmd;
    private Command getNextListCmd;
    private Command saveNewEntryCmd;
    private Command toSMS;
    private Command helpCmd;
    private Command backCmd;
    private Command markErrorCmd;
    private Command saveErrFlagCmd;
    private Command expandCmd;
    private Command searchCmd;
    // UI definitions
    private Form startForm;
    private Form newEntryInputForm;
    private StringItem stringItem;
    private List newEntryList;
    private List viewSelectList;
    private List markErrorList;
    /**
     * Accumulates selected terms as "term=;" pairs until the input form is built.
     */
    private String newEntryString = "";
    private String prevEntryString = null;
    /**
     * Holds the path prefix set by getInputForm, and later the complete line saved for the entry.
     */
    private String newEntryResult = null;
    private TextBox viewTxtBox;
    private TextBox keywordTxtBox;
    private TextField[] inputTextField;
    private int newEntryCount = 0;
    /**
     * The screen shown before the current one, updated by every switchDisplayable call.
     */
    private Displayable prevScreen = null;
    private SMSsenderForm smsComposer = null;
    // Graphics mode flag (Text or Graphics)
    private boolean guiFlag = false;
    private String[] modeChoices = {"Text", "Graphics"};
    private ChoiceGroup modeChoice;
    // Language Definitions
    private Dictionary dictn = null;
    public String[] langs = new String[1];
    public String[] langCodes = new String[1];
    private String chosenLang = null;
    private ChoiceGroup langChoice;
    public String msgNoRecFound = "";
    public String msgForbidChars = "";
    public String msgAllProbs = "";
    public String msgAllDates = "";
    public String msgNoProbs = "";
    public String msgNoDates = "";
    public String smsGatewayNum = "0155501234";
    public String phoneNumberLabel = "";
    public String messageLabel = "";
    // Scroll Label elements
    private String scrLblKeyword = "";
    private String scrLblSelectView = "";
    private String scrLblErrors = "";
    private String labelFromTo = "";
    private String scrLblHelp = "";
    private String scrLblView = "";
    private String scrLblNewEntry = "";
    private String scrLblPPHRtoSMS = "";
    // an intelligent switch to identify the next processing needed
    private char nextProbDateList = 'p';

    /**
     * Constructor instantiates the MIDlet. Also does basic tasks - creates health record, and loads languages. 
     * Validates that, if languages are not correctly stored, system displays an error message.
     */
    public PPHRmob() {
        super();
        // Create Problems Health Record or PHRecord, see PHRecord.java
        PHRec = new PHRecord(null, this);
        // Create new Dictionary
        dictn = new Dictionary();
        // Get languages and create arrays of language names and codes
        langCodes = dictn.listLangs_Codes();
        langs = new String[langCodes.length];
        for (int i = 0; i < langs.length; i++) {
            // Store language name in 'langs' array
            langs[i] = langCodes[i].substring(langCodes[i].indexOf(" ")).trim();
            // Store language codes (eg. English = en-CAN) in langCodes array
            langCodes[i] = langCodes[i].substring(0, langCodes[i].indexOf(" ")).trim();
        }
        // Display error message if languages not stored correctly
        if (langs == null || langCodes == null || langs.length != langCodes.length) {
            System.out.println("ERROR in languages or codes file. Exiting.");
            destroyApp(true);
        }
    } //public PPHRmob

    /**
     * Initializes the MIDlet.
     */
    private void initialize() {
    } //initialize()

    /**
     * Starts the MIDlet. This is the first code called when the Midlet is started, moves user to start form, which displays
     * language choices, among other items.
     */
    public void startMIDlet() {
        switchDisplayable(null, getStartForm());
    } //startMIDlet()

    /**
     * Resumes the MIDlet.
     */
    public void resumeMIDlet() {
    } //resumeMIDlet()

    /**
     * Switches display to a new screen.
     * @param alert
     * @param nextDisplayable 
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        // prevScreen is taken before every switch, even with a null target, so Back leads to the
        // screen shown just before the current one.
        prevScreen = display.getCurrent();
        if (nextDisplayable == null) {
            return;
        }
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            // The alert is shown first, and nextDisplayable after it is dismissed or times out.
            display.setCurrent(alert, nextDisplayable);
        }
    } //switchDisplayable()

    /**
     * Called by the system to indicate that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable on which the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        String tempElem = null;
        String tempElem2 = null;
        int selectedElemIdx = 0;
        // an Exit command was selected
        if (command == exitCommand) {
            exitMIDlet();
        }
        /*==========================================================================
         * a Go was selected on the Main form (startForm)
         *==========================================================================*/
        if (displayable == startForm) {
            if (command == goCmd) {
                // decide the mode
                // 0=Text, 1=Graphics
                if (modeChoice.getSelectedIndex() > 0) {
                    guiFlag = true;
                }
                // decide the language
                int selectedLang = langChoice.getSelectedIndex();
                // An index beyond the codes falls back to the first language.
                if (selectedLang < langCodes.length) {
                    chosenLang = langCodes[selectedLang];
                } else {
                    chosenLang = langCodes[0];
                }
                /*==================================================
                 * Commands (note Dictionary instantiated at start)
                 *==================================================*/
                searchCmd = new Command(dictn.getLocalTerm("searchCmd", chosenLang), Command.EXIT, 0);
                expandCmd = new Command(dictn.getLocalTerm("expandCmd", chosenLang), Command.SCREEN, 0);
                exitCommand = new Command(dictn.getLocalTerm("exitCommand", chosenLang), Command.EXIT, 0);
                viewAllCmd = new Command(dictn.getLocalTerm("viewAllCmd", chosenLang), Command.SCREEN, 0);
                viewAlertCmd = new Command(dictn.getLocalTerm("viewAlertCmd", chosenLang), Command.SCREEN, 0);
                makeNewEntrCmd = new Command(dictn.getLocalTerm("makeNewEntrCmd", chosenLang), Command.SCREEN, 0);
                helpCmd = new Command(dictn.getLocalTerm("helpCmd", chosenLang), Command.HELP, 0);
                getNextListCmd = new Command(dictn.getLocalTerm("getNextListCmd", chosenLang), Command.SCREEN, 0);
                saveNewEntryCmd = new Command(dictn.getLocalTerm("saveNewEntryCmd", chosenLang), Command.SCREEN, 0);
                backCmd = new Command(dictn.getLocalTerm("backCmd", chosenLang), Command.BACK, 0);
                markErrorCmd = new Command(dictn.getLocalTerm("markErrorCmd", chosenLang), Command.SCREEN, 0);
                saveErrFlagCmd = new Command(dictn.getLocalTerm("saveErrFlagCmd", chosenLang), Command.SCREEN, 0);
                viewSelectedCmd = new Command(dictn.getLocalTerm("viewSelectedCmd", chosenLang), Command.SCREEN, 0);
                toSMS = new Command(dictn.getLocalTerm("toSMS", chosenLang), Command.SCREEN, 0);
                /*==========================================================================
                 * Message Strings
                 *==========================================================================*/
                msgNoRecFound = dictn.getLocalTerm("msgNoRecFound", chosenLang);
                msgForbidChars = dictn.getLocalTerm("msgForbidChars", chosenLang);
                msgAllProbs = dictn.getLocalTerm("msgAllProbs", chosenLang);
                msgAllDates = dictn.getLocalTerm("msgAllDates", chosenLang);
                msgNoProbs = dictn.getLocalTerm("msgNoProbs", chosenLang);
                msgNoDates = dictn.getLocalTerm("msgNoDates", chosenLang);
                smsGatewayNum = dictn.getLocalTerm("smsGatewayNum", chosenLang);
                phoneNumberLabel = dictn.getLocalTerm("phoneNumberLabel", chosenLang);
                messageLabel = dictn.getLocalTerm("messageLabel", chosenLang);
                /*==========================================================================
                 * Label Screen
                 *==========================================================================*/
                scrLblView = dictn.getLocalTerm("scrLblView", chosenLang);
                scrLblNewEntry = dictn.getLocalTerm("scrLblNewEntry", chosenLang);
                scrLblKeyword = dictn.getLocalTerm("scrLblKeyword", chosenLang);
                scrLblSelectView = dictn.getLocalTerm("scrLblSelectView", chosenLang);
                scrLblErrors = dictn.getLocalTerm("scrLblErrors", chosenLang);
                scrLblHelp = dictn.getLocalTerm("scrLblHelp", chosenLang);
                scrLblPPHRtoSMS = dictn.getLocalTerm("toSMS", chosenLang);
                labelFromTo = dictn.getLocalTerm("lblFromTo", chosenLang);
                // The dictionary is released here, so every localized string has to be fetched
                // above this line.
                dictn = null;
                /*==========================================================================
                 * Lists
                 *==========================================================================*/
                newEntryList = new List(scrLblNewEntry, List.MULTIPLE);
                newEntryList.setCommandListener(this);
                // These are starting capacities only. Each view raises the maximum before setting
                // longer text.
                viewTxtBox = new TextBox(scrLblView, "", 5000, TextField.ANY);
                viewTxtBox.setCommandListener(this);
                viewSelectList = new List(scrLblSelectView, List.MULTIPLE);
                viewSelectList.setCommandListener(this);
                keywordTxtBox = new TextBox(scrLblKeyword, "", 500, TextField.ANY);
                keywordTxtBox.setCommandListener(this);
                markErrorList = new List(scrLblErrors, List.MULTIPLE);
                markErrorList.setCommandListener(this);
                // Add Commands to newEntryList
                newEntryList.addCommand(exitCommand);
                newEntryList.addCommand(helpCmd);
                newEntryList.addCommand(getNextListCmd);
                newEntryList.addCommand(backCmd);
                // Add Commands to viewTxtBox
                viewTxtBox.addCommand(exitCommand);
                viewTxtBox.addCommand(viewAlertCmd);
                viewTxtBox.addCommand(viewAllCmd);
                viewTxtBox.addCommand(viewSelectedCmd);
                viewTxtBox.addCommand(makeNewEntrCmd);
                viewTxtBox.addCommand(markErrorCmd);
                viewTxtBox.addCommand(toSMS);
                viewTxtBox.addCommand(backCmd);
                viewTxtBox.addCommand(helpCmd);
                // Add Commands to viewSelectList
                viewSelectList.addCommand(viewAllCmd);
                viewSelectList.addCommand(getNextListCmd);
                viewSelectList.addCommand(helpCmd);
                viewSelectList.addCommand(exitCommand);
                // Add Commands to keywordTxtBox
                keywordTxtBox.addCommand(getNextListCmd);
                keywordTxtBox.addCommand(viewAllCmd);
                keywordTxtBox.addCommand(backCmd);
                keywordTxtBox.addCommand(helpCmd);
                // Add Commands to markErrorList
                markErrorList.addCommand(saveErrFlagCmd);
                markErrorList.addCommand(viewAllCmd);
                markErrorList.addCommand(helpCmd);
                markErrorList.addCommand(backCmd);
                /*==========================================================================
                 * Define Image List
                 *==========================================================================*/
                if (newEntryLists == null) {
                    newEntryLists = new ListMgr(chosenLang);
                }
                // theImage and vRec exist only in graphics mode. The code that shows them is
                // reached only when guiFlag is set.
                if (guiFlag) {
                    theImage = new DrawBodyImage(newEntryLists);
                    theImage.addCommand(getNextListCmd);
                    theImage.addCommand(viewAllCmd);
                    theImage.addCommand(backCmd);
                    theImage.addCommand(helpCmd);
                    theImage.setCommandListener(this);
                    vRec = new NavigateRecord(scrLblSelectView, PHRec, scrLblKeyword, labelFromTo);
                    vRec.addCommand(viewSelectedCmd);
                    vRec.addCommand(expandCmd);
                    vRec.addCommand(viewAllCmd);
                    vRec.addCommand(backCmd);
                    vRec.addCommand(helpCmd);
                    vRec.setCommandListener(this);
                }
                /*==========================================================================
                 * Decide which screen to display when a GO is pressed.
                 * If record exists (PHRec.numEntries>0) we assume they want to View All
                 * If NOT, assume they want to create a new record - open menu
                 *==========================================================================*/
                if (PHRec.numEntries > 0) {
                    doViewAllCmd();
                } else {
                    // no health record yet, so start with the Person list
                    selectedElemIdx = newEntryLists.getIndexOfElement("Person", 'e');
                    // The localized term plus "> " starts the path that later becomes the input
                    // form's title.
                    prevEntryString = newEntryLists.translateEN_LocalLang("Person", 'e') + "> ";
                    selectedList = newEntryLists.getList(selectedElemIdx, 'l');
                    // display the list
                    makeListFromStringArray(newEntryList, selectedList);
                    switchDisplayable(null, newEntryList);
                }
            }
        } /*==========================================================================
         * newEntryList displayed
         *==========================================================================*/
        else if (displayable == newEntryList) {
            // This resets for each command, while newEntryString keeps earlier terms until
            // makeNewEntryLists clears it.
            newEntryCount = 0;
            if (command == getNextListCmd) {
                // get the selections
                for (int i = 0; i < newEntryList.size(); i++) {
                    if (newEntryList.isSelected(i)) {
                        tempElem = newEntryList.getString(i);
                        // cut standard number-appendix
                        selectedElemIdx = Integer.parseInt(tempElem.substring(tempElem.lastIndexOf(' ') + 1));
                        tempElem = tempElem.substring(0, tempElem.lastIndexOf(' '));
                        // if term has next list items (i.e. stored list-for-processing)
                        if ((selectedElemIdx >= 0) && (newEntryLists.fromSN[selectedElemIdx] >= 0)) {
                            // add term to prevEntryString
                            prevEntryString = prevEntryString + tempElem + " ";
                            // Get next list
                            if (guiFlag) {
                                imageVer = 0;
                                // Get next list name and add to tempElem2
                                if (tempElem.endsWith(">")) {
                                    tempElem2 = tempElem.substring(0, tempElem.length() - 1);
                                } else {
                                    tempElem2 = "No next list";
                                }
                                // In graphics mode the Problem, Procedure and Diagnosis lists are
                                // chosen on the body image. imageVer 1 sends the user there
                                // instead of to the list.
                                if (newEntryLists.translateEN_LocalLang(tempElem2, 'l').equals("Problem")) {
                                    nextListOf = "Problem";
                                    imageVer = 1;
                                } else if (newEntryLists.translateEN_LocalLang(tempElem2, 'l').equals("Procedure")) {
                                    nextListOf = "Procedure";
                                    imageVer = 1;
                                } else if (newEntryLists.translateEN_LocalLang(tempElem2, 'l').equals("Diagnosis")) {
                                    nextListOf = "Diagnosis";
                                    imageVer = 1;
                                }
                            }
                            // Give pointer name of next list
                            selectedList = newEntryLists.getList(selectedElemIdx, 'l');
                            break;
                        } // if next list exists
                        else if (newEntryString.length() > 0) {
                            // newEntryString has elements from different lists
                            // attach to previous elements, each as TERM=;
                            newEntryString = newEntryString + " " + tempElem + "=;";
                            newEntryCount++;
                        } else {
                            // first element: prefix it with prevEntryString
                            newEntryString = newEntryString + prevEntryString + tempElem + "=;";
                            newEntryCount++;
                        } // else
                    } // if selected element
                } // for
                // if image required, display
                if (imageVer == 1) {
                    theImage.nextEntry = nextListOf;
                    switchDisplayable(null, theImage);
                    // Reset so the next command on this list does not go to the image again.
                    imageVer = 0;
                    return;
                } // else display Lists
                else if (newEntryString.length() > 1) {
                    newEntryString = newEntryString + "\n|" + getCurrentDateAsXML();
                    // display the input form
                    switchDisplayable(null, getInputForm(newEntryString, newEntryCount));
                } // return to top list
                else {
                    makeListFromStringArray(newEntryList, selectedList);
                    switchDisplayable(null, newEntryList);
                }// else

            } // if get next list
            else if (command == backCmd) {
                // Back is ignored when the previous screen is the start form, so it never returns
                // there.
                if (prevScreen != startForm) {
                    switchDisplayable(null, prevScreen);
                }
            } // if go back
            else if (command == helpCmd) {
                // get the help contents
                makeHelpBox(scrLblHelp, "NewEntry_");
                // display the help
                switchDisplayable(null, help.textBox);
            } // if help
        } /*==========================================================================
         * newEntryInputForm displayed
         *==========================================================================*/
        else if (displayable == newEntryInputForm) {
            boolean validInput = true;
            if (command == saveNewEntryCmd) {
                // veryfies that the inputted text fields don't contain the
                // forbidden characters (i.e. ">", "=", ";", "|")
                for (int i = 0; i < newEntryInputForm.size() - 1; i++) {
                    String tempString = inputTextField[i].getString();
                    for (int j = 0; j < inputTextField[i].getString().length(); j++) {
                        // These four characters are the separators used to build the saved line
                        // and to split entry strings in getInputForm. '>' separates path terms,
                        // '=' separates a term from its value, ';' ends a field and '|' ends the
                        // header.
                        if (tempString.substring(j, j + 1).compareTo(">") == 0 || tempString.substring(j, j + 1).compareTo("=") == 0 || tempString.substring(j, j + 1).compareTo(";") == 0 || tempString.substring(j, j + 1).compareTo("|") == 0) {
                            validInput = false;
                            break;
                        }
                    }
                }
                // if fields are correct (i.e. do not contain forbidden characters), process entry
                if (validInput) {
                    // get the handled term and classification for later usage
                    String entryTmpStr = "";
                    PHRec.entryTypeNew = 'N';
                    // The type comes from the text before the first '>': 'P' when it translates to
                    // Problem, 'A' for Alert, otherwise 'N'. A path with no '>' after its first
                    // character stays 'N'.
                    if (newEntryResult.indexOf('>') > 0) {
                        entryTmpStr = newEntryResult.substring(0, newEntryResult.indexOf('>'));
                        if (newEntryLists.translateEN_LocalLang(entryTmpStr, 'l').equals("Problem")) {
                            PHRec.entryTypeNew = 'P';
                        } else if (newEntryLists.translateEN_LocalLang(entryTmpStr, 'l').equals("Alert")) {
                            PHRec.entryTypeNew = 'A';
                        }
                    }
                    // prefix with date, language and entry type
                    newEntryResult = inputTextField[newEntryInputForm.size() - 1].getString() + chosenLang + "s" + PHRec.entryTypeNew + '|' + newEntryResult;
                    // append entry with feedback entry text fields
                    for (int i = 0; i < newEntryInputForm.size() - 1; i++) {
                        // append ' ' to distinguish feedback-fields
                        if (i == 0) {
                            newEntryResult = newEntryResult + " ";
                        }
                        newEntryResult = newEntryResult + inputTextField[i].getLabel() + '=' + inputTextField[i].getString() + "; ";
                        // make the element read-only
                        inputTextField[i].setConstraints(TextField.UNEDITABLE);
                    }
                    newEntryResult = newEntryResult.trim() + "\n";
                    // store new entry
                    if (PHRec.saveEntriesToEHRfile(newEntryResult)) {
                        // Goes to View All
                        doViewAllCmd();
                    } else {
                        // The alert returns to this same form.
                        switchDisplayable(new Alert("Error", "ERROR saving entry", null, AlertType.ERROR), displayable);
                    }
                } // if input validity
                else {
                    Alert alert = new Alert("");
                    alert.setTitle("Error");
                    alert.setString(msgForbidChars);
                    alert.setType(AlertType.ERROR);
                    // The alert shows for five seconds and returns to this form, whose typed
                    // values are untouched.
                    alert.setTimeout(5000);
                    switchDisplayable(alert, displayable);
                }
            } // if save
            else if (command == viewAllCmd) {
                doViewAllCmd();
            } else if (command == makeNewEntrCmd) {
                makeNewEntryLists();
                switchDisplayable(null, newEntryList);
            } else if (command == backCmd) {
                if (prevScreen != startForm) {
                    switchDisplayable(null, prevScreen);
                }
            } // if go back
            else if (command == helpCmd) {
                // get the help contents
                makeHelpBox(scrLblHelp, "NewEntry_");
                // display the help
                switchDisplayable(null, help.textBox);
            } // if help
        } /*==========================================================================
         * theImage displayed
         *==========================================================================*/ else if (displayable == theImage) {
            if (command == getNextListCmd) {
                // get the selection
                selectedElemIdx = theImage.selectedElement;
                tempElem = theImage.currentLabel;
                // add the current element to prevEntryString
                prevEntryString = prevEntryString + tempElem + " >";
                // give pointer to next list of the selected and generate list
                selectedList = newEntryLists.getList(selectedElemIdx, 'l');
                makeListFromStringArray(newEntryList, selectedList);
                switchDisplayable(null, newEntryList);
            } else if (command == viewAllCmd) {
                doViewAllCmd();
            } else if (command == backCmd) {
                if (prevScreen != startForm) {
                    switchDisplayable(null, prevScreen);
                }
            } // if go back
            else if (command == helpCmd) {
                // get the help contents
                makeHelpBox(scrLblHelp, "NewEntry_");
                // display the help
                switchDisplayable(null, help.textBox);
            } // if help
        } /*==========================================================================
         * vRec displayed
         *==========================================================================*/ else if (displayable == vRec) {
            if (command == viewSelectedCmd) {
                vRec.getFirstLastSelectedEntryI();
                selectedEntries = vRec.getEntriesToView();
                // TextBox.setString throws when the text is longer than the maximum size, so the
                // capacity is raised first, with ten characters of slack.
                viewTxtBox.setMaxSize(selectedEntries.length() + 10);
                viewTxtBox.setString(selectedEntries);
                switchDisplayable(null, viewTxtBox);
            } else if (command == expandCmd) {
                // When this returns true the navigation is expanded in place. Otherwise the
                // selected entries are shown as text.
                if (vRec.getFirstLastSelectedEntryI()) {
                    vRec.expand();
                } else {
                    selectedEntries = vRec.getEntriesToView();
                    viewTxtBox.setMaxSize(selectedEntries.length() + 10);
                    viewTxtBox.setString(selectedEntries);
                    switchDisplayable(null, viewTxtBox);
                }
            } else if (command == viewAllCmd) {
                doViewAllCmd();
            } else if (command == backCmd) {
                if (prevScreen != startForm) {
                    switchDisplayable(null, prevScreen);
                }
            } else if (command == helpCmd) {
                // get the help contents
                makeHelpBox(scrLblHelp, "ViewSelectG_");
                // display the help
                switchDisplayable(null, help.textBox);
            }
        } /*==========================================================================
         * viewTxtBox displayed
         *==========================================================================*/ else if (displayable == viewTxtBox) {
            if (command == viewAlertCmd) {
                // show alerts as defined in PHRecord
                selectedList = PHRec.getEntryRange_ProblemAlert('A', 0, PHRec.numEntries, false);
                // All results are joined into element 0, one per line, and joining stops at the
                // first null slot.
                for (int i = 1; i < selectedList.length && selectedList[i] != null; i++) {
                    selectedList[0] = selectedList[0] + "\n" + selectedList[i];
                }
                viewTxtBox.setMaxSize(selectedList[0].length() + 10);
                viewTxtBox.setString(selectedList[0]);
                // Rebuilding the help box here makes this screen's Help command show alert help.
                makeHelpBox(scrLblHelp, "ViewAlert_");
                switchDisplayable(null, viewTxtBox);
            } else if (command == viewAllCmd) {
                doViewAllCmd();
            } else if (command == makeNewEntrCmd) {
                makeNewEntryLists();
                switchDisplayable(null, newEntryList);
            } else if (command == viewSelectedCmd) {
                // as defined in PHRecord
                if (PHRec.numEntries > 0) {
                    if (guiFlag) {
                        // Check if navigation gui is applicable (i.e. >= a screen of entries
                        if (PHRec.numEntries >= PHRec.numBlocks) {
                            vRec.setInitialData();
                            switchDisplayable(null, vRec);
                        } // if view image
                        else {
                            doViewAllCmd();
                        }
                    } else {
                        // Set first screen of views
                        nextProbDateList = 'p';
                        if (keywordTxtBox != null) {
                            keywordTxtBox.setString("");
                        }
                        selectedList = PHRec.getEntryRange_ProblemAlert('P', 0, PHRec.numEntries, true);
                        makeListFromStringArray(viewSelectList, selectedList);
                        switchDisplayable(null, viewSelectList);
                    } // if view list
                } // if some entries
            } // if view&select selected
            else if (command == markErrorCmd) {
                if (PHRec.numEntries > 0) {
                    selectedList = new String[PHRec.numEntries];
                    for (int i = 0; i < selectedList.length; i++) {
                        // List position i must be entry i, because saveErrFlagCmd uses the
                        // position as the entry number. makeListFromStringArray skips null
                        // strings, which would shift positions.
                        selectedList[i] = PHRec.makeViewFromEntryNum(i, 1, 1);
                    }
                    makeListFromStringArray(markErrorList, selectedList);
                    switchDisplayable(null, markErrorList);
                } // if some entries
            } // if mark error selected
            else if (command == toSMS && PHRec.numEntries > 0) {
                switchDisplayable(null, getSmsComposer());

            } // if SMS
            else if (command == backCmd) {
                if (prevScreen != startForm) {
                    switchDisplayable(null, prevScreen);
                }
            } // if go back
            else if (command == helpCmd) {
                // This shows whichever help box the last view built.
                switchDisplayable(null, help.textBox);
            } // if help
        } /*==========================================================================
         * viewSelectList displayed
         *==========================================================================*/ else if (displayable == viewSelectList) {
            if (command == viewAllCmd) {
                doViewAllCmd();
            } // if view all
            else if (command == getNextListCmd) {
                // the first list element tells which list is displayed
                boolean turnOn = false;
                int probEntryCounter = 0;
                tempElem = viewSelectList.getString(0);
                // Which list is on screen is read from its first element, so the header messages
                // must never equal the text of an entry.
                if (tempElem.equals(msgAllProbs) || tempElem.equals(msgNoProbs)) {
                    // All flags are cleared first, so only the problems selected now are shown.
                    // Selecting only the header leaves every flag cleared.
                    PHRec.setShowEntryArray(false);
                    for (int item = 0; item < viewSelectList.size(); item++) {
                        if (viewSelectList.isSelected(item)) {
                            if (item == 0) {
                                PHRec.setShowEntryArray(false);
                            } else {
                                probEntryCounter = 0;
                                for (int entry = 0; entry < PHRec.numEntries; entry++) {
                                    // Problem item n stands for the n-th entry of type 'P',
                                    // counted in record order and skipping the header at item 0.
                                    // This only holds while the list is built from the same
                                    // entries in the same order.
                                    if ((PHRec.entryType[entry] == 'P') && (++probEntryCounter == item)) {
                                        PHRec.showEntry[entry] = true;
                                    }
                                }
                            }
                        }
                    } //for
                    // specifies as next list to display the date-saved list
                    nextProbDateList = 'd';
                    // give pointer to all entries that are marked to be shown
                    selectedList = PHRec.getEntryDates(0, PHRec.numEntries, 'm', true);
                    makeListFromStringArray(viewSelectList, selectedList);
                    switchDisplayable(null, viewSelectList);
                } // if entries list
                else if (tempElem.equals(msgAllDates) || tempElem.equals(msgNoDates)) {
                    turnOn = false;
                    // as above change processing according to selections
                    for (int item = 0; item < viewSelectList.size(); item++) {
                        if (viewSelectList.isSelected(item)) {
                            // Selecting the All Dates/No Dates header shows every entry only when
                            // no entry is flagged yet from the problem step. The break then
                            // ignores any other date selections.
                            if (item == 0) {
                                // Loop to see if any items have been selected besides All Dates/No Dates
                                turnOn = true;
                                for (int entry = 0; entry < PHRec.numEntries; entry++) {
                                    if (PHRec.showEntry[entry]) {
                                        turnOn = false;
                                    }
                                } // end for loop
                                if (turnOn) {
                                    PHRec.setShowEntryArray(true);
                                    turnOn = false;
                                }
                                break;
                            } else {
                                // Each selected date item flips turnOn, and while it is on every
                                // item passed is flagged. Two selections therefore mark an
                                // inclusive range: with items 2 and 5 selected, showEntry[1]
                                // through showEntry[4] become true. A single selection flags
                                // everything from that item to the end of the list. Date item i
                                // maps to entry i-1 because item 0 is the header.
                                turnOn = !turnOn;
                                if (!turnOn) {
                                    PHRec.showEntry[item - 1] = true;
                                }
                            }
                        }
                        if (turnOn) {
                            PHRec.showEntry[item - 1] = true;
                        }
                    } // for
                    // write and make keyword-enter GUI visible
                    nextProbDateList = 'k';
                    switchDisplayable(null, keywordTxtBox);
                } // if date list
            } // if get next list
            else if (command == helpCmd) {
                // get the help contents
                makeHelpBox(scrLblHelp, "ViewSelect_");
                // display the help
                switchDisplayable(null, help.textBox);
            } // if help cmd
        } /*==========================================================================
         * keywordTxtBox displayed
         *==========================================================================*/ else if (displayable == keywordTxtBox) {
            if (command == getNextListCmd) {
                // get the keywords
                tempElem = keywordTxtBox.getString().trim();
                // Check how many words have been inputted
                PHRec.numKeywords = 0;
                if (tempElem.length() > 0) {
                    // Words are split on spaces into selectKeywords, and the last slot takes the
                    // rest of the text, spaces and all. With a three-slot array, "a b c d" gives
                    // "a", "b" and "c d". An empty box leaves numKeywords at 0.
                    while (tempElem.indexOf(' ') > 0 && PHRec.numKeywords < PHRec.selectKeywords.length - 1) {
                        PHRec.selectKeywords[PHRec.numKeywords] = tempElem.substring(0, tempElem.indexOf(' '));
                        PHRec.numKeywords++;
                        tempElem = tempElem.substring(tempElem.indexOf(' ')).trim();
                    } // while (another blank in keywords string)
                    PHRec.selectKeywords[PHRec.numKeywords] = tempElem;
                    PHRec.numKeywords++;
                } // end if (length>0)
                String selectEntrStr = PHRec.makeListOfSelectedEntries();
                // write as text to GUI
                viewTxtBox.setMaxSize(selectEntrStr.length() + 10);
                viewTxtBox.setString(selectEntrStr);
                // make textbox visible
                switchDisplayable(null, viewTxtBox);
            } // if got next list
            else if (command == viewAllCmd) {
                doViewAllCmd();
            } else if (command == backCmd) {
                if (prevScreen != startForm) {
                    switchDisplayable(null, prevScreen);
                }
            } // if go back
            else if (command == helpCmd) {
                // get the help contents
                makeHelpBox(scrLblHelp, "ViewSelect_");
                // display the help
                switchDisplayable(null, help.textBox);
            } // if help cmd
        } /*==========================================================================
         * smsComposer displayed
         *==========================================================================*/ else if (displayable == smsComposer) {
            if (command == SMSsenderForm.SEND_COMMAND) {
                try {
                    smsComposer.sendSMS();
                } catch (IOException ioe) {
                    // On failure the error text replaces the view. On success the previous view
                    // text is shown again.
                    viewTxtBox.setMaxSize(300);
                    viewTxtBox.setString("ERROR sending SMS " + ioe.getMessage());
                }
                switchDisplayable(null, viewTxtBox);
            } // if send sms
            else if (command == viewAllCmd) {
                doViewAllCmd();
            } // if view all cmd
        } /*==========================================================================
         * markErrorList displayed
         *==========================================================================*/ else if (displayable == markErrorList) {
            if (command == saveErrFlagCmd) {
                // toggle error flags
                for (int i = 0; i < markErrorList.size(); i++) {
                    if (markErrorList.isSelected(i)) {
                        // Row i is passed as entry number i.
                        PHRec.errorFlagToggle(i);
                    }
                }
                doViewAllCmd();
            } // if mark error
            else if (command == viewAllCmd) {
                doViewAllCmd();
            } // if view all
            else if (command == helpCmd) {
                // get the help contents
                makeHelpBox(scrLblHelp, "MarkError_");
                // display the help
                switchDisplayable(null, help.textBox);
            } // if help
            else if (command == backCmd) {
                if (prevScreen != startForm) {
                    switchDisplayable(null, prevScreen);
                }
            } // if go back
        } /*==========================================================================
         * help.textBox displayed
         *==========================================================================*/ else if (displayable == help.textBox) {
            if (command == viewAllCmd) {
                doViewAllCmd();
            } // if view all
            else if (command == backCmd) {
                if (prevScreen != startForm) {
                    switchDisplayable(null, prevScreen);
                }
            } // if go back

        }
    } //commandAction()

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    } //getDisplay()

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        // A null target only records the current screen as prevScreen; nothing new is shown.
        switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    } //exitMIDlet()

    /**
     * Called when MIDlet is started. Checks whether the MIDlet has been already started and initialize/starts or 
     * resumes the MIDlet.
     */
    public void startApp() {
        // startApp runs again after a pause, and the flag keeps a resume from rebuilding the start
        // screen.
        if (midletPaused) {
            resumeMIDlet();
        } else {
            initialize();
            startMIDlet();
        }
        midletPaused = false;
    } //startApp()

    /**
     * Called when MIDlet is paused. Midlet paused flag is set to "true".
     */
    public void pauseApp() {
        midletPaused = true;
    } //pauseApp()

    /**
     * Called to signal the MIDlet to terminate. This is on press of Exit.
     * @param unconditional if true when this method is called, the MIDlet must
     * cleanup and release all resources.
     */
    public void destroyApp(boolean unconditional) {
    } //destroyApp

    /**
     * Generates a new list to be displayed
     * @param dest the list that is to be created/updated (in case of not being null for example when navigating upwards)
     * @param src an array that contains the input elements of the new list
     */
    public void makeListFromStringArray(List dest, String[] src) {
        // Null or empty input leaves dest unchanged rather than clearing it. Null elements are
        // skipped.
        if (dest == null || src == null || src.length < 1) {
            return;
        }
        dest.deleteAll();
        for (int i = 0; i < src.length; i++) {
            if (src[i] != null) {
                dest.append(src[i].trim(), null);
            }
        }
    }//makeListFromStringArray()

    /**
     * Gets helpfile and displays help screen
     * @param title the title to be used for the new screen
     @param hlp the type of the help manual that is to be used (identified by Command that generated call)
     */
    public void makeHelpBox(String title, String hlp) {
        // Help files are chosen by prefix plus language code, e.g. "View_" with en-CAN gives
        // "View_en-CAN".
        help = new HelpFile(title, hlp + chosenLang);
        // add commands and set to be listener
        help.textBox.addCommand(exitCommand);
        help.textBox.addCommand(viewAllCmd);
        help.textBox.addCommand(backCmd);
        help.textBox.setCommandListener(this);
    }//makeHelpBox

    /**
     * Displays all recorded elements.
     */
    public void doViewAllCmd() {
        if (PHRec.numEntries > 0) {
            // join all entries into one text, one entry per line
            selectedList = PHRec.getEntryRange_ProblemAlert('r', 0, PHRec.numEntries, false);
            for (int i = 1; i < selectedList.length && selectedList[i] != null; i++) {
                selectedList[0] = selectedList[0] + "\n" + selectedList[i];
            }
            viewTxtBox.setMaxSize(selectedList[0].length() + 10);
            viewTxtBox.setString(selectedList[0]);
        } // if some entries
        else {
            // With no entries the box shows msgNoRecFound at a fixed 300-character capacity.
            viewTxtBox.setMaxSize(300);
            viewTxtBox.setString(msgNoRecFound);
        }
        // prepare the help for this screen
        makeHelpBox(scrLblHelp, "View_");
        switchDisplayable(null, viewTxtBox);
    }//doViewAllCmd()

    /**
     * Creates New Entry Lists.
     */
    public void makeNewEntryLists() {
        // get the elements
        if (newEntryLists == null) {
            newEntryLists = new ListMgr(chosenLang);
        }
        // Clearing both strings starts a new entry at the top list, index 0, with an empty path.
        newEntryString = "";
        prevEntryString = "";
        // write the contents
        makeListFromStringArray(newEntryList, newEntryLists.getList(0, 'l'));
    }//makeNewEntryLists()

    /**
     * Defines the inputs possible on Main screen of the Midlet (i.e. Go command is sent, Text/Image choice, Language).
     * @return start form
     */
    public Form getStartForm() {
        if (startForm == null) {
            // Mode Choices
            modeChoice = new ChoiceGroup("Mode", ChoiceGroup.EXCLUSIVE, modeChoices, null);
            // Language Choices
            langChoice = new ChoiceGroup("Language", ChoiceGroup.EXCLUSIVE, langs, null);
            goCmd = new Command("GO", Command.SCREEN, 0);
            startForm = new Form("My Mobile Health Record", new Item[]{
                        new StringItem("Please select a", ""),
                        modeChoice,
                        langChoice});
            startForm.addCommand(goCmd);
            startForm.setCommandListener(this);
        } // if startForm
        return startForm;
    } //getStartForm()

    /**
     * Builds the input form with one text field per selected term and a read-only date field.
     * @param entryString contains the entries previously selected by the user
     * @param count the number of entries
     * @return input form
     */
    public Form getInputForm(String entryString, int count) {
        // report unexpected input
        if (entryString.length() < PHRec.dateTimeLgt || count < 1) {
            System.out.println("ERROR getInputForm with count=" + count + " and string lgt=" + entryString.length());
        }
        String[] item = new String[count];
        // This array has one slot more than count. The last slot holds the date, and the save
        // handler relies on it being the final form item.
        inputTextField = new TextField[count + 1];
        String title;
        String selectedItems;
        // get the title and the selected items
        if (entryString.lastIndexOf('>') > 0) {
            title = entryString.substring(0, entryString.lastIndexOf('>')).trim();
            selectedItems = entryString.substring(entryString.lastIndexOf('>') + 1, entryString.indexOf('|')).trim();
            newEntryResult = title + '>';
        } // else use the top item
        else {
            title = entryString.substring(0, entryString.indexOf('|')).trim();
            selectedItems = title;
            newEntryResult = "";
        }
        // get the date after the delimiter
        String date = entryString.substring(entryString.indexOf('|') + 1).trim();
        newEntryInputForm = new Form(title);
        // extract the single entries
        for (int i = 0; i < count; i++) {
            item[i] = selectedItems.substring(0, selectedItems.indexOf('=')).trim();
            // remove the single element if it is not the last element
            if (i < count - 1) {
                selectedItems = selectedItems.substring(selectedItems.indexOf(';') + 1).trim();
            }
            inputTextField[i] = new TextField(item[i], null, 50, TextField.ANY);
            newEntryInputForm.append(inputTextField[i]);
        }
        // attach date field
        inputTextField[count] = new TextField("Date", date, 24, TextField.UNEDITABLE);
        newEntryInputForm.append(inputTextField[count]);
        // Commands
        newEntryInputForm.addCommand(exitCommand);
        newEntryInputForm.addCommand(saveNewEntryCmd);
        newEntryInputForm.addCommand(makeNewEntrCmd);
        newEntryInputForm.addCommand(viewAllCmd);
        newEntryInputForm.addCommand(backCmd);
        newEntryInputForm.addCommand(helpCmd);
        newEntryInputForm.setCommandListener(this);
        return newEntryInputForm;
    }//getInputForm()

    /**
     * Creates the SMS composer filled with the record entries for backup.
     * @return the SMS composer form
     */
    public SMSsenderForm getSmsComposer() {
        smsComposer = new SMSsenderForm("send SMS", this);
        smsComposer.setTitle(scrLblPPHRtoSMS);
        smsComposer.addCommand(SMSsenderForm.SEND_COMMAND);
        smsComposer.addCommand(viewAllCmd);
        smsComposer.addCommand(exitCommand);
        smsComposer.setCommandListener(this);
        smsComposer.setSendAutomatically(false);
        smsComposer.setMessage(PHRec.getEntriesForSMSbackup());
        return smsComposer;
    }//getSmsComposer()

    /**
     * Gets current date/time and reformats it as an XML date-time string
     * @return dt
     */
    public String getCurrentDateAsXML() {
        String month;
        String[] monthLett = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String[] monthDigit = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        String dt;
        String s;
        int dtStart = -1;

        // use a Java class from then MIDP library classes (NOT J2SE):
        Date d = new Date();
        // Date contains a toString() method, used here
        s = d.toString();
        /* Thu Jul 25 21:00:00 CEST 2005
         *         ----==---------==----++++
         * standard MIDP format of Date: Mon Aug 13 14:23:05 CDT 2007
         * m = s.substring(4, 7);         //month, as letters
         * dt = s.substring(24) + "-";    //quickest way to get year: 24 is later than the day = the year.
         */
        month = s.substring(4, 7);
        // With the standard layout "Mon Aug 13 14:23:05 CDT 2007", offset 24 is the year, giving
        // "2007-". Offsets 4-7, 8-10 and 11-19 hold month, day and time, so the result is
        // "2007-08-13T14:23:05".
        dt = s.substring(24) + "-";
        // Change date as text from month into number
        for (int i = 0; i < monthLett.length; i++) {
            if (month.equals(monthLett[i])) {
                dt = dt + monthDigit[i];
                break;
            }
        }
        // convert gathered elements into XML format (one - delimiters)
        dt = dt + "-" + s.substring(8, 10) + "T" + s.substring(11, 19);

        // if the phone still has not the standard format, but the timezone is at the end: truncate it!
        dtStart = dt.indexOf(' ');
        // Where the zone name has four letters, as in "Thu Jul 25 21:00:00 CEST 2005", offset 24
        // starts at the space before the year. dt then begins " 2005-07-...", and cutting through
        // the first space yields "2005-07-25T21:00:00".
        if (dtStart >= 0) {
            dt = dt.substring(dtStart + 1);
        }
        return dt;
    } //getCurrentDateAsXML

}// class PPHRmob
