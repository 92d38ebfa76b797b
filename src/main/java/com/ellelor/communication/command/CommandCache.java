/*
 * Serialises commands so that only one is outstanding at a time: enqueue sends a command at once
 * if the queue is empty, otherwise it waits. The head stays queued until onNotify receives one of
 * the action names in its command list, the shared timeout action or the error action. A completed
 * or timed-out head is removed and sendNext sends the following one. A timer task ends a head that
 * gets no matching notify within its timeout, and the error action empties the queue.
 */
package com.ellelor.communication.command;

import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommandCache {
    private Queue<CachedCommand> commandQueue;
    private String source;
    private String tag;
    private String errorAction;
    /**
     * Replaced through replaceTimeout before every arming, since a java.util.TimerTask can be
     * scheduled only once.
     */
    public CacheTimeoutTask timeoutTask;
    private Timer timer;

    public CommandCache(String tag, String source, String errorAction) {
        timeoutTask = new CacheTimeoutTask();
        commandQueue = new ConcurrentLinkedQueue<CachedCommand>();
        this.tag = tag;
        this.source = source;
        this.errorAction = errorAction;
        timer = new Timer();
    }

    /**
     * 移除发送之前的定时器 准备发送下一个指令
     */
    private void sendNext() {

        // Peeks rather than polls: the head stays queued as the in-flight command until a notify
        // or a timeout removes it.
        if (commandQueue.size() > 0) {
            CachedCommand tempCachedCommand = commandQueue.peek();
            CommandCallback callback = tempCachedCommand.getCallback();
            if (null == callback)
                return;
            // 发送
            callback.send();
            timeoutTask = replaceTimeout(timeoutTask);
            // A timeout of 0 or less arms no timer, so that command ends only through a notify.
            if(tempCachedCommand.timeout > 0 ){
                timer.schedule(timeoutTask,tempCachedCommand.timeout);
            }
        }
    }

    /**
     * 将命令加入到缓存队列中
     *
     * @param command
     * @param callback
     */
    public synchronized void enqueue(List<String> command, long timeout, CommandCallback callback) {
        Log.p("CommandCacheControl", Log.Level.VERBOSE,
                "commandExecuteInsSet",
                "Action = " + command.get(0),
                " Queen Size =" + commandQueue.size(), tag);
        CachedCommand cc = new CachedCommand(command, timeout, callback);
        // The command is sent here only when nothing is in flight; otherwise sendNext sends it
        // once the commands ahead of it are done.
        if (commandQueue.isEmpty()) {
            commandQueue.offer(cc);
            callback.send();
            timeoutTask = replaceTimeout(timeoutTask);
            if(cc.timeout > 0){
                timer.schedule(timeoutTask,cc.timeout);
            }
        } else {
            commandQueue.offer(cc);
        }
    }

    /**
     * 获取命令缓存队列
     */
    public Queue<CachedCommand> getQueue() {
        // Returns the live queue, not a copy.
        return commandQueue;
    }

    /**
     * 命令缓存控制收到所有通知
     *
     * @param notifyType
     * @param ACTION
     */
    public synchronized void onNotify(String notifyType, String ACTION,
                         String nofityCallback) {

        // Cancelling first keeps the old timer from firing for a head that this notify ends; a
        // notify unrelated to the head leaves the timer armed.
        if (timeoutTask != null && (ACTION.equals(errorAction)
                || ACTION.equals("action_communication_timeout")
                || (commandQueue.size() > 0 && commandQueue.peek().getCommand().contains(ACTION)))) {
            timeoutTask.cancel();
        }

        if (ACTION.equals(errorAction)) {
            Log.p("CommandCacheControl", Log.Level.WARN,
                    "ERROR NUM CallBack notifyInfoClass.message="
                            + nofityCallback);
            clearQueue();
            return;
        } else if (ACTION.equals("action_communication_timeout")) {

            if (commandQueue.size() > 0) {
                // Drops the head as failed and moves on to the next command.
                commandQueue.poll();
                sendNext();
            }
        } else {
            if (commandQueue.size() > 0) {
                // Only an action listed in the head command completes it. Other notifies have no
                // effect and leave the timer armed.
                if (commandQueue.peek().getCommand().contains(ACTION)) {
                    commandQueue.poll();
                    sendNext();
                }
            }
        }
    }

    /**
     * 清空指令集队列
     */
    public void clearQueue() {
        if (!commandQueue.isEmpty()) {
            commandQueue.clear();
        }
    }

    class CacheTimeoutTask extends TimerTask {
        @Override
        public void run() {
            synchronized (CommandCache.this) {
            // A task replaced while it waited for the lock no longer owns the head.
            if (timeoutTask != this) {
                return;
            }
            Log.p("CommandCacheControl", Log.Level.VERBOSE, "Cache TimeOut",
                    tag);
            // With more than one command queued, the timed-out head is dropped and the next one
            // sent; with one or none, the queue is simply emptied.
            if (commandQueue.size() > 1) {
                Log.p("CommandCacheControl", Log.Level.VERBOSE, "__Cache TimeOut",
                        "* time out *  ["+commandQueue.size()+"] command left in queue");
                commandQueue.poll();
                sendNext();
            } else if (commandQueue.size() == 1) {
                clearQueue();
            } else {
                clearQueue();
                Log.p("CommandCacheControl", Log.Level.VERBOSE, "__Cache TimeOut",
                        "* time out * command finish in queue");
            }
            }
        }
    }

    public CacheTimeoutTask replaceTimeout(CacheTimeoutTask tempTimeoutTask) {
        if (null != tempTimeoutTask) {
            // Cancelling keeps the old task from firing later; the fresh task returned becomes
            // timeoutTask, the one run compares itself against.
            tempTimeoutTask.cancel();
            tempTimeoutTask = null;
        }

        return new CacheTimeoutTask();
    }

    public class CachedCommand {
        private List<String> command;
        private CommandCallback callback;
        private long timeout;
        public CachedCommand(List<String> command, long timeout, CommandCallback callback) {
            super();
            this.command = new ArrayList<>();
            // Keeps the caller's list itself, not a copy, so later changes to it change which
            // actions complete this command.
            this.command = command;
            this.callback = callback;
            this.timeout = timeout;
        }

        public List<String> getCommand() {
            return command;
        }

        public CommandCallback getCallback() {
            return callback;
        }

    }
}
