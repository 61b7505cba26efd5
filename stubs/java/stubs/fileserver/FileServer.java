// Stands in for the download hosts (game APKs, files, self-update packages): a plain HTTP/1.1 file
// server on 127.0.0.1 at a port the system picks, serving the files of one folder with
// Content-Length and Range (206 + Content-Range), 404 for a missing file. A PUT stores its body
// under the folder at the path given (the OSS stand-in's uploads). It keeps the Range
// headers it was sent, so a test can see a download resume, and can slow its answers down.
package stubs.fileserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileServer implements Closeable {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int CHUNK = 4096;

    private final File root;
    private final ServerSocket socket;
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private volatile int bytesPerSecond;

    private FileServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "FileServer-" + socket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Serves the files under root until close(). */
    public static FileServer start(File root) throws IOException {
        return new FileServer(root);
    }

    public String url(String fileName) {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/" + fileName;
    }

    /** The Range headers received so far, in order, e.g. "bytes=0-". */
    public List<String> ranges() {
        return new ArrayList<>(ranges);
    }

    /** Sends bodies at about this many bytes a second; 0 sends at full speed. */
    public void throttle(int bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "FileServer-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket connection = client) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String path = URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8");
            File file = new File(root, path).getCanonicalFile();
            if ("PUT".equals(parts[0]) && file.getPath().startsWith(root.getPath() + File.separator)) {
                file.getParentFile().mkdirs();
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                new DataInputStream(in).readFully(body);
                Files.write(file.toPath(), body);
                writeHead(out, "201 Created", 0, null);
                out.flush();
                return;
            }
            if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
                byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
                writeHead(out, "404 Not Found", body.length, null);
                out.write(body);
                out.flush();
                return;
            }

            long length = file.length();
            long first = 0;
            long last = length - 1;
            String contentRange = null;
            String range = headers.get("range");
            if (range != null) {
                ranges.add(range);
                Matcher matcher = RANGE.matcher(range);
                if (!matcher.matches() || Long.parseLong(matcher.group(1)) >= length) {
                    writeHead(out, "416 Range Not Satisfiable", 0, "bytes */" + length);
                    out.flush();
                    return;
                }
                first = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    last = Math.min(Long.parseLong(matcher.group(2)), length - 1);
                }
                contentRange = "bytes " + first + "-" + last + "/" + length;
            }
            writeHead(out, contentRange == null ? "200 OK" : "206 Partial Content", last - first + 1, contentRange);
            if (!"HEAD".equals(parts[0])) {
                sendBody(out, file, first, last);
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            // the client went away, e.g. a paused download
        }
    }

    private static void writeHead(OutputStream out, String status, long contentLength, String contentRange)
            throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
                .append("Content-Type: application/octet-stream\r\n")
                .append("Content-Length: ").append(contentLength).append("\r\n")
                .append("Accept-Ranges: bytes\r\n")
                .append("Connection: close\r\n");
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private void sendBody(OutputStream out, File file, long first, long last)
            throws IOException, InterruptedException {
        byte[] buffer = new byte[CHUNK];
        try (RandomAccessFile data = new RandomAccessFile(file, "r")) {
            data.seek(first);
            for (long left = last - first + 1; left > 0; ) {
                int count = data.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (count < 0) {
                    return;
                }
                out.write(buffer, 0, count);
                out.flush();
                left -= count;
                int rate = bytesPerSecond;
                if (rate > 0) {
                    Thread.sleep(count * 1000L / rate);
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
