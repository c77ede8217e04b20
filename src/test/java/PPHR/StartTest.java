/*
 * Checks that the start form offers Text and Graphics modes, English and Deutsch, and GO as its
 * first command.
 */
package PPHR;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class StartTest extends MidletDriver {

    @Test
    public void startFormOffersModesLanguagesAndGo() throws Exception {
        launch();
        Form start = (Form) screen();
        ChoiceGroup mode = (ChoiceGroup) start.get(1);
        ChoiceGroup lang = (ChoiceGroup) start.get(2);
        assertEquals("Text", mode.getString(0));
        assertEquals("Graphics", mode.getString(1));
        assertEquals("English", lang.getString(0));
        assertEquals("Deutsch", lang.getString(1));
        // commands keeps the order the commands were added, so GO is the first one.
        assertEquals("GO", ((Command) commands(start).get(0)).getLabel());
    }
}
