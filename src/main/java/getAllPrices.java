import javax.microedition.lcdui.Display;

/**
 * Refreshes prices in rounds, sleeping q.freq seconds between rounds.
 */
public class getAllPrices implements Runnable{
		NSEPortfolio q = null;
        volatile Thread       thread;
		boolean started = true;
	
		public getAllPrices(NSEPortfolio qa) {
			q = qa;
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
		  
           public void getprices(int i) {
				System.out.println("Getting price.."+i);
					q.getprice(i);
					// Vibrates for 800 ms when the price reaches either watch limit, limits
					// included.
					if (q.price[i]>=q.watchup[i] || q.price[i]<=q.watchdown[i]) {
						Display.getDisplay(q).vibrate(800);
					}
					System.out.println("Total Download for one round = "+q.downloaded);
					q.downloaded = 0;
        }
		  

        public void run(){
			// stop() clears thread. The loop ends only after the current round and its sleep.
			while(thread == Thread.currentThread()) {
			String s = "";
			boolean DSE = false;
			if (started) {
				q.ticker.setString("Getting prices");
				q.o_getprice();
				q.updateoptions();
				q.ms.o_showList();
				q.ms.repaint();
			}
			for (int i = 0;i < q.symbols.length ;i++) {
				// NSE rows are fetched one at a time. DSE rows are fetched together in one call
				// after the loop.
				if (started && q.exchangename[i].equals("NSE"))
				{
					getprices(i);
					// The ticker builds up "symbol=price," pairs over the round.
					s += q.symbols[i]+"="+q.price[i]+",";
					q.ticker.setString(s);
					q.listStocks();
					q.updateportfolio();
					q.ms.showList();
					q.ms.repaint();
				}
				if (q.exchangename[i].equals("DSE"))
					DSE = true;
			}
			if (started && DSE) {
				q.ticker.setString("Dhaka Stock Exchange");
				q.getpriceDSE();
				q.ms.repaint();
			}
			try {
                            Thread.sleep(1000*q.freq);
			  } catch (InterruptedException ex) {
                        ex.printStackTrace();
			  }
			}
              
         }
}
