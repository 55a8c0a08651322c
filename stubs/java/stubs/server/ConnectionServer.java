package stubs.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in (stubs/): what the upload and update servers share, a TCP server at the address
 * chat.server.example resolves to, serving each connection on a daemon thread of its own, request
 * after request, until the client closes it or a request ends it.
 */
abstract class ConnectionServer {
    private final ServerSocket server;

    ConnectionServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("chat.server.example"));
    }

    /** Reads one request and writes its answer, if any; false closes the connection. */
    abstract boolean handle(DataInputStream in, OutputStream out) throws IOException;

    /** Accepts connections on a daemon thread named after the server's class. */
    void acceptConnections() {
        Thread t = new Thread(this::accept, getClass().getSimpleName());
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), getClass().getSimpleName() + " connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (handle(in, out)) {
                // the next request
            }
        } catch (IOException e) {
            // the client went away, or closed the connection (EOFException)
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
