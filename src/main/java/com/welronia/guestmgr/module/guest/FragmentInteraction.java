package com.welronia.guestmgr.module.guest;

/**
 * 添加/编辑客户页面（AddGuestActivity）与其两个标签页（GuestBaseInfoFragment、GuestIntentInfoFragment）之间的交互接口.
 * 标签页里每个字段变化时把字段名与值交给宿主 Activity，提交时由宿主统一组织参数。
 */
public interface FragmentInteraction {

    /**
     * 选填字段变化（年龄、意向区域等），value 为界面显示的文字
     */
    void process(String key, String value);

    /**
     * 必填字段变化：key 为 "name" 或 "mobile"，清空时 value 为 ""
     */
    void require(String key, String value);
}
