/*
 * Callback contract that fills a SwipeMenu separately for group rows and child rows.
 */
package com.welronia.guestmgr.widget.allen.expandablelistview;

import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator {
    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}
