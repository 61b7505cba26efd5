package sdk.lib.im.base.command;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import imsdk.api.core.sdk.push.PushListener;
import im.sdk.log.Logger;
import lib.im.base.sdk.packet.Command;
import lib.im.core.engine.command.CommandHandler;

/**
 * Routes the server's pushed commands to the handlers registered for their data type, in
 * registration order, until one consumes it. ChatManager adds it to the channel as a global push
 * listener.
 */
public class CommandBus implements PushListener {

    private static final String TAG = "CommandBus";

    private final Map<String, List<CommandHandler>> handlers = new ConcurrentHashMap<>();

    public synchronized void register(String[] dataTypes, CommandHandler handler) {
        for (String dataType : dataTypes) {
            List<CommandHandler> list = handlers.get(dataType);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                handlers.put(dataType, list);
            }
            if (!list.contains(handler)) {
                list.add(handler);
            }
        }
    }

    public void unregister(String[] dataTypes, CommandHandler handler) {
        for (String dataType : dataTypes) {
            List<CommandHandler> list = handlers.get(dataType);
            if (list != null) {
                list.remove(handler);
            }
        }
    }

    @Override
    public boolean onPush(Command command) {
        List<CommandHandler> list = handlers.get(command.getDataType());
        if (list == null) {
            return false;
        }
        for (CommandHandler handler : list) {
            try {
                if (handler.handle(command)) {
                    return true;
                }
            } catch (RuntimeException e) {
                Logger.error(TAG, e);
            }
        }
        return false;
    }
}
