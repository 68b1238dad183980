/*
 * Serves JSON built from a tab-separated users file on 127.0.0.1. Unlike Twitter's API 1.1, it
 * asks for no OAuth credentials, and users/search returns every match at once instead of pages of
 * at most 20.
 */
package twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/***********************************************************************************************************************
 *
 *  @Description: Stand-in for Twitter's REST API 1.1, which can't be had here. It serves users/search, users/show and
 *                the app's users/top list on 127.0.0.1, computed from the users file beside it, and one PNG disc as
 *                every profile image. Run: java stubs/server/twitter/TwitterStandIn.java [port] [users file]
 *
 **********************************************************************************************************************/

public class TwitterStandIn {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/twitter/users.tsv"));
        System.out.println("Twitter stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path usersFile) throws IOException {
        List<String[]> users = Files.readAllLines(usersFile).stream()
                .filter(line -> !line.startsWith("#") && !line.isEmpty())
                .map(line -> line.split("\t"))
                .collect(Collectors.toList());
        byte[] image = Files.readAllBytes(usersFile.resolveSibling("avatar.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, users, image));
        server.start();
        return server;
    }

    // users file columns: screen_name, name, verified, location, followers_count, tweet id, tweet text
    private static void handle(HttpExchange exchange, List<String[]> users, byte[] image) throws IOException {
        String path  = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        // Only the text after the first '=' is read, so the parameter's name is ignored and any
        // later parameters become part of the value. Twitter, by contrast, reads q for
        // users/search and screen_name or user_id for users/show.
        String value = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
        String host  = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = null;
        if (path.equals("/users/search.json")) {
            body = toJsonArray(users.stream()
                    .filter(user -> (user[0] + " " + user[1]).toLowerCase().contains(value.toLowerCase())), host);
        } else if (path.equals("/users/top.json")) {
            body = toJsonArray(users.stream().filter(user -> value.equals("GL") || user[3].equals(value))
                    .sorted(Comparator.comparingLong((String[] user) -> -Long.parseLong(user[4]))).limit(10), host);
        } else if (path.equals("/users/show.json")) {
            for (String[] user : users) {
                if (user[0].equalsIgnoreCase(value)) {
                    String json = toJson(user, host);
                    body = (json.substring(0, json.length() - 1) + ",\"status\":{\"id_str\":\"" + user[5]
                            + "\",\"text\":\"" + escape(user[6]) + "\"}}").getBytes(StandardCharsets.UTF_8);
                }
            }
        } else if (path.startsWith("/images/")) {
            body = image;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static byte[] toJsonArray(Stream<String[]> users, String host) {
        return users.map(user -> toJson(user, host)).collect(Collectors.joining(",", "[", "]"))
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String toJson(String[] user, String host) {
        return "{\"screen_name\":\"" + user[0] + "\",\"name\":\"" + escape(user[1]) + "\",\"verified\":" + user[2]
                + ",\"followers_count\":" + user[4] + ",\"profile_image_url\":\"" + host + "/images/" + user[0] + ".png\"}";
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
