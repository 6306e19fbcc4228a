/*
 * Shows one agent's guest lists in tabs, with a date filter in the title bar that applies to every
 * tab. The static launcher packs the agent, building, filter mark, type and org id into the
 * intent. onCreate registers with EventBus, then reads those extras, normalises the mark and
 * title, and builds one fragment per tab. That order matters because initTitle and initView use
 * fields set by initIntentData. Picking a filter posts a REFRESH_GUEST_BY_MARK event, and
 * REFRESH_COUNT events add counts to tab titles until onDestroy unregisters.
 */
package com.welronia.guestmgr.module.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.CustomerListClassify;
import com.welronia.guestmgr.entity.PerfromBean;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.module.performance.RefreshCountEvent;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SalesPerformanceDetailsActivity extends BaseTitleBarActivity {

    /**
     * Tab labels: type 1 uses the four-entry set, and any other type uses the three-entry set.
     */
    private static final String[] TITLE_PARTMENT = {"拓客", "报备", "到访", "成交"};
    private static final String[] TITLE_PROJECT = {"报备", "到访", "成交"};
    private static final String[] FILTER_DATA = {"今日", "本周", "本月", "全部"};
    /**
     * Filter codes, index-aligned with FILTER_DATA; the last label maps to null.
     */
    private static final String[] FILTER_DATA_VALUE = {"1", "2", "3", null};

    private PopupWindow mPopupWindow;
    private MgrViewPagerIndicator mIndicator;
    private ViewPager mViewPager;

    private String agentUserId;
    private String buildingId;
    private String agentUserName;
    private String mark = FILTER_DATA_VALUE[0];
    private int type;
    private String[] TITLE = null;
    private List<SalesGuestListFragment> fragments = new ArrayList<>();
    private List<List<CustomerListClassify>> allData = new ArrayList<>();
    private String orgId;

    /**
     * Does nothing when perfromBean is null. The bean id is sent as a string, while orgId is sent
     * as an int and initIntentData turns it back into a string or null.
     */
    public static void toSalesPerformanceDetailsActivity(Context context, PerfromBean perfromBean, String buildingId, String currentMark, int type, int orgId) {
        if (null != perfromBean) {
            Intent intent = new Intent(context, SalesPerformanceDetailsActivity.class);
            intent.putExtra("ID", String.valueOf(perfromBean.id));
            intent.putExtra("BuildingId", buildingId);
            intent.putExtra("Name", perfromBean.name);
            intent.putExtra("MARK", currentMark);
            intent.putExtra("Type", type);
            intent.putExtra("OrgId", orgId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_sales_performance_details);
        StatusBarUtil.applyBaseColor(this);
        initIntentData();
        initTitle();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(AppEvent<RefreshCountEvent> event) {
        // EventBus matches subscribers by the erased AppEvent class, so every AppEvent arrives
        // here, including the String-valued filter events this activity posts itself. This check
        // keeps those values from being read as RefreshCountEvent.
        if (event.type == AppEvent.Type.REFRESH_COUNT) {
            RefreshCountEvent refreshCountEvent = event.value;
            modifyTitleCount(refreshCountEvent.position, refreshCountEvent.count);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                showDateFilterList(Arrays.asList(FILTER_DATA), v);
                break;
        }
    }

    private void showDateFilterList(final List<String> texts, View vFilter) {
        mPopupWindow = PopWindowHelper.showListPopupWindow(this, vFilter, texts, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only while the popup is showing, so a click that comes after dismissal
                // changes nothing.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();

                    // The clicked position indexes both arrays; the last position sets mark to
                    // null.
                    mark = FILTER_DATA_VALUE[position];
                    EventBus.getDefault().post(new AppEvent<String>(AppEvent.Type.REFRESH_GUEST_BY_MARK, mark));
                    mTitleBarHelper.getTvRight().setText(FILTER_DATA[position]);
                }
            }
        });
    }

    /**
     * Missing extras give Type 1, which means four tabs, and OrgId -1, which becomes a null orgId;
     * any other value, such as 42, becomes "42". The mark may be null or not listed, and initTitle
     * normalises it.
     */
    private void initIntentData() {
        agentUserId = getIntent().getStringExtra("ID");
        buildingId = getIntent().getStringExtra("BuildingId");
        agentUserName = getIntent().getStringExtra("Name");
        mark = getIntent().getStringExtra("MARK");
        type = getIntent().getIntExtra("Type", 1);
        TITLE = getIntent().getIntExtra("Type", 1) == 1 ? TITLE_PARTMENT : TITLE_PROJECT;
        orgId = getIntent().getIntExtra("OrgId", -1) == -1 ? null : "" + getIntent().getIntExtra("OrgId", -1);
    }

    private void initTitle() {

        // List.indexOf matches null, so a null mark finds the last entry and stays null. An
        // unknown code such as "9" gives -1 and falls back to entry 0, which resets mark to "1".
        int dateIndex = Arrays.asList(FILTER_DATA_VALUE).indexOf(mark);
        String currentName = FILTER_DATA[dateIndex == -1 ? 0 : dateIndex];

        // 空即代表全部
        mark = FILTER_DATA_VALUE[dateIndex != -1 ? dateIndex : 0];


        setTitleBar("返回",
                agentUserName == null ? "" : agentUserName,
                currentName,
                getResources().getDrawable(R.drawable.common_btn_back_nor),
                getResources().getDrawable(R.drawable.ic_titlebar_right_perform_down_nor));
    }

    private void initView() {
        mIndicator = (MgrViewPagerIndicator) $(R.id.activity_sales_performance_indicator);
        mViewPager = (ViewPager) $(R.id.activity_sales_performance_viewpager);

        // allData and fragments both get one entry per tab, so they stay index-aligned with
        // TITLE.
        for (int i = 0; i < TITLE.length; i++) {
            allData.add(new ArrayList<CustomerListClassify>());
            // Each fragment receives its tab index and the mark current at creation. Later filter
            // picks never update these arguments and go out only as the posted event.
            SalesGuestListFragment fragment = SalesGuestListFragment.newInstance(i, mark, type, agentUserId, buildingId, orgId);
            fragments.add(fragment);

        }

        // A limit equal to the tab count keeps every tab's fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(TITLE.length);
        mViewPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
        mIndicator.setViewPager(mViewPager);

        mIndicator.setInDicatorW(0.85f);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Sets the tab label to its base title plus the count; with type 1, position 2 and count 15
     * show the third label followed by 15. The modulo bounds only the TITLE lookup, so position
     * must still index a real title view.
     */
    private void modifyTitleCount(int position, int count) {
        mIndicator.getmTitles().get(position).setText(TITLE[position % TITLE.length] + count);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the prebuilt fragment for each position. Its count matches the fragments list
     * because initView fills that list from TITLE.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
