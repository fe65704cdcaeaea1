// Backend stand-in: a small in-memory replacement of the app's REST backend, for tests and local runs.
// This file is the HTTP side: it listens on 127.0.0.1 at the port of src/main/assets/config.json,
// checks the session token in the path, reads query, form and multipart parameters, serves the
// files that posts and avatars point at, and hands each request to Api.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's server. Paths: POST /{appKey}/gloapis/login (Basic credentials),
 * /{appKey}/{token}/gloapis/... (everything else, 401 for an unknown token) and /files/{name}.
 * Run it alone with main() from the project root, or start it in-process with start().
 */
public class BackendServer {

    private static final String CONFIG = "src/main/assets/config.json";
    private static final String SEED = "stubs/server/seed.json";
    private static BackendServer sRunning;
    private static boolean sLog;

    private final HttpServer mHttp;
    private final Store mStore = new Store();
    private final List<String> mRequests = new ArrayList<>();
    private final Api mApi;
    private final String mAppKey;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(Path config, Path seed) throws IOException {
        JsonObject settings;
        try (Reader in = Files.newBufferedReader(config, StandardCharsets.UTF_8)) {
            settings = mGson.fromJson(in, JsonObject.class);
        }
        String baseUrl = settings.get("baseUrl").getAsString();
        mAppKey = settings.get("appKey").getAsString();
        boolean production = settings.has("isProduction") && settings.get("isProduction").getAsString().equals("true");
        mApi = new Api(mStore, baseUrl + "files/", production);
        mApi.seed(Store.readSeed(seed));
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), URI.create(baseUrl).getPort()), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        mHttp.start();
    }

    /**
     * Starts the server on the port of src/main/assets/config.json, seeded afresh from
     * stubs/server/seed.json (paths relative to the working directory, the project root).
     * Returns the running server when it is already started.
     */
    public static synchronized BackendServer start() throws IOException {
        if (sRunning == null) sRunning = new BackendServer(Paths.get(CONFIG), Paths.get(SEED));
        return sRunning;
    }

    /** The running server's data, for tests that add rows or check what was stored. */
    public static synchronized Store store() {
        return sRunning.mStore;
    }

    /** "METHOD /path" of every request so far, oldest first; tests see from it what was sent. */
    public static synchronized List<String> requests() {
        synchronized (sRunning.mRequests) {
            return new ArrayList<>(sRunning.mRequests);
        }
    }

    /** Stops the running server, if any; the next start() begins again from the seed. */
    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mHttp.stop(0);
            sRunning = null;
        }
    }

    /** Runs the server alone until the process is killed; prints one line per request. */
    public static void main(String[] args) throws IOException {
        sLog = true;
        start();
        System.out.println("Backend stand-in listening on " + sRunning.mHttp.getAddress());
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            synchronized (mRequests) {
                mRequests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            }
            String[] segs = Arrays.stream(ex.getRequestURI().getPath().split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
            if (segs.length == 2 && segs[0].equals("files")) {
                type = mStore.mFileTypes.getOrDefault(segs[1], placeholderType(segs[1]));
                out = mStore.mFileData.containsKey(segs[1]) ? mStore.mFileData.get(segs[1]) : placeholder(segs[1], type);
            } else {
                JsonElement answer;
                synchronized (mStore) {
                    answer = answer(ex, segs, body);
                }
                out = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Store.Fail f) {
            status = f.mStatus;
            out = mGson.toJson(Api.obj("error", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = mGson.toJson(Api.obj("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        if (sLog) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"glo\"");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement answer(HttpExchange ex, String[] segs, byte[] body) {
        if (segs.length < 3 || !segs[0].equals(mAppKey)) throw new Store.Fail(404, "No such path");
        if (segs[1].equals("gloapis") && segs[2].equals("login") && segs.length == 3) {
            if (!ex.getRequestMethod().equals("POST")) throw new Store.Fail(405, "Log in with POST");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            return mApi.login(auth == null ? "" : auth);
        }
        String login = mStore.mTokens.get(segs[1]);
        if (login == null) throw new Store.Fail(401, "Unknown or expired session");
        if (!segs[2].equals("gloapis")) throw new Store.Fail(404, "No such path");
        Api.Req r = new Api.Req();
        r.method = ex.getRequestMethod();
        r.token = segs[1];
        r.me = mStore.mUsers.get(login);
        r.path = Arrays.copyOfRange(segs, 3, segs.length);
        r.q = new HashMap<>();
        r.files = new ArrayList<>();
        parseForm(ex.getRequestURI().getRawQuery(), r.q);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.q);
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, r.q, r.files);
        }
        return mApi.dispatch(r);
    }

    /** Reads "a=1&b=x+y" pairs (URL-encoded) into the map. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts go into params (in their charset), file parts into files. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params, List<Api.Part> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) throw new Store.Fail(400, "Multipart body without boundary");
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = group(headers, "(?i)[;\\s]name=\"([^\"]*)\"");
            String filename = group(headers, "(?i)filename=\"([^\"]*)\"");
            String type = group(headers, "(?im)^Content-Type:\\s*(.+?)\\s*$");
            if (filename != null) {
                Api.Part part = new Api.Part();
                part.name = name;
                part.filename = filename;
                part.type = type;
                part.data = data;
                files.add(part);
            } else if (name != null) {
                String charset = type == null ? null : group(type, "(?i)charset=\"?([^\";]+)");
                params.put(name, new String(data, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset)));
            }
            pos = next;
        }
    }

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The content type of a file that was not uploaded, by its extension. */
    private static String placeholderType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".pdf")) return "application/pdf";
        throw new Store.Fail(404, "No such file");
    }

    /** A plain stand-in for a seed file: a solid square for images, a few bytes for others. */
    private static byte[] placeholder(String name, String type) {
        if (!type.startsWith("image")) return ("placeholder " + name).getBytes(StandardCharsets.UTF_8);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
