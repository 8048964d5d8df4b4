// Stand-in for the cloud instance-metadata service (see README, "Stand-ins").
// It answers GET /latest/meta-data/ with the names it knows, one a line, and
// GET /latest/meta-data/NAME with that value; its data is an instance id (the second argument, or
// one made from the port) and the local host name. Anything else is 404.
// Run: java stubs/InstanceMetadata.java PORT [INSTANCE_ID], then give -Dapi.instanceMetadata=http://127.0.0.1:PORT/
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstanceMetadata {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Map<String, String> data = new LinkedHashMap<>();
        // Without a second argument the id is made from the port, so port 8080 gives
        // i-00000000000001f90, unlike the real service, which reports the machine's own id.
        data.put("instance-id", args.length > 1 ? args[1] : String.format("i-%017x", port));
        data.put("local-hostname", InetAddress.getLocalHost().getHostName());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String prefix = "/latest/meta-data/";
            String answer = null;
            if (path.equals(prefix))
                answer = String.join("\n", data.keySet());
            else if (path.startsWith(prefix))
                answer = data.get(path.substring(prefix.length()));
            int status = answer == null ? 404 : 200;
            byte[] body = (answer == null ? "Not found: " + path : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Instance-metadata stand-in on http://127.0.0.1:" + port + "/ (instance-id " + data.get("instance-id") + ")");
    }
}
