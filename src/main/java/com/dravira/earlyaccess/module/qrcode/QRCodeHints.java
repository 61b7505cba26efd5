/*
 * Supplies ZXing hint maps limited to QR codes. The static block builds a shared decode map (QR
 * format only) and a shared encode map (error correction L) once, and the getters return those
 * same mutable instances. The create methods build new maps for callers that need a character set,
 * a version or another error-correction level.
 */
package com.dravira.earlyaccess.module.qrcode;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRCodeHints {

    /**
     * The getter returns this map itself, so a change made by any caller affects every later
     * decode that uses it.
     */
    private static Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);

    private static Map<EncodeHintType, Object> encodeHints = new EnumMap<>(EncodeHintType.class);

    static {
        List<BarcodeFormat> qrFormats = new ArrayList<>();
        qrFormats.add(BarcodeFormat.QR_CODE);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, qrFormats);

        encodeHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
    }

    public static Map<DecodeHintType, Object> getDecodeHints() {
        return decodeHints;
    }

    public static Map<EncodeHintType, Object> getEncodeHints() {
        return encodeHints;
    }

    public static Map<DecodeHintType, Object> createDecodeHints(String characterSet) {
        Map<DecodeHintType, Object> qrDecodeHints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> qrFormats = new ArrayList<>();
        qrFormats.add(BarcodeFormat.QR_CODE);
        qrDecodeHints.put(DecodeHintType.POSSIBLE_FORMATS, qrFormats);
        // A null or empty character set falls back to UTF-8.
        characterSet = TextUtils.isEmpty(characterSet) ? "UTF-8" : characterSet;
        qrDecodeHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        return qrDecodeHints;
    }

    public static Map<EncodeHintType, Object> createEncodeHints(ErrorCorrectionLevel level, Integer version, String characterSet) {

        Map<EncodeHintType, Object> qrEncodeHints = new EnumMap<>(EncodeHintType.class);

        // A null level is left out rather than given a default.
        if(level != null){
            qrEncodeHints.put(EncodeHintType.ERROR_CORRECTION, level);
        }

        // version must be non-null because it is unboxed here; values outside 1 to 40 are left
        // out, which leaves the choice of version to ZXing.
        if (version >= 1 && version <= 40){
            qrEncodeHints.put(EncodeHintType.QR_VERSION,version);
        }

        if (!TextUtils.isEmpty(characterSet)){
            qrEncodeHints.put(EncodeHintType.CHARACTER_SET,characterSet);
        }

        return qrEncodeHints;
    }
}
