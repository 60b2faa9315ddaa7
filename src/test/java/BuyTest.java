/*
 * Drives the Entry form through the emulator and checks what each save does to the transaction
 * store, the cached quote, cash, the portfolio value and the history. It also checks that
 * DecimalFormat truncates rather than rounds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class BuyTest {
    @Test
    public void buyStoresConsolidatesPricesAndReducesCash() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.settings(app, "60", "100000");
        Emulator.buy(app, 0, "INFY", "", "10");
        // With an empty price nothing is stored.
        assertEquals(0, Emulator.records(app.db).length);

        Emulator.buy(app, 0, "infy", "1500", "10");
        String[] transactions = Emulator.records(app.db);
        assertEquals(1, transactions.length);
        // The lowercase symbol is stored upper-cased, after an id and the exchange name.
        assertTrue(transactions[0], transactions[0].startsWith("1,NSE,INFY,") && transactions[0].endsWith(",1500,10"));
        assertEquals("Infosys Limited", app.name[0]);
        assertEquals(1520.5, app.price[0], 0.001);
        // 100000 added in settings minus 1500*10 leaves 85000; at the quoted 1520.5, the portfolio
        // is 1520.5*10 = 15205.
        assertEquals(85000d, app.cash, 0.001);
        assertEquals(15205d, app.portfolio, 0.001);
        // (15205-15000)/15000*100 is 1.3666, which is truncated to 1.36.
        assertEquals(1.36, app.perc, 0.001);
        Calendar cal = Calendar.getInstance();
        String[] history = Emulator.records(app.portfolihistory);
        assertTrue(history[history.length - 1].startsWith(cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR) + ",15205.0,15000.0,1.36, Cash=85000.0,"));

        Emulator.buy(app, 0, "INFY", "1600", "10");
        assertEquals(1, Emulator.records(app.portfoli).length);
        assertEquals(20, app.qty[0]);
        // A second buy of the same symbol merges into one holding: (1500*10+1600*10)/20 = 1550,
        // and cash falls by a further 16000 to 69000.
        assertEquals(1550d, app.boughtat[0], 0.001);
        assertEquals(69000d, app.cash, 0.001);
    }

    @Test
    public void decimalFormatTruncatesToTwoDecimals() throws Exception {
        NSEPortfolio app = Emulator.start();
        // Truncated, not rounded: 1.36666 gives 1.36 rather than 1.37.
        assertEquals(1.36, app.DecimalFormat(1.36666, "*.**"), 0);
        assertEquals(-2.0, app.DecimalFormat(-2.0, "*.**"), 0);
        assertEquals(12345678.91, app.DecimalFormat(12345678.912, "*.**"), 0.001);
        assertEquals(0.0, app.DecimalFormat(0.00001, "*.**"), 0);
    }
}
