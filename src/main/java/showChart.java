/*
 * Draws a portfolio growth bar chart into an off-screen image and shows it on a MIDP Canvas.
 * showportfolio sets the width, calls initchart to create or clear the image, parses each
 * "date,value,value,growth," entry, scales the growth values into one-pixel-wide bars with date
 * labels, then calls repaint. paint only copies the finished image to the screen. The image, its
 * Graphics g1 and the width and height fields are shared between these steps, so initchart must
 * run before any drawing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class showChart extends Canvas {

    Graphics g1;
    Image img = null;
    /**
     * width is set only by showportfolio, which must run before initchart uses it to clear the
     * image.
     */
    int width = 0, height = 0;

    public void initchart() {
        // Height is re-read on each call, but the image keeps the size the canvas had when it was
        // first made.
        height = getHeight();

        try {
            // The image is made once, and cleared for each chart.
            if (img == null) {
                img = Image.createImage(getWidth(), getHeight());
                g1 = img.getGraphics();
                g1.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            }
            g1.setColor(0, 0, 0);
            g1.fillRect(0, 0, width, height);
        } catch (Exception e) {
            System.err.println("Initchart Error " + e.getMessage());
            e.printStackTrace();
        }

    }

    public void showportfolio(String portfolio[]) {

        width = getWidth();
        initchart();

        g1.setColor(220, 220, 220);
        // the format of portfolio string  is date +','+pricevalue+",BSEvalue+",growth+","
        String date[] = new String[portfolio.length];
        double portval[] = new double[portfolio.length];
        double btval[] = new double[portfolio.length];
        double growth[] = new double[portfolio.length];
        // max starts at 0 and min very high, so max never drops below zero and any negative growth
        // leads to the mixed-sign branch.
        double max = 0, min = 999999999;
        // Keeps the latest entries, at most one per pixel column: 300 entries at width 240 keep the
        // last 220.
        if (portfolio.length > width - 20) {
            String[] latest = new String[width - 20];
            System.arraycopy(portfolio, portfolio.length - latest.length, latest, 0, latest.length);
            portfolio = latest;
        }
        for (int i = 0; i < portfolio.length; i++) {
            // Every field, growth included, is cut up to the next comma, so each entry needs a
            // trailing comma; without one, indexOf returns -1 and substring throws.
            date[i] = portfolio[i].substring(0, portfolio[i].indexOf(","));
            int start = portfolio[i].indexOf(",");
            portval[i] = Double.parseDouble(portfolio[i].substring(start + 1, portfolio[i].indexOf(",", start + 1)));
            start = portfolio[i].indexOf(",", start + 1);
            btval[i] = Double.parseDouble(portfolio[i].substring(start + 1, portfolio[i].indexOf(",", start + 1)));
            start = portfolio[i].indexOf(",", start + 1);
            growth[i] = Double.parseDouble(portfolio[i].substring(start + 1, portfolio[i].indexOf(",", start + 1)));
            if (growth[i] >= max) {
                max = growth[i];
            }
            if (growth[i] < min) {
                min = growth[i];
            }
        }
        // Mixed signs: the range max+min, with min made positive, maps to height-30 pixels, and
        // zero sits at height-20-min*scale. For height 320, max 10 and min -5 the scale is 290/15
        // ≈ 19.3, so zero sits near y 203. A growth of 10 then runs from y 10 down to zero, and -5
        // runs from zero to about y 299.
        if (min < 0 && max >= 0) {
            min = Math.abs(min);
            for (int i = 0; i < portfolio.length; i++) {
                g1.setColor(0, 250, 0);
                if (growth[i] > 0) {
                    // Column x is 10 + i*((width-20)/n) with integer division: width 240 and 50
                    // entries put bars 4 pixels apart, starting at x 10.
                    g1.fillRect(10 + i * ((width - 20) / portfolio.length), (int) (height - 20 - (min + growth[i]) * (height - 30) / (max + min)), 1, (int) (growth[i] * (height - 30) / (max + min)));
                }
                if (growth[i] <= 0) {
                    g1.setColor(250, 0, 0);
                    g1.fillRect(10 + i * ((width - 20) / portfolio.length), (int) (height - 20 - (min) * (height - 30) / (max + min)), 1, (int) (Math.abs(growth[i]) * (height - 30) / (max + min)));
                }

                if (i == 0) {
                    g1.setColor(250, 250, 250);
                    int start = date[i].indexOf("/");
                    // The label is the date with its middle slash-separated number raised by one:
                    // "5/0/2010" becomes "5/1/2010". The last label is moved 10 pixels left.
                    g1.drawString(date[i].substring(0, date[i].indexOf("/") + 1) + (Integer.parseInt(date[i].substring(start + 1, date[i].indexOf("/", start + 1))) + 1) + "/" + date[i].substring(date[i].indexOf("/", start + 1) + 1), 5 + i * ((width - 20) / portfolio.length), height - 25, 0);
                }
                if (i == portfolio.length - 1) {
                    g1.setColor(250, 250, 250);
                    int start = date[i].indexOf("/");
                    g1.drawString(date[i].substring(0, date[i].indexOf("/") + 1) + (Integer.parseInt(date[i].substring(start + 1, date[i].indexOf("/", start + 1))) + 1) + "/" + date[i].substring(date[i].indexOf("/", start + 1) + 1), 5 + i * ((width - 20) / portfolio.length) - 10, height - 25, 0);
                }
            }
        } else // all growth values lie on one side of zero
        {
            // Reached only when no growth value is negative. The arithmetic swap exchanges min and
            // max without a temporary, so min holds the smaller magnitude.
            min = Math.abs(min);
            max = Math.abs(max);
            if (min > max) {
                min = min + max;
                max = min - max;
                min = min - max;
            }

            for (int i = 0; i < portfolio.length; i++) {
                g1.setColor(0, 250, 0);
                if (growth[i] > 0) {
                    // Each bar is growth-min+10 units tall over a max-min+10 range, so the
                    // smallest value still gets 10 units. With height 320, min 2 and max 12 the
                    // scale is 290/20 = 14.5: growth 2 gives a 145-pixel bar, and growth 12
                    // reaches from y 10 to y 300.
                    g1.fillRect(10 + i * ((width - 20) / portfolio.length), (int) (height - 20 - (growth[i] + 10 - min) * (height - 30) / (max + 10 - min)), 1, (int) ((growth[i] + 10 - min) * (height - 30) / (max + 10 - min)));
                }

                if (growth[i] <= 0) {
                    g1.setColor(250, 0, 0);
                    // Zero values are drawn downward from y 10.
                    g1.fillRect(10 + i * ((width - 20) / portfolio.length), 10, 1, (int) (Math.abs(-growth[i] - min + 10) * (height - 30) / (max + 10 - min)));
                }

                if (i == 0) {
                    g1.setColor(250, 250, 250);
                    int start = date[i].indexOf("/");
                    g1.drawString(date[i].substring(0, date[i].indexOf("/") + 1) + (Integer.parseInt(date[i].substring(start + 1, date[i].indexOf("/", start + 1))) + 1) + "/" + date[i].substring(date[i].indexOf("/", start + 1) + 1), 5 + i * ((width - 20) / portfolio.length), height - 25, 0);
                    // The first and last growth values are printed along the top edge.
                    g1.drawString("" + growth[i], 5 + i * ((width - 20) / portfolio.length), 0, 0);
                }
                if (i == portfolio.length - 1) {
                    g1.setColor(250, 250, 250);
                    int start = date[i].indexOf("/");
                    g1.drawString(date[i].substring(0, date[i].indexOf("/") + 1) + (Integer.parseInt(date[i].substring(start + 1, date[i].indexOf("/", start + 1))) + 1) + "/" + date[i].substring(date[i].indexOf("/", start + 1) + 1), 5 + i * ((width - 20) / portfolio.length), height - 25, 0);
                    g1.drawString("" + growth[i], 5 + i * ((width - 20) / portfolio.length), 0, 0);
                }
            }
        }
        // repaint schedules paint, which copies the finished image to the screen.
        repaint();
    }

    protected void paint(Graphics g) {
        g.drawImage(img, 0, 0, 0);
    }
}
