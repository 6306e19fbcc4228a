// Stand-in for the live cloud SDK's com.qihoo.livecloud.tools.LiveCloudConfig (the account of a
// recorder: session, user, channel, network, serial number, signature); a plain holder.
package com.qihoo.livecloud.tools;

public class LiveCloudConfig {
    private String sid = "";
    private String uid = "";
    private String cid = "";
    private String net = "";
    private String sn = "";
    private String sign = "";

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
