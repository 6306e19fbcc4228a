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

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.data.CompanyDataFragment;
import com.welronia.guestmgr.module.data.DepartmentDataFragment;
import com.welronia.guestmgr.module.data.ZCPerformanceFragment;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 统计 tab (menu 1011) of the sales-office manager 13800000005: department, company and 驻场 pages. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private AppRunner app;

    private void openStatistics() throws Exception {
        app = new AppRunner();
        app.startLoggedIn("13800000005", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(1).performClick();
        app.settle(1500);
    }

    private <T extends Fragment> T page(Class<T> cls) {
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** Picks 自定义 in the date popup and confirms the range in the range dialog. */
    private void chooseRange(View page, String start, String end) throws Exception {
        page.findViewById(R.id.data_grid_date_choose).performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pw.getContentView().findViewById(R.id.layout_popwindow_listview_float);
        list.performItemClick(null, list.getCount() - 1, list.getCount() - 1);
        app.settle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.date_range_choose1)).setText(start);
        ((TextView) d.findViewById(R.id.date_range_choose2)).setText(end);
        d.findViewById(R.id.date_range_choose3).performClick();
        app.settle(1500);
    }

    private static String tile(View page, int id) {
        return ReflectionHelpers.getField(page.findViewById(id), "number");
    }

    @Test
    public void departmentAndCompanyFiguresAreCountedForTheChosenRange() throws Exception {
        openStatistics();
        View dept = page(DepartmentDataFragment.class).getView();
        chooseRange(dept, "2017-6-1", "2017-6-30");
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
    }

    private void pickInPopup(int listId, int position) throws Exception {
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pw.getContentView().findViewById(listId);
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
        app.tap(R.id.mine_zc_performance_ll);
        assertEquals("MineZCPerformanceActivity", app.current().getClass().getSimpleName());
        app.tap(R.id.layout_titlebar_base_2_right);
        pickInPopup(R.id.layout_popwindow_listview, 3); // 全部
        // 湖畔花园 (the first related building): 4 reports, 2 visits, 1 signed deal of 98.5 ㎡
        assertEquals("湖畔花园", text(R.id.salesec_send_state_building));
        assertEquals("4", text(R.id.data_role4_baobei_1));
        assertEquals("2", text(R.id.data_role4_daofang_1));
        assertEquals("1", text(R.id.data_role4_chegjiao3));
        assertEquals("面积：98.5(㎡)", text(R.id.data_role4_chengjiao1));

        app.tap(R.id.salesec_send_state_building);
        pickInPopup(R.id.layout_popwindow_listview, 1);
        assertEquals("江景公寓", text(R.id.salesec_send_state_building));
        assertEquals("2", text(R.id.data_role4_baobei_1));
        assertEquals("0", text(R.id.data_role4_chegjiao3));
    }
}
