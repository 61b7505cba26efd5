// Stand-in for the SecurityGuard SDK (a native library that no registry serves). It initialises at once, keeps the
// global user data it is given, and its components are plain: static-data "encryption" XORs the bytes with the key
// (no protection), and the simulator check looks at android.os.Build.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.os.Build;

import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.simulatordetect.ISimulatorDetectComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecurityGuardManager {
    public static final int ERROR_INVALID_PARAM = 1;

    private static final Map<String, String> GLOBAL_USER_DATA = new ConcurrentHashMap<>();
    private static final Initializer INITIALIZER = new Initializer();
    private static volatile SecurityGuardManager instance;

    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", ERROR_INVALID_PARAM);
        }
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    instance = new SecurityGuardManager();
                }
            }
        }
        return instance;
    }

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    public static void setGlobalUserData(String key, String value) {
        if (key != null && value != null) {
            GLOBAL_USER_DATA.put(key, value);
        }
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data, String authCode) throws SecException {
                return xor(key, data);
            }

            @Override
            public byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data, String authCode) throws SecException {
                return xor(key, data);
            }
        };
    }

    public ISimulatorDetectComponent getSimulatorDetectComp() {
        return () -> Build.FINGERPRINT == null || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("robolectric") || Build.MODEL.contains("Emulator");
    }

    private static byte[] xor(String key, byte[] data) throws SecException {
        if (key == null || key.isEmpty() || data == null) {
            throw new SecException("key and data are required", ERROR_INVALID_PARAM);
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[data.length];
        for (int n = 0; n < data.length; n++) {
            result[n] = (byte) (data[n] ^ keyBytes[n % keyBytes.length]);
        }
        return result;
    }

    private static final class Initializer implements IInitializeComponent {
        private final List<IInitFinishListener> listeners = new CopyOnWriteArrayList<>();
        private volatile boolean initialized;

        @Override
        public int initialize(Context context) throws SecException {
            if (context == null) {
                throw new SecException("context is null", ERROR_INVALID_PARAM);
            }
            initialized = true;
            for (IInitFinishListener listener : listeners) {
                listener.onSuccess();
            }
            return 0;
        }

        @Override
        public void initializeAsync(Context context) {
            new Thread(() -> {
                try {
                    initialize(context);
                } catch (SecException e) {
                    for (IInitFinishListener listener : listeners) {
                        listener.onError();
                    }
                }
            }, "security-guard-init").start();
        }

        @Override
        public void registerInitFinishListener(IInitFinishListener listener) {
            listeners.add(listener);
            if (initialized) {
                listener.onSuccess();
            }
        }
    }
}
