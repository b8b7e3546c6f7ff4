// Stand-in for the IM SDK's EMConnectionListener, written from this app's calls.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    /** error -1023: account removed; -1014: logged in on another device. */
    void onDisconnected(int error);
}
