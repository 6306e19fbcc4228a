/*
 * Robolectric tests of the public-customer screen that the customer tab's quick button opens. One
 * test grabs a public customer and checks that the store now assigns it to the logged-in agent.
 * The other grabs a customer, adds a newer public one and forces a pull-to-refresh. It then checks
 * that the recycled row for the new customer is drawn with the ungrabbed button colour and no
 * leftover new-customer icon.
 */
package com.welronia.guestmgr.guest;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.fragment.guest.RobGuestActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11: grab a public customer from the second-hand page's quick button. */
@RunWith(RobolectricTestRunner.class)
public class RobGuestTest {

    private final AppRunner app = new AppRunner();

    /** Logs in and opens the public customers from the customer tab's quick button. */
    private void openPublicCustomers() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        app.settle(1500);
        // The quick button on the customer tab opens the public-customer screen.
        app.tap(R.id.layout_content_quick_report_btn);
    }

    @Test
    public void grabbingAPublicCustomerMakesItTheAgents() throws Exception {
        openPublicCustomers();
        assertTrue(app.current() instanceof RobGuestActivity);
        assertTrue(app.texts().toString(), app.texts().contains("郑凯"));
        // Taps the grab button of the list's row.
        app.tap(R.id.item_rob_guest_submit_rl);
        assertTrue(app.texts().toString(), app.texts().contains("抢客成功"));
        // The grabbed customer now belongs to the logged-in agent.
        assertEquals("101", Store.str(Backend.start().store().find("customers", "name", "郑凯"), "agentId"));
    }

    @Test
    public void aNewPublicCustomerAboveAGrabbedOneKeepsTheGrabButtonsColour() throws Exception {
        openPublicCustomers();
        app.tap(R.id.item_rob_guest_submit_rl); // 郑凯's row turns grey
        // A newer createDate puts this customer at the top after the refresh.
        Backend.add("customers", "id", "432", "name", "钱新", "mobile", "13944440002", "isPublic", "true",
                "demandType", "1", "createDate", "2017-06-16 09:00:00");
        // pull to refresh: 钱新 comes first, in the row view that showed the grabbed 郑凯
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(app.current().findViewById(R.id.rob_guest_refresh_layout))).onRefresh();
        app.settle(1000);
        RecyclerView list = (RecyclerView) app.current().findViewById(R.id.rob_guest_recycler_view);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("钱新", ((TextView) first.findViewById(R.id.item_rob_guest_name)).getText().toString());
        // The first row's view showed the grabbed customer before the refresh, so this colour
        // shows the bind reset it to the ungrabbed look.
        assertEquals(app.current().getResources().getColor(R.color.color_base_accent),
                ((ColorDrawable) first.findViewById(R.id.item_rob_guest_submit_rl).getBackground()).getColor());
        View second = list.getLayoutManager().findViewByPosition(1);
        // The second row's new-customer icon is hidden.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.item_rob_new_guest_icon).getVisibility());
    }
}
