package com.dravira.earlyaccess.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import lib.rx.permissions.Permission;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's activities: registers itself with TalkApp (activity list, top activity name),
 * disposes its subscriptions on destroy, asks runtime permissions with a per-permission callback
 * and closes on a swipe from the left edge unless canSwipeBack() says no.
 */
public class BaseActivity extends SupportActivity {
    private static final String TAG = "BaseActivity";
    private static final int REQUEST_PERMISSIONS = 0x2f1;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Consumer<Permission> permissionCallback;
    private GestureDetector swipeBackDetector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TalkApp.getInstance().addActivity(this);
        if (canSwipeBack()) {
            swipeBackDetector = new GestureDetector(this, new SwipeBackListener());
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content and the root fragment's views exist by now.
        applyTopPadding();
        onReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkApp.getInstance().setTopActivityName(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        TalkApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Whether a swipe from the left edge closes this screen.
     */
    protected boolean canSwipeBack() {
        return true;
    }

    /**
     * Lets a screen with a custom top background move it below the status bar.
     */
    protected void applyTopPadding() {
    }

    /**
     * Runs once after onCreate, when the content and the root fragment are in place.
     */
    protected void onReady() {
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Calls back once per permission: at once for those already granted, after the system dialog
     * for the others.
     */
    public void requestPermissions(Consumer<Permission> callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                deliver(callback, new Permission(permission, true, false));
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionCallback == null) {
            return;
        }
        Consumer<Permission> callback = permissionCallback;
        permissionCallback = null;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            deliver(callback, new Permission(permissions[i], granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])));
        }
    }

    private static void deliver(Consumer<Permission> callback, Permission permission) {
        try {
            callback.accept(permission);
        } catch (Exception e) {
            AppLog.logError(TAG, "permission callback", e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackDetector != null && swipeBackDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A fast rightward fling that starts within the left 24dp closes the screen like back.
     */
    private class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            if (down != null && down.getX() <= edge && up.getX() - down.getX() > 3 * edge
                    && velocityX > Math.abs(velocityY)) {
                onBackPressedSupport();
                return true;
            }
            return false;
        }
    }
}
