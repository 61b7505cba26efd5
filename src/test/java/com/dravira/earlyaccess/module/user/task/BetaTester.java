package com.dravira.earlyaccess.module.user.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.StubServers;
import com.dravira.earlyaccess.start.TicketLogin;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import stubs.gateway.GatewayRequest;

/**
 * The beta, play-time and cloud-game tests' user: logged in through the app's login controller
 * with a service ticket the gateway issued (what the SMS login stores), on a driver of the app.
 */
public final class BetaTester {

    public final AppDriver driver = new AppDriver(new File("target/screens"));
    public final String uid;

    public BetaTester(String uid) {
        this.uid = uid;
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", Long.parseLong(uid));
        TicketLogin.store(profile);
    }

    /** Lets the app work until the condition holds (at most about 30 s). */
    public void await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            driver.settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there; screen: " + driver.texts());
        }
    }

    /** The action button of the step titled title. */
    public TextView button(String title) {
        View name = titled(driver.current().getWindow().getDecorView(), title);
        return name == null ? null : ((View) name.getParent()).findViewById(R.id.tv_btn);
    }

    /** The step's name, shown as the title alone or with a count, e.g. "提交手机号 (0/100)". */
    private static View titled(View view, String title) {
        if (view.isShown() && view.getId() == R.id.tv_task_name && ((TextView) view).getText().toString().startsWith(title)) {
            return view;
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titled(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The calls of api (without the gateway's prefix) this user made. */
    public long calls(String api) {
        return StubServers.gateway().received().stream()
                .filter(r -> r.api.endsWith(api) && uid.equals(r.userId)).count();
    }

    public GatewayRequest lastCall(String api) {
        GatewayRequest last = null;
        for (GatewayRequest r : StubServers.gateway().received()) {
            if (r.api.endsWith(api) && uid.equals(r.userId)) {
                last = r;
            }
        }
        return last;
    }

    /** The device has the game installed and played it for minutes; the app may read usage stats. */
    public static void playedOnDevice(String packageName, long minutes) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(now - 20 * 60000).setLastTimeStamp(now - 60000)
                        .setTotalTimeInForeground(minutes * 60000).build());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    public void logOut() {
        UserInfoController.getInstance().logout();
    }
}
