package com.dravira.earlyaccess.module.security;

import com.dravira.earlyaccess.module.user.UserInfo2;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.StubServers;

/** Signs a seed user in as a finished login does: a gateway session ticket kept by UserInfoController. */
public final class SignedInUser {

    private SignedInUser() {
    }

    public static void signIn(long uid, String nickname) {
        UserInfo2 user = new UserInfo2();
        user.serviceTicket = StubServers.gateway().openSession(String.valueOf(uid));
        user.uid = uid;
        user.nickname = nickname;
        UserInfoController.getInstance().saveUserInfo(user);
    }
}
