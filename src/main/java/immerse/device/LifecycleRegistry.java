package immerse.device;

import android.app.Instrumentation;

import java.lang.reflect.Field;

import app.instrument.InjectInstrumentation;

/**
 * Hooks activity creation for the immersion manager: the process's Instrumentation is wrapped by
 * InjectInstrumentation, which refreshes each activity's bar config after its onCreate. Also reads
 * system properties for the ROM checks in DeviceUtils.
 */
public class LifecycleRegistry {

    public static void register() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Field field = activityThread.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            field.set(thread, new InjectInstrumentation((Instrumentation) field.get(thread)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
