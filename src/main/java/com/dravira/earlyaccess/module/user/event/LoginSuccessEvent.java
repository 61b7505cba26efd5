/*
 * Field-less event posted on the EventBus after a successful login.
 */
package com.dravira.earlyaccess.module.user.event;

public class LoginSuccessEvent {
}
