package stubs.server;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Stand-in (stubs/) for the app's upload server (TcpClient, TCP 9996), for tests and local runs.
 * Every packet is a 24-byte header (version, command, sub-command, reserved, then little-endian ints:
 * body length, sender id low and high, target id high and low) and its body:
 * <ul>
 * <li>9/1, a media chunk (name, type, total size, 1-based index, length, data): kept by index
 * per (sender, target, name, size), across connections. Each chunk is answered with 284 bytes:
 * a header, the file's URL zero-padded to 256 bytes and a result (0, or 9995/9996 for a bad
 * field/length). Once the chunk lengths add up to the size, the file is written under
 * {@code <dir>/files/<sender>/<target>/} and the URL, below the given base, serves it.</li>
 * <li>9/7, the crash log (name, 2000 bytes): appended to {@code <dir>/logs/<name>}, no
 * answer.</li>
 * <li>1/87, the address book (login type, count, serial, packet total, records of md5 and
 * name): once all packets of a serial are in, stored in {@code <dir>/contacts/<sender>.txt},
 * answered with 25 bytes, the last one 0, and handed on as the sender's IM id; a malformed packet
 * is answered with 1.</li>
 * </ul>
 */
public class UploadServer extends ConnectionServer {
    public static final int PORT = 9996;
    private static final int HEADER = 24;

    private final File dir;
    private final String filesUrl;
    /** Takes the IM id of each user whose address book is stored. */
    private final Consumer<String> booked;
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, List<String>> books = new HashMap<>();
    private final Map<String, Integer> bookPackets = new HashMap<>();

    private static class Upload {
        String path;
        TreeMap<Integer, byte[]> chunks = new TreeMap<>();
    }

    private UploadServer(File dir, String filesUrl, Consumer<String> booked) throws IOException {
        super(PORT);
        this.dir = dir;
        this.filesUrl = filesUrl;
        this.booked = booked;
    }

    /**
     * Listens on port 9996 at the address chat.server.example resolves to, keeping its files in
     * dir; filesUrl is where FileHttpServer serves {@code <dir>/files}, ending in '/'; booked
     * takes the IM id of each user whose address book is stored.
     */
    public static UploadServer start(File dir, String filesUrl, Consumer<String> booked) throws IOException {
        UploadServer s = new UploadServer(dir, filesUrl, booked);
        s.acceptConnections();
        return s;
    }

    @Override
    boolean handle(DataInputStream in, OutputStream out) throws IOException {
        byte[] header = new byte[HEADER];
        in.readFully(header);
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int cmd = header[1], sub = header[2], length = h.getInt(4);
        if (length < 0) {
            return false;
        }
        byte[] body = new byte[length];
        in.readFully(body);
        String sender = String.format("%03d%06d", h.getInt(12), h.getInt(8));
        if (cmd == 9 && sub == 1) {
            out.write(chunk(header, sender, String.format("%03d%06d", h.getInt(16), h.getInt(20)), body));
        } else if (cmd == 9 && sub == 7) {
            log(body);
        } else if (cmd == 1 && sub == 87) {
            int result = book(sender, body);
            if (result >= 0) {
                byte[] reply = new byte[HEADER + 1];
                reply[1] = 1;
                reply[2] = 87;
                reply[4] = 1;
                reply[HEADER] = (byte) result;
                out.write(reply);
                return result == 0;
            }
        } else {
            System.err.println("UploadServer: unknown command " + cmd + "/" + sub);
            return false;
        }
        return true;
    }

    /** Stores one media chunk and builds its 284-byte answer. */
    private byte[] chunk(byte[] header, String sender, String target, byte[] body) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        String name = text(body, 0, 64);
        int type = body.length > 64 ? body[64] : 0;
        int size = body.length >= 81 ? b.getInt(65) : 0, index = body.length >= 81 ? b.getInt(69) : 0;
        int n = body.length >= 81 ? b.getInt(73) : -1;
        int result = 0;
        String url = "";
        if (n < 0 || body.length != 81 + n) {
            result = 9996;
        } else if (type < 1 || type > 3 || index < 1 || size <= 0 || n > size || name.isEmpty()) {
            result = 9995;
        } else {
            synchronized (uploads) {
                String key = sender + "/" + target + "/" + size + "/" + name;
                Upload upload = uploads.get(key);
                if (upload == null) {
                    upload = new Upload();
                    upload.path = sender + "/" + target + "/" + System.currentTimeMillis() + "-"
                            + uploadCount.incrementAndGet() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
                    uploads.put(key, upload);
                }
                byte[] data = new byte[n];
                System.arraycopy(body, 81, data, 0, n);
                upload.chunks.put(index, data);
                url = filesUrl + upload.path;
                int have = 0;
                for (byte[] c : upload.chunks.values()) {
                    have += c.length;
                }
                if (have == size) {
                    File file = new File(dir, "files/" + upload.path);
                    file.getParentFile().mkdirs();
                    File part = new File(file.getPath() + ".part");
                    FileOutputStream fos = new FileOutputStream(part);
                    for (byte[] c : upload.chunks.values()) {
                        fos.write(c);
                    }
                    fos.close();
                    Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    uploads.remove(key);
                }
            }
        }
        byte[] reply = new byte[284];
        System.arraycopy(header, 0, reply, 0, HEADER);
        ByteBuffer r = ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN);
        r.putInt(4, 260);
        byte[] u = url.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(u, 0, reply, HEADER, Math.min(u.length, 256));
        r.putInt(280, result);
        return reply;
    }

    /** Appends a crash-log packet's text to the file its name field gives. */
    private void log(byte[] body) throws IOException {
        String name = text(body, 0, 64).replaceAll("[^A-Za-z0-9._-]", "_");
        int end = body.length;
        while (end > 64 && body[end - 1] == 0) {
            end--;
        }
        File file = new File(dir, "logs/" + (name.isEmpty() ? "log" : name));
        file.getParentFile().mkdirs();
        synchronized (this) {
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(body, 64, end - 64);
            fos.close();
        }
    }

    /**
     * Collects one address-book packet; returns -1 while packets of its serial are missing, 0 once
     * the book is stored, 1 for a malformed packet.
     */
    private int book(String sender, byte[] body) throws IOException {
        if (body.length < 70) {
            return 1;
        }
        ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        int count = b.getShort(2) & 0xffff, total = b.getShort(68) & 0xffff;
        if (body.length != 70 + 128 * count || total < 1) {
            return 1;
        }
        String key = sender + "/" + text(body, 4, 64);
        synchronized (books) {
            List<String> records = books.get(key);
            if (records == null) {
                records = new ArrayList<>();
                books.put(key, records);
            }
            for (int i = 0; i < count; i++) {
                records.add(text(body, 70 + 128 * i, 64) + "\t" + text(body, 70 + 128 * i + 64, 64));
            }
            int packets = bookPackets.containsKey(key) ? bookPackets.get(key) + 1 : 1;
            if (packets < total) {
                bookPackets.put(key, packets);
                return -1;
            }
            books.remove(key);
            bookPackets.remove(key);
            File file = new File(dir, "contacts/" + sender + ".txt");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), records, StandardCharsets.UTF_8);
            booked.accept(sender);
            return 0;
        }
    }

    /** A zero-padded text field, up to its first NUL. */
    private static String text(byte[] data, int offset, int length) {
        int end = offset;
        while (end < offset + length && end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }
}
