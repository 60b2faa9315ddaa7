/*
 * Fetches one URL on a background thread and hands the body back as a string. start stores the URL
 * and launches run, which reads 4096-byte blocks, or single bytes when charwise is set. Callers
 * wait until done is true, then call getcontents, which returns the text and resets the state for
 * the next fetch. A failure, or a fetch that runs past 60 seconds, leaves "Error" as the result.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class connecturl implements Runnable{
		HttpConnection hc = null;
        InputStream in = null;
        String url = "",s = "";
		/**
		 * Other threads poll done while the fetch thread sets it, hence volatile.
		 */
		volatile boolean done = false, charwise = false;
	    Thread       thread = null;
	
	public void getData() {	
		Date dat = new Date();		
        try {
            hc = (HttpConnection)Connector.open(url);
            in = hc.openInputStream();		
			byte[] buffer = new byte[4096];
			int bytesread = 0;
			while (!done) {
				bytesread = in.read(buffer);
				Date dat1 = new Date();
				// Counts whole seconds since the fetch began. Integer division means 60.9 s still
				// counts as 60 and reading goes on, while 61 s stops it. The check runs only after
				// a read returns.
				long diff =  (dat1.getTime()-dat.getTime())/1000;
				if (diff>60) {
					s = "Error";
					break;
				}
            if (bytesread == -1) {
                break;
            } else {
	            Thread.sleep( 1 );
				s += new String(buffer, 0, bytesread);
              
            }
			}
		in.close();
		hc.close();
		// done only once this fetch is through with hc and in, which the next start() reuses
		done = true;
		} catch (IOException ioe) {
			s = "Error";
			done = true;
			System.err.println(ioe.getMessage());
            ioe.printStackTrace();
		} catch (Exception ioe) {
			s = "Error";
			done = true;
			System.err.println(ioe.getMessage());
            ioe.printStackTrace();
		}
}

public void getDataChar() {
	Date dat = new Date();		
        try {
            hc = (HttpConnection)Connector.open(url);
            in = hc.openInputStream();
			int ch;
            while ((ch = in.read()) != -1) {
				Date dat1 = new Date();
				long diff =  (dat1.getTime()-dat.getTime())/1000;
				if (diff>60) {
					s = "Error";
						break;
				}
				// Each byte becomes one char, with no charset decoding.
				s +=(char)(ch);
            }
			in.close();
			hc.close();
			done = true;
			} catch (IOException ioe) {
				s = "Error";
				done = true;
            System.err.println(ioe.getMessage());
            ioe.printStackTrace();
        } catch (Exception ioe) {
			s = "Error";
			done = true;
            System.err.println(ioe.getMessage());
            ioe.printStackTrace();
        }
}


public void start(String s1) {
	url = s1;
        thread = new Thread(this);
		try {
			
			thread.start();
			System.out.println("Thread Start...");
		}
		catch(Exception error){
			
			error.printStackTrace();
		}

	} 

public String getcontents() {
	// Clearing done here means a caller waiting on the next start does not see the previous
	// fetch's true.
	done = false;
	charwise = false;
	thread = null;
	String s1 = s;
	s = "";
		return s1;

	}

public void run() {
	if (charwise) getDataChar();
	else getData();
	}
}
