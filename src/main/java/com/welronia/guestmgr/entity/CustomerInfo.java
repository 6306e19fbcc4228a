package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 
 * @ClassName: CustomerInfo
 * @Description: 实体类
 * 
 */
public class CustomerInfo {
	/** 意向等级 */
	public int intentLevel;
	/** 客户备注 */
	public String remark;
	/** 客户信息ID */
	public int customerBaseId;
	/** 买房意向(起始) */
	public String startIntentPrice;
	/** 买房意向(结束) */
	public String endIntentPrice;
	/** 客户姓名 */
	public String customerName;
	/** 客户电话 */
	public String customerMobile;
	/** 扩展信息 */
	public List<CustomerExtendConfig> customerExtendConfigList;
}
