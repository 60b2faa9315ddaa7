/*
 * Buys and sells Nifty options through the options form and checks how positions merge, which
 * sales are refused and which column of the chain prices each position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void buysAveragesSellsAndPricesFromTheChain() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.option(app, NSEPortfolio.buyCommand, "4500", 0, "170", "50");
        Emulator.option(app, NSEPortfolio.buyCommand, "4600", 1, "100", "50");
        Emulator.option(app, NSEPortfolio.buyCommand, "4600", 1, "120", "50");
        // The two buys at strike 4600 of type 1 merge into one position, so there are two
        // positions in all.
        assertEquals(2, app.o_date.length);
        assertEquals(100, app.o_qty[1]);
        // (100*50+120*50)/100 = 110.
        assertEquals(110d, app.o_btat[1], 0.001);

        Emulator.option(app, NSEPortfolio.sellCommand, "4600", 1, "110", "25");
        assertNotEquals("You can not sell what you dont own", app.ticker.getString());
        assertEquals(75, app.o_qty[1]);
        // 80 is more than the 75 held, so the sale is refused and the quantity stays the same.
        Emulator.option(app, NSEPortfolio.sellCommand, "4600", 1, "110", "80");
        assertEquals("You can not sell what you dont own", app.ticker.getString());
        assertEquals(75, app.o_qty[1]);

        app.o_getprice();
        app.getoptions();
        // Type 0 reads the second column of the chain row and type 1 the third: 180.00 for strike
        // 4500 and 101.30 for 4600.
        assertEquals(180.00, app.o_price[0], 0.001);
        assertEquals(101.30, app.o_price[1], 0.001);

        // a chain of more than 30 rows keeps every strike
        StringBuilder rows = new StringBuilder("4600.00,120.40,101.30\n");
        // Strikes 5000 to 8000 add 31 rows, pushing the chain past 30.
        for (int strike = 5000; strike <= 8000; strike += 100) {
            rows.append(strike).append(".00,1.00,2.00\n");
        }
        Emulator.edit("options.txt", "4600.00,120.40,101.30\n", rows.toString());
        Emulator.option(app, NSEPortfolio.buyCommand, "8000", 1, "5", "50");
        Emulator.roundEnds(app);
        app.o_getprice();
        app.getoptions();
        // Index 2 is the new strike-8000 position of type 1, priced from the third column of its
        // row.
        assertEquals(2.00, app.o_price[2], 0.001);
    }

    @Test
    public void sellingAWholePositionKeepsItsBoughtPrice() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.option(app, NSEPortfolio.buyCommand, "4500", 0, "170", "50");
        Emulator.option(app, NSEPortfolio.sellCommand, "4500", 0, "180", "50");
        assertEquals(0, app.o_qty[0]);
        assertEquals(170d, app.o_btat[0], 0.001);
        Emulator.option(app, NSEPortfolio.buyCommand, "4500", 0, "100", "50");
        assertEquals(100d, app.o_btat[0], 0.001);
    }
}
