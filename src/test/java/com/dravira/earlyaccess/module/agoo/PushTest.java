package com.dravira.earlyaccess.module.agoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.module.security.SignedInUser;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppTest;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import imsdk.lib.core.client.TwoClients;

/** A push message handed to the app's receive service shows a notification; its tap routes the jump link. */
public class PushTest extends AppTest {

    private static final String GAME_PUSH = "{\"msgType\":2,\"data\":{\"title\":\"星海远征开测\",\"content\":\"今晚八点开服\","
            + "\"icon\":\"\",\"groupId\":7,\"jumpLink\":{\"linkType\":1,\"linkUrl\":\"1001\"}}}";

    private static final String RECOMMENDATION = "{\"msgType\":1,\"data\":{\"title\":\"今日推荐\",\"content\":\"山城物语\","
            + "\"icon\":\"\",\"groupId\":8,\"jumpLink\":{\"linkType\":1,\"linkUrl\":\"1002\"}}}";

    /** Hands the messages to one receive service in order; waits until a notification shows. */
    private static List<Notification> deliver(String... bodies) throws InterruptedException {
        send(bodies);
        TwoClients.await(() -> !notifications().getAllNotifications().isEmpty());
        return notifications().getAllNotifications();
    }

    private static void send(String... bodies) {
        ServiceController<AgooReceiveService> service = Robolectric.buildService(AgooReceiveService.class).create();
        for (int i = 0; i < bodies.length; i++) {
            service.withIntent(new Intent().putExtra("id", "agoo-" + i).putExtra("body", bodies[i])).startCommand(0, i + 1);
        }
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushShowsANotificationAndItsTapOpensTheGame() throws Exception {
        List<Notification> shown = deliver(GAME_PUSH);
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("星海远征开测", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚八点开服", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        PendingIntent tap = notification.contentIntent;
        Intent tapped = shadowOf(tap).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tapped).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001L, next.getLongExtra("appId", 0));
    }

    @Test
    public void malformedPushShowsNothingAndItsTapOpensTheMainScreen() throws Exception {
        // the good message after it is the only one shown
        List<Notification> shown = deliver("{not json", GAME_PUSH);
        assertEquals(1, shown.size());
        assertEquals("星海远征开测", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("body", "{not json")).setup();
        assertFalse(main.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRecommendationClearsPushesInTheForegroundAndShowsInTheBackground() throws Exception {
        SignedInUser.signIn(10001, null);
        try {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            assertEquals(1, deliver(GAME_PUSH).size());
            send(RECOMMENDATION);
            TwoClients.await(() -> notifications().getAllNotifications().isEmpty());

            screen.pause().stop();
            TwoClients.await(() -> ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.CREATED);
            Notification shown = deliver(RECOMMENDATION).get(0);
            assertEquals("今日推荐", shown.extras.getString(Notification.EXTRA_TITLE));
            Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
            assertEquals(RECOMMENDATION, tapped.getStringExtra("body"));
        } finally {
            UserInfoController.getInstance().logout();
        }
    }
}
