package PPHR;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs PPHRmob in MicroEmulator's headless mode (in-memory record store, new for
 * each start) and uses it as a person does: picks, types and fires commands.
 */
public abstract class MidletDriver {

    /**
     * Mode and language double as selection indexes into start form items 1 and 2 (see go).
     */
    protected static final int TEXT = 0, GRAPHICS = 1, ENGLISH = 0, DEUTSCH = 1;

    protected PPHRmob midlet;
    protected Display display;

    /** starts the MIDlet: its start form is shown */
    protected void launch() throws Exception {
        // Each call starts a new emulator with a new in-memory record store, so no test sees
        // another's entries.
        Headless.main(new String[] {"--usesystemclassloader", "PPHR.PPHRmob"});
        midlet = (PPHRmob) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
    }

    /** starts the MIDlet and presses GO with the chosen mode and language */
    protected void go(int mode, int lang) throws Exception {
        launch();
        Form start = (Form) screen();
        ((ChoiceGroup) start.get(1)).setSelectedIndex(mode, true);
        ((ChoiceGroup) start.get(2)).setSelectedIndex(lang, true);
        fire("GO");
    }

    /** the screen shown, once the display has dealt with what came before */
    protected Displayable screen() throws Exception {
        // callSerially runs only after what the display is still doing, so the screen read is up
        // to date; after 5 seconds the current screen is returned anyway.
        final CountDownLatch done = new CountDownLatch(1);
        display.callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        return display.getCurrent();
    }

    /** the commands of a screen, in the order they were added */
    protected static Vector<?> commands(Displayable shown) throws Exception {
        // getCommands isn't public in Displayable, so it is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector<?>) commands.invoke(shown);
    }

    /** presses a key on the body picture shown and waits until it is painted again */
    protected DrawBodyImage press(int keyCode) throws Exception {
        DrawBodyImage body = (DrawBodyImage) screen();
        body.keyPressed(keyCode);
        // serviceRepaints blocks until the pending paint is done, so currentLabel is read after
        // the new view.
        body.serviceRepaints();
        return body;
    }

    /** runs the command with this label on the screen shown, as the device does */
    protected void fire(String label) throws Exception {
        Displayable shown = screen();
        for (Object c : commands(shown)) {
            if (((Command) c).getLabel().equals(label)) {
                // Calls the MIDlet's listener on this thread; the screen it sets is seen once
                // screen() has waited.
                midlet.commandAction((Command) c, shown);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown.getTitle());
    }

    /** the texts of the list shown */
    protected java.util.List<String> items() throws Exception {
        List list = (List) screen();
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            texts.add(list.getString(i));
        }
        return texts;
    }

    /** selects the list items that start with these terms (with or without the > mark) */
    protected void pick(String... terms) throws Exception {
        List list = (List) screen();
        for (String term : terms) {
            int i = 0;
            // Matching "term " or "term>" keeps a term from being taken for a longer one that
            // starts with it; a term not in the list runs past the end and throws.
            while (!list.getString(i).startsWith(term + " ") && !list.getString(i).startsWith(term + ">")) {
                i++;
            }
            list.setSelectedIndex(i, true);
        }
    }

    /** types the values into the fields of the form shown */
    protected void fill(String... values) throws Exception {
        Form form = (Form) screen();
        // Values go to items 0, 1, ... in order, so each of these items must be a TextField.
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(i)).setString(values[i]);
        }
    }

    /** the text of the text box shown */
    protected String text() throws Exception {
        return ((TextBox) screen()).getString();
    }

    /** from the first list on (New Entry done), goes down the path, fills the terms' fields and saves */
    protected void enter(String[] path, String[] terms, String... values) throws Exception {
        for (String step : path) {
            pick(step);
            fire("Next");
        }
        pick(terms);
        fire("Next");
        fill(values);
        fire("Save");
    }

    /** on the View screen, makes a new entry under the path */
    protected void newEntry(String[] path, String[] terms, String... values) throws Exception {
        fire("New Entry");
        enter(path, terms, values);
    }

    /** from the Person list of an empty record on, makes count entries: Name=n0, Name=n1, ... */
    protected void names(int count) throws Exception {
        // The first entry starts from the Person list with no path; later ones start from View
        // through New Entry.
        enter(of(), of("Name"), "n0");
        for (int i = 1; i < count; i++) {
            newEntry(of("Person"), of("Name"), "n" + i);
        }
    }

    /** in Graphics mode, makes a first entry and opens the body picture for a new Problem */
    protected DrawBodyImage bodyPicture() throws Exception {
        go(GRAPHICS, ENGLISH);
        names(1);
        fire("New Entry");
        pick("Problem");
        fire("Next");
        return (DrawBodyImage) screen();
    }

    protected static String[] of(String... texts) {
        return texts;
    }
}
