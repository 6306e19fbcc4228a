/*
 * Checks the statistics tab of a sales-office manager login: counts for a chosen date range on the
 * department and company pages, the detail pages opened from a tile, per-building performance, the
 * rounding of deal area, and paging of long agent lists. openStatistics creates the AppRunner in
 * the app field, and every other helper reads that field, so it must run first in each test. page
 * finds a fragment by class through nested fragment managers. chooseRange and pickRange drive the
 * date popup and range dialog. The rows overloads and detailRows turn adapter items into
 * name=count strings or counts. Some tests first add agents and reports to the store so the lists
 * need more than one page.
 */
package com.welronia.guestmgr.data;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.StatisticsAgentList;
import com.welronia.guestmgr.entity.StatisticsOrgList;
import com.welronia.guestmgr.testing.Backend;
import com.welronia.guestmgr.module.data.CompanyDataFragment;
import com.welronia.guestmgr.adapter.ListInItemInDataDetailOfRole23Adapter;
import com.welronia.guestmgr.module.data.DepartmentDataFragment;
import com.welronia.guestmgr.module.data.ItemInStatisticsDataDetailFragment;
import com.welronia.guestmgr.module.data.ZCPerformanceFragment;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.widget.chart.ChartUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 统计 tab (menu 1011) of the sales-office manager 13800000005: department, company and 驻场 pages. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Null until openStatistics runs. Each test replaces it with a fresh runner.
     */
    private AppRunner app;

    private void openStatistics() throws Exception {
        app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        app.settle(1500);
    }

    /**
     * Fails with the class name when nothing matches, instead of a later NullPointerException on
     * the page's view.
     */
    private <T extends Fragment> T page(Class<T> cls) {
        T page = page(cls, ((FragmentActivity) app.current()).getSupportFragmentManager());
        if (page == null) throw new AssertionError("no page " + cls.getSimpleName());
        return page;
    }

    /** The pages sit in the 统计 tab's own fragment manager. */
    private static <T extends Fragment> T page(Class<T> cls, android.support.v4.app.FragmentManager fm) {
        // Depth-first: each fragment is tested itself before its children, so an outer match wins
        // over a nested one.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            // Only attached fragments are searched below. getChildFragmentManager throws on a
            // fragment that has not been attached.
            T in = f.getHost() == null ? null : page(cls, f.getChildFragmentManager());
            if (in != null) return in;
        }
        return null;
    }

    /** Picks 自定义 in the date popup and confirms the range in the range dialog. */
    private void chooseRange(View page, String start, String end) throws Exception {
        // Each statistics page has its own date chooser, so the range must be chosen separately on
        // every page.
        pickRange(page.findViewById(R.id.data_grid_date_choose), start, end);
    }

    /** Taps a range chooser, picks its last entry (自定义) and confirms the range in the range dialog. */
    private void pickRange(View chooser, String start, String end) throws Exception {
        chooser.performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pw.getContentView().findViewById(R.id.layout_popwindow_listview_float);
        // The custom range is the popup's last entry. Its index, count minus one, is passed as
        // both position and id.
        list.performItemClick(null, list.getCount() - 1, list.getCount() - 1);
        app.settle(300);
        // The range dialog is the latest dialog. Its two text fields take unpadded month and day,
        // matching the label asserted later.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.date_range_choose1)).setText(start);
        ((TextView) d.findViewById(R.id.date_range_choose2)).setText(end);
        // The third control confirms the range. The page reloads afterwards, hence the settle.
        d.findViewById(R.id.date_range_choose3).performClick();
        app.settle(1500);
    }

    private static String tile(View page, int id) {
        // A tile keeps its figure in a private field named number, read by reflection. The field
        // must hold a String, or the inferred cast fails.
        return ReflectionHelpers.getField(page.findViewById(id), "number");
    }

    @Test
    public void departmentAndCompanyFiguresAreCountedForTheChosenRange() throws Exception {
        openStatistics();
        View dept = page(DepartmentDataFragment.class).getView();
        chooseRange(dept, "2017-6-1", "2017-6-30");
        // The chooser's label shows the confirmed range as start~end.
        assertEquals("2017-6-1~2017-6-30", ((TextView) dept.findViewById(R.id.data_grid_date_choose)).getText().toString());
        // org 溪桥地产门店 and its 二店: 1 deal, 2 visits, 4 reports, 3 new customers in June 2017
        assertEquals("1", tile(dept, R.id.data_grid_1));
        assertEquals("2", tile(dept, R.id.data_grid_2));
        assertEquals("4", tile(dept, R.id.data_grid_3));
        assertEquals("3", tile(dept, R.id.data_grid_4));

        ((ViewPager) app.current().findViewById(R.id.statistics_viewpager)).setCurrentItem(1);
        app.settle(1000);
        View company = page(CompanyDataFragment.class).getView();
        chooseRange(company, "2017-6-1", "2017-6-30");
        // the whole company adds 自由经纪人's customer and report
        assertEquals("5", tile(company, R.id.data_grid_3));
        assertEquals("4", tile(company, R.id.data_grid_4));
        // commissions of June's deal (王磊's 认购): receivable, received, payable to agents, paid
        StringBuilder money = new StringBuilder();
        // The four commission labels are read in order and joined with spaces.
        for (int id : new int[]{R.id.data_role3_yongjin_1, R.id.data_role3_yongjin_2, R.id.data_role3_yongjin_3, R.id.data_role3_yongjin_4}) {
            money.append(((TextView) company.findViewById(id)).getText()).append(' ');
        }
        // The amounts are shown as doubles, with a trailing .0.
        assertEquals("15600.0 5000.0 7800.0 0.0", money.toString().trim());

        // Tapping the reports tile opens the detail activity, grouped by first-level organisation.
        company.findViewById(R.id.data_grid_3).performClick(); // 报备 of the company: by first-level organisation
        app.settle(2000);
        assertEquals("StatisticsDataDetailActivity", app.current().getClass().getSimpleName());
        Fragment reports = null;
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            // Several list pages of the same class exist, and TYPE 2 marks the reports page. The
            // last match is kept.
            if (f instanceof ItemInStatisticsDataDetailFragment && f.getArguments().getInt("TYPE") == 2) reports = f;
        }
        // One name=count pair per row.
        assertEquals("溪桥地产门店=4 自由经纪人=1", rows(reports));
        // Only the visible child list is clicked. Position 1 is its first data row after the
        // header.
        for (Fragment f : reports.getChildFragmentManager().getFragments()) { // 溪桥地产门店's row: its agents
            if (f.isHidden() || f.getView() == null) continue;
            ((PullToRefreshListView) f.getView().findViewById(R.id.fragment_list_data_detail_role23_list)).getRefreshableView().performItemClick(null, 1, 1);
        }
        app.settle(1500);
        assertEquals("TeamDetailsActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("溪桥地产门店") && app.texts().contains("许文静"));
    }

    /** The rows (name=count) of the shown list of a detail page's list fragments. */
    private static String rows(Fragment detailPage) {
        StringBuilder out = new StringBuilder();
        for (Fragment f : detailPage.getChildFragmentManager().getFragments()) {
            // Hidden children and children without a view are skipped, so only the shown list is
            // read.
            if (f.isHidden() || f.getView() == null) continue;
            ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                    f.getView().findViewById(R.id.fragment_list_data_detail_role23_list)).getRefreshableView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                // Items of any other type are not rows and are left out.
                if (o instanceof ListInItemInDataDetailOfRole23Adapter.Data) {
                    out.append(((ListInItemInDataDetailOfRole23Adapter.Data) o).name).append('=')
                            .append(((ListInItemInDataDetailOfRole23Adapter.Data) o).count).append(' ');
                }
            }
        }
        return out.toString().trim();
    }

    @Test
    public void statisticsDetailListsTheReportsOfTheRangeByAgentAndByBuilding() throws Exception {
        openStatistics();
        View dept = page(DepartmentDataFragment.class).getView();
        chooseRange(dept, "2017-6-1", "2017-6-30");
        dept.findViewById(R.id.data_grid_3).performClick(); // 报备
        app.settle(2000);
        assertEquals("StatisticsDataDetailActivity", app.current().getClass().getSimpleName());
        // A tap on the reports tile opens the detail pager at page 2, the reports page.
        assertEquals(2, ((ViewPager) app.current().findViewById(R.id.activity_data_detail_role23_pager)).getCurrentItem());
        Fragment reports = null;
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemInStatisticsDataDetailFragment && f.getArguments().getInt("TYPE") == 2) reports = f;
        }
        View v = reports.getView();
        assertEquals("2017-6-1~2017-6-30", ((TextView) v.findViewById(R.id.item_data_detail_role23_list_choose)).getText().toString());
        // This tile also reads its private number field and holds the range's report count.
        assertEquals("4", tile(v, R.id.item_data_detail_role23_huanbi));
        // the department's agents by their June reports, then the buildings they reported to
        assertEquals("许文静=2 孙浩=2 赵清=0", rows(reports));
        View btns = v.findViewById(R.id.item_data_detail_role23_radiobtns); // touch its right half: 项目
        // Only an ACTION_DOWN is sent, three quarters across and half way down. That alone must
        // switch the toggle to its right-hand option.
        btns.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, btns.getWidth() * 3 / 4f, btns.getHeight() / 2f, 0));
        app.settle(500);
        // The same list now shows the range's reports per building instead of per agent.
        assertEquals("湖畔花园=3 江景公寓=1", rows(reports));

        // the chart's own range: more than 30 days is refused, June 2017 gives a point a day
        View chartChoose = v.findViewById(R.id.item_data_detail_role23_chart_choose);
        // A two-month range is over the 30-day limit, so it is refused and the label keeps its
        // previous range.
        pickRange(chartChoose, "2017-5-1", "2017-6-30");
        assertEquals("最近7天", ((TextView) chartChoose).getText().toString());
        // The refused range dialog stays open and must be closed before picking again.
        ShadowDialog.getLatestDialog().dismiss();
        pickRange(chartChoose, "2017-6-1", "2017-6-30");
        List<ChartUnit> units = ReflectionHelpers.getField(v.findViewById(R.id.item_data_detail_role23_line_chart), "mUnits");
        // A 30-day month gives one unit per day. Index 4 is the fifth day, labelled 05.
        assertEquals(30, units.size());
        assertEquals("05=2", units.get(4).getLabel() + "=" + units.get(4).getValue()); // 张伟's two reports on June 5

        // After the switch to buildings, row 1 is the first building. Clicking it opens that
        // building's agents.
        for (Fragment f : reports.getChildFragmentManager().getFragments()) { // 湖畔花园's row: its agents
            if (f.isHidden() || f.getView() == null) continue;
            ((PullToRefreshListView) f.getView().findViewById(R.id.fragment_list_data_detail_role23_list)).getRefreshableView().performItemClick(null, 1, 1);
        }
        app.settle(1500);
        assertEquals("TeamDetailsActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("湖畔花园") && app.texts().contains("许文静"));
    }

    private void pickInPopup(int listId, int position) throws Exception {
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pw.getContentView().findViewById(listId);
        // A real row view is built for the click, so the popup's listener gets a view rather than
        // null.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.settle(1500);
    }

    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    @Test
    public void salesOfficePerformanceIsCountedByBuilding() throws Exception {
        openStatistics();
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(2).performClick();
        app.settle(1000);
        // The mine tab's performance entry opens the per-building performance screen. Its right
        // title button offers the periods.
        app.tap(R.id.mine_zc_performance_ll);
        assertEquals("MineZCPerformanceActivity", app.current().getClass().getSimpleName());
        app.tap(R.id.layout_titlebar_base_2_right);
        // With the whole period chosen, the screen shows the first related building.
        pickInPopup(R.id.layout_popwindow_listview, 3); // 全部
        // 湖畔花园 (the first related building): 4 reports, 2 visits, 1 signed deal of 98.5 ㎡
        assertEquals("湖畔花园", text(R.id.salesec_send_state_building));
        assertEquals("4", text(R.id.data_role4_baobei_1));
        assertEquals("2", text(R.id.data_role4_daofang_1));
        assertEquals("1", text(R.id.data_role4_chegjiao3));
        assertEquals("面积：98.5(㎡)", text(R.id.data_role4_chengjiao1));

        // The building label is itself a chooser. Position 1 of its popup is the second building.
        app.tap(R.id.salesec_send_state_building);
        pickInPopup(R.id.layout_popwindow_listview, 1);
        assertEquals("江景公寓", text(R.id.salesec_send_state_building));
        assertEquals("2", text(R.id.data_role4_baobei_1));
        // The second building has reports but no signed deal, so its deal count is 0.
        assertEquals("0", text(R.id.data_role4_chegjiao3));
    }

    @Test
    public void dealAreaIsRoundedHalfUp() throws Exception {
        // 80.35 ㎡, whose float lies just below the half: shown to one decimal as 80.4
        Backend.start().store().find("deals", "id", "601").addProperty("area", "80.35");
        openStatistics();
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(2).performClick();
        app.settle(1000);
        app.tap(R.id.mine_zc_performance_ll);
        app.tap(R.id.layout_titlebar_base_2_right);
        pickInPopup(R.id.layout_popwindow_listview, 3); // 全部
        assertEquals("湖畔花园", text(R.id.salesec_send_state_building));
        // Rounding the float value to one decimal would give 80.3, so 80.4 shows the figure is
        // rounded half up from its decimal value.
        assertEquals("面积：80.4(㎡)", text(R.id.data_role4_chengjiao1));
    }

    /** Load more: the list's pull-up, as its pull-to-refresh hands it to the screen. */
    private void pullUp(PullToRefreshListView ptr) throws Exception {
        ((PullToRefreshBase.OnRefreshListener2) app.current()).onPullUpToRefresh(ptr);
        app.settle(1500);
    }

    private static List<String> rows(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Organisation rows and agent rows share this reader. Other items, such as headers,
            // are skipped, and the list order is kept.
            if (o instanceof StatisticsOrgList.PageBeanBean.ValBean) {
                out.add(((StatisticsOrgList.PageBeanBean.ValBean) o).getOrgName() + "=" + ((StatisticsOrgList.PageBeanBean.ValBean) o).getCount());
            } else if (o instanceof StatisticsAgentList.PageBeanBean.ValBean) {
                out.add(((StatisticsAgentList.PageBeanBean.ValBean) o).getAgentName() + "=" + ((StatisticsAgentList.PageBeanBean.ValBean) o).getCount());
            }
        }
        return out;
    }

    /** n more agents of 溪桥地产门店 report to 湖畔花园 on 2017-07-01: its agents fill more than one page of 50. */
    private static void addAgentsReporting(int n) throws Exception {
        Store store = Backend.start().store();
        for (int i = 0; i < n; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("name", "经纪人" + i);
            a.addProperty("companyId", "2");
            a.addProperty("orgId", "22");
            // The returned object carries the id the store gives the new agent, and the report
            // then refers to that id.
            a = store.add("agents", a);
            JsonObject rep = new JsonObject();
            rep.addProperty("customerId", "401");
            rep.addProperty("buildingId", "201");
            rep.addProperty("agentId", a.get("id").getAsString());
            // Each new report waits for review, which is enough for it to count as a report in the
            // range.
            rep.addProperty("status", "WAIT");
            rep.addProperty("reportDate", "2017-07-01 10:00:00");
            store.add("reports", rep);
        }
    }

    private static int detailRows(PullToRefreshListView ptr) {
        int n = 0;
        for (int i = 0; i < ptr.getRefreshableView().getAdapter().getCount(); i++) {
            // Only data rows are counted, so headers and other items do not change the count.
            if (ptr.getRefreshableView().getAdapter().getItem(i) instanceof ListInItemInDataDetailOfRole23Adapter.Data) n++;
        }
        return n;
    }

    @Test
    public void statisticsDetailLoadsMoreAgentsOnce() throws Exception {
        openStatistics();
        // 51 new agents plus the three existing ones make 54 agent rows, more than one page of 50.
        addAgentsReporting(51);
        View dept = page(DepartmentDataFragment.class).getView();
        chooseRange(dept, "2017-7-1", "2017-7-31");
        dept.findViewById(R.id.data_grid_3).performClick(); // 报备
        app.settle(2000);
        Fragment list = null;
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof ItemInStatisticsDataDetailFragment) || f.getArguments().getInt("TYPE") != 2) continue;
            // Within the reports page, the last visible child list is the one checked.
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (!c.isHidden() && c.getView() != null) list = c;
        }
        PullToRefreshListView ptr = list.getView().findViewById(R.id.fragment_list_data_detail_role23_list);
        assertEquals(50, detailRows(ptr));
        ((PullToRefreshBase.OnRefreshListener2) list).onPullUpToRefresh(ptr);
        app.settle(1500);
        assertEquals(54, detailRows(ptr)); // with 许文静, 孙浩, 赵清 (none in July)
        ((PullToRefreshBase.OnRefreshListener2) list).onPullUpToRefresh(ptr);
        app.settle(1500);
        // A second pull finds no further page and must not append the last page again.
        assertEquals(54, detailRows(ptr));
    }

    @Test
    public void salesOfficePerformanceByOrganisationThenAgentLoadsEachPageOnce() throws Exception {
        openStatistics();
        addAgentsReporting(51);
        // 统计's third page (menu 1014, 驻场业绩): today's figures of 湖畔花园; its 报备 block
        ((ViewPager) app.current().findViewById(R.id.statistics_viewpager)).setCurrentItem(2);
        app.settle(1000);
        page(ZCPerformanceFragment.class).getView().findViewById(R.id.data_role4_wrapper1).performClick();
        app.settle(1500);
        assertEquals("ZCPerformanceDetailActivity", app.current().getClass().getSimpleName());
        app.tap(R.id.id_main_titlebar_base_2_right);
        pickInPopup(R.id.layout_popwindow_listview, 3); // 全部
        PullToRefreshListView orgs = null;
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            // The org list is the one inside the fragment whose user-visible hint is set. The last
            // such fragment wins.
            if (f.getUserVisibleHint() && f.getView() != null) orgs = f.getView().findViewById(R.id.fragment_guest_pager_refresh_listview);
        }
        // The first organisation's count includes the 51 reports added above.
        assertEquals("[溪桥地产门店=53, 溪桥地产二店=1, 青禾置业一店=1]", rows(orgs).toString());
        View page = (View) orgs.getParent();
        while (page.findViewById(R.id.item_data_detail_header2) == null) page = (View) page.getParent();
        // The first tap sorts ascending, which puts the largest count last, at index 2.
        page.findViewById(R.id.item_data_detail_header2).performClick(); // 组数 ascending
        app.settle(1500);
        assertEquals("溪桥地产门店=53", rows(orgs).get(2));
        ((android.widget.EditText) app.current().findViewById(R.id.id_main_titlebar_base_2_title)).setText("二店");
        final PullToRefreshListView shown = orgs;
        Backend.waitFor(() -> rows(shown).size() == 1); // the search is sent once typing pauses
        assertEquals("[溪桥地产二店=1]", rows(orgs).toString());
        ((android.widget.EditText) app.current().findViewById(R.id.id_main_titlebar_base_2_title)).setText("");
        Backend.waitFor(() -> rows(shown).size() == 3);
        page.findViewById(R.id.item_data_detail_header2).performClick(); // 组数 descending again
        app.settle(1500);
        assertEquals("溪桥地产门店=53", rows(orgs).get(0));

        // Position 1 is the first data row, which is now the organisation with 53 reports.
        orgs.getRefreshableView().performItemClick(null, 1, 1);
        app.settle(1500);
        assertEquals("DataDetailOfRole4Activity2", app.current().getClass().getSimpleName());
        PullToRefreshListView agents = app.current().findViewById(R.id.fragment_guest_pager_refresh_listview);
        // Agents come 50 per page. The first one listed is the existing agent with 2 reports.
        assertEquals(50, rows(agents).size());
        assertEquals("许文静=2", rows(agents).get(0));
        pullUp(agents);
        // The pull-up adds the last 2 agents, making 52.
        assertEquals(52, rows(agents).size());
        pullUp(agents); // nothing more: the last page is not added again
        assertEquals(52, rows(agents).size());
    }
}
