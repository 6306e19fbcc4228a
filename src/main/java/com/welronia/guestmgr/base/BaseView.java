package com.welronia.guestmgr.base;

/**
 *         View base interface
 */
public interface BaseView<T> {
    /**
     * Connects a view with its presenter.
     */
    void setPresenter(T presenter);
}
