/*
 * Plain mutable event object whose public type and errno are set by the constructor and may be
 * changed afterwards.
 */
package com.bralefen.sdk.user.bean;

/**
 * Event of the SDK user, posted on the SDK event bus: type 1 login, 2 logout, 3 followed,
 * 4 unfollowed, 13 account changed; errno 0 when the action succeeded.
 */
public class UserBean {
    public int type;
    public int errno;

    public UserBean(int type, int errno) {
        this.type = type;
        this.errno = errno;
    }
}
