/*
 * Holds the command strings that mark custom command messages for game activities, beta notices
 * and group dynamics.
 */
package com.dravira.earlyaccess.chat;

public interface CustomCommands {
    /**
     * 游戏活动的自定义指令
     */
    String GAME_ACTIVITY_CMD = "cmd_custom_game_activity";

    /**
     * 内测通知的自定义指令
     */
    String BETA_NOTICE_CMD = "cmd_custom_beta_notice";

    /**
     * 群动态的自定义指令
     */
    String GROUP_DYNAMICS_CMD = "cmd_custom_group_dynamics";
}
