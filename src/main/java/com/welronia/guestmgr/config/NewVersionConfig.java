/*
 * Fixed data for the newer menu layout: the three authorization states and a canned permission
 * response. Its menu tree has top-level ids 4000, 4004, 4008 and 4011 under pid 3999, and each
 * child points back to its parent through pid.
 */
package com.welronia.guestmgr.config;

public class NewVersionConfig {
    public  static final String[] AUTH_STATE = {"WAIT", "PASS", "REFUSE"}; //认证状态:WAIT(待审核)、PASS(通过)、REFUSE(拒绝)

    public static final String NEW_VERSION_PERMISSION = "{ code: 1, data: { menu: [{check: false,childs: [{check: false,childs: null,id: 4001,name: 出售,pid: 4000},{check: false,childs: null,id: 4003,name: 新房分销,pid: 4000}],id: 4000,name: 房源,pid: 3999},{check: false,childs: [{check: false,childs: null,id: 4005,name: 买二手房,pid: 4004},{check: false,childs: null,id: 4006,name: 买新房,pid: 4004},],id: 4004,name: 客源,pid: 3999},{check: false,childs: null,id: 4008,name: 消息,pid: 3999},{check: false,childs: [{check: false,childs: null,id: 4012,name: 我的佣金,pid: 4011},],id: 4011,name: 我的,pid: 3999} ], msg: 操作成功, result:true }, info: 请求成功}";
}
