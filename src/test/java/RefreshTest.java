/*
 * Checks that download rounds pick up edited quote files while running and stop when paused. The
 * checks cover Pause and Refresh and a host pause and start of the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class RefreshTest {
    /** Pause Download, then waits for the download thread to end. */
    static void pause(NSEPortfolio app) throws Exception {
        // The thread is read before pausing, then joined, so later edits cannot be picked up by a
        // round already under way.
        Thread download = app.get.thread;
        app.commandAction(NSEPortfolio.pauseCommand, app.ms);
        download.join();
    }

    @Test
    public void roundsFetchEditedPricesUntilPausedAndAgainOnResume() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.settings(app, "1", "0");
        Emulator.buy(app, 0, "INFY", "1500", "10");
        Emulator.buy(app, 1, "GP", "280", "10");
        pause(app);
        Emulator.edit("nse.txt", "1520.50", "1600.00");
        Emulator.edit("dse.txt", "286.40", "290.00");

        app.commandAction(NSEPortfolio.refreshCommand, app.ms);
        // 1600*10 + 290*10 = 18900.
        Emulator.waitFor(() -> app.portfolio == 18900d);
        assertEquals(1600d, app.price[0], 0);
        assertEquals(290d, app.price[1], 0);
        Emulator.waitFor(() -> app.ticker.getString().equals("GP=290.0"));

        pause(app);
        Emulator.edit("nse.txt", "1600.00", "1700.00");
        // Waits longer than a round at frequency 1; the old price proves that no round ran while
        // paused.
        Thread.sleep(1500);
        assertEquals(1600d, app.price[0], 0);

        app.commandAction(NSEPortfolio.refreshCommand, app.ms);
        Emulator.waitFor(() -> app.price[0] == 1700d);
        pause(app);
    }

    @Test
    public void roundsGoOnAfterTheHostPausesAndStartsTheApp() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.settings(app, "1", "0");
        Emulator.buy(app, 0, "TCS", "3800", "1");
        MIDletAccess access = MIDletBridge.getMIDletAccess(app);
        // Host-driven pauseApp and startApp, as a phone does around a call, rather than the Pause
        // command.
        access.pauseApp();
        Emulator.edit("nse.txt", "3890.00", "3950.00");
        access.startApp();
        Emulator.waitFor(() -> app.price[0] == 3950d);
        pause(app);
    }
}
