/*
 * Field-less event type; subscribers match on its class, not data.
 */
package com.dravira.earlyaccess.module.user.event;

public class UserStateEvent {
}
