/*
 * Draws a stock portfolio and an options list into two tall offscreen images, and shows one of
 * them at a time, scrolled, on a game canvas. The constructor allocates both images. showList and
 * o_showList redraw them from arrays held by the midlet, and paint copies the selected image at
 * offset (x, y). While the canvas is shown, run polls the keys every 100 ms: up and down scroll
 * the image, and left and right switch between the two. showNotify starts that loop on a new
 * thread, and hideNotify ends it by clearing the shared thread field.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MainScreen extends GameCanvas implements Runnable{
     /**
      * g1 draws into img, the stock list, and g2 draws into img1, the options list.
      */
     Graphics g1, g2;
    Image img = null, img1 = null;
	int width = 0, height = 0;
	NSEPortfolio midlet = null;
	 /**
	  * The run loop keeps going only while this field still names its own thread, so replacing or
	  * clearing the field stops the old loop.
	  */
	 volatile Thread thread = null;
	 /**
	  * Offset at which paint draws the image's top-left corner; y goes negative as the list
	  * scrolls up.
	  */
	 int x = 0, y = 0;
	 int Y_INCREMENT = 15;
         /**
          * 0 shows the stock image and 1 shows the options image.
          */
         int show=0;


	    public MainScreen(NSEPortfolio midlet) {
                super(true);
				width = getWidth();
				// Column positions below are fractions of width, so a floor of 240 keeps the five
				// columns at least 48 pixels apart.
				if (width<240) width = 240;
				height = getHeight();
				this.midlet = midlet;
                                    try {
                if (img == null) {
					// Each image is five screens tall so the list can run past the visible area
					// and be scrolled. The black fill gives an empty page until a list is drawn
					// into it.
					img = Image.createImage(getWidth(), height*5);
                    g1 = img.getGraphics();
					g1.setColor(0,0,0);
					g1.fillRect(0,0,width,height*5);
                    g1.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                }
                } catch (Exception t) {
                    System.err.println("Initchart Error " + t.getMessage());
                    t.printStackTrace();
                }
        //for options
                                    try {
                if (img1 == null) {
					img1 = Image.createImage(getWidth(), height*5);
                    g2 = img1.getGraphics();
					g2.setColor(0,0,0);
					g2.fillRect(0,0,width,height*5);
                    g2.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                }
                } catch (Exception t) {
                    System.err.println("Initchart Error " + t.getMessage());
                    t.printStackTrace();
                }
                    }
    /**
     * Rebuilds the stock image from scratch: a header row, two text lines per held stock, then a
     * summary block. Only stocks with qty above zero get a 30-pixel slot, and j counts those
     * slots, so a hidden stock leaves no gap.
     */
    public void showList(){
		g1.setColor(0,0,0);
		g1.fillRect(0,0,width,height*5);
                            //rectangle
                            g1.setColor(255,155,0);
		g1.fillRect(width*4/5,5, width/30,4);
                            //triangle
		g1.fillTriangle(width*5/6,1, width*7/8,7,width*5/6,12);
                            g1.setColor(220,220,220);
                            String[] s2 = new String[]{
				"Price","BtAt","Qty","Max","Min"
			};
                            // The five headers sit at multiples of width/5, the same x positions
                            // as the value columns below.
                            for (int i = 0;i < s2.length;i++)
				g1.drawString(""+(s2[i]),1+ i*width/s2.length,5,0);
		int j = 0;
                            int k;
		for (int i = 0;i < midlet.symbols.length;i++) {
			if (midlet.qty[i] > 0) {
				g1.setColor(254,254,0);
				g1.drawString(""+midlet.name[i]+" @ "+midlet.exchangename[i],1,21+j*30,0);
                                                    // Brightness grows with the relative move from the
                                                    // buy price: k = 180 + 75 * change / boughtat,
                                                    // capped at 255. Bought at 100 and priced at 120
                                                    // gives 75*20/100 = 15, so green 195; a price of 200
                                                    // or more reaches 255. An unchanged price takes the
                                                    // else branch and shows red 180.
                                                    if (midlet.price[i] > midlet.boughtat[i]) {
						k = 180 + (int) (75.0 * (midlet.price[i] - midlet.boughtat[i]) / midlet.boughtat[i]);
						if (k > 255) k = 255;
						g1.setColor(0,k,0);
                                                    } else {
						k = 180 + (int) (75.0 * (midlet.boughtat[i] - midlet.price[i]) / midlet.boughtat[i]);
						if (k > 255) k = 255;
						g1.setColor(k,0,0);
                                                    }
				g1.drawString(""+midlet.price[i],1,36+j*30,0);
                                                    g1.setColor(180,180,180);
				g1.drawString(""+midlet.DecimalFormat(midlet.boughtat[i],"1.11"), width/5,36+j*30,0);
				g1.drawString(""+midlet.qty[i], 2*width/5,36+j*30,0);
				// The Max column turns green only when the price is above watchup; otherwise it
				// keeps the grey set just above.
				if (midlet.price[i] > midlet.watchup[i]) {
						k = 180 + (int) (75.0 * (midlet.price[i] - midlet.watchup[i]) / midlet.watchup[i]);
						if (k > 255) k = 255;
						g1.setColor(0,k,0);
                                                    }
				g1.drawString(""+midlet.watchup[i], 3*width/5,36+j*30,0);
                                                    // Grey is set again because the Max branch may have
                                                    // left green active.
                                                    g1.setColor(180,180,180);
				if (midlet.price[i] < midlet.watchdown[i]) {
						k = 180 + (int) (75.0 * (midlet.watchdown[i] - midlet.price[i]) / midlet.watchdown[i]);
						if (k > 255) k = 255;
						g1.setColor(k,0,0);
                                                    }
				g1.drawString(""+midlet.watchdown[i], 4*width/5,36+j*30,0);
				j++;
			}
		}
			// The summary starts just below the last shown stock: with two stocks shown, j is 2,
			// so the rule is at y 90 and the labels at y 95.
			g1.setColor(255,255,255);
        g1.drawLine(1,30+j*30,width,30+j*30);
        g1.drawString("Portfolio Value",1,j*30+35,0);
        g1.drawString("Bought At",width/3,j*30+35,0);
        g1.drawString("Net Profit",2*width/3,j*30+35,0);

        g1.drawString(""+midlet.portfolio,1,j*30+50,0);
        g1.drawString(""+midlet.boughtval,width/3,j*30+50,0);
        g1.drawString(""+midlet.perc+"%",2*width/3,j*30+50,0);

        g1.drawString("Cash",1,j*30+65,0);
        g1.drawString("Profit Booked",width/3,j*30+65,0);
        g1.drawString("Gross Profit",2*width/3,j*30+65,0);

        g1.drawString(""+midlet.cash,1,j*30+80,0);
        g1.drawString(""+midlet.profitbooked,width/3,j*30+80,0);
        g1.drawString(""+midlet.perccash+"%",2*width/3,j*30+80,0);
	}

                /**
                 * Uses the same layout for options, but each option's slot comes from its array
                 * index i. An entry with zero quantity therefore leaves an empty 30-pixel slot,
                 * and the summary sits below all o_date.length slots.
                 */
                public void o_showList(){
                    g2.setColor(0,0,0);
		g2.fillRect(0,0,width,height*5);
                            //rectangle
                            g2.setColor(255,155,0);
		g2.fillRect(width*4/5,5, width/30,4);
                            //triangle
		g2.fillTriangle(width*5/6,1, width*7/8,7,width*5/6,12);
                            g2.setColor(220,220,220);
                            String[] s2 = new String[]{
				"Price","BtAt","Qty"
			};
                            for (int i = 0;i < s2.length;i++)
				g2.drawString(""+(s2[i]),1+ i*width/s2.length,s2.length,0);
		 for (int i = 0;i < midlet.o_date.length ;i++) {
			if (midlet.o_qty[i] > 0) {
				g2.setColor(254,254,0);
				g2.drawString(""+midlet.o_date[i]+"-"+midlet.o_strike[i]+"-"+midlet.o_option[i],1,21+i*30,0);
                                                    if (midlet.o_price[i] > midlet.o_btat[i]) {
						int k = 180 + (int) (75.0 * (midlet.o_price[i] - midlet.o_btat[i]) / midlet.o_btat[i]);
						if (k > 255) k = 255;
						g2.setColor(0,k,0);
                                                    } else {
						int k = 180 + (int) (75.0 * (midlet.o_btat[i] - midlet.o_price[i]) / midlet.o_btat[i]);
						if (k > 255) k = 255;
						g2.setColor(k,0,0);
                                                    }
				g2.drawString(""+midlet.o_price[i],1,36+i*30,0);
                                                    g2.setColor(180,180,180);
				g2.drawString(""+midlet.DecimalFormat(midlet.o_btat[i],"1.11"), width/s2.length,36+i*30,0);
				g2.drawString(""+midlet.o_qty[i], 2*width/s2.length,36+i*30,0);

			}
		}
        g2.setColor(255,255,255);
        // Skipped when there are no options, which leaves only the header on the image.
        if (midlet.o_date.length >0) {
        g2.drawLine(1,30+midlet.o_date.length*30,width,30+midlet.o_date.length*30);
        g2.drawString("Portfolio Value",1,midlet.o_date.length*30+35,0);
        g2.drawString(""+midlet.o_portfolio,1,midlet.o_date.length*30+50,0);
        g2.drawString(""+midlet.o_boughtval,width/3,midlet.o_date.length*30+50,0);
        g2.drawString(""+midlet.o_perc,2*width/3,midlet.o_date.length*30+50,0);
		
        }
    }

  public void paint(Graphics g) {
        
      // A negative y moves the image up and shows a lower part of the list.
      if (show==0)
          g.drawImage(img, x, y, 0);
	  else g.drawImage(img1, x, y, 0);
    }


     public void run(){
         int keyStates;
         // Both images are drawn once before polling starts; the loop below only scrolls them and
         // switches between them.
         showList();
         o_showList();
         repaint();
         while (thread == Thread.currentThread()) {
            // Check user input and update positions if necessary
            keyStates = getKeyStates();
            if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
						// Down moves the image up by 15 pixels on each poll while the key is held.
						y = y - Y_INCREMENT;
						repaint();
            } else if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
						// Since y only changes in steps of 15 from 0, Up stops at exactly 0, so
						// the list cannot scroll above its top.
						if (y<0)
						y = y + Y_INCREMENT;
						repaint();
                            }
                             if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
	                			// show cycles 0, 1, 0 in either direction, and the scroll resets
	                			// to the top of the newly shown list.
	                			show++;
                                                if (show>1) show = 0;
                                                y = 0;
						repaint();
                            } else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {

	                			show--;
                                                if (show<0) show = 1;
                                                    y = 0;
						repaint();
                            }

			//to check key presses repeatedly
			try {
                            // Sets the polling rate, so a held key moves the list about 15 pixels
                            // every 100 ms.
                            Thread.sleep(100);
                        } catch (InterruptedException ie){
                        };


        }
       
     }
       
      protected void showNotify() {
            // A new thread is made each time the canvas is shown. Overwriting the field makes any
            // earlier loop quit at its next check.
            thread = new Thread(this);
            thread.start();
        }
       
        protected void hideNotify() {
            // Clearing the field ends the run loop at its next check. A canvas set current again
            // while shown is still shown here, and its loop goes on.
            if (!isShown())
            thread = null;
        }
}
