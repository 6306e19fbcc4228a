/*
 * Describes one configurable customer property: its name, type code, whether it is required or
 * multi-select, its option list and the chosen value, held in public fields with no logic.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 *
 * @ClassName: CustomerExtendConfig
 * @Description: 实体类 -- 客户扩展
 *
 */
public class CustomerExtendConfig {
    public boolean multiSelect;
    public String propertyName;

    public String propertyValue;// 根据不同类型，对应的值如下：单选（选中的propertyOptionList里面的val）:多选（选中的propertyOptionList里面的val,分号分割）： 其他根据propertyType判定为对应类型，具体值为propertyValue具体值

    public List<CustomerExtendOption> propertyOptionList;

    public boolean required;

    public int propertyType;

    /** 扩展ID */
    public int customerExtendConfigId;

}
