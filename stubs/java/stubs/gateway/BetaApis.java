// Handlers of the local request gateway (stand-in for the MTOP server) for beta tests and welfare codes: a game's
// plans, the user's plans, one plan, completing a task (joining first; phone, code, gift, play-time and other
// steps; quotas), the user's running cloud tests, and the welfare (gift/activation code) list and grab. Plans are
// TaskDetailResponse {betaInfo, gameInfo, taskInfos, serverTime} with each step's state for the user; a step opens
// when the one before it is done. Seeds:
// stubs/gateway/betas.json (plans; "joined": the users who joined a plan before) and welfares.json (GrabWelfareResult fields plus the codes to hand out).
package stubs.gateway;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class BetaApis {
    private static final int PLAN_PENDING = 1;
    private static final int PLAN_RUNNING = 2;
    private static final int PLAN_CLOSED = 3;
    private static final int PLAN_COMPLETED = 4;
    private static final int TASK_JOIN = 1;
    private static final int TASK_PHONE = 3;
    private static final int TASK_CODE = 4;
    private static final int TASK_GIFT = 5;
    private static final int TASK_PLAY_TIME = 8;
    private static final int TASK_CLOUD_GAME = 9;
    private static final int WELFARE_ONE_CODE_FOR_ALL = 1;
    private static final Map<Integer, String> STEP_TEXTS = Map.of(0, "未开始", 1, "待完成", 2, "已完成", 7, "参与后解锁");

    private final Catalog catalog;
    private final AccountApis accounts;
    private final PlayApis play;
    private final List<JsonObject> plans;
    private final List<JsonObject> welfares;
    /** Codes not handed out yet, by welfare id. */
    private final Map<Long, Deque<String>> codes = new ConcurrentHashMap<>();
    /** The code each user got, by welfare id and user. */
    private final Map<Long, Map<String, String>> grabbed = new ConcurrentHashMap<>();
    /** The steps each user has done: task id -> the step's userData. */
    private final Map<String, Map<Long, JsonObject>> done = new ConcurrentHashMap<>();

    BetaApis(Gateway gateway, Catalog catalog, AccountApis accounts, PlayApis play) throws IOException {
        this.catalog = catalog;
        this.accounts = accounts;
        this.play = play;
        plans = Json.objects(gateway.seed("betas.json"));
        for (JsonObject plan : plans) {
            JsonObject join = step(plan, TASK_JOIN);
            if (plan.has("joined") && join != null) {
                plan.remove("joined").getAsJsonArray().forEach(user -> done.computeIfAbsent(user.getAsString(),
                        u -> new ConcurrentHashMap<>()).put(Json.num(join, "id"), taskData(join).deepCopy()));
            }
        }
        welfares = Json.objects(gateway.seed("welfares.json"));
        for (JsonObject welfare : welfares) {
            Deque<String> left = new ArrayDeque<>();
            welfare.remove("codes").getAsJsonArray().forEach(code -> left.add(code.getAsString()));
            codes.put(Json.num(welfare, "welfareId"), left);
        }
    }

    /** beta2.listPlans: the game's plans, one page, with a preview of the game (PreviewListBean). */
    Object listPlans(GatewayRequest request) throws GatewayError {
        JsonObject game = catalog.game(request.longParam("gameId", 0));
        JsonObject page = page(request, plan -> Json.num(info(plan), "gameId") == Json.num(game, "id"));
        page.add("preview", Json.obj("gameInfo", Catalog.brief(game), "title", game.get("name"), "mainText", game.get("appDesc")));
        return page;
    }

    /** beta2.listMine: the plans the user has joined, one page. */
    Object listMine(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        return page(request, plan -> joined(plan, user));
    }

    /**
     * beta2.listMineRunningCloud: the joined plans with a cloud-game step that have started and not ended (none for a
     * guest, who has joined none).
     */
    Object listMineRunningCloud(GatewayRequest request) throws GatewayError {
        String user = request.userId;
        return page(request, plan -> joined(plan, user) && step(plan, TASK_CLOUD_GAME) != null
                && (state(plan, user) == PLAN_RUNNING || state(plan, user) == PLAN_COMPLETED));
    }

    /** beta2.getBetaInfo: the plan of taskId, or plan betaId. */
    Object getBetaInfo(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        long taskId = request.longParam("taskId", 0);
        return view(taskId != 0 ? planOfTask(taskId) : plan(request.longParam("betaId", 0)), user);
    }

    /**
     * beta2.completeTask: does step taskId for the user (TaskUserResponse). The steps are done in their order, joining
     * first; a step with a limit
     * takes that many users; code and gift steps hand out a code of their welfare; the play-time step needs play time
     * of the game recorded. Doing a step again answers as the first time.
     */
    synchronized Object completeTask(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        long taskId = request.longParam("taskId", 0);
        JsonObject plan = planOfTask(taskId);
        JsonObject task = task(plan, taskId);
        Map<Long, JsonObject> userDone = done.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
        if (!userDone.containsKey(taskId)) {
            int state = state(plan, user);
            if (state == PLAN_PENDING || state == PLAN_CLOSED) {
                throw new GatewayError("FAIL_BIZ_TASK_CLOSED", state == PLAN_PENDING ? "测试尚未开始" : "测试已结束");
            }
            int type = (int) Json.num(task, "taskType");
            if (type != TASK_JOIN && !joined(plan, user)) {
                throw new GatewayError("FAIL_BIZ_TASK_NOT_JOINED", "请先参与内测");
            }
            for (JsonObject step : Json.objects(plan.get("taskInfos"))) {
                if (Json.num(step, "id") == taskId) {
                    break;
                }
                if (!userDone.containsKey(Json.num(step, "id"))) {
                    throw new GatewayError("FAIL_BIZ_TASK_PREVIOUS_NOT_DONE", "请先完成上一步");
                }
            }
            long limit = type == TASK_JOIN ? Json.num(info(plan), "userLimitText") : Json.num(taskData(task), "limit");
            if (limit > 0 && completed(taskId) >= limit) {
                throw new GatewayError("FAIL_BIZ_TASK_OUT_OF_QUOTA", "名额已满");
            }
            userDone.put(taskId, userData(plan, task, type, user));
        }
        boolean last = true;
        for (JsonObject step : Json.objects(plan.get("taskInfos"))) {
            last &= userDone.containsKey(Json.num(step, "id"));
        }
        return Json.obj("result", true, "last", last, "userData", userDone.get(taskId));
    }

    /** welfare.list: the game's welfares of codeType with the user's code, one page. */
    Object listWelfare(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        long gameId = request.longParam("gameId", 0);
        long codeType = request.longParam("codeType", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject welfare : welfares) {
            if (Json.num(welfare, "gameId") == gameId && (codeType == 0 || Json.num(welfare, "codeType") == codeType)) {
                list.add(welfareView(welfare, user));
            }
        }
        return Gateway.page(Json.array(list), request.intParam("offset", 0), request.intParam("count", 40));
    }

    /** welfare.grabWare: the user's code of welfareId (GrabWelfareResult); the same code when grabbed before. */
    Object grabWelfare(GatewayRequest request) throws GatewayError {
        return grab(request.longParam("welfareId", 0), request.requireUser());
    }

    private JsonObject grab(long welfareId, String user) throws GatewayError {
        JsonObject welfare = welfares.stream().filter(w -> Json.num(w, "welfareId") == welfareId).findFirst()
                .orElseThrow(() -> new GatewayError("FAIL_BIZ_WELFARE_NOT_EXIST", "福利不存在"));
        Map<String, String> users = grabbed.computeIfAbsent(welfareId, id -> new ConcurrentHashMap<>());
        synchronized (users) {
            if (!users.containsKey(user)) {
                if (System.currentTimeMillis() > Json.num(welfare, "endTime")) {
                    throw new GatewayError("FAIL_BIZ_WELFARE_EXPIRED", "福利已过期");
                }
                Deque<String> left = codes.get(welfareId);
                String code = Json.num(welfare, "type") == WELFARE_ONE_CODE_FOR_ALL ? left.peek() : left.poll();
                if (code == null) {
                    throw new GatewayError("FAIL_BIZ_WELFARE_CODE_SOLD_OUT", "码已领完");
                }
                users.put(user, code);
            }
        }
        return welfareView(welfare, user);
    }

    private JsonObject welfareView(JsonObject welfare, String user) {
        long welfareId = Json.num(welfare, "welfareId");
        String code = grabbed.getOrDefault(welfareId, new ConcurrentHashMap<>()).get(user);
        JsonObject view = welfare.deepCopy();
        view.addProperty("code", code);
        view.addProperty("result", code != null);
        view.addProperty("grable", code == null && !codes.get(welfareId).isEmpty());
        return view;
    }

    private JsonObject userData(JsonObject plan, JsonObject task, int type, String user) throws GatewayError {
        switch (type) {
            case TASK_PHONE:
                return Json.obj("mobile", accounts.profile(user).get("mobile"));
            case TASK_CODE:
            case TASK_GIFT:
                JsonObject welfareInfo = taskData(task).getAsJsonObject("welfareInfo");
                return Json.obj("welfareInfo", grab(Json.num(welfareInfo, "welfareId"), user));
            case TASK_PLAY_TIME:
                String packageName = Json.str(catalog.game(Json.num(info(plan), "gameId")), "packageName");
                if (play.usedTime(user, packageName) <= 0) {
                    throw new GatewayError("FAIL_BIZ_TASK_NO_PLAY_TIME", "还没有记录到这款游戏的游戏时长");
                }
                return Json.obj("completed", 1);
            default:
                return taskData(task).deepCopy();
        }
    }

    private JsonObject page(GatewayRequest request, Predicate<JsonObject> filter) throws GatewayError {
        String user = request.userId;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject plan : plans) {
            if (filter.test(plan)) {
                list.add(view(plan, user));
            }
        }
        return Gateway.page(Json.array(list), request.intParam("offset", 0), request.intParam("count", 10));
    }

    /** The plan as the user sees it: its state, and each step's state, count done and the user's data. */
    private JsonObject view(JsonObject plan, String user) throws GatewayError {
        int state = state(plan, user);
        JsonObject info = info(plan).deepCopy();
        info.addProperty("state", state);
        info.add("realStartTime", info.get("startTime"));
        info.add("realEndTime", info.get("endTime"));
        List<JsonObject> steps = new ArrayList<>();
        boolean previousDone = true;
        for (JsonObject task : Json.objects(plan.get("taskInfos"))) {
            long id = Json.num(task, "id");
            JsonObject userData = done.getOrDefault(user, new ConcurrentHashMap<>()).get(id);
            int stepState = stepState(state, Json.num(task, "taskType") == TASK_JOIN, joined(plan, user) && previousDone,
                    userData != null);
            String stateText = stepState == 7 && joined(plan, user) && state != PLAN_CLOSED ? "完成上一步后解锁" : STEP_TEXTS.get(stepState);
            previousDone = userData != null;
            JsonObject data = taskData(task).deepCopy();
            data.addProperty("completed", completed(id));
            steps.add(Json.obj("id", id, "title", task.get("title"), "subTitle", task.get("subTitle"),
                    "taskType", task.get("taskType"), "taskData", data, "userData", userData, "state", stepState,
                    "stateText", state == PLAN_CLOSED && userData == null ? "已结束" : stateText));
        }
        return Json.obj("betaInfo", info, "gameInfo", Catalog.brief(catalog.game(Json.num(info, "gameId"))),
                "taskInfos", Json.array(steps), "serverTime", System.currentTimeMillis());
    }

    /** 2 done, 1 to do, 0 the join step before the start, 7 locked (not joined or the step before not done, or the test is over). */
    private static int stepState(int planState, boolean joinStep, boolean open, boolean done) {
        if (done) {
            return 2;
        }
        if (planState == PLAN_PENDING) {
            return joinStep ? 0 : 7;
        }
        return planState != PLAN_CLOSED && (joinStep || open) ? 1 : 7;
    }

    private int state(JsonObject plan, String user) {
        long now = System.currentTimeMillis();
        if (now < Json.num(info(plan), "startTime")) {
            return PLAN_PENDING;
        }
        if (now > Json.num(info(plan), "endTime")) {
            return PLAN_CLOSED;
        }
        for (JsonObject task : Json.objects(plan.get("taskInfos"))) {
            if (!done.getOrDefault(user, new ConcurrentHashMap<>()).containsKey(Json.num(task, "id"))) {
                return PLAN_RUNNING;
            }
        }
        return PLAN_COMPLETED;
    }

    private boolean joined(JsonObject plan, String user) {
        JsonObject join = step(plan, TASK_JOIN);
        return user != null && join != null && done.getOrDefault(user, new ConcurrentHashMap<>()).containsKey(Json.num(join, "id"));
    }

    /** How many users have done task id. */
    private long completed(long id) {
        return done.values().stream().filter(steps -> steps.containsKey(id)).count();
    }

    private JsonObject plan(long betaId) throws GatewayError {
        for (JsonObject plan : plans) {
            if (Json.num(info(plan), "id") == betaId) {
                return plan;
            }
        }
        throw new GatewayError("FAIL_BIZ_BETA_NOT_EXIST", "测试不存在");
    }

    private JsonObject planOfTask(long taskId) throws GatewayError {
        for (JsonObject plan : plans) {
            for (JsonObject task : Json.objects(plan.get("taskInfos"))) {
                if (Json.num(task, "id") == taskId) {
                    return plan;
                }
            }
        }
        throw new GatewayError("FAIL_BIZ_TASK_NOT_EXIST", "任务不存在");
    }

    private static JsonObject task(JsonObject plan, long taskId) {
        return Json.objects(plan.get("taskInfos")).stream().filter(task -> Json.num(task, "id") == taskId).findFirst().orElse(null);
    }

    private static JsonObject step(JsonObject plan, int type) {
        return Json.objects(plan.get("taskInfos")).stream().filter(task -> Json.num(task, "taskType") == type).findFirst().orElse(null);
    }

    private static JsonObject info(JsonObject plan) {
        return plan.getAsJsonObject("betaInfo");
    }

    private static JsonObject taskData(JsonObject task) {
        return task.has("taskData") ? task.getAsJsonObject("taskData") : new JsonObject();
    }
}
