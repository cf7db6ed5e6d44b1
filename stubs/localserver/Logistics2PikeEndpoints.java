// Endpoints of the logistics2 area's Pike part on the local server stand-in: the Pike server's push. A POST to
// /pike/deliver?bizId=..&target=.. pushes its body to the Pike clients of that business subscribed to the target
// (the Pike SDK stand-in, com.dianping.sdk.pike.PikeClient); the answer tells how many clients got it.
package localserver;

import com.google.gson.JsonObject;

final class Logistics2PikeEndpoints {
    private Logistics2PikeEndpoints() {
    }

    static void install(LocalServer s) {
        s.handle("/pike/deliver", r -> {
            JsonObject answer = new JsonObject();
            String target = r.query.get("target");
            if (target == null || target.isEmpty()) {
                answer.addProperty("code", 400);
                answer.addProperty("msg", "target is empty");
                return LocalServer.Reply.json(400, answer);
            }
            answer.addProperty("code", 0);
            answer.addProperty("delivered", com.dianping.sdk.pike.PikeClient.deliver(r.query.get("bizId"), target, r.body));
            return LocalServer.Reply.json(200, answer);
        });
    }
}
