package com.garvera.ht.android.phone.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.entity.ChatLog;
import com.garvera.ht.android.phone.entity.MobileFriend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntFunction;

/** Media and address-book uploads against a server that answers each packet as a test says. */
@RunWith(RobolectricTestRunner.class)
public class TcpClientTest {
    private static final String CHEN = "234567891";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ServerSocket server;
    private TcpClient client;
    /** The chunk index of each packet the server got. */
    private final List<Integer> indexes = new CopyOnWriteArrayList<>();
    /** The results the listener heard, in order. */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        IMApplication app = (IMApplication) RuntimeEnvironment.getApplication();
        app.setServerIp(InetAddress.getByName("chat.server.example").getHostAddress());
        app.setImID("123456789");
        client = new TcpClient(app);
        client.setUpObjectDataListener((type, result, url, data) -> {
            results.add(result);
            return data;
        });
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** A resumed upload sends the chunks after those it skips and takes the address from the last chunk's reply, sent in two parts. */
    @Test
    public void aResumedUploadSendsTheRestAndTakesTheLastReply() throws Exception {
        serve(index -> reply(0, "part " + index));
        ChatLog log = new ChatLog();
        log.setPercent(50);
        ChatLog sent = client.upLoadAudioAndVedioFile(2, CHEN, clip(9000), log);
        assertEquals(Arrays.asList(2, 3), indexes);
        assertEquals("part 3", sent.getContent());
        assertEquals(100, sent.getPercent());
        assertEquals(0, (int) results.get(results.size() - 1));
    }

    /** A connection lost in the middle fails the upload, and a media upload keeps its percent to resume from. */
    @Test
    public void aDroppedConnectionIsAFailedUpload() throws Exception {
        serve(index -> index == 1 ? reply(0, "part 1") : null);
        ChatLog sent = client.upLoadAudioAndVedioFile(2, CHEN, clip(9000), new ChatLog());
        assertEquals(-1, (int) results.get(results.size() - 1));
        assertEquals(33, sent.getPercent());

        server.close();
        serve(index -> null);
        MobileFriend chen = new MobileFriend();
        chen.setFriendName("Chen");
        chen.setMobile("13800000002");
        chen.setChecked(true);
        results.clear();
        client.upLoadContant(Collections.singletonList(chen));
        assertEquals(Arrays.asList(2, -1), results);
    }

    private String clip(int size) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), new byte[size]);
        return file.getPath();
    }

    /** A chunk's 284-byte answer: header, text zero-padded to 256 bytes, result. */
    private static byte[] reply(int result, String text) {
        ByteBuffer reply = ByteBuffer.allocate(284).order(ByteOrder.LITTLE_ENDIAN);
        reply.position(24);
        reply.put(text.getBytes());
        reply.putInt(280, result);
        return reply.array();
    }

    /** Serves one connection on the upload port: each packet gets answer's bytes in two parts; null drops the connection at once. */
    private void serve(IntFunction<byte[]> answer) throws Exception {
        server = new ServerSocket(9996, 1, InetAddress.getByName("chat.server.example"));
        Thread t = new Thread(() -> {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                while (true) {
                    byte[] header = new byte[24];
                    in.readFully(header);
                    byte[] body = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(4)];
                    in.readFully(body);
                    int index = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt(69);
                    indexes.add(index);
                    byte[] reply = answer.apply(index);
                    if (reply == null) {
                        socket.setSoLinger(true, 0);
                        return;
                    }
                    out.write(reply, 0, 100);
                    out.flush();
                    Thread.sleep(50);
                    out.write(reply, 100, reply.length - 100);
                }
            } catch (Exception e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
