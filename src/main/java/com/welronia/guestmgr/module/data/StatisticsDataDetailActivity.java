/*
 * Hosts four swipeable tabs, one per dataType value, each an ItemInStatisticsDataDetailFragment
 * built with the same date range and flag. The caller passes the opening tab, the range and the
 * flag through start(). The range falls back to the "今日" range when the intent has none. Each page
 * selection is posted on the event bus as the page index, and once more after the first layout so
 * the child fragments learn which tab opened.
 */
package com.welronia.guestmgr.module.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;
import com.welronia.guestmgr.widget.SolveHorizonScrollPager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;

/**
 * 统计数据详情页
 */
public class StatisticsDataDetailActivity extends BaseTitleBarActivity {

    private static final String TAG = StatisticsDataDetailActivity.class.getSimpleName();
    /**
     * Page types double as page indexes, since index2Type and type2Index map 0–3 onto themselves.
     */
    public static final int CHENGJIAO = 0;
    public static final int DAOFANG = 1;
    public static final int BAOBEI = 2;
    public static final int TUOKE = 3;
    @IntDef({CHENGJIAO, DAOFANG, BAOBEI, TUOKE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface dataType {

    }
    /**
     * Tab labels in page order; its length (4) sets the page count and the off-screen page limit.
     */
    private static final String TITLE[] = new String[]{"成交", "到访", "报备", "拓客"};
    /**
     * Read from the intent with a default of false and handed to every tab fragment.
     */
    private boolean flag;

    /**
     * position must be a dataType value; a null range leaves the activity's default range in
     * place.
     */
    public static void start(Activity activity, @dataType int position, String[] range,boolean flag) {
        activity.startActivity(new Intent(activity, StatisticsDataDetailActivity.class)
                .putExtra("position", position)
                .putExtra("range",range)
                .putExtra("flag",flag)
        );
    }

    private String[] range = TimeUtils.strToRange("今日");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyBaseColor(this);
        setContentView(R.layout.activity_statistics_data_detail);
        setTitleBar("返回", "数据详情", null, getDrawable1(R.drawable.common_btn_back_nor),getDrawable1(R.drawable.help));

        // This local range shadows the field, which is only replaced when the intent actually
        // carries a range.
        String[] range = getIntent().getStringArrayExtra("range");
        flag = getIntent().getBooleanExtra("flag", false);
        if (range != null) {
            this.range = range;
        }

        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                // The right title-bar button opens the help dialog; the left one closes the
                // screen.
                DataDetailRole23HelpDialog.newInstance().show(getSupportFragmentManager(),"DataDetailRole23HelpDialog");
                break;
        }
    }

    private void initView() {
        MgrViewPagerIndicator mIndicator = (MgrViewPagerIndicator) $(R.id.activity_data_detail_role23_indicator);
        mIndicator.setIndicatorColor(Color.WHITE);
        mIndicator.setIndicatorTextColor(0xAAFFFFFF);
        mIndicator.setIndicatorTextChosenColor(0xFFFFFFFF);
        mIndicator.setInDicatorW(0.85f);

        SolveHorizonScrollPager mViewPager = (SolveHorizonScrollPager) $(R.id.activity_data_detail_role23_pager);
        mViewPager.addOnPageChangeListener(pageListner);
        // With a limit equal to the tab count, all four tab fragments stay created while swiping.
        mViewPager.setOffscreenPageLimit(TITLE.length);
        // Passes the line chart's view id to the custom pager.
        mViewPager.setNeedToForbidViewID(R.id.item_data_detail_role23_line_chart);
        mViewPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
        mIndicator.setViewPager(mViewPager);

        // A missing "position" extra opens the CHENGJIAO tab (index 0).
        mViewPager.setCurrentItem(type2Index(getIntent().getIntExtra("position",CHENGJIAO)));

        // 等页面布局完成后再通知当前选中页
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // Posts the same index again through pageListner, so the tab fragments receive a
                // PAGE_CHANGE event for the opening page.
                pageListner.onPageSelected(type2Index(getIntent().getIntExtra("position",CHENGJIAO)));
            }
        });
    }

    /**
     * Any index above 2 (or below 0) falls through to TUOKE.
     */
    @dataType
    static int index2Type(int index) {
        if (index == 0) 		{ return CHENGJIAO; }
        else if (index == 1) 	{ return DAOFANG;   }
        else if (index == 2) 	{ return BAOBEI;    }
        else 					{ return TUOKE;     }
    }

    /**
     * Any value other than 0–2 maps to page 3.
     */
    static int type2Index(@dataType int type) {
        if (type == CHENGJIAO) 		{ return 0; }
        else if (type == DAOFANG) 	{ return 1; }
        else if (type == BAOBEI) 	{ return 2; }
        else 						{ return 3; }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position % TITLE.length];
        }

        @Override
        public Fragment getItem(int position) {
            // Every page reads the range and flag fields as they stand when FragmentPagerAdapter
            // first asks for that page.
            return ItemInStatisticsDataDetailFragment.newInstance(index2Type(position), range,flag);
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    private ViewPager.OnPageChangeListener pageListner = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The event value is the page index, which is the same number as the page's dataType.
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.PAGE_CHANGE_EVENT_FROM_DATA_DETAIL23_TO_FRAGMENT, position));
        }
    };

}
