// Stand-in for the IM SDK's EMGroupManager, written from this app's calls. Groups live on the
// app's own server; here a group is only a message target, so no group event ever happens.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Kept for the caller's sake: no group event is ever raised here. */
    public void addGroupChangeListener(GroupChangeListener listener) {
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
    }

    /** Nothing to load: group conversations are made on first use. */
    public void loadAllGroups() {
    }
}
