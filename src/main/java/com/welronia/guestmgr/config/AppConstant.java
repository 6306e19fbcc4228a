/*
 * Holds app-wide constants: the default server address, menu id and name tables, toast texts,
 * broadcast action strings, intent extra keys, storage directory paths, database names and page
 * size, plus two enums of notice kinds and tab kinds. No value here changes after class
 * initialization. The directory paths are the only values computed at run time, and all of them
 * come from one external-storage lookup.
 */
package com.welronia.guestmgr.config;

import android.os.Environment;

public class AppConstant {

    public static final String STRING_DEFAULT_DOMAIN = "http://app1.guestmgr-server.example";
    public static final String STRING_DEFAULT_PWD = "DEFAULT_PASSWORD_PLACEHOLDER";                   // 默认密码

    //菜单id
    public static final int[] MENU_ID = {1000, 1004, 1008, 1011, 1015};
    /**
     * Parallel to MENU_NEW_NAME by index: 4000 pairs with 房源, 4004 with 客源, 4008 with 消息 and 4011
     * with 我的, so both arrays must keep the same length and order. These four ids also match the
     * top-level menu ids in NewVersionConfig.NEW_VERSION_PERMISSION.
     */
    public static final int[] MENU_NEW_ID = {4000, 4004, 4008, 4011};
    public static final String[] MENU_NEW_NAME = {"房源", "客源", "消息", "我的"};

    /**
     * Toast texts for the three real-name check states that block an action: refused, still
     * waiting, and not yet done.
     */
    public static final String REFUSE_AUTH_TOAST = "认证被拒绝,请重新认证!";
    public static final String WAIT_AUTH_TOAST = "认证中,请稍后再试!";
    public static final String UNDONE_AUTH_TOAST = "请到‘我的’完成实名认证!";

    //广播字段
    public static final String BROADCAST_UPDATE_COLLECT = "com.welronia.guestmgr.app.BROADCAST_UPDATE_COLLECT";//刷新收藏
    public static final String BROADCAST_BACK_TO_FOREGROUND = "com.welronia.guestmgr.app.BROADCAST_BACK_TO_FOREGROUND";//回到前台时调用
    public static final String BROADCAST_ADD_FOLLOW_EVENT = "com.welronia.guestmgr.app.BROADCAST_ADD_FOLLOW_EVENT";//跟踪时调用
    public static final String BROADCAST_UPDATE_PHONE_LIST = "com.welronia.guestmgr.app.BROADCAST_UPDATE_PHONE_LIST";
    public static final String BROADCAST_ADD_EARNEST_PIC = "com.welronia.guestmgr.app.BROADCAST_ADD_EARNEST_PIC";//上传意向金图片后调用
    public static final String  BROADCAST_UPDATE_CHAT_LIST = "com.welronia.guestmgr.app.BROADCAST_UPDATE_CHAT_LIST"; //更新会话列表
    public static final String  BROADCAST_NEED_TOPACTIVITY_DOTHING = "com.welronia.guestmgr.app.BROADCAST_NEED_TOPACTIVITY_DOTHING";
    public static final String  BROADCAST_ON_CHATNOTIFY_CLICK = "com.welronia.guestmgr.app.BROADCAST_ON_CHATNOTIFY_CLICK";//聊天点击Notification通知
    public static final String BROADCAST_USER_SIGN_SUCCESSED = "com.welronia.guestmgr.app.BROADCAST_USER_SIGN_SUCCESSED";//用户登录成功的广播
    public static final String BROADCAST_POST_PUB = "com.welronia.guestmgr.app.BROADCAST_POST_PUB";//圈子：申请发布新帖
    /**
     * These five actions use lower-case suffixes, unlike the others; intent action matching is
     * case-sensitive, so senders and receivers must use the exact text.
     */
    public static final String BROADCAST_ONMESSAGECHANGED = "com.welronia.guestmgr.app.broadcast_onmessagechanged"; // 接收监听者--环信消息库内容有变化时的环信广播
    public static final String BROADCAST_ONMESSAGEREADACKRECEIVED = "com.welronia.guestmgr.app.broadcast_onmessagereadackreceived"; // 接收监听者--环信消息阅读未读已读的环信广播
    public static final String BROADCAST_ONMESSAGERECEIVED = "com.welronia.guestmgr.app.broadcast_onmessagereceived"; // 接收监听者--环信单点线上消息时的环信广播
    public static final String BROADCAST_ONCMDMESSAGERECEIVED = "com.welronia.guestmgr.app.broadcast_oncmdmessagereceived"; // 接收监听者--环信单点线上透传消息时的环信广播
    public static final String BROADCAST_ONMESSAGEDELIVERYACKRECEIVED = "com.welronia.guestmgr.app.broadcast_onmessagedeliveryackreceived"; // 接收监听者--环信消息送达回执的环信广播
    public static final String BROADCAST_UPDATE_DRAWER_UNREAD_COUNT = "com.welronia.guestmgr.app.BROADCAST_UPDATE_DRAWER_UNREAD_COUNT";  // 更新左侧抽屉未读消息数
    public static final String BROADCAST_EXIT_APP = "com.welronia.guestmgr.app.BROADCAST_EXIT_APP";//登出结束推送

    // 地理位置
    public static final String FIELD_H5_LATITUDE = "field_h5_latitude"; // 纬度字段
    public static final String FIELD_H5_LONGITUDE = "field_h5_longitude"; // 经度字段

    /**
     * Kinds of notice event; adding or reordering constants changes their ordinal() values, which
     * matters wherever code stores or compares ordinals instead of names.
     */
    public enum NoticeType {
        VALID_REPORT,   //有效报备
        INVALID_REPORT, //无效报备
        VALID_VISIT,    //有效到访
        DEAL,   //成交
        EXPIRE_PROTECT, //到期取消保护
        ALLOTCUSTOMER,  //新增客户
        REMOVECUSTOMER, //移除客户
        CONFIRM_REPORT, //审核报备
        SUCCESS_REPORT, //预报备
        APPLY_DISCRETIONARY,    //申请自由报备
        PASS_DISCRETIONARY, //服务通过自由报备审核
        REJECT_DISCRETIONARY,   //服务拒绝自由报备
        ALLOT_SECONDHAND_HOUSE, //新增二手房房源
        AUTO_ALLOT_CUSTOMER,    //自动分派客户
        KGJ_AGENCY_NOTICE   //公告
    }

    public static final String JUMP_TO_MF = "jump_to_MsgFragment";
    public static final String JUMP_FROM_ACTIVITY = "jump_from_Activity";
    public static final String EXTRA_MAIN_TO = "extra_main_to";

    //app初始化
    public static final String DIRECTORY_GLOBAL = Environment.getExternalStorageDirectory().getPath() + "/GuestMgr/";
    /**
     * DIRECTORY_GLOBAL is read once from external storage when the class initializes, and each
     * path here appends a folder ending in a slash; for an external root of /storage/emulated/0
     * this one becomes /storage/emulated/0/GuestMgr/icon_cache/.
     */
    public static final String DIRECTORY_CACHE_PHOTO = AppConstant.DIRECTORY_GLOBAL + "icon_cache/";    //  图片缓存路径
    public static final String DIRECTORY_PUGIN = DIRECTORY_GLOBAL + "plugin_tmp/";
    public static final String DIRECTORY_IMG = AppConstant.DIRECTORY_GLOBAL + "imgDownLoad/";    //相册路径,用于下载相册及拍照暂存

    public static final String STRING_DB_REMIND_NAME = "RemindDataBase";
    public static final String STRING_TABLE_REMIND_NAME = "RemindTable";

    //分页
    public static final String PAGE_SIZE = "20";

    public static enum TabType {
        PERFORM,//绩效
        PROJECT,//楼盘
        POST, //话题
        GUEST, //客源
        TEAM, //团队
        SEC, //二手房
        SEND, //发送
        SHUJU   //数据
    }
}
