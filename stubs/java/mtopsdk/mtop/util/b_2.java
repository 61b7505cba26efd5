// Stand-in for the MTOP SDK's helper that turns a request data object into an MtopRequest: the fields API_NAME,
// VERSION, NEED_ECODE and NEED_SESSION name the request, the other instance fields become its JSON data.
package mtopsdk.mtop.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;

public class b_2 {
    private static final List<String> NAMING_FIELDS = Arrays.asList("API_NAME", "VERSION", "NEED_ECODE", "NEED_SESSION");

    private static final Gson DATA_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return NAMING_FIELDS.contains(f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static MtopRequest a(Object dataObject) {
        MtopRequest request = new MtopRequest();
        request.setApiName(String.valueOf(field(dataObject, "API_NAME")));
        request.setVersion(String.valueOf(field(dataObject, "VERSION")));
        request.setNeedEcode(Boolean.TRUE.equals(field(dataObject, "NEED_ECODE")));
        request.setNeedSession(Boolean.TRUE.equals(field(dataObject, "NEED_SESSION")));
        request.setData(DATA_GSON.toJson(dataObject));
        return request;
    }

    private static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
