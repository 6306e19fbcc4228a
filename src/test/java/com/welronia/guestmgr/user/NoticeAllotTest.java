/*
 * Goes from the mine tab (radio bar index 4) into the notices screen and checks that the tab's
 * badge equals the number of notice rows. It then follows the first notice into the
 * allotted-customer list. One customer is accepted from the detail screen, and the store is
 * checked for his new agentId and for the notice's hasRead flag. The other customer is refused
 * through WaitAcceptGuestTest.refuseShown. NoticeTest.layout is run before texts are read, and the
 * same guests ListView is clicked again after the list reloads.
 */
package com.welronia.guestmgr.user;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.guest.WaitAcceptGuestTest;
import com.welronia.guestmgr.module.guest.WaitAcceptGuestDetailActivity;
import com.welronia.guestmgr.module.guest.WaitAcceptGuestListActivity;
import com.welronia.guestmgr.module.user.UserNoticeActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Old mine tab -> notices: the new-customer notice leads to the allotted customers, one is accepted, one refused. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAllotTest {

    @Test
    public void acceptAndRefuseCustomersFromTheNotice() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000003", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(4).performClick();
        app.settle(500);
        // The badge is read here because app.current() stops being the main screen once the
        // notices screen opens.
        String badge = ((android.widget.TextView) app.current().findViewById(R.id.mine_message_num_tv)).getText().toString();
        Activity notices = app.tap(R.id.mine_message_ll);
        assertTrue(notices instanceof UserNoticeActivity);
        NoticeTest.layout(notices);
        assertTrue(app.texts().toString(), app.texts().contains("2017-06-20 09:05"));

        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.user_notice_mp)).getRefreshableView();
        // the mine tab's badge counts the agent's notices that the list shows
        assertEquals(String.valueOf(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()), badge);
        // Position getHeaderViewsCount() is the first data row, after any header views.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(app.settle(1000) instanceof WaitAcceptGuestListActivity);
        NoticeTest.layout(app.current());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("周杰", "吴敏")));

        ListView guests = ((PullToRefreshListView) app.current().findViewById(R.id.fragment_guest_pager_refresh_listview)).getRefreshableView();
        // Position 1 is the row right after one header view; the same position is clicked again
        // after the reload to reach the remaining customer.
        guests.performItemClick(null, 1, 1);
        assertTrue(app.settle(1000) instanceof WaitAcceptGuestDetailActivity);
        app.tap(R.id.accept_guest_btn);
        assertTrue(app.current().isFinishing());
        Store store = Backend.start().store();
        assertEquals("103", Store.str(store.find("customers", "name", "周杰"), "agentId"));
        assertTrue(store.find("notices", "id", "5031").get("hasRead").getAsBoolean());

        // back on the allotted customers, which reload without him: refuse the other one with the dialog's reason
        app.back();
        assertFalse(app.texts().contains("周杰"));
        guests.performItemClick(null, 1, 1);
        assertTrue(app.settle(1000) instanceof WaitAcceptGuestDetailActivity);
        assertTrue(app.texts().contains("吴敏"));
        WaitAcceptGuestTest.refuseShown(app, "吴敏");
    }
}
