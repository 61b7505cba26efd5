/*
 * Binds to FlyStreamService and turns each public call into a RetryableCommand that reaches the
 * service as a Messenger message. Public methods convert their arguments, wrap them in a command
 * and post it to BackgroundExecutor, which appends it to pendingCommands. Queued commands wait
 * until the binding supplies a service Messenger; then sendNextPending hands the head of the queue
 * to SerialExecutor. After it runs, each command either requeues itself at the front after a
 * second of rebinding or lets the next one go. Replies come back on the main looper through
 * ReplyHandler to the single ConnectionListener.
 */
package com.pp.downloadx.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pp.downloadx.FlyStream;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.executor.BackgroundExecutor;
import com.pp.downloadx.executor.SerialExecutor;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.interfaces.TaskMarker;
import com.pp.downloadx.service.FlyStreamService;
import com.pp.downloadx.tags.FSTag;
import com.pp.downloadx.task.TaskArguments;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务客户端
 * 
 */
public final class ServiceClient implements TaskMarker, FSTag {

    /* 服务连接监听器 */
    interface ConnectionListener {

        /** 已连接 */
        void onConnected();

        /** 已断开 */
        void onDisconnected();

        /**
         * Gets each message the service sends back through replyMessenger, delivered by
         * ReplyHandler on the main looper.
         */
        void onReply(Message msg);
    }

    /* 连接监听器 */
    ConnectionListener listener;

    /**
     * Messenger from the current binding. Null means disconnected, and isConnected checks nothing
     * else.
     */
    private Messenger serviceMessenger;

    private Messenger replyMessenger;

    /* 待执行命令队列 */
    private ArrayDeque<RetryableCommand> pendingCommands = new ArrayDeque<RetryableCommand>(10);

    /**
     * Shared by sendMessage and clearServiceMessenger, so the messenger cannot be cleared between
     * the null check and the send.
     */
    private final Object lock = new Object();

    /**
     * Builds the reply Messenger before binding starts, so replyTo is ready before any command can
     * be sent. The constructor returns without waiting for the connection.
     */
    public ServiceClient() {
        initReplyMessenger();
        connectAsync();
    }

    private void initReplyMessenger() {
        replyMessenger = new Messenger(new ReplyHandler(this, Looper.getMainLooper()));
    }

    /* 异步连接服务 */
    private void connectAsync() {
        // Binds off the calling thread. If tryBind throws, one retry runs after 1000 ms, and a
        // second failure starts reconnectTask at once, which loops back here while still
        // disconnected.
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean ok = tryBind();
                if (!ok) {
                    BackgroundExecutor.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            boolean ok = tryBind();
                            if (!ok) {
                                // 立即尝试重连
                                BackgroundExecutor.removeCallbacks(reconnectTask);
                                // Together with the removal just above, this replaces any delayed
                                // reconnectTask, such as tryBind's 20 s one, with one that runs
                                // now.
                                BackgroundExecutor.post(reconnectTask);
                            }

                        }
                    }, 1000);
                }
            }
        }).start();
    }

    /**
     * Restarts the connect sequence unless a messenger has arrived. tryBind schedules it 20 s
     * ahead as a timeout for a bind that never connects.
     */
    private Runnable reconnectTask = new Runnable() {

        @Override
        public void run() {
            if (!isConnected()) {
                connectAsync();
            }
        }
    };

    /**
     * 绑定服务
     */
    private boolean tryBind() {
        try {
            if (!isConnected()) {
                // Removes before posting, so repeated bind attempts leave only one pending
                // timeout.
                BackgroundExecutor.removeCallbacks(reconnectTask);
                BackgroundExecutor.postDelayed(reconnectTask, 20 * 1000);
                Intent intent = new Intent(FlyStream.context(), FlyStreamService.class);
                FlyStream.context().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
            // Also true when already connected; only a thrown exception makes it false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            // Sends off the queue's head, built up while disconnected, before the listener hears
            // of the connection.
            sendNextPending();
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the messenger under the lock that sendMessage uses, then rebinds; new
            // commands stay queued until onServiceConnected.
            clearServiceMessenger();
            tryBind();
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        return serviceMessenger != null;
    }

    private void clearServiceMessenger() {
        synchronized (lock) {
            serviceMessenger = null;
        }
    }

    /**
     * Dispatches at most one command per call. Further dispatches come from enqueue,
     * onServiceConnected or the finally block of the command just run.
     */
    private void sendNextPending() {
        if (isConnected() && !pendingCommands.isEmpty()) {
            SerialExecutor.executeSerially(pendingCommands.removeFirst());
        }
    }

    /**
     * 添加任务
     * 
     * @param task
     */
    public TaskMarker addTask(final IDBaseInfo task) {
        final DTaskInfo info = DTaskInfo.transToDTaskInfo(task);
        return enqueue(new AddTaskCommand(this, info));
    }

    /**
     * 添加多个任务.
     * 
     * @param tasks
     */
    public TaskMarker addTasks(final List<? extends IDBaseInfo> tasks) {
        final ArrayList<DTaskInfo> arrayList = DTaskInfo.transToDTaskInfos(tasks);
        return enqueue(new AddTasksCommand(this, arrayList));
    }

    /**
     * 开始多个任务
     * 
     * @param tasks
     */
    public TaskMarker startTasks(final List<? extends IDBaseInfo> tasks) {
        final ArrayList<DTaskInfo> infoList = DTaskInfo.transToDTaskInfos(tasks);
        return enqueue(new StartTasksCommand(this, infoList));
    }

    public TaskMarker updateTask(IDBaseInfo task) {
        final DTaskInfo info = DTaskInfo.transToDTaskInfo(task);
        return enqueue(new UpdateTaskCommand(this, info));
    }

    public TaskMarker resumeTask(final String taskId) {
        return enqueue(new ResumeTaskCommand(this, taskId));
    }

    public TaskMarker pauseTask(final String taskId) {
        return enqueue(new PauseTaskCommand(this, taskId));
    }

    /**
     * 暂停多个任务
     * 
     * @param tasks
     */
    public TaskMarker pauseTasks(List<? extends IDBaseInfo> tasks) {
        final ArrayList<DTaskInfo> arrayList = DTaskInfo.transToDTaskInfos(tasks);
        return enqueue(new PauseTasksCommand(this, arrayList));
    }

    /**
     * 恢复多个任务
     * 
     * @param tasks
     */
    public TaskMarker resumeTasks(List<? extends IDBaseInfo> tasks) {
        final ArrayList<DTaskInfo> arrayList = DTaskInfo.transToDTaskInfos(tasks);
        return enqueue(new ResumeTasksCommand(this, arrayList));
    }

    public TaskMarker stopTask(final String taskId) {
        return enqueue(new StopTaskCommand(this, taskId));
    }

    public TaskMarker deleteTasks(List<? extends IDBaseInfo> tasks) {
        final ArrayList<DTaskInfo> arrayList = DTaskInfo.transToDTaskInfos(tasks);
        return enqueue(new DeleteTasksCommand(this, arrayList));
    }

    /**
     * ping一次服务.
     */
    public TaskMarker ping() {
        return enqueue(new PingCommand(this));
    }

    /**
     * Sends with no bundle; flags fill arg1 and arg2 as in sendMessage.
     */
    void sendWithFlags(int what, int... flags) throws RemoteException {
        sendMessage(what, null, flags);
    }

    void sendTaskList(int what, ArrayList<DTaskInfo> list, int... flags) throws RemoteException {
        // 任务过多时分批发送，每批最多20个
        if (list.size() > 20) {
            // Example with 45 tasks: full batches of 20 go out at i 19 and i 39 with arg1 1 and
            // arg2 0, and the last 5 fall through as list.
            ArrayList<DTaskInfo> sendList = new ArrayList<DTaskInfo>();
            for (int i = 0; i < list.size(); i++) {
                sendList.add(list.get(i));
                // The i < size - 1 test holds back a full batch that ends the list, so 40 tasks
                // give one early batch and a final batch of 20.
                if (sendList.size() >= 20 && i < list.size() - 1) {
                    Bundle bundle = TaskArguments.newBuilder().setTaskList(sendList).build();
                    sendMessage(what, bundle, 1);
                    sendList = new ArrayList<DTaskInfo>();
                }

            }
            list = sendList;
        }
        // Only the final, or only, message gets arg1 2 and carries flags[0] as arg2; later flags
        // are ignored.
        if (flags != null && flags.length > 0) {
            Bundle bundle = TaskArguments.newBuilder().setTaskList(list).build();
            sendMessage(what, bundle, 2, flags[0]);
        } else {
            Bundle bundle = TaskArguments.newBuilder().setTaskList(list).build();
            sendMessage(what, bundle);
        }

    }

    public TaskMarker setTaskName(final String taskId, final String name) {
        return enqueue(new SetTaskNameCommand(this, taskId, name));
    }

    public TaskMarker setTaskText(String taskId, String text) {
        return enqueue(new SetTaskTextCommand(this, taskId, text));
    }

    public TaskMarker setTaskString(final String taskId, final String string) {
        return enqueue(new SetTaskStringCommand(this, taskId, string));
    }

    public TaskMarker setTaskPair(final String taskId, final String leftString) {
        return enqueue(new SetTaskPairCommand(this, taskId, leftString));
    }

    public TaskMarker setTaskTriple(final String taskId, final String leftString, final String rightString) {
        return enqueue(new SetTaskTripleCommand(this, taskId, leftString, rightString));
    }

    public TaskMarker setGlobalFlag(final boolean flag) {
        return enqueue(new SetGlobalFlagCommand(this, flag));
    }

    public TaskMarker setTasksFlag(final List<? extends IDBaseInfo> tasks, final boolean flag) {
        final ArrayList<DTaskInfo> arrayList = DTaskInfo.transToDTaskInfos(tasks);
        return enqueue(new SetTasksFlagCommand(this, arrayList, flag));
    }

    public TaskMarker setTaskFlag(final String taskId, final boolean flag) {
        return enqueue(new SetTaskFlagCommand(this, taskId, flag));
    }

    public TaskMarker setTaskBool(final String taskId, final boolean flag) {
        return enqueue(new SetTaskBoolCommand(this, taskId, flag));
    }

    public TaskMarker setTaskExtras(final String taskId, Bundle extras) {
        // Copies the caller's mappings so that later edits to their bundle do not change the
        // queued command, and turns null into an empty bundle.
        final Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        return enqueue(new SetTaskExtrasCommand(this, taskId, bundle));
    }

    public TaskMarker setDefaultPriority(final int priority) {
        // Reads the default scheduler name at call time, not when the command runs.
        return setSchedulerPriority(CustomizerHolder.impl().downloadCustomizer().getDefaultSchedulerName(), priority);
    }

    public TaskMarker setSchedulerPriority(final String scheduler, final int priority) {
        return enqueue(new SetSchedulerPriorityCommand(this, scheduler, priority));
    }

    void sendMessage(int what, Bundle bundle, int... flags) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(bundle);
        //default setting
        msg.arg1 = 2;
        // When present, flags[0] and flags[1] override these defaults; any further flags are
        // ignored.
        msg.arg2 = 0;

        if (flags != null) {
            if (flags.length > 0) {
                msg.arg1 = flags[0];
            }
            if (flags.length > 1) {
                msg.arg2 = flags[1];
            }
        }

        msg.replyTo = replyMessenger;
        // While disconnected the message is not sent, and no exception is thrown.
        synchronized (lock) {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Queue changes run on BackgroundExecutor, so the caller returns at once and the command waits
     * there while disconnected.
     */
    private TaskMarker enqueue(final RetryableCommand command) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                pendingCommands.addLast(command);
                sendNextPending();
            }
        });
        // Returns this client as the TaskMarker, not a handle for the command.
        return this;
    }

    abstract class RetryableCommand implements Runnable {

        /**
         * Failed attempts in a row. It is 0 after a success or after giving up, and the finally
         * block reads it to choose between requeue and moving on.
         */
        int retryCount = 0;

        /**
         * Once the count is past 3, a failure resets it to 0 and the command is dropped. The
         * counts run 1, 2, 3, 4, and the fifth failure resets it, so a command gets five attempts.
         */
        private void updateRetry() {
            if (shouldGiveUp()) {
                retryCount = 0;
            } else {
                retryCount++;
            }
        }

        boolean shouldGiveUp() {
            return retryCount > 3;
        }

        abstract void execute() throws RemoteException;

        /**
         * Being disconnected, a RemoteException and a SecurityException each count as one failure.
         * Other exceptions skip updateRetry, but the finally block still runs.
         */
        @Override
        public void run() {
            try {
                if (isConnected()) {
                    execute();
                    retryCount = 0;
                } else {
                    updateRetry();
                }
            } catch (RemoteException e) {
                updateRetry();
            } catch (SecurityException e1) {
                updateRetry();
            } finally {

                // Waits 1000 ms before a retry and 0 ms otherwise, doing its queue work on
                // BackgroundExecutor as enqueue does.
                BackgroundExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (retryCount > 0) {
                            // A failure forces a new binding, and the command returns to the head,
                            // ahead of newer commands.
                            outerClient().clearServiceMessenger();
                            tryBind();
                            pendingCommands.addFirst(RetryableCommand.this);
                        }
                        // Runs after success, give-up and retry alike. After a retry the messenger
                        // was just cleared, so the head stays queued until a connection supplies
                        // one.
                        sendNextPending();
                    }
                }, retryCount > 0 ? 1000 : 0);

            }
        }

        /**
         * Returns the client that each subclass bound through serviceClient.super().
         */
        final ServiceClient outerClient() {
            return ServiceClient.this;
        }

    }

}
