/*
 * Drives the expired-report screen end to end against the Backend store. Records are seeded with
 * Backend.add before AppRunner starts the app, so the first load already sees them. The first test
 * follows the quick report entry to the expired list and refuses an empty submit. It then
 * re-reports one chosen row and checks that the stored reportDate moves to today. The second test
 * seeds 52 reports to check how pull-up paging adds a short last page.
 */
package com.welronia.guestmgr.guest;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.guest.GuestInvalidActivity;
import com.welronia.guestmgr.module.guest.GuestReportActivity;
import com.welronia.guestmgr.module.guest.GuestReportHintActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: expired reports listed from the quick report screen (old menu) and re-reported in bulk. */
@RunWith(RobolectricTestRunner.class)
public class InvalidGuestTest {

    @Test
    public void anExpiredReportIsListedAndReReportedOnlyWhenChosen() throws Exception {
        // 李娜 reported to 江景公寓 long ago and never taken there: the report has expired
        JsonObject old = Backend.add("reports", "customerId", "402", "buildingId", "202", "agentId", "103", "status", "REPORTED",
                "reportDate", "2017-06-03 11:20:00");

        // Each test builds its own AppRunner after seeding, so the app's first request reads the
        // rows added just above.
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000003", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        // Switching tabs loads its page asynchronously, so the settle must come before tapping a
        // button on it.
        app.settle(1500);
        assertTrue(app.tap(R.id.layout_content_quick_report_btn) instanceof GuestReportActivity);
        // The count in the entry's label comes from the one seeded expired report.
        assertTrue(app.texts().toString(), app.texts().contains("过期客户快速报备(1)"));
        assertTrue(app.tap(R.id.customer_report_ll) instanceof GuestInvalidActivity);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("李娜", "江景公寓")));

        // With no row chosen, submit shows a notice instead of sending a request.
        app.tap(R.id.activity_guest_invalid_report_submit); // nothing chosen yet
        assertTrue(app.texts().contains("未选择客户"));
        // The unchanged reportDate in the store shows that the empty submit wrote nothing.
        assertEquals("2017-06-03 11:20:00", Store.str(old, "reportDate"));

        ListView list = ((PullToRefreshListView) app.current().findViewById(R.id.salesec_send_list)).getRefreshableView();
        // List positions count the pull-to-refresh header rows first (rows subtracts them), so
        // position 1 is the first data row when there is one header.
        list.performItemClick(null, 1, 1);
        assertTrue(app.texts().contains("已选择1人"));
        assertTrue(app.tap(R.id.activity_guest_invalid_report_submit) instanceof GuestReportHintActivity);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("报备1组客户，1组报备有效", "0组报备无效")));
        // Only the first ten characters, yyyy-MM-dd, are compared, so the time of day that the
        // re-report writes does not matter.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Store.str(old, "reportDate").substring(0, 10));
    }

    @Test
    public void aShortLastPageIsNotAddedAgainByTheNextPullUp() throws Exception {
        // With pages of 50, the first load shows 50, one pull-up adds the last 2, and a second
        // pull-up must add none, so the total stays 52.
        for (int i = 0; i < 52; i++) { // pages of 50: a full page and a last page of 2
            Backend.add("reports", "customerId", "402", "buildingId", "202", "agentId", "103", "status", "REPORTED",
                    "reportDate", "2017-06-03 11:20:00");
        }
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000003", "123456");
        // Opens the expired list directly, skipping the tab and quick report route that the first
        // test walks.
        app.open(new Intent(app.current(), GuestInvalidActivity.class));
        PullToRefreshListView ptr = (PullToRefreshListView) app.current().findViewById(R.id.salesec_send_list);
        assertEquals(50, rows(ptr.getRefreshableView()));
        ((PullToRefreshBase.OnRefreshListener2) app.current()).onPullUpToRefresh(ptr);
        app.settle(1000);
        assertEquals(52, rows(ptr.getRefreshableView()));
        ((PullToRefreshBase.OnRefreshListener2) app.current()).onPullUpToRefresh(ptr); // nothing more
        app.settle(1000);
        // If the short page were fetched and appended again, this count would be 54.
        assertEquals(52, rows(ptr.getRefreshableView()));
    }

    /**
     * The ListView's adapter wraps the data with header and footer rows: a count of 52 with one
     * header and one footer gives 50 data rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
