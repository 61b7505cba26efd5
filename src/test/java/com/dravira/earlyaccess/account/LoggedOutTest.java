package com.dravira.earlyaccess.account;

import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppTest;

import android.app.Instrumentation;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;

/**
 * A test that starts logged out: UserInfoController is a process-wide singleton, and Robolectric
 * keeps static state from one test to the next in the same JVM.
 */
public abstract class LoggedOutTest extends AppTest {

    @Before
    public void loggedOut() {
        UserInfoController.getInstance().reset();
        UserInfoController.getInstance().clearAccount(false);
    }

    /**
     * Unwraps the Instrumentation the app's immersion hook (immerse.device.LifecycleRegistry) put
     * around the process's one: Robolectric keeps it for the next test, whose app wraps it again,
     * and then each activity is destroyed twice.
     */
    @After
    public void unhookInstrumentation() throws Exception {
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
        Field field = activityThread.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        Object hook = field.get(thread);
        System.out.println("HOOK " + hook);
        if (hook instanceof app.instrument.InjectInstrumentation) {
            Field base = hook.getClass().getDeclaredField("base");
            base.setAccessible(true);
            System.out.println("HOOKBASE " + base.get(hook));
            field.set(thread, (Instrumentation) base.get(hook));
        }
    }
}
