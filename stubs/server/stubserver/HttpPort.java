/*
 * A small HTTP/1.1 server on one loopback socket (plain or TLS), used by StubServer for the REST
 * backend, the AWS services, the thumbnails and Branch.
 *
 * The JDK's com.sun.net.httpserver cannot be used: it parses the request target with java.net.URI
 * and answers 400 to the app's relationship/[42] (Retrofit and OkHttp send "[" and "]" raw).
 * This one reads the request line as text, keeps connections alive, answers
 * "Expect: 100-continue", and reads bodies sent with Content-Length or chunked.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class HttpPort {

    interface Handler {
        Response handle(Request request) throws Exception;
    }

    static final class Request {
        final String method;
        /** Path segments, percent-decoded, without empty ones: "/room/join/done" gives [room, join, done]. */
        final List<String> segments = new ArrayList<>();
        final Map<String, String> query;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String rawPath;
        byte[] body = new byte[0];

        Request(String method, String target) {
            this.method = method;
            int q = target.indexOf('?');
            rawPath = q < 0 ? target : target.substring(0, q);
            for (String segment : rawPath.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(percentDecode(segment));
                }
            }
            query = q < 0 ? Collections.<String, String>emptyMap() : parseForm(target.substring(q + 1));
        }

        String header(String name) {
            return headers.get(name);
        }

        String path() {
            return String.join("/", segments);
        }

        Map<String, String> form() {
            return parseForm(text());
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private final ServerSocket mServerSocket;
    private final Handler mHandler;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stub-http");
        thread.setDaemon(true);
        return thread;
    });

    /** Connections being served; closed with the port, so a stopped server answers nothing. */
    private final java.util.Set<Socket> mOpenSockets = java.util.concurrent.ConcurrentHashMap.newKeySet();

    HttpPort(ServerSocket serverSocket, Handler handler) {
        mServerSocket = serverSocket;
        mHandler = handler;
        mExecutor.execute(this::acceptLoop);
    }

    void close() {
        try {
            mServerSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : mOpenSockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        mExecutor.shutdownNow();
    }

    private void acceptLoop() {
        while (!mServerSocket.isClosed()) {
            try {
                Socket socket = mServerSocket.accept();
                mExecutor.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        mOpenSockets.add(socket);
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length < 3) {
                    return;
                }
                String target = parts[1];
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    int slash = target.indexOf('/', target.indexOf("//") + 2);
                    target = slash < 0 ? "/" : target.substring(slash);
                }
                Request request = new Request(parts[0].toUpperCase(), target);
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        // A header that comes twice keeps only its last value, while
                        // com.sun.net.httpserver keeps every value in a list.
                        request.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
                if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                request.body = readBody(in, request);

                Response response;
                try {
                    response = mHandler.handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = Response.text(500, "text/plain", String.valueOf(e));
                }
                // Only an explicit "Connection: close" ends the connection, because the HTTP
                // version in parts[2] is never read, so an HTTP/1.0 request without keep-alive is
                // still held open, as HTTP/1.1 servers do not do.
                boolean close = "close".equalsIgnoreCase(request.header("Connection"));
                StringBuilder head = new StringBuilder()
                        .append("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n")
                        .append("Content-Length: ").append(response.body.length).append("\r\n")
                        .append("Cache-Control: no-store\r\n");
                if (response.contentType != null) {
                    head.append("Content-Type: ").append(response.contentType).append("\r\n");
                }
                for (Map.Entry<String, String> header : response.headers.entrySet()) {
                    head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
                }
                head.append(close ? "Connection: close\r\n\r\n" : "\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(request.method)) {
                    out.write(response.body);
                }
                out.flush();
                if (close) {
                    return;
                }
            }
        } catch (IOException ignored) {
            // The client went away, or the port was closed.
        } finally {
            mOpenSockets.remove(socket);
        }
    }

    private static byte[] readBody(InputStream in, Request request) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(request.header("Transfer-Encoding"))) {
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    throw new IOException("truncated chunked body");
                }
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are not used
                    }
                    return body.toByteArray();
                }
                copy(in, body, size);
                readLine(in);
            }
        }
        String length = request.header("Content-Length");
        if (length != null) {
            copy(in, body, Long.parseLong(length.trim()));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (read < 0) {
                throw new IOException("truncated body");
            }
            out.write(buffer, 0, read);
            count -= read;
        }
    }

    /** One CRLF- (or LF-) terminated line as ISO-8859-1, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int end = line.length();
                return end > 0 && line.charAt(end - 1) == '\r' ? line.substring(0, end - 1) : line.toString();
            }
            line.append((char) c);
        }
        return line.length() == 0 ? null : line.toString();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    /** Percent-decoding of a path segment ("+" stays "+"). */
    static String percentDecode(String segment) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < segment.length(); i++) {
            char c = segment.charAt(i);
            if (c == '%' && i + 2 < segment.length()) {
                bytes.write(Integer.parseInt(segment.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] encoded = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(encoded, 0, encoded.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 409: return "Conflict";
            // Any status not listed gets the reason phrase "Status" instead of its standard one,
            // so the 500 built in serve goes out as "500 Status".
            default: return "Status";
        }
    }
}
