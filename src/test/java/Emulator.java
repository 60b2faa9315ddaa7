import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts NSEPortfolio in MicroEmulator's headless host, its outside servers served by the stand-in
 * in stubs/ through the JVM proxy setting.
 */
public class Emulator {
    static HttpServer server;
    static File data;

    /** The stand-in server on a free port, serving a copy of the data in stubs/ that tests may edit. */
    static int serverPort() throws Exception {
        if (server == null) {
            data = Files.createTempDirectory("stubs").toFile();
            for (File file : new File("stubs").listFiles((dir, name) -> name.endsWith(".txt"))) {
                Files.copy(file.toPath(), new File(data, file.getName()).toPath());
            }
            server = StubServer.start(0, data);
        }
        return server.getAddress().getPort();
    }

    static void edit(String file, String from, String to) throws Exception {
        Path path = new File(data, file).toPath();
        Files.write(path, new String(Files.readAllBytes(path)).replace(from, to).getBytes());
    }

    /** A server of the test's own on a free port, and the app's requests sent to it. */
    static HttpServer serve(HttpHandler handler) throws Exception {
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", handler);
        own.start();
        proxy(own.getAddress().getPort());
        return own;
    }

    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    static NSEPortfolio launch(boolean serverUp) throws Exception {
        return launch(serverUp, "memory");
    }

    static NSEPortfolio launch(boolean serverUp, String rms) throws Exception {
        proxy(serverUp ? serverPort() : closedPort());
        Headless.main(new String[]{"--rms", rms, "--appclassloader", "system", "NSEPortfolio"});
        return (NSEPortfolio) MIDletBridge.getCurrentMIDlet();
    }

    /** Launches with the server up, waits for the main screen and pauses the price download. */
    static NSEPortfolio start() throws Exception {
        NSEPortfolio app = launch(true);
        waitFor(() -> current(app) == app.ms);
        // the first round shows the main screen again when it ends: let it end first
        roundEnds(app);
        app.commandAction(NSEPortfolio.pauseCommand, app.ms);
        return app;
    }

    /** Waits for the download thread's current round to end, when it sleeps until the next. */
    static void roundEnds(NSEPortfolio app) throws Exception {
        Thread round = app.get.thread;
        waitFor(() -> round.getState() == Thread.State.TIMED_WAITING);
    }

    /** Buy on the main screen, the Entry form filled in, Save. */
    static void buy(NSEPortfolio app, int exchange, String symbol, String price, String quantity) throws Exception {
        app.commandAction(NSEPortfolio.buyCommand, app.ms);
        screen(app, "Entry");
        app.exchange.setSelectedIndex(exchange, true);
        app.Symbol.setString(symbol);
        app.BoughtAt.setString(price);
        app.Quantity.setString(quantity);
        app.commandAction(NSEPortfolio.saveCommand, app.input);
    }

    /** Nifty Options on the main screen, the form filled in, then Buy or Sell. */
    static void option(NSEPortfolio app, javax.microedition.lcdui.Command command, String strike, int type, String price, String quantity) throws Exception {
        waitFor(() -> current(app) == app.ms);
        app.commandAction(NSEPortfolio.optionsCommand, app.ms);
        screen(app, "options");
        app.opt_date.setString("31DEC2026");
        app.opt_strike.setString(strike);
        app.opt_choice.setSelectedIndex(type, true);
        app.opt_boughtat.setString(price);
        app.opt_qty.setString(quantity);
        app.commandAction(command, app.options);
    }

    /** Settings on the main screen, the form filled in, Save. */
    static void settings(NSEPortfolio app, String frequency, String addCash) throws Exception {
        app.commandAction(NSEPortfolio.settingCommand, app.ms);
        screen(app, "Settings");
        app.frequency.setString(frequency);
        app.addcash.setString(addCash);
        app.commandAction(NSEPortfolio.saveCommand, app.settings);
    }

    static String[] records(storeData store) throws Exception {
        javax.microedition.rms.RecordEnumeration re = store.enumerate();
        String[] records = new String[re.numRecords()];
        for (int i = 0; i < records.length; i++) {
            records[i] = new String(re.nextRecord());
        }
        return records;
    }

    static int closedPort() throws Exception {
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    static Displayable current(NSEPortfolio app) {
        return Display.getDisplay(app).getCurrent();
    }

    /** Waits for the screen with this title to be current. */
    static Displayable screen(NSEPortfolio app, String title) throws Exception {
        return waitFor(() -> current(app) != null && title.equals(current(app).getTitle()) ? current(app) : null);
    }

    static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
