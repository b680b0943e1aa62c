/*
 * A local replacement of the Instagram web calls that the comment draw (rafflegram) makes: a small HTTP server on
 * this machine's loopback address that answers the three GET routes the app asks for from a data file it is given,
 * and serves the images that its answers name. The app reaches it through AppController.baseUrl
 * (-Dinstagram.url=http://localhost:PORT). Start it with
 *     java stubs/instagram/InstagramServer.java PORT DATA_FILE
 * (PORT 0 takes a free port). The data file holds one record a line, fields split by tabs; lines starting with "#"
 * are comments:
 *     user     username  id  full name  private (true|false)  followers  following  picture file
 *     post     owner username  shortcode  image file
 *     comment  shortcode  username  text
 * Image files are read from the data file's folder and served under /img/<file>. The routes:
 *     /<username>/?__a=1                                  the profile (404 for an unknown user)
 *     /graphql/query/?query_id=...&variables={"id","first","after"}           the user's posts, a page
 *     /graphql/query/?query_hash=...&variables={"shortcode","first","after"}  the post's comments, a page
 * A page holds "first" items from the "after" cursor on; the last page's end_cursor is null.
 */
package instagram;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InstagramServer {
    static final String POSTS_QUERY = "17888483320059182";
    static final String COMMENTS_QUERY = "bc3296d1ce80a24b1b6e40b1e72903f5";
    private static final Pattern VARIABLE = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|([^,}\\s]+))");

    private final File folder;
    private final Map<String, String[]> users = new LinkedHashMap<>();
    private final List<String[]> posts = new ArrayList<>();
    private final List<String[]> comments = new ArrayList<>();
    private final ServerSocket socket;

    public InstagramServer(int port, File data) throws IOException {
        folder = data.getAbsoluteFile().getParentFile();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields[0].equals("user")) {
                users.put(fields[1], fields);
            } else if (fields[0].equals("post")) {
                posts.add(fields);
            } else if (fields[0].equals("comment")) {
                comments.add(fields);
            }
        }
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "instagram-replacement").start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws IOException {
        InstagramServer server = new InstagramServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Instagram replacement on http://localhost:" + server.port());
    }

    /** Reads one GET request and answers it; the connection closes after the answer. */
    private void serve(Socket client) {
        try (Socket connection = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1));
            String target = in.readLine().split(" ")[1];
            String host = "localhost:" + port();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                    host = line.substring(5).trim();
                }
            }
            OutputStream out = connection.getOutputStream();
            try {
                answer(target, "http://" + host + "/img/", out);
            } catch (RuntimeException badRequest) {
                send(out, 400, "text/plain", String.valueOf(badRequest).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException lost) {
            // the client went away: nothing to answer
        }
    }

    private void answer(String target, String images, OutputStream out) throws IOException {
        int mark = target.indexOf('?');
        String path = mark < 0 ? target : target.substring(0, mark);
        Map<String, String> query = new HashMap<>();
        for (String pair : mark < 0 ? new String[0] : target.substring(mark + 1).split("&")) {
            int equals = pair.indexOf('=');
            query.put(pair.substring(0, equals < 0 ? pair.length() : equals),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        Map<String, String> variables = new HashMap<>();
        Matcher matcher = VARIABLE.matcher(query.getOrDefault("variables", ""));
        while (matcher.find()) {
            variables.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        String json = null;
        if (path.startsWith("/img/")) {
            File image = new File(folder, new File(path.substring(5)).getName());
            if (image.isFile()) {
                send(out, 200, "image/png", Files.readAllBytes(image.toPath()));
                return;
            }
        } else if (path.equals("/graphql/query/") && POSTS_QUERY.equals(query.get("query_id"))) {
            json = posts(variables, images);
        } else if (path.equals("/graphql/query/") && COMMENTS_QUERY.equals(query.get("query_hash"))) {
            json = comments(variables, images);
        } else if (query.containsKey("__a") && path.matches("/[^/]+/")) {
            json = profile(users.get(path.substring(1, path.length() - 1)), images);
        }
        if (json == null) {
            send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(out, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String profile(String[] user, String images) {
        // Only these profile fields are given, where Instagram's answer carries many more, such as
        // the biography and the first page of posts.
        return user == null ? null : "{\"graphql\":{\"user\":{\"id\":" + quote(user[2]) + ",\"username\":" + quote(user[1])
                + ",\"full_name\":" + quote(user[3]) + ",\"profile_pic_url_hd\":" + quote(images + user[7])
                + ",\"is_private\":" + Boolean.parseBoolean(user[4]) + ",\"edge_followed_by\":{\"count\":"
                + Long.parseLong(user[5]) + "},\"edge_follow\":{\"count\":" + Long.parseLong(user[6]) + "}}}}";
    }

    private String posts(Map<String, String> variables, String images) {
        String owner = null;
        for (String[] user : users.values()) {
            if (user[2].equals(variables.get("id"))) {
                owner = user[1];
            }
        }
        if (owner == null) {
            return null;
        }
        List<String> nodes = new ArrayList<>();
        // A private user's posts are listed here too, where Instagram withholds them from visitors
        // who do not follow the account.
        for (String[] post : posts) {
            if (post[1].equals(owner)) {
                nodes.add("{\"shortcode\":" + quote(post[2]) + ",\"display_url\":" + quote(images + post[3])
                        + ",\"edge_media_to_comment\":{\"count\":" + commentsOf(post[2], images).size() + "}}");
            }
        }
        return "{\"data\":{\"user\":{\"edge_owner_to_timeline_media\":" + page(nodes, variables) + "}}}";
    }

    private String comments(Map<String, String> variables, String images) {
        for (String[] post : posts) {
            if (post[2].equals(variables.get("shortcode"))) {
                return "{\"data\":{\"shortcode_media\":{\"edge_media_to_parent_comment\":"
                        + page(commentsOf(post[2], images), variables) + "}}}";
            }
        }
        return null;
    }

    private List<String> commentsOf(String shortcode, String images) {
        List<String> nodes = new ArrayList<>();
        for (String[] comment : comments) {
            if (comment[1].equals(shortcode)) {
                String[] user = users.get(comment[2]);
                nodes.add("{\"text\":" + quote(comment[3]) + ",\"owner\":{\"username\":" + quote(comment[2])
                        + ",\"profile_pic_url\":" + quote(user == null ? "" : images + user[7]) + "}}");
            }
        }
        return nodes;
    }

    /** "first" nodes from the "after" cursor (an index; empty or absent: the start); a null cursor ends the list. */
    private static String page(List<String> nodes, Map<String, String> variables) {
        String after = variables.getOrDefault("after", "");
        int from = after.isEmpty() ? 0 : Integer.parseInt(after);
        int to = Math.min(nodes.size(), from + Integer.parseInt(variables.get("first")));
        // Here page_info carries only end_cursor, and that cursor is a plain index, where
        // Instagram's page_info also has has_next_page and its cursors are opaque strings.
        return "{\"count\":" + nodes.size() + ",\"page_info\":{\"end_cursor\":" + (to < nodes.size() ? quote(String.valueOf(to)) : "null")
                + "},\"edges\":[" + (from < to ? "{\"node\":" + String.join("},{\"node\":", nodes.subList(from, to)) + "}" : "") + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : "Bad Request";
        out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
