// Stand-in for the font download server named in FontListView's URLs: an HTTP server on loopback
// that the app reaches through the JVM's proxy properties (http.proxyHost, http.proxyPort).
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FontServerStandIn {
    /** The TrueType font served under every requested .ttf name (Debian's fonts-dejavu-core). */
    public static final Path FONT = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    private final HttpServer server;

    public FontServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println("fonts: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if ("GET".equals(exchange.getRequestMethod()) && path.endsWith(".ttf")) {
                byte[] font = Files.readAllBytes(FONT);
                exchange.sendResponseHeaders(200, font.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(font);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public FontServerStandIn start() {
        server.start();
        return this;
    }

    public void close() {
        server.stop(0);
    }

    /** java stubs/standin/FontServerStandIn.java [port] */
    public static void main(String[] args) throws IOException {
        FontServerStandIn fonts = new FontServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("font server stand-in on 127.0.0.1:" + fonts.port());
    }
}
