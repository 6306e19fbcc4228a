package com.welronia.guestmgr.entity;

/**
 * 我的评价（/my/getMyEvaluate）. Only the result type of HttpAction.getUserEvaluate; nothing reads
 * its fields yet.
 */
public class UserEvaluate {
}
