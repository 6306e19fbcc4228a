package com.welronia.guestmgr.entity;

/**
 * 
 * @ClassName: DomainBean
 * @Description: 域名实体类
 * 
 */
public class DomainBean {
	/** 域名 */
	public String data;
	/** result=true，表示请求成功 */
	public boolean result;
}
