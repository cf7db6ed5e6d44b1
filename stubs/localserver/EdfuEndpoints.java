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
