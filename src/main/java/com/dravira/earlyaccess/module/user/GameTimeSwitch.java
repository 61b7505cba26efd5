/*
 * Stores the user's game-time switch in UserShareData, copying it once from a per-user PrefsStore
 * on first read. Whether game time is shown then depends on the device check and on that switch.
 */
package com.dravira.earlyaccess.module.user;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.storage.UserShareData;
import com.dravira.earlyaccess.usage.DeviceChecker;
import com.dravira.earlyaccess.util.PrefsStore;

public class GameTimeSwitch {
    private static final String KEY_ACACHE_SWITCH_MY_GAME_TIME = "key_acache_switch_my_game_time";
    private static final String KEY_SWITCH_MY_GAME_TIME = "key_switch_my_game_time";

    public static boolean isSwitchOn() {
        UserShareData shared = new UserShareData();
        // While the flag reads false, the value is copied from the PrefsStore named "usage/" plus
        // the uid, where only the string "1" means on. The flag is set first, so later calls read
        // UserShareData alone.
        if (!shared.getBoolean(KEY_ACACHE_SWITCH_MY_GAME_TIME)) {
            shared.put(KEY_ACACHE_SWITCH_MY_GAME_TIME, true);

            PrefsStore prefs = PrefsStore.get(TalkApp.getContext(), "usage/" + UserInfoController.getUidString());
            boolean switchOn = "1".equals(prefs.getString(KEY_SWITCH_MY_GAME_TIME));
            shared.put(KEY_SWITCH_MY_GAME_TIME, switchOn);
            return switchOn;
        }
        return shared.getBoolean(KEY_SWITCH_MY_GAME_TIME);
    }

    public static boolean shouldShowGameTime() {
        // Devices that are not the target always show game time; on target devices it shows only
        // while the switch is off.
        if (!DeviceChecker.isTargetDevice(TalkApp.getContext())) {
            return true;
        }
        return !isSwitchOn();
    }

    public static void setSwitchOn(boolean on) {
        UserShareData shared = new UserShareData();
        // Setting the flag here too keeps the one-time copy in isSwitchOn from overwriting this
        // explicit choice.
        shared.put(KEY_ACACHE_SWITCH_MY_GAME_TIME, true);
        shared.put(KEY_SWITCH_MY_GAME_TIME, on);
    }

    public static boolean isGameTimeEnabledFor(String userId) {
        // True only for the logged-in user's own uid, and then only when shouldShowGameTime allows
        // it.
        return UserInfoController.getUidString().equals(userId) && shouldShowGameTime();
    }
}
