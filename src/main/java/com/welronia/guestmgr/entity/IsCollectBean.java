/*
 * Keeps two private flags, isCollect and result, behind setters and getters; both are false until
 * set.
 */
package com.welronia.guestmgr.entity;

public class IsCollectBean {
    private boolean isCollect;
    private boolean result;

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }
    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public boolean isResult() {
        return result;
    }
}
