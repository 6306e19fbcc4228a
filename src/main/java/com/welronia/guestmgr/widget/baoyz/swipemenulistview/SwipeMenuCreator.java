/*
 * Callback contract that fills a SwipeMenu passed in by the caller.
 */
package com.welronia.guestmgr.widget.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
