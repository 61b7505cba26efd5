package lib.im.core.engine.command;

import androidx.annotation.NonNull;

import lib.im.base.sdk.packet.Command;

/**
 * Handles the commands of the data types it is registered for in CommandBus; returns true when
 * it consumed the command, so later handlers don't see it.
 */
public interface CommandHandler {

    boolean handle(@NonNull Command command);
}
