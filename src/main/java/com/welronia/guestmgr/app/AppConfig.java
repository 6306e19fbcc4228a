package com.welronia.guestmgr.app;

public class AppConfig {

    /**
     * 开发环境选择
     */
    public static int ENVIRONMENT = 1;

    public enum TabType {
        PERFORM,            // 业绩
        PROJECT,            // 房源
        POST,               // 帖子
        GUEST,              // 我的客户
        TEAM                // 团队
    }

    public enum NoticeType {
        VALID_REPORT,       // 有效报备
        INVALID_REPORT,     // 未跟进报备
        VALID_VISIT,        // 有效带看
        DEAL                // 交易

    }


}
