/*
 * Implements Encryptor on top of the SecurityGuard static data encryption component, turning bytes
 * or strings into ciphertext and back. The raw layer, encryptRaw and decryptRaw, puts a two-byte
 * version header in front of the ciphertext. encryptBytes and encryptString add a further two-byte
 * marker in front of that, giving [marker][version][ciphertext], while encryptToBase64 and
 * decryptFromBase64 work on the raw layer only. The encryption component is fetched lazily and
 * cached without consulting the initialized flag, which only init's SDK callback sets. Failures go
 * to ErrorReporter and reach callers as null or empty results.
 */
package com.dravira.earlyaccess.module.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.dravira.earlyaccess.TalkApp;

import java.nio.ByteBuffer;

public final class WsEncryptor implements Encryptor {

    /**
     * Outer marker that addHeader writes and that isEncrypted, decryptBytes and decryptString
     * check before anything else.
     */
    private static final byte MAGIC_BYTE_1 = 0x77;
    private static final byte MAGIC_BYTE_2 = 0x73;
    /**
     * Inner version header that encryptRaw writes big-endian in front of the ciphertext;
     * decryptRaw accepts this value or HEADER_V1 and rejects any other.
     */
    private static final short HEADER_V2 = 0x32c9;
    private static final short HEADER_V1 = 0x32c8;
    /**
     * Both the outer marker and the version header are this long, so encryptBytes output is always
     * four bytes longer than the raw ciphertext.
     */
    private static final int HEADER_LENGTH = 2;
    /**
     * Cached by getEncryptComponent; it stays null, and is looked up again on the next call, until
     * the SDK returns a component.
     */
    private IStaticDataEncryptComponent encryptComponent;
    /**
     * Volatile because the SDK listener writes it from its own callback while isAvailable reads it
     * from the caller's thread.
     */
    private volatile boolean initialized;

    /**
     * The Channel user data is set before initialization starts. onSuccess sets initialized and
     * reports true; onError reports false but leaves the flag as it was.
     */
    private void initAsync(Context context, final BooleanCallback callback) throws SecException {
        SecurityGuardManager.setGlobalUserData("Channel", DeviceIdProvider.getDeviceId(context));
        IInitializeComponent component = SecurityGuardManager.getInitializer();
        component.registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {
            @Override
            public void onSuccess() {
                initialized = true;
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });

        component.initializeAsync(context);
    }

    /**
     * A status of 0 counts as success; unlike the async path, this overwrites initialized with
     * false on any other status.
     */
    private void initSync(Context context, BooleanCallback callback) throws SecException {
        IInitializeComponent component = SecurityGuardManager.getInitializer();
        int status = component.initialize(context);
        initialized = status == 0;
        if (callback != null) {
            callback.onResult(initialized);
        }
    }

    // Prefixes the data with the two marker bytes
    private byte[] addHeader(byte[] data) {
        byte[] result = null;
        // A null input, such as a failed encryptRaw, stays null instead of becoming a bare
        // two-byte marker.
        if (data != null) {
            result = new byte[data.length + HEADER_LENGTH];
            result[0] = MAGIC_BYTE_1;
            result[1] = MAGIC_BYTE_2;
            System.arraycopy(data, 0, result, HEADER_LENGTH, data.length);
        }
        return result;
    }

    /**
     * Callers check length >= 2 first, since a shorter array gives a negative size here and
     * throws. Exactly two bytes give an empty array, which decryptRaw then rejects.
     */
    private byte[] stripHeader(byte[] data) {
        byte[] result = new byte[data.length - HEADER_LENGTH];
        System.arraycopy(data, HEADER_LENGTH, result, 0, data.length - HEADER_LENGTH);
        return result;
    }

    /**
     * Expects [version][ciphertext] with no outer marker, and needs at least three bytes. It
     * returns null for a short or unknown header, a missing component or any exception, which is
     * reported as an error.
     */
    public byte[] decryptRaw(byte[] data) {
        byte[] result = null;
        try {
            if (data != null && data.length > HEADER_LENGTH) {

                byte[] header = new byte[HEADER_LENGTH];
                System.arraycopy(data, 0, header, 0, header.length);
                // ByteBuffer reads big-endian, so the bytes 0x32, 0xC9 that encryptRaw writes come
                // back as 0x32c9.
                short value = ByteBuffer.wrap(header).getShort();
                if (value != HEADER_V2 && value != HEADER_V1) {
                    return null;
                }

                byte[] body = new byte[data.length - HEADER_LENGTH];
                System.arraycopy(data, HEADER_LENGTH, body, 0, body.length);

                IStaticDataEncryptComponent component = getEncryptComponent();
                if (component != null) {
                    // The mode value, tag and key must match those in encryptRaw, or data written
                    // there cannot be read back here.
                    result = component.staticBinarySafeDecryptNoB64(16, EncryptConfig.ENCRYPT_TAG,
                            body, EncryptConfig.primaryKey);
                }
            }
        } catch (SecException e) {
            ErrorReporter.reportError(e, e.getErrorCode());
        } catch (Exception e) {
            ErrorReporter.reportError(e, -1);
        }

        return result;
    }

    /**
     * Returns [version][ciphertext], e.g. 20 bytes of ciphertext give a 22-byte result. It returns
     * null for null input, a missing component or an exception, which is reported only as a
     * warning.
     */
    public byte[] encryptRaw(byte[] data) {
        byte[] result = null;
        try {
            IStaticDataEncryptComponent component = getEncryptComponent();
            if (data != null && component != null) {
                byte[] encryptResult = component.staticBinarySafeEncryptNoB64(16,
                        EncryptConfig.ENCRYPT_TAG, data, EncryptConfig.primaryKey);

                // Version header in front of the encrypted payload
                byte[] header = ByteBuffer.allocate(HEADER_LENGTH).putShort(HEADER_V2).array();
                result = new byte[header.length + encryptResult.length];
                System.arraycopy(header, 0, result, 0, header.length);
                System.arraycopy(encryptResult, 0, result, header.length, encryptResult.length);
            }
        } catch (SecException e) {
            ErrorReporter.reportWarning(e, e.getErrorCode());
        } catch (Exception e) {
            ErrorReporter.reportWarning(e, -1);
        }
        return result;
    }

    @Override
    public EncryptType getType() {
        return EncryptType.WS;
    }

    /**
     * Always takes the async path. If setup throws before the listener is registered or
     * initialization starts, the error is reported as fatal and the callback is never invoked.
     */
    public void init(Context context, BooleanCallback callback) {
        try {
            initAsync(context, callback);
        } catch (SecException e) {
            ErrorReporter.reportFatal(e, e.getErrorCode());
        } catch (Exception e) {
            ErrorReporter.reportFatal(e, -1);
        }
    }

    /**
     * Uses the application context from TalkApp rather than one passed to init, and sets Channel
     * again before asking for the component. A SecException is reported; other exceptions go up to
     * encryptRaw or decryptRaw, which catch them.
     */
    private IStaticDataEncryptComponent getEncryptComponent() {
        if (encryptComponent == null) {
            try {
                SecurityGuardManager.setGlobalUserData("Channel",
                        DeviceIdProvider.getDeviceId(TalkApp.getContext()));
                SecurityGuardManager guardManager = SecurityGuardManager.getInstance(TalkApp.getContext());
                if (guardManager != null) {
                    encryptComponent = guardManager.getStaticDataEncryptComp();
                }
            } catch (SecException e) {
                ErrorReporter.reportWarning(e, e.getErrorCode());
            }
        }

        return encryptComponent;
    }

    /**
     * Only the outer marker is checked, not the version header or whether decryption works; output
     * of encryptToBase64 lacks the marker and so counts as not encrypted.
     */
    @Override
    public boolean isEncrypted(byte[] data) {
        if (data == null) {
            return false;
        } else {
            return data.length >= HEADER_LENGTH && data[0] == MAGIC_BYTE_1 && data[1] == MAGIC_BYTE_2;
        }
    }

    /**
     * Null or empty input returns null. Otherwise the result is Base64 without line breaks of
     * [marker][version][ciphertext] built from the UTF-8 bytes.
     */
    @Override
    public String encryptString(String data) {
        String result = null;
        if (!TextUtils.isEmpty(data)) {
            byte[] dataBytes = null;
            try {
                dataBytes = data.getBytes("UTF-8");
            } catch (Exception e) {
                ErrorReporter.ignore(e);
            }
            if (dataBytes != null) {
                byte[] encrypted = addHeader(encryptRaw(dataBytes));
                if (encrypted != null) {
                    result = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                }
            }
        }

        return result;
    }

    /**
     * Returns null for empty input, a missing marker or a failed decryption. Malformed Base64
     * makes Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    @Override
    public String decryptString(String data) {
        String result = null;
        if (!TextUtils.isEmpty(data)) {
            byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
            // DO check first!
            if (dataBytes != null && dataBytes.length >= HEADER_LENGTH && dataBytes[0] == MAGIC_BYTE_1 &&
                    dataBytes[1] == MAGIC_BYTE_2) {
                // Once the outer marker is removed, decryptRaw checks the version header itself.
                byte[] decrypted = decryptRaw(stripHeader(dataBytes));
                if (decrypted != null) {
                    result = new String(decrypted);
                }
            }
        }
        return result;
    }

    /**
     * The output carries both headers, so only decryptBytes or decryptString can undo it.
     */
    @Override
    public byte[] encryptBytes(byte[] data) {
        return addHeader(encryptRaw(data));
    }

    @Override
    public byte[] decryptBytes(byte[] data) {
        if (data != null && data.length >= HEADER_LENGTH && data[0] == MAGIC_BYTE_1 && data[1] == MAGIC_BYTE_2) {
            return decryptRaw(stripHeader(data));
        } else {
            return null;
        }
    }

    /**
     * False until an init callback reports success, so it is false while async initialization is
     * still running.
     */
    @Override
    public boolean isAvailable() {
        return initialized;
    }

    /**
     * The output has no outer marker, so only decryptFromBase64 reads it back. It returns an empty
     * string rather than null on empty input or failure.
     */
    public String encryptToBase64(String data) {
        byte[] result = null;
        try {
            byte[] dataBytes = null;
            if (!TextUtils.isEmpty(data)) {
                dataBytes = data.getBytes("UTF-8");
            }
            if (dataBytes != null){
                result = encryptRaw(dataBytes);
            }
            if (result != null) {
                return Base64.encodeToString(result, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            ErrorReporter.ignore(e);
        }
        return "";
    }

    /**
     * Expects [version][ciphertext] with no marker. Empty input, bad Base64 or a failed decryption
     * all give an empty string, because exceptions are caught here.
     */
    public String decryptFromBase64(String data) {
        String result = "";
        try {
            byte[] dataBytes = null;
            if (!TextUtils.isEmpty(data)) {
                dataBytes = Base64.decode(data, Base64.DEFAULT);
                if (dataBytes != null) {
                    byte[] decrypted = decryptRaw(dataBytes);
                    if (decrypted != null) {
                        result = new String(decrypted);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.ignore(e);
        }
        return result;
    }
}
