/*
 * Stand-in for the app's server (MyInterface.POST, "/zlf/...do"): the in-memory state and the small
 * helpers the routes share. State = tables of JSON rows seeded from data.json, the stored files
 * (generated seed pictures + uploads) and the last SMS code per phone.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

abstract class Store {
    /** Rows per page of every paged list (page is 1-based; no page param = all rows). */
    static final int PAGE_SIZE = 5;
    static final String OK = "10001", FAIL = "10002";
    static final String DEFAULT_LOGO = "/upload/head_default.png";

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    File dataFile;
    int uploads;

    /** One request: its path and its params (query string + form body, or multipart fields). */
    static final class Req {
        final String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The param, trimmed; "" when absent. */
        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }
    }

    /** One answer: HTTP code, content type and body. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    // ---------------------------------------------------------------- seed
    /** (Re)loads every table from the data file and regenerates the seeded files. */
    void load() throws IOException {
        tables.clear();
        files.clear();
        codes.clear();
        uploads = 0;
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            tables.put(e.getKey(), rows);
        }
        for (List<JsonObject> rows : tables.values()) {
            for (JsonObject row : rows) seedFiles(row);
        }
        files.put(DEFAULT_LOGO, generate(DEFAULT_LOGO));
    }

    private void seedFiles(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) seedFiles(f.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement f : e.getAsJsonArray()) seedFiles(f);
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("/upload/")) {
            files.put(e.getAsString(), generate(e.getAsString()));
        }
    }

    /** Bytes for a seeded path: a tiny PNG for pictures, a small zip for the update file, text otherwise. */
    static byte[] generate(String path) {
        try {
            if (path.endsWith(".png") || path.endsWith(".jpg")) return png(0x404040 | (path.hashCode() & 0xBFBFBF));
            if (path.endsWith(".apk")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("stand-in.txt"));
                    zip.write(("stand-in update file " + path).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return out.toByteArray();
            }
            return ("stand-in file " + path).getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x16 one-colour RGB PNG. */
    static byte[] png(int rgb) throws IOException {
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(head);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", head.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** Stores uploaded bytes under a fresh /upload/ path (extension from the magic bytes) and returns it. */
    String store(byte[] bytes) {
        String ext = ".bin";
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P') ext = ".png";
        else if (bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) ext = ".jpg";
        else if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') ext = ".gif";
        String path = "/upload/up_" + (++uploads) + "_" + System.currentTimeMillis() + ext;
        files.put(path, bytes);
        return path;
    }

    static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".gif")) return "image/gif";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- rows
    List<JsonObject> t(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) tables.put(table, rows = new ArrayList<>());
        return rows;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    JsonObject byId(String table, String id) {
        for (JsonObject row : t(table)) if (s(row, "id").equals(id)) return row;
        return null;
    }

    /** Rows whose fields equal the given values: where("news", "newsType", "2", ...). */
    List<JsonObject> where(String table, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : t(table)) {
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2) match &= s(row, kv[i]).equals(kv[i + 1]);
            if (match) out.add(row);
        }
        return out;
    }

    JsonObject first(String table, String... kv) {
        List<JsonObject> rows = where(table, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds the row with the next numeric id and a createTime (when it has none); returns it. */
    JsonObject add(String table, JsonObject row) {
        int max = 0;
        for (JsonObject r : t(table)) {
            try {
                max = Math.max(max, Integer.parseInt(s(r, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", String.valueOf(max + 1));
        for (Map.Entry<String, JsonElement> e : row.entrySet()) out.add(e.getKey(), e.getValue());
        if (!out.has("createTime")) out.addProperty("createTime", now());
        t(table).add(out);
        return out;
    }

    int removeWhere(String table, String... kv) {
        List<JsonObject> gone = where(table, kv);
        t(table).removeAll(gone);
        return gone.size();
    }

    static void inc(JsonObject row, String key, int by) {
        int n = 0;
        try {
            n = Integer.parseInt(s(row, key));
        } catch (NumberFormatException ignored) {
        }
        row.addProperty(key, String.valueOf(Math.max(0, n + by)));
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** Copies the request params named into a new row ("" for absent ones). */
    static JsonObject fields(Req r, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) o.addProperty(n, r.p(n));
        return o;
    }

    /** A copy without the HTML bodies (content, intro, aptitude, buy), for lists and detail JSON. */
    static JsonObject brief(JsonObject row) {
        JsonObject o = row.deepCopy();
        for (String k : new String[]{"content", "intro", "aptitude", "buy"}) o.remove(k);
        return o;
    }

    /** Newest first: createTime descending, then numeric id descending. */
    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.sort(out, (a, b) -> {
            int c = s(b, "createTime").compareTo(s(a, "createTime"));
            return c != 0 ? c : num(s(b, "id")) - num(s(a, "id"));
        });
        return out;
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The requested page (page param, 1-based, PAGE_SIZE rows) of already shaped rows; all rows without page. */
    static JsonArray page(List<JsonObject> rows, Req r) {
        int page = num(r.p("page"));
        int from = page > 0 ? (page - 1) * PAGE_SIZE : 0;
        int to = page > 0 ? Math.min(rows.size(), from + PAGE_SIZE) : rows.size();
        JsonArray out = new JsonArray();
        for (int i = from; i < to; i++) out.add(rows.get(i));
        return out;
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String v : csv.split(",")) if (!v.trim().isEmpty() && !out.contains(v.trim())) out.add(v.trim());
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // ---------------------------------------------------------------- replies
    static Reply json(String status, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data == null ? new JsonObject() : data);
        return new Reply(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(String msg, JsonObject data) {
        return json(OK, msg, data);
    }

    static Reply ok(String msg) {
        return json(OK, msg, null);
    }

    /** data.info = the given array or object. */
    static Reply info(JsonElement info) {
        JsonObject data = new JsonObject();
        data.add("info", info);
        return json(OK, "成功", data);
    }

    static Reply list(List<JsonObject> shapedRows, Req r) {
        return info(page(shapedRows, r));
    }

    static Reply fail(String msg) {
        return json(FAIL, msg, null);
    }

    /**
     * An HTML page. The last rule of its style ends with "bicubic;}" (the app cuts share text after it),
     * and the body text follows right after the style.
     */
    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body>"
                + "<style>body{margin:8px;font-size:15px;line-height:1.6;color:#333;}"
                + "img{max-width:100%;height:auto;-ms-interpolation-mode:bicubic;}</style>"
                + body + "</body></html>";
        return new Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
