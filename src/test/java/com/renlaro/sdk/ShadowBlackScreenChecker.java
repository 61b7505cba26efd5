package com.renlaro.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's screen where BlackScreenChecker looks at the rendered stream: on a
 * device the decoded frames are drawn onto a SurfaceView and read back with PixelCopy; Robolectric
 * never creates that surface, and its PixelCopy reads only windows from the main thread. So the
 * first frame the core reports counts as drawn and not black: the checker's success report
 * (info 80043, then the game started).
 */
@Implements(BlackScreenChecker.class)
public class ShadowBlackScreenChecker {

    @Implementation
    protected void start() {
        GameHolder.getGame().notifyInfo(80043, "", 0L);
        GameHolder.getGame().onGameStarted();
    }
}
