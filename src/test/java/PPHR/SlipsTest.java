/*
 * Covers several separate behaviours. The SMS composer labels its first field as the gateway
 * number. A navigator built directly from the record store spreads its blocks over all entries. An
 * entry marked as an error is hidden from View and from the navigator until it is unmarked. And
 * Alerts reports No record found once its only alert is marked.
 */
package PPHR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SlipsTest extends MidletDriver {

    @Test
    public void composerLabelsTheGatewayNumber() throws Exception {
        go(TEXT, ENGLISH);
        enter(of(), of("Name"), "Max");
        fire("SMS Backup");
        assertEquals("Gateway number:", ((TextField) ((Form) screen()).get(0)).getLabel());
    }

    @Test
    public void recordReadAtStartSpreadsBlocksOverAllEntries() throws Exception {
        go(GRAPHICS, ENGLISH);
        names(6);
        // Builds the navigator straight from a PHRecord read anew from the store, not through the
        // View screen.
        NavigateRecord navigator = new NavigateRecord("", new PHRecord(null, midlet), "", "");
        navigator.setInitialData();
        ((ChoiceGroup) navigator.get(1)).setSelectedIndex(4, true);
        // Runs before getEntriesToView, which then returns the picked block's entries.
        navigator.getFirstLastSelectedEntryI();
        String shown = navigator.getEntriesToView();
        assertTrue(shown.contains("Name=n4;") && shown.contains("Name=n5;"));
    }

    @Test
    public void entryMarkedAsErrorIsLeftOutOfViewsUntilUnmarked() throws Exception {
        go(GRAPHICS, ENGLISH);
        names(5);
        fire("Mark Error");
        ((List) screen()).setSelectedIndex(0, true);
        fire("Save Errors");
        // The marked entry vanishes from View, and no null is left in its place.
        assertFalse(text().contains("null") || text().contains("n0"));
        assertTrue(text().endsWith("Name=n4;"));
        fire("View Selected");
        fire("View Selected"); // no block picked: the navigator shows all
        assertFalse(text().contains("null") || text().contains("n0"));
        // The navigator's text ends each entry with a newline.
        assertTrue(text().endsWith("Name=n4;\n"));
        fire("Mark Error");
        ((List) screen()).setSelectedIndex(0, true);
        fire("Save Errors");
        assertTrue(text().contains("Name=n0;"));
    }

    @Test
    public void alertsSayNoRecordWhenTheOnlyAlertIsAnError() throws Exception {
        go(TEXT, ENGLISH);
        enter(of(), of("Name"), "Max");
        newEntry(of("Alert"), of("Allergy"), "Penicillin");
        fire("Mark Error");
        ((List) screen()).setSelectedIndex(1, true);
        fire("Save Errors");
        fire("Alerts");
        assertEquals("No record found", text());
    }
}
