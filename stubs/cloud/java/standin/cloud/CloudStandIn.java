// Stand-in for the cloud back end (not the real service): starts its REST API, gRPC services and UDP app channel.
package standin.cloud;

import com.sun.net.httpserver.HttpServer;

import io.grpc.BindableService;
import io.grpc.Server;
import io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.NettyServerBuilder;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process that answers the app on this machine where the cloud back end would: REST (plain
 * HTTP) on cloud.rest.port, gRPC over TLS on cloud.grpc.port with the certificate that the app's
 * asset rpc_ca.pem signed, and the app channel on UDP cloud.udp.port, all on cloud.host. It keeps
 * what the app sends in the data file cloud.data (empty: memory only), which starts as a copy of
 * the seed cloud.seed. Those are system properties; their defaults match the app's settings
 * (server_host, server_rest_port, udp_app_service_port, port 6001).
 */
public final class CloudStandIn {
    private final Store store;
    private final HttpServer http;
    private final ExecutorService httpThreads = Executors.newCachedThreadPool();
    private final AppChannel appChannel;
    private final Server grpc;

    private CloudStandIn(String host, int restPort, int udpPort, int grpcPort, File seed, File data) throws Exception {
        store = new Store(seed, data);
        http = HttpServer.create(new InetSocketAddress(host, restPort), 0);
        http.createContext("/", new Rest(store));
        http.setExecutor(httpThreads);
        http.start();
        appChannel = new AppChannel(store, host, udpPort);
        NettyServerBuilder builder = NettyServerBuilder.forAddress(new InetSocketAddress(host, grpcPort))
                .sslContext(GrpcSslContexts.forServer(new File(property("cloud.tls.cert", "stubs/cloud/server.pem")),
                        new File(property("cloud.tls.key", "stubs/cloud/server.key"))).build());
        for (BindableService service : new Rpc(store).services()) {
            builder.addService(service);
        }
        grpc = builder.build().start();
    }

    private static String property(String name, String otherwise) {
        return System.getProperty(name, otherwise);
    }

    /**
     * Starts on the ports, seed and data file of the system properties (or their defaults).
     */
    public static CloudStandIn start() throws Exception {
        String data = property("cloud.data", "target/cloud-standin/data.json");
        return start(Integer.getInteger("cloud.rest.port", 18080), Integer.getInteger("cloud.udp.port", 18090),
                Integer.getInteger("cloud.grpc.port", 6001), data.isEmpty() ? null : new File(data));
    }

    /**
     * Starts from the seed, keeping what the app sends in the data file (null: in memory only).
     */
    public static CloudStandIn start(int restPort, int udpPort, int grpcPort, File data) throws Exception {
        return new CloudStandIn(property("cloud.host", "127.0.0.1"), restPort, udpPort, grpcPort,
                new File(property("cloud.seed", "stubs/cloud/seed.json")), data);
    }

    public void stop() {
        grpc.shutdownNow();
        appChannel.close();
        http.stop(0);
        httpThreads.shutdownNow();
        try {
            grpc.awaitTermination();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int restPort() {
        return http.getAddress().getPort();
    }

    public int udpPort() {
        return appChannel.port();
    }

    public int grpcPort() {
        return grpc.getPort();
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = start();
        Runtime.getRuntime().addShutdownHook(new Thread(cloud::stop));
        System.out.println("cloud stand-in: REST http://" + property("cloud.host", "127.0.0.1") + ":" + cloud.restPort()
                + "/, gRPC (TLS) port " + cloud.grpcPort() + ", app channel UDP port " + cloud.udpPort()
                + ", data " + property("cloud.data", "target/cloud-standin/data.json"));
        Thread.currentThread().join();
    }
}
