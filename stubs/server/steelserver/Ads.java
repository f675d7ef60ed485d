package steelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/*
 * Stand-in for the app's backend: banner ads (/v1/industryData/adInfo) and the pictures they point
 * at (/images/{name}). The ads come from the seed's "ads" list, each naming the page it belongs to
 * in "adName"; a picture is a plain placeholder drawn from its name (a solid colour and the name),
 * so every ad image the app loads is served. The launch screen's ads (adv-server.example
 * /xpyc/v1/api/adv/{type}) come from the seed's "welcomeAds", each with its "type".
 */
final class Ads {

    private final JsonArray ads;
    private final JsonArray welcomeAds;

    Ads(SteelServer server) {
        JsonObject seed = server.seedObject();
        ads = seed.has("ads") ? seed.getAsJsonArray("ads") : new JsonArray();
        welcomeAds = seed.has("welcomeAds") ? seed.getAsJsonArray("welcomeAds") : new JsonArray();
    }

    void install(SteelServer s) {
        s.route("GET", "/v1/industryData/adInfo", this::adInfo);
        s.route("GET", "/images/{name}", this::image);
        s.route("GET", "/xpyc/v1/api/adv/{type}", this::welcomeAds);
    }

    /** The launch-screen ads of one type: {id, url, androidimg (the picture's address)}. */
    private Reply welcomeAds(Request req) {
        String type = req.pathParam("type");
        JsonArray list = new JsonArray();
        for (JsonElement e : welcomeAds) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.get("type").getAsString().equals(type)) {
                JsonObject copy = ad.deepCopy();
                copy.remove("type");
                list.add(copy);
            }
        }
        return Reply.ok(list);
    }

    /** The ads of the page named by adName, without the adName key. */
    private Reply adInfo(Request req) {
        String page = req.param("adName");
        JsonArray list = new JsonArray();
        for (JsonElement e : ads) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.get("adName").getAsString().equals(page)) {
                JsonObject copy = ad.deepCopy();
                copy.remove("adName");
                list.add(copy);
            }
        }
        return Reply.ok(list);
    }

    private Reply image(Request req) {
        String name = req.pathParam("name");
        BufferedImage image = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 640, 240);
        g.setColor(Color.WHITE);
        g.drawString(name, 24, 128);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Reply.file(out.toByteArray(), "image/png", name);
    }
}
