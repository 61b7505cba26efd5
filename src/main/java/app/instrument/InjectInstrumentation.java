/*
 * Wraps an existing Instrumentation and forwards every overridden call to it unchanged, so
 * activity and application lifecycle, monitors, input injection and profiling behave as the
 * wrapped object decides. The one addition is in both callActivityOnCreate overloads: once the
 * wrapped object has run the activity's creation, ImmerseManager.refreshActivity is called with
 * that activity. All state lives in the wrapped object; this class keeps only the reference passed
 * to its constructor.
 */
package app.instrument;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import immerse.api.ImmerseManager;

/**
 * Delegating subclass: each override returns the wrapped object's result and lets its exceptions
 * propagate, adding no checks of its own.
 */
public class InjectInstrumentation extends Instrumentation {

    private static final String TAG= "InjectInstrumentation";
    /**
     * Target of every forwarded call; it is set once by the constructor and never reassigned, and
     * any call made while it is null fails with a NullPointerException.
     */
    private Instrumentation base = null;
    /**
     * The caller supplies the Instrumentation to wrap; it must not be null, since no method here
     * checks it.
     */
    public InjectInstrumentation(Instrumentation base) {
        this.base = base;
    }

    /**
     * Monitor registration, hit checks and removal all go to the wrapped object, so monitors added
     * through this wrapper live in its list.
     */
    @Override
    public void addMonitor(ActivityMonitor monitor) {
        this.base.addMonitor(monitor);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // The wrapped object runs first, which drives the activity's onCreate, so views set up
        // there exist before the refresh below looks at the activity.
        this.base.callActivityOnCreate(activity, icicle);
        // The only lifecycle hook with extra work: hands the newly created activity to
        // ImmerseManager on every creation, including each recreation, because nothing here tracks
        // which activities were already refreshed.
        ImmerseManager.getInstance().refreshActivity(activity);
    }

    /**
     * The remaining activity lifecycle callbacks, from destroy through user-leaving, forward
     * unchanged; no refresh happens on resume, restart or new intent.
     */
    @Override
    public void callActivityOnDestroy(Activity activity) {
        this.base.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        this.base.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        this.base.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity,
            Bundle icicle) {
        this.base.callActivityOnPostCreate(activity, icicle);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        this.base.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity,
            Bundle savedInstanceState) {
        this.base.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        this.base.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity,
            Bundle outState) {
        this.base.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        this.base.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        this.base.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        this.base.callActivityOnUserLeaving(activity);
    }

    /**
     * Application creation is forwarded without a refresh, so only activities, not the
     * application, reach ImmerseManager.
     */
    @Override
    public void callApplicationOnCreate(Application app) {
        this.base.callApplicationOnCreate(app);
    }

    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return this.base.checkMonitorHit(monitor, minHits);
    }

    /**
     * Performance snapshot, profiling and allocation counting calls all forward to the wrapped
     * object and use its state.
     */
    @Override
    public void endPerformanceSnapshot() {
        this.base.endPerformanceSnapshot();
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        this.base.finish(resultCode, results);
    }

    @Override
    public Bundle getAllocCounts() {
        return this.base.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return this.base.getBinderCounts();

    }
    @Override
    public ComponentName getComponentName() {
        return this.base.getComponentName();

    }

    @Override
    public Context getContext() {
        return this.base.getContext();

    }

    @Override
    public Context getTargetContext() {
        return this.base.getTargetContext();

    }

    /**
     * The annotation only silences lint for UiAutomation, which exists from Jelly Bean MR2; it
     * adds no runtime version check, so callers must guard older devices themselves.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public UiAutomation getUiAutomation() {
        return this.base.getUiAutomation();

    }
    @Override
    public boolean invokeContextMenuAction(Activity targetActivity,
            int id, int flag) {
        return this.base.invokeContextMenuAction(targetActivity, id, flag);

    }

    @Override
    public boolean invokeMenuActionSync(Activity targetActivity,
            int id, int flag) {
        return this.base.invokeMenuActionSync(targetActivity, id, flag);

    }

    @Override
    public boolean isProfiling() {
        return this.base.isProfiling();

    }
    /**
     * Activity construction is left entirely to the wrapped object; the refresh happens later, in
     * callActivityOnCreate, not here.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context,
            IBinder token, Application application, Intent intent,
            ActivityInfo info, CharSequence title, Activity parent, String id,
            Object lastNonConfigurationInstance) throws InstantiationException,
            IllegalAccessException {
        return this.base.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);

    }

    /**
     * Likewise for the Application object; the checked reflection exceptions from the wrapped
     * object pass straight through.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className,
            Context context) throws InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        return this.base.newApplication(cl, className, context);

    }
    @Override
    public void onCreate(Bundle arguments) {
        this.base.onCreate(arguments);

    }
    @Override
    public void onDestroy() {
        this.base.onDestroy();

    }
    /**
     * Whether an exception counts as handled is decided by the wrapped object's return value.
     */
    @Override
    public boolean onException(Object obj, Throwable e) {
        return this.base.onException(obj, e);

    }
    @Override
    public void onStart() {
        this.base.onStart();

    }
    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        this.base.removeMonitor(monitor);

    }
    /**
     * Synchronous helpers such as this one, the send methods and waitForIdleSync block the calling
     * thread until the wrapped object returns.
     */
    @Override
    public void runOnMainSync(Runnable runner) {
        this.base.runOnMainSync(runner);

    }
    @Override
    public void sendCharacterSync(int keyCode) {
        this.base.sendCharacterSync(keyCode);

    }
    @Override
    public void sendKeyDownUpSync(int key) {
        this.base.sendKeyDownUpSync(key);

    }
    @Override
    public void sendKeySync(KeyEvent event) {
        this.base.sendKeySync(event);

    }
    @Override
    public void sendPointerSync(MotionEvent event) {
        this.base.sendPointerSync(event);

    }
    @Override
    public void sendStatus(int resultCode, Bundle results) {
        this.base.sendStatus(resultCode, results);

    }
    @Override
    public void sendStringSync(String text) {
        this.base.sendStringSync(text);

    }
    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        this.base.sendTrackballEventSync(event);

    }
    @Override
    public void setAutomaticPerformanceSnapshots() {
        this.base.setAutomaticPerformanceSnapshots();

    }
    @Override
    public void setInTouchMode(boolean inTouch) {
        this.base.setInTouchMode(inTouch);

    }
    @Override
    public void start() {
        this.base.start();

    }
    @Override
    public Activity startActivitySync(Intent intent) {
        return this.base.startActivitySync(intent);

    }
    @Override
    public void startAllocCounting() {
        this.base.startAllocCounting();

    }
    @Override
    public void startPerformanceSnapshot() {
        this.base.startPerformanceSnapshot();

    }
    @Override
    public void startProfiling() {
        this.base.startProfiling();

    }
    @Override
    public void stopAllocCounting() {
        this.base.stopAllocCounting();

    }
    @Override
    public void stopProfiling() {
        this.base.stopProfiling();

    }
    @Override
    public void waitForIdle(Runnable recipient) {
        this.base.waitForIdle(recipient);

    }
    @Override
    public void waitForIdleSync() {
        this.base.waitForIdleSync();

    }
    /**
     * Both wait variants return what the wrapped object returns; the timeout version can yield
     * null when no matching activity appears in time.
     */
    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        return this.base.waitForMonitor(monitor);

    }
    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor,
            long timeOut) {
        return this.base.waitForMonitorWithTimeout(monitor, timeOut);

    }

    /**
     * The IntentFilter and class-name overloads create their monitors in the wrapped object and
     * return them, so callers can later pass them to removeMonitor here.
     */
    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return this.base.addMonitor(filter, result, block);
    }

    /**
     * The PersistableBundle overloads are marked for Lollipop, where that type first exists; as
     * with the others, the annotation does not guard the call at run time.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        this.base.callActivityOnPostCreate(activity, icicle, persistentState);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        this.base.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        this.base.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
    }


    /**
     * Class-name form of activity construction; class lookup failures surface as
     * ClassNotFoundException from the wrapped object.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return this.base.newActivity(cl, className, intent);
    }

    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return this.base.addMonitor(cls, result, block);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        // Mirrors the two-argument overload, so activities created with persistent state get the
        // same refresh after their creation has run.
        this.base.callActivityOnCreate(activity, icicle, persistentState);
        ImmerseManager.getInstance().refreshActivity(activity);
    }



}
