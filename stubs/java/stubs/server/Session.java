package stubs.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** Stand-in (stubs/): one client connection to the IM server, and who is logged in on it. */
public final class Session implements Runnable {
    private final StubServer server;
    private final Socket socket;
    private final DataOutputStream out;
    /** The account logged in on this connection, or null. */
    public Account account;
    /** 0 offline, else the IM state (1 online). */
    public int state;
    /** The login type: 2000 phone or 3000 weibo. */
    public int loginType;

    Session(StubServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public void send(byte[] notification) {
        synchronized (out) {
            try {
                Wire.writeFrame(out, notification);
            } catch (IOException e) {
                close();
            }
        }
    }

    @Override
    public void run() {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (true) {
                server.dispatch(this, Wire.readCall(in));
            }
        } catch (IOException e) {
            // The client went away: it leaves as it would by logging out.
            server.dispatch(this, new Call("UserOffLine"));
            server.remove(this);
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
