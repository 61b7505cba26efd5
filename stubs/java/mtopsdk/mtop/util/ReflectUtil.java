// Stand-in for the MTOP SDK's helper that turns a parameter map into the request's JSON data.
package mtopsdk.mtop.util;

import com.google.gson.Gson;

import java.util.Map;

public class ReflectUtil {
    private static final Gson GSON = new Gson();

    public static String convertMapToDataStr(Map map) {
        return GSON.toJson(map);
    }
}
