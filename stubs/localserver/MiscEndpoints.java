// Endpoints of the misc SDK parts on the local server stand-in: the risk-environment report server.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

final class MiscEndpoints {
    private MiscEndpoints() {
    }

    static void install(LocalServer s) {
        s.handle("/api/v1/foreign/report/", r -> report(s, r));
    }

    /**
     * A report (forensics, detect or config): its JSON payload is kept under its kind; the answer tells
     * how many reports of that kind the server holds.
     */
    private static LocalServer.Reply report(LocalServer s, LocalServer.Request r) {
        String kind = r.path.substring("/api/v1/foreign/report/".length());
        String key = "mtshadow/" + kind;
        JsonArray reports = new JsonArray();
        if (s.store().get(key) != null) {
            reports.addAll((JsonArray) s.store().get(key));
        }
        reports.add(JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)));
        s.store().put(key, reports);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("count", reports.size());
        return LocalServer.Reply.json(200, answer);
    }
}
