// Stand-in for the cloud back end (not the real service): starts its REST API, gRPC services and UDP app channel.
package standin.cloud;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.grpc.BindableService;
import io.grpc.Server;
import io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.NettyServerBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One process that answers the app on this machine where the cloud back end would: REST (HTTPS)
 * on cloud.rest.port and gRPC over TLS on cloud.grpc.port, both with the certificate that the
 * app's asset rpc_ca.pem signed (the CA that truststore.p12 holds for the JVM that runs the app),
 * and the app channel on UDP cloud.udp.port, all on cloud.host. It keeps
 * what the app sends in the data file cloud.data (empty: memory only), which starts as a copy of
 * the seed cloud.seed. Those are system properties; their defaults match the app's settings
 * (server_host, server_rest_port, udp_app_service_port, port 6001).
 * <p>
 * main() serves in its own JVM. A test starts that JVM with start() and ends it with stop(): the
 * JDK's TLS, which serves gRPC, does not work in a JVM where Robolectric has put Conscrypt first.
 */
public final class CloudStandIn {
    private static final String READY = "cloud stand-in: ready";

    private final Process process;
    private final Thread killer;

    private CloudStandIn(Process process) {
        this.process = process;
        killer = new Thread(process::destroyForcibly);
        Runtime.getRuntime().addShutdownHook(killer);
    }

    /**
     * Starts on the ports of the system properties (or their defaults), keeping nothing on disk.
     */
    public static CloudStandIn start() throws Exception {
        return start(Integer.getInteger("cloud.rest.port", 18080), Integer.getInteger("cloud.udp.port", 18090),
                Integer.getInteger("cloud.grpc.port", 6001), null);
    }

    /**
     * Starts from the seed, with this JVM's class path, and returns once it serves; what the app
     * sends is kept in the data file (null: in memory only).
     */
    public static CloudStandIn start(int restPort, int udpPort, int grpcPort, File data) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        for (String name : new String[]{"cloud.host", "cloud.seed", "cloud.tls.cert", "cloud.tls.key", "hub.host"}) {
            if (System.getProperty(name) != null) {
                command.add("-D" + name + "=" + System.getProperty(name));
            }
        }
        command.add("-Dcloud.rest.port=" + restPort);
        command.add("-Dcloud.udp.port=" + udpPort);
        command.add("-Dcloud.grpc.port=" + grpcPort);
        command.add("-Dcloud.data=" + (data == null ? "" : data.getAbsolutePath()));
        command.add(CloudStandIn.class.getName());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        CloudStandIn cloud = new CloudStandIn(process);
        CountDownLatch ready = new CountDownLatch(1);
        Thread output = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    System.out.println(line);
                    if (line.startsWith(READY)) {
                        ready.countDown();
                    }
                }
            } catch (IOException e) {
                // the process ended
            }
        }, "cloud stand-in output");
        output.setDaemon(true);
        output.start();
        while (!ready.await(100, TimeUnit.MILLISECONDS)) {
            if (!process.isAlive()) {
                throw new IllegalStateException("The cloud stand-in ended with " + process.exitValue() + " (its output is above)");
            }
        }
        return cloud;
    }

    public void stop() throws InterruptedException {
        Runtime.getRuntime().removeShutdownHook(killer);
        process.destroy();
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
    }

    private static String property(String name, String otherwise) {
        return System.getProperty(name, otherwise);
    }

    public static void main(String[] args) throws Exception {
        String host = property("cloud.host", "127.0.0.1");
        String data = property("cloud.data", "target/cloud-standin/data.json");
        Store store = new Store(new File(property("cloud.seed", "stubs/cloud/seed.json")), data.isEmpty() ? null : new File(data));
        File cert = new File(property("cloud.tls.cert", "stubs/cloud/server.pem"));
        File key = new File(property("cloud.tls.key", "stubs/cloud/server.key"));
        HttpsServer http = HttpsServer.create(new InetSocketAddress(host, Integer.getInteger("cloud.rest.port", 18080)), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls(cert, key)));
        http.createContext("/", new Rest(store));
        http.createContext("/storage/", new Storage());
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        AppChannel appChannel = new AppChannel(store, host, Integer.getInteger("cloud.udp.port", 18090));
        Locks.channel = appChannel;
        HubLink.start(store, host);
        NettyServerBuilder builder = NettyServerBuilder.forAddress(new InetSocketAddress(host, Integer.getInteger("cloud.grpc.port", 6001)))
                .sslContext(GrpcSslContexts.forServer(cert, key).build());
        for (BindableService service : new Rpc(store).services()) {
            builder.addService(service);
        }
        Server grpc = builder.build().start();
        // started by a test's JVM, it ends with that JVM, also when the JVM crashed and ran no shutdown hook
        ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> System.exit(0)));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            grpc.shutdownNow();
            appChannel.close();
            http.stop(0);
        }));
        System.out.println(READY + ": REST https://" + host + ":" + http.getAddress().getPort() + "/, gRPC over TLS on port "
                + grpc.getPort() + ", app channel on UDP port " + appChannel.port() + ", data " + (data.isEmpty() ? "in memory" : data));
        grpc.awaitTermination();
    }

    /** The JDK's own TLS (also where a test host put another provider first) with a PEM certificate and its PKCS#8 key. */
    public static SSLContext tls(File cert, File key) throws Exception {
        Certificate certificate;
        try (java.io.InputStream in = Files.newInputStream(cert.toPath())) {
            certificate = CertificateFactory.getInstance("X.509", "SUN").generateCertificate(in);
        }
        String pem = new String(Files.readAllBytes(key.toPath()), StandardCharsets.US_ASCII);
        String body = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END PRIVATE KEY-----"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("server", KeyFactory.getInstance("RSA", "SunRsaSign").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(body))), new char[0], new Certificate[]{certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }
}
