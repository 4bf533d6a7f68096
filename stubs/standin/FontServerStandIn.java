// Stand-in for the font download server named in FontListView's https URLs: a proxy on loopback
// that the app reaches through the JVM's proxy properties (https.proxyHost, https.proxyPort). It
// takes the proxy's CONNECT, then answers over TLS as the URLs' host, with a certificate that
// keytool makes for that host; a client trusts it through trustingContext().
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class FontServerStandIn implements Runnable {
    /** The TrueType font served under every requested .ttf name (Debian's fonts-dejavu-core). */
    public static final Path FONT = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
    /** The host in FontListView's URLs, which the certificate names. */
    public static final String HOST = "www.fontstore.example";
    private static final String PASSWORD = "standin";

    private final ServerSocket server;
    private final KeyStore keys = KeyStore.getInstance("PKCS12");
    private final SSLContext tls = SSLContext.getInstance("TLS");

    public FontServerStandIn(int port) throws Exception {
        Path store = Files.createTempDirectory("fonts").resolve("fonts.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "fonts", "-keyalg", "EC", "-validity", "2", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        Files.delete(store);
        Files.delete(store.getParent());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** A TLS context that trusts this stand-in's certificate alone. */
    public SSLContext trustingContext() throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("fonts", keys.getCertificate("fonts"));
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers.getTrustManagers(), null);
        return context;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Serves on a daemon thread and returns. */
    public FontServerStandIn start() {
        Thread thread = new Thread(this, "font-server-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread connection = new Thread(() -> serve(socket), "font-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            String[] connect = readHead(s.getInputStream()).split(" ");
            OutputStream plain = s.getOutputStream();
            if (!"CONNECT".equals(connect[0])) {
                plain.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            plain.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            plain.flush();
            // Unlike an HTTP proxy, which would open a tunnel to the host named in CONNECT, this
            // ends the tunnel itself and speaks TLS as HOST whatever connect[1] names. connect[1]
            // is only printed.
            try (SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(s, HOST, s.getPort(), true)) {
                tunnel.setUseClientMode(false);
                String[] request = readHead(tunnel.getInputStream()).split(" ");
                String path = request.length > 1 ? request[1] : "";
                System.out.println("fonts: " + request[0] + " https://" + connect[1] + path);
                OutputStream out = tunnel.getOutputStream();
                if ("GET".equals(request[0]) && path.endsWith(".ttf")) {
                    byte[] font = Files.readAllBytes(FONT);
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: font/ttf\r\nContent-Length: " + font.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(font);
                } else {
                    out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                }
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("fonts: " + e);
        }
    }

    /** Reads a request's head byte by byte up to its blank line, so nothing after it is taken. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            if (head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    /** java stubs/standin/FontServerStandIn.java [port] */
    public static void main(String[] args) throws Exception {
        FontServerStandIn fonts = new FontServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("font server stand-in on 127.0.0.1:" + fonts.port());
        fonts.run();
    }
}
