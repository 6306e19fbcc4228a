/*
 * Checks that the quick report button, for this agent, opens the grab-customer screen listing a
 * public customer. Tapping the row's grab button must show the success text and set that
 * customer's agentId in the Backend store to 101.
 */
package com.welronia.guestmgr.guest;

import android.view.ViewGroup;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.fragment.guest.RobGuestActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11: grab a public customer from the second-hand page's quick button. */
@RunWith(RobolectricTestRunner.class)
public class RobGuestTest {

    @Test
    public void grabbingAPublicCustomerMakesItTheAgents() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000001", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        app.settle(1500);
        // For this login, the same quick report button that opens the report screen in
        // InvalidGuestTest opens the grab screen instead.
        app.tap(R.id.layout_content_quick_report_btn);
        assertTrue(app.current() instanceof RobGuestActivity);
        assertTrue(app.texts().toString(), app.texts().contains("郑凯"));
        app.tap(R.id.item_rob_guest_submit_rl);
        assertTrue(app.texts().toString(), app.texts().contains("抢客成功"));
        // The store is read directly, so this proves that the grab was saved and not only shown on
        // screen.
        assertEquals("101", Store.str(Backend.start().store().find("customers", "name", "郑凯"), "agentId"));
    }
}
