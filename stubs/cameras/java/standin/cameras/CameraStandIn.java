// Stand-in for the IP cameras (not a real camera): each camera of the seed, or one started by a
// caller, serves the CGI commands that the app sends on the ports the app keeps for it.
package standin.cameras;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import standin.cloud.CloudStandIn;

/**
 * One camera: its user and password, what it does (cruising, its clock) and the commands it took.
 * Over HTTPS it shows its own self-signed test certificate (the app trusts any camera's).
 * A command with a wrong user or password gets HTTP 401 and result -2; a known one result 0.
 */
public final class CameraStandIn {
    private String user;
    private String password;
    /** The cruise map while the camera cruises, else null. */
    private String cruise;
    /** The time the app last set, as year-mon-day hour:minute. */
    private String time;
    private final List<String> commands = new ArrayList<>();
    private final transient Color colour;

    private CameraStandIn(String user, String password, Color colour) {
        this.user = user;
        this.password = password;
        this.colour = colour;
    }

    /** Starts a camera on the loopback port (HTTPS unless insecure). */
    static CameraStandIn start(int port, boolean insecure, String user, String password) throws Exception {
        CameraStandIn camera = new CameraStandIn(user, password, Color.getHSBColor((port % 7) / 7f, 0.8f, 0.9f));
        camera.serve(port, insecure);
        return camera;
    }

    /**
     * Starts the cameras of stubs/cameras/cameras.json in a JVM of their own (whose TLS is the
     * JDK's) and returns once they serve; GET /state on port 18100 tells each camera's state.
     */
    public static Process startAll() throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), CameraStandIn.class.getName()).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroyForcibly));
        java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
        for (String line; (line = out.readLine()) != null && !line.startsWith("camera stand-in:"); ) {
            System.out.println(line);
        }
        return process;
    }

    /** The state of the camera on that port, as GET /state tells it. */
    public static JsonObject state(int port) throws IOException {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18100/state").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject(String.valueOf(port));
        }
    }

    public static void main(String[] args) throws Exception {
        Map<Integer, CameraStandIn> cameras = new java.util.TreeMap<>();
        JsonElement all = JsonParser.parseString(new String(Files.readAllBytes(
                new File(System.getProperty("cameras.seed", "stubs/cameras/cameras.json")).toPath()), StandardCharsets.UTF_8));
        for (JsonElement e : all.getAsJsonObject().getAsJsonArray("cameras")) {
            JsonObject c = e.getAsJsonObject();
            int port = c.get("port").getAsInt();
            cameras.put(port, start(port, c.get("insecure").getAsBoolean(), c.get("user").getAsString(), c.get("password").getAsString()));
        }
        HttpServer control = HttpServer.create(new InetSocketAddress("127.0.0.1", 18100), 0);
        control.createContext("/state", exchange -> {
            JsonObject state = new JsonObject();
            cameras.forEach((port, camera) -> {
                synchronized (camera) {
                    JsonObject c = new com.google.gson.Gson().toJsonTree(camera).getAsJsonObject();
                    state.add(String.valueOf(port), c);
                }
            });
            reply(exchange, 200, "application/json", state.toString().getBytes(StandardCharsets.UTF_8));
        });
        control.start();
        System.out.println("camera stand-in: cameras on 127.0.0.1 ports " + cameras.keySet() + ", their state at http://127.0.0.1:18100/state");
        Thread.currentThread().join();
    }

    private void serve(int port, boolean insecure) throws Exception {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        HttpServer server;
        if (insecure) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server = https;
        }
        server.createContext("/cgi-bin/CGIProxy.fcgi", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String cmd = q.getOrDefault("cmd", "");
        synchronized (this) {
            commands.add(cmd);
            if (!user.equals(q.get("usr")) || !password.equals(q.get("pwd"))) {
                reply(exchange, 401, "text/xml", result("-2"));
                return;
            }
            switch (cmd) {
                case "snapPicture2":
                    reply(exchange, 200, "image/png", snapshot());
                    return;
                case "ptzStartCruise":
                    cruise = q.get("mapName");
                    break;
                case "ptzStopCruise":
                    cruise = null;
                    break;
                case "changePassword":
                    if (!user.equals(q.get("usrName")) || !password.equals(q.get("oldPwd"))) {
                        reply(exchange, 200, "text/xml", result("-2"));
                        return;
                    }
                    password = q.get("newPwd");
                    break;
                case "setSystemTime":
                    time = q.get("year") + "-" + q.get("mon") + "-" + q.get("day") + " " + q.get("hour") + ":" + q.get("minute");
                    break;
                default:
                    reply(exchange, 200, "text/xml", result("-1"));
                    return;
            }
        }
        reply(exchange, 200, "text/xml", result("0"));
    }

    private static byte[] result(String code) {
        return ("<CGI_Result>\n<result>" + code + "</result>\n</CGI_Result>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A picture in the camera's own colour. */
    private byte[] snapshot() throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static SSLContext tls() throws Exception {
        File dir = new File(System.getProperty("cameras.tls.dir", "stubs/cameras"));
        return CloudStandIn.tls(new File(dir, "server.pem"), new File(dir, "server.key"));
    }

}
