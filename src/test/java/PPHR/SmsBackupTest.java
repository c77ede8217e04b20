/*
 * Checks SMS Backup end to end through the SMS connection, which appends each message's address
 * and text to the file named by the sms.outbox property. The first Send carries each new entry on
 * a line of its own. The next backup offers none of them again, and a set port is added to the
 * address. When the outbox path can't be written, the test expects an error text on screen.
 */
package PPHR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SmsBackupTest extends MidletDriver {

    @Test
    public void sendsNewEntriesToTheGatewayOnce() throws Exception {
        // Creating and then deleting the temp file yields an unused path, so the outbox starts
        // empty.
        File outbox = File.createTempFile("outbox", ".txt");
        outbox.delete();
        System.setProperty("sms.outbox", outbox.getPath());
        go(TEXT, ENGLISH);
        enter(of(), of("Name"), "Max");
        newEntry(of("Alert"), of("Allergy"), "Penicillin");
        fire("SMS Backup");
        // The composer's first field comes filled with the gateway number.
        assertEquals("0155501234", ((TextField) ((Form) screen()).get(0)).getString());
        fire("Send");
        String sent = new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
        assertTrue(sent.startsWith("sms://0155501234\n"));
        assertTrue(sent.contains("engsN|Person> Name=Max;\n"));
        assertTrue(sent.contains("engsA|Alert> Allergy=Penicillin;\n"));
        fire("SMS Backup");
        String again = ((StringItem) ((Form) screen()).get(2)).getText();
        assertFalse(again.contains("|") || again.contains("Penicillin")); // no entry sent again
        ((SMSsenderForm) screen()).setPort(16000);
        fire("Send");
        sent = new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
        assertTrue(sent.contains("\nsms://0155501234:16000\n"));
        fire("Alerts"); // a short text: the text box is sized down
        fire("SMS Backup");
        System.setProperty("sms.outbox", outbox.getPath() + "/x"); // under a file: the message can't be sent
        fire("Send");
        assertTrue(text().startsWith("ERROR sending SMS "));
    }
}
