/*
 * Event value holding a load-more flag, an int type and an isFirst flag.
 */
package com.welronia.guestmgr.entity;

public class ListToItemOfDataDetail23Event {
    public boolean isLoadMore;
    public int type;
    public boolean isFirst;

    /**
     * Leaves isFirst false; use the three-argument form to set it.
     */
    public ListToItemOfDataDetail23Event(boolean isLoadMore, int type) {
        this.isLoadMore = isLoadMore;
        this.type = type;
    }

    public ListToItemOfDataDetail23Event(boolean isLoadMore, int type, boolean isFirst) {
        this.isLoadMore = isLoadMore;
        this.type = type;
        this.isFirst = isFirst;
    }
}
