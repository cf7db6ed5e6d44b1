// Favorites and short-link endpoints of the local server stand-in (those servers are not rebuilt): each user's
// favorites, kept by type, are added (form ids, or a JSON model with "type" and "ids") and deleted (form deleteIds);
// a request without a token is refused with code 401. A long URL gets a short link (the same one when asked again);
// without one the answer is code 400. The small-video server keeps each video PUT to 1/mv/upload.json (with a token
// and its mvinfo header) and answers its video and still-picture URLs; the video is then served from there. The IM
// file server takes files POSTed to .../create.json (form in the query: fileKey, md5, fileName; in parts with
// partIndex and partCount), checks the whole file's md5 and answers its URL, under which it is then served. The IM
// media server answers GET xm/media/{name}?size=n with n bytes: the name's bytes over and over.
// Every answer is computed from the request and what the server stored.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class XmEndpoints {
    /** user id → favorite ids ("type:id"). */
    private final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
    /** video id → bytes. */
    private final Map<String, byte[]> videos = new ConcurrentHashMap<>();
    /** file key → parts received so far; file key/name → file. */
    private final Map<String, java.io.ByteArrayOutputStream> parts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** long URL → short code. */
    private final Map<String, String> shortLinks = new ConcurrentHashMap<>();

    private XmEndpoints() {
    }

    static void install(LocalServer s) {
        XmEndpoints x = new XmEndpoints();
        s.handle("/group/v1/user/", x::userCollections);
        s.handle("/collection/addCollectionsModel", x::addModel);
        s.handle("/platform/s", x::shorten);
        s.handle("/1/mv/upload.json", x::uploadVideo);
        s.handle("/xm/video/", x::video);
        s.handle("/7/", x::createFile);
        s.handle("/xm/file/", x::file);
        s.handle("/xm/media/", XmEndpoints::media);
    }

    /** POST platform/s {"requestId", "longUrl"} → {"code": 0, "data": short link}. */
    private LocalServer.Reply shorten(LocalServer.Request r) {
        JsonElement e = JsonParser.parseString(r.bodyText().isEmpty() ? "{}" : r.bodyText());
        JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        JsonObject reply = new JsonObject();
        String longUrl = o.has("longUrl") ? o.get("longUrl").getAsString() : "";
        if (longUrl.isEmpty()) {
            reply.addProperty("code", 400);
            reply.addProperty("msg", "longUrl required");
            return LocalServer.Reply.json(200, reply);
        }
        String code = shortLinks.computeIfAbsent(longUrl, k -> Integer.toString(shortLinks.size() + 1, 36));
        reply.addProperty("code", 0);
        reply.addProperty("data", "https://" + r.header(LocalServer.FORWARDED_HOST) + "/" + code);
        return LocalServer.Reply.json(200, reply);
    }

    /** PUT 1/mv/upload.json (headers token, mvinfo = Base64 JSON with path, duration, bitRate, width, height). */
    private LocalServer.Reply uploadVideo(LocalServer.Request r) {
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        String info = r.header("mvinfo");
        if (r.header("token") == null || r.header("token").isEmpty() || info == null || r.body.length == 0) {
            reply.addProperty("rescode", 401);
            data.addProperty("message", "token, mvinfo and a video are required");
        } else {
            JsonObject mv = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(info),
                    java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            String id = Integer.toString(videos.size() + 1) + "-" + mv.get("width").getAsInt() + "x" + mv.get("height").getAsInt();
            videos.put(id, r.body);
            String base = "http://" + r.header("host") + "/xm/video/" + id;
            reply.addProperty("rescode", 0);
            data.addProperty("videoUrl", base + ".mp4");
            data.addProperty("staticPicUrl", base + ".jpg");
            data.addProperty("bitRate", mv.get("bitRate").getAsLong());
        }
        reply.add("data", data);
        return LocalServer.Reply.json(200, reply);
    }

    /** GET xm/video/{id}.mp4: a stored video. */
    private LocalServer.Reply video(LocalServer.Request r) {
        String name = r.path.substring("/xm/video/".length());
        byte[] video = name.endsWith(".mp4") ? videos.get(name.substring(0, name.length() - 4)) : null;
        return video == null ? LocalServer.Reply.json(404, new JsonObject()) : new LocalServer.Reply(200, "video/mp4", video);
    }

    /** POST 7/.../create.json?fileKey&md5&fileName[&partIndex&partCount], the file (part) as the body. */
    private LocalServer.Reply createFile(LocalServer.Request r) {
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        String key = r.query.get("fileKey");
        int index = Integer.parseInt(r.query.getOrDefault("partIndex", "0"));
        int count = Integer.parseInt(r.query.getOrDefault("partCount", "1"));
        if (!r.path.endsWith("/create.json") || key == null || r.query.get("fileName") == null) {
            reply.addProperty("rescode", 400);
            data.addProperty("message", "fileKey and fileName are required");
        } else {
            java.io.ByteArrayOutputStream file = parts.computeIfAbsent(key, k -> new java.io.ByteArrayOutputStream());
            file.write(r.body, 0, r.body.length);
            reply.addProperty("rescode", 0);
            if (index == count - 1) {
                parts.remove(key);
                byte[] content = file.toByteArray();
                if (!md5(content).equals(r.query.get("md5"))) {
                    reply.addProperty("rescode", 409);
                    data.addProperty("message", "md5 does not match");
                } else {
                    String name = key + "/" + r.query.get("fileName");
                    files.put(name, content);
                    data.addProperty("url", "http://" + r.header("host") + "/xm/file/" + name);
                }
            }
        }
        reply.add("data", data);
        return LocalServer.Reply.json(200, reply);
    }

    /** GET xm/file/{key}/{name}: an uploaded file. */
    private LocalServer.Reply file(LocalServer.Request r) {
        byte[] content = files.get(r.path.substring("/xm/file/".length()));
        return content == null ? LocalServer.Reply.json(404, new JsonObject()) : new LocalServer.Reply(200, "application/octet-stream", content);
    }

    /** GET xm/media/{name}?size=n: n bytes, the name's UTF-8 bytes repeated. */
    private static LocalServer.Reply media(LocalServer.Request r) {
        byte[] name = r.path.substring("/xm/media/".length()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] content = new byte[Integer.parseInt(r.query.getOrDefault("size", "0"))];
        for (int i = 0; i < content.length; i++) {
            content[i] = name[i % name.length];
        }
        return new LocalServer.Reply(200, "application/octet-stream", content);
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(LocalServer.Request r) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : r.bodyText().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ignored) {
                }
            }
        }
        return out;
    }

    private static LocalServer.Reply answer(int code, String message, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        JsonObject payload = new JsonObject();
        payload.addProperty("count", count);
        o.add("payload", payload);
        return LocalServer.Reply.json(200, o);
    }

    private Set<String> of(String user) {
        return favorites.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    /** POST group/v1/user/{userid}/addCollections (form type, ids) and .../delCollections (form deleteIds). */
    private LocalServer.Reply userCollections(LocalServer.Request r) {
        String[] parts = r.path.split("/");
        if (parts.length != 6 || r.query.getOrDefault("token", "").isEmpty()) {
            return answer(401, "token required", 0);
        }
        String user = parts[4];
        Map<String, String> form = form(r);
        Set<String> mine = of(user);
        int changed = 0;
        if ("addCollections".equals(parts[5])) {
            for (String id : form.getOrDefault("ids", "").split(",")) {
                changed += !id.isEmpty() && mine.add(form.get("type") + ":" + id) ? 1 : 0;
            }
        } else if ("delCollections".equals(parts[5])) {
            for (String id : form.getOrDefault("deleteIds", "").split(",")) {
                changed += mine.removeIf(f -> f.endsWith(":" + id)) ? 1 : 0;
            }
        } else {
            return answer(404, "no such action", 0);
        }
        return answer(0, "ok", changed);
    }

    /** POST collection/addCollectionsModel {"userId", "token", "type", "ids": "a,b"}. */
    private LocalServer.Reply addModel(LocalServer.Request r) {
        JsonElement e = JsonParser.parseString(r.bodyText().isEmpty() ? "{}" : r.bodyText());
        JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        if (!o.has("token") || o.get("token").getAsString().isEmpty()) {
            return answer(401, "token required", 0);
        }
        Set<String> mine = of(o.has("userId") ? o.get("userId").getAsString() : "");
        int changed = 0;
        for (String id : (o.has("ids") ? o.get("ids").getAsString() : "").split(",")) {
            changed += !id.isEmpty() && mine.add((o.has("type") ? o.get("type").getAsString() : "") + ":" + id) ? 1 : 0;
        }
        return answer(0, "ok", changed);
    }
}
