/*
 * Bundles a login outcome: the result flag, sessionId, msg, orgType and the agent UserBean.
 * toString nests the agent's own toString text inside its output.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

public class UserLoginResultBean implements Serializable {
    private static final long serialVersionUID = -4247690696662914360L;
    /**
     * Stays null unless assigned, and toString then prints agent=null rather than failing.
     */
    public UserBean agent;

    // 是否通过验证
    public boolean result;

    // sessionId
    public String sessionId;

    // result==false 错误信息
    public String msg;

    /* SYSTEM, ORG, GUEST, ESTATE, PROM ,HOUSE*/
    public String orgType;

    @Override
    public String toString() {
        return "UserLoginResultBean{" +
                "result=" + result +
                ", sessionId='" + sessionId + '\'' +
                ", msg='" + msg + '\'' +
                ", agent=" + agent +
                ", orgType=" + orgType +
                '}';
    }
}
