// Handlers of the local request gateway (stand-in for the MTOP server) for the beta tab, search and the game detail
// page: categories (tags), a category's games, operation slots, detail, trends, related games, search, the detail
// feedback event and the followed games of each user. Seeds: stubs/gateway/categories.json (CategoryEntry),
// ops.json (the groups of each bizType/bizId slot), news.json (GameTrendBean) and search.json (the search notices,
// BannerItem plus the keyword a query must hold); the games come from Catalog.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class GameApis {
    private static final int ORDER_HOT = 1;

    private final Catalog catalog;
    private final JsonArray categories;
    private final JsonObject ops;
    private final List<JsonObject> news;
    private final List<JsonObject> notices;
    /** Followed game ids by user, in the order followed. */
    private final Map<String, Set<Long>> follows = new ConcurrentHashMap<>();
    /** The feedback events received (log.feedback). */
    final List<JsonObject> feedbackEvents = new CopyOnWriteArrayList<>();

    GameApis(Gateway gateway, Catalog catalog) throws IOException {
        this.catalog = catalog;
        categories = gateway.seed("categories.json").getAsJsonArray();
        ops = gateway.seed("ops.json").getAsJsonObject();
        news = Json.objects(gateway.seed("news.json"));
        notices = Json.objects(gateway.seed("search.json"));
    }

    /** tag.list: every category; the one with id 0 stands for all games. */
    Object tags(GatewayRequest request) {
        return Gateway.page(categories, 0, -1);
    }

    /** resource.list.game.get: the games of tagId (0: all), newest or most downloaded first, one page. */
    Object tagGames(GatewayRequest request) throws GatewayError {
        long tagId = request.longParam("tagId", 0);
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject game : catalog.all()) {
            if (tagId == 0 || Catalog.hasTag(game, tagId)) {
                games.add(game);
            }
        }
        String order = request.intParam("orderType", 0) == ORDER_HOT ? "downloads" : "updateTime";
        games.sort(Comparator.comparingLong((JsonObject game) -> Json.num(game, order)).reversed());
        return Gateway.page(Json.array(games), request.intParam("offset", 0), request.intParam("count", 20));
    }

    /** op.getOps: the groups of slot bizType/bizId whose type is one of types (all when types is empty). */
    Object ops(GatewayRequest request) throws GatewayError {
        JsonObject slots = ops.getAsJsonObject(request.require("bizType"));
        String bizId = request.require("bizId");
        List<String> types = request.listParam("types");
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject group : Json.objects(slots == null ? null : slots.get(bizId))) {
            if (types.isEmpty() || types.contains(String.valueOf(Json.num(group, "type")))) {
                groups.add(group);
            }
        }
        return Gateway.page(Json.array(groups), 0, -1);
    }

    /** resource.getDetail: {"app": the game}. */
    Object detail(GatewayRequest request) throws GatewayError {
        return Json.obj("app", catalog.game(request.longParam("gameId", 0)));
    }

    /** news.listDynamics: the game's trends, newest first, one page. */
    Object trends(GatewayRequest request) throws GatewayError {
        long gameId = catalog.game(request.longParam("gameId", 0)).get("id").getAsLong();
        List<JsonObject> trends = new ArrayList<>();
        for (JsonObject item : news) {
            if (Json.num(item, "gameId") == gameId) {
                trends.add(item);
            }
        }
        trends.sort(Comparator.comparingLong((JsonObject item) -> Json.num(item, "createTime")).reversed());
        return Gateway.page(Json.array(trends), request.intParam("offset", 0), request.intParam("count", 10));
    }

    /** rec.listRelatedGames: other games, those sharing a tag with the game first. */
    Object related(GatewayRequest request) throws GatewayError {
        JsonObject game = catalog.game(request.longParam("gameId", 0));
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject other : catalog.all()) {
            if (other != game) {
                related.add(other);
            }
        }
        related.sort(Comparator.comparingInt((JsonObject other) -> sharesTag(game, other) ? 0 : 1));
        return Gateway.page(Json.array(related), 0, request.intParam("count", 10));
    }

    /**
     * search.list: the games whose name, category or a tag holds the keyword (case ignored), one page; the first page
     * carries the notice (banner) whose keyword the query holds.
     */
    Object search(GatewayRequest request) throws GatewayError {
        String keyword = request.require("keyword").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject game : catalog.all()) {
            StringBuilder text = new StringBuilder(Json.str(game, "name")).append(' ').append(Json.str(game, "categoryName"));
            Json.objects(game.get("tags")).forEach(tag -> text.append(' ').append(Json.str(tag, "title")));
            if (text.toString().toLowerCase().contains(keyword)) {
                found.add(game);
            }
        }
        int offset = request.intParam("offset", 0);
        JsonObject page = Gateway.page(Json.array(found), offset, request.intParam("count", 20));
        for (JsonObject notice : notices) {
            if (offset == 0 && keyword.contains(Json.str(notice, "keyword").toLowerCase())) {
                page.add("notice", notice);
                break;
            }
        }
        return page;
    }

    /** log.feedback: keeps the event; count is how many have been received. */
    Object feedback(GatewayRequest request) throws GatewayError {
        request.require("eventType");
        feedbackEvents.add(request.data);
        return Json.obj("count", feedbackEvents.size());
    }

    /** favor.add: the user follows game dataId. */
    Object follow(GatewayRequest request) throws GatewayError {
        followed(request).add(favorGame(request));
        return Json.result(true);
    }

    /** favor.remove: result is whether the game was followed. */
    Object unfollow(GatewayRequest request) throws GatewayError {
        return Json.result(followed(request).remove(favorGame(request)));
    }

    /** favor.exist: whether the user follows game dataId. */
    Object isFollowed(GatewayRequest request) throws GatewayError {
        return Json.result(followed(request).contains(favorGame(request)));
    }

    /** favor.listAllGames: the followed games (id, name, iconUrl), one page (count -1: all). */
    Object followedGames(GatewayRequest request) throws GatewayError {
        List<JsonObject> games = new ArrayList<>();
        for (long id : followed(request)) {
            games.add(Catalog.brief(catalog.game(id)));
        }
        JsonObject page = Gateway.page(Json.array(games), request.intParam("offset", 0), request.intParam("count", -1));
        return Json.result(page.get("content"));
    }

    private Set<Long> followed(GatewayRequest request) throws GatewayError {
        return follows.computeIfAbsent(request.requireUser(), user -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The game a favor call names (resType 1: a game). */
    private long favorGame(GatewayRequest request) throws GatewayError {
        if (!"1".equals(request.require("resType"))) {
            throw GatewayError.invalid("resType");
        }
        return catalog.game(request.longParam("dataId", 0)).get("id").getAsLong();
    }

    private static boolean sharesTag(JsonObject game, JsonObject other) {
        for (JsonObject tag : Json.objects(game.get("tags"))) {
            if (Catalog.hasTag(other, Json.num(tag, "tagId"))) {
                return true;
            }
        }
        return false;
    }
}
