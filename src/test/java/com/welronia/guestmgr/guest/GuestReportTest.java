/*
 * Drives the customer-report screens end to end under Robolectric. Each test logs in, reaches a
 * report screen by intent or through the tab bar, and taps through the customer and building
 * pickers. It then checks the shown texts and the records the submit left in the backend store's
 * "reports" and "customers" collections. The tests share no fields; each builds its own AppRunner
 * and reads `Backend.start().store()` only after the taps. DeviceContacts is registered under the
 * contacts authority so the phone-contact flow lists its fixed rows.
 */
package com.welronia.guestmgr.guest;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity;
import com.welronia.guestmgr.module.guest.GuestAddReportListActivity;
import com.welronia.guestmgr.module.guest.GuestAddReportPhoneActivity;
import com.welronia.guestmgr.module.guest.GuestBatchReportActivity;
import com.welronia.guestmgr.module.guest.GuestReportActivity;
import com.welronia.guestmgr.module.guest.GuestReportBuildListActivity;
import com.welronia.guestmgr.module.guest.GuestReportHintActivity;
import com.welronia.guestmgr.module.guest.GuestSearchActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J7: report one own new-house customer to buildings, from its detail screen; J8: batch report to one building. */
@RunWith(RobolectricTestRunner.class)
public class GuestReportTest {

    /**
     * Reports customer 404 to two buildings in one submit, where building 201 already holds its
     * earlier report. The expected outcome is one refused group named on the hint screen and
     * exactly one new report, to 202.
     */
    @Test
    public void reportFromTheDetailAddsReportsAndNamesTheRefusedBuilding() throws Exception {
        AppRunner app = new AppRunner();
        // The test edits the found record before login and later expects the status tab to show it
        // as visited. It therefore depends on edits to this object reaching what the app reads.
        JsonObject earlier = Backend.start().store().find("reports", "id", "505"); // 刘洋's report to 湖畔花园, since visited
        earlier.addProperty("status", "VISITED");
        earlier.addProperty("visitDate", "2017-06-08 10:00:00");
        app.startLoggedIn("13800000001", "123456");
        // as the new-house list opens a row: 刘洋, already reported to 湖畔花园 (201)
        app.open(new Intent(app.current(), AcceptGuestDetailActivity.class)
                .putExtra("CUSTOMER_BASE_ID", 404).putExtra("CUSTOMER_HOUSE_STYLE", 0));
        // The detail has loaded customer 404 before its pager is moved.
        assertTrue(app.texts().contains("刘洋"));
        ((android.support.v4.view.ViewPager) app.current().findViewById(R.id.activity_guest_detail_viewpager)).setCurrentItem(2);
        app.settle(1000); // the 项目状态 tab
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("湖畔花园", "已到访")));
        ExpandableListView projects = (ExpandableListView) app.current().findViewById(R.id.fragment_guest_detail_project_expandable_list);
        // Flat position 0 is the first group header, so this click toggles that building's group
        // open and lays out its timeline children.
        projects.performItemClick(null, 0, 0); // its timeline
        app.settle(1000);
        List<String> texts = app.texts();
        // Two timeline entries arrive as one text joined by a newline. The three spaces between
        // label and time must match exactly.
        assertTrue(texts.toString(), texts.contains("报备待确认   2017-06-06 15:10:00\n报备有效   2017-06-06 15:10:00"));
        // Setting the selection to the last flat position scrolls the list to its end, so the
        // later stages are laid out before they are read.
        projects.setSelection(projects.getCount() - 1); // scrolled down to its end
        app.settle(200);
        texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("到访有效   2017-06-08 10:00:00", "意向房源   ——", "成交")));
        // The deal stage is listed with no entry starting with its valid-status label, because the
        // report has only reached the visit.
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("成交有效")));
        app.tap(R.id.fragment_guest_detail_project_filing);
        assertTrue(app.current() instanceof GuestReportBuildListActivity);
        ListView list = (ListView) app.current().findViewById(R.id.customer_report_building_lv);
        // Both buildings are chosen, so the submit carries one pair that is refused and one that
        // is accepted.
        list.performItemClick(null, 1, 1); // 湖畔花园
        list.performItemClick(null, 2, 2); // 江景公寓
        app.tap(R.id.customer_report_building_confirm);

        assertTrue(app.current() instanceof GuestReportHintActivity);
        // The hint counts the refused groups, here one, and gives the reason as the customer
        // having been reported already.
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("1组报备无效", "该客户已被报备")));
        // Ids are compared as strings through `Store.str`, so the int extra 404 matches the stored
        // "404".
        int toJiangjing = 0;
        for (JsonObject rep : Backend.start().store().list("reports")) {
            if ("404".equals(Store.str(rep, "customerId")) && "202".equals(Store.str(rep, "buildingId"))) toJiangjing++;
        }
        // Exactly one report to 202 proves the accepted pair was written once and the refused pair
        // added nothing there.
        assertEquals(1, toJiangjing);
    }

    /**
     * Picks an own customer through the quick-report popup, its customer list and a name search,
     * then reports that customer to one building. It first checks that submitting without a
     * building is refused.
     */
    @Test
    public void quickReportOfAnOwnCustomerFoundBySearch() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000003", "123456"); // old menu: the new-house page's quick button
        ((android.view.ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        app.settle(1500);
        // `tap` returns the screen that is current afterwards, which the instanceof checks rely
        // on.
        assertTrue(app.tap(R.id.layout_content_quick_report_btn) instanceof GuestReportActivity);
        app.tap(R.id.customer_report_person_choose);
        ((ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_popwindow_listview_float)).performItemClick(null, 0, 0); // 客户列表
        // Popup position 0 opens the customer list.
        assertTrue(app.settle(1000) instanceof GuestAddReportListActivity);
        assertTrue(app.tap(R.id.layout_titlebar_base_2_right) instanceof GuestSearchActivity);
        android.widget.EditText search = (android.widget.EditText) app.current().findViewById(R.id.guest_titlebar_base_search);
        search.setText("李");
        // The search is started through the editor's search action, as the keyboard's search key
        // would start it, after the text is set.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle(1000);
        assertTrue(app.texts().toString(), app.texts().contains("李娜"));
        // Only names containing the typed character remain, so the other own customer is filtered
        // out.
        assertFalse(app.texts().contains("王磊"));
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) app.current().findViewById(R.id.guest_search_listview))
                .getRefreshableView().performItemClick(null, 1, 1);
        app.back();
        app.back(); // the chosen customer is handed back to the report screen
        assertTrue(app.current() instanceof GuestReportActivity);
        // The name field holds the picked customer, proving the choice came back through both back
        // steps.
        assertEquals("李娜", ((android.widget.TextView) app.current().findViewById(R.id.customer_report_et_name)).getText().toString());

        // Submitting before any building is chosen shows the prompt text and leaves the report
        // screen open.
        app.tap(R.id.layout_titlebar_base_2_right); // no building chosen yet
        assertTrue(app.texts().contains("请选择报备楼盘"));
        // With no building fixed by the intent, the bottom item opens the building list.
        app.tap(R.id.customer_report_bottem_item);
        ((ListView) app.current().findViewById(R.id.customer_report_building_lv)).performItemClick(null, 2, 2); // 江景公寓
        app.tap(R.id.customer_report_building_confirm);
        app.back();
        // The bottom item now counts the chosen buildings, here one.
        assertTrue(app.texts().toString(), app.texts().contains("已选择1个"));
        // Customer 402 is the one picked from the search, so its report to 202 must now be stored.
        assertTrue(app.tap(R.id.layout_titlebar_base_2_right) instanceof GuestReportHintActivity);
        assertTrue(Backend.start().store().list("reports").stream().anyMatch(rep ->
                "402".equals(Store.str(rep, "customerId")) && "202".equals(Store.str(rep, "buildingId"))));
    }

    /** The device's contacts: 赵敏 with a +86 mobile and a short landline number. */
    public static class DeviceContacts extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c;
            if (uri.getPath().startsWith("/contacts")) {
                c = new android.database.MatrixCursor(new String[]{"_id", "display_name", "phonebook_label"});
                c.addRow(new Object[]{"1", "赵敏", "Z"});
            } else {
                c = new android.database.MatrixCursor(new String[]{"data1"});
                c.addRow(new Object[]{"+86 139 5555 0001"});
                c.addRow(new Object[]{"8888 6666"});
            }
            return c;
        }

        /**
         * Returning true marks the provider as created so the resolver can route queries to it.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reports a device contact, which the submit turns into a new customer of the logged-in agent,
     * to building 201.
     */
    @Test
    public void quickReportOfAPhoneContact() throws Exception {
        // Registered before the app starts so any query on the "com.android.contacts" authority
        // reaches DeviceContacts.
        org.robolectric.Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000003", "123456");
        ((android.view.ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        app.settle(1500);
        app.tap(R.id.layout_content_quick_report_btn);
        app.tap(R.id.customer_report_person_choose);
        ((ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_popwindow_listview_float)).performItemClick(null, 1, 1); // 通讯录
        app.settle(1000);
        assertTrue(app.current() instanceof GuestAddReportPhoneActivity);
        // The prefixed number is shown reduced to its eleven mobile digits: "+86 139 5555 0001"
        // becomes "13955550001".
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("赵敏", "13955550001")));
        assertFalse(app.texts().contains("88886666")); // too short for a mobile
        ((ListView) app.current().findViewById(R.id.activity_guest_add_phone_listview)).performItemClick(null, 0, 0);
        app.back();
        // The bottom item opens the building list, and position 1 picks building 201.
        app.tap(R.id.customer_report_bottem_item);
        ((ListView) app.current().findViewById(R.id.customer_report_building_lv)).performItemClick(null, 1, 1); // 湖畔花园
        app.tap(R.id.customer_report_building_confirm);
        app.back();
        assertTrue(app.tap(R.id.layout_titlebar_base_2_right) instanceof GuestReportHintActivity);
        JsonObject c = Backend.start().store().find("customers", "mobile", "13955550001"); // a new customer of the agent
        assertEquals("赵敏", Store.str(c, "name"));
        // The new customer belongs to the agent of this login, the same one that adds customers in
        // the old-menu test.
        assertEquals("103", Store.str(c, "agentId"));
        // The report is matched through the id generated for the new customer, since it did not
        // exist before the submit.
        assertTrue(Backend.start().store().list("reports").stream().anyMatch(rep ->
                Store.str(c, "id").equals(Store.str(rep, "customerId")) && "201".equals(Store.str(rep, "buildingId"))));
    }

    /**
     * Opens the report screen for a fixed building and picks one customer from the batch picker's
     * second page, then expects that customer reported to building 202.
     */
    @Test
    public void batchReportFromABuildingReportsTheChosenCustomer() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000001", "123456");
        // as the project detail's 报备 button opens it for 江景公寓 (202)
        app.open(new Intent(app.current(), GuestReportActivity.class).putExtra("reportType", 3)
                .putExtra("buildingId", 202).putExtra("buildingName", "江景公寓").putExtra("customer_house_style", 0));
        app.tap(R.id.customer_report_bottem_item);
        assertTrue(app.current() instanceof GuestBatchReportActivity);
        ((android.support.v4.view.ViewPager) app.current().findViewById(R.id.activity_guest_batch_report_viewpager)).setCurrentItem(1);
        app.settle(1000);
        // Fragment index 1 is taken to be pager page 1, which holds on the order in which the
        // fragment manager lists the pages.
        android.support.v4.app.Fragment reported = ((android.support.v4.app.FragmentActivity) app.current())
                .getSupportFragmentManager().getFragments().get(1); // the 报备 tab: 刘洋
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) reported.getView()
                .findViewById(R.id.fragment_guest_pager_refresh_listview)).getRefreshableView();
        // Position 1 is used for the first customer, as in the other pull-to-refresh lists in
        // these tests.
        list.performItemClick(null, 1, 1);
        // The counter reflects the single selection before submit.
        assertTrue(app.texts().contains("已选择1人"));
        app.tap(R.id.activity_guest_batch_report_submit);
        // The failure message carries the current screen's class name, showing where the submit
        // ended.
        assertTrue(app.current().getClass().getName(), app.current() instanceof GuestReportHintActivity);
        assertTrue(Backend.start().store().list("reports").stream().anyMatch(rep ->
                "404".equals(Store.str(rep, "customerId")) && "202".equals(Store.str(rep, "buildingId"))));
    }
}
