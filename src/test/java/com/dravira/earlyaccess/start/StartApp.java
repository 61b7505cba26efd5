package com.dravira.earlyaccess.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README, "Start"): starts the stub servers, then runs the app in Robolectric
 * as Android does, from the Application in the manifest and its LAUNCHER activity (StartRun).
 * Each argument is a step a user takes on the screen reached so far:
 * {@code tap=id:NAME}, {@code tap=text:TEXT}, {@code type=id:NAME=TEXT}, {@code back}, {@code wait=MS},
 * {@code view=URI}.
 */
public final class StartApp {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        StubServers.start();
        System.setProperty(StartRun.STEPS_PROPERTY, String.join("\n", args));
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println("FAILED: " + failure.getTrace());
        }
        System.out.flush();
        // Robolectric's main thread is not a daemon: end the JVM (and exec:java) here
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
