/*
 * Drives the logged-in app through the statistics tab into the commission detail screen and checks
 * the amounts it shows against deals put into the test backend. Each test stores its deals with
 * deal first, then opens the tab with openStatistics, moves the statistics pager to its second
 * page and taps the commission entry. Periods and buildings are then chosen through pick and
 * range, which both act on the popup window Robolectric recorded last, so each must follow the tap
 * that opens its popup. Amounts come back with two decimals, so a deal of 10000 reads 10000.00.
 */
package com.welronia.guestmgr.project;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.performance.PerfromCommissionDetailActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;
import com.welronia.guestmgr.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    /**
     * JUnit makes a new instance for every test, so each test gets its own runner and nothing in
     * it carries over.
     */
    private final AppRunner app = new AppRunner();

    private String text(int id) {
        // Reads a label of whichever activity is in front at the moment of the call, so after a
        // tap that opens a new screen it reads that screen.
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    private void pick(int position) throws Exception {
        // Takes the most recently shown popup, which is the period or building list opened by the
        // caller's tap just before.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pw.getContentView().findViewById(R.id.layout_popwindow_listview);
        // The row view comes from the adapter for that position, and the position doubles as the
        // row id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // Settles the app after the choice, so the reloaded amounts are on screen before the
        // caller reads them.
        app.settle(1500);
    }

    /** The shown month-range popup with the start and end months chosen (0 = 1月). */
    private View range(int start, int end) {
        // The wheels are set on the popup that choosing 自定义时间 or a building has just opened;
        // nothing is confirmed here, the caller taps ok or the background on the view returned.
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) v.findViewById(R.id.date_range_start)).setDefault(start);
        ((WheelView) v.findViewById(R.id.date_range_end)).setDefault(end);
        return v;
    }

    /** A deal on 王磊's report to 湖畔花园 (agent 13800000003) of the given day. */
    private static void deal(Date date, String commission, String received, String agentCommission) throws Exception {
        // The date is written as yyyy-MM-dd HH:mm:ss, so a deal dated now falls in this month and
        // one moved back a month falls in last month; the agent amount paid is always 1000 and no
        // test here reads it.
        Backend.add("deals", "reportId", "501", "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date), "commission", commission,
                "commissionReceived", received, "agentCommission", agentCommission, "agentCommissionPaid", "1000");
    }

    /** Logs in as 13800000003 and opens the statistics tab. */
    private void openStatistics() throws Exception {
        app.startLoggedIn("13800000003", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(3).performClick();
        app.settle(1000);
    }

    @Test
    public void statisticsTabSurvivesBackAndOpensTheCommissionOfTheChosenPeriod() throws Exception {
        // The only deal of the year, so this month, the whole year and January to now must all
        // show the same 10000.
        deal(new Date(), "10000", "4000", "5000"); // this month
        openStatistics();
        // Back while the statistics tab shows: the quit dialog, no crash
        app.current().onBackPressed();
        app.settle(300);
        // The dialog is looked up by its fragment tag in the front activity's own manager, which
        // shows back was handled there.
        assertNotNull(((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("QUIT"));

        ((ViewPager) app.current().findViewById(R.id.statistics_viewpager)).setCurrentItem(1);
        app.settle(1000);
        // tap returns the activity in front afterwards; the three labels mirror the deal's
        // commission, received and agentCommission fields.
        assertTrue(app.tap(R.id.data_yongjin_wrapper) instanceof PerfromCommissionDetailActivity);
        assertEquals("10000.00", text(R.id.layout_commission_detail_page_should_get));
        assertEquals("4000.00", text(R.id.layout_commission_detail_page_had_get));
        assertEquals("5000.00", text(R.id.layout_commission_detail_page_should_pay));

        // the period picker answers: 全年 adds this year's other deals (none here)
        app.tap(R.id.fragemnt_perform_switch_time_wrapper);
        // Position 4 of the period list is 全年 and position 5 is 自定义时间, as the labels asserted
        // after them show.
        pick(4); // 全年
        assertEquals("全年", text(R.id.fragemnt_perform_switch_time));
        assertEquals("10000.00", text(R.id.layout_commission_detail_page_should_get));

        // 自定义时间: January to this month holds the deal
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        app.tap(R.id.fragemnt_perform_switch_time_wrapper);
        pick(5);
        range(0, month - 1).findViewById(R.id.date_range_ok).performClick();
        app.settle(1500);
        assertEquals("1月-" + month + "月", text(R.id.fragemnt_perform_switch_time));
        assertEquals("10000.00", text(R.id.layout_commission_detail_page_should_get));
        // a start after the end is refused and asked again; left unchosen, it is asked for once more
        app.tap(R.id.fragemnt_perform_switch_time_wrapper);
        pick(5);
        // Start index 11 (12月) lies after end index 0 (1月), so the range is refused with the
        // message and the label keeps 自定义时间.
        range(11, 0).findViewById(R.id.date_range_ok).performClick();
        app.settle(500);
        assertTrue(app.texts().toString(), app.texts().contains("查询起始月不能大于截止月，请重新选择"));
        assertEquals("自定义时间", text(R.id.fragemnt_perform_switch_time));
        // Tapping the background closes the picker with no range chosen, so choosing a building
        // next asks for the months again.
        range(0, 0).findViewById(R.id.date_range_bg).performClick();

        // a building without deals, for this month
        app.tap(R.id.fragemnt_perform_switch_type_wrapper);
        // Position 1 of the building list is 江景公寓, which has no deals; the month range that opens
        // again is answered with this month alone.
        pick(1); // 江景公寓
        range(month - 1, month - 1).findViewById(R.id.date_range_ok).performClick();
        app.settle(1500);
        assertEquals("江景公寓", text(R.id.fragemnt_perform_switch_type));
        assertEquals("0.00", text(R.id.layout_commission_detail_page_should_get));
    }

    /** 上月 counts last month's deal only, not this month's. */
    @Test
    public void lastMonthShowsLastMonthsCommissionOnly() throws Exception {
        // Calendar.add rolls the year as well: run in January, last month is December of the year
        // before and the label reads 上月(12月).
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        deal(lastMonth.getTime(), "6100", "2000", "3000");
        // The two deals differ, so a total that mixed both months, 6100 + 8800 = 14900, could not
        // pass for either.
        deal(new Date(), "8800", "4000", "5000");
        openStatistics();
        ((ViewPager) app.current().findViewById(R.id.statistics_viewpager)).setCurrentItem(1);
        app.settle(1000);
        assertTrue(app.tap(R.id.data_yongjin_wrapper) instanceof PerfromCommissionDetailActivity);
        assertEquals("8800.00", text(R.id.layout_commission_detail_page_should_get)); // 本月

        app.tap(R.id.fragemnt_perform_switch_time_wrapper);
        // Position 0 of the period list is 上月.
        pick(0);
        assertEquals("上月(" + (lastMonth.get(Calendar.MONTH) + 1) + "月)", text(R.id.fragemnt_perform_switch_time));
        // All three labels switch to last month's deal alone.
        assertEquals("6100.00", text(R.id.layout_commission_detail_page_should_get));
        assertEquals("2000.00", text(R.id.layout_commission_detail_page_had_get));
        assertEquals("3000.00", text(R.id.layout_commission_detail_page_should_pay));
    }
}
