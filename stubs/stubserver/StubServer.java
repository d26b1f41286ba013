// Stand-in for the sticker search HTTP API (SearchApi) and the host of the seed's sticker images and pack zips: a small local HTTP server over the Firestore stand-in's seed.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves on 127.0.0.1, at the port of the system property "stub.port" (8765 by default):
 * <ul>
 * <li>POST .../searchV2?withAnimation=true|false with {keyword, size, cursor?}: the seed's
 * stickers (collection "stickeres", debug ones left out) with a tag containing the keyword,
 * most viewed first, as {"stickers": [{resourceUrl, animated, viewCount}], "nextCursor"}; the
 * cursor is the offset of the next page (0 on the last one), a page holds at most
 * {@link #MAX_PAGE} stickers whatever size asks for, and withAnimation=false leaves out the
 * animated ones;</li>
 * <li>GET /images/&lt;name&gt;.webp: a plain one-colour WebP, 96x96 for a tray image, else
 * 512x512, animated (two frames) for an animated sticker of the seed;</li>
 * <li>GET /packs/&lt;id&gt;.zip: the seed pack as the app downloads it, in a folder named by its
 * id: package.json (one pack in the messenger's contents form), the tray image and the pack's
 * stickers.</li>
 * </ul>
 * The seed is read as the Firestore stand-in reads it: the file named by the system property
 * "firestore.seed", else the class-path resource /firestore-seed.json.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8765;
    /** The most stickers one search page holds, as a real server caps its pages. */
    static final int MAX_PAGE = 12;

    private static HttpServer server;

    private final JsonObject seed;
    /** Image file names of the seed's animated stickers. */
    private final Set<String> animatedImages = new HashSet<>();

    private StubServer(JsonObject seed) {
        this.seed = seed;
        for (JsonObject sticker : documents("stickeres")) {
            if (sticker.has("code") && sticker.get("code").getAsInt() == 300) {
                animatedImages.add(fileName(string(sticker, "original")));
                animatedImages.add(fileName(string(sticker, "thumb")));
            }
        }
    }

    /** Starts the server once; later calls return the port it already listens on. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            StubServer stub = new StubServer(readSeed());
            int port = Integer.parseInt(System.getProperty("stub.port", String.valueOf(DEFAULT_PORT)));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", stub::handle);
            http.start();
            server = http;
        }
        return server.getAddress().getPort();
    }

    private static JsonObject readSeed() throws IOException {
        String file = System.getProperty("firestore.seed");
        try (InputStream in = file != null ? new FileInputStream(file) : StubServer.class.getResourceAsStream("/firestore-seed.json")) {
            if (in == null) {
                throw new IOException("firestore-seed.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/searchV2") && "POST".equals(exchange.getRequestMethod())) {
                String query = exchange.getRequestURI().getQuery();
                boolean withAnimation = query == null || !query.contains("withAnimation=false");
                JsonObject body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                reply(exchange, 200, "application/json; charset=utf-8", search(body, withAnimation).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/") && path.endsWith(".webp")) {
                String name = fileName(path);
                int size = name.endsWith("_tray.webp") ? 96 : 512;
                reply(exchange, 200, "image/webp", webp(name, size, animatedImages.contains(name)));
            } else if (path.startsWith("/packs/") && path.endsWith(".zip")) {
                String id = fileName(path);
                JsonObject pack = document("packs", id.substring(0, id.length() - ".zip".length()));
                if (pack == null) {
                    reply(exchange, 404, "text/plain", "no such pack".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, "application/zip", packZip(pack));
                }
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String search(JsonObject body, boolean withAnimation) {
        String keyword = body.has("keyword") && !body.get("keyword").isJsonNull()
                ? body.get("keyword").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        int size = body.has("size") ? Math.min(MAX_PAGE, body.get("size").getAsInt()) : MAX_PAGE;
        int cursor = body.has("cursor") ? body.get("cursor").getAsInt() : 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject sticker : documents("stickeres")) {
            boolean animated = sticker.get("code").getAsInt() == 300;
            if ((animated && !withAnimation) || (sticker.has("debug") && sticker.get("debug").getAsBoolean())) {
                continue;
            }
            for (JsonElement tag : sticker.has("tag") ? sticker.getAsJsonArray("tag") : new JsonArray()) {
                if (!keyword.isEmpty() && tag.getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(sticker);
                    break;
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.get("dCount").getAsLong(), a.get("dCount").getAsLong()));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = Math.max(0, cursor); i < found.size() && page.size() < size; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("resourceUrl", string(found.get(i), "original"));
            item.put("animated", found.get(i).get("code").getAsInt() == 300);
            item.put("viewCount", found.get(i).get("dCount").getAsLong());
            page.add(item);
        }
        int next = Math.max(0, cursor) + page.size();
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("stickers", page);
        response.put("nextCursor", next < found.size() ? next : 0);
        return new Gson().toJson(response);
    }

    /** package.json names the files by the last part of their URLs; the pack's id is its identifier. */
    private byte[] packZip(JsonObject pack) throws IOException {
        String id = string(pack, "id");
        boolean animated = pack.get("code").getAsInt() == 700;
        String tray = fileName(string(pack, "trayImage"));
        JsonObject json = new JsonObject();
        json.addProperty("identifier", id);
        json.addProperty("name", string(pack, "packName"));
        json.addProperty("publisher", string(pack, "authorName"));
        json.addProperty("tray_image_file", tray);
        json.addProperty("image_data_version", "1");
        json.addProperty("avoid_cache", false);
        json.addProperty("animated_sticker_pack", animated);
        JsonArray stickers = new JsonArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(id + "/" + tray));
            zip.write(webp(tray, 96, false));
            for (JsonElement url : pack.getAsJsonArray("thumbStickers")) {
                String name = fileName(url.getAsString());
                JsonObject sticker = new JsonObject();
                sticker.addProperty("image_file", name);
                sticker.add("emojis", new JsonArray());
                stickers.add(sticker);
                zip.putNextEntry(new ZipEntry(id + "/" + name));
                zip.write(webp(name, 512, animatedImages.contains(name)));
            }
            json.add("stickers", stickers);
            zip.putNextEntry(new ZipEntry(id + "/package.json"));
            zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private List<JsonObject> documents(String collection) {
        List<JsonObject> list = new ArrayList<>();
        if (seed.has(collection)) {
            for (Map.Entry<String, JsonElement> document : seed.getAsJsonObject(collection).entrySet()) {
                list.add(document.getValue().getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject document(String collection, String id) {
        return seed.has(collection) && seed.getAsJsonObject(collection).has(id) ? seed.getAsJsonObject(collection).getAsJsonObject(id) : null;
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static String fileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * A one-colour lossless WebP: each of its five prefix codes holds a single symbol, so the
     * pixels take no bits at all. An animated one has two frames of different colours.
     */
    static byte[] webp(String name, int size, boolean animated) {
        int colour = 0xff000000 | (name.hashCode() & 0x7f7f7f) | 0x404040;
        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        if (!animated) {
            chunk(chunks, "VP8L", vp8l(size, colour));
        } else {
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            header.write(0x02);
            int24(header, 0);
            int24(header, size - 1);
            int24(header, size - 1);
            chunk(chunks, "VP8X", header.toByteArray());
            chunk(chunks, "ANIM", new byte[]{-1, -1, -1, -1, 0, 0});
            for (int frameColour : new int[]{colour, colour ^ 0x00ffffff}) {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                int24(frame, 0);
                int24(frame, 0);
                int24(frame, size - 1);
                int24(frame, size - 1);
                int24(frame, 500);
                frame.write(0x02);
                chunk(frame, "VP8L", vp8l(size, frameColour));
                chunk(chunks, "ANMF", frame.toByteArray());
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        int32(file, 4 + chunks.size());
        file.writeBytes("WEBP".getBytes(StandardCharsets.US_ASCII));
        file.writeBytes(chunks.toByteArray());
        return file.toByteArray();
    }

    /** The VP8L bit stream of a size x size image of one opaque ARGB colour. */
    private static byte[] vp8l(int size, int argb) {
        // signature, width - 1, height - 1, alpha unused, version 0; no transform, no colour
        // cache, no meta prefix codes
        List<int[]> fields = new ArrayList<>(List.of(new int[]{0x2f, 8}, new int[]{size - 1, 14},
                new int[]{size - 1, 14}, new int[]{0, 1}, new int[]{0, 3}, new int[]{0, 1}, new int[]{0, 1}, new int[]{0, 1}));
        // green, red, blue, alpha and distance codes: each simple, with one 8-bit symbol
        for (int symbol : new int[]{(argb >> 8) & 0xff, (argb >> 16) & 0xff, argb & 0xff, (argb >>> 24) & 0xff, 0}) {
            fields.addAll(List.of(new int[]{1, 1}, new int[]{0, 1}, new int[]{1, 1}, new int[]{symbol, 8}));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long bits = 0;
        int count = 0;
        for (int[] field : fields) {
            bits |= ((long) field[0] & ((1L << field[1]) - 1)) << count;
            count += field[1];
            while (count >= 8) {
                out.write((int) (bits & 0xff));
                bits >>>= 8;
                count -= 8;
            }
        }
        if (count > 0) {
            out.write((int) bits);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String fourCc, byte[] data) {
        out.writeBytes(fourCc.getBytes(StandardCharsets.US_ASCII));
        int32(out, data.length);
        out.writeBytes(data);
        if (data.length % 2 == 1) {
            out.write(0);
        }
    }

    private static void int24(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        int24(out, value);
        out.write((value >>> 24) & 0xff);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
