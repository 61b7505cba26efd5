/*
 * Holds integer codes as public constants: 0 to 3, 8001 to 8019 and 80001 to 80043. AudioDecoder
 * passes some of them as the code argument of BaseDecoder.EventListener.onEvent, together with a
 * message string and an object.
 */
package com.renlaro.sdk;

public final class DecoderCodes {

    private static final int CODE_80000 = 80000;

    /**
     * These are compile-time constants, so Java copies their values into every class that uses
     * them; changing one means rebuilding those classes too.
     */
    public static final int CODE_80001 = 80001;
    public static final int CODE_80002 = 80002;
    public static final int CODE_80003 = 80003;
    public static final int CODE_80004 = 80004;
    public static final int CODE_80005 = 80005;
    public static final int CODE_80006 = 80006;
    public static final int CODE_80007 = 80007;
    public static final int CODE_80008 = 80008;
    public static final int CODE_80009 = 80009;
    public static final int CODE_80010 = 80010;
    public static final int CODE_80011 = 80011;
    public static final int CODE_80012 = 80012;
    public static final int CODE_80013 = 80013;
    public static final int CODE_80014 = 80014;
    public static final int CODE_80015 = 80015;
    public static final int CODE_80016 = 80016;
    public static final int CODE_80017 = 80017;
    public static final int CODE_80018 = 80018;
    public static final int CODE_80019 = 80019;

    /**
     * AudioDecoder.onBufferOverflow sends this with the message capacity/need and a null object.
     * For example, a 6000-byte frame meeting a 4096-byte codec input slot gives 4096/6000.
     */
    public static final int CODE_80020 = 80020; // audio decoder buffer overflow
    public static final int CODE_80021 = 80021;

    public static final int CODE_80022 = 80022;

    public static final int CODE_80023 = 80023;

    public static final int CODE_80024 = 80024;

    public static final int CODE_80025 = 80025;

    public static final int CODE_80026 = 80026;

    public static final int CODE_80027 = 80027;

    private static final int CODE_8000 = 8000;

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_8001 = 8001;
    public static final int CODE_8002 = 8002;
    public static final int CODE_8003 = 8003;
    public static final int CODE_8004 = 8004;
    public static final int CODE_8005 = 8005;
    public static final int CODE_8006 = 8006;
    public static final int CODE_8007 = 8007;
    public static final int CODE_8008 = 8008;
    public static final int CODE_8009 = 8009;
    public static final int CODE_8010 = 8010;
    public static final int CODE_8011 = 8011;
    public static final int CODE_8012 = 8012;
    public static final int CODE_8013 = 8013;
    public static final int CODE_8014 = 8014;
    public static final int CODE_8015 = 8015;
    public static final int CODE_8016 = 8016;
    public static final int CODE_8017 = 8017;
    public static final int CODE_8018 = 8018;
    public static final int CODE_8019 = 8019;



    public static final int CODE_80028 = 80028;
    public static final int CODE_80029 = 80029;
    public static final int CODE_80030 = 80030;
    public static final int CODE_80031 = 80031;
    public static final int CODE_80032 = 80032;
    public static final int CODE_80033 = 80033;
    public static final int CODE_80034 = 80034;
    public static final int CODE_80035 = 80035;
    public static final int CODE_80036 = 80036;
    public static final int CODE_80037 = 80037;
    public static final int CODE_80038 = 80038;
    public static final int CODE_80039 = 80039;
    /**
     * AudioDecoder.initDecoder sends this once both the codec and the AudioTrack are started. The
     * message is empty and the object is the decoder's resetCount, so a listener can tell which
     * run after reset() it belongs to.
     */
    public static final int CODE_80040 = 80040; // decoder initialized
    /**
     * AudioDecoder.drainOutput sends this after the first PCM buffer is queued. It is sent at most
     * once per run, because firstFrameReported guards it and only reset() clears that flag.
     */
    public static final int CODE_80041 = 80041; // first frame decoded
    public static final int CODE_80042 = 80042;
    public static final int CODE_80043 = 80043;
}
