// Part of the local request gateway (stand-in for the MTOP server): the games every area answers about (AppBean
// fields), read once from stubs/gateway/games.json.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

final class Catalog {
    final JsonArray games;

    Catalog(Gateway gateway) throws IOException {
        games = gateway.seed("games.json").getAsJsonArray();
    }

    List<JsonObject> all() {
        return Json.objects(games);
    }

    JsonObject game(long id) throws GatewayError {
        for (JsonObject game : all()) {
            if (Json.num(game, "id") == id) {
                return game;
            }
        }
        throw new GatewayError("FAIL_BIZ_RESOURCE_NOT_EXIST", "游戏不存在: " + id);
    }

    JsonObject byPackage(String packageName) {
        for (JsonObject game : all()) {
            if (game.get("packageName").getAsString().equals(packageName)) {
                return game;
            }
        }
        return null;
    }

    /** The short form of a game: GameInfoBean, ListAllGameResult.ResultBean, the game of a card. */
    static JsonObject brief(JsonObject game) {
        return Json.obj("id", game.get("id"), "name", game.get("name"), "iconUrl", game.get("iconUrl"));
    }

    static boolean hasTag(JsonObject game, long tagId) {
        for (JsonObject tag : Json.objects(game.get("tags"))) {
            if (Json.num(tag, "tagId") == tagId) {
                return true;
            }
        }
        return false;
    }
}
