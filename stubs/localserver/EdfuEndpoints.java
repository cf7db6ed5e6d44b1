// Endpoints of the card scanner, Yoda and tunnel parts (issue 12) on the local server stand-in.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

final class EdfuEndpoints {
    private EdfuEndpoints() {
    }

    static void install(LocalServer s) {
        s.handle("/api/certification/validate", EdfuEndpoints::validateCard);
        s.handle("/v2/ext_api/4/info", r -> sendSmsCode(s, r));
        s.handle("/v2/ext_api/4/verify", r -> verifySmsCode(s, r));
    }

    private static java.util.Map<String, String> form(LocalServer.Request r) {
        java.util.Map<String, String> values = new java.util.HashMap<>();
        for (String pair : r.bodyText().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    values.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ignored) {
                    // UTF-8 is always there
                }
            }
        }
        return values;
    }

    private static LocalServer.Reply yodaError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("error", error);
        return LocalServer.Reply.json(200, reply);
    }

    /**
     * The Yoda SMS check, step one: makes a six-digit code for the request, keeps it, and "sends" it:
     * the message lands in the store under yoda/sms/outbox/{mobile}, as a phone would receive it.
     */
    private static LocalServer.Reply sendSmsCode(LocalServer s, LocalServer.Request r) {
        String requestCode = r.query.get("request_code");
        String mobile = form(r).get("mobile");
        if (requestCode == null || mobile == null || mobile.isEmpty()) {
            return yodaError(121002, "手机号不能为空");
        }
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        s.store().put("yoda/sms/" + requestCode, code);
        s.store().put("yoda/sms/outbox/" + mobile, code);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("data", new JsonObject());
        return LocalServer.Reply.json(200, reply);
    }

    /**
     * The Yoda SMS check, step two: the typed code must be the one sent for the request; then the
     * request passes with a response code (a hash of request and code), and the code is used up.
     */
    private static LocalServer.Reply verifySmsCode(LocalServer s, LocalServer.Request r) {
        String requestCode = r.query.get("request_code");
        Object sent = s.store().get("yoda/sms/" + requestCode);
        if (sent == null) {
            return yodaError(121001, "请先获取验证码");
        }
        if (!sent.equals(form(r).get("smscode"))) {
            return yodaError(121000, "验证码错误");
        }
        s.store().remove("yoda/sms/" + requestCode);
        JsonObject data = new JsonObject();
        data.addProperty("response_code", Integer.toHexString((requestCode + ":" + sent).hashCode()));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("data", data);
        return LocalServer.Reply.json(200, reply);
    }

    /**
     * The card recognition service (there is no OCR here): reads the Base64 image of the request
     * and answers what can be computed from it: its size, the text of a code printed on it (zxing)
     * and the request's channel, project and business. An image that does not decode gives code
     * 1001.
     */
    private static LocalServer.Reply validateCard(LocalServer.Request r) {
        JsonObject request = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        BufferedImage image = null;
        try {
            String content = request.getAsJsonObject("image").get("content").getAsString();
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(content)));
        } catch (Exception ignored) {
            // no image
        }
        if (image == null) {
            reply.addProperty("code", 1001);
            reply.addProperty("message", "image invalid");
            return LocalServer.Reply.json(200, reply);
        }
        JsonObject result = new JsonObject();
        result.addProperty("channel", request.get("channel").getAsString());
        result.addProperty("projectId", request.get("projectId").getAsString());
        if (request.has("metaData")) {
            result.addProperty("businessID", request.getAsJsonObject("metaData").get("businessID").getAsString());
        }
        result.addProperty("width", image.getWidth());
        result.addProperty("height", image.getHeight());
        int[] argb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        try {
            result.addProperty("text", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), argb)))).getText());
        } catch (Exception ignored) {
            // no code on the card
        }
        reply.addProperty("code", 0);
        reply.addProperty("message", "success");
        reply.add("result", result);
        return LocalServer.Reply.json(200, reply);
    }
}
