package com.dravira.earlyaccess.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as Android would in Robolectric: the LAUNCHER activity, then each activity that is
 * started, with the main looper idled in between; taps and typing as a user does them; each
 * screen reached is printed (activity, fragments shown, visible texts) and saved as a PNG.
 */
public final class AppDriver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File screensDir;
    private int screenCount;
    private int toastCount;
    private Activity printed;
    /** When the main thread last worked (the caller's tap, a screen opened or closed, a main looper task). */
    private static long mainThreadWorked;

    public AppDriver(File screensDir) {
        this.screensDir = screensDir;
    }

    /** Starts the LAUNCHER activity of the manifest. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest declares no LAUNCHER activity");
        }
        return start(intent);
    }

    /**
     * Starts an intent the app builds (e.g. ToolBarActivity.newIntent), or one the system delivers
     * from outside (e.g. a VIEW link, resolved through the manifest's intent filters); returns the
     * activity on top once the app settled.
     */
    public Activity start(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        open(intent);
        return settle();
    }

    /** The activity on top, or null once the app has ended. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                if (current() != printed && !current().isFinishing()) {
                    printScreen();
                }
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + intent.getComponent(), e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app work (main looper and background threads), then follows the activities it
     * started or finished; returns the activity on top.
     */
    public Activity settle() {
        mainThreadWorked = System.currentTimeMillis();
        for (int round = 0; round < 20; round++) {
            idle();
            printToasts();
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                // Process.killProcess: Robolectric only records it; the app ends here as on a device
                if (!stack.isEmpty()) {
                    System.out.println("the app killed its process");
                }
                if (!stack.isEmpty()) {
                    stack.peek().pause().stop();
                }
                while (!stack.isEmpty()) {
                    stack.pop().destroy();
                }
                return null;
            }
            // Robolectric hands the started intents back last first: open them in the order started
            Deque<Intent> started = new ArrayDeque<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.push(next);
            }
            boolean moved = false;
            for (Intent next : started) {
                if (next.getComponent() != null) {
                    open(next);
                    moved = true;
                }
            }
            if (dropFinished() || moved) {
                mainThreadWorked = System.currentTimeMillis();
                continue;
            }
            // go on while the app has work due in the next two seconds (e.g. the splash's delay), or
            // while the gateway answers it (a slow machine takes its time over a request), or for a
            // second after the main thread worked (the request it handed to a background thread may
            // not have reached the gateway yet)
            Duration due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            if ((due.toMillis() == 0 || due.toMillis() > SystemClock.uptimeMillis() + 2000) && gatewayQuiet()
                    && System.currentTimeMillis() - mainThreadWorked >= 1000) {
                break;
            }
        }
        return current();
    }

    /** Destroys the finished activities (anywhere in the stack) and resumes the one then on top. */
    private boolean dropFinished() {
        ActivityController<? extends Activity> top = stack.peek();
        boolean topGone = top != null && top.get().isFinishing();
        boolean dropped = stack.removeIf(controller -> {
            if (!controller.get().isFinishing()) {
                return false;
            }
            if (controller == top) {
                controller.pause().stop();
            }
            controller.destroy();
            return true;
        });
        if (topGone && !stack.isEmpty()) {
            deliverResult(top.get(), stack.peek().get());
            stack.peek().start().resume();
        }
        return dropped;
    }

    /** No gateway call in flight nor ended in the last second (in either class loader, as smsCode). */
    private static boolean gatewayQuiet() {
        try {
            for (ClassLoader loader : new ClassLoader[]{AppDriver.class.getClassLoader(), AppDriver.class.getClassLoader().getParent()}) {
                if (!(Boolean) loader.loadClass("stubs.gateway.Gateway").getMethod("quietFor", long.class).invoke(null, 1000L)) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code the gateway last texted to mobile: the start command's gateway runs outside Robolectric's class loader. */
    private static String smsCode(String mobile) {
        try {
            for (ClassLoader loader : new ClassLoader[]{AppDriver.class.getClassLoader(), AppDriver.class.getClassLoader().getParent()}) {
                Object code = loader.loadClass("stubs.gateway.Sms").getMethod("lastCode", String.class).invoke(null, mobile);
                if (code != null) {
                    return (String) code;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a finished activity's result to the one below it when that one started it for a result. */
    private static void deliverResult(Activity finished, Activity below) {
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started by startActivity: there is no result to hand back
        }
    }

    /** Prints each toast shown since the last call: toast: TEXT. */
    private void printToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastCount < toasts.size(); toastCount++) {
            Toast toast = toasts.get(toastCount);
            List<String> texts = new ArrayList<>();
            if (toast.getView() == null) {
                texts.add(String.valueOf((CharSequence) ReflectionHelpers.getField(shadowOf(toast), "text")));
            } else {
                collectTexts(toast.getView(), texts, false);
            }
            System.out.println("toast: " + String.join(" ", texts));
        }
    }

    /** Runs the main looper for about 300 ms, its clock kept in step with the real one. */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            boolean runs = !shadowOf(Looper.getMainLooper()).isIdle() || (due != 0 && due <= SystemClock.uptimeMillis() + 30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            if (runs) {
                mainThreadWorked = System.currentTimeMillis();
            }
        }
    }

    /**
     * One step: tap=id:NAME, tap=text:TEXT, type=id:NAME=TEXT (TEXT sms:MOBILE types the SMS code sent to MOBILE),
     * back, wait=MS, view=URI (a link from outside).
     */
    public Activity step(String step) {
        if (step.startsWith("view=")) {
            return start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(step.substring(5))));
        } else if (step.equals("back")) {
            current().onBackPressed();
        } else if (step.startsWith("wait=")) {
            long end = System.currentTimeMillis() + Long.parseLong(step.substring(5));
            while (System.currentTimeMillis() < end) {
                idle();
            }
        } else if (step.startsWith("tap=")) {
            View label = find(step.substring(4));
            if (label == null && step.startsWith("tap=text:")) {
                label = scrollTo(step.substring(4));
            }
            View view = label;
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof AdapterView) {
                    // a row of a list (a popup menu's item): the list takes the tap
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return settle();
                }
                view = (View) view.getParent();
            }
            // a label under an icon that takes the tap (the chat's "+" panel): the icon beside it
            if (label != null && !view.isClickable() && label.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) label.getParent();
                for (int i = 0; i < parent.getChildCount() && !view.isClickable(); i++) {
                    view = parent.getChildAt(i);
                }
            }
            if (view == null) {
                throw new IllegalStateException("nothing to tap for " + step);
            }
            // pressed while the click runs, as under a finger (a switch's listener takes only such a change)
            view.setPressed(true);
            boolean clicked = view.performClick();
            view.setPressed(false);
            // a switch or check box toggles on a tap, whether or not it has a click listener
            if (view instanceof Checkable) {
                System.out.println("checked: " + ((Checkable) view).isChecked());
            } else if (!clicked) {
                throw new IllegalStateException("nothing to tap for " + step);
            }
        } else if (step.startsWith("type=")) {
            String spec = step.substring(5);
            int eq = spec.indexOf('=');
            View view = find(spec.substring(0, eq));
            if (!(view instanceof EditText)) {
                throw new IllegalStateException("no text field for " + step);
            }
            String text = spec.substring(eq + 1);
            // sms:MOBILE is the code the gateway last texted to MOBILE, as the user reads it on the phone
            ((EditText) view).setText(text.startsWith("sms:") ? smsCode(text.substring(4)) : text);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        return settle();
    }

    /** Finds a shown view by id:NAME or text:TEXT, in the window on top first (popup, dialog), then the activity. */
    public View find(String spec) {
        for (View root : roots()) {
            View found;
            if (spec.startsWith("id:")) {
                int id = root.getResources().getIdentifier(spec.substring(3), "id",
                        RuntimeEnvironment.getApplication().getPackageName());
                found = id == 0 ? null : root.findViewById(id);
                if (found != null && !found.isShown()) {
                    found = null;
                }
            } else if (spec.startsWith("text:")) {
                found = findText(root, spec.substring(5));
            } else {
                throw new IllegalArgumentException("a view is id:NAME or text:TEXT, not " + spec);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the shown list down half a screen at a time, as a finger would, until spec shows or the list ends. */
    private View scrollTo(String spec) {
        for (int i = 0; i < 50; i++) {
            RecyclerView list = scrollable(current().getWindow().getDecorView());
            if (list == null) {
                return null;
            }
            list.scrollBy(0, list.getHeight() / 2);
            idle();
            View found = find(spec);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView scrollable(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof RecyclerView && view.canScrollVertically(1)) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = scrollable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown windows of the activity on top: its dialogs and popups, the last shown first, then its own. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (current() == null) {
            return roots;
        }
        View decor = current().getWindow().getDecorView();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != decor && window.isShown() && activityOf(window.getContext()) == current()) {
                roots.add(0, window);
            }
        }
        roots.add(decor);
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on the screen (dialog first), in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collectTexts(root, texts, true);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts, boolean shownOnly) {
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts, shownOnly);
            }
        }
    }

    /** The fragments shown in the activity on top, nested ones after their parent. */
    public List<String> fragments() {
        List<String> names = new ArrayList<>();
        if (current() instanceof FragmentActivity) {
            collectFragments(((FragmentActivity) current()).getSupportFragmentManager().getFragments(), names);
        }
        return names;
    }

    private static void collectFragments(List<Fragment> fragments, List<String> names) {
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                names.add(fragment.getClass().getSimpleName());
                collectFragments(fragment.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    /** Prints the screen on top and writes its PNG; returns the PNG. */
    public File printScreen() throws IOException {
        Activity activity = current();
        printed = activity;
        String name = activity == null ? "ended" : activity.getClass().getSimpleName();
        System.out.println("screen " + (screenCount + 1) + ": " + name);
        if (activity == null) {
            return null;
        }
        System.out.println("  fragments: " + fragments());
        System.out.println("  texts: " + texts());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        // the activity, then its shown windows over it (the last shown on top), each where its gravity and offset put it
        List<View> windows = roots();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect frame = new Rect();
            Gravity.apply(params.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : params.gravity, window.getWidth(),
                    window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, frame);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
        }
        screensDir.mkdirs();
        File png = new File(screensDir, String.format("%02d-%s.png", ++screenCount, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + png.getPath());
        return png;
    }
}
