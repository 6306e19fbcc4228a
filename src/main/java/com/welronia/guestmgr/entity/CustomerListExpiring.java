/*
 * Wraps a result flag and a message around one ExpiringPageBean page.
 */
package com.welronia.guestmgr.entity;

/**
 * 即将过期保护的客户列表实体类
 *
 */
public class CustomerListExpiring {

    public boolean result;
    public String msg;
    public ExpiringPageBean pageBean;

}
