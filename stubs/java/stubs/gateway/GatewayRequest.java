// Part of the local request gateway (stand-in for the MTOP server): one received call — API name, version, the JSON
// data, the headers, and the user whose service-ticket it carries.
package stubs.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public class GatewayRequest {
    public final String api;
    public final String version;
    public final JsonObject data;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    /** Null when the call carries no valid service-ticket. */
    public final String userId;

    GatewayRequest(String api, String version, JsonObject data, Map<String, String> headers, String userId) {
        this.api = api;
        this.version = version;
        this.data = data;
        this.headers = headers;
        this.userId = userId;
    }

    /** A data value as text, or null when absent. */
    public String param(String key) {
        JsonElement value = data.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public String require(String key) throws GatewayError {
        String value = param(key);
        if (value == null || value.isEmpty()) {
            throw GatewayError.missing(key);
        }
        return value;
    }

    public long longParam(String key, long fallback) throws GatewayError {
        String value = param(key);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw GatewayError.invalid(key);
        }
    }

    public int intParam(String key, int fallback) throws GatewayError {
        return (int) longParam(key, fallback);
    }

    /** A list parameter (JSON array, a Java list's text or comma-separated ids); empty when absent. */
    public List<String> listParam(String key) {
        return Json.ids(param(key));
    }

    /** A parameter holding JSON text (such as requestStr), parsed; JsonNull when absent. */
    public JsonElement jsonParam(String key) throws GatewayError {
        String value = param(key);
        try {
            return value == null || value.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(value);
        } catch (JsonParseException e) {
            throw GatewayError.invalid(key);
        }
    }

    /** A parameter holding a JSON object; an empty object when absent. */
    public JsonObject objectParam(String key) throws GatewayError {
        JsonElement value = jsonParam(key);
        if (value.isJsonNull()) {
            return new JsonObject();
        }
        if (!value.isJsonObject()) {
            throw GatewayError.invalid(key);
        }
        return value.getAsJsonObject();
    }

    public String requireUser() throws GatewayError {
        if (userId == null) {
            throw GatewayError.notLoggedIn();
        }
        return userId;
    }
}
