/*
 * Plain holder that pairs an agent user's numeric id with a name.
 */
package com.welronia.guestmgr.entity;

public class AgentUserInfo {
	public int agentUserId;
	public String agentUserName;
}
