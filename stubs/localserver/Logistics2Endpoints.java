// Endpoints of the logistics2 area on the local server stand-in (see LocalServer): the upgrade server and the
// upload-signing API of the video uploader.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Logistics2Endpoints {
    private Logistics2Endpoints() {
    }

    static void install(LocalServer s) {
        s.handle("/localserver/upgrade/latest", r -> storeLatest(s, r));
        s.handle("/api/upgrade/check", r -> check(s, r));
        s.handle("/api/m/tms/tes-b/common/generateMultiUploadSignature", Logistics2Endpoints::sign);
    }

    /** The key pair the signing API signs uploads with (the storage server's account on this machine). */
    static final String UPLOAD_ACCESS_KEY = "gms-tms-uploader";
    private static final String UPLOAD_SECRET_KEY = "gms-tms-upload-secret";

    /** Signs POST {"stringToSign"}: HMAC-SHA1 with the uploader's secret, Base64, with the access key. */
    private static LocalServer.Reply sign(LocalServer.Request r) throws java.io.IOException {
        JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        javax.crypto.Mac mac;
        try {
            mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(UPLOAD_SECRET_KEY.getBytes("UTF-8"), "HmacSHA1"));
        } catch (java.security.GeneralSecurityException e) {
            throw new java.io.IOException(e);
        }
        String toSign = body.has("stringToSign") ? body.get("stringToSign").getAsString() : "";
        JsonObject data = new JsonObject();
        data.addProperty("accessKey", UPLOAD_ACCESS_KEY);
        data.addProperty("signature", java.util.Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes("UTF-8"))));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return LocalServer.Reply.json(200, reply);
    }

    /**
     * Stores the latest release of an app: POST {"appName":..,"versionCode":..,"versionName":..,
     * "forceUpdate":..,"changeLog":..}.
     */
    private static LocalServer.Reply storeLatest(LocalServer s, LocalServer.Request r) {
        JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        s.store().put("upgrade:" + body.get("appName").getAsString(), body);
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        return LocalServer.Reply.json(200, ok);
    }

    /**
     * Compares the version code sent with the latest stored release of the app: isUpdated when the
     * stored one is higher; without a stored release the sent version is the latest.
     */
    private static LocalServer.Reply check(LocalServer s, LocalServer.Request r) {
        String app = r.query.get("appName");
        long sent;
        try {
            sent = Long.parseLong(r.query.getOrDefault("versionCode", ""));
        } catch (NumberFormatException e) {
            JsonObject bad = new JsonObject();
            bad.addProperty("code", 400);
            bad.addProperty("msg", "versionCode required");
            return LocalServer.Reply.json(400, bad);
        }
        Object stored = app == null ? null : s.store().get("upgrade:" + app);
        JsonObject data = new JsonObject();
        if (stored instanceof JsonObject) {
            JsonObject latest = (JsonObject) stored;
            long code = latest.get("versionCode").getAsLong();
            data.addProperty("isUpdated", code > sent);
            data.addProperty("currentVersion", code);
            data.addProperty("versionname", latest.has("versionName") ? latest.get("versionName").getAsString() : "");
            data.addProperty("forceupdate", latest.has("forceUpdate") && latest.get("forceUpdate").getAsBoolean());
            data.addProperty("changeLog", latest.has("changeLog") ? latest.get("changeLog").getAsString() : "");
        } else {
            data.addProperty("isUpdated", false);
            data.addProperty("currentVersion", sent);
            data.addProperty("versionname", "");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return LocalServer.Reply.json(200, reply);
    }
}
