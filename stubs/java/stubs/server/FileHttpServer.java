package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in (stubs/) for the HTTP server that hands out uploaded media (netFileUtil, MediaPlayer,
 * picturePreview): a GET of {@code /files/<path>} answers the file under the given root
 * with its exact Content-Length and no compression, ignoring any query ("?device=android");
 * a file that isn't there, or isn't complete yet, is a 404.
 */
public class FileHttpServer {
    private final HttpServer server;

    private FileHttpServer(HttpServer server) {
        this.server = server;
    }

    /** Listens on a free port at the address chat.server.example resolves to. */
    public static FileHttpServer start(final File root) throws IOException {
        InetAddress address = InetAddress.getByName("chat.server.example");
        HttpServer server = HttpServer.create(new InetSocketAddress(address, 0), 0);
        server.createContext("/files/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath().substring("/files/".length()));
            boolean found = file.isFile()
                    && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            byte[] data = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            String name = file.getName();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".3gp") ? "video/3gpp" : "application/octet-stream");
            exchange.sendResponseHeaders(found ? 200 : 404, data.length == 0 ? -1 : data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        });
        server.start();
        return new FileHttpServer(server);
    }

    /** The URL that /files/ is served under, ending in '/'. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/files/";
    }

    public void stop() {
        server.stop(0);
    }
}
