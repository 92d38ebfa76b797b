package cloudstub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own cloud (the server behind app/api2/ApiUrls and app/api/ApiConfig),
 * which can't be had here: a small HTTP server on 127.0.0.1 that keeps accounts, tokens, SMS
 * codes, profiles, families and policy consent in memory (CloudStore) and answers the app's
 * requests from them, in the formats the app's clients read. SMS codes are written to System.out
 * and can be read with lastSmsCode(phone).
 *
 * A test: {@code CloudServer cloud = CloudServer.start(0); ... cloud.baseUrl() ... cloud.stop();}
 * A person: run main (optional argument: the port), then enter the printed base URL as the app's
 * server address (mvp/internet/InternetSetActivity, which ApiUrls reads at its next start).
 */
public class CloudServer {

    private final CloudStore store = new CloudStore();
    private HttpServer http;
    private ExecutorService executor;
    private int port;

    private CloudServer() {
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static CloudServer start(int port) throws IOException {
        CloudServer server = new CloudServer();
        server.listen(port);
        return server;
    }

    /** Listens again on the port it had, after stop(), keeping what the store holds (the cloud coming back up). */
    public void restart() throws IOException {
        listen(port);
    }

    private void listen(int port) throws IOException {
        CloudServer server = this;
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/user/", new UserHandler(server));
        server.http.createContext("/message/", new MessageHandler(server));
        server.http.createContext("/v2/apiApp/user/", new AppApiHandler(server));
        server.http.createContext("/h5/", new PageHandler(server));
        server.http.createContext("/task/", new FriendHandler(server));
        server.http.createContext("/user/verifyAddressBook", new FriendHandler(server));
        server.http.createContext("/v2/apiApp/bpdata/issueUpdate", new IssueHandler(server));
        server.http.createContext("/upgrade/", new UpgradeHandler(server));
        server.http.createContext("/upgrade/file/", new UpdateFileHandler(server));
        server.http.createContext("/push/setAlias", new PushAliasHandler(server));
        server.http.createContext("/v2/apiApp/bodata/", new SpoHandler(server));
        server.http.createContext("/newBPData/", new BpDataHandler(server));
        server.http.createContext("/v2/apiApp/bodata/getRecentData", new RecentDataHandler(server));
        server.http.createContext("/config/", new ConfigPushHandler(server));
        server.http.createContext("/push/pushMessage", new ConfigPushHandler(server));
        server.http.createContext("/report/getUnreadReport", new ConfigPushHandler(server));
        PluginDeviceHandler.register(server.http, server);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        this.port = server.http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The address to give the app as its server ("http://127.0.0.1:port/", ending in a slash as ApiUrls joins paths). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public CloudStore store() {
        return store;
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** How long a new SMS code stays valid (5 minutes unless set). */
    public void setSmsCodeLifetimeMillis(long millis) {
        store.setCodeLifetimeMillis(millis);
    }

    void sendSms(String phone, String code) {
        System.out.println("cloud stand-in: SMS code for " + phone + ": " + code);
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stand-in listening at " + server.baseUrl()
                + " (enter it as the app's server address; SMS codes are printed here)");
    }
}
