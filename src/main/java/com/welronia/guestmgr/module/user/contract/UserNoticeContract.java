/*
 * Defines the two sides of the system notice screen. The presenter loads, pages, deletes and marks
 * notices and saves or restores its own state through a Bundle. The view receives the results and
 * switches between its display states.
 */
package com.welronia.guestmgr.module.user.contract;

import android.os.Bundle;

import com.welronia.guestmgr.base.BasePresenter;
import com.welronia.guestmgr.base.BaseView;
import com.welronia.guestmgr.entity.NoticeBean;

import java.util.List;
import java.util.Set;

/**
 * 系统消息（公告）页面的 View 与 Presenter 约定
 */
public interface UserNoticeContract {

    /**
     * The state codes passed to switchModeTo are plain ints from 0 to 4, so view and presenter
     * must agree on the numbering listed here.
     */
    interface View extends BaseView<Presenter> {
        /**
         * 切换状态: 0 正常, 1 编辑, 2 全选, 3 无消息, 4 无网络
         */
        void switchModeTo(int state);

        /** 消息列表加载完成 */
        void loadNoticeComplete(List<NoticeBean> data, boolean isLoadMore);

        /** 删除消息完成 */
        void deleteNoticeComplete(boolean isSuccess);

        /** 标记已读完成, position 为列表位置 */
        void markNoticeComplete(int position);

        /** 错误提示 */
        void showErrorHint(String msg);
    }

    /**
     * The presenter's saveState returns the Bundle it was given or one it builds, so that
     * restoreState can later read the same keys.
     */
    interface Presenter extends BasePresenter {
        /** 恢复状态 */
        void restoreState(Bundle savedInstanceState);

        /** 保存状态 */
        Bundle saveState(Bundle savedInstanceState);

        /** 刷新消息列表 */
        void refreshNotice();

        /** 加载更多消息 */
        void loadMoreNotice();

        /** 根据消息id删除消息 */
        void deleteNotice(Set<Integer> ids);

        /** 标记消息为已读 */
        void markNoticeToRead(int position, int noticeId);
    }
}
