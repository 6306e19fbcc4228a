/*
 * Maps the user's numeric role (1 to 4) to the ordered tab labels shown for it, and maps a tab
 * label to a number, to its index in a role's list and to an AppConstant.TabType. Unknown roles
 * fall back to role 1's list, and unknown labels fall back to 1 or PERFORM. curRole reads the role
 * number from the user bean held by AppContext, so the other methods are usually fed its result.
 */
package com.welronia.guestmgr.utils;

import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.entity.UserBean;

import java.util.Arrays;

/**
 * 角色管理类
 */
public class RoleUtil {

    public static final int ROLE_1 = 1;
    public static final int ROLE_2 = 2;
    public static final int ROLE_3 = 3;
    public static final int ROLE_4 = 4;

    public static final String XIANGMU = "项目";
    @Deprecated
    public static final String YEJI = "业绩";
    public static final String DONGTAI = "动态";
    public static final String KEHU = "客户";
    @Deprecated
    public static final String TUANDUI = "团队";
    public static final String ZHUANFA = "转发";
    public static final String SHENHE = "审核";
    public static final String SHUJU = "数据";

    /**
     * Array order is the tab order per role; getRadioIndexBy returns positions within these
     * arrays.
     */
    public static final String[] role1Names = {XIANGMU, DONGTAI, KEHU};
    public static final String[] role2Names = {XIANGMU, DONGTAI, KEHU, SHUJU};
    public static final String[] role3Names = {SHUJU, XIANGMU, DONGTAI};
    public static final String[] role4Names = {ZHUANFA, SHENHE, DONGTAI, SHUJU};

    /**
     * Any role outside 1 to 4 gets role 1's labels.
     */
    public static String[] getRadioTxtOf(int role) {
        switch (role) {
            case RoleUtil.ROLE_1:
                return role1Names;
            case RoleUtil.ROLE_2:
                return role2Names;
            case RoleUtil.ROLE_3:
                return role3Names;
            case RoleUtil.ROLE_4:
                return role4Names;
        }
        return role1Names;
    }

    /**
     * Switching on a String throws NullPointerException for null; SHENHE and any unmatched label
     * both yield 1.
     */
    public static int getRadioLabelBy(String str) {
        switch (str) {
            case YEJI:
                return 2;
            case XIANGMU:
                return 3;
            case DONGTAI:
                return 4;
            case KEHU:
                return 5;
            case TUANDUI:
                return 6;
            case ZHUANFA:
                return 7;
            case SHUJU:
                return 8;
            case SHENHE:
                return 1;
        }
        return 1;
    }


    /**
     * 快捷按钮 的显示
     */
    public static boolean shouldShowQuickBtn(int role, String str) {
        // Role 1 and unknown roles always show the button, role 2 shows it for every label except
        // SHUJU, and roles 3 and 4 never do.
        switch (role) {
            case ROLE_1:
                return true;
            case ROLE_2:
                return !SHUJU.equals(str);
            case ROLE_3:
                return false;
            case ROLE_4:
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns -1 when the label is not in that role's array, for example KEHU with role 3.
     */
    public static int getRadioIndexBy(int role, String str) {
        switch (role) {
            case RoleUtil.ROLE_1:
                return Arrays.asList(role1Names).indexOf(str);
            case RoleUtil.ROLE_2:
                return Arrays.asList(role2Names).indexOf(str);
            case RoleUtil.ROLE_3:
                return Arrays.asList(role3Names).indexOf(str);
            case RoleUtil.ROLE_4:
                return Arrays.asList(role4Names).indexOf(str);
        }
        return Arrays.asList(role1Names).indexOf(str);
    }

    /**
     * Null str throws NullPointerException; unmatched labels map to PERFORM, the same as YEJI.
     */
    public static AppConstant.TabType getRadioEventBy(String str) {
        switch (str) {
            case YEJI:
                return AppConstant.TabType.PERFORM;
            case XIANGMU:
                return AppConstant.TabType.PROJECT;
            case DONGTAI:
                return AppConstant.TabType.POST;
            case KEHU:
                return AppConstant.TabType.GUEST;
            case TUANDUI:
                return AppConstant.TabType.TEAM;
            case ZHUANFA:
                return AppConstant.TabType.SEND;
            case SHUJU:
                return AppConstant.TabType.SHUJU;
            case SHENHE:
                return AppConstant.TabType.SEC;
        }
        return AppConstant.TabType.PERFORM;
    }

    // current role
    public static int curRole() {
        // Tries getUserBean() first and, when that yields null, reads roleMark from
        // getUserBean(true).
        UserBean userBean = AppContext.getInstance().getUserBean();
        return userBean != null ? userBean.roleMark : AppContext.getInstance().getUserBean(true).roleMark;
    }
}
