// Endpoints of the app's own screens and modules on the local server stand-in: the gray feature check of
// the SSO switches, the driver's location report, the SSO device bind and the push token upload.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class GmsEndpoints {
    private GmsEndpoints() {
    }

    static void install(LocalServer s) {
        s.handle("/api/m/gray/config/codeFeature/appKeyFeatureId", r -> featureIds(s, r));
        s.handle("/api/m/tms/bapi/gridDriver/reportLocation", r -> reportLocation(s, r));
        s.handle("/api/m/announcement/uploadPushToken", r -> uploadPushToken(s, r));
        s.handle("/api/m/authaccount/sso/updateSsoDevice", r -> updateSsoDevice(s, r));
    }

    /**
     * Binds the calling device (header "deviceId") to the user of the request (header "mall-login-id"), kept as
     * "sso/device/{user}"; a request without both is refused.
     */
    private static LocalServer.Reply updateSsoDevice(LocalServer s, LocalServer.Request r) {
        String device = r.header("deviceId");
        String user = r.header("mall-login-id");
        JsonObject reply = new JsonObject();
        if (device == null || device.isEmpty() || user == null || user.isEmpty()) {
            reply.addProperty("code", 400);
            reply.addProperty("message", "deviceId and mall-login-id required");
        } else {
            s.store().put("sso/device/" + user, device);
            JsonObject data = new JsonObject();
            data.addProperty("deviceId", device);
            reply.addProperty("code", 0);
            reply.add("data", data);
        }
        return LocalServer.Reply.json(200, reply);
    }

    /**
     * POST {appName, mis or epassportId, deviceType, pushtoken, deviceId}: keeps the report under
     * "push/token/{mis or epassportId}"; one without a token or a user is refused (code 400).
     */
    private static LocalServer.Reply uploadPushToken(LocalServer s, LocalServer.Request r) {
        JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        JsonElement user = body.has("mis") && !body.get("mis").isJsonNull() ? body.get("mis") : body.get("epassportId");
        JsonObject reply = new JsonObject();
        if (user == null || user.isJsonNull() || !body.has("pushtoken") || body.get("pushtoken").isJsonNull()) {
            reply.addProperty("code", 400);
            reply.addProperty("msg", "pushtoken and user required");
        } else {
            s.store().put("push/token/" + user.getAsString(), body);
            reply.addProperty("code", 0);
        }
        return LocalServer.Reply.json(200, reply);
    }

    /** Keeps the reported position ("driver/location": "latitude,longitude"); a report without both is refused. */
    private static LocalServer.Reply reportLocation(LocalServer s, LocalServer.Request r) {
        String lat = r.query.get("latitude");
        String lng = r.query.get("longitude");
        JsonObject reply = new JsonObject();
        if (lat == null || lng == null) {
            reply.addProperty("code", 400);
            reply.addProperty("message", "latitude and longitude required");
        } else {
            s.store().put("driver/location", lat + "," + lng);
            reply.addProperty("code", 0);
            reply.addProperty("data", "");
        }
        return LocalServer.Reply.json(200, reply);
    }

    /**
     * POST {appKey, featureIds, dimType, dimId}: answers {code:0, data:{featureIds}} with those asked-for features
     * of the app (stored through /localserver/gray/features under appName = appKey) whose dimType matches and whose
     * dimIds hold the dimId. An app with no stored features answers code 404.
     */
    private static LocalServer.Reply featureIds(LocalServer s, LocalServer.Request r) {
        JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        Object stored = s.store().get("gray:" + body.get("appKey").getAsString());
        JsonObject reply = new JsonObject();
        if (!(stored instanceof JsonArray)) {
            reply.addProperty("code", 404);
            reply.addProperty("message", "no features for this app");
            return LocalServer.Reply.json(200, reply);
        }
        JsonArray asked = body.getAsJsonArray("featureIds");
        JsonElement dimId = body.get("dimId");
        JsonArray hit = new JsonArray();
        for (JsonElement e : (JsonArray) stored) {
            JsonObject f = e.getAsJsonObject();
            if (asked.contains(f.get("featureId")) && f.get("dimType").getAsInt() == body.get("dimType").getAsInt()
                    && dimId != null && f.getAsJsonArray("dimIds").contains(dimId)) {
                hit.add(f.get("featureId"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("featureIds", hit);
        reply.addProperty("code", 0);
        reply.add("data", data);
        return LocalServer.Reply.json(200, reply);
    }
}
