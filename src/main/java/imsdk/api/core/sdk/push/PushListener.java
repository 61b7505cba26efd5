package imsdk.api.core.sdk.push;

import lib.im.base.sdk.packet.Command;

/**
 * Takes the commands the server pushes over the channel; returns true to stop the dispatch.
 */
public interface PushListener {
    boolean onPush(Command command);
}
