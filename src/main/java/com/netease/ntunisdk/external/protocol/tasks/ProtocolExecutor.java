/*
 * Runs one protocol task off the calling thread and hands its outcome to a callback on the UI
 * thread. Callers chain setSituation, submitTask and setCallback, then call execute; the fields
 * are read only when the background runnable runs. The task's result code, situation and protocol
 * info are wrapped in a ProtocolResult, while a missing task or any exception yields code -1.
 */
package com.netease.ntunisdk.external.protocol.tasks;

import com.netease.ntunisdk.external.protocol.Situation;
import com.netease.ntunisdk.external.protocol.data.ProtocolInfo;
import com.netease.ntunisdk.external.protocol.utils.AsyncTask;
import com.netease.ntunisdk.external.protocol.utils.SysHelper;

public class ProtocolExecutor {
    private Situation mSituation;
    private ProtocolCallable<Integer> task;
    private OnProtocolCallback callback;

    public ProtocolExecutor setSituation(Situation situation) {
        this.mSituation = situation;
        return this;
    }

    public ProtocolExecutor submitTask(ProtocolCallable<Integer> task) {
        this.task = task;
        return this;
    }

    public ProtocolExecutor setCallback(OnProtocolCallback callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        AsyncTask.concurrentExecute(new Runnable() {
            @Override
            public void run() {
                ProtocolInfo info = null;
                try {
                    if (task != null) {
                        int result = task.call();
                        // After call returns, the executor's situation is replaced by the task's
                        // field, so the result carries the task's value.
                        mSituation = task.mSituation;
                        onPostResult(mSituation, new ProtocolResult(mSituation, result, task.mProtocolInfo));
                    } else {
                        onPostResult(mSituation, new ProtocolResult(mSituation, -1, null));
                    }
                } catch (Exception e) {
                    if (task != null) {
                        info = task.mProtocolInfo;
                    }
                    // 运行异常
                    onPostResult(mSituation, new ProtocolResult(mSituation, -1, info));
                }


            }
        });
    }


    /**
     * The situation argument is not read; the callback is posted to the UI thread with zero delay,
     * and nothing is delivered when no callback is set.
     */
    private void onPostResult(Situation situation, ProtocolResult result) {
        SysHelper.postDelayedOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        }, 0);
    }
}
