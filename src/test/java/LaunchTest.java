/*
 * Launches the MIDlet with the quote server up or unreachable and checks the connected flag, the
 * first screen shown and the trial-start record. It also checks that Exit stops the download
 * thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.rms.RecordEnumeration;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LaunchTest {
    @Test
    public void connectsStoresTrialStartAndShowsMainScreen() throws Exception {
        // launch sets the JVM HTTP proxy to the test server, so every request the app makes goes
        // there.
        NSEPortfolio app = Emulator.launch(true);
        assertTrue(app.connected);
        Emulator.waitFor(() -> Emulator.current(app) == app.ms);
        RecordEnumeration re = app.timebomb.enumerate();
        assertEquals(1, re.numRecords());
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so the stored date uses the same day/month/year form
        // with the month counted from 0.
        assertEquals(cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR), new String(re.nextRecord()));
    }

    @Test
    public void saysCouldNotConnectWhenNeitherServerAnswers() throws Exception {
        // false points the proxy at a port just closed, so every connection is refused.
        NSEPortfolio app = Emulator.launch(false);
        assertFalse(app.connected);
        Emulator.waitFor(() -> Emulator.current(app) == app.connection);
        assertEquals("Could not connect. Please exit and retry after some time", app.si_connect.getText());
    }

    @Test
    public void exitStopsTheDownloadAndEndsTheMidlet() throws Exception {
        NSEPortfolio app = Emulator.start();
        app.commandAction(NSEPortfolio.exitCommand, app.ms);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
        // Exit leaves the download thread field null.
        assertNull(app.get.thread);
    }
}
