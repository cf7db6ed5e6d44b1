// Endpoints of the in-house SDK parts (issue 13) on the local server stand-in: the HTTP-DNS config
// server and the AIoT screenshot upload.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

final class AndroidEndpoints {
    private AndroidEndpoints() {
    }

    static void install(LocalServer s) {
        s.handle("/httpdns/config", r -> httpDnsConfig(s, r));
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
}
