/*
 * Runs the three phases of one task, each on a new thread, with the last phase posted to the main
 * looper.
 */
package com.teltetra.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务: beforeThreadRun -> onThreadRun(后台) -> onAfterUIRun(UI线程)
 */
public class ThreadTask {
    /**
     * The handler is bound to the main looper, so onAfterUIRun runs on the UI thread whoever calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start(final ThreadTask_OnThreadTask task) {
        task.beforeThreadRun();
        new Thread() {
            @Override
            public void run() {
                task.onThreadRun();
                // This is only reached if onThreadRun returns; an exception thrown there ends the
                // thread and skips onAfterUIRun.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onAfterUIRun();
                    }
                });
            }
        }.start();
    }
}
