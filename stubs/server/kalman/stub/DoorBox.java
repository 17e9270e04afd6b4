package kalman.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the door box, the device the app's SocketClient reaches at 192.168.4.1:5000 (here
 * port 5000 of the loopback address; StubServer starts and stops it). It reads the app's
 * NUL-terminated <pay t="req" i="N">...</pay> messages, takes each body as the native stand-in's
 * DecSubProtocolStream leaves it (copied through, NULs dropped), and answers get_open_records_count,
 * get_open_record_list (get_count records from start_index, each an element with tm, acode, scode)
 * and notify_net_idle from the box records of seed.json ("boxRecord"). An answer's body goes as the
 * XML-escaped text of <pay t="rsp" i="N">, NUL-terminated, as the app decodes it.
 */
public class DoorBox {
    static final Pattern PAY = Pattern.compile("<pay t=\"req\" i=\"(\\d+)\">(.*)</pay>", Pattern.DOTALL);
    final ServerSocket socket = new ServerSocket();
    final List<Map<String, Object>> records;
    final List<Socket> clients = new ArrayList<Socket>();

    DoorBox(List<Map<String, Object>> records) throws IOException {
        this.records = records;
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5000));
        daemon(this::accept);
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "door-box");
        t.setDaemon(true);
        t.start();
    }

    void accept() {
        try {
            while (true) {
                Socket s = socket.accept();
                synchronized (clients) { clients.add(s); }
                daemon(() -> serve(s));
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                if (b != 0) { msg.write(b); continue; }
                String a = answer(new String(msg.toByteArray(), StandardCharsets.UTF_8));
                msg.reset();
                if (a == null) continue;
                out.write((a + (char) 0).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the app went away, or sent what no box reads
        }
    }

    /** The answer to one message, or null for what the box does not answer. */
    String answer(String message) {
        Matcher m = PAY.matcher(message);
        if (!m.matches()) return null;
        String body = m.group(2).replace("\0", "");
        String type = attr(body, "type");
        StringBuilder x = new StringBuilder("<x type=\"" + type + "\"");
        if (type.equals("get_open_records_count")) {
            x.append(" count=\"").append(records.size()).append("\"/>");
        } else if (type.equals("get_open_record_list")) {
            int from = Integer.parseInt(attr(body, "start_index")), n = Integer.parseInt(attr(body, "get_count"));
            x.append(">");
            for (int i = Math.max(from, 0); i < records.size() && i < from + n; i++) {
                Map<String, Object> r = records.get(i);
                x.append("<r tm=\"").append(r.get("tm")).append("\" acode=\"").append(r.get("acode"))
                        .append("\" scode=\"").append(r.get("scode")).append("\"/>");
            }
            x.append("</x>");
        } else if (type.equals("notify_net_idle")) {
            x.append("/>");
        } else {
            return null;
        }
        String text = x.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<pay t=\"rsp\" i=\"" + m.group(1) + "\">" + text + "</pay>";
    }

    static String attr(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try { s.close(); } catch (IOException e) { /* already closed */ }
            }
            clients.clear();
        }
    }
}
