/*
 * Stand-in for the outside servers that NSEPortfolio calls, which can't be had here: the portfolio
 * access check, the NSE quote page, the DSE quotes file, the NSE option chain, the chart image (a
 * plain picture, not a renderer), the registration (licence) server, which always refuses, and the
 * message server. The app reaches it through the JVM proxy setting, so it answers on the host and
 * path of each full URL. Prices and messages come from the data files beside it, read on each
 * request.
 *
 * java stubs/StubServer.java [port] [data folder]
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer implements HttpHandler {
    File data;

    public StubServer(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs"));
        System.out.println("StubServer on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new StubServer(data));
        server.start();
        return server;
    }

    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        System.out.println("StubServer " + host + path + "?" + query);
        if (path.endsWith("/access.php")) {
            send(ex, 200, "text/plain", "1");
        } else if (path.equals("/wap/mobileQuote.jsp")) {
            send(ex, 200, "text/html", quotePage(param(query, "key")));
        } else if (path.equals("/admin-real/datafile/quotes.txt")) {
            StringBuilder sb = new StringBuilder("DSE quotes\r\nInstr Code        Last Trade/Close Price\r\n");
            for (String[] row : rows("dse.txt", " +")) {
                sb.append(row[0]).append("        ").append(row[1]).append("\r\n");
            }
            send(ex, 200, "text/plain", sb.toString());
        } else if (path.equals("/marketinfo/sym_map/symbolMapping.jsp")) {
            send(ex, 200, "text/html", optionChain());
        } else if (path.equals("/finance/chart")) {
            String q = param(query, "q");
            String[] quote = find(q.substring(q.indexOf(':') + 1));
            if (quote == null) {
                send(ex, 404, "text/plain", "Not Found");
            } else {
                send(ex, 200, "image/png", chart());
            }
        } else if (path.equals("/insert.php")) {
            send(ex, 200, "text/plain", "Registration refused");
        } else if (path.equals("/getmessage.php")) {
            String message = "";
            for (String[] row : rows("messages.txt", "=")) {
                if (row[0].equals(param(query, "type"))) {
                    message = row[1];
                }
            }
            send(ex, 200, "text/plain", message);
        } else {
            send(ex, 404, "text/plain", "Not Found");
        }
    }

    /** The quote page: the app reads the entries between ">" and "<" by position, up to the ISIN row. */
    String quotePage(String symbol) throws IOException {
        String[] q = find(symbol);
        if (q == null) {
            return "<html><body>" + symbol + " is not a valid symbol</body></html>";
        }
        double ltp = Double.parseDouble(q[2]);
        double prev = Double.parseDouble(q[6]);
        String[] entries = new String[31];
        java.util.Arrays.fill(entries, "");
        entries[0] = "NSE Quote";
        entries[15] = q[0];
        entries[16] = q[1];
        entries[20] = "As on " + new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()).toUpperCase() + " hours IST";
        entries[21] = q[2];
        entries[22] = q[3];
        entries[23] = q[4];
        entries[24] = q[5];
        entries[26] = q[6];
        entries[27] = String.format(Locale.ENGLISH, "%.2f", ltp - prev);
        entries[28] = String.format(Locale.ENGLISH, "%.2f", 100 * (ltp - prev) / prev);
        entries[29] = q[7];
        entries[30] = String.format(Locale.ENGLISH, "%.2f", ltp * Long.parseLong(q[7]) / 100000);
        return "<html>" + String.join("<td>", entries) + "<td>ISIN</td><td class=\"t\">INE000000000</td></html>";
    }

    /** One row of 21 NOBR cells per strike: Quote links first and last, call LTP 4th, strike 11th, put LTP 18th. */
    String optionChain() throws IOException {
        StringBuilder sb = new StringBuilder("<HTML><table>");
        List<String[]> rows = rows("options.txt", ",");
        for (String[] row : rows) {
            sb.append("<tr>");
            for (int k = 1; k <= 21; k++) {
                String cell = "-";
                if (k == 1 || k == 21) {
                    cell = "<a href=\"/quote\">Quote</a>";
                } else if (k == 4) {
                    cell = row[1];
                } else if (k == 11) {
                    cell = "<a href=\"/strike\"><b>" + row[0] + "</b></a>";
                } else if (k == 18) {
                    cell = row[2];
                }
                sb.append("<td><NOBR>").append(cell).append("</NOBR></td>");
            }
            sb.append("</tr>");
        }
        if (rows.isEmpty()) {
            sb.append("No Records Found");
        }
        return sb.append("</table></HTML>").toString();
    }

    byte[] chart() throws IOException {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    String[] find(String symbol) throws IOException {
        for (String[] row : rows("nse.txt", ",")) {
            if (row[0].equalsIgnoreCase(symbol)) {
                return row;
            }
        }
        for (String[] row : rows("dse.txt", " +")) {
            if (row[0].equalsIgnoreCase(symbol)) {
                return row;
            }
        }
        return null;
    }

    List<String[]> rows(String file, String separator) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.trim().split(separator, separator.equals("=") ? 2 : -1));
            }
        }
        return rows;
    }

    static String param(String query, String name) {
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.ISO_8859_1));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
