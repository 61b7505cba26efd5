package com.dravira.earlyaccess.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.activity.SplashActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.core.stat.KvStatLogger;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.storage.ShareDataContract;
import com.dravira.earlyaccess.module.storage.ShareDataProvider;
import com.dravira.earlyaccess.net.api.NotifyAdsService;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.view.textview.ShowMoreTextView;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.domain.MtopResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.gateway.GatewayRequest;

/** A later start, and the shell under every screen: requests (MtopClient), stat upload, shared preferences, ToolBarActivity. */
public class AppStartTest extends AppTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AppDriver app = new AppDriver(new File("target/screens-start"));

    @Test
    public void laterStartGoesFromSplashToTheMainScreen() {
        List<String> created = new ArrayList<>();
        context.registerActivityLifecycleCallbacks(new ActivityCreations(created));
        int before = StubServers.gateway().received().size();

        app.launch();
        assertEquals(List.of(SplashActivity.class.getSimpleName(), MainActivity.class.getSimpleName()), created);
        assertTrue(app.fragments().contains("MainFragment"));
        // the home tab asked the gateway for its feed (ad space cards)
        assertTrue(apisSince(before).contains("op.getAds"));
    }

    @Test
    public void mtopClientServicesReachTheGateway() throws Exception {
        MtopResponse response = MtopClient.getService(NotifyAdsService.class)
                .queryNotifyBetaList(Collections.singletonMap("lastCheckTime", "0")).blockingFirst();
        assertTrue(response.isApiSuccess());
        GatewayRequest request = last();
        assertEquals("resource.getNotifyBetaList", shortName(request.api));
        assertEquals("1.0", request.version);
        assertEquals("0", request.param("lastCheckTime"));
        // MtopClient.init's interceptor adds the device headers; nobody is logged in, so no ticket
        assertNotNull(request.headers.get("c-ver-code"));
        assertNull(request.headers.get("service-ticket"));
        assertEquals(response.getDataJsonObject().optJSONArray("content").length(),
                StubServers.gateway().seed("games.json").getAsJsonArray().size());
    }

    @Test
    public void statEventsKeptWhileOfflineGoUpWithTheCacheUpload() throws Exception {
        String gatewayUrl = System.getProperty("mtop.gateway.url");
        File cache = new File(context.getFilesDir(), "bibi_stat");
        System.setProperty("mtop.gateway.url", "");
        try {
            new LogEvent.EventBuilder("click").setPage("start_test").setButton("offline").report();
            // the memory cache flushes on its 10 s roll; the failed upload is kept on disk
            await(() -> cache.list() != null && cache.list().length > 0);
        } finally {
            System.setProperty("mtop.gateway.url", gatewayUrl);
        }
        BooleanSupplier uploaded = () -> StubServers.gateway().received().stream()
                .anyMatch(r -> shortName(r.api).startsWith("log.upload") && r.param("content").contains("button=offline"));
        KvStatLogger.uploadCache();
        // off unless the remote config turns it on
        app.step("wait=500");
        assertFalse(uploaded.getAsBoolean());

        OrangeConfig.getInstance().updateConfig("newbean", Collections.singletonMap("key_cache_log_upload", "1"));
        KvStatLogger.uploadCache();
        await(uploaded);
        await(() -> cache.list().length == 0);
    }

    @Test
    public void otherProcessesShareThePreferencesThroughTheProvider() {
        // the calls ShareDataAccessor makes outside the main process
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(ShareDataProvider.SHARE_PREF_URI, null, null,
                new String[]{"key_agree_privacy", String.valueOf(ShareDataContract.TYPE_BOOLEAN)}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
        ContentValues values = new ContentValues();
        values.put(ShareDataContract.SHARE_PREF_KEY, "user_mobile");
        values.put(ShareDataContract.SHARE_PREF_VALUE, "13800000009");
        resolver.insert(ShareDataProvider.SHARE_PREF_URI, values);
        assertEquals("13800000009", ShareDataAccessor.getInstance().getString("user_mobile"));
    }

    @Test
    public void toolBarActivityHostsTheFragmentItsExtrasName() {
        // as the consent screen opens its agreement link
        Intent intent = ToolBarActivity.newIntent(context, WebFragment.class);
        intent.putExtras(WebFragment.createArguments("用户许可协议", "about:blank"));
        Activity page = app.start(intent);
        assertTrue(page instanceof ToolBarActivity);
        assertEquals(List.of("WebFragment"), app.fragments());
        assertEquals("用户许可协议", ((ToolBarActivity) page).getSupportActionBar().getTitle().toString());

        // an intent that names no fragment closes at once
        app.start(new Intent(context, ToolBarActivity.class).putExtras(new Bundle()));
        assertEquals(page, app.current());
    }

    @Test
    public void showMoreInOneTextViewLeavesAnotherTrimmed() {
        ShowMoreTextView first = new ShowMoreTextView(context);
        first.setText("0123456789abcdef");
        first.setShowingChar(4);
        first.getViewTreeObserver().dispatchOnGlobalLayout();
        ((Spanned) first.getText()).getSpans(0, first.length(), ClickableSpan.class)[0].onClick(first);
        assertEquals("0123456789abcdefShow less", first.getText().toString());

        ShowMoreTextView second = new ShowMoreTextView(context);
        second.setText("0123456789abcdef");
        second.setShowingChar(4);
        second.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("0123...Show more", second.getText().toString());
    }

    private static final class ActivityCreations implements Application.ActivityLifecycleCallbacks {
        private final List<String> created;

        ActivityCreations(List<String> created) {
            this.created = created;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            created.add(activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Waits for the app's background work, its main-looper clock going a second per round. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static GatewayRequest last() {
        List<GatewayRequest> all = StubServers.gateway().received();
        return all.get(all.size() - 1);
    }

    private static List<String> apisSince(int index) {
        List<GatewayRequest> all = StubServers.gateway().received();
        List<String> names = new ArrayList<>();
        for (GatewayRequest request : all.subList(index, all.size())) {
            names.add(shortName(request.api));
        }
        return names;
    }

    private static String shortName(String api) {
        return api.substring(stubs.gateway.Gateway.API_PREFIX.length());
    }
}
