package stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in (stubs/) for the app's IM server, which can't be had. JDK only. It listens on TCP
 * port 10000 of the address chat.server.example resolves to, takes the calls that the shadow of
 * the native IM library (stubs.imnative.ShadowIMNative) forwards, and answers from its state
 * (Directory) with notifications laid out as the app parses them. Each job registers its
 * request handlers in its own class. Beside it run the upload server (UploadServer, 9996) and the
 * HTTP server of the uploaded files (FileHttpServer), keeping the files in a new temporary
 * folder that stop() removes, and, when given a version and a package, the update server
 * (UpdateServer, 9999).
 * <p>
 * Command line: {@code java -Djdk.net.hosts.file=stubs/hosts -cp target/test-classes
 * stubs.server.StubServer stubs/server-data.txt [version package.apk [forced]]}
 */
public final class StubServer {
    public static final int PORT = 10000;

    /** Handles one request method; runs with the server locked, so handlers share the state safely. */
    public interface Handler {
        void handle(Session from, Call call);
    }

    public final Directory directory;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final ServerSocket listener;
    /** The temporary folder of the upload and file servers (crash logs in logs/). */
    public final File uploads;
    private final FileHttpServer files;
    private final UploadServer upload;

    private StubServer(Directory directory) throws IOException {
        this.directory = directory;
        LoginHandlers.register(this);
        FriendHandlers.register(this);
        ChatHandlers.register(this);
        CallHandlers.register(this);
        WeiboHandlers.register(this);
        RegisterHandlers.register(this);
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(InetAddress.getByName("chat.server.example"), PORT));
        uploads = Files.createTempDirectory("stub-uploads").toFile();
        files = FileHttpServer.start(new File(uploads, "files"));
        WeiboHandlers.publish(directory, new File(uploads, "files"), files.url());
        upload = UploadServer.start(uploads, files.url(), this::addressBookStored);
    }

    public static StubServer start(Path dataFile) throws IOException {
        StubServer server = new StubServer(Directory.load(dataFile));
        new Thread(server::accept, "im-stub-server").start();
        return server;
    }

    public void on(String method, Handler handler) {
        handlers.put(method, handler);
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = listener.accept();
                Session session = new Session(this, socket);
                synchronized (this) {
                    directory.sessions.add(session);
                }
                Thread reader = new Thread(session, "im-stub-session");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException e) {
            // stop() closed the listener.
        }
    }

    /** Requests nobody handles (they have no reply the app parses) are dropped. */
    synchronized void dispatch(Session from, Call call) {
        Handler handler = handlers.get(call.method);
        if (handler != null) {
            handler.handle(from, call);
        }
    }

    /** A user's new address book is stored: the user, if logged in, gets the phone friend list again. */
    private synchronized void addressBookStored(String id) {
        FriendHandlers.sendPhoneFriends(directory, directory.account(id));
    }

    synchronized void remove(Session session) {
        directory.sessions.remove(session);
    }

    public void stop() throws IOException {
        listener.close();
        upload.stop();
        files.stop();
        try (Stream<Path> stored = Files.walk(uploads.toPath())) {
            stored.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        synchronized (this) {
            for (Session s : new ArrayList<>(directory.sessions)) {
                s.close();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Path.of(args[0]));
        if (args.length > 2) {
            UpdateServer.start(args[1], new File(args[2]), args.length > 3 && args[3].equals("forced"));
        }
        System.out.println("IM stand-in server on chat.server.example:" + PORT + ", uploads in " + server.uploads);
    }
}
