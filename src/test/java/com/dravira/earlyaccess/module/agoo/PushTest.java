package com.dravira.earlyaccess.module.agoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** J23: a push message handed to the app's receive service shows a notification; its tap routes the jump link. */
public class PushTest extends AppTest {

    private static final String GAME_PUSH = "{\"msgType\":2,\"data\":{\"title\":\"星海远征开测\",\"content\":\"今晚八点开服\","
            + "\"icon\":\"\",\"groupId\":7,\"jumpLink\":{\"linkType\":1,\"linkUrl\":\"1001\"}}}";

    /** Hands the messages to one receive service in order; waits until a notification shows. */
    private static List<Notification> deliver(String... bodies) throws InterruptedException {
        ServiceController<AgooReceiveService> service = Robolectric.buildService(AgooReceiveService.class).create();
        for (int i = 0; i < bodies.length; i++) {
            service.withIntent(new Intent().putExtra("id", "agoo-" + i).putExtra("body", bodies[i])).startCommand(0, i + 1);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(manager).getAllNotifications();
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
}
