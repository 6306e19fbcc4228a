/*
 * Holds a message and a success flag, both set together through the only constructor; the class
 * has no no-argument constructor.
 */
package com.welronia.guestmgr.entity;

/**
 *
 * @ClassName: EarnestEntity
 * @Description: 定金实体类
 *
 */
public class EarnestEntity {
    public String message;
    public boolean success;


    public EarnestEntity(String message, boolean success) {
        this.message = message;
        this.success = success;
    }
}
