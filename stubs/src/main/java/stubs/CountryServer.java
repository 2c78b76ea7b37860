package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the country server the country pickers download from (not available). It serves
 * the list in countries.json (keys country, countrycode, iso, flag) at LIST_PATH, each flag image
 * of flags/ at FLAG_PATH + flag, and 404 for any other path. It listens on 127.0.0.1 only.
 */
public class CountryServer {

    /**
     * Path of the country list, for ModelCountryDetails.setUrlGetCountry(getBaseUrl() + LIST_PATH).
     */
    public static final String LIST_PATH = "/public/country/2";

    /**
     * Path of the flags, for ModelCountryDetails.setUrlImageDownload(getBaseUrl() + FLAG_PATH).
     */
    public static final String FLAG_PATH = "/CountryFlag/";

    private final HttpServer server;

    private CountryServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on the port, or on a free port when it is 0.
     */
    public static CountryServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String flag = path.startsWith(FLAG_PATH) ? path.substring(FLAG_PATH.length()) : "";
                byte[] body = path.equals(LIST_PATH) ? read("countries.json")
                        : flag.matches("\\w[\\w.-]*") ? read("flags/" + flag) : null;
                if (body == null)
                    send(exchange, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
                else
                    send(exchange, 200, path.equals(LIST_PATH) ? "application/json" : "image/png", body);
            }
        });
        server.start();
        return new CountryServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:PORT", without a trailing slash.
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bytes of a file shipped beside this class, or null when there is none.
     */
    private static byte[] read(String name) throws IOException {
        InputStream in = CountryServer.class.getResourceAsStream(name);
        if (in == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Starts the server by hand: java -cp target/classes stubs.CountryServer [port]
     */
    public static void main(String[] args) throws IOException {
        CountryServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Country list: " + server.getBaseUrl() + LIST_PATH);
        System.out.println("Flags:        " + server.getBaseUrl() + FLAG_PATH + "<flag>");
    }
}
