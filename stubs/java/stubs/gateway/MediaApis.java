// Handlers of the local request gateway (stand-in for the MTOP server) for uploaded images and emoticons: the upload
// (STS) token of the OSS stand-in, the emoticon packages and their emoticons, and each user's own emoticons
// (collected from a package or a message, uploaded, deleted, stuck to the top). Uploaded images are found where
// the OSS stand-in puts them: <oss.upload.url>/<bucket>/<object key> (else under the file server's /files/).
// Seeds: stubs/gateway/emoticons.json (EmoticonPkgInfo with its CustomEmoticon list), user-emoticons.json (uid -> the
// user's own CustomEmoticons).
package stubs.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class MediaApis {
    /** The bucket OssUploader puts images in. */
    private static final String BUCKET = "new-wdj-image";
    private static final long STS_MILLIS = 60 * 60 * 1000L;
    private static final int AUDIT_PASSED = 2;

    private final Gateway gateway;
    private final List<JsonObject> packages;
    /** Each user's emoticons, first shown first. */
    private final Map<String, List<JsonObject>> mine = new ConcurrentHashMap<>();
    /** Security tokens handed out for uploads. */
    final Set<String> stsTokens = ConcurrentHashMap.newKeySet();
    private final AtomicLong ids = new AtomicLong(100);

    MediaApis(Gateway gateway) throws IOException {
        this.gateway = gateway;
        packages = Json.objects(gateway.seed("emoticons.json"));
        for (JsonObject pkg : packages) {
            for (JsonObject emoticon : Json.objects(pkg.get("emoticons"))) {
                emoticon.add("packageId", pkg.get("id"));
                emoticon.addProperty("auditState", AUDIT_PASSED);
            }
        }
        for (Map.Entry<String, JsonElement> user : gateway.seed("user-emoticons.json").getAsJsonObject().entrySet()) {
            mine.put(user.getKey(), new CopyOnWriteArrayList<>(Json.objects(user.getValue())));
        }
    }

    /** file.getStsToken: a token for the OSS stand-in's uploads, valid for an hour (StsToken). */
    Object stsToken(GatewayRequest request) throws GatewayError {
        request.requireUser();
        String token = UUID.randomUUID().toString();
        stsTokens.add(token);
        return Json.obj("accessKeyId", "STS." + request.userId, "accessKeySecret", UUID.randomUUID().toString(),
                "securityToken", token, "expiration", Instant.ofEpochMilli(System.currentTimeMillis() + STS_MILLIS).toString(),
                "statusCode", 200);
    }

    /** emoticon.listPackage: {"result": [EmoticonPkgInfo]}. */
    Object packages(GatewayRequest request) {
        List<JsonObject> list = new ArrayList<>();
        packages.forEach(pkg -> list.add(Json.obj("id", pkg.get("id"), "title", pkg.get("title"), "icon", pkg.get("icon"))));
        return Json.result(Json.array(list));
    }

    /** emoticon.listByPackageId: {"content": [CustomEmoticon]} of package packageId. */
    Object packageEmoticons(GatewayRequest request) throws GatewayError {
        long id = request.longParam("packageId", 0);
        for (JsonObject pkg : packages) {
            if (Json.num(pkg, "id") == id) {
                return Gateway.page(pkg.getAsJsonArray("emoticons"), 0, -1);
            }
        }
        throw new GatewayError("FAIL_BIZ_EMOTICON_PACKAGE_NOT_EXIST", "表情包不存在");
    }

    /** emoticon.getUserEmoticons: the user's first size emoticons (CustomEmoticonResult). */
    Object userEmoticons(GatewayRequest request) throws GatewayError {
        return Gateway.page(Json.array(mine(request)), 0, request.intParam("size", 200));
    }

    /** emoticon.collect: adds emoticon emoticonId (of a package or of another user) to the user's own, first. */
    Object collect(GatewayRequest request) throws GatewayError {
        List<JsonObject> own = mine(request);
        String id = request.require("emoticonId");
        if (find(own, id) != null) {
            throw new GatewayError("FAIL_BIZ_EMOTICON_EXIST", "已经添加过这个表情");
        }
        JsonObject emoticon = null;
        for (JsonObject pkg : packages) {
            emoticon = emoticon != null ? emoticon : find(Json.objects(pkg.get("emoticons")), id);
        }
        for (List<JsonObject> others : mine.values()) {
            emoticon = emoticon != null ? emoticon : find(others, id);
        }
        if (emoticon == null) {
            throw new GatewayError("FAIL_BIZ_EMOTICON_NOT_EXIST", "表情不存在");
        }
        own.add(0, emoticon.deepCopy());
        return Json.result(true);
    }

    /**
     * emoticon.upload: emoticons [{objectKey, width, height, md5}] uploaded through the OSS stand-in become the user's;
     * an image the user already has (same md5) is skipped. {"result": [the new CustomEmoticons]}.
     */
    Object upload(GatewayRequest request) throws GatewayError {
        List<JsonObject> own = mine(request);
        String base = System.getProperty("oss.upload.url", gateway.filesUrl() + "/files");
        List<JsonObject> added = new ArrayList<>();
        request.require("emoticons");
        for (JsonObject image : Json.objects(request.jsonParam("emoticons"))) {
            String md5 = Json.str(image, "md5");
            if (own.stream().noneMatch(emoticon -> md5 != null && md5.equals(Json.str(emoticon, "md5")))) {
                JsonObject emoticon = Json.obj("id", "c" + ids.incrementAndGet(),
                        "url", base + "/" + BUCKET + "/" + Json.str(image, "objectKey"), "width", Json.num(image, "width"),
                        "height", Json.num(image, "height"), "md5", md5, "auditState", AUDIT_PASSED);
                own.add(0, emoticon);
                added.add(emoticon);
            }
        }
        return Json.result(Json.array(added));
    }

    /** emoticon.delete: removes emoticonIds from the user's own; result is whether any was there. */
    Object delete(GatewayRequest request) throws GatewayError {
        List<String> ids = request.listParam("emoticonIds");
        return Json.result(mine(request).removeIf(emoticon -> ids.contains(Json.str(emoticon, "id"))));
    }

    /** emoticon.stick: moves emoticonIds, in their order, to the top of the user's own. */
    Object stick(GatewayRequest request) throws GatewayError {
        List<JsonObject> own = mine(request);
        List<String> ids = request.listParam("emoticonIds");
        for (int n = ids.size() - 1; n >= 0; n--) {
            JsonObject emoticon = find(own, ids.get(n));
            if (emoticon != null) {
                own.remove(emoticon);
                own.add(0, emoticon);
            }
        }
        return Json.result(true);
    }

    private List<JsonObject> mine(GatewayRequest request) throws GatewayError {
        return mine.computeIfAbsent(request.requireUser(), user -> new CopyOnWriteArrayList<>());
    }

    private static JsonObject find(List<JsonObject> emoticons, String id) {
        return emoticons.stream().filter(emoticon -> id.equals(Json.str(emoticon, "id"))).findFirst().orElse(null);
    }
}
