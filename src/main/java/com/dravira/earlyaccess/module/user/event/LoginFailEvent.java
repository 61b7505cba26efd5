/*
 * Field-less event posted on the EventBus when a login fails.
 */
package com.dravira.earlyaccess.module.user.event;

public class LoginFailEvent {
}
