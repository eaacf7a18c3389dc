// Stand-in for the translate server that TranslatorActivity calls (GET /translate_a/single), which
// can't be reached here. It hands q to Debian's Apertium (apertium-eng-spa) and answers the JSON that
// the app reads: [[["translation","source",null,null,1]],null,"sl"].
// Run it alone on 127.0.0.1: java stubs/server/translate/TranslateServer.java PORT
package translate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class TranslateServer implements Runnable {
    private final ServerSocket serverSocket;

    public TranslateServer(int port) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        TranslateServer server = new TranslateServer(Integer.parseInt(args[0]));
        System.out.println("translate stand-in on http://127.0.0.1:" + server.getPort());
        server.run();
    }

    public int getPort() {
        return this.serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        this.serverSocket.close();
    }

    @Override
    public void run() {
        while (!this.serverSocket.isClosed()) {
            try (Socket client = this.serverSocket.accept()) {
                answer(client);
            } catch (IOException e) {
                if (!this.serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void answer(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        // The request line is read as raw bytes, not checked, so a hand-typed unescaped query still reads.
        String requestLine = readLine(in);
        while (!readLine(in).isEmpty()) {
            // headers are not used
        }
        String status = "400 Bad Request";
        String body = "[]";
        String[] words = requestLine.split(" ");
        if (words.length > 1 && words[0].equals("GET") && words[1].startsWith("/translate_a/single?")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : words[1].substring(words[1].indexOf('?') + 1).split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? percentDecode(nameValue[1]) : "");
            }
            String sl = query.get("sl");
            String tl = query.get("tl");
            String text = query.get("q");
            // Only en to es and es to en are served, through Apertium's two modes, while the
            // public translate service this imitates takes many language pairs; any other pair, or
            // a missing or blank q, ends in 400 with body [].
            String mode = "en".equals(sl) && "es".equals(tl) ? "eng-spa"
                    : "es".equals(sl) && "en".equals(tl) ? "spa-eng" : null;
            if (mode != null && text != null && !text.trim().isEmpty()) {
                try {
                    body = "[[[" + jsonString(apertium(mode, text)) + "," + jsonString(text) + ",null,null,1]],null,"
                            + jsonString(sl) + "]";
                    status = "200 OK";
                } catch (IOException | InterruptedException e) {
                    status = "502 Bad Gateway";
                    body = jsonString(String.valueOf(e.getMessage()));
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static String apertium(String mode, String text) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("apertium", "-u", mode)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String translation = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (process.waitFor() != 0) {
            throw new IOException("apertium " + mode + " exited with " + process.exitValue());
        }
        return translation;
    }

    /** Bytes up to the line break, one char each; the request line's own UTF-8 stays as bytes. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    /** %XX escapes and raw bytes alike are gathered, then read as UTF-8; a stray '%' stays as it is. */
    private static String percentDecode(String raw) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length() && Character.digit(raw.charAt(i + 1), 16) >= 0
                    && Character.digit(raw.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c == '+' ? ' ' : c);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A JSON string in plain ASCII, whatever charset the reader assumes. */
    private static String jsonString(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
