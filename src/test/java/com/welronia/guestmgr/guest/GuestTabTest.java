/*
 * Robolectric tests that drive the customer screens through one AppRunner. Each test logs in,
 * moves through the customer tab, the add and edit form, the detail and the follow-up screens by
 * tapping, typing and changing pages. It then checks both the shown texts and the records in the
 * Backend store. Helpers such as openGuestTab, search, openSunLisDetail and chooseBuildings build
 * the shared paths. Calls to settle come after each step that loads data, so the screens have time
 * to fill before the next assertion.
 */
package com.welronia.guestmgr.guest;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity;
import com.welronia.guestmgr.module.guest.AddGuestActivity;
import com.welronia.guestmgr.module.guest.GuestFollowAddActivity;
import com.welronia.guestmgr.module.remind.RemindListActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;
import com.welronia.guestmgr.widget.EditInfoItemChooseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 customer tab, J3 add customer, J4 customer detail, J5 add and edit a follow-up (new menu). */
@RunWith(RobolectricTestRunner.class)
public class GuestTabTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own runner.
     */
    private final AppRunner app = new AppRunner();

    /** Logs in and opens the customer tab (its first page: second-hand customers, status 未带看). */
    private void openGuestTab() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        // Waits for the first page's list request to fill the rows.
        app.settle(1500);
    }

    /** From the customer tab's first page: searches 孙 and opens 孙丽's detail. */
    private void openSunLisDetail() throws Exception {
        // Narrows the list to the one seeded customer, so the row clicked next is that customer.
        search("孙");
        ((PullToRefreshListView) app.current().findViewById(R.id.fragment_guest_pager_refresh_listview)).getRefreshableView()
                .performItemClick(null, 1, 1);
        app.settle(1500);
    }

    private void search(String text) throws Exception {
        ((EditText) app.current().findViewById(R.id.gr_search_et)).setText(text);
        app.settle(1500);
    }

    @Test
    public void customerTabListsOwnCustomersByHouseTypeAndSearchesByName() throws Exception {
        openGuestTab();
        List<String> texts = app.texts();
        assertTrue(texts.contains("孙丽"));          // own second-hand customer, not yet viewing
        assertTrue(texts.contains("139****0002"));
        assertFalse(texts.contains("钱浩"));         // special-house customer: not in this agent's menu
        search("钱");
        assertFalse(app.texts().contains("孙丽"));
        search("孙");
        assertTrue(app.texts().contains("孙丽"));
        // Clears the filter so the next page shows its full list.
        search("");

        // the new-house page (this agent's menu: second-hand, new): 刘洋 is not under 未报备 but under 已报备
        ((ViewPager) app.current().findViewById(R.id.guest_viewpager)).setCurrentItem(1);
        app.settle(1500);
        assertFalse(app.texts().toString(), app.texts().contains("刘洋"));
        // The customer tab's inner pages are child fragments of a fragment in the activity, so the
        // loop goes down one fragment manager.
        for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            // Skips fragments that are not attached, whose child manager cannot be used.
            if (tab.getHost() == null) continue;
            for (android.support.v4.app.Fragment f : tab.getChildFragmentManager().getFragments()) { // the customer tab's pages
                if (f instanceof com.welronia.guestmgr.module.fragment.guest.GuestNewHouseFragment) {
                    ((ViewPager) f.getView().findViewById(R.id.fragment_guest_viewpager)).setCurrentItem(1);
                }
            }
        }
        app.settle(1500);
        // Passing the texts as the message shows what was on screen when the check fails.
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("刘洋", "139****0004", "新房")));
    }

    @Test
    public void addCustomerStoresItUnderTheShownHouseType() throws Exception {
        openGuestTab();
        ((ViewPager) app.current().findViewById(R.id.guest_viewpager)).setCurrentItem(1); // 买新房
        app.settle(1000);
        app.tap(R.id.guest_add_house_img);
        assertTrue(app.current() instanceof AddGuestActivity);
        ((EditText) app.current().findViewById(R.id.add_guest_name_et)).setText("吴新");
        ((EditText) app.current().findViewById(R.id.add_guest_phone_et)).setText("13933330001");
        // the intended building, from the building picker
        chooseBuildings("江景公寓");
        assertEquals("江景公寓", ((TextView) app.current().findViewById(R.id.add_guest_building_tv)).getText().toString());
        app.tap(R.id.activity_add_guest_submit);
        // Looks up the stored record by the entered mobile, which is unique to this test.
        JsonObject c = Backend.start().store().find("customers", "mobile", "13933330001");
        assertEquals("吴新", Store.str(c, "name"));
        // The new-house page stores demandType "0"; the second-hand path in another test stores
        // "1".
        assertEquals("0", Store.str(c, "demandType"));
        // The form shows the building's name, but the record holds its id.
        assertEquals("202", Store.str(c, "intentBuilding"));
        // The record belongs to the agent who logged in.
        assertEquals("101", Store.str(c, "agentId"));
        // A successful submit closes the form.
        assertTrue(app.current().isFinishing());
    }

    /** In the building picker opened from the intent page: checks the named buildings, submits and goes back. */
    private void chooseBuildings(String... names) throws Exception {
        // Opens the building picker, whose list is backed by the module's ExpandableListAdapter.
        app.tap(R.id.add_guest_building_tv);
        ExpandableListView buildings = (ExpandableListView) app.current().findViewById(R.id.activity_add_building_listView);
        android.widget.ExpandableListAdapter letters = buildings.getExpandableListAdapter();
        for (int g = 0; g < letters.getGroupCount(); g++) {
            for (int i = 0; i < letters.getChildrenCount(g); i++) {
                // Calling getChildView with a null convertView inflates a fresh row for every
                // child, so rows that were never laid out can still be clicked.
                android.view.View row = letters.getChildView(g, i, false, null, buildings);
                // The row click runs the adapter's toggle, which updates the picker's count and
                // joined names.
                if (java.util.Arrays.asList(names).contains(((TextView) row.findViewById(R.id.item_choose_building_name)).getText().toString())) row.performClick();
            }
        }
        // Submits the picks, then goes back to the form the picker was opened from.
        app.tap(R.id.activity_add_building_submit_btn);
        app.back();
    }

    @Test
    public void theBuildingPickerShowsEveryChosenBuildingOfALetterAgain() throws Exception {
        // A second building whose name shares a letter group with the first, so both picks fall in
        // one group.
        Backend.add("buildings", "id", "204", "distributionId", "304", "buildingName", "金桥花园", "canton", "滨江区", "cantonKey", "2");
        openGuestTab();
        app.tap(R.id.guest_add_house_img);
        chooseBuildings("江景公寓", "金桥花园"); // both under J
        // Reopening the picker has to restore both picks of that group, not only one.
        app.tap(R.id.add_guest_building_tv);
        assertTrue(app.texts().toString(), app.texts().contains("已选择2个楼盘"));
    }

    @Test
    public void oldMenuTabSwitchesHouseTypeAndListsACustomerAddedThere() throws Exception {
        // This agent has the menu where the house type is chosen from a popup.
        app.startLoggedIn("13800000003", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        app.settle(1500);
        android.support.v4.app.Fragment guests = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            // Keeps the customer tab's fragment, which the later steps use for its title bar and
            // child pages.
            if (f instanceof com.welronia.guestmgr.module.fragment.guest.GuestFragment) guests = f;
        }
        android.view.View tab = guests.getView();
        tab.findViewById(R.id.id_main_titlebar_base_2_left).performClick(); // the house-type popup
        // The popup is found through Robolectric's record of the latest PopupWindow, since it is
        // not part of the activity's views.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pw_house_item2).performClick(); // second-hand
        app.settle(1000);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("二手房客户", "待看房")));
        // Moves the second-hand page away from its first status, so the check at the end shows
        // that adding a customer brings it back.
        for (android.support.v4.app.Fragment f : guests.getChildFragmentManager().getFragments()) {
            if (f instanceof com.welronia.guestmgr.module.fragment.guest.SecondHouseFragment) {
                ((ViewPager) f.getView().findViewById(R.id.fragment_guest_viewpager)).setCurrentItem(1); // 已看房
            }
        }
        app.settle(1000);
        // The title bar's right button opens the add form for the type shown.
        tab.findViewById(R.id.id_main_titlebar_base_2_right).performClick();
        app.settle(1000);
        assertTrue(app.current() instanceof AddGuestActivity);
        ((EditText) app.current().findViewById(R.id.add_guest_name_et)).setText("冯二");
        ((EditText) app.current().findViewById(R.id.add_guest_phone_et)).setText("13933330002");
        app.tap(R.id.activity_add_guest_submit);
        // Second-hand customers are stored with demandType "1".
        assertEquals("1", Store.str(Backend.start().store().find("customers", "mobile", "13933330002"), "demandType"));
        app.back(); // the add's event brings the second-hand page back to 待看房, where the customer is listed
        assertTrue(app.texts().toString(), app.texts().contains("冯二"));
    }

    @Test
    public void addCustomerRejectsAWrongPhone() throws Exception {
        openGuestTab();
        app.tap(R.id.guest_add_house_img);
        ((EditText) app.current().findViewById(R.id.add_guest_name_et)).setText("周错");
        ((EditText) app.current().findViewById(R.id.add_guest_phone_et)).setText("12345");
        app.tap(R.id.activity_add_guest_submit);
        assertTrue(app.texts().contains("请输入正确的电话号码"));
        // The rejected customer never reaches the store.
        assertNull(Backend.start().store().find("customers", "name", "周错"));
    }

    @Test
    public void detailShowsTheCustomerAndFollowUpsAreAddedAndEdited() throws Exception {
        openGuestTab();
        openSunLisDetail();
        assertTrue(app.current() instanceof AcceptGuestDetailActivity);
        // The detail shows both basic fields and the intent areas, with several areas joined by
        // "#".
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("孙丽", "B类", "女", "13922220002", "二手房", "西湖区#上城区")));

        app.tap(R.id.activity_guest_add_follow);
        assertTrue(app.current() instanceof GuestFollowAddActivity);
        ((EditText) app.current().findViewById(R.id.guest_follow_add_edit)).setText("约周六看房");
        ((EditInfoItemChooseView) app.current().findViewById(R.id.guest_follow_add_type)).setChoosePosition(1);
        app.tap(R.id.layout_titlebar_base_2_right);
        JsonObject f = Backend.start().store().find("follows", "content", "约周六看房");
        // The follow-up is linked to the customer whose detail was opened.
        assertEquals("421", Store.str(f, "customerBaseId"));
        assertEquals("2", Store.str(f, "followType"));

        // back on the detail: the follow-up is listed, and a tap edits it
        app.back();
        // The list shows the type's label, not its stored code.
        assertTrue(app.texts().toString(), app.texts().contains("去电"));
        app.tap(R.id.item_guest_follow_layout);
        // Tapping a follow-up opens the same form in edit mode.
        assertTrue(app.texts().contains("编辑跟进"));
        ((EditText) app.current().findViewById(R.id.guest_follow_add_edit)).setText("改约周日看房");
        app.tap(R.id.layout_titlebar_base_2_right);
        // Found by the same id, so the edit changed that record and did not add another.
        assertEquals("改约周日看房", Store.str(Backend.start().store().find("follows", "id", Store.str(f, "id")), "content"));

        app.back(); // the detail: delete the follow-up
        app.tap(R.id.item_guest_follow_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle(1500);
        // The record stays in the store and only gains a "deleted" field.
        assertTrue(Backend.start().store().find("follows", "id", Store.str(f, "id")).has("deleted"));
        // The row text may carry more after the content, so it is matched by its start.
        assertFalse(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith("改约周日看房")));
    }

    @Test
    public void theDetailsIntentInfoIsEditedAndTheCustomerDeleted() throws Exception {
        openGuestTab();
        search("孙");
        PullToRefreshListView rows = (PullToRefreshListView) app.current().findViewById(R.id.fragment_guest_pager_refresh_listview);
        rows.getRefreshableView().performItemClick(null, 1, 1);
        app.settle(1500);
        ExpandableListView info = (ExpandableListView) app.current().findViewById(R.id.fragment_guest_detail_info_listview);
        // The group's packed position is turned into a flat list position, so the click hits group
        // 1's header. Group 1 is the intent-info group, whose click opens the edit form.
        info.performItemClick(null, info.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1); // 意向信息 编辑
        app.settle(1000);
        assertTrue(app.current() instanceof AddGuestActivity);
        assertTrue(app.texts().contains("编辑客户"));
        EditText max = (EditText) app.current().findViewById(R.id.add_guest_max_price_et);
        // The form starts with the saved maximum price.
        assertEquals("200", max.getText().toString());
        max.setText("260");
        app.tap(R.id.activity_add_guest_submit);
        Store store = Backend.start().store();
        JsonObject c = store.find("customers", "id", "421");
        assertEquals("260", Store.str(c, "intentPriceMax"));
        assertEquals("13922220002", Store.str(c, "mobile"));
        // Exactly one record with this name shows the edit updated it and did not create a copy.
        assertEquals(1, store.list("customers").stream().filter(o -> "孙丽".equals(Store.str(o, "name"))).count());

        app.back();
        // Two backs lead from the form through the detail to the list; the same list view from
        // before is reused below.
        app.back(); // the list, searched again, opens the detail with the new intent
        search("孙丽");
        rows.getRefreshableView().performItemClick(null, 1, 1);
        app.settle(1500);
        info = (ExpandableListView) app.current().findViewById(R.id.fragment_guest_detail_info_listview);
        // Selecting the last row scrolls the intent rows into view, so they are included in the
        // shown texts.
        info.setSelection(info.getCount() - 1); // scrolled down to the intent rows
        app.settle(200);
        // The saved minimum stays and only the maximum changed, giving the 150-260 range.
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("意向价格", "150-260万元")));
        app.tap(R.id.fragment_guest_detail_info_delete);
        ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("DELETE")).getDialog().findViewById(R.id.dialog_guest_delete_confirm).performClick();
        app.settle(1500);
        assertTrue(c.has("deleted"));
        assertTrue(app.current().isFinishing());
        // The closing detail reports the delete through its result code, and the list uses this to
        // drop the row.
        assertEquals(AcceptGuestDetailActivity.RESULTCODE_DELETE_SUCCESS, shadowOf(app.current()).getResultCode());
        app.back();
        search("孙");
        assertFalse(app.texts().toString(), app.texts().contains("孙丽"));
    }

    @Test
    public void theDetailOutlivesARotationOnItsViewingPage() throws Exception {
        openGuestTab();
        openSunLisDetail();
        ((ViewPager) app.current().findViewById(R.id.activity_guest_detail_viewpager)).setCurrentItem(2); // 看房状态
        app.settle(1000);
        // Rebuilding the activity must restore the detail and this page's content.
        assertTrue(app.recreate() instanceof AcceptGuestDetailActivity); // the system rebuilds the screen and its pages
        assertTrue(app.texts().toString(), app.texts().contains("添加看房记录"));
    }

    @Test
    public void theDetailsReminderRowOpensTheReminderListOnIt() throws Exception {
        // Robolectric runs every test in the same JVM, so this static flag must be reset or an
        // earlier test's cache would be reused.
        RemindListActivity.HAS_CACHE = false; // a static of the app's process
        // The reminder is linked to the seeded customer by customerId, so that customer's detail
        // shows it.
        JsonObject remind = Backend.add("reminds", "agentId", "101", "customerId", "421", "customerName", "孙丽", "content", "给孙丽寄户型图",
                "noticeTime", "4102560000000", "sourceType", "SELF_EDIT", "status", "PROCESSED");
        openGuestTab();
        openSunLisDetail();
        assertTrue(app.current() instanceof AcceptGuestDetailActivity);
        assertTrue(app.current().findViewById(R.id.fragment_guest_detail_info_remind).isShown());
        assertTrue(app.texts().toString(), app.texts().contains("给孙丽寄户型图")); // the row shows the reminder's text
        assertTrue(app.tap(R.id.fragment_guest_detail_info_remind) instanceof RemindListActivity);
        // The list is opened aimed at this reminder's id; 0 is the default used when the extra is
        // missing.
        assertEquals(Integer.parseInt(Store.str(remind, "id")), app.current().getIntent().getIntExtra("ID", 0));
        assertTrue(app.texts().toString(), app.texts().contains("给孙丽寄户型图"));
    }

    @Test
    public void aFollowUpsNextTimeIsARemindOpeningTheCustomerWithItsOwnHouseType() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        // Opens the detail directly with the id and house-type extras, without going through the
        // list.
        app.open(new Intent(app.current(), AcceptGuestDetailActivity.class)
                .putExtra("CUSTOMER_BASE_ID", 421).putExtra("CUSTOMER_HOUSE_STYLE", 1));
        app.tap(R.id.activity_guest_add_follow);
        ((EditText) app.current().findViewById(R.id.guest_follow_add_edit)).setText("周末再约看房");
        ((EditInfoItemChooseView) app.current().findViewById(R.id.guest_follow_add_type)).setChoosePosition(0);
        // Choosing a next time is what turns the follow-up into a reminder.
        app.tap(R.id.guest_follow_add_nexttime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Tomorrow keeps the reminder's time in the future.
        date.getDatePicker().updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle(200);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the time
        app.settle(200);
        app.tap(R.id.layout_titlebar_base_2_right);
        // The reminder created from the follow-up carries the customer's name.
        assertEquals("孙丽", Store.str(Backend.start().store().find("reminds", "content", "周末再约看房"), "customerName"));

        // the reminders list (as its notification opens it) opens the customer without a house type
        app.hinted(app.open(new Intent(app.current(), RemindListActivity.class)), 1);
        ExpandableListView list = (ExpandableListView) app.current().findViewById(R.id.activity_remind_listView);
        // Only rows that are on screen are checked; the reminder's row is found by its text.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.remind_list_child_content);
            if (content != null && content.getText().toString().contains("孙丽")) {
                // The first tap shows the "NEW_FUNCTION_GUIDE_3" guide. Its button closes it, and
                // the second tap opens the customer.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0); // the first tap shows a guide
                app.settle(300);
                ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager()
                        .findFragmentByTag("NEW_FUNCTION_GUIDE_3")).getDialog().findViewById(R.id.layout_new_function_guide_button).performClick();
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
        }
        app.settle(1500);
        assertTrue(app.current() instanceof AcceptGuestDetailActivity);
        // Without a house type in the intent, the detail still shows the customer's own type.
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("孙丽", "看房状态", "二手房")));
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith("周末再约看房"))); // its follow-ups loaded
    }
}
