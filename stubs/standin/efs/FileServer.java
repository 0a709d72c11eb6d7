/*
 * Stand-in for the EFS file server the app uploads chat media, avatars and files to (MPHttpClient
 * uploadFile / downloadFile): for tests and the start, not a product. On the JDK's HTTP server:
 * POST {base} multipart (accountId, secretKey, fileId, widthV, heightV, file) stores the file under a
 * data dir as fileId (a new id when fileId is empty) and answers the envelope
 * {"success":true,"code":0,"message":"ok","data":"<fileId>"}; GET {base}{id}, {id}/ and {id}/{size}
 * return the stored bytes with Content-Length (the size is ignored), 404 when missing.
 */
package standin.efs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class FileServer {
    public static final int DEFAULT_PORT = 18090;
    public static final String BASE_PATH = "/efs/";
    public static final String DEFAULT_DATA_DIR = "target/standin-efs";

    private final File dataDir;
    private HttpServer server;

    public FileServer() {
        this(new File(DEFAULT_DATA_DIR));
    }

    public FileServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Listens on 127.0.0.1:port (0 = any free port) and returns the bound port; the base URL is http://127.0.0.1:{port}/efs/. */
    public synchronized int start(int port) throws IOException {
        dataDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "efs");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        int bound = new FileServer(dir).start(port);
        System.out.println("File (EFS) stand-in on http://127.0.0.1:" + bound + BASE_PATH + ", data " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rest = ex.getRequestURI().getPath().substring(BASE_PATH.length());
            if ("POST".equals(ex.getRequestMethod())) {
                upload(ex);
            } else if ("GET".equals(ex.getRequestMethod()) && !rest.isEmpty()) {
                String id = rest.split("/")[0];
                File f = new File(dataDir, id);
                if (!f.isFile()) {
                    reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    reply(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
                }
            } else {
                reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } finally {
            ex.close();
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        byte[] body = readAll(ex);
        Map<String, byte[]> parts = b < 0 ? new HashMap<>() : parseMultipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim());
        byte[] file = parts.get("file");
        if (file == null) {
            reply(ex, 400, envelope(false, 400, "no file part", null), "application/json");
            return;
        }
        String fileId = parts.containsKey("fileId") ? new String(parts.get("fileId"), StandardCharsets.UTF_8).trim() : "";
        if (fileId.isEmpty()) fileId = UUID.randomUUID().toString().replace("-", "");
        Files.write(new File(dataDir, fileId).toPath(), file);
        reply(ex, 200, envelope(true, 0, "ok", fileId), "application/json;charset=utf-8");
    }

    private static byte[] envelope(boolean success, int code, String message, String data) {
        return ("{\"success\":" + success + ",\"code\":" + code + ",\"message\":\"" + message + "\",\"data\":"
                + (data == null ? "null" : "\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"") + "}").getBytes(StandardCharsets.UTF_8);
    }

    /** Part name to its bytes; for the file part the content. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] content = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = ex.getRequestBody().read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] data, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
