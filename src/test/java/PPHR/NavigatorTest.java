/*
 * Checks the View Selected navigator in Graphics mode. It works over twelve Name entries plus one
 * alert, split into five blocks, each carrying an image. The tests cover what picking blocks
 * shows, filtering by keyword, narrowing the blocks with Expand, and the keys that switch the body
 * picture's views.
 */
package PPHR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class NavigatorTest extends MidletDriver {

    /**
     * The allergy text is long so that the later Alerts text is longer than the two-line text
     * shown before it.
     */
    private static final String ALLERGY = "Penicillin since childhood with a swollen face";

    /** twelve entries Name=n0 to Name=n11 and an alert: the five blocks start at 0, 2, 4, 6, 8 */
    private ChoiceGroup navigator() throws Exception {
        go(GRAPHICS, ENGLISH);
        names(12);
        newEntry(of("Alert"), of("Allergy"), ALLERGY);
        fire("View Selected");
        // Field 0 of the navigator form is the keyword text field and field 1 the block choice
        // group.
        return (ChoiceGroup) ((Form) screen()).get(1);
    }

    /**
     * Adds the given block indexes to whatever is already selected, fires View Selected and
     * returns the text box contents.
     */
    private String viewSelected(ChoiceGroup blocks, int... picked) throws Exception {
        for (int i : picked) {
            blocks.setSelectedIndex(i, true);
        }
        fire("View Selected");
        return text();
    }

    @Test
    public void blocksCarryMarksAndShowTheirEntries() throws Exception {
        ChoiceGroup blocks = navigator();
        assertEquals(5, blocks.size());
        for (int i = 0; i < 5; i++) {
            assertNotNull(blocks.getImage(i));
        }
        String shown = viewSelected(blocks, 1);
        assertTrue(shown.contains("Name=n2;") && shown.contains("Name=n3;"));
        // Block 1 starts at entry 2 and block 2 at entry 4, so it shows only n2 and n3: two lines.
        assertEquals(2, shown.split("\n").length);
        fire("Alerts"); // longer than the text shown before
        assertTrue(text().endsWith(ALLERGY + ";"));
    }

    @Test
    public void keywordLeavesOnlyTheEntriesThatHoldIt() throws Exception {
        ChoiceGroup blocks = navigator();
        ((TextField) ((Form) screen()).get(0)).setString("n7");
        // Blocks 2 and 3 span n4 to n7, and the keyword keeps only n7. substring(10) drops the
        // ten-character date that opens the line.
        assertEquals(" Person> Name=n7;\n", viewSelected(blocks, 2, 3).substring(10));
        // Returns to a fresh navigator form, so its choice group is read again below.
        fire("View Selected");
        ((TextField) ((Form) screen()).get(0)).setString("x7"); // held by no entry
        // When the keyword matches nothing, the navigator shows an empty text rather than a
        // message.
        assertEquals("", viewSelected((ChoiceGroup) ((Form) screen()).get(1), 2, 3));
    }

    @Test
    public void expandNarrowsTheBlocksToTheSelected() throws Exception {
        ChoiceGroup blocks = navigator();
        blocks.setSelectedIndex(3, true);
        blocks.setSelectedIndex(4, true);
        for (Object c : commands(screen())) {
            assertTrue(((Command) c).getCommandType() != Command.EXIT); // none leaves the program
        }
        // Expand rebuilds the blocks from the selected ones, 3 and 4, so the choice group must be
        // fetched again from the new form.
        fire("Expand");
        blocks = (ChoiceGroup) ((Form) screen()).get(1);
        // In the narrowed set, block 1 shows n7 alone.
        assertEquals(" Person> Name=n7;\n", viewSelected(blocks, 1).substring(10));
    }

    @Test
    public void bodyPicturePaintsEachView() throws Exception {
        bodyPicture();
        // Each number key switches the body picture to another view, and currentLabel names the
        // view after the repaint.
        assertEquals("Back> ", press(Canvas.KEY_NUM2).currentLabel);
        assertEquals("Mental> ", press(Canvas.KEY_NUM3).currentLabel);
        assertEquals("Overall> ", press(Canvas.KEY_NUM1).currentLabel);
    }
}
