package com.welronia.guestmgr.entity;

/**
 * ClassName: EMToken
 * @Description: 环信登录信息的实体类
 * 
 */
public class EMToken {
	/**
	 * 过期时间
	 */
	public long expires_in;
	/**
	 * access_token is sent on later calls and is valid for expires_in.
	 */
	public String application;
	public String access_token;
}
