/*
 * Sends an email and device details to a server, or asks whether an email is known, and returns
 * the server's reply. The reply is fetched through connecturl while a status text animates. If the
 * reply lacks "mail sent", the same request goes to a second server and that reply is returned
 * instead.
 */
import javax.microedition.lcdui.StringItem;

public class SendMessage {
    String em = null,imei = null;
	String count = "";
    int type = 1;

public String sendmail(String em, String imei, int type, connecturl cu, StringItem msg) {
            String url = "";
            String s = "";
            System.out.println("Inside Sendmail");
			String platform = "";
			// An imei of the form "id:platform" is split in two; a colon at position 0 is not
			// treated as a separator.
			if (imei.indexOf(":")>0) {
				platform = imei.substring(imei.indexOf(":")+1,imei.length());
				imei = imei.substring(0,imei.indexOf(":"));
			}
	        // The code is built from single characters at fixed positions, so the id part needs at
	        // least ten characters or charAt throws.
	        String reg_code = ""+imei.charAt(imei.length()-6);
		reg_code += imei.charAt(4);
		reg_code += imei.charAt(9);
		reg_code += imei.charAt(1);
		reg_code += imei.charAt(6);
		reg_code += "UZT";
		reg_code += imei.charAt(3);
		reg_code += imei.charAt(5);
		if(reg_code.indexOf(".") > 0)
			reg_code = reg_code.substring(0,reg_code.indexOf("."));
			// Type 1 registers the email and device; any other type only checks the email.
			if (type ==1 )
				url = "http://quotes-one.example/insert.php?email="+em+"&imei="+imei+":"+platform+"&regcode="+reg_code;
			else
				url = "http://quotes-one.example/emailexists.php?email="+em;
            System.out.println(url);
            cu.start(url);
		  String animate = "Sending";
		   msg.setText(animate);
			char ch = '.';
			int i = 0;
            // Spins until the fetch finishes, adding a dot on each pass; after 11 dots the text
            // goes back to "Sending".
            while (!cu.done) {
				animate += ch;
				if (i>10) {
					animate = "Sending";
					i = 0;
				}
				
				i++;
				msg.setText(animate);
			}
            s = cu.getcontents();
			// fall back to the second server if the first did not confirm
			if (s.indexOf("mail sent")<0) {
				if (type ==1 )
				url = "http://quotes-two.example/insert.php?email="+em+"&imei="+imei+":"+platform+"&regcode="+reg_code;
				else
				url = "http://quotes-two.example/emailexists.php?email="+em;
				System.out.println(url);
				cu.start(url);
			
				animate = "Sending";
		   msg.setText(animate);
			ch = '.';
			i = 0;
				while (!cu.done) {
				animate += ch;
				if (i>10) {
					animate = "Sending";
					i = 0;
				}
				i++;
				msg.setText(animate);
			}
            s = cu.getcontents();

			}
        return s;

        }

}
