// Endpoints of the in-house SDK parts on the local server stand-in: the HTTP-DNS config
// server and the AIoT screenshot upload.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AndroidEndpoints {
    private AndroidEndpoints() {
    }

    static void install(LocalServer s) {
        s.handle("/httpdns/config", r -> httpDnsConfig(s, r));
        s.handle("/videoPlatform/stream/screenshot/upload", r -> screenshotUpload(s, r));
    }

    /**
     * The HTTP-DNS config of a city: a POST stores its body as the city's config, a GET answers the
     * stored one, or a disabled config when the city has none.
     */
    private static LocalServer.Reply httpDnsConfig(LocalServer s, LocalServer.Request r) {
        String key = "httpdns/config/" + r.query.get("cityId");
        if ("POST".equals(r.method)) {
            s.store().put(key, JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        Object config = s.store().get(key);
        if (config == null) {
            JsonObject off = new JsonObject();
            off.addProperty("enable", false);
            config = off;
        }
        return LocalServer.Reply.json(200, config);
    }

    /**
     * Stores the multipart "file" of a player's screenshot: answers {code 0, data {fileId,
     * mssFileId (SHA-1 of the bytes), jobId}}; without a file or a playerToken, code 400.
     */
    @SuppressWarnings("unchecked")
    private static LocalServer.Reply screenshotUpload(LocalServer s, LocalServer.Request r) throws java.io.IOException {
        LocalServer.Part part = LocalServer.filePart(r);
        String token = r.query.get("playerToken");
        JsonObject answer = new JsonObject();
        if (part == null || part.content.length == 0 || token == null || token.isEmpty()) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", part == null ? "no file" : "no playerToken");
            return LocalServer.Reply.json(200, answer);
        }
        Map<String, byte[]> files = (Map<String, byte[]>) s.store().computeIfAbsent("aiot/screenshots", k -> new ConcurrentHashMap<String, byte[]>());
        String fileId = "shot-" + (files.size() + 1);
        files.put(fileId, part.content);
        String sha1;
        try {
            sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(part.content)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new java.io.IOException(e);
        }
        JsonObject data = new JsonObject();
        data.addProperty("fileId", fileId);
        data.addProperty("mssFileId", sha1);
        data.addProperty("jobId", token + "-" + fileId);
        answer.addProperty("code", 0);
        answer.add("data", data);
        return LocalServer.Reply.json(200, answer);
    }
}
