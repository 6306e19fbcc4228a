/*
 * Result flag and message wrapped around a list of FollowInfo records.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 
 * @ClassName: FollowListResultBean
 * @Description: 实体类
 * 
 */
public class FollowListResultBean {

	public boolean result;
	public String msg;
	public List<FollowInfo> dtoList;
}
