// Handlers of the local request gateway (stand-in for the MTOP server) for "my games" and play time: the installed
// apps and the used time the app uploads, the user settings (the game-time switch), and the list of played games
// with their time (TimedListData<GameTimeBean>). Games are matched to Catalog by package name.
package stubs.gateway;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PlayApis {
    static final String GAME_TIME_SWITCH = "game_time_switch";

    private final Catalog catalog;
    private final Map<String, Set<String>> installed = new ConcurrentHashMap<>();
    /** Milliseconds in the foreground, by user and package. */
    private final Map<String, Map<String, Long>> usedTime = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

    PlayApis(Catalog catalog) {
        this.catalog = catalog;
    }

    /**
     * data.installed.upload: requestStr {"data": [{packageName, appName}]} is the user's whole list; a guest's is kept
     * under the device (its mac header).
     */
    Object uploadInstalled(GatewayRequest request) throws GatewayError {
        Set<String> packages = new HashSet<>();
        Json.objects(request.objectParam("requestStr").get("data")).forEach(app -> packages.add(Json.str(app, "packageName")));
        installed.put(request.userId != null ? request.userId : "device:" + request.headers.get("mac"), packages);
        return Json.result(true);
    }

    /** data.installed.usedtime.upload: requestStr {startTime, endTime, "data": [{packageName, usedTime}]} adds up. */
    Object uploadUsedTime(GatewayRequest request) throws GatewayError {
        Map<String, Long> times = usedTime.computeIfAbsent(request.requireUser(), user -> new ConcurrentHashMap<>());
        for (JsonObject app : Json.objects(request.objectParam("requestStr").get("data"))) {
            times.merge(Json.str(app, "packageName"), Math.max(0, Json.num(app, "usedTime")), Long::sum);
        }
        return Json.result(true);
    }

    /** user.setting.set: key = value for the user. */
    Object setSetting(GatewayRequest request) throws GatewayError {
        settings.computeIfAbsent(request.requireUser(), user -> new ConcurrentHashMap<>())
                .put(request.require("key"), request.require("value"));
        return Json.result(true);
    }

    /**
     * data.game.get: the catalog games the user has installed or played, most played first, one page; with the
     * game-time switch and the total time (-1 while the switch is on and nothing has been uploaded yet).
     */
    Object games(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject game : catalog.all()) {
            String packageName = Json.str(game, "packageName");
            if (installed.getOrDefault(user, new HashSet<>()).contains(packageName) || usedTime(user, packageName) > 0) {
                games.add(Json.obj("gameId", game.get("id"), "gameName", game.get("name"), "gameIcon", game.get("iconUrl"),
                        "gameTime", format(usedTime(user, packageName)), "usedTime", usedTime(user, packageName)));
            }
        }
        games.sort(Comparator.comparingLong((JsonObject game) -> Json.num(game, "usedTime")).reversed());
        games.forEach(game -> game.remove("usedTime"));
        JsonObject page = Gateway.page(Json.array(games), request.intParam("offset", 0), request.intParam("count", 20));
        boolean switchOn = "1".equals(setting(user, GAME_TIME_SWITCH));
        page.addProperty("gameTimeSwitch", switchOn ? 1 : 0);
        page.addProperty("totalUsedTime", switchOn && !usedTime.containsKey(user) ? -1 : totalTime(user));
        return page;
    }

    String setting(String user, String key) {
        return settings.getOrDefault(user, new ConcurrentHashMap<>()).get(key);
    }

    long usedTime(String user, String packageName) {
        return usedTime.getOrDefault(user, new ConcurrentHashMap<>()).getOrDefault(packageName, 0L);
    }

    /** The time the user played catalog games. */
    long totalTime(String user) {
        long total = 0;
        for (JsonObject game : catalog.all()) {
            total += usedTime(user, Json.str(game, "packageName"));
        }
        return total;
    }

    int gameCount(String user) {
        int count = 0;
        for (JsonObject game : catalog.all()) {
            count += usedTime(user, Json.str(game, "packageName")) > 0 ? 1 : 0;
        }
        return count;
    }

    /** As the app shows it after "已玩": "2小时5分钟", "40分钟". */
    static String format(long millis) {
        long minutes = millis / 60000;
        return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }
}
