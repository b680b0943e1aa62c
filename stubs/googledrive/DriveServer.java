/*
 * A local replacement of the Google Drive v3 REST calls that the raffle manager makes (app/drive/*), for this
 * machine, which cannot reach Google's servers: an HTTP server (the JDK's com.sun.net.httpserver) on the loopback
 * address that keeps the files on disk, in a folder per OAuth token under the folder it is given. The app reaches it
 * through DriveSignInActivity.driveRootUrl (-Ddrive.url=http://localhost:PORT/). Start it with
 *     java stubs/googledrive/DriveServer.java PORT FOLDER
 * (PORT 0 takes a free port). Every call needs "Authorization: Bearer <token>" (else 401); POST with
 * X-HTTP-Method-Override stands for that method; gzip request bodies are read. The routes:
 *     POST  /drive/v3/files                          create a file from its JSON metadata (name, parents, mimeType)
 *     PATCH /upload/drive/v3/files/<id>?uploadType=resumable   start an upload of the file's content: Location
 *     PUT   <that Location>                          the content, whole or in ranges (308 until all is there)
 *     GET   /drive/v3/files?spaces=&orderBy=         the files of a space ("drive" by default; "appDataFolder" holds
 *                                                    the files whose parent is appDataFolder), in creation order
 *                                                    or by "modifiedTime" (maybe "desc")
 *     GET   (/download)/drive/v3/files/<id>?alt=media   the content
 *     GET   /drive/v3/changes/startPageToken         the number of the next change: each create and upload moves it
 * A token's folder holds one content file per Drive file, "files.tsv" (id, name, parent, mime type, modified time
 * and change number, one file a line) and "changes" (the count of changes).
 */
package googledrive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer {
    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern MIME = Pattern.compile("\"mimeType\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern PARENT = Pattern.compile("\"parents\"\\s*:\\s*\\[\\s*\"([^\"]*)\"");
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    private static final int ID = 0, NAME_FIELD = 1, PARENT_FIELD = 2, MIME_FIELD = 3, MODIFIED = 4, CHANGE = 5;

    private final File folder;
    private final HttpServer server;
    /** Uploads begun and not finished: upload id to folder, file id, metadata and the bytes so far. */
    private final Map<String, Object[]> uploads = new HashMap<>();

    public DriveServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DriveServer server = new DriveServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Drive replacement on http://localhost:" + server.port() + "/ keeping files in " + args[1]);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (HttpExchange call = exchange) {
            String method = call.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            method = method != null ? method : call.getRequestMethod();
            String path = call.getRequestURI().getRawPath();
            Map<String, String> query = new HashMap<>();
            String rawQuery = call.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                query.put(pair.substring(0, equals < 0 ? pair.length() : equals),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
            byte[] body = ("gzip".equals(call.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(call.getRequestBody()) : call.getRequestBody()).readAllBytes();
            String token = call.getRequestHeaders().getFirst("Authorization");
            if (token == null || !token.startsWith("Bearer ") || token.length() == 7) {
                send(call, 401, error(401, "Login Required."));
                return;
            }
            // Any non-empty bearer token is accepted and names its own folder, with every
            // character other than a word character, dot, @ or hyphen turned into an underscore;
            // Drive answers 401 to a token Google did not issue.
            File account = new File(folder, URLDecoder.decode(token.substring(7), "UTF-8").replaceAll("[^\\w.@-]", "_"));
            synchronized (this) {
                answer(call, method, path, query, body, account);
            }
        }
    }

    private void answer(HttpExchange call, String method, String path, Map<String, String> query, byte[] body, File account)
            throws IOException {
        List<String[]> files = read(account);
        String text = new String(body, StandardCharsets.UTF_8);
        if (method.equals("POST") && path.equals("/drive/v3/files")) {
            Matcher parent = PARENT.matcher(text);
            Matcher mime = MIME.matcher(text);
            String[] file = {UUID.randomUUID().toString().replace("-", ""), field(NAME, text, "Untitled"),
                    parent.find() ? parent.group(1) : "root", mime.find() ? mime.group(1) : "application/octet-stream",
                    String.valueOf(System.currentTimeMillis()), String.valueOf(change(account))};
            files.add(file);
            Files.write(new File(account, file[ID]).toPath(), new byte[0]);
            write(account, files);
            send(call, 200, json(file));
        } else if (method.equals("GET") && path.equals("/drive/v3/changes/startPageToken")) {
            send(call, 200, "{\"kind\":\"drive#startPageToken\",\"startPageToken\":\"" + (changes(account) + 1) + "\"}");
        } else if (method.equals("GET") && path.equals("/drive/v3/files")) {
            boolean appData = query.getOrDefault("spaces", "drive").contains("appDataFolder");
            List<String[]> listed = new ArrayList<>();
            for (String[] file : files) {
                if (file[PARENT_FIELD].equals("appDataFolder") == appData) {
                    listed.add(file);
                }
            }
            String orderBy = query.get("orderBy");
            // Only modifiedTime ordering is known here, and any other key gets 400, where Drive
            // also accepts keys such as name or createdTime.
            if (orderBy != null && !orderBy.startsWith("modifiedTime")) {
                send(call, 400, error(400, "Invalid Value"));
                return;
            } else if (orderBy != null) {
                listed.sort(order(orderBy));
            }
            // Every matching file comes back in one answer with no nextPageToken, and a q filter
            // is ignored, where Drive pages its lists and filters by q.
            StringBuilder json = new StringBuilder("{\"kind\":\"drive#fileList\",\"incompleteSearch\":false,\"files\":[");
            for (String[] file : listed) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(json(file));
            }
            send(call, 200, json.append("]}").toString());
        } else if (path.matches("(/download)?/drive/v3/files/[^/]+") && method.equals("GET") && "media".equals(query.get("alt"))) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            String[] file = find(files, id);
            if (file == null) {
                send(call, 404, error(404, "File not found: " + id + "."));
            } else {
                // The bytes go out with no Content-Type header, where Drive sends the file's own
                // type with alt=media.
                call.sendResponseHeaders(200, 0);
                call.getResponseBody().write(Files.readAllBytes(new File(account, file[ID]).toPath()));
            }
        } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH")) {
            String id = path.substring(23);
            if (find(files, id) == null) {
                send(call, 404, error(404, "File not found: " + id + "."));
                return;
            }
            String upload = UUID.randomUUID().toString();
            uploads.put(upload, new Object[]{account, id, text, new byte[0]});
            String host = call.getRequestHeaders().getFirst("Host");
            call.getResponseHeaders().set("Location", "http://" + host + path + "?uploadType=resumable&upload_id=" + upload);
            send(call, 200, "");
        } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PUT") && uploads.containsKey(query.get("upload_id"))) {
            Object[] upload = uploads.get(query.get("upload_id"));
            byte[] before = (byte[]) upload[3];
            // Each body is appended to the bytes so far, whatever start offset its Content-Range
            // gives, where Drive places a range at its offset.
            byte[] content = new byte[before.length + body.length];
            System.arraycopy(before, 0, content, 0, before.length);
            System.arraycopy(body, 0, content, before.length, body.length);
            upload[3] = content;
            String range = call.getRequestHeaders().getFirst("Content-Range");
            Matcher total = RANGE.matcher(range == null ? "" : range);
            if (total.find() && content.length < Long.parseLong(total.group(3))) {
                call.getResponseHeaders().set("Range", "bytes=0-" + (content.length - 1));
                send(call, 308, "");
                return;
            }
            uploads.remove(query.get("upload_id"));
            String[] file = find(files, (String) upload[1]);
            file[NAME_FIELD] = field(NAME, (String) upload[2], file[NAME_FIELD]);
            String type = call.getRequestHeaders().getFirst("Content-Type");
            file[MIME_FIELD] = type != null ? type : file[MIME_FIELD];
            file[MODIFIED] = String.valueOf(System.currentTimeMillis());
            file[CHANGE] = String.valueOf(change(account));
            Files.write(new File(account, file[ID]).toPath(), content);
            write(account, files);
            send(call, 200, json(file));
        } else {
            send(call, 404, error(404, "Not Found"));
        }
    }

    /** The files of an account, as files.tsv lists them. */
    private static List<String[]> read(File account) throws IOException {
        List<String[]> files = new ArrayList<>();
        File index = new File(account, "files.tsv");
        if (index.isFile()) {
            for (String line : Files.readAllLines(index.toPath(), StandardCharsets.UTF_8)) {
                files.add(line.split("\t"));
            }
        }
        return files;
    }

    private static void write(File account, List<String[]> files) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String[] file : files) {
            lines.add(String.join("\t", file));
        }
        Files.write(new File(account, "files.tsv").toPath(), lines, StandardCharsets.UTF_8);
    }

    private static long changes(File account) throws IOException {
        File count = new File(account, "changes");
        return count.isFile() ? Long.parseLong(new String(Files.readAllBytes(count.toPath()), StandardCharsets.UTF_8).trim()) : 0;
    }

    /** Counts one more change and gives its number. */
    private static long change(File account) throws IOException {
        account.mkdirs();
        long number = changes(account) + 1;
        Files.write(new File(account, "changes").toPath(), String.valueOf(number).getBytes(StandardCharsets.UTF_8));
        return number;
    }

    private static String[] find(List<String[]> files, String id) {
        for (String[] file : files) {
            if (file[ID].equals(id)) {
                return file;
            }
        }
        return null;
    }

    /** Drive's orderBy as the app asks for it: "modifiedTime", maybe "desc"; equal times keep the order of the changes. */
    private static Comparator<String[]> order(String orderBy) {
        Comparator<String[]> order = Comparator.<String[]>comparingLong(file -> Long.parseLong(file[MODIFIED]))
                .thenComparingLong(file -> Long.parseLong(file[CHANGE]));
        return orderBy.trim().endsWith(" desc") ? order.reversed() : order;
    }

    private static String field(Pattern pattern, String json, String otherwise) {
        Matcher matcher = pattern.matcher(json);
        return matcher.find() ? matcher.group(1) : otherwise;
    }

    private static String json(String[] file) {
        return "{\"kind\":\"drive#file\",\"id\":\"" + file[ID] + "\",\"name\":\"" + file[NAME_FIELD]
                + "\",\"mimeType\":\"" + file[MIME_FIELD] + "\"}";
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\",\"errors\":[{\"message\":\""
                + message + "\"}]}}";
    }

    private static void send(HttpExchange call, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        call.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        call.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = call.getResponseBody()) {
            out.write(bytes);
        }
    }
}
