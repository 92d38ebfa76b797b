package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the app cloud's download of an app update (the appUrl that UpgradeHandler hands out,
 * fetched by appsupport/UpdateDialog): serves the bytes of a file the store holds
 * (CloudStore.updateFiles) at upgrade/file/<name>, with its length; 404 for a name it doesn't hold.
 */
class UpdateFileHandler implements HttpHandler {

    private final CloudStore store;

    UpdateFileHandler(CloudServer server) {
        this.store = server.store();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        byte[] bytes;
        synchronized (store) {
            bytes = store.updateFiles.get(name);
        }
        int status = 200;
        if (bytes == null) {
            status = 404;
            bytes = ("no such file: " + name).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/vnd.android.package-archive" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
