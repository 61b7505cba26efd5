// Handlers of the local request gateway (stand-in for the MTOP server) for the calls of the start and the main
// screen: the new-beta tip, the ad spaces, the self-update check and the log uploads. Seeds: ads.json (the cards of
// each ad space) and update.json (the newest build of the app; builds below forceBelowVersionCode must update) in
// stubs/gateway/; the games come from Catalog.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class StartApis {
    private final Catalog catalog;
    private final JsonObject spaces;
    private final JsonObject update;
    /** Uploaded log contents, by API. */
    final Map<String, List<String>> logs = new ConcurrentHashMap<>();

    StartApis(Gateway gateway, Catalog catalog) throws IOException {
        this.catalog = catalog;
        spaces = gateway.seed("ads.json").getAsJsonObject();
        update = gateway.seed("update.json").getAsJsonObject();
    }

    /** Games updated after lastCheckTime, newest first; serverTime is the next lastCheckTime. */
    Object notifyBetaList(GatewayRequest request) throws GatewayError {
        long lastCheckTime = request.longParam("lastCheckTime", 0);
        List<JsonObject> fresh = new ArrayList<>();
        for (JsonObject game : catalog.all()) {
            if (game.get("updateTime").getAsLong() > lastCheckTime) {
                fresh.add(game);
            }
        }
        fresh.sort(Comparator.comparingLong((JsonObject game) -> game.get("updateTime").getAsLong()).reversed());
        JsonArray content = new JsonArray();
        fresh.forEach(content::add);
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("title", fresh.size() + "款新游开测");
        data.addProperty("serverTime", System.currentTimeMillis());
        return data;
    }

    /** One page of the cards of ad space spaceId (none for a space without ads), with the games the items name. */
    Object ads(GatewayRequest request) throws GatewayError {
        String spaceId = request.require("spaceId");
        JsonArray cards = spaces.has(spaceId) ? spaces.getAsJsonArray(spaceId) : new JsonArray();
        JsonObject data = Gateway.page(cards, request.intParam("offset", 0), request.intParam("count", 10));
        // a card item's appIds name catalog games: they go out as its apps, as the catalog has them now
        for (JsonObject card : Json.objects(data.get("content"))) {
            JsonObject cardData = card.getAsJsonObject("cardData");
            for (JsonObject item : Json.objects(cardData == null ? null : cardData.get("content"))) {
                if (item.has("appIds")) {
                    JsonArray apps = new JsonArray();
                    for (com.google.gson.JsonElement id : item.getAsJsonArray("appIds")) {
                        apps.add(catalog.game(id.getAsLong()));
                    }
                    item.add("apps", apps);
                }
            }
        }
        data.addProperty("serverTime", System.currentTimeMillis());
        return data;
    }

    /**
     * An update when the caller's package is this app and its versionCode is below the newest build's; forced for a
     * versionCode below forceBelowVersionCode.
     */
    Object checkUpdate(GatewayRequest request) throws GatewayError {
        String packageName = request.require("packageName");
        request.require("versionCode");
        long versionCode = request.longParam("versionCode", 0);
        JsonObject app = update.getAsJsonObject("app");
        boolean needUpdate = packageName.equals(update.get("packageName").getAsString())
                && versionCode < app.get("versionCode").getAsLong();
        JsonObject data = new JsonObject();
        data.addProperty("isNeedUpdate", needUpdate ? 1 : 0);
        if (needUpdate) {
            JsonObject offer = app.deepCopy();
            offer.addProperty("isForceUpdate", versionCode < update.get("forceBelowVersionCode").getAsLong() ? 1 : 0);
            data.add("app", offer);
        }
        return data;
    }

    /** Keeps the uploaded content; count is how many uploads this API has received. */
    Object uploadLog(GatewayRequest request) throws GatewayError {
        List<String> received = logs.computeIfAbsent(request.api, api -> new CopyOnWriteArrayList<>());
        received.add(request.require("content"));
        JsonObject data = new JsonObject();
        data.addProperty("count", received.size());
        return data;
    }
}
