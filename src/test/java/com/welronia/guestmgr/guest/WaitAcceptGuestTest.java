/*
 * Covers customers allotted to an agent and waiting for acceptance. The list is reached from the
 * new-house page's bar. Before a detail is opened, a customer's price range is set in the Backend
 * store. Accepting and refusing both finish the detail, and going back reloads the list without
 * that row. refuseShown is public and static so other tests can refuse whichever allotted customer
 * is on screen.
 */
package com.welronia.guestmgr.guest;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.guest.WaitAcceptGuestDetailActivity;
import com.welronia.guestmgr.module.guest.WaitAcceptGuestListActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J10: customers allotted to an old-menu agent, accepted and refused from their detail. */
@RunWith(RobolectricTestRunner.class)
public class WaitAcceptGuestTest {

    /**
     * One runner per test instance: openRow and the test body both act on its current screen.
     */
    private final AppRunner app = new AppRunner();

    /**
     * The position counts the pull-to-refresh header first, so 1 is the first data row when there
     * is one header. The assertion fails at once if the click did not open a detail screen.
     */
    private void openRow(int position) throws Exception {
        ListView list = ((PullToRefreshListView) app.current().findViewById(R.id.fragment_guest_pager_refresh_listview)).getRefreshableView();
        list.performItemClick(null, position, position);
        app.settle(1000);
        assertTrue(app.current() instanceof WaitAcceptGuestDetailActivity);
    }

    @Test
    public void acceptingMakesTheCustomerTheAgentsAndRefusingReleasesIt() throws Exception {
        app.startLoggedIn("13800000003", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        app.settle(1500);
        // This bar is reached only after the tab switch has settled, which is why the settle comes
        // first.
        app.tap(R.id.no_admit_guest); // new-house page's 待接收客户 bar
        assertTrue(app.current() instanceof WaitAcceptGuestListActivity);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("周杰", "吴敏")));

        // The price fields are changed in the store before the row is opened, so the detail's
        // request returns them. The intent tab then joins them as 80-120万元.
        Backend.start().store().find("customers", "name", "周杰").addProperty("intentPriceMin", "80");
        Backend.start().store().find("customers", "name", "周杰").addProperty("intentPriceMax", "120");
        openRow(1);
        assertTrue(app.texts().contains("周杰"));
        ((ViewPager) app.current().findViewById(R.id.guest_info_viewpager)).setCurrentItem(1); // 意向信息
        app.settle(500);
        assertTrue(app.texts().toString(), app.texts().contains("80-120万元"));
        // Accepting finishes the detail, so isFinishing is the sign that the request was answered.
        app.tap(R.id.accept_guest_btn);
        assertTrue(app.current().isFinishing());
        Store store = Backend.start().store();
        assertEquals("103", Store.str(store.find("customers", "name", "周杰"), "agentId"));

        // The list reloads on return, so the accepted customer's row is gone and row 1 is now the
        // remaining customer.
        app.back(); // the list reloads without him
        assertFalse(app.texts().contains("周杰"));
        openRow(1);
        refuseShown(app, "吴敏");
        app.back(); // nobody is left waiting: the reloaded list shows no row
        assertFalse(app.texts().toString(), app.texts().contains("吴敏"));
    }

    /** Refuses the shown allotted customer with the dialog's reason: released, not the agent's (103). */
    public static void refuseShown(AppRunner app, String name) throws Exception {
        // The refuse dialog is a DialogFragment found by its REFUSE tag, and the click on its
        // reason view is what sends the refusal.
        app.tap(R.id.refuse_guest_btn);
        ((DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("REFUSE"))
                .getDialog().findViewById(R.id.dialog_guest_detail_refuse).performClick();
        app.settle(1000);
        assertTrue(app.current().isFinishing());
        Store store = Backend.start().store();
        // A released customer has no allotTo and does not belong to agent 103.
        assertNull(Store.str(store.find("customers", "name", name), "allotTo"));
        assertFalse("103".equals(Store.str(store.find("customers", "name", name), "agentId")));
    }
}
