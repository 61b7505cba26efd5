package com.dravira.earlyaccess.account;

import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Before;

/**
 * A test that starts logged out: UserInfoController is a process-wide singleton, and Robolectric
 * keeps static state from one test to the next in the same JVM.
 */
public abstract class LoggedOutTest extends AppTest {

    @Before
    public void loggedOut() {
        UserInfoController.getInstance().reset();
        UserInfoController.getInstance().clearAccount(false);
    }
}
