// Stand-in for the live cloud SDK's com.qihoo.livecloud.recorder.setting.PublishSettings (publish
// options of a recorder session); a plain holder of the values.
package com.qihoo.livecloud.recorder.setting;

public class PublishSettings {
    private int maxRetry;
    private String sid;

    public void setMax_retry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
