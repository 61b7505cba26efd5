package com.dravira.earlyaccess.start;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's run for the start command (StartApp): not named *Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = {com.renlaro.sdk.ShadowJniBridge.class, com.renlaro.sdk.ShadowBlackScreenChecker.class, com.prirevex.remotecontrol.ShadowInputSender.class})
public class StartRun {

    static final String STEPS_PROPERTY = "start.steps";

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver(new File("target/screens"));
        DownloadDevice.setUp(RuntimeEnvironment.getApplication());
        com.dravira.earlyaccess.account.DevicePhoto.take();
        driver.launch();
        driver.printScreen();
        for (String step : System.getProperty(STEPS_PROPERTY, "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            driver.step(step);
            driver.printScreen();
        }
    }
}
