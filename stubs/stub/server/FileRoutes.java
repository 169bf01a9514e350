// Stand-in file host of the SDK server: serves the bytes put under a name (menu icons, the plug-in update file) at /files/<name>; any other name is a 404.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileRoutes {
    public static final String PATH = "/files/";
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** Keeps the bytes and gives the URL the server serves them at. */
    public static String put(SdkServer server, String name, byte[] bytes) {
        FILES.put(name, bytes);
        return server.url + "files/" + name;
    }

    static void handle(HttpExchange exchange) throws IOException {
        byte[] bytes = FILES.get(exchange.getRequestURI().getPath().substring(PATH.length()));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
