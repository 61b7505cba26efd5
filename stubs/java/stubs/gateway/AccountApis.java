// Handlers of the local request gateway (stand-in for the MTOP server) for accounts: login by SMS code (a user is
// made on first login) or password, profile read and save, password change and reset, username, binding a mobile
// (verification by SMS code), profiles by uid, and the IM token. One-key carrier login is refused: the carrier SDK
// is a stand-in that reports it unavailable. Account answers are AccountResponseEnvelope {status, message, data},
// profiles are AccountBean. Seed: stubs/gateway/users.json ({username?, password?, profile}).
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApis {
    private static final int STATUS_SUCCESS = 20000;
    private static final int STATUS_NEED_VERIFY = 99998;
    private static final long IM_TOKEN_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String[] PROFILE_FIELDS = {"nickname", "gender", "birthday", "region", "signature", "hdAvatar"};

    private final Gateway gateway;
    private final PlayApis play;
    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> usernames = new ConcurrentHashMap<>();
    /** Mobile-binding verifications: token -> {uid, mobile, verified}. */
    private final Map<String, JsonObject> verifications = new ConcurrentHashMap<>();
    /** IM tokens issued: token -> uid. */
    private final Map<String, String> imTokens = new ConcurrentHashMap<>();
    /** Devices that reported an installation (client.reportInstallation). */
    final Set<String> installations = ConcurrentHashMap.newKeySet();

    AccountApis(Gateway gateway, PlayApis play) throws IOException {
        this.gateway = gateway;
        this.play = play;
        for (JsonObject user : Json.objects(gateway.seed("users.json"))) {
            String uid = user.getAsJsonObject("profile").get("uid").getAsString();
            profiles.put(uid, user.getAsJsonObject("profile"));
            if (user.has("password")) {
                passwords.put(uid, Json.str(user, "password"));
            }
            if (user.has("username")) {
                usernames.put(uid, Json.str(user, "username"));
            }
        }
    }

    /** The user's AccountBean, with the play time recorded so far. */
    JsonObject profile(String uid) throws GatewayError {
        JsonObject profile = profiles.get(uid);
        if (profile == null) {
            throw new GatewayError("FAIL_BIZ_ACCOUNT_NOT_FOUND", "用户不存在: " + uid);
        }
        JsonObject view = profile.deepCopy();
        // this stand-in passes the review of nicknames, signatures and avatars at once
        for (String state : new String[]{"nicknameState", "signatureState", "avatarState"}) {
            view.addProperty(state, "PASS");
        }
        view.addProperty("gameCount", play.gameCount(uid));
        if (play.totalTime(uid) > 0) {
            view.addProperty("gameTime", PlayApis.format(play.totalTime(uid)));
        }
        return view;
    }

    /** What others see of a user: the profile without the mobile number. */
    JsonObject publicProfile(String uid) throws GatewayError {
        JsonObject view = profile(uid);
        view.remove("mobile");
        return view;
    }

    boolean exists(String uid) {
        return profiles.containsKey(uid);
    }

    /** account.cas.sendSmsCodeForLogin: sends a login code to mobile. */
    Object sendLoginSmsCode(GatewayRequest request) throws GatewayError {
        Sms.send(request.require("mobile"));
        return envelope(STATUS_SUCCESS, "success", null);
    }

    /** account.cas.loginWithSmsCode: checks the code and logs in the mobile's user, made on first login. */
    synchronized Object loginWithSmsCode(GatewayRequest request) throws GatewayError {
        String mobile = request.require("mobile");
        Sms.check(mobile, request.require("sms_code"));
        String uid = userByMobile(mobile);
        if (uid == null) {
            uid = String.valueOf(profiles.keySet().stream().mapToLong(Long::parseLong).max().orElse(10000) + 1);
            profiles.put(uid, Json.obj("uid", Long.parseLong(uid), "mobile", mobile));
        }
        return login(uid);
    }

    /** account.cas.loginWithMobileAuth: the carrier's one-key login is not available here. */
    Object loginWithMobileAuth(GatewayRequest request) throws GatewayError {
        throw new GatewayError("FAIL_BIZ_MOBILE_AUTH_UNAVAILABLE", "本机号码一键登录不可用，请使用短信验证码登录");
    }

    /** account.cas.login: login_name is a mobile or a username. */
    Object loginByPassword(GatewayRequest request) throws GatewayError {
        String name = request.require("login_name");
        String uid = userByMobile(name);
        if (uid == null) {
            uid = usernames.entrySet().stream().filter(e -> e.getValue().equals(name)).map(Map.Entry::getKey)
                    .findFirst().orElse(null);
        }
        if (uid == null || !request.require("password").equals(passwords.get(uid))) {
            throw new GatewayError("FAIL_BIZ_PASSWORD_ERROR", "账号或密码错误");
        }
        return login(uid);
    }

    /** account.profile.get: the logged-in user's profile. */
    Object getProfile(GatewayRequest request) throws GatewayError {
        return profile(request.requireUser());
    }

    /** account.profile.save: sets the fields sent; a new hdAvatar (URL or uploaded object key) is also the avatar. */
    Object saveProfile(GatewayRequest request) throws GatewayError {
        String uid = request.requireUser();
        if (request.param("nickname") != null && request.param("nickname").trim().isEmpty()) {
            throw GatewayError.invalid("nickname");
        }
        JsonObject profile = profiles.get(uid);
        for (String field : PROFILE_FIELDS) {
            if (request.param(field) != null) {
                profile.addProperty(field, request.param(field));
            }
        }
        String avatar = request.param("hdAvatar");
        if (avatar != null) {
            // an object key the OSS stand-in uploaded becomes the URL it is served at
            if (!avatar.startsWith("http")) {
                avatar = System.getProperty("oss.upload.url", gateway.filesUrl() + "/files") + "/new-wdj-image/" + avatar;
                profile.addProperty("hdAvatar", avatar);
            }
            profile.addProperty("avatar", avatar);
        }
        return profile(uid);
    }

    /** account.profile.changePassword: needs the old password when one is set; ends the session. */
    Object changePassword(GatewayRequest request) throws GatewayError {
        String uid = request.requireUser();
        String old = passwords.get(uid);
        if (old != null && !old.equals(request.require("oldPassword"))) {
            throw new GatewayError("FAIL_BIZ_PASSWORD_ERROR", "原密码错误");
        }
        return setPassword(request, uid, request.require("newPassword"));
    }

    /** account.password.modify: a new password with the SMS code (passcode) sent to the user's mobile. */
    Object resetPassword(GatewayRequest request) throws GatewayError {
        String uid = request.requireUser();
        Sms.check(Json.str(profiles.get(uid), "mobile"), request.require("passcode"));
        return setPassword(request, uid, request.require("password"));
    }

    /** account.ac.setUsername: a username (unique) and password for the logged-in user. */
    Object setUsername(GatewayRequest request) throws GatewayError {
        String uid = request.requireUser();
        String username = request.require("username");
        if (usernames.containsValue(username) && !username.equals(usernames.get(uid))) {
            throw new GatewayError("FAIL_BIZ_USERNAME_EXIST", "用户名已被占用");
        }
        usernames.put(uid, username);
        passwords.put(uid, request.require("password"));
        return envelope(STATUS_SUCCESS, "success", Json.obj("uid", Long.parseLong(uid), "profile", profile(uid)));
    }

    /**
     * account.profile.editv2 (type TELEPHONE): binds mobile account to the user once it is verified by SMS code;
     * until then the answer is status 99998 with the verification to do.
     */
    Object bindMobile(GatewayRequest request) throws GatewayError {
        String uid = request.requireUser();
        if (!"TELEPHONE".equals(request.require("type"))) {
            throw GatewayError.invalid("type");
        }
        String mobile = request.require("account");
        String owner = userByMobile(mobile);
        if (owner != null && !owner.equals(uid)) {
            throw new GatewayError("FAIL_BIZ_MOBILE_EXIST", "该手机号已绑定其他账号");
        }
        for (Map.Entry<String, JsonObject> entry : verifications.entrySet()) {
            JsonObject verification = entry.getValue();
            if (uid.equals(Json.str(verification, "uid")) && mobile.equals(Json.str(verification, "mobile"))
                    && verification.get("verified").getAsBoolean()) {
                verifications.remove(entry.getKey());
                profiles.get(uid).addProperty("mobile", mobile);
                return envelope(STATUS_SUCCESS, "success", Json.obj("uid", Long.parseLong(uid), "profile", profile(uid)));
            }
        }
        String token = UUID.randomUUID().toString();
        verifications.put(token, Json.obj("uid", uid, "mobile", mobile, "verified", false));
        JsonArray methods = new JsonArray();
        methods.add(Json.obj("method", "SMS"));
        JsonArray groups = new JsonArray();
        groups.add(Json.obj("token", token, "verifications", methods));
        return envelope(STATUS_NEED_VERIFY, "account.verify.need", Json.obj("verificationGroups", groups));
    }

    /** account.verification.send: sends the SMS code of verification token. */
    Object sendVerification(GatewayRequest request) throws GatewayError {
        Sms.send(Json.str(verification(request), "mobile"));
        return envelope(STATUS_SUCCESS, "success", null);
    }

    /** account.verification.confirm: checks the code of verification token. */
    Object confirmVerification(GatewayRequest request) throws GatewayError {
        JsonObject verification = verification(request);
        Sms.check(Json.str(verification, "mobile"), request.require("code"));
        verification.addProperty("verified", true);
        return envelope(STATUS_SUCCESS, "success", null);
    }

    /** account.profile.getByUids: {"result": [UserInfo]} of the users that exist. */
    Object profilesByUids(GatewayRequest request) throws GatewayError {
        JsonArray users = new JsonArray();
        for (String uid : request.listParam("uids")) {
            if (exists(uid)) {
                users.add(publicProfile(uid));
            }
        }
        return Json.result(users);
    }

    /** im.createToken: a token the IM server accepts as the logged-in user's (TokenInfo). */
    Object createImToken(GatewayRequest request) throws GatewayError {
        String uid = request.requireUser();
        if (!uid.equals(request.require("appUid"))) {
            throw GatewayError.invalid("appUid");
        }
        return imToken(uid);
    }

    /** im.refreshToken: a new token in place of one this gateway issued to the user. */
    Object refreshImToken(GatewayRequest request) throws GatewayError {
        String uid = request.requireUser();
        if (!uid.equals(imTokens.remove(request.require("token")))) {
            throw new GatewayError("FAIL_BIZ_IM_TOKEN_INVALID", "IM token无效");
        }
        return imToken(uid);
    }

    /** client.reportInstallation: counts the device (header mac) once. */
    Object reportInstallation(GatewayRequest request) {
        return Json.result(installations.add(request.headers.getOrDefault("mac", "unknown")));
    }

    private JsonObject imToken(String uid) {
        String token = gateway.issueImToken(uid);
        imTokens.put(token, uid);
        return Json.obj("token", token, "expiredTime", IM_TOKEN_MILLIS);
    }

    private JsonObject login(String uid) throws GatewayError {
        String ticket = gateway.openSession(uid);
        return envelope(STATUS_SUCCESS, "success",
                Json.obj("uid", Long.parseLong(uid), "service_ticket", ticket, "profile", profile(uid)));
    }

    /** Sets the password and ends the session the request came with: the app logs in again. */
    private JsonObject setPassword(GatewayRequest request, String uid, String password) {
        passwords.put(uid, password);
        gateway.closeSession(request.headers.get("service-ticket"));
        return envelope(STATUS_SUCCESS, "success", null);
    }

    private JsonObject verification(GatewayRequest request) throws GatewayError {
        JsonObject verification = verifications.get(request.require("token"));
        if (verification == null || !request.requireUser().equals(Json.str(verification, "uid"))) {
            throw GatewayError.invalid("token");
        }
        return verification;
    }

    private String userByMobile(String mobile) {
        for (Map.Entry<String, JsonObject> entry : profiles.entrySet()) {
            if (mobile.equals(Json.str(entry.getValue(), "mobile"))) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static JsonObject envelope(int status, String message, JsonObject data) {
        return Json.obj("status", status, "message", message, "data", data == null ? new JsonObject() : data);
    }
}
