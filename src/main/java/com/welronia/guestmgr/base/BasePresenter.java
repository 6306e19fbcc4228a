package com.welronia.guestmgr.base;

/**
 *  @describe presenter base interface
 */
public interface BasePresenter {
    /**
     * 释放资源时候调用
     */
    void release();
}
