// Local stand-in for the app's recording-issue web service (callRecordingIssue.php); not the real server.
package recordingissue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loopback HTTP server answering POST /callRecordingIssue.php: it reads the multipart field "eid"
 * and answers the rows of a tab-separated data file (header eid, id, deviceName, audioSource,
 * recordingFormat) whose eid matches, as {"success", "message", "issueDetails"}.
 */
public class RecordingIssueServer {

    private final HttpServer server;
    private final String dataFile;

    /** Port 0 picks a free port. */
    public RecordingIssueServer(int port, String dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/callRecordingIssue.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for DataManager.url: http://127.0.0.1:PORT/ */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String eid = multipartField(exchange.getRequestHeaders().getFirst("Content-Type"),
                readAll(exchange.getRequestBody()), "eid");
        List<String> lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        List<Map<String, String>> details = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t");
            if (cells.length == header.length && cells[0].equals(eid)) {
                Map<String, String> device = new LinkedHashMap<>();
                for (int i = 1; i < header.length; i++) {
                    device.put(header[i], cells[i]);
                }
                details.add(device);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", details.isEmpty() ? "0" : "1");
        answer.put("message", details.isEmpty() ? "No devices found for this eid" : details.size() + " devices found");
        answer.put("issueDetails", details);
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The value of a multipart/form-data field, or null when the body has none. */
    static String multipartField(String contentType, byte[] body, String field) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + field + "\"")) {
                String value = part.substring(headersEnd + 4);
                return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Usage: RecordingIssueServer PORT DATA_FILE. Runs until stopped. */
    public static void main(String[] args) throws IOException {
        RecordingIssueServer server = new RecordingIssueServer(Integer.parseInt(args[0]), args[1]);
        server.start();
        System.out.println(server.getUrl());
    }
}
