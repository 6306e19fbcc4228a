package com.welronia.guestmgr.entity;

import java.io.Serializable;

/**
 *
 * @ClassName: CustomerExtendInfo
 * @Description: 实体类 -- 客户扩展
 *
 */
public class CustomerExtendInfo implements Serializable {
    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2L;
    /** 属性名称 */
    public String extendName;
    /** 属性值 */
    public String extendValue;
}
