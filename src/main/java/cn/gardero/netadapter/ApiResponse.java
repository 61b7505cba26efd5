package cn.gardero.netadapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The answer of a cs/app call: {"code": 200, "message": ..., "data": ...}; code 200 is success.
 * A call that never reached the server has code "-1".
 */
public class ApiResponse {
    private final String code;
    private final String message;
    private final Object data;

    ApiResponse(String code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    static ApiResponse parse(String text) {
        JSONObject json = JSON.parseObject(text);
        return new ApiResponse(json.getString("code"), json.getString("message"), json.get("data"));
    }

    public boolean isSuccess() {
        return "200".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The "data" value as parsed: a JSONObject, JSONArray, string, number or null.
     */
    public Object getData() {
        return data;
    }

    /**
     * @return the code and message of a failed call, null for a successful one
     */
    public Error getError() {
        return isSuccess() ? null : new Error(code, message);
    }

    public static class Error {
        public final String code;
        public final String message;

        Error(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
