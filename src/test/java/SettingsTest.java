/*
 * Saves the settings form and checks the fields and the settings record, then checks that Delete
 * DB empties every store and the symbol list.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void savesFrequencyAndCashThenDeleteDbEmptiesTheStores() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.buy(app, 0, "INFY", "1500", "10");
        // One buy adds one history entry.
        assertEquals(1, Emulator.records(app.portfolihistory).length);

        app.commandAction(NSEPortfolio.settingCommand, app.ms);
        Emulator.screen(app, "Settings");
        app.frequency.setString("30");
        app.addcash.setString("5000");
        app.commandAction(NSEPortfolio.saveCommand, app.settings);
        assertEquals(30, app.freq);
        assertEquals(5000d, app.cash, 0.001);
        // The settings record holds the frequency and cash as one comma-separated string.
        assertArrayEquals(new String[]{"30,5000.0"}, Emulator.records(app.db_setting));

        // Delete DB is sent from the settings form.
        app.commandAction(NSEPortfolio.delDBCommand, app.settings);
        assertEquals(0, Emulator.records(app.db).length);
        assertEquals(0, Emulator.records(app.portfoli).length);
        assertEquals(0, Emulator.records(app.portfolihistory).length);
        assertEquals(0, Emulator.records(app.o_portfolihistory).length);
        assertEquals(0, app.symbols.length);
    }
}
