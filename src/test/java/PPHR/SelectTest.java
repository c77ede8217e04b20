/*
 * Checks the View Selected path in Text mode, which runs through a problem list, a date list and
 * then a keyword box. The helper fires the commands in that order and returns the entries shown
 * with their dates removed. Against three entries and a person name, the test covers choosing by
 * problem, by date, and by one or more keywords, and the empty result.
 */
package PPHR;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class SelectTest extends MidletDriver {

    /** View Selected: picks problems, then dates, then types keywords; returns the entries shown */
    private String select(int[] problems, int[] dates, String keywords) throws Exception {
        fire("View Selected");
        // One loop serves both lists: it selects each given index, then Next moves to the next
        // screen.
        for (int[] picked : new int[][] {problems, dates}) {
            for (int i : picked) {
                ((List) screen()).setSelectedIndex(i, true);
            }
            fire("Next");
        }
        ((TextBox) screen()).setString(keywords);
        fire("Next");
        // Removing each date and its space keeps the expected strings independent of the day the
        // test runs.
        return text().replaceAll("\\d{4}-\\d\\d-\\d\\d ", "");
    }

    @Test
    public void selectsByProblemDateAndKeyword() throws Exception {
        go(TEXT, ENGLISH);
        enter(of(), of("Name"), "Max");
        newEntry(of("Problem", "Head", "right"), of("Pain"), "since Monday");
        newEntry(of("Problem", "Eye", "left"), of("Inflammation"), "red eye");
        newEntry(of("Alert"), of("Allergy"), "Penicillin");
        fire("View Selected");
        assertEquals("All problems", items().get(0));
        // The list holds All problems plus one item for each of the two problems entered; the
        // alert adds none.
        assertEquals(3, items().size());
        fire("View");
        fire("Alerts"); // a short text: the text box is sized down
        // Problem index 2 with date index 0 shows only the Eye entry.
        assertEquals("Problem> Eye> left> Inflammation=red eye;\n", select(new int[] {2}, new int[] {0}, ""));
        assertEquals("Person> Name=Max;\nProblem> Head> right> Pain=since Monday;\n",
                select(new int[] {0}, new int[] {1, 2}, ""));
        // With two keywords, an entry holding either one is shown, so both the Head entry and the
        // alert appear.
        assertEquals("Problem> Head> right> Pain=since Monday;\nAlert> Allergy=Penicillin;\n",
                select(new int[] {0}, new int[] {0}, "Monday Penicillin"));
        // Six keywords are still taken: Monday alone still matches the Head entry.
        assertEquals("Problem> Head> right> Pain=since Monday;\n",
                select(new int[] {0}, new int[] {0}, "Monday x2 x3 x4 x5 x6"));
        // Unlike the navigator, this path reports an empty result as No record found.
        assertEquals("No record found", select(new int[] {0}, new int[] {0}, "x7"));
    }
}
