package com.dravira.earlyaccess.start;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the app's job tests: the stub servers run and the app's settings point at them before
 * the Application starts; the user has agreed to the privacy terms. Subclasses drive the app as a
 * user does, through {@link AppDriver} or by starting a screen with its intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedTalkApp.class, qualifiers = "w411dp-h891dp-xhdpi")
public abstract class AppTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }
}
