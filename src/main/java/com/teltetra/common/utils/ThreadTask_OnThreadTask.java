package com.teltetra.common.utils;

/**
 * ThreadTask的三个阶段
 */
public interface ThreadTask_OnThreadTask {
    /** 调用线程, 开始前 */
    void beforeThreadRun();

    /** 后台线程 */
    void onThreadRun();

    /** UI线程, 后台完成后 */
    void onAfterUIRun();
}
