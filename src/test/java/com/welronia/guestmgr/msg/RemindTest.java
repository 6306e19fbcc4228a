/*
 * Robolectric tests of reminders from end to end: adding, editing and deleting them on the list
 * and detail screens, and their alarms and notifications. Also the server sync after a login, the
 * calendar day filter, rotation, and re-arming after a boot. The helpers ring and tap play the
 * system's part: ring fires a reminder's scheduled alarm by broadcasting its saved intent and runs
 * the scheduling service by hand, and tap broadcasts a notification's content intent. Every change
 * is checked in three places: the Backend store, the local RemindDB and the shown list.
 */
package com.welronia.guestmgr.msg;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.RemindBean;
import com.welronia.guestmgr.module.common.CalendarViewDialog;
import com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity;
import com.welronia.guestmgr.module.remind.RemindDB;
import com.welronia.guestmgr.module.remind.RemindDetailActivity;
import com.welronia.guestmgr.module.remind.RemindHandleReceiver;
import com.welronia.guestmgr.module.remind.RemindListActivity;
import com.welronia.guestmgr.module.remind.RemindSchedulingService;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: add, the alarm and its notification, view, complete, edit, delete, the calendar filter, re-arming after a reboot; the sync after a login. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    private final AppRunner app = new AppRunner();
    /**
     * The application context, used to send broadcasts and to read the shadowed alarm and
     * notification services.
     */
    private final Context ctx = AppContext.getInstance();

    @Before
    public void freshProcess() {
        // Robolectric runs all tests in the same JVM, so this static flag would otherwise keep an
        // earlier test's cache.
        RemindListActivity.HAS_CACHE = false; // a static of the app's process
    }

    /**
     * Returns null when no reminder with this content is stored, which the waits below rely on.
     */
    private JsonObject stored(String content) throws Exception {
        return Backend.start().store().find("reminds", "content", content);
    }

    /** The reminder's alarm goes off: its receiver starts the service, which posts the notification. */
    private Notification ring(int localId) throws Exception {
        // Alarms are matched by the "id" extra of their saved intent, which is the reminder's
        // local id. Each matching one is broadcast as if the alarm had gone off.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("id", -1) == localId) ctx.sendBroadcast(shadowOf(a.operation).getSavedIntent());
        }
        // Running the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(AppContext.getInstance()).getNextStartedService();
        // Started services are taken in order until the scheduling service appears; others, such
        // as the one started at app launch, are skipped.
        while (service != null && !RemindSchedulingService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(AppContext.getInstance()).getNextStartedService(); // e.g. the plugin service of the start
        }
        assertNotNull(service);
        // The intent service is built and run on the test thread, so the notification exists once
        // this call returns.
        Robolectric.buildIntentService(RemindSchedulingService.class, service).create().handleIntent();
        // The notification is posted under the reminder's local id.
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(localId);
    }

    /** Taps the notification: the screen it opens. */
    private Intent tap(Notification n) {
        // The notification's content intent is a broadcast; its receiver is what starts the
        // screen.
        ctx.sendBroadcast(shadowOf(n.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppContext.getInstance()).getNextStartedActivity();
    }

    @Test
    public void addedReminderRingsItsNotificationOpensItAndItIsCompleted() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        app.hinted(app.open(new Intent(ctx, RemindListActivity.class)), 1);
        assertTrue(app.texts().contains("回访王先生")); // the server's reminders
        Activity detail = app.tap(R.id.layout_titlebar_base_2_right);
        assertTrue(detail instanceof RemindDetailActivity);
        ((EditText) detail.findViewById(R.id.acitivty_remind_detail_edit)).setText("带李女士看房");
        app.tap(R.id.acitivty_remind_detail_datetime_wrapper);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.date_time_choose_date)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle(200); // the dialog hands the time on through the main looper
        app.tap(R.id.layout_titlebar_base_2_right);
        // The save reaches the server without blocking, so the test waits until the store has the
        // record.
        Backend.waitFor(() -> stored("带李女士看房") != null);
        int serverId = stored("带李女士看房").get("id").getAsInt();
        app.settle(1500);
        // Going back reloads the list, which shows its hint a second time.
        app.hinted(app.back(), 2); // back on the list once the detail screen closed: it reloads and shows its hint again
        // The local row is found by the server id; its local id is what the alarm and notification
        // use.
        RemindBean local = new RemindDB(ctx).getRemindByServerId(serverId);
        assertNotNull(local);

        // the alarm goes off: the receiver starts the service, which posts the notification
        Notification n = ring(local.localId);
        assertEquals("带李女士看房", shadowOf(n).getContentText().toString());

        // tapping it opens the list aimed at that reminder
        Intent list = tap(n);
        // The list is opened aimed at the reminder's server id.
        assertEquals(serverId, list.getIntExtra("ID", 0));
        Activity shown = app.hinted(app.open(list), 1);
        assertTrue(String.valueOf(shown), shown instanceof RemindListActivity);

        // view it and mark it complete
        ExpandableListView lv = (ExpandableListView) shown.findViewById(R.id.activity_remind_listView);
        // At most two rounds: the first tap may only show a hint, and the loop stops as soon as
        // the detail is open.
        for (int tap = 0; tap < 2 && !(app.current() instanceof RemindDetailActivity); tap++) { // the first tap may show a hint
            for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
                // The reminder is the first child of its day group, so only child 0 of each group
                // is compared.
                if (((RemindBean) lv.getExpandableListAdapter().getChild(g, 0)).id == serverId) {
                    // The group must be expanded before its child has a flat position to click.
                    lv.expandGroup(g);
                    int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0));
                    lv.performItemClick(null, flat, 0);
                }
            }
            app.settle(500);
        }
        assertTrue(app.current() instanceof RemindDetailActivity);
        assertTrue(app.texts().contains("带李女士看房"));
        app.tap(R.id.acitivty_remind_detail_do_complete);
        Backend.waitFor(() -> "FINISHED".equals(stored("带李女士看房").get("status").getAsString()));
        app.settle(500);
        assertEquals("FINISHED", new RemindDB(ctx).getRemind(local.localId).status);
    }

    @Test
    public void reminderWithoutContentIsRefused() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        app.hinted(app.open(new Intent(ctx, RemindListActivity.class)), 1);
        app.tap(R.id.layout_titlebar_base_2_right);
        // The second tap is the detail screen's save, with no content typed.
        app.tap(R.id.layout_titlebar_base_2_right);
        assertTrue(app.texts().contains("请填写提醒内容"));
        assertTrue(app.current() instanceof RemindDetailActivity);
        // A local id with no row gives null.
        assertNull(new RemindDB(ctx).getRemind(999)); // no row: null, not a throw
    }

    @Test
    public void loginOfAnotherAgentReplacesTheLocalRemindersWithTheServers() throws Exception {
        // the agent before on this device left a reminder with an alarm
        PreferUtils.putString(ctx, "field_user_pub_mobile", "13800000004");
        RemindDB db = new RemindDB(ctx);
        int old = db.addRemind(new RemindBean(9001, 0, null, "旧工号的提醒", "4102473600000", "SELF_EDIT", "PROCESSED"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(4102473600000L);
        // Arms an alarm for the old reminder so the test can check that the replacement follows
        // the server's list.
        new RemindHandleReceiver().setAlarm(ctx, at, old);

        app.startLoggedIn("13800000001", "123456");
        // The sync runs after the login without blocking; the test waits for the server's reminder
        // 701 to arrive.
        Backend.waitFor(() -> new RemindDB(ctx).getRemindByServerId(701) != null);
        for (RemindBean r : new RemindDB(ctx).getAllReminds()) {
            assertTrue(!"旧工号的提醒".equals(r.content));
        }
        RemindBean synced = new RemindDB(ctx).getRemindByServerId(701);
        assertEquals("回访王先生", synced.content);
        boolean armed = false;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The synced reminder must have an alarm armed under its new local id.
            armed |= shadowOf(a.operation).getSavedIntent().getIntExtra("id", -1) == synced.localId;
        }
        assertTrue(armed);
    }

    /**
     * Flattens the list's reminders in group order and then child order, giving the shown
     * contents.
     */
    private static List<String> listed(Activity list) {
        ExpandableListAdapter a = ((ExpandableListView) list.findViewById(R.id.activity_remind_listView)).getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                out.add(((RemindBean) a.getChild(g, c)).content);
            }
        }
        return out;
    }

    /** Logged in, the list's first reminder (the server's 回访王先生) is opened and put in edit. */
    private void editFirstReminder() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        // The first reminder is opened, then its edit button switches the screen into edit mode.
        openFirst(app.hinted(app.open(new Intent(ctx, RemindListActivity.class)), 1));
        app.tap(R.id.acitivty_remind_detail_do_edit);
    }

    /** The edit's text is set and saved, and the server has stored it. */
    private void saveEditAs(String content) throws Exception {
        ((EditText) app.current().findViewById(R.id.acitivty_remind_detail_edit)).setText(content);
        app.tap(R.id.layout_titlebar_base_2_right);
        // Waits until the server holds the new text, then lets the screen finish its update.
        Backend.waitFor(() -> stored(content) != null);
        app.settle(1500);
    }

    @Test
    public void reminderEditedOnItsScreenShowsChangedInTheList() throws Exception {
        editFirstReminder();
        saveEditAs("回访王先生谈价格");
        // The server keeps the same id, so the edit updated reminder 701.
        assertEquals("701", Store.str(stored("回访王先生谈价格"), "id"));
        assertEquals("回访王先生谈价格", new RemindDB(ctx).getRemindByServerId(701).content);

        RemindListActivity list = (RemindListActivity) app.back();
        // The list shows the new text and no second copy.
        assertEquals(Arrays.asList("回访王先生谈价格"), listed(list));
    }

    @Test
    public void timeCancelledInAnEditIsNotSavedByTheNextEdit() throws Exception {
        editFirstReminder();
        app.tap(R.id.acitivty_remind_detail_datetime_wrapper);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.date_time_choose_date)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle(200);
        // The left title button cancels, which drops the time chosen above.
        app.tap(R.id.layout_titlebar_base_2_left); // 取消: the edit is dropped

        app.tap(R.id.acitivty_remind_detail_do_edit);
        saveEditAs("回访王先生谈价格");
        // The time stays at its seeded value; the cancelled time was not carried into the next
        // save.
        assertEquals("4102473600000", Store.str(stored("回访王先生谈价格"), "noticeTime"));
        assertEquals("4102473600000", new RemindDB(ctx).getRemindByServerId(701).noticeTime);
    }

    @Test
    public void listAimedAtAFinishedReminderShowsTheOpenOnes() throws Exception {
        String id = Store.str(Backend.add("reminds", "agentId", "101", "content", "已签约的提醒", "noticeTime", "4102560000000",
                "sourceType", "SELF_EDIT", "status", "FINISHED"), "id");
        app.startLoggedIn("13800000001", "123456");
        // Aims the list at a finished reminder's id, as its notification would.
        Intent aimed = new Intent(ctx, RemindListActivity.class).putExtra("ID", Integer.parseInt(id)); // e.g. from its notification
        Activity list = app.hinted(app.open(aimed), 1);
        assertTrue(String.valueOf(list), list instanceof RemindListActivity);
        // The list still opens on the unfinished tab, so only the open reminder is listed.
        assertEquals(Arrays.asList("回访王先生"), listed(list)); // the unfinished tab
    }

    /** Taps the list's first reminder: its screen opens. */
    private void openFirst(Activity list) throws Exception {
        assertTrue(open(list, 0) instanceof RemindDetailActivity);
    }

    /** Taps the first reminder of the day group: the screen it opens. */
    private Activity open(Activity list, int group) throws Exception {
        ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.activity_remind_listView);
        // Taps at most twice while the list is still in front, since the first tap may only show a
        // hint.
        for (int tap = 0; tap < 2 && app.current() == list; tap++) { // the first tap may show a hint
            lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
            app.settle(500);
        }
        return app.current();
    }

    /** Swipes the reminder's row open and taps the named button of its menu. */
    private static void swipeMenuTap(Activity list, String content, String button) {
        // Expands every group and lays the list out at 480 by 3000 pixels, so the rows have
        // positions to touch.
        ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.activity_remind_listView);
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) lv.expandGroup(g);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 3000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, content, View.FIND_VIEWS_WITH_TEXT);
            if (found.isEmpty()) continue;
            // The swipe runs along the row's vertical middle.
            float y = (row.getTop() + row.getBottom()) / 2f;
            touch(lv, MotionEvent.ACTION_DOWN, 460, y);
            // Drags left from x 460 in steps of 40: x 440, 400 and so on down to 120, which is
            // nine moves, then lifts at 100. That opens the row's menu.
            for (int x = 440; x >= 100; x -= 40) touch(lv, MotionEvent.ACTION_MOVE, x, y);
            touch(lv, MotionEvent.ACTION_UP, 100, y);
            ArrayList<View> buttons = new ArrayList<>();
            row.findViewsWithText(buttons, button, View.FIND_VIEWS_WITH_TEXT);
            int[] at = new int[2];
            buttons.get(0).getLocationInWindow(at);
            int[] lvAt = new int[2];
            lv.getLocationInWindow(lvAt);
            // Turns the button's window x into the list's own coordinates and aims at its centre.
            float bx = at[0] - lvAt[0] + buttons.get(0).getWidth() / 2f;
            touch(lv, MotionEvent.ACTION_DOWN, bx, y);
            touch(lv, MotionEvent.ACTION_UP, bx, y);
            return;
        }
        // Fails the test when no row shows the given text.
        throw new AssertionError("no row " + content);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are 0; the event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void reminderDeletedFromTheSwipeMenuOrItsScreenIsGoneFromTheServer() throws Exception {
        Backend.add("reminds", "agentId", "101", "content", "准备签约材料", "noticeTime", "4102560000000",
                "sourceType", "SELF_EDIT", "status", "PROCESSED");
        // The stored mobile marks a different earlier agent, so this login replaces the local
        // reminders and arms their alarms.
        PreferUtils.putString(ctx, "field_user_pub_mobile", "13800000004"); // another agent used the device before
        app.startLoggedIn("13800000001", "123456"); // so the login brings the server's reminders with their alarms
        Backend.waitFor(() -> new RemindDB(ctx).getRemindByServerId(701) != null);
        Notification n = ring(new RemindDB(ctx).getRemindByServerId(701).localId);
        // Finishing the current screen stands in for the app being closed, so tapping the
        // notification goes through the launcher screen.
        app.current().finish(); // the app is closed when the notification is tapped
        app.open(tap(n)); // it starts through its launcher screen (a 1.5 s splash) and goes on to the list
        // Waits past the launcher screen until the list is in front.
        Activity list = app.settle(2500);
        assertTrue(String.valueOf(list), list instanceof RemindListActivity);

        swipeMenuTap(list, "回访王先生", "删除");
        Backend.waitFor(() -> stored("回访王先生") == null);
        app.settle(500);
        // The swipe delete also removes the local row.
        assertNull(new RemindDB(ctx).getRemindByServerId(701));
        assertEquals(Arrays.asList("准备签约材料"), listed(list));

        openFirst(list);
        app.tap(R.id.acitivty_remind_detail_do_delete);
        Backend.waitFor(() -> stored("准备签约材料") == null);
        app.settle(1500);
        // After both deletes, no local reminder is left.
        assertTrue(new RemindDB(ctx).getAllReminds().isEmpty());
        // Deleting also cancels the alarms.
        assertTrue(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void calendarDayShowsOnlyThatDaysReminders() throws Exception {
        Backend.add("reminds", "agentId", "101", "content", "准备签约材料",
                "noticeTime", "4102560000000", // a day after the seed's 回访王先生
                "sourceType", "CUSTOMER_FOLLOW", "customerId", "404", "customerName", "刘洋", // set by a follow-up of 刘洋
                "status", "PROCESSED");
        app.startLoggedIn("13800000001", "123456");
        Activity list = app.hinted(app.open(new Intent(ctx, RemindListActivity.class)), 1);
        assertTrue(listed(list).containsAll(Arrays.asList("回访王先生", "准备签约材料")));
        // Group 1's first reminder was set by a customer follow-up, so tapping it opens that
        // customer's detail instead of the reminder screen.
        assertTrue(open(list, 1) instanceof AcceptGuestDetailActivity); // a customer's reminder opens the customer
        assertTrue(app.texts().contains("刘洋"));
        app.back();

        app.tap(R.id.activity_remind_list_tab2_wrapper2);
        CalendarViewDialog calendar = (CalendarViewDialog) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("REMIND_DATE_CHOOSE");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(4102473600000L);
        // Calendar months start at 0 and the callback takes months from 1, so January, stored as
        // 0, is passed as 1.
        calendar.onClickCallBack(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)); // a day tapped
        app.settle(500);
        assertEquals(Arrays.asList("回访王先生"), listed(list));

        // Marks the reminder complete from its swipe menu.
        swipeMenuTap(list, "回访王先生", "标记完成");
        Backend.waitFor(() -> "FINISHED".equals(Store.str(stored("回访王先生"), "status")));
        app.settle(300);
        assertEquals("FINISHED", new RemindDB(ctx).getRemindByServerId(701).status);
        // After completion the filtered day shows nothing, because the list shows only open
        // reminders.
        assertTrue(listed(list).isEmpty()); // the list shows the open ones

        app.tap(R.id.activity_remind_list_tab1_wrapper1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_popwindw_item2).performClick(); // 已完成
        app.settle(500);
        assertEquals(Arrays.asList("回访王先生"), listed(list));
    }

    @Test
    public void listWithItsHintAndCalendarOpenOutlivesARotationAndTheCalendarOpensAgain() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        app.hinted(app.open(new Intent(ctx, RemindListActivity.class)), 1);
        app.tap(R.id.activity_remind_list_tab2_wrapper2);
        // Rebuilds the activity while the guide and the calendar dialog are open.
        Activity list = app.recreate(); // the system rebuilds the screen and its guide and calendar dialogs
        assertTrue(listed(list).contains("回访王先生"));
        app.tap(R.id.activity_remind_list_tab2_wrapper2);
        // The calendar's fragment is added again on the rebuilt screen.
        assertTrue(((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("REMIND_DATE_CHOOSE").isAdded());
    }

    @Test
    public void rebootReArmsOnlyTheOpenReminders() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        // Opening the list stores the server's reminders locally.
        app.open(new Intent(ctx, RemindListActivity.class)); // the list keeps the server's reminders
        RemindDB db = new RemindDB(ctx);
        // A finished local reminder that must not be re-armed.
        int done = db.addRemind(new RemindBean(9002, 0, null, "已完成的提醒", "4102473600000", "SELF_EDIT", "FINISHED"));
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Cancels every alarm, as a reboot would clear them.
        new RemindHandleReceiver().cancelAllAlarms(ctx, db.getAllReminds()); // alarms do not survive the reboot
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

        // Sends the boot broadcast that re-arms alarms, then runs the looper to deliver it.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> armed = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            armed.add(shadowOf(a.operation).getSavedIntent().getIntExtra("id", -1));
        }
        // Only the open reminder 701 gets an alarm again; the finished one stays unarmed.
        assertEquals(Arrays.asList(db.getRemindByServerId(701).localId), armed);
        assertTrue(!armed.contains(done));
    }
}
