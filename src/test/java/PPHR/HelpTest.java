/*
 * Drives the MIDlet as a user would to check Help. From the New Entry list and from View, Help
 * shows a text box titled Help that opens with that screen's name, and Back returns to the same
 * screen. The test also reads every screen's help file, in English and German, and checks that
 * each stays within the size HelpFile reads.
 */
package PPHR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest extends MidletDriver {

    @Test
    public void helpShowsTheScreensTextAndBackReturns() throws Exception {
        go(TEXT, ENGLISH);
        fire("Help");
        assertEquals("Help", screen().getTitle());
        assertTrue(text().startsWith("New Entry\n"));
        fire("Back");
        pick("Name");
        fire("Next");
        fill("Max");
        fire("Save");
        fire("Help");
        assertTrue(text().startsWith("View\n"));
        fire("Back");
        // Back must return to View with the entry just saved still shown.
        assertTrue(text().endsWith("Person> Name=Max;"));
    }

    @Test
    public void everyScreenHasItsWholeHelpInEachLanguage() throws Exception {
        launch();
        for (String screen : of("NewEntry_", "View_", "ViewAlert_", "ViewSelect_", "ViewSelectG_", "MarkError_")) {
            for (String lang : of("eng", "deu")) {
                // Only helpStr is read; the first argument is left empty.
                String help = new HelpFile("", screen + lang).helpStr;
                assertTrue(screen + lang, help.getBytes("UTF-8").length < 2000); // HelpFile reads no more
            }
        }
    }
}
