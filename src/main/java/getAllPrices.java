/*
 * Runs the price refresh loop on its own thread until stop clears the thread field. In each round
 * where started is set, it fetches option prices first, then each NSE stock one at a time with a
 * redraw after each. It then makes one call for all DSE stocks if any are listed.
 */
import javax.microedition.lcdui.Display;

/**
 * Refreshes prices in rounds, sleeping midlet.freq seconds between rounds.
 */
public class getAllPrices implements Runnable{
		NSEPortfolio midlet = null;
        volatile Thread       thread;
		boolean started = true;
	
		public getAllPrices(NSEPortfolio midlet) {
			this.midlet = midlet;
		}
		
        public void start() {
       thread = new Thread(this);
			try {
			
			thread.start();
			System.out.println("Thread for getting price has Started...");
		}
		catch(Exception error){
			
			error.printStackTrace();
		}
          }
		  
		public void stop() {
			thread = null;
		}	  
		  
           /**
            * Fetches one stock and vibrates for 800 ms when the price reaches either watch limit;
            * equality counts. The download counter resets after every stock.
            */
           public void getprices(int i) {
				System.out.println("Getting price.."+i);
					midlet.getprice(i);
					if (midlet.price[i]>=midlet.watchup[i] || midlet.price[i]<=midlet.watchdown[i]) {
						Display.getDisplay(midlet).vibrate(800);
					}
					System.out.println("Total Download for one round = "+midlet.downloaded);
					midlet.downloaded = 0;
        }
		  

        public void run(){
			while(thread == Thread.currentThread()) {
			String s = "";
			boolean DSE = false;
			if (started) {
				midlet.ticker.setString("Getting prices");
				midlet.o_getprice();
				midlet.updateoptions();
				midlet.ms.o_showList();
				midlet.ms.repaint();
			}
			// s collects "SYMBOL=price," for each fetched stock, so the ticker text grows through
			// the round.
			for (int i = 0;i < midlet.symbols.length ;i++) {
				if (started && midlet.exchangename[i].equals("NSE"))
				{
					getprices(i);
					s += midlet.symbols[i]+"="+midlet.price[i]+",";
					midlet.ticker.setString(s);
					midlet.listStocks();
					midlet.updateportfolio();
					midlet.ms.showList();
					midlet.ms.repaint();
				}
				if (midlet.exchangename[i].equals("DSE"))
					DSE = true;
			}
			if (started && DSE) {
				midlet.ticker.setString("Dhaka Stock Exchange");
				midlet.getpriceDSE();
				midlet.ms.repaint();
			}
			try {
                            // freq is in seconds; for example, freq 30 sleeps 30000 ms.
                            Thread.sleep(1000*midlet.freq);
			  } catch (InterruptedException ex) {
                        ex.printStackTrace();
			  }
			}
              
         }
}
