package stubs.server;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in (stubs/) for the app's update server (UpdateManager, TCP 9999), serving one package of one
 * version. Requests and answers use the update.MessageHeader layout: a 96-byte header of
 * little-endian ints (length, type, index, version, startPos, endPos), a 64-byte name and 8
 * reserved bytes; answers add a return code at 96 and their data.
 * <ul>
 * <li>index 0, the version check: a client older than the package gets code 0 and type 0, or 5
 * and 5 when the update is forced, with the package's version and size (endPos); a current
 * client gets 2; a name other than the package file's gets 1.</li>
 * <li>index 1, 2, ...: up to 4096 bytes of the package from startPos (code 0); a wrong name
 * or version gets 1, an offset outside the package 4.</li>
 * </ul>
 * A connection carries requests until the client closes it.
 */
public class UpdateServer extends ConnectionServer {
    public static final int PORT = 9999;
    private static final int HEADER = 96;

    private final File apk;
    private final int version;
    private final boolean forced;

    private UpdateServer(String version, File apk, boolean forced) throws IOException {
        super(PORT);
        String[] parts = version.split("\\.");
        this.version = Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100
                + Integer.parseInt(parts[2]);
        this.apk = apk;
        this.forced = forced;
    }

    /**
     * Listens on port 9999 at the address chat.server.example resolves to, offering apk as
     * version "x.y.z", as a forced update or a normal one.
     */
    public static UpdateServer start(String version, File apk, boolean forced) throws IOException {
        UpdateServer s = new UpdateServer(version, apk, forced);
        s.acceptConnections();
        return s;
    }

    @Override
    boolean handle(DataInputStream in, OutputStream out) throws IOException {
        byte[] request = new byte[HEADER];
        in.readFully(request);
        out.write(answer(request));
        return true;
    }

    private byte[] answer(byte[] request) throws IOException {
        ByteBuffer q = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        int type = q.getInt(4), index = q.getInt(8), clientVersion = q.getInt(12), startPos = q.getInt(16);
        int end = 24;
        while (end < 88 && request[end] != 0) {
            end++;
        }
        String name = new String(request, 24, end - 24, StandardCharsets.UTF_8);
        long size = apk.length();
        int code, endPos = 0;
        byte[] data = new byte[0];
        if (!name.equals(apk.getName()) || size == 0) {
            code = 1;
        } else if (index == 0) {
            code = clientVersion < version ? (forced ? 5 : 0) : 2;
            type = forced ? 5 : 0;
            endPos = (int) size;
        } else if (clientVersion != version) {
            code = 1;
        } else if (startPos < 0 || startPos >= size) {
            code = 4;
        } else {
            code = 0;
            data = new byte[(int) Math.min(4096, size - startPos)];
            RandomAccessFile file = new RandomAccessFile(apk, "r");
            file.seek(startPos);
            file.readFully(data);
            file.close();
            endPos = startPos + data.length;
        }
        byte[] reply = new byte[HEADER + 4 + data.length];
        ByteBuffer r = ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN);
        r.putInt(0, reply.length).putInt(4, type).putInt(8, index).putInt(12, version);
        r.putInt(16, index == 0 ? 0 : startPos).putInt(20, endPos).putInt(HEADER, code);
        System.arraycopy(request, 24, reply, 24, 64);
        System.arraycopy(data, 0, reply, HEADER + 4, data.length);
        return reply;
    }
}
