/*
 * Shows four tabs of performance figures for a single building, each an
 * ItemInDataDetailOfRole4Fragment built from the intent's type, range and building id. The title
 * bar's text field acts as a search box: changes are debounced and posted on the event bus. The
 * right button picks a date range from TimeUtils.DATES, or from a custom dialog for the last
 * entry, then shows its label and posts the new range. The tab fragments are expected to listen
 * for both events.
 */
package com.welronia.guestmgr.module.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 置业绩效统计详情 详情页
 */
public class ZCPerformanceDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * These types start at 1, unlike the page indexes 0–3; formatStatus2 and index2Type convert
     * between the two.
     */
    public static final int BAOBEI = 1;
    public static final int DAOFANG = 2;
    public static final int RENCHOU = 3;
    public static final int CHENGJIAO = 4;
    /**
     * Tab labels in page order: page 0 is BAOBEI and page 3 is CHENGJIAO.
     */
    private static final String TITLE[] = new String[]{"报备", "到访", "认筹", "成交"};
    @IntDef({BAOBEI, DAOFANG, RENCHOU, CHENGJIAO})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface dataType {
    }

    /**
     * Type to page index; for example RENCHOU (3) gives page 2, and an unknown type gives page 0.
     */
    static int formatStatus2(int type) {
        switch (type) {
            case BAOBEI:
                return 0;
            case DAOFANG:
                return 1;
            case RENCHOU:
                return 2;
            case CHENGJIAO:
                return 3;
        }
        return 0;
    }

    /**
     * Page index to type; an index outside 0–3 returns 0, which is none of the four types.
     */
    static int index2Type(int page) {
        switch (page) {
            case 0:
                return BAOBEI;
            case 1:
                return DAOFANG;
            case 2:
                return RENCHOU;
            case 3:
                return CHENGJIAO;
        }
        return 0;
    }

    /**
     * dateRange is stored as "RANGE" and also feeds the title-bar label; buildingId is read back
     * with a default of 0.
     */
    public static void start(Activity activity, int type, String[] dateRange, int buildingId) {
        activity.startActivity(new Intent(activity, ZCPerformanceDetailActivity.class)
                .putExtra("TYPE", type)
                .putExtra("RANGE", dateRange)
                .putExtra("BUILDINGID", buildingId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyBaseColor(this);
        setContentView(R.layout.activity_data_detail_sale_bumen);

        initView();
    }

    /**
     * Kept as a field because onItemClick rewrites its label after each date choice.
     */
    TextView tvRight;

    private void initView() {

        // This screen hides the no_admit_guest view from the shared layout.
        findViewById(R.id.no_admit_guest).setVisibility(View.GONE);

        TextView tvLeft = (TextView) findViewById(R.id.id_main_titlebar_base_2_left);
        EditText tvTitle = (EditText) findViewById(R.id.id_main_titlebar_base_2_title);
        // Text changes are debounced by 600 ms, so typing posts one search event after the input
        // pauses rather than one per keystroke.
        RxTextView.textChanges(tvTitle).debounce(600, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Posts the field's current text rather than the emitted charSequence; after the
                // debounce the two normally match.
                EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_DETAIL_SEARCH, tvTitle.getText().toString()));
            }
        });
        tvRight = (TextView) findViewById(R.id.id_main_titlebar_base_2_right);
        // Shows the label of the range the screen was opened with.
        tvRight.setText("" + TimeUtils.rangeToStr(getIntent().getStringArrayExtra("RANGE")));

        tvLeft.setOnClickListener(this);
        RippleUtil.applyRipple(tvLeft, -1);
        tvRight.setOnClickListener(this);
        RippleUtil.applyRipple(tvRight, -1);

        MgrViewPagerIndicator mIndicator = (MgrViewPagerIndicator) findViewById(R.id.fragemnt_guest_indicator);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.fragment_guest_viewpager);
        mViewPager.setOffscreenPageLimit(TITLE.length);
        // The container id is passed so the adapter can look up fragments the manager already
        // holds under their pager tags.
        mViewPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager(), R.id.fragment_guest_viewpager));
        mViewPager.setOnPageChangeListener(this);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setInDicatorW(0.85f);
        // A missing "TYPE" extra opens the BAOBEI tab (page 0).
        mViewPager.setCurrentItem(formatStatus2(getIntent().getIntExtra("TYPE", BAOBEI)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_main_titlebar_base_2_left:
                onBackPressed();
                break;
            case R.id.id_main_titlebar_base_2_right:
                // This activity serves as the popup's item listener, so the choice arrives in
                // onItemClick.
                PopWindowHelper.showListPopupWindow(this, v, TimeUtils.DATES, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last entry of TimeUtils.DATES opens a custom-range dialog; the title and the event
        // are updated only when its callback fires.
        if (position == TimeUtils.DATES.size() - 1) {
            DateRangeChooseDialog.newInstance().setCallback(new DateRangeChooseDialog.Callback() {
                @Override
                public void onCallback(String[] range) {
                    tvRight.setText(TimeUtils.rangeToStr(range));
                    EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_DETAIL_TIME_CLICK, range));
                }
            }).show(getSupportFragmentManager(), "DateRangeChooseDialog");
        } else {
            // Any other entry shows its label and posts the range that strToRange derives from it.
            tvRight.setText(TimeUtils.DATES.get(position));
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_DETAIL_TIME_CLICK, TimeUtils.strToRange(TimeUtils.DATES.get(position))));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds all four fragments up front instead of creating each one lazily in getItem.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Matches FragmentPagerAdapter's default tag with the position as item id; for example
         * page 2 gives "android:switcher:<viewId>:2".
         */
        private String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        public TabPageIndicatorAdapter(FragmentManager fm, int containerId) {
            super(fm);
            fragments.clear();
            for (int i = 0; i < TITLE.length; i++) {
                // After the activity is recreated, the manager may still hold the old page
                // fragments; reusing them keeps the shown page and the stored list in step.
                Fragment item = fm.findFragmentByTag(makeFragmentName(containerId, i));
                if (item == null) {
                    // New pages get their type from index2Type and the building id and range from
                    // the intent.
                    item = ItemInDataDetailOfRole4Fragment.newInstance(index2Type(i), getIntent().getIntExtra("BUILDINGID", 0), getIntent().getStringArrayExtra("RANGE"));
                }
                fragments.add(i, item);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; position must be 0–3.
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
