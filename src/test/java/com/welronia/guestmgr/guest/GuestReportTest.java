package com.welronia.guestmgr.guest;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity;
import com.welronia.guestmgr.module.guest.GuestReportBuildListActivity;
import com.welronia.guestmgr.module.guest.GuestReportHintActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J7: report one own new-house customer to buildings, from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestReportTest {

    @Test
    public void reportFromTheDetailAddsReportsAndNamesTheRefusedBuilding() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000001", "123456");
        // as the new-house list opens a row: 刘洋, already reported to 湖畔花园 (201)
        app.open(new Intent(app.current(), AcceptGuestDetailActivity.class)
                .putExtra("CUSTOMER_BASE_ID", 404).putExtra("CUSTOMER_HOUSE_STYLE", 0));
        assertTrue(app.texts().contains("刘洋"));
        ((android.support.v4.view.ViewPager) app.current().findViewById(R.id.activity_guest_detail_viewpager)).setCurrentItem(2);
        app.settle(1000); // the 项目状态 tab
        assertTrue(app.texts().toString(), app.texts().contains("湖畔花园"));
        app.tap(R.id.fragment_guest_detail_project_filing);
        assertTrue(app.current() instanceof GuestReportBuildListActivity);
        ListView list = (ListView) app.current().findViewById(R.id.customer_report_building_lv);
        list.performItemClick(null, 1, 1); // 湖畔花园
        list.performItemClick(null, 2, 2); // 江景公寓
        app.tap(R.id.customer_report_building_confirm);

        assertTrue(app.current() instanceof GuestReportHintActivity);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("1组报备无效", "该客户已被报备")));
        int toJiangjing = 0;
        for (JsonObject rep : Backend.start().store().list("reports")) {
            if ("404".equals(Store.str(rep, "customerId")) && "202".equals(Store.str(rep, "buildingId"))) toJiangjing++;
        }
        assertEquals(1, toJiangjing);
    }
}
