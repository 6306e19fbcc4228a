/*
 * Carries only a result flag and two message strings, message and msg.
 */
package com.welronia.guestmgr.entity;

/**
 * 处理特殊 返回的是boolean的类型
 */
public class NullEntity {
    public boolean result;
    public String message;
    public String msg;
}
