/*
 * Calls the network classes directly against the test server to check the message fetch and the
 * placeholders given for missing data, for the empty option chain and for a refused connection. It
 * also checks the fallback from one mail host to the next when the first refuses.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ServersTest {
    @Test
    public void getMessageReadsTheMessageOfItsType() throws Exception {
        Emulator.start();
        getMessage m = new getMessage();
        // The type picks which message is fetched.
        m.type = 2;
        m.start();
        Emulator.waitFor(() -> m.Completed);
        assertEquals("Markets are closed today.", m.message);
    }

    @Test
    public void pagesWithoutDataGiveTheirPlaceholders() throws Exception {
        Emulator.start();
        String[][] quote = new getPrice().getData("NOSUCH", new connecturl());
        // An unknown symbol keeps its name and gets 0.0 for price.
        assertEquals("NOSUCH", quote[0][1]);
        assertEquals("0.0", quote[3][1]);
        String[][] dse = new getPrice().getDataDSE(new String[]{"GP", "NOSUCH"}, new connecturl());
        assertArrayEquals(new String[][]{{"GP", "286.40"}, {"NOSUCH", "0.0"}}, dse);

        // With every chain row removed, a single row of zeros comes back.
        Emulator.edit("options.txt", "4400.00,250.50,35.20\n4500.00,180.00,62.75\n4600.00,120.40,101.30\n", "");
        assertArrayEquals(new String[][]{{"0.0", "0.0", "0.0"}}, new getOptions().getData("31DEC2026", new connecturl()));

        // With the proxy on a closed port, the quote reports a network error and the DSE price
        // reads Disconnected.
        Emulator.proxy(Emulator.closedPort());
        quote = new getPrice().getData("INFY", new connecturl());
        assertArrayEquals(new String[]{"Network Error", "Reconnect"}, quote[0]);
        assertEquals("0.0", quote[3][1]);
        assertEquals("Disconnected", new getPrice().getDataDSE(new String[]{"GP"}, new connecturl())[0][1]);

        // a quote page that keeps saying Sorry, in a time zone with a three-letter name
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        HttpServer sorry = Emulator.serve(ex -> {
            byte[] page = "<html> Sorry, the quote is not available</html>".getBytes();
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        assertArrayEquals(new String[]{"Network Error", "Reconnect"}, new getPrice().getData("INFY", new connecturl())[0]);
        sorry.stop(0);
    }

    @Test
    public void sendmailFallsBackToTheSecondServer() throws Exception {
        Emulator.start();
        List<String> hosts = new ArrayList<>();
        // Records the host of each proxied request and answers 403, so sendmail moves on to the
        // next host.
        HttpServer refusing = Emulator.serve(ex -> {
            hosts.add(ex.getRequestURI().getHost());
            ex.sendResponseHeaders(403, -1);
            ex.close();
        });
        new SendMessage().sendmail("me@example.com", "38501600ABC567:MicroEmulator", 1, new connecturl(), new StringItem(null, ""));
        assertEquals(java.util.Arrays.asList("quotes-one.example", "quotes-two.example"), hosts);
        refusing.stop(0);
    }
}
