/*
 * Wraps OrangeConfig reads and listener registration for remote config. Plain reads default to one
 * namespace. ConfigListener subscribers are registered on that namespace, while
 * StringConfigListener subscribers use their own key as the namespace. Each register method must
 * be paired with its matching remove method, because removal passes the same namespace list that
 * registration used. observeConfig and observeKeyConfig wrap a listener in an Observable that
 * registers on subscribe and unregisters on dispose.
 */
package com.dravira.earlyaccess.orange;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.e_2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class OrangeHelper {
    public static final String TAG = "OrangeHelper";
    /**
     * Package-private, and read by ConfigListener to filter updates; the namespaces array below
     * copies its value once at class initialisation.
     */
    static String defaultNamespace = "newbean";
    private static String[] namespaces = {OrangeHelper.defaultNamespace};

    /**
     * 获取下发的配置，请传入默认值
     */
    public static String getConfigValue(String key, String defaultValue) {
        return getConfig(defaultNamespace, key, defaultValue);
    }

    public static String getConfig(String namespace, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        // Only the exact string "1" counts as true: a default of true is passed as "1", false is
        // passed as "", and a stored "true" gives false.
        return "1".equals(getConfigValue(key, defaultValue ? "1" : ""));
    }

    public static e_2 registerConfigListener(ConfigListener listener) {
        return registerListener(namespaces, listener);
    }

    public static e_2 registerStringListener(StringConfigListener listener) {
        return registerListener(listener.getKeys(), listener);
    }

    private static e_2 registerListener(String[] namespaces, e_2 listener) {
        // The listener itself is returned as the handle to pass later to removeListener or
        // removeStringListener.
        OrangeConfig.getInstance().registerListener(namespaces, listener, true);
        return listener;
    }

    public static void removeListener(e_2 listener) {
        if (listener != null) {
            // Unregisters from the default namespace list, so it only undoes
            // registerConfigListener.
            OrangeConfig.getInstance().unregisterListener(namespaces, listener);
        }
    }

    public static void removeStringListener(StringConfigListener listener) {
        if (listener != null) {
            OrangeConfig.getInstance().unregisterListener(listener.getKeys(), listener);
        }
    }

    public static Observable<String> observeConfig(String key, Object defaultValue) {
        // Each subscriber gets its own listener, and values arrive only when OrangeConfig calls
        // back, one onNext per update.
        return Observable.create(emitter -> {
            final e_2 listener = registerConfigListener(new ConfigListener(key, defaultValue) {
                @Override
                public void onValueChanged(String key, String value) {
                    emitter.onNext(value);
                }
            });
            // Disposing the subscription unregisters the listener; isDisposed simply mirrors the
            // emitter.
            emitter.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    removeListener(listener);
                }

                @Override
                public boolean isDisposed() {
                    return emitter.isDisposed();
                }
            });
        });
    }

    public static Observable<String> observeKeyConfig(String key, Object defaultValue) {
        return Observable.create(emitter -> {
            // The cast holds because registerStringListener returns the listener it was given.
            final StringConfigListener listener = (StringConfigListener) registerStringListener(new StringConfigListener(key, defaultValue) {
                @Override
                public void onValueChanged(String value) {
                    emitter.onNext(value);
                }
            });
            emitter.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    removeStringListener(listener);
                }

                @Override
                public boolean isDisposed() {
                    return emitter.isDisposed();
                }
            });
        });
    }
}
