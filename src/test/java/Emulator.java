import java.io.File;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts NSEPortfolio in MicroEmulator's headless host, its outside servers served by the stand-in
 * in stubs/ through the JVM proxy setting.
 */
public class Emulator {
    static HttpServer server;

    static NSEPortfolio launch(boolean serverUp) throws Exception {
        if (server == null) {
            server = StubServer.start(0, new File("stubs"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + (serverUp ? server.getAddress().getPort() : closedPort()));
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "NSEPortfolio"});
        return (NSEPortfolio) waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof NSEPortfolio ? MIDletBridge.getCurrentMIDlet() : null);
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
