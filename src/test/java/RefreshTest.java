import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RefreshTest {
    @Test
    public void roundsFetchEditedPricesUntilPausedAndAgainOnResume() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.settings(app, "1", "0");
        Emulator.buy(app, 0, "INFY", "1500", "10");
        Emulator.buy(app, 1, "GP", "280", "10");
        Emulator.edit("nse.txt", "1520.50", "1600.00");
        Emulator.edit("dse.txt", "286.40", "290.00");

        app.commandAction(NSEPortfolio.refreshCommand, app.ms);
        Emulator.waitFor(() -> app.portfolio == 18900d);
        assertEquals(1600d, app.price[0], 0);
        assertEquals(290d, app.price[1], 0);
        assertTrue(app.ticker.getString(), app.ticker.getString().startsWith("GP=290.0") || app.ticker.getString().startsWith("INFY=1600.0,"));

        app.commandAction(NSEPortfolio.pauseCommand, app.ms);
        Emulator.edit("nse.txt", "1600.00", "1700.00");
        Thread.sleep(2500);
        assertEquals(1600d, app.price[0], 0);

        app.commandAction(NSEPortfolio.refreshCommand, app.ms);
        Emulator.waitFor(() -> app.price[0] == 1700d);
        app.commandAction(NSEPortfolio.pauseCommand, app.ms);
    }
}
