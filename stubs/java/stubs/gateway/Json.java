// Part of the local request gateway (stand-in for the MTOP server): small helpers the handlers share to read seeds
// and request values and to build the JSON of their answers.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class Json {
    private Json() {
    }

    /** An object of key/value pairs; values are JsonElements, strings, numbers, booleans or null (left out). */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int n = 0; n < pairs.length; n += 2) {
            Object value = pairs[n + 1];
            if (value instanceof JsonElement) {
                object.add((String) pairs[n], (JsonElement) value);
            } else if (value instanceof Number) {
                object.add((String) pairs[n], new JsonPrimitive((Number) value));
            } else if (value instanceof Boolean) {
                object.add((String) pairs[n], new JsonPrimitive((Boolean) value));
            } else if (value != null) {
                object.add((String) pairs[n], new JsonPrimitive(value.toString()));
            }
        }
        return object;
    }

    /** {"result": value}: the ResultBean family of answers. */
    static JsonObject result(Object value) {
        return obj("result", value);
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            array.getAsJsonArray().forEach(item -> list.add(item.getAsJsonObject()));
        }
        return list;
    }

    static long num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The ids of a list parameter, in any of the forms the app sends: a JSON array (["1","2"]), a Java list's text
     * ([1, 2]) or comma-separated text (1,2,).
     */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        if (text == null) {
            return ids;
        }
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonArray()) {
                parsed.getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
                return ids;
            }
        } catch (JsonParseException | IllegalStateException e) {
            // not JSON: read below as plain text
        }
        for (String id : text.replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
