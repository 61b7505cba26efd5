package com.dravira.earlyaccess.account;

import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppTest;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * A test that starts logged out: UserInfoController is a process-wide singleton, and Robolectric
 * keeps static state from one test to the next in the same JVM. The login entry registers the
 * controller on the process-wide EventBus: unregistered after each test, or the next test's login
 * screen would open twice (once by this test's controller, once by the next one's).
 */
public abstract class LoggedOutTest extends AppTest {

    @Before
    public void loggedOut() {
        UserInfoController.getInstance().reset();
        UserInfoController.getInstance().clearAccount(false);
        // screens the logout of the last test's user asked for are not part of this test
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    @After
    public void forgetLoginListener() {
        UserInfoController.getInstance().reset();
    }
}
