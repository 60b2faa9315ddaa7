/*
 * Sells through the Sell form and checks the holding, Profit Booked, cash and the refusal ticker
 * for sales of stock not held or more than held.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SellTest {
    /**
     * Opens the Sell form from the main screen, waits for its title, fills it in and saves.
     */
    void sell(NSEPortfolio app, String symbol, String price, String quantity) throws Exception {
        app.commandAction(NSEPortfolio.sellCommand, app.ms);
        Emulator.screen(app, "Sell");
        app.Symbol1.setString(symbol);
        app.SoldAt.setString(price);
        app.Quantity1.setString(quantity);
        app.commandAction(NSEPortfolio.saveCommand, app.sell);
    }

    @Test
    public void sellReducesTheHoldingAtItsBoughtPriceAndBooksProfit() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.buy(app, 0, "INFY", "1500", "10");
        sell(app, "INFY", "1600", "4");
        assertEquals(1, Emulator.records(app.portfoli).length);
        assertEquals(6, app.qty[0]);
        assertEquals(1500d, app.boughtat[0], 0.001);
        // (1600-1500)*4 = 400; the holding keeps its 1500 bought price.
        assertEquals(400d, app.profitbooked, 0.001);
        assertEquals(1520.5, app.price[0], 0.001);
        // Cash matches the sale proceeds of 4*1600.
        assertEquals(6400d, app.cash, 0.001);

        sell(app, "TCS", "3900", "1");
        // TCS is not held, so the sale is refused with this ticker and INFY is untouched.
        assertEquals("You can not sell what you dont own", app.sell.getTicker().getString());
        assertEquals(6, app.qty[0]);

        // more than is held: refused, the holding and Profit Booked stay, and later buys still consolidate
        sell(app, "INFY", "1600", "7");
        assertEquals(1, Emulator.records(app.portfoli).length);
        assertEquals(400d, app.profitbooked, 0.001);
        Emulator.buy(app, 0, "INFY", "1500", "4");
        Emulator.buy(app, 0, "INFY", "1500", "10");
        assertEquals(1, Emulator.records(app.portfoli).length);
        // 6 + 4 + 10 = 20, still in one record.
        assertEquals(20, app.qty[0]);
    }

    @Test
    public void sellingTheWholeHoldingLeavesBuyAndRefreshWorking() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.buy(app, 0, "INFY", "1500", "10");
        sell(app, "INFY", "1600", "10");
        Emulator.buy(app, 0, "TCS", "4000", "1");
        // The new holding is the last entry in the symbol arrays.
        int tcs = app.symbols.length - 1;
        assertEquals(3890d, app.price[tcs], 0.001);

        Emulator.settings(app, "1", "0");
        Emulator.edit("nse.txt", "3890.00", "3900.00");
        app.commandAction(NSEPortfolio.refreshCommand, app.ms);
        Emulator.waitFor(() -> app.price[tcs] == 3900d);
        RefreshTest.pause(app);
    }
}
