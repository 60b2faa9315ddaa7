/*
 * Deletes one of two transactions for a DSE holding through the delete list, and checks that the
 * holding is rebuilt from the transaction that remains.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeleteStockTest {
    @Test
    public void deletesTheChosenTransactionAndCorrectsItsDseHolding() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.buy(app, 1, "GP", "280", "10");
        Emulator.buy(app, 1, "GP", "290", "10");
        assertEquals(20, app.qty[0]);
        // (280*10+290*10)/20 = 285.
        assertEquals(285d, app.boughtat[0], 0.001);

        app.commandAction(NSEPortfolio.delCommand, app.ms);
        Emulator.waitFor(() -> Emulator.current(app) == app.list);
        assertEquals(2, app.list.size());
        // Index 1 is the second buy, the one at 290, so the 280 buy is what remains.
        app.list.setSelectedIndex(1, true);
        app.commandAction(NSEPortfolio.deleteCommand, app.list);

        assertEquals(1, Emulator.records(app.db).length);
        assertEquals(10, app.qty[0]);
        assertEquals(280d, app.boughtat[0], 0.001);
        assertEquals("DSE", app.exchangename[0]);
        // The holding keeps its exchange, so its price still comes from the DSE quote.
        assertEquals(286.40, app.price[0], 0.001);
    }
}
