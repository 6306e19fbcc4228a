/*
 * Shows four data pages, titled by TITLE, in a swipeable pager with an indicator. start packs a
 * type and a date range into the intent. onCreate takes that range, or today's range by default,
 * and initView opens the page for the type. Each page change, including the initial one, is posted
 * on EventBus as a page index. Every page fragment is built from its type and the range held by
 * the activity.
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
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;
import com.welronia.guestmgr.widget.SolveHorizonScrollPager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;

public class DataDetailOfRole2And3Activity extends BaseTitleBarActivity {

	private static final String TAG = DataDetailOfRole2And3Activity.class.getSimpleName();
	public static final int CHENGJIAO = 0;
	public static final int DAOFANG = 1;
	public static final int BAOBEI = 2;
	public static final int TUOKE = 3;
	private static final String[] TITLE = new String[]{"成交", "到访", "报备", "拓客"};
	/**
	 * Default used when the launching intent carries no range.
	 */
	private String[] range = TimeUtils.strToRange("今日");

	@IntDef({
			CHENGJIAO,
			DAOFANG,
			BAOBEI,
			TUOKE
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface dataType {
	}

	/**
	 * The extras "position" and "range" are read back in initView and onCreate.
	 */
	public static void start(Activity activity, @dataType int type, String[] range) {
		activity.startActivity(new Intent(activity, DataDetailOfRole2And3Activity.class).putExtra("position", type).putExtra("range", range));
	}

	private ViewPager.OnPageChangeListener pageListner = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Posts the page index, not the type; with the identity mapping below, the two are
			// equal.
			EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.PAGE_CHANGE_EVENT_FROM_DATA_DETAIL23_TO_FRAGMENT, position));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.applyBaseColor(this);
		setContentView(R.layout.activity_data_detail_role2_and_3);
		setTitleBar("返回", "数据详情", null, getDrawable1(R.drawable.common_btn_back_nor), getDrawable1(R.drawable.help));
		// This local shadows the field and replaces the default only when the intent actually has
		// a range.
		String[] range = getIntent().getStringArrayExtra("range");
		if (range != null) {
			this.range = range;
		}
		initView();
	}

	// =================================== 基础方法处理 ===================================

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_titlebar_base_2_right:
				DataDetailRole23HelpDialog.newInstance().show(getSupportFragmentManager(), "DataDetailRole23HelpDialog");
				break;
			case R.id.layout_titlebar_base_2_left:
				onBackPressed();
				break;
		}
	}

	// =================================== 界面 ===================================

	private void initView() {
		MgrViewPagerIndicator mIndicator = $(R.id.activity_data_detail_role23_indicator);
		mIndicator.setIndicatorColor(Color.WHITE);
		// Unselected titles are white with alpha 0xaa, against the chosen color's full white.
		mIndicator.setIndicatorTextColor(0xaaffffff);
		mIndicator.setIndicatorTextChosenColor(Color.WHITE);
		mIndicator.setInDicatorW(0.85f);

		SolveHorizonScrollPager mViewPager = $(R.id.activity_data_detail_role23_pager);
		mViewPager.addOnPageChangeListener(pageListner);
		// A limit equal to the page count keeps all four pages instantiated while swiping.
		mViewPager.setOffscreenPageLimit(TITLE.length);
		mViewPager.setNeedToForbidViewID(R.id.item_data_detail_role23_line_chart);
		mViewPager.setAdapter(new DataDetailOfRole2And3Activity.TabPageIndicatorAdapter(getSupportFragmentManager()));
		mIndicator.setViewPager(mViewPager);
		// A ViewPager does not report selecting the page it already shows, so for page 0 no event
		// would fire; the posted call below sends the initial page once after this setup finishes.
		mViewPager.setCurrentItem(type2Index(getIntent().getIntExtra("position", 0)));
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				pageListner.onPageSelected(type2Index(getIntent().getIntExtra("position", 0)));
			}
		});
	}

	/**
	 * For 0 to 3 this returns the same number, since CHENGJIAO..TUOKE are 0..3; any other value
	 * gives TUOKE, e.g. 7 gives 3.
	 */
	static int index2Type(@dataType int index) {
		return index == 0 ? CHENGJIAO : index == 1 ? DAOFANG : index == 2 ? BAOBEI : TUOKE;
	}

	/**
	 * Same mapping as index2Type: identity for 0 to 3, TUOKE (3) for anything else, so an unknown
	 * "position" extra opens the last page.
	 */
	static int type2Index(@dataType int type) {
		return type == 0 ? CHENGJIAO : type == 1 ? DAOFANG : type == 2 ? BAOBEI : TUOKE;
	}

	// =================================== Adapter ===================================

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the four titles.
			return TITLE[position % TITLE.length];
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment for the position is already
			// attached, so a page takes the range held when it was first created.
			return ItemInDataDetailOfRole2And3Fragment.newInstance(DataDetailOfRole2And3Activity.index2Type(position), range);
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
