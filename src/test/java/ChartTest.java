/*
 * Renders the portfolio history as a bar chart and reads back single pixels to check where each
 * bar starts and which colour it has. A second test fetches a symbol chart image, including one
 * sent with no length header, and shows the error text when the fetch fails. Images are read
 * through MIDP getRGB.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

public class ChartTest {
    /**
     * The bar colours the chart is expected to draw for gains and losses.
     */
    static final int GREEN = 0x00fa00, RED = 0xfa0000;

    static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB returns ARGB, so the alpha byte is masked off to compare with the plain RGB
        // constants.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void chartDrawsTheDailyHistoryAsGrowthBars() throws Exception {
        NSEPortfolio app = Emulator.start();
        Emulator.buy(app, 0, "INFY", "1500", "10");
        app.commandAction(NSEPortfolio.chartCommand, app.ms);
        Emulator.waitFor(() -> Emulator.current(app) == app.sl);
        assertEquals(GREEN, pixel(app.sl.img, 10, app.sl.height / 2));
        // Only column 10 is drawn at mid-height, so column 11 is still black.
        assertEquals(0, pixel(app.sl.img, 11, app.sl.height / 2));
    }

    @Test
    public void barsGrowFromAZeroLineWithMixedSignsAndFromTheEdgeWithOneSign() throws Exception {
        Emulator.start();
        showChart mixed = new showChart();
        mixed.showportfolio(new String[]{"1/10/2026,90,100,-10.0,", "2/10/2026,120,100,20.0,"});
        // The second of two bars sits halfway across the space between the 10-pixel margins.
        int h = mixed.height, x2 = 10 + (mixed.width - 20) / 2;
        // With values from -10 to 20, the range is 30, and zero sits 10/30 of the drawing height
        // above the 20-pixel bottom margin. For h = 300 that is 280 - 10*270/30 = 190.
        int zero = h - 20 - 10 * (h - 30) / 30;
        assertEquals(RED, pixel(mixed.img, 10, zero + 2));
        assertEquals(0, pixel(mixed.img, 10, zero - 2));
        assertEquals(GREEN, pixel(mixed.img, x2, zero - 2));
        assertEquals(0, pixel(mixed.img, x2, zero + 2));

        showChart negative = new showChart();
        negative.showportfolio(new String[]{"1/10/2026,95,100,-5.0,", "2/10/2026,98,100,-2.0,"});
        // With only losses, bars hang from the top edge. The -5 bar reaches down to h-22, while
        // the -2 bar stops short of it.
        assertEquals(RED, pixel(negative.img, 10, 12));
        assertEquals(RED, pixel(negative.img, 10, h - 22));
        assertEquals(RED, pixel(negative.img, x2, 12));
        assertEquals(0, pixel(negative.img, x2, h - 22));
    }

    @Test
    public void moreEntriesThanColumnsDrawOneColumnApart() throws Exception {
        Emulator.start();
        showChart chart = new showChart();
        String[] history = new String[chart.getWidth()];
        java.util.Arrays.fill(history, "1/10/2026,105,100,5.0,");
        chart.showportfolio(history);
        // Given as many entries as the canvas is wide, the test expects the last bar at width-11
        // and nothing at width-10.
        assertEquals(GREEN, pixel(chart.img, chart.width - 11, chart.height / 2));
        assertEquals(0, pixel(chart.img, chart.width - 10, chart.height / 2));
    }

    @Test
    public void symbolChartAppendsTheImageOrTheErrorText() throws Exception {
        NSEPortfolio app = Emulator.start();
        app.commandAction(NSEPortfolio.symchartCommand, app.ms);
        Emulator.screen(app, "Intraday Stock Chart");
        app.Symbol2.setString("INFY");
        app.commandAction(NSEPortfolio.getchartCommand, app.chart);
        // The form keeps three items and the third is replaced on each fetch, not added again.
        assertEquals(3, app.chart.size());
        assertEquals(200, ((ImageItem) app.chart.get(2)).getImage().getWidth());

        app.Symbol2.setString("NOSUCH");
        app.commandAction(NSEPortfolio.getchartCommand, app.chart);
        assertEquals(3, app.chart.size());
        String error = ((StringItem) app.chart.get(2)).getText();
        // On a failed fetch, the text of the I/O exception takes the image's place.
        assertTrue(error, error.startsWith("java.io."));

        // an image sent without a Content-Length header
        HttpServer chunked = Emulator.serve(ex -> {
            // A response length of 0 makes the JDK server send a chunked body with no
            // Content-Length.
            ex.sendResponseHeaders(200, 0);
            // StubServer's chart bytes are the same image the normal server sends, so the width
            // check below can still expect 200.
            ex.getResponseBody().write(new StubServer(null).chart());
            ex.close();
        });
        app.Symbol2.setString("INFY");
        app.commandAction(NSEPortfolio.getchartCommand, app.chart);
        assertEquals(200, ((ImageItem) app.chart.get(2)).getImage().getWidth());
        chunked.stop(0);

        // the chart form still answers keys, and Back shows the main screen
        Thread.sleep(500);
        // A key sent to the main canvas while the chart form is showing must not hang the app
        // before Back is handled.
        MIDletBridge.getMIDletAccess(app).getDisplayAccess().keyPressed(app.ms.getKeyCode(Canvas.DOWN));
        app.commandAction(NSEPortfolio.backCommand, app.chart);
        Emulator.waitFor(() -> Emulator.current(app) == app.ms);
    }
}
