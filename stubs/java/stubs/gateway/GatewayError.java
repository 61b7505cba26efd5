// Part of the local request gateway (stand-in for the MTOP server): a failed call, replied as "ret": ["CODE::message"].
package stubs.gateway;

public class GatewayError extends Exception {
    public final String code;

    public GatewayError(String code, String message) {
        super(message);
        this.code = code;
    }

    public static GatewayError unknownApi(String api) {
        return new GatewayError("FAIL_BIZ_API_NOT_FOUND", "接口不存在: " + api);
    }

    public static GatewayError missing(String parameter) {
        return new GatewayError("FAIL_BIZ_PARAM_MISSING", "缺少参数: " + parameter);
    }

    public static GatewayError invalid(String parameter) {
        return new GatewayError("FAIL_BIZ_PARAM_INVALID", "参数错误: " + parameter);
    }

    public static GatewayError notLoggedIn() {
        return new GatewayError("FAIL_BIZ_USER_NOT_LOGIN", "用户没有登录");
    }

    public static GatewayError invalidTicket() {
        return new GatewayError("FAIL_BIZ_TOKEN_INVALID", "token无效");
    }
}
