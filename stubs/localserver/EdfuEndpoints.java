// Endpoints of the card scanner, Yoda and tunnel parts on the local server stand-in.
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
        s.handle("/v2/ext_api/request", r -> request(s, r));
        s.handle("/v2/ext_api/4/info", r -> sendSmsCode(s, r));
        s.handle("/v2/ext_api/4/verify", r -> verifySmsCode(s, r));
        s.handle("/v2/ext_api/100/info", r -> identityPrompt(s, r, "name"));
        s.handle("/v2/ext_api/100/verify", r -> verifyIdentity(s, r, "name", "filledName"));
        s.handle("/v2/ext_api/87/info", r -> identityPrompt(s, r, "mobile"));
        s.handle("/v2/ext_api/87/verify", r -> verifyIdentity(s, r, "mobile", "filledMobile"));
        s.handle("/v2/ext_api/106/info", r -> facePrompt(s, r));
        s.handle("/v2/ext_api/106/verify", r -> verifyFace(s, r));
    }

    private static final String FACE_BUCKET = "yoda-face";

    /**
     * The Yoda face check, step one: the liveness actions kept for the request under yoda/face/{request code}
     * ({"actions": "1,3"}), and where to upload the image (the local object storage), encrypted with the
     * request code as the SDK reads it.
     */
    private static LocalServer.Reply facePrompt(LocalServer s, LocalServer.Request r) {
        String requestCode = r.query.get("request_code");
        Object face = s.store().get("yoda/face/" + requestCode);
        if (!(face instanceof java.util.Map) || ((java.util.Map<?, ?>) face).get("actions") == null) {
            return yodaError(121048, "验证已过期，请重新验证");
        }
        String actions = ((java.util.Map<?, ?>) face).get("actions").toString();
        JsonObject s3 = new JsonObject();
        s3.addProperty("url", "https://s3.example/mss/" + FACE_BUCKET);
        s3.addProperty("key", "face/" + requestCode + ".jpg");
        JsonObject prompt = new JsonObject();
        prompt.addProperty("specified", Integer.parseInt(actions.split(",")[0].trim()));
        prompt.addProperty("livenessAction", actions);
        prompt.addProperty("s3", com.meituan.android.yoda.xxtea.XxteaUtil.encrypt(s3.toString(), requestCode));
        prompt.addProperty("returnImage", 1);
        JsonObject data = new JsonObject();
        data.add("prompt", prompt);
        return yodaOk(data);
    }

    /** The Yoda face check, step two: the named image must be a JPEG in the face bucket; then the request passes. */
    @SuppressWarnings("unchecked")
    private static LocalServer.Reply verifyFace(LocalServer s, LocalServer.Request r) {
        String requestCode = r.query.get("request_code");
        String key = form(r).get("faceKey");
        java.util.Map<String, java.util.Map<String, byte[]>> buckets =
                (java.util.Map<String, java.util.Map<String, byte[]>>) s.store().get("mss.buckets");
        java.util.Map<String, byte[]> objects = buckets == null ? null : buckets.get(FACE_BUCKET);
        byte[] image = objects == null || key == null ? null : objects.get(key);
        if (image == null || image.length < 2 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
            return yodaError(121046, "人脸验证失败");
        }
        return passed(s, requestCode, Integer.toHexString((requestCode + ":" + key).hashCode()));
    }

    /** The identity kept for a request ({"name", "mobile"}), put by whoever plays the account server. */
    private static java.util.Map<?, ?> identity(LocalServer s, LocalServer.Request r) {
        Object identity = s.store().get("yoda/identity/" + r.query.get("request_code"));
        return identity instanceof java.util.Map ? (java.util.Map<?, ?>) identity : null;
    }

    /** Masks all but the first and last character (a two-character value keeps only the last). */
    private static String mask(String value, String field) {
        if ("mobile".equals(field)) {
            return value.substring(0, 3) + "****" + value.substring(value.length() - 4);
        }
        if (value.length() < 3) {
            return "*" + value.substring(value.length() - 1);
        }
        StringBuilder stars = new StringBuilder();
        for (int i = 2; i < value.length(); i++) {
            stars.append('*');
        }
        return value.charAt(0) + stars.toString() + value.charAt(value.length() - 1);
    }

    /**
     * The Yoda identity checks, step one: the prompt holds the masked name or phone number of the
     * request's identity, as a JSON string under data.prompt.
     */
    private static LocalServer.Reply identityPrompt(LocalServer s, LocalServer.Request r, String field) {
        java.util.Map<?, ?> identity = identity(s, r);
        if (identity == null || identity.get(field) == null) {
            return yodaError(121048, "验证已过期，请重新验证");
        }
        JsonObject prompt = new JsonObject();
        prompt.addProperty(field, mask(identity.get(field).toString(), field));
        prompt.addProperty("message", "name".equals(field) ? "请补全姓名中的文字" : "请补全手机号中间的数字");
        JsonObject data = new JsonObject();
        data.addProperty("prompt", prompt.toString());
        return yodaOk(data);
    }

    /**
     * The Yoda identity checks, step two: the filled-in value (the name Base64-encoded, the number as
     * typed) must be the identity's; then the request passes with a response code.
     */
    private static LocalServer.Reply verifyIdentity(LocalServer s, LocalServer.Request r, String field, String param) {
        java.util.Map<?, ?> identity = identity(s, r);
        String filled = form(r).get(param);
        if (identity == null || filled == null) {
            return yodaError(121048, "验证已过期，请重新验证");
        }
        if ("name".equals(field)) {
            try {
                filled = new String(Base64.getDecoder().decode(filled), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                filled = null;
            }
        }
        if (!identity.get(field).toString().equals(filled)) {
            return yodaError(121005, "name".equals(field) ? "姓名不匹配" : "手机号不匹配");
        }
        return passed(s, r.query.get("request_code"), Integer.toHexString((r.query.get("request_code") + ":" + filled).hashCode()));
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

    /**
     * A verification's data, kept under yoda/request/{request code} by whoever asked for it ({"types": [4, ..],
     * "content": {page data}, "mobile": the number the SMS goes to}): the offered types and the page content.
     */
    private static LocalServer.Reply request(LocalServer s, LocalServer.Request r) {
        Object request = s.store().get("yoda/request/" + r.query.get("request_code"));
        if (!(request instanceof java.util.Map)) {
            return yodaError(121048, "验证已过期，请重新验证");
        }
        JsonObject data = new JsonObject();
        data.add("types", new com.google.gson.Gson().toJsonTree(((java.util.Map<?, ?>) request).get("types")));
        data.add("content", new com.google.gson.Gson().toJsonTree(((java.util.Map<?, ?>) request).get("content")));
        return yodaOk(data);
    }

    /** A passed check: the request is done, and its response code is kept under yoda/passed/{request code} for the account server. */
    private static LocalServer.Reply passed(LocalServer s, String requestCode, String responseCode) {
        s.store().remove("yoda/request/" + requestCode);
        s.store().put("yoda/passed/" + requestCode, responseCode);
        JsonObject data = new JsonObject();
        data.addProperty("response_code", responseCode);
        return yodaOk(data);
    }

    /** A Yoda answer that went through: status 1 with its data. */
    private static LocalServer.Reply yodaOk(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("data", data);
        return LocalServer.Reply.json(200, reply);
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
     * the message lands in the store under yoda/sms/outbox/{mobile}, as a phone would receive it. With no
     * typed number (the page shows the request's own) it goes to the request's number.
     */
    private static LocalServer.Reply sendSmsCode(LocalServer s, LocalServer.Request r) {
        String requestCode = r.query.get("request_code");
        String mobile = form(r).get("mobile");
        Object request = s.store().get("yoda/request/" + requestCode);
        if ((mobile == null || mobile.isEmpty()) && request instanceof java.util.Map) {
            mobile = (String) ((java.util.Map<?, ?>) request).get("mobile");
        }
        if (requestCode == null || mobile == null || mobile.isEmpty()) {
            return yodaError(121002, "手机号不能为空");
        }
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        s.store().put("yoda/sms/" + requestCode, code);
        s.store().put("yoda/sms/outbox/" + mobile, code);
        return yodaOk(new JsonObject());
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
        return passed(s, requestCode, Integer.toHexString((requestCode + ":" + sent).hashCode()));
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
