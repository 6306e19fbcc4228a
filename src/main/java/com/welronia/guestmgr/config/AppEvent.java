/*
 * Carries one event as a Type tag plus an optional payload of any type, so senders and listeners
 * share a single event class and tell events apart by the tag. Both fields are public and can be
 * changed after construction.
 */
package com.welronia.guestmgr.config;

public class AppEvent<T> {
    public Type type;
    public T value;

    @Override
    public String toString() {
        // Used for logging; an event built as new AppEvent<>(Type.REFRESH_POST, null) prints
        // AppEvent{type=REFRESH_POST, value=null}.
        return "AppEvent{" +
                "type=" + type +
                ", value=" + value +
                '}';
    }

    /**
     * Private, so code outside the class must supply a type and value through the two-argument
     * constructor.
     */
    private AppEvent() { }

    public AppEvent(Type type, T value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Listeners compare these tags by identity, so the names are used exactly as they stand,
     * spelling included.
     */
    public enum Type {
        REFRESH_NOTICE_DIALOG_ONLY,
        REFRESH_NOTICE_ONLY,
        JUMP_TO_MSG,
        UPDATE_UNREAD_MESSAGE_COUNT,
        UPDATE_DRAWER_MSG_COUNT,
        COLSE_SEE_PIC_ACTIVITY,
        REFRESH_TAB_CHOSEN,
        UPDATE_SIGN_RECORD_LIST_MAP,
        ADD_NEW_POST_TO_LIST,   //告诉圈子列表以刷新新帖
        REFRESH_POST,
        REFRESH_EARNEST,     //告诉GuestEarnestMoneyActivity要刷新列表
        FINISH_ACTIVITY,
        REFRESH_GUEST,  //发出未预约客源拨打电话后更新红点和数字事件
        CLEAR_SEARCH_TEXT,
        OPEN_GUEST_ADD,
        REFRESH_GUEST_BY_MARK,//通过顶部刷新拿到新数据后通过发布得EVENT来刷新列表
        REFRESH_COUNT,  // 执行刷新“右上角”未读消息数量
        CLICKEVENT_OF_SALE_SEC_SEND, // 点击了二手房销控-发送
        REFRESH_PERFORM_COMMISSION, // 绩效页面刷新佣金
        REDRESH_CONFIRM_INPUT, // 实勘认购，刷新跟进事件
        UPDATE_CONFIRM_BUILDING_DATA, // 实勘认购，pager的publics 的value对应的员工id更改。更新页面的buildings数据
        EVENT_DATA_TIME_CLICK, //点击不同的时间组合界面刷新
        EVENT_DATA_REFRESH_START,
        EVENT_DATA_REFRESH_END,
        EVENT_DATA_REFRESH_ERROR,
        EVENT_DATA_DETAIL_TIME_CLICK, // 详情页面，切换时间
        EVENT_DATA_DETAIL_SEARCH, // 更新异步获取数据
        EVENT_REFRESH_REQUEST_DATA_DETAIL23, //重新请求数据
        EVENT_REFRESH_COMPLETE_DATA_DETAIL23, // 收到数据
        PAGE_CHANGE_EVENT_FROM_DATA_DETAIL23_TO_FRAGMENT, //第一页滑到了第二页
        UPDATE_DRAWER_UNREAD_COUNT, // 更新左侧抽屉未读消息数
        REFRESH_PERFORM, // 刷新业绩
        REFRESH_PERFORM_COMPLETE_TO_UPDATE_COUNT, // 业绩刷新完成，更新数量
    }
}
