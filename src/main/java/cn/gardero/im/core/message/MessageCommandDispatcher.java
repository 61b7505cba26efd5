/*
 * Receives engine commands and, for three recognized data types, runs the matching Commander on a
 * background executor. A fresh Commander is built per command by reflection, using the stored
 * config and facade. handle only schedules this work and returns false in every case.
 */
package cn.gardero.im.core.message;

import androidx.annotation.NonNull;

import im.sdk.ImConfig;
import im.sdk.log.Logger;
import lib.im.base.sdk.packet.Command;
import lib.im.core.engine.command.CommandHandler;
import im.sdk.task.DelayedTasks;
import cn.gardero.im.core.message.commander.Commander;
import cn.gardero.im.core.message.commander.InternalUpdateCommander;
import cn.gardero.im.core.message.commander.RecallCommander;
import cn.gardero.im.core.message.commander.UpdateCommander;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

class MessageCommandDispatcher implements CommandHandler {

    public static final String TAG = "MessageCommandCenter";

    /**
     * Shared executor from DelayedTasks, so commands run off the caller's thread and may finish
     * after handle has returned.
     */
    private ExecutorService executor = DelayedTasks.executor();

    private ImConfig engine;
    private MessageFacade handler;

    public MessageCommandDispatcher(ImConfig engine, MessageFacade handler) {
        this.engine = engine;
        this.handler = handler;
    }

    private void executeCommand(final Class<? extends Commander> clazz, final Command command) {
        executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    // getConstructor finds only public constructors, so each Commander routed here
                    // needs a public (ImConfig, MessageFacade) constructor. Otherwise the lookup
                    // throws, and the failure is only logged below.
                    Commander commander = clazz.getConstructor(ImConfig.class, MessageFacade.class).newInstance(engine, handler);
                    commander.execute(command);
                    Logger.info(TAG, "%s >> execute done %s", TAG, command);
                } catch (Exception e) {
                    Logger.error(TAG, "%s >> execute failed %s: %s", TAG, command, e);
                }
                return null;
            }
        });
    }

    @Override
    public boolean handle(@NonNull Command command) {
        // These are separate ifs rather than else-if. Because the three strings differ, one
        // command matches at most one branch, and unknown types are ignored.
        if ("cmd_back_msg".equals(command.getDataType())) {
            //撤回
            executeCommand(RecallCommander.class, command);
        }
        if ("cmd_internal_update_msg".equals(command.getDataType())) {
            executeCommand(InternalUpdateCommander.class, command);
        }
        if ("cmd_update_msg".equals(command.getDataType())) {
            executeCommand(UpdateCommander.class, command);
        }

        return false;
    }
}
