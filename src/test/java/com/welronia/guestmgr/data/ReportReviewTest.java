/*
 * Robolectric tests that drive the report-review and forwarding screens through AppRunner against
 * the Backend test store. Each test logs in, taps through, picks filter entries from popup windows
 * or dialogs, waits with settle or waitFor, and compares what the list adapters hold. Rows are
 * read from the adapters, not from drawn views, as customer/building strings, so the assertions
 * check content and order. Some tests first add records to the store, which is reached through
 * Backend.start().store(), so the screens have new data to load.
 */
package com.welronia.guestmgr.data;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.CustomerSalesInfo;
import com.welronia.guestmgr.entity.SaleSecSendBean;
import com.welronia.guestmgr.testing.Backend;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 审核 tab (menu 1008) → 报备审核 (1009): the sales secretary's review list and its status filter; 转发. */
@RunWith(RobolectricTestRunner.class)
public class ReportReviewTest {

    /**
     * Reads the review screen's own list.
     */
    private List<String> rows(AppRunner app) {
        return rows(app, R.id.fragment_sales_sec_listview);
    }

    /** The customer/building of each report row of the review list (or the search's list). */
    private List<String> rows(AppRunner app, int listId) {
        // PullToRefreshListView wraps the real ListView; getRefreshableView returns it so its
        // adapter can be read.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                app.current().findViewById(listId)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Items of other types are skipped, so only report rows are collected.
            if (o instanceof CustomerSalesInfo) out.add(((CustomerSalesInfo) o).userName + "/" + ((CustomerSalesInfo) o).buildingName);
        }
        return out;
    }

    @Test
    public void reviewListShowsTheReportsToTheSecretarysBuildingsAndFiltersByStatus() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        app.tap(R.id.sec_new_item);
        assertEquals("CommonSecEntryActivity", app.current().getClass().getSimpleName());
        // Waits for the first page to load before reading rows.
        app.settle(1000);
        // newest report first; 13800000001's report (another company) to 湖畔花园 is there too
        assertEquals("[赵敏/江景公寓, 刘洋/湖畔花园, 张伟/江景公寓, 张伟/湖畔花园, 李娜/湖畔花园, 王磊/湖畔花园]", rows(app).toString());

        app.tap(R.id.fragment_sales_sec_oper);
        // The popup is the latest one the application opened; getView builds entry 1 so
        // performItemClick can pass it in as the tapped row.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = pw.getContentView().findViewById(R.id.layout_popwindow_listview);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1); // 报备审核 (WAIT)
        app.settle(1500);
        assertEquals("[赵敏/江景公寓, 张伟/湖畔花园]", rows(app).toString());

        app.tap(R.id.id_main_titlebar_base_2_right); // 项目: 江景公寓 (the status goes back to 全部)
        pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        lv = pw.getContentView().findViewById(R.id.layout_popwindow_listview);
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        app.settle(1500);
        assertEquals("[赵敏/江景公寓, 张伟/江景公寓]", rows(app).toString());
        // The salesman popup is fetched only after settling, because the tap loads its entries
        // first.
        app.tap(R.id.fragment_sales_sec_sales); // 销售员: 全部, 许文静, 孙浩, ...
        app.settle(1000);
        pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        lv = pw.getContentView().findViewById(R.id.layout_popwindow_listview);
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        app.settle(1500);
        assertEquals("[张伟/江景公寓]", rows(app).toString());

        // The report is dated now in the backend's date format, so picking today in the calendar
        // matches exactly this report.
        Backend.add("reports", "customerId", "401", "buildingId", "202", "agentId", "106", "status", "WAIT", // 孙浩 reports 王磊 to 江景公寓 today
                "reportDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        app.tap(R.id.fragment_sales_sec_date); // 日期: today in the calendar
        app.settle(300);
        // Clicks the calendar cell whose text is today's day of the month.
        clickDay(ShadowDialog.getLatestDialog().getWindow().getDecorView(), String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)));
        app.settle(1500);
        assertEquals("[王磊/江景公寓]", rows(app).toString());
    }

    /**
     * Depth-first search of the dialog's view tree for a CalenderTextView that has a click
     * listener and shows the given day; it clicks the first match and returns true. Cells without
     * a listener are passed over even when their text matches. It returns false when nothing
     * matches, and the test then fails on its row assertion.
     */
    private static boolean clickDay(android.view.View v, String day) {
        if (v instanceof com.welronia.guestmgr.widget.CalenderTextView && v.hasOnClickListeners() && day.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickDay(((android.view.ViewGroup) v).getChildAt(i), day)) return true;
            }
        }
        return false;
    }

    @Test
    public void reviewListLoadsMorePagesWithTheSameFilter() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        // 40 more visits to 湖畔花园, every second one with a 认筹
        backend.Store store = Backend.start().store();
        for (int i = 0; i < 40; i++) {
            com.google.gson.JsonObject rep = new com.google.gson.JsonObject();
            // Minutes 00 to 39 give each added report its own time.
            for (String[] f : new String[][]{{"customerId", "401"}, {"buildingId", "201"}, {"agentId", "103"}, {"status", "VISITED"},
                    {"reportDate", String.format("2017-08-01 10:%02d:00", i)}}) rep.addProperty(f[0], f[1]);
            rep = store.add("reports", rep);
            // Only even i get a deal, so 20 visits have one and 20 do not.
            if (i % 2 == 1) continue;
            com.google.gson.JsonObject renchou = new com.google.gson.JsonObject();
            renchou.addProperty("reportId", rep.get("id").getAsString());
            renchou.addProperty("type", "RENCHOU");
            store.add("deals", renchou);
        }
        app.tap(R.id.sec_new_item);
        app.settle(1000);
        app.tap(R.id.fragment_sales_sec_oper);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = pw.getContentView().findViewById(R.id.layout_popwindow_listview);
        lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3); // 到访审核 (VISITED), 待认筹
        app.settle(1500);
        // The first page holds 20 rows.
        assertEquals(20, rows(app).size());
        com.handmark.pulltorefresh.library.PullToRefreshListView ptr = app.current().findViewById(R.id.fragment_sales_sec_listview);
        com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 sec = null;
        // Finds the fragment that implements OnRefreshListener2, so load-more can be called
        // directly instead of dragging the list; the last matching fragment wins.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) sec = (com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) f;
        }
        sec.onPullUpToRefresh(ptr);
        app.settle(1500);
        // page 2 keeps 待认筹: the 20 visits without a 认筹, then 李娜's
        List<String> all = rows(app);
        assertEquals(21, all.size());
        assertEquals("李娜/湖畔花园", all.get(20));
        sec.onPullUpToRefresh(ptr); // nothing more
        app.settle(1500);
        // A further page with no rows leaves the list unchanged.
        assertEquals(21, rows(app).size());

        app.tap(R.id.fragment_sales_sec_yirenchou); // 已认筹: the 20 visits with a 认筹
        app.settle(1500);
        ListView list = ptr.getRefreshableView();
        int renchou = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Rows count as having a deal when isAddCommissionDetail is set; all 20 shown must
            // have it.
            if (o instanceof CustomerSalesInfo && ((CustomerSalesInfo) o).isAddCommissionDetail) renchou++;
        }
        assertEquals(20, renchou);
        assertEquals(20, rows(app).size());
    }

    @Test
    public void newMenuSecretaryOpensTheReviewListFromTheMineTab() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000015", "123456"); // company kind (new menu), permission 5024, 江景公寓's secretary
        ((android.view.ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(3).performClick(); // 我的
        app.settle(500);
        app.tap(R.id.frag_new_user_check_ll); // 验证入口
        assertEquals("CommonSecEntryActivity", app.current().getClass().getSimpleName());
        app.settle(1000);
        // This account sees only the reports to its own building.
        assertEquals("[赵敏/江景公寓, 张伟/江景公寓]", rows(app).toString());
    }

    @Test
    public void reviewSearchFindsTheCustomerByNameOrMobile() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        app.tap(R.id.sec_new_item);
        app.settle(1000);
        app.tap(R.id.id_main_titlebar_base_2_title);
        app.settle(500);
        assertEquals("SalesSecGuestSearchActivity", app.current().getClass().getSimpleName());
        ((android.widget.EditText) app.current().findViewById(R.id.guest_titlebar_base_search)).setText("张伟");
        app.tap(R.id.layout_titlebar_base_2_right);
        app.settle(1000);
        assertEquals("[张伟/江景公寓, 张伟/湖畔花园]", rows(app, R.id.guest_search_listview).toString());
    }

    /** The customers of the shown list of the forwarding screen's two tabs. */
    private static List<String> sendRows(AppRunner app) {
        List<String> out = new ArrayList<>();
        for (Fragment c : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            for (Fragment f : c.getChildFragmentManager().getFragments()) {
                if (f.isHidden() || f.getView() == null) continue;
                ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                        f.getView().findViewById(R.id.salesec_send_list)).getRefreshableView();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object o = list.getAdapter().getItem(i);
                    if (o instanceof SaleSecSendBean.ValBean) out.add(((SaleSecSendBean.ValBean) o).getUserName());
                }
            }
        }
        return out;
    }

    @Test
    public void forwardingCopiesTheChosenReportsOpensWeChatAndMovesThemToTheSentTab() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        app.tap(R.id.sec_transmit_item);
        // waitFor polls until the list has rows.
        Backend.waitFor(() -> !sendRows(app).isEmpty()); // the search box's first (debounced) emission loads
        // the reports to 湖畔花园 (the first related building), newest first
        assertEquals("[刘洋, 张伟, 李娜, 王磊]", sendRows(app).toString());
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                app.current().findViewById(R.id.salesec_send_list)).getRefreshableView();
        // Positions 1 and 2 choose the first two rows, as the copied text checked below shows.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertEquals("全选(选择2)", ((TextView) app.current().findViewById(R.id.salesec_send_state_count)).getText().toString());

        app.tap(R.id.id_main_titlebar_base_2_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_alter_share_confirm).performClick();
        // Confirming the share starts an activity in an external app's package.
        Intent wechat = shadowOf(app.current()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        String copied = ((ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard holds each chosen customer and none that were left unchosen.
        assertTrue(copied, copied.contains("客户：刘洋") && copied.contains("客户：张伟") && !copied.contains("李娜"));
        app.settle(1500);
        // Both chosen reports are marked sent in the backend store.
        assertEquals("true", Backend.start().store().find("reports", "id", "505").get("sent").getAsString());
        assertEquals("true", Backend.start().store().find("reports", "id", "503").get("sent").getAsString());

        app.tap(R.id.salesec_send_container_radio_2); // 已转发
        Backend.waitFor(() -> !sendRows(app).isEmpty());
        assertEquals("[刘洋, 张伟]", sendRows(app).toString());
    }

    @Test
    public void pullingTheForwardingListKeepsTheChosenBuilding() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        app.tap(R.id.sec_transmit_item);
        Backend.waitFor(() -> !sendRows(app).isEmpty());
        app.tap(R.id.salesec_send_state_building);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = pw.getContentView().findViewById(R.id.layout_popwindow_listview);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1); // 江景公寓
        app.settle(1500);
        assertEquals("[赵敏, 张伟]", sendRows(app).toString());
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) app.current().findViewById(R.id.salesec_send_list)).setRefreshing();
        app.settle(1500);
        assertEquals("江景公寓", ((TextView) app.current().findViewById(R.id.salesec_send_state_building)).getText().toString());
        assertEquals("[赵敏, 张伟]", sendRows(app).toString());
    }
}
