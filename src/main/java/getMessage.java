/*
 * Downloads a message of a given type from a fixed server on a background thread. run passes the
 * type field to getData, which reads the whole body and stores it in message, or stores "Error" on
 * failure. It then sets Completed for callers that poll it.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class getMessage implements Runnable{
		HttpConnection hc = null;
        InputStream in = null;
		String message = "";
		String s = "";
		volatile boolean Completed = false;
		int type = 1;
	
	public void getData(int type) {	
		System.out.println("in getdata "+message);
		String url = "http://quotes-two.example/getmessage.php?type="+type;
        try {
            hc = (HttpConnection)Connector.open(url);
            in = hc.openInputStream();		
			 s = "";
			byte[] buffer = new byte[4096];
			int bytesread = 0;
			boolean done = false;
			while (!done) {
				bytesread = in.read(buffer);
            if (bytesread == -1) {
                done = true;
            } else {
				s += new String(buffer, 0, bytesread);
              
            }
			}
		in.close();
		hc.close();
		} catch (IOException ioe) {
			s = "Error";
            ioe.printStackTrace();
		} catch (Exception ioe) {
			s = "Error";
            ioe.printStackTrace();
		}
		// message is written before the volatile Completed, so a reader that sees Completed true
		// also sees the final message.
		message = s;
		Completed = true;
}

public void start() {
       // Set type before calling start, because run reads it when the thread begins.
       Thread thread = new Thread(this);
		try {
			
			thread.start();
			System.out.println("Thread Start...");
		}
		catch(Exception error){
			
			error.printStackTrace();
		}
	}


public void run() {
	getData(type);
	}
}
