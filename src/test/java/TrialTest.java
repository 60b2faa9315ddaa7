/*
 * Relaunches with a file-backed store holding an old trial-start record and checks that only
 * Registration shows. Saving with an email, or registering with a wrong code, leaves the app
 * unregistered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TrialTest {
    /** Stores the timebomb record as a user's earlier launch left it, then launches again. */
    static NSEPortfolio relaunch(NSEPortfolio app, String timebomb) throws Exception {
        // Record 1 is the trial-start record, and it is written over before exit so the next
        // launch reads it.
        app.timebomb.updateStock(timebomb, 1);
        app.commandAction(NSEPortfolio.exitCommand, Emulator.current(app));
        // The file store keeps the records across the relaunch.
        NSEPortfolio next = Emulator.launch(true, "file");
        Emulator.screen(next, "Registration");
        return next;
    }

    @Test
    public void afterTheTrialOnlyRegistrationShowsAndNeitherSaveNorAWrongCodeRegisters() throws Exception {
        // A fresh home directory gives the file store no records from earlier runs.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        NSEPortfolio app = Emulator.launch(true, "file");
        Emulator.waitFor(() -> Emulator.current(app) == app.ms);

        NSEPortfolio trialEnded = relaunch(app, "1/0/2026");
        // With the trial over, no download is started.
        assertNull(trialEnded.get);
        trialEnded.email.setString("me@example.com");
        trialEnded.commandAction(NSEPortfolio.saveCommand, trialEnded.registration);
        assertEquals("Could not send.. please save again", trialEnded.message.getText());
        // A failed send leaves the record without an email.
        assertEquals("1/0/2026", Emulator.records(trialEnded.timebomb)[0]);
        trialEnded.commandAction(NSEPortfolio.buyCommand, trialEnded.ms);
        // Buy does not leave the Registration screen.
        assertEquals("Registration", Emulator.current(trialEnded).getTitle());

        // With an email after the date, registration expects a code.
        NSEPortfolio mailed = relaunch(trialEnded, "1/0/2026,me@example.com");
        mailed.regcode.setString("WRONG");
        mailed.commandAction(NSEPortfolio.registerCommand, mailed.registration);
        assertEquals("Unsuccessful Registration", mailed.registration.getTicker().getString());
        assertFalse(mailed.Registered);

        // Back from Registration ends the MIDlet.
        mailed.commandAction(NSEPortfolio.backCommand, mailed.registration);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != mailed);
    }
}
