/*
 * Checks GameCanvas.fetchText against a local HTTP server: a body of known length, a chunked body,
 * a body sent in two parts, a redirect, a 404 and a port where nothing listens. From the expected
 * answers, fetchText returns the whole body, returns the Location header of a redirect instead of
 * following it, and returns an empty string for an error status or a failed connection.
 */
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpTest {

    @Test
    public void fetchTextAnswersTheBodyTheRedirectOrNothing() throws Exception {
        // Makes sure the emulator is running before GameCanvas is used.
        Emulator.midlet();
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "http://127.0.0.1/elsewhere");
                // A length of -1 sends headers with no body.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/missing")) {
                exchange.sendResponseHeaders(404, -1);
            } else if (path.equals("/split")) {
                // A known length whose body arrives in two parts.
                exchange.sendResponseHeaders(200, 4);
                OutputStream out = exchange.getResponseBody();
                out.write("ON".getBytes("UTF-8"));
                out.flush();
                try {
                    // The pause makes the first two bytes arrive alone, so fetchText has to keep
                    // reading until the declared 4 bytes are in.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                out.write("LY".getBytes("UTF-8"));
                out.close();
            } else {
                byte[] body = "ON".getBytes("UTF-8");
                // A length of 0 sends the body chunked, so its length is unknown to the reader.
                exchange.sendResponseHeaders(200, path.equals("/chunked") ? 0 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("ON", GameCanvas.fetchText(base + "/stats.txt", true));
            assertEquals("ON", GameCanvas.fetchText(base + "/chunked", true));
            assertEquals("ONLY", GameCanvas.fetchText(base + "/split", true));
            // The 302 is not followed; its Location header is the answer.
            assertEquals("http://127.0.0.1/elsewhere", GameCanvas.fetchText(base + "/moved", true));
            assertEquals("", GameCanvas.fetchText(base + "/missing", true));
        } finally {
            server.stop(0);
        }
        // Binding and then closing a socket gives a port with no listener, so the connection
        // fails.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        assertEquals("", GameCanvas.fetchText("http://127.0.0.1:" + port + "/", true));
    }
}
