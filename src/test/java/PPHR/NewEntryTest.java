/*
 * Checks the New Entry path in Text and Graphics mode and in both languages. The path starts at
 * the term lists and ends at the saved entry as shown on View. It covers a refused character, the
 * limit on new entries in one use, and Alert entries appearing under Alerts. The body picture is
 * checked to lead on to part, side and term lists.
 */
package PPHR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NewEntryTest extends MidletDriver {

    @Test
    public void personDetailsAreSavedAndViewed() throws Exception {
        go(TEXT, ENGLISH);
        assertEquals("Name 6", items().get(0)); // empty record: the Person list
        enter(of(), of("Name", "Birth date"), "Max Muster", "1970-01-01");
        assertTrue(text().endsWith(" Person> Name=Max Muster; Birth date=1970-01-01;"));
    }

    @Test
    public void forbiddenCharacterIsRefused() throws Exception {
        go(TEXT, ENGLISH);
        enter(of(), of("Name"), "a=b");
        assertEquals(midlet.msgForbidChars, ((Alert) screen()).getString());
        // Reading the record store anew shows that nothing was stored for the refused entry.
        assertEquals(0, new PHRecord(null, midlet).numEntries);
    }

    @Test
    public void entryNotSavedIsReported() throws Exception {
        go(TEXT, ENGLISH);
        names(50); // one use holds 50 new entries
        assertTrue(text().endsWith("Name=n49;"));
        // The fifty-first new entry can't be saved, and an alert reports it instead of View.
        newEntry(of("Person"), of("Name"), "n50");
        assertEquals("ERROR saving entry", ((Alert) screen()).getString());
    }

    @Test
    public void alertEntryShowsUnderAlerts() throws Exception {
        go(TEXT, ENGLISH);
        enter(of(), of("Name"), "Max");
        newEntry(of("Alert"), of("Allergy"), "Penicillin");
        // The path list goes down Problem, Head and right before the terms; each step becomes part
        // of the entry's label.
        newEntry(of("Problem", "Head", "right"), of("Pain"), "since Monday");
        assertTrue(text().contains("Problem> Head> right> Pain=since Monday;"));
        fire("Alerts");
        assertTrue(text().endsWith(" Alert> Allergy=Penicillin;"));
        // Alerts keeps only Alert entries and drops Person and Problem.
        assertFalse(text().contains("Person") || text().contains("Problem"));
    }

    @Test
    public void bodyPictureLeadsToPartAndSideLists() throws Exception {
        DrawBodyImage body = bodyPicture();
        press(body.getKeyCode(Canvas.DOWN)); // Overall, then Head
        fire("Next");
        // After the Head part, Next offers the side list, right and left.
        assertEquals("[right> 49, left> 50]", items().toString());
        fire("Back");
        // LEFT moves the choice from Head to its left side, which currentLabel then names.
        press(body.getKeyCode(Canvas.LEFT));
        assertEquals("Head> left", body.currentLabel);
        fire("Next");
        // With a side chosen, Next leads to the terms for that part.
        assertEquals("[Injury 51, Pain 52, Swelling 53]", items().toString());
        pick("Pain");
        fire("Next");
        fill("since Monday");
        fire("Save");
        assertTrue(text().endsWith("Head> left> Pain=since Monday;"));
    }

    @Test
    public void germanTermsAndListsAndAlerts() throws Exception {
        go(TEXT, DEUTSCH);
        // German labels run through the same lists: Geburtsdatum is the second item of the Person
        // list.
        assertEquals("Geburtsdatum 7", items().get(1));
        pick("Name");
        fire("Weiter");
        fill("Max");
        fire("Speichern");
        fire("Neuer Eintrag");
        pick("Warnhinweis");
        fire("Weiter");
        pick("Allergie");
        fire("Weiter");
        fill("Penizillin");
        fire("Speichern");
        fire("Warnhinweise");
        assertTrue(text().endsWith(" Warnhinweis> Allergie=Penizillin;"));
    }
}
