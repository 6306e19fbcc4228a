/*
 * Drives the secretary's review work end to end in Robolectric and checks the results in the
 * backend store rather than only on screen. Each test builds its own AppRunner, logs in, walks
 * from the review tab through a review row and the customer's first building to an operation
 * screen, acts there, and then reads reports, deals or notices back through
 * Backend.start().store(). The private helpers share no fields. Each one works on app.current(),
 * so it must be called while the screen it expects is on top. The report ids asserted (502, 505,
 * 506) and deal 601 are the store records behind the review rows the comments name.
 */
package com.welronia.guestmgr.data;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 审核 → a review row → the customer's buildings → 到访审核 → 到访确认: the report becomes VISITED. */
@RunWith(RobolectricTestRunner.class)
public class SecretaryConfirmTest {

    @Test
    public void visitConfirmationFromTheReviewListStoresTheVisit() throws Exception {
        // A fresh runner per test, so no screen or login carries over from another test.
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        // The review tab loads its list asynchronously, so settle gives it time before the rows
        // are read.
        app.tap(R.id.sec_new_item);
        app.settle(1000);
        // The pull-to-refresh widget wraps a plain ListView, and item clicks have to go to that
        // inner refreshable view.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                app.current().findViewById(R.id.fragment_sales_sec_listview)).getRefreshableView();
        // A null view is enough here because the row index is passed as both position and id, and
        // the row is chosen by those values alone.
        list.performItemClick(null, 2, 2); // row 2: 刘洋/湖畔花园 (REPORTED)
        app.settle(1000);
        // The screen is identified by simple class name, so the activity classes need not be
        // visible to the test.
        assertEquals("GuestHomesInfoActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("刘洋"));
        ((ListView) app.current().findViewById(R.id.guest_homes_info_list)).performItemClick(null, 0, 0);
        app.settle(1000);
        assertEquals("SalesSecOperActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("湖畔花园"));
        // The click only opens the share dialog. The copy and the launch happen after its confirm
        // button is pressed.
        app.current().findViewById(R.id.layout_titlebar_base_2_right).performClick(); // 发送至: copy the report, open WeChat
        // Runs the posted work so that the dialog exists before getLatestDialog is asked for it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_alter_share_confirm).performClick();
        // The launch is recorded rather than performed, so the share target can only be checked by
        // the package of the next started intent.
        assertEquals("com.tencent.mm", org.robolectric.Shadows.shadowOf(app.current()).getNextStartedActivity().getComponent().getPackageName());
        // The share text is taken from the first item of the clipboard's primary clip. It fails if
        // nothing was copied.
        String copied = ((android.content.ClipboardManager) app.current().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Each labelled field of the report must appear in the copied text. The report time is
        // checked by its date prefix only.
        assertTrue(copied, copied.contains("楼盘：湖畔花园") && copied.contains("客户：刘洋") && copied.contains("销售员：周明远")
                && copied.contains("报备时间：2017-06-06"));
        // After sharing, the confirmation button of the same screen leads to the visit
        // confirmation screen checked next.
        app.tap(R.id.sales_sec_report_confirmation_btn);
        assertEquals("SalesSecOperVisitConfirmAcitivity", app.current().getClass().getSimpleName());
        // The title bar's right button saves the visit. The longer settle leaves room for the save
        // request to reach the store.
        app.tap(R.id.layout_titlebar_base_2_right);
        app.settle(2500);
        JsonObject rep = Backend.start().store().find("reports", "id", "505");
        assertEquals("VISITED", rep.get("status").getAsString());
        // visitDate must begin with today's date as yyyy-MM-dd in the default time zone, which
        // shows the save stamps the visit with the current day.
        assertTrue(rep.get("visitDate").getAsString().startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
    }

    @Test
    public void reportConfirmationMarksTheWaitingReportValid() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        // Row 1 is a report still waiting, so confirming it is a validity decision rather than a
        // visit.
        openReviewRow(app, 1); // row 1: 赵敏/江景公寓 (WAIT)
        assertEquals("SalesSecOperActivity", app.current().getClass().getSimpleName());
        app.tap(R.id.sales_sec_report_confirmation_btn);
        // The yes button of the validity dialog accepts the report. The stored status moves from
        // WAIT to REPORTED.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_alter_report_validity_yes).performClick();
        app.settle(2500);
        // After a successful save the screen closes itself, so isFinishing is the on-screen sign
        // that it worked.
        assertTrue(app.current().isFinishing());
        JsonObject rep = Backend.start().store().find("reports", "id", "506");
        assertEquals("REPORTED", rep.get("status").getAsString());
    }

    @Test
    public void anAgentsNewReportIsConfirmedInTheReviewListAndIsValidInTheTimeline() throws Exception {
        AppRunner app = new AppRunner();
        // Tab index 1 of the old bottom bar is the new-house page, which holds the quick report
        // button.
        app.startLoggedIn("13800000003", "123456"); // old menu: the new-house page's quick report
        ((android.view.ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        app.settle(1500);
        app.tap(R.id.layout_content_quick_report_btn);
        // Phone comes before name. fill focuses each field before typing, as a user would.
        fill(app, new int[]{R.id.customer_report_et_phone, R.id.customer_report_et_name}, new String[]{"13966660001", "钱多多"});
        app.tap(R.id.customer_report_bottem_item);
        ((ListView) app.current().findViewById(R.id.customer_report_building_lv)).performItemClick(null, 1, 1); // 湖畔花园
        app.tap(R.id.customer_report_building_confirm);
        app.back();
        // Back leaves the picker, and the form's right title button submits the new report.
        app.tap(R.id.layout_titlebar_base_2_right);
        // The customer's id is looked up by the mobile just typed, because timeline opens the
        // detail by id.
        String id = Backend.start().store().find("customers", "mobile", "13966660001").get("id").getAsString();
        // Before review, the first report's timeline entry reads as pending and has no validity
        // line yet.
        assertTrue(timeline(app, id).stream().anyMatch(t -> t.startsWith("报备待确认") && !t.contains("报备有效")));

        // The secretary needs a different login, so the agent must be logged out to the login
        // screen first.
        logOut(app);
        app.login("13800000005", "123456");
        app.tap(R.id.sec_new_item);
        app.settle(1000);
        app.tap(R.id.fragment_sales_sec_oper);
        // The operation button shows a popup, and its list is found through the latest popup
        // window Robolectric recorded.
        ListView lv = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_popwindow_listview);
        // A real row view is built for the click, so the popup's listener gets a view rather than
        // null. Position 1 selects report review.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1); // 报备审核
        app.settle(1500);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                app.current().findViewById(R.id.fragment_sales_sec_listview)).getRefreshableView();
        // Position 1 is the first data row, which the test expects to be the report just
        // submitted.
        list.performItemClick(null, 1, 1); // the newest: 钱多多/湖畔花园
        app.settle(1000);
        assertTrue(app.texts().toString(), app.texts().contains("钱多多"));
        ((ListView) app.current().findViewById(R.id.guest_homes_info_list)).performItemClick(null, 0, 0);
        app.settle(1000);
        app.tap(R.id.sales_sec_report_confirmation_btn);
        // Accepting the report here is what makes it valid in the agent's timeline checked below.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_alter_report_validity_yes).performClick();
        app.settle(2500);

        // Finished screens are closed so that logOut's back loop starts from a live activity.
        app.closeFinished();
        logOut(app);
        app.login("13800000003", "123456");
        // The validity text must now be on its own line, after a newline, inside the same timeline
        // entry as the pending text.
        assertTrue(timeline(app, id).stream().anyMatch(t -> t.startsWith("报备待确认") && t.contains("\n报备有效")));
    }

    /** Old-menu mine tab → personal data → 退出登录: back at the login screen. */
    private static void logOut(AppRunner app) throws Exception {
        while (!(app.current() instanceof com.welronia.guestmgr.MainActivity)) app.back();
        android.view.ViewGroup tabs = app.current().findViewById(R.id.id_main_radio_bar);
        // The last tab of the radio bar is the mine tab that leads to the settings.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        app.settle(500);
        app.tap(R.id.mine_setting_rl);
        app.tap(R.id.personal_data_exit_tv);
        ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("QuitLoginDialog")
                .getView().findViewById(R.id.dialog_quit_login_submit).performClick();
        // settle returns the activity on top afterwards, which must be the login screen.
        assertEquals("UserNewLoginActivity", app.settle(500).getClass().getSimpleName());
    }

    /** The texts of the customer's first report timeline, opened as the new-house list opens the customer. */
    private static java.util.List<String> timeline(AppRunner app, String customerId) throws Exception {
        // Opens the customer detail directly with the same two extras the new-house list passes. A
        // house style of 0 and the parsed id are required.
        app.open(new android.content.Intent(app.current(), com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity.class)
                .putExtra("CUSTOMER_BASE_ID", Integer.parseInt(customerId)).putExtra("CUSTOMER_HOUSE_STYLE", 0));
        ((android.support.v4.view.ViewPager) app.current().findViewById(R.id.activity_guest_detail_viewpager)).setCurrentItem(2);
        app.settle(1000); // the 项目状态 tab
        ((android.widget.ExpandableListView) app.current().findViewById(R.id.fragment_guest_detail_project_expandable_list)).performItemClick(null, 0, 0);
        app.settle(1000);
        // The texts are captured before leaving, so the caller is back on the previous screen when
        // it checks them.
        java.util.List<String> texts = app.texts();
        app.back();
        return texts;
    }

    @Test
    public void dealConfirmationWithoutAHouseNumberIsRejected() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        // The report is VISITED, so the row opens the deal detail screen instead of the operation
        // screen.
        openReviewRow(app, 5); // 李娜/湖畔花园 (VISITED)
        assertEquals("SalesSecOperDealDetailActivity", app.current().getClass().getSimpleName());
        app.tap(R.id.sales_sec_deal_detail_confirm_deal);
        app.settle(500);
        assertEquals("SalesSecOperConfirmAcitivity", app.current().getClass().getSimpleName());
        // Saving with no house number must be refused. The screen stays open and nothing is
        // written.
        app.tap(R.id.layout_titlebar_base_2_right); // no house number entered
        app.settle(1000);
        assertEquals("SalesSecOperConfirmAcitivity", app.current().getClass().getSimpleName());
        // The deals collection still holds its single earlier record. The report keeps its VISITED
        // status below.
        assertEquals(1, Backend.start().store().list("deals").size());
        assertEquals("VISITED", Backend.start().store().find("reports", "id", "502").get("status").getAsString());
    }

    @Test
    public void renchouConfirmationStoresTheHouse() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        openReviewRow(app, 5); // 李娜/湖畔花园 (VISITED)
        app.tap(R.id.sales_sec_deal_detail_confirm_renchou);
        app.settle(500);
        // Building, unit, room and amount fields, paired by index with the values below.
        int[] ids = {R.id.promise_comfirm_input_no, R.id.promise_comfirm_input_unit, R.id.promise_comfirm_input_room, R.id.promise_comfirm_input_jine};
        String[] values = {"5", "2", "301", "20000"};
        fill(app, ids, values);
        app.tap(R.id.layout_titlebar_base_2_right);
        app.settle(2500);
        JsonObject deal = dealOf("502");
        assertEquals("RENCHOU", deal.get("type").getAsString());
        // The three house parts are joined as building 栋, unit 单元, room. So 5, 2 and 301 give
        // 5栋2单元301.
        assertEquals("5栋2单元301", deal.get("houseName").getAsString());
        assertEquals("20000", deal.get("money").getAsString());
    }

    @Test
    public void realInfoEditRejectsABadPhoneThenStoresNameAndPhone() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        openReviewRow(app, 5); // 李娜/湖畔花园 (VISITED)
        app.tap(R.id.sales_sec_deal_detail_title_realinfo_modify);
        assertEquals("SalesSecOperDealDetailRenchouModifyActivity", app.current().getClass().getSimpleName());
        ((EditText) app.current().findViewById(R.id.sales_sec_deal_detail_modify_real_info_name)).setText("李娜");
        ((EditText) app.current().findViewById(R.id.sales_sec_deal_detail_modify_real_info_phone)).setText("1391234");
        ((EditText) app.current().findViewById(R.id.sales_sec_deal_detail_modify_real_info_connector)).setText("本人");
        app.tap(R.id.layout_titlebar_base_2_right);
        // The refused save leaves the screen open, and realPhone is still absent, which Gson
        // reports as null.
        assertFalse(app.current().isFinishing());
        assertNull(Backend.start().store().find("reports", "id", "502").get("realPhone"));

        ((EditText) app.current().findViewById(R.id.sales_sec_deal_detail_modify_real_info_phone)).setText("13912345678");
        app.tap(R.id.layout_titlebar_base_2_right);
        app.settle(1500);
        assertTrue(app.current().isFinishing());
        JsonObject rep = Backend.start().store().find("reports", "id", "502");
        // The three stored fields are joined with spaces so that one assertion covers all of them.
        assertEquals("李娜 13912345678 本人", rep.get("realName").getAsString() + " " + rep.get("realPhone").getAsString() + " " + rep.get("relateInfo").getAsString());
    }

    @Test
    public void dealConfirmationStoresTheRengouAndTheCustomerBecomesADeal() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        openReviewRow(app, 5); // 李娜/湖畔花园 (VISITED)
        app.tap(R.id.sales_sec_deal_detail_confirm_deal);
        app.settle(500);
        // Building, unit, room, area and subscription money fields of the deal confirmation
        // screen.
        int[] ids = {R.id.deal_comfirm_input_no, R.id.deal_comfirm_input_unit, R.id.deal_comfirm_input_room,
                R.id.deal_comfirm_input_mianji, R.id.deal_comfirm_input_rengou};
        String[] values = {"6", "1", "802", "89.5", "1200000"};
        fill(app, ids, values);
        app.tap(R.id.deal_comfirm_choose_rengoushijian);
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.DatePicker) d.findViewById(R.id.date_time_choose_date)).updateDate(2017, 5, 20);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.tap(R.id.layout_titlebar_base_2_right);
        app.settle(2500);
        JsonObject deal = dealOf("502");
        // An area typed as 89.5 is stored with two decimals, as 89.50. The money is kept as typed.
        assertEquals("RENGOU 6栋1单元802 89.50 1200000", deal.get("type").getAsString() + " " + deal.get("houseName").getAsString()
                + " " + deal.get("area").getAsString() + " " + deal.get("money").getAsString());
        assertTrue(deal.get("date").getAsString().startsWith("2017-06-20"));
        // Storing the subscription also moves the report from VISITED to DEAL.
        assertEquals("DEAL", Backend.start().store().find("reports", "id", "502").get("status").getAsString());
    }

    @Test
    public void renchouEditChangesTheStoredRenchou() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        // The existing 认筹 is inserted before the screen opens, so the edit has a stored record to
        // change.
        Backend.add("deals", "reportId", "502", "type", "RENCHOU", "houseName", "5栋2单元301", "houseNo", "5", // 李娜 (report 502) has a 认筹 of 5栋2单元301
                "houseUnit", "2", "houseRoom", "301", "money", "20000", "date", "2017-06-10 10:00:00");
        openReviewRow(app, 5); // 李娜/湖畔花园 (VISITED)
        editMoney(app, R.id.promise_comfirm_input_jine, "20000", "30000");
        // Every deal of report 502 is checked and counted. A count of 1 shows the edit updated the
        // record instead of adding a second one.
        int count = 0;
        for (JsonObject d : Backend.start().store().list("deals")) {
            if (!"502".equals(d.get("reportId").getAsString())) continue;
            count++;
            assertEquals("RENCHOU 5栋2单元301 30000", d.get("type").getAsString() + " " + d.get("houseName").getAsString() + " " + d.get("money").getAsString());
        }
        assertEquals(1, count);
    }

    @Test
    public void rengouEditFromTheDealDetailChangesTheStoredRengou() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        // Row 6 is a report that already has a 认购, so the detail's modify button edits that deal.
        openReviewRow(app, 6); // 王磊/湖畔花园 (DEAL: 认购 of 3栋1单元1201)
        assertEquals("SalesSecOperDealDetailActivity", app.current().getClass().getSimpleName());
        editMoney(app, R.id.deal_comfirm_input_rengou, "1560000", "1600000");
        // The success text is still on the finishing confirmation screen when it is read.
        assertTrue(app.texts().toString(), app.texts().contains("认购确认成功"));
        android.app.Activity confirm = app.current();
        assertTrue(confirm.isFinishing());
        app.back(); // the system hands the detail the edit's RESULT_OK (it carries no data): the detail reloads
        // Robolectric does not deliver the result by itself, so the detail is handed the
        // confirmation's result code and intent with no data. That result is what makes it reload.
        org.robolectric.Shadows.shadowOf(app.current()).receiveResult(confirm.getIntent(), org.robolectric.Shadows.shadowOf(confirm).getResultCode(), null);
        app.settle(1500);
        assertEquals("SalesSecOperDealDetailActivity", app.current().getClass().getSimpleName());
        // The reloaded detail must show the new money, which proves it fetched the deal again.
        assertTrue(app.texts().toString(), app.texts().toString().contains("1600000"));
        JsonObject deal = Backend.start().store().find("deals", "id", "601");
        // Deal 601 keeps its type, house and area (98.50). Only the money changes.
        assertEquals("RENGOU 3栋1单元1201 98.50 1600000", deal.get("type").getAsString() + " " + deal.get("houseName").getAsString()
                + " " + deal.get("area").getAsString() + " " + deal.get("money").getAsString());
    }

    @Test
    public void aVisitNoticeOpensTheDealDetailOfTheVisit() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        ((android.view.ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(2).performClick(); // 我的
        app.settle(500);
        app.tap(R.id.mine_message_ll); // 我的消息
        app.settle(1000);
        assertEquals("UserNoticeActivity", app.current().getClass().getSimpleName());
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) app.current().findViewById(R.id.user_notice_mp)).getRefreshableView();
        // Positions count header rows, so getHeaderViewsCount is the first notice. The id of 0
        // goes with it.
        list.performItemClick(null, list.getHeaderViewsCount(), 0); // 有效到访: 李娜 at 湖畔花园
        app.settle(1500);
        assertEquals("SalesSecOperDealDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("湖畔花园") && app.texts().toString().contains("李娜"));
        // Opening the notice also marks notice 505 as read in the store.
        assertTrue(Backend.start().store().find("notices", "id", "505").get("hasRead").getAsBoolean());
    }

    /** 审核 → the review list's row → its (first) building: the screen the secretary works on. */
    private static void openReviewRow(AppRunner app, int row) throws Exception {
        app.tap(R.id.sec_new_item);
        app.settle(1000);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                app.current().findViewById(R.id.fragment_sales_sec_listview)).getRefreshableView();
        // The row index is given as both position and id, and positions include the list's header
        // row.
        list.performItemClick(null, row, row);
        app.settle(1000);
        ((ListView) app.current().findViewById(R.id.guest_homes_info_list)).performItemClick(null, 0, 0);
        app.settle(1000);
    }

    /** The detail's 修改 opens the confirmation screen holding the stored money, which is changed and saved. */
    private static void editMoney(AppRunner app, int field, String stored, String changed) throws Exception {
        // The modify button of the detail opens the same confirmation screen used to create the
        // deal.
        app.tap(R.id.sales_sec_deal_detail_title_rechou_info_modify);
        app.settle(500);
        assertEquals("SalesSecOperConfirmAcitivity", app.current().getClass().getSimpleName());
        // Checking the stored money first shows the screen was filled from the saved deal before
        // the edit.
        assertEquals(stored, ((EditText) app.current().findViewById(field)).getText().toString());
        fill(app, new int[]{field}, new String[]{changed});
        app.tap(R.id.layout_titlebar_base_2_right);
        app.settle(2500);
    }

    /** Types the values into the fields, each focused first as a user would. */
    private static void fill(AppRunner app, int[] ids, String[] values) {
        // ids and values are paired by index. A values array shorter than ids throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            EditText et = app.current().findViewById(ids[i]);
            et.requestFocus();
            et.setText(values[i]);
        }
    }

    private static JsonObject dealOf(String reportId) throws Exception {
        // Returns the first deal whose reportId matches, or null, which callers then dereference.
        // Every deal must carry a reportId.
        for (JsonObject d : Backend.start().store().list("deals")) if (reportId.equals(d.get("reportId").getAsString())) return d;
        return null;
    }
}
