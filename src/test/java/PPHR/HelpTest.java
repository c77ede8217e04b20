package PPHR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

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
        assertTrue(text().endsWith("Person> Name=Max;"));
    }

    @Test
    public void everyScreenHasItsHelpInEachLanguage() throws Exception {
        for (String screen : of("NewEntry_", "View_", "ViewAlert_", "ViewSelect_", "ViewSelectG_", "MarkError_")) {
            for (String lang : of("eng", "deu")) {
                InputStream help = HelpFile.class.getResourceAsStream("Help/" + screen + lang + ".txt");
                int size = help.available();
                help.close();
                assertTrue(screen + lang, size > 0 && size < 2000);
            }
        }
    }
}
