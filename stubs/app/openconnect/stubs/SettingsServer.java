/*
 * STAND-IN for the remote settings server (the app fetches its settings JSON from the address in
 * the inner_version preference). Serves one JSON file, in the fields of models.Settings and
 * models.Server, over HTTP on 127.0.0.1 at any path, through okhttp's MockWebServer.
 */
package app.openconnect.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class SettingsServer {

    private final MockWebServer server = new MockWebServer();

    /**
     * Starts serving the file and returns the address for the inner_version preference.
     */
    public String start(Path settingsJson) throws IOException {
        String body = Files.readString(settingsJson);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + server.getPort() + "/settings.json";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
