/*
 * States of a plan's task that drive a row's label and loading view.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message;

public enum GameTaskState {
    RESERVED, LOADING, ENABLE, DISABLE
}
