// Stand-in for Cloud Storage for Firebase's service (not the real service), served by the cloud stand-in.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Objects kept in memory under their path: PUT keeps an object's bytes, GET gives them back, HEAD tells whether it is there. */
final class Storage implements HttpHandler {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] object = null;
        int status;
        switch (method) {
            case "PUT":
                objects.put(path, exchange.getRequestBody().readAllBytes());
                status = 200;
                break;
            case "GET":
            case "HEAD":
                object = objects.get(path);
                status = object == null ? 404 : 200;
                break;
            default:
                status = 405;
        }
        System.out.println("cloud stand-in: storage " + method + " " + path + " -> " + status);
        boolean body = method.equals("GET") && object != null;
        exchange.sendResponseHeaders(status, body ? object.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body) {
                out.write(object);
            }
        }
    }
}
