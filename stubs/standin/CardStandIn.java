// Stand-in for the LED sign's control card (a TCP device the app reaches over Wi-Fi): it takes
// CardProtocol's frames on loopback, keeps the card's state and answers from it.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CardStandIn implements Runnable {
    private static final Charset GBK = Charset.forName("GBK");

    public volatile String password = "12345678";
    public volatile String wifiName = "";
    public volatile int width = 256;
    public volatile int height = 32;
    public volatile int color = 0;
    public volatile byte[] moduleSettings = new byte[0];
    public volatile int brightness = 15;
    public volatile boolean on = true;
    public volatile byte[] displayParams = new byte[8];
    public volatile int pageCount = 0;
    public volatile byte[] upload = new byte[0];
    /** When set, the last data page is lost once and the card asks for it again (0x44). */
    public volatile boolean loseLastPage = false;
    /** Every command byte received, in order. */
    public final List<Integer> commands = Collections.synchronizedList(new ArrayList<>());

    private final ServerSocket server;
    private final ByteArrayOutputStream pages = new ByteArrayOutputStream();

    public CardStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Serves on a daemon thread and returns. */
    public CardStandIn start() {
        Thread thread = new Thread(this, "card-stand-in");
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
                Thread connection = new Thread(() -> serve(socket), "card-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                // A frame's length follows from bytes 13 and 14: data length plus 19.
                byte[] head = new byte[15];
                in.readFully(head);
                byte[] frame = Arrays.copyOf(head, (u(head[13]) | u(head[14]) << 8) + 19);
                in.readFully(frame, 15, frame.length - 15);
                out.write(answer(frame));
                out.flush();
            }
        } catch (EOFException e) {
            // the app closed its connection
        } catch (IOException e) {
            System.out.println("card: " + e);
        }
    }

    private synchronized byte[] answer(byte[] f) {
        int command = u(f[12]);
        commands.add(command);
        byte[] data = Arrays.copyOfRange(f, 15, f.length - 4);
        String line;
        switch (command) {
            case 0x20:
                System.out.println("card: 0x20 password check");
                return dataAnswer(command, password.getBytes(GBK));
            case 0x1F:
                System.out.println("card: 0x1F recover password");
                return dataAnswer(command, password.getBytes(GBK));
            case 0x04:
                System.out.println("card: 0x04 screen parameters " + width + "x" + height + " colour " + color);
                return dataAnswer(command, new byte[] {0, 0, (byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8), (byte) color});
            case 0x1E:
                password = new String(data, GBK);
                line = "new password " + password;
                break;
            case 0x1C:
                wifiName = new String(data, GBK);
                line = "Wi-Fi name " + wifiName;
                break;
            case 0x05:
                width = u(f[17]) | u(f[18]) << 8;
                height = u(f[19]) | u(f[20]) << 8;
                color = u(f[21]);
                line = "screen size " + width + "x" + height + " colour " + color;
                break;
            case 0x13:
                moduleSettings = data;
                line = "module settings polarity " + data[0] + " OE " + data[1];
                break;
            case 0x09:
                brightness = u(f[15]);
                line = "brightness " + brightness;
                break;
            case 0x08:
                on = true;
                line = "screen on";
                break;
            case 0x07:
                on = false;
                line = "screen off";
                break;
            case 0x03:
                displayParams = data;
                line = "display parameters " + Arrays.toString(data);
                break;
            case 0x01:
            case 0x22:
                pageCount = u(f[16]) | u(f[17]) << 8 | u(f[18]) << 16;
                pages.reset();
                upload = new byte[0];
                line = "data header, " + pageCount + " pages";
                break;
            case 0x02:
                int page = u(f[15]) | u(f[16]) << 8 | u(f[17]) << 16;
                if (loseLastPage && page == pageCount - 1) {
                    loseLastPage = false;
                    System.out.println("card: 0x02 page " + page + " lost, asked for again");
                    byte[] again = Arrays.copyOf(f, 23);
                    again[15] = 0x44;
                    again[16] = (byte) page;
                    again[17] = (byte) (page >> 8);
                    again[18] = (byte) (page >> 16);
                    return close(again, 19);
                }
                pages.write(f, 20, 256);
                upload = pages.toByteArray();
                System.out.println("card: 0x02 page " + page);
                byte[] a = Arrays.copyOf(f, 23);
                a[15] = 0x68;
                return close(a, 19);
            default:
                line = "command";
                break;
        }
        System.out.println("card: 0x" + Integer.toHexString(command) + " " + line);
        byte[] a = Arrays.copyOf(f, 20);
        a[13] = 0;
        a[14] = 0;
        a[15] = 0x68;
        return close(a, 16);
    }

    /** Bytes 13 and 14 give the data length plus one, byte 15 is OK, the data follows. */
    private static byte[] dataAnswer(int command, byte[] data) {
        byte[] a = new byte[data.length + 20];
        System.arraycopy(new byte[] {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x99, 0x55, -1, -1, -1, -1}, 0, a, 0, 12);
        a[12] = (byte) command;
        a[13] = (byte) (data.length + 1);
        a[14] = (byte) ((data.length + 1) >> 8);
        a[15] = 0x68;
        System.arraycopy(data, 0, a, 16, data.length);
        return close(a, 16 + data.length);
    }

    /** Puts the checksum of bytes 8 up to end at end and end + 1, then 0A 0D. */
    private static byte[] close(byte[] a, int end) {
        int sum = 0;
        for (int i = 8; i < end; i++) {
            sum += u(a[i]);
        }
        sum = -sum;
        a[end] = (byte) sum;
        a[end + 1] = (byte) (sum >> 8);
        a[end + 2] = 0x0A;
        a[end + 3] = 0x0D;
        return a;
    }

    private static int u(byte b) {
        return b & 0xFF;
    }

    /** java stubs/standin/CardStandIn.java [port] */
    public static void main(String[] args) throws IOException {
        CardStandIn card = new CardStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 4612);
        System.out.println("card stand-in on 127.0.0.1:" + card.port());
        card.run();
    }
}
