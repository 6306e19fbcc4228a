package com.welronia.guestmgr.entity;

/**
 *
 * @ClassName: CustomerExtendOption
 * @Description: 实体类 -- 客户扩展
 *
 */
public class CustomerExtendOption {
    /**
     * 可选值
     */
    public String optionVal;
    /**
     * The option's checked state; for a multi-select property more than one option may carry it.
     */
    public boolean selected;
}
