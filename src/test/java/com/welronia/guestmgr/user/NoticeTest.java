/*
 * Opens the system-notice list from the message tab (radio bar index 2) as a fixed agent. It
 * checks the order of the notices, that reading one marks it read, that edit mode deletes one, and
 * that a notice naming no customer leaves the list in front. openNotices does the login and
 * navigation shared by both tests. layout forces a measure and layout pass so the list builds its
 * rows before texts are read or items are clicked. The store read afterwards is the one returned
 * by Backend.start(), so the assertions see what the app wrote.
 */
package com.welronia.guestmgr.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.module.user.UserNoticeActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Message tab -> system notices: the list from the store, reading one, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Measures and lays out the whole decor view at a fixed 480x1600 size. Without this pass a
     * ListView has no size and creates no child rows, so app.texts() would not contain the
     * notices. NoticeAllotTest uses it too.
     */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** Logged in as 13800000023, message tab -> 系统通知; the notices screen, laid out. */
    private static Activity openNotices(AppRunner app) throws Exception {
        app.startLoggedIn("13800000023", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(2).performClick();
        app.settle(500);
        Activity notices = app.tap(R.id.msg_header_1);
        assertTrue(notices instanceof UserNoticeActivity);
        layout(notices);
        return notices;
    }

    @Test
    public void listReadAndDelete() throws Exception {
        AppRunner app = new AppRunner();
        Activity notices = openNotices(app);
        // two announcements, newest first
        assertTrue(app.texts().toString(), app.texts().indexOf("2017-05-02 10:00") < app.texts().indexOf("2017-04-28 09:00"));
        assertTrue(app.texts().indexOf("2017-05-02 10:00") >= 0);

        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.user_notice_mp)).getRefreshableView();
        int header = list.getHeaderViewsCount();
        // the newest first: reading it marks it read in the store and opens its page
        list.performItemClick(null, header, 0);
        assertTrue(app.settle(500) instanceof CommonWebViewActivity);
        Store store = Backend.start().store();
        assertTrue(store.find("notices", "id", "5030").get("hasRead").getAsBoolean());
        app.back();

        // edit mode, choose the older one, delete it
        app.tap(R.id.layout_titlebar_base_2_right);
        // In edit mode this click selects the second data row for deletion instead of opening it.
        list.performItemClick(null, header + 1, 1);
        app.tap(R.id.user_notice_edit_ok);
        assertNull(store.find("notices", "id", "5029"));
        // Laid out again so the list rebuilds its rows from the reloaded data before they are
        // counted.
        layout(notices);
        assertEquals(1, list.getAdapter().getCount() - header - list.getFooterViewsCount());
        assertTrue(!app.texts().contains("2017-04-28 09:00"));
    }

    @Test
    public void noticeWithoutCustomerOpensNothing() throws Exception {
        // an expired-protection notice of the agent's own that names no customer
        Backend.add("notices", "id", "5040", "agentId", "5027", "noticeType", "system", "kind", "EXPIRE_PROTECT",
                "title", "到期取消保护", "content", "客户保护期已到", "createDate", "2017-07-01 09:00");
        AppRunner app = new AppRunner();
        Activity notices = openNotices(app);
        assertTrue(app.texts().toString(), app.texts().indexOf("2017-07-01 09:00") >= 0);

        // the newest first: tapping it marks it read and stays on the list, no crash
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.user_notice_mp)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(app.settle(500) instanceof UserNoticeActivity);
        assertTrue(Backend.start().store().find("notices", "id", "5040").get("hasRead").getAsBoolean());
    }
}
