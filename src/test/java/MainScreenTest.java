/*
 * Checks the main canvas by counting coloured pixels in its off-screen images and by sending key
 * taps through the emulator's display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class MainScreenTest {
    NSEPortfolio app;

    /** Counts the pixels of a colour kind in one drawn row of text: 'g' green, 'r' red. */
    static int pixels(Image img, int x, int y, char kind) {
        // The sample is 40 pixels wide, narrowed at the image's right edge, and 12 rows high,
        // about one line of text.
        int w = Math.min(40, img.getWidth() - x);
        int[] rgb = new int[w * 12];
        img.getRGB(rgb, 0, w, x, y, w, 12);
        int count = 0;
        for (int p : rgb) {
            int r = (p >> 16) & 255, g = (p >> 8) & 255;
            // A pixel counts only as a pure hue: green needs a zero red channel and red a zero
            // green one, so white and grey text never match.
            if (kind == 'g' ? g > 150 && r == 0 : r > 150 && g == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends one press and release of a game action, then polls until moved reports that the canvas
     * state has changed.
     */
    void key(int action, java.util.concurrent.Callable<Boolean> moved) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess(app).getDisplayAccess();
        // a tap: the canvas latches the press until its key loop reads it, and holding the canvas's
        // lock keeps that read from falling between press and release
        synchronized (app.ms) {
            display.keyPressed(app.ms.getKeyCode(action));
            display.keyReleased(app.ms.getKeyCode(action));
        }
        Emulator.waitFor(moved);
    }

    @Test
    public void drawsBothPagesInTheirColours() throws Exception {
        app = Emulator.start();
        Emulator.buy(app, 0, "INFY", "1500", "10");
        Emulator.buy(app, 0, "TCS", "4000", "1");
        Emulator.waitFor(() -> Emulator.current(app) == app.ms && app.ms.thread != null);
        Thread.sleep(500);
        // Rows 36 and 66 are the first and second holdings: INFY bought at 1500 against a 1520.5
        // quote is green, and TCS bought at 4000 against 3890 is red.
        assertTrue(pixels(app.ms.img, 1, 36, 'g') > 0);
        assertEquals(0, pixels(app.ms.img, 1, 36, 'r'));
        assertTrue(pixels(app.ms.img, 1, 66, 'r') > 0);
        assertEquals(0, pixels(app.ms.img, 1, 66, 'g'));
        // INFY above its watch-up (the bought price): green
        assertTrue(pixels(app.ms.img, 3 * app.ms.width / 5, 36, 'g') > 0);

        Emulator.option(app, NSEPortfolio.buyCommand, "4500", 0, "100", "50");
        app.commandAction(NSEPortfolio.pauseCommand, app.ms);
        Emulator.waitFor(() -> Emulator.current(app) == app.ms && app.ms.thread != null);
        Thread.sleep(500);
        // Fetches and draws the option page directly, so img1 holds it without waiting for a
        // download round.
        app.o_getprice();
        app.getoptions();
        app.ms.o_showList();
        assertTrue(pixels(app.ms.img1, 1, 36, 'g') > 0);
    }

    @Test
    public void keysScrollAndSwitchPagesAfterAPriceRound() throws Exception {
        app = Emulator.launch(true);
        Emulator.waitFor(() -> Emulator.current(app) == app.ms);
        Emulator.roundEnds(app);
        Thread.sleep(500);
        // Each DOWN tap scrolls by 15 pixels; RIGHT switches to page 1, and LEFT returns to page 0
        // with the scroll reset.
        key(Canvas.DOWN, () -> app.ms.y == -15);
        key(Canvas.UP, () -> app.ms.y == 0);
        key(Canvas.RIGHT, () -> app.ms.show == 1);
        key(Canvas.DOWN, () -> app.ms.y == -15);
        key(Canvas.LEFT, () -> app.ms.show == 0 && app.ms.y == 0);
    }
}
