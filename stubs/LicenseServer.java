// Stand-in for the licence server that grants licences (see README, "Stand-ins").
// It always refuses: it reads the form the installer posts (product, nodeid, name, email, serial)
// and answers 403 with a refusal naming what was asked for.
// Run: java stubs/LicenseServer.java PORT, then give the driver -Dapi.licenseServer=http://127.0.0.1:PORT/
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LicenseServer {
    static final Map<String, String> PRODUCTS = Map.of("12", "JDBC Driver for APIs 2015");

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String product = PRODUCTS.getOrDefault(form.get("product"), "unknown product " + form.get("product"));
            String answer = "License refused for " + product + ", serial '" + form.getOrDefault("serial", "")
                    + "', node " + form.getOrDefault("nodeid", "?") + ": this server grants no licenses.";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("License server stand-in on http://127.0.0.1:" + args[0] + "/ (refuses every request)");
    }
}
