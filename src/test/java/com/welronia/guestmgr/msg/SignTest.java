/*
 * Robolectric tests that drive the app through AppRunner from a logged-in start, tap views by id,
 * and wait with settle or Backend.waitFor. They check both the screens' texts and the "signs"
 * records in the Backend store. Before each test the location helper is reset and the shadowed
 * LocationManager reports one GPS fix, so every check-in screen sees the same position. storeSign
 * seeds records before the screen that reads them is opened or refreshed, which is the order the
 * assertions depend on.
 */
package com.welronia.guestmgr.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonObject;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.common.CalendarViewDialog;
import com.welronia.guestmgr.module.data.DepartmentDataFragment;
import com.welronia.guestmgr.module.mapsign.SignAddActivity;
import com.welronia.guestmgr.module.mapsign.SignPlaceChooseActivity;
import com.welronia.guestmgr.module.mapsign.SignRecordActivity;
import com.welronia.guestmgr.module.mapsign.SignStatisticsActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check-in with a place chosen among the nearby ones, the day's records, the team statistics. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /**
     * JUnit builds a new instance per test, so each test drives its own AppRunner.
     */
    private final AppRunner app = new AppRunner();

    @Before
    public void deviceIsAtTheShop() throws Exception {
        // the location helper is a process-wide singleton; each test is a new process
        java.lang.reflect.Field helper = com.welronia.guestmgr.helper.HJBaiduLocationHelper.class.getDeclaredField("mLocationUtil");
        // The field is private, so it has to be made accessible before it can be written.
        helper.setAccessible(true);
        // For a static field the first argument (the instance) is ignored; the second null clears
        // the stored helper.
        helper.set(null, null);
        LocationManager lm = (LocationManager) AppContext.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2307);
        fix.setLongitude(121.474);
        // Stamped with the current time so the fix is as fresh as possible when the app reads it.
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled first and then given its last known location, so a query on GPS
        // returns the fix above.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void checkInAtAChosenNearbyPlaceShowsInTheDaysRecords() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(3).performClick();
        app.settle(500);
        Activity sign = app.tap(R.id.frag_new_user_location);
        assertTrue(sign instanceof SignAddActivity);

        Activity chooser = app.tap(R.id.activity_sign_add_address_layout);
        assertTrue(chooser instanceof SignPlaceChooseActivity);
        ListView places = (ListView) chooser.findViewById(R.id.activity_sign_place_choose_list);
        // The adapter appears only once the place search has answered, so its count is read after
        // this wait.
        Backend.waitFor(() -> places.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            names.add(((PoiInfo) places.getAdapter().getItem(i)).name);
        }
        // the search is keyed by the fix's address, that of the shop at the fix (人民广场 is near, at another address)
        assertEquals(java.util.Collections.singletonList("青禾置业一店"), names);
        assertTrue(app.texts().contains("[当前位置]青禾置业一店"));
        // The row is clicked by its position in names with a null view and id 0; the chooser then
        // finishes with a result.
        places.performItemClick(null, names.indexOf("青禾置业一店"), 0);
        assertTrue(chooser.isFinishing());
        // Robolectric does not route the chooser's result back on its own, so its result code and
        // intent are handed to the check-in screen here.
        shadowOf(sign).receiveResult(new Intent(sign, SignPlaceChooseActivity.class),
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        ((EditText) sign.findViewById(R.id.activity_sign_add_remarks)).setText("带客看房");
        sign.findViewById(R.id.activity_sign_add_submit).performClick();
        // Submission reaches the store asynchronously, so the test polls for the record by its
        // unique remark.
        Backend.waitFor(() -> Backend.start().store().find("signs", "remark", "带客看房") != null);
        JsonObject stored = Backend.start().store().find("signs", "remark", "带客看房");
        assertEquals("青禾置业一店", stored.get("address").getAsString());
        // gpsX holds the fix's longitude, compared within 1e-6.
        assertEquals(121.474, stored.get("gpsX").getAsDouble(), 1e-6);

        sign.findViewById(R.id.layout_titlebar_base_2_right).performClick(); // back on the check-in screen
        // getNextStartedActivity consumes the intent the title-bar button started, and app.open
        // launches it.
        Activity records = app.open(shadowOf(sign).getNextStartedActivity());
        assertTrue(records instanceof SignRecordActivity);
        assertTrue(app.texts().contains("青禾置业一店"));

        app.tap(R.id.activity_sign_record_btn); // the day's records on the map: the last one's window
        app.settle(300);
        ArrayList<android.view.View> shown = new ArrayList<>();
        records.findViewById(R.id.fragment_sign_record_of_broker_map_mode_bdmap).findViewsWithText(shown, "带客看房", android.view.View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the map fragment carries the remark, so only one record's window is
        // shown.
        assertEquals(1, shown.size());
    }

    /** A check-in made on the agent's own phone at the given time. */
    private static void storeSign(String agentId, double gpsX, double gpsY, String address, Date when) throws Exception {
        // A sign record with an empty remark; signDate uses the default time zone with 24-hour
        // hours, so the stored day matches the device's day.
        JsonObject s = new JsonObject();
        s.addProperty("agentId", agentId);
        s.addProperty("gpsX", gpsX);
        s.addProperty("gpsY", gpsY);
        s.addProperty("address", address);
        s.addProperty("remark", "");
        s.addProperty("signDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when));
        Backend.start().store().add("signs", s);
    }

    @Test
    public void theTenthCheckInOfTheDayIsTheLast() throws Exception {
        // Ten records for agent 101 stamped now are stored before login, so the screen loads a
        // full day on its first fetch.
        for (int i = 0; i < 10; i++) storeSign("101", 121.4737, 31.2304, "人民广场", new Date());
        app.startLoggedIn("13800000001", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(3).performClick();
        app.settle(500);
        Activity sign = app.tap(R.id.frag_new_user_location);
        assertTrue(app.texts().contains("今日已签到10/10次"));
        // At 10 of 10 the submit button is disabled.
        assertFalse(sign.findViewById(R.id.activity_sign_add_submit).isEnabled());
    }

    @Test
    public void teamStatisticsCountTodaysCheckInsAndOpenAnAgentsRecords() throws Exception {
        // 许文静 (agent 103, same shop as the manager 赵清) checked in today on her own phone
        storeSign("103", 121.4733, 31.2311, "来福士广场", new Date());

        // This login is a different account from the agent's, and it sees the team statistics.
        app.startLoggedIn("13800000005", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick(); // 统计
        app.settle(1000);
        // Top-level fragments with no host are detached and skipped; the department page is looked
        // for among the child fragments of the rest.
        for (Fragment tab : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (tab.getHost() == null) continue;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) { // the 统计 tab's pages
                if (f instanceof DepartmentDataFragment) f.getView().findViewById(R.id.role2_data_map_wrapper).performClick();
            }
        }
        // settle returns the activity in front after waiting, here the one the map wrapper opened.
        Activity stats = app.settle(1000);
        assertTrue(stats instanceof SignStatisticsActivity);
        assertTrue(app.texts().contains("许文静"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                stats.findViewById(R.id.activity_guest_statistics_refresh_listview)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row whose id equals the agent id 103 is clicked, passing that id on.
            if (list.getAdapter().getItemId(i) == 103) {
                list.performItemClick(null, i, 103);
            }
        }
        Activity records = app.settle(1000);
        assertTrue(records instanceof SignRecordActivity);
        assertTrue(app.texts().contains("来福士广场"));

        // Calendar.add rolls over month and year, so the first of a month yields the last day of
        // the previous one.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        storeSign("103", 121.4903, 31.2400, "外滩", yesterday.getTime());
        // The calendar dialog is answered through its callback with a 1-based month, hence MONTH +
        // 1, since Calendar.MONTH counts from 0.
        app.tap(R.id.layout_titlebar_base_2_right); // her records of another day
        ((CalendarViewDialog) ((FragmentActivity) records).getSupportFragmentManager().findFragmentByTag("CALENDAR_CHOOSE"))
                .onClickCallBack(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH));
        app.settle(500);
        assertTrue(app.texts().contains("外滩"));
        // Choosing another day replaces today's list rather than adding to it.
        assertFalse(app.texts().contains("来福士广场"));
    }
}
