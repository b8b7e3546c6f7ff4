/*
 * Callback carrying an integer command type plus an untyped payload object.
 */
package com.teltetra.fg;

/**
 * Activity向Fragment发送命令
 */
public interface ICallListener {
    void call(int type, Object attachObject);
}
