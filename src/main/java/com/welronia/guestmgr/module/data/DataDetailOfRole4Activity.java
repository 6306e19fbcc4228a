/*
 * Shows a data detail screen whose title bar is an editable search box, with a date-range button
 * and a four-page pager of ItemInDataDetailOfRole4Fragment. Typing is debounced and posted on
 * EventBus as a search event. A date picked from a popup list, or a custom range from a dialog, is
 * posted as a time-click event and shown on the right button. Types run 1..4 while pages run 0..3;
 * formatStatus2 and index2Type convert between them. The adapter builds all four fragments up
 * front, reusing any the fragment manager already holds.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.utils.PopWindowUtil;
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

public class DataDetailOfRole4Activity extends BaseActivity implements AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Page order matches the type numbers below: page 0 is BAOBEI (1), up to page 3 CHENGJIAO (4).
	 */
	private static final String[] TITLE = new String[]{"报备", "到访", "认筹", "成交"};
	public static final int BAOBEI = 1;
	public static final int DAOFANG = 2;
	public static final int RENCHOU = 3;
	public static final int CHENGJIAO = 4;
	/**
	 * Date label button; kept as a field because onItemClick rewrites its text.
	 */
	TextView tvRight;

	@IntDef({
			BAOBEI,
			DAOFANG,
			RENCHOU,
			CHENGJIAO
	})
	@Retention(RetentionPolicy.SOURCE)
	protected @interface dataType {
	}

	public static void start(Activity activity, @dataType int type, String[] dateRange, int buildingId) {
		activity.startActivity(new Intent(activity, DataDetailOfRole4Activity.class).putExtra("TYPE", type).putExtra("RANGE", dateRange)
				.putExtra("BUILDINGID", buildingId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.applyBaseColor(this);
		setContentView(R.layout.activity_data_detail_sale_bumen);
		initView();
	}

	private void initView() {
		TextView tvLeft = (TextView) findViewById(R.id.id_main_titlebar_base_2_left);
		final EditText tvTitle = (EditText) findViewById(R.id.id_main_titlebar_base_2_title);
		// textChanges also emits the current text on subscription, so a search event with the
		// initial text is posted about 600 ms after opening, and later only once typing pauses for
		// 600 ms.
		RxTextView.textChanges(tvTitle)
				.debounce(600, TimeUnit.MILLISECONDS)
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<CharSequence>() {
					@Override
					public void call(CharSequence charSequence) {
						EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_DETAIL_SEARCH, tvTitle.getText().toString()));
					}
				});
		tvRight = (TextView) findViewById(R.id.id_main_titlebar_base_2_right);
		// The label starts from the range passed in the RANGE extra.
		tvRight.setText("" + TimeUtils.rangeToStr(getIntent().getStringArrayExtra("RANGE")));
		tvLeft.setOnClickListener(this);
		RippleUtil.applyRipple(tvLeft, Color.WHITE);
		tvRight.setOnClickListener(this);
		RippleUtil.applyRipple(tvRight, Color.WHITE);

		MgrViewPagerIndicator mIndicator = (MgrViewPagerIndicator) findViewById(R.id.fragemnt_guest_indicator);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.fragment_guest_viewpager);
		mViewPager.setOffscreenPageLimit(TITLE.length);
		mViewPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager(), R.id.fragment_guest_viewpager));
		mViewPager.setOnPageChangeListener(this);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setInDicatorW(0.85f);
		// With no TYPE extra the default 1 (BAOBEI) opens page 0.
		mViewPager.setCurrentItem(formatStatus2(getIntent().getIntExtra("TYPE", 1)));
	}

	// =================================== 各种事件处理 ===================================

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.id_main_titlebar_base_2_left:
				onBackPressed();
				break;
			case R.id.id_main_titlebar_base_2_right:
				// The popup lists TimeUtils.DATES, and this activity handles the chosen row in
				// onItemClick.
				PopWindowUtil.showListPopupWindow(this, v, TimeUtils.DATES, this);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The last DATES entry opens a custom range dialog. Any other row, e.g. position 0, shows
		// DATES.get(0) and posts strToRange of that text.
		if (position == TimeUtils.DATES.size() - 1) {
			DateRangeChooseDialog.newInstance().setCallback(new DateRangeChooseDialog.Callback() {
				@Override
				public void onCallback(String[] range) {
					tvRight.setText(TimeUtils.rangeToStr(range));
					EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_DETAIL_TIME_CLICK, range));
				}
			}).show(getSupportFragmentManager(), "DateRangeChooseDialog");
		} else {
			tvRight.setText(TimeUtils.DATES.get(position));
			EventBus.getDefault()
					.post(new AppEvent<>(AppEvent.Type.EVENT_DATA_DETAIL_TIME_CLICK, TimeUtils.strToRange(TimeUtils.DATES.get(position))));
		}
	}

	// =================================== ViewPager ===================================

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		/**
		 * Filled once in the constructor with one fragment per title, in page order.
		 */
		private List<Fragment> fragments = new ArrayList<>();

		private String makeFragmentName(int viewId, long id) {
			// Builds the tag FragmentPagerAdapter gives its fragments ("android:switcher:" +
			// viewId + ":" + itemId), so fragments the fragment manager restored after recreation
			// are found and reused instead of duplicated.
			return "android:switcher:" + viewId + ":" + id;
		}

		public TabPageIndicatorAdapter(FragmentManager fm, int containerId) {
			super(fm);
			fragments.clear();
			for (int i = 0; i < TITLE.length; i++) {
				// The default item id is the position, so page i is looked up under id i.
				Fragment item = fm.findFragmentByTag(makeFragmentName(containerId, i));
				if (item == null) {
					// A new page gets its type, the building id (0 if absent) and the date range
					// from the intent.
					item = ItemInDataDetailOfRole4Fragment.newInstance(index2Type(i), DataDetailOfRole4Activity.this.getIntent().getIntExtra
							("BUILDINGID", 0), DataDetailOfRole4Activity.this.getIntent().getStringArrayExtra("RANGE"));
				}
				fragments.add(i, item);
			}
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

	// 类型转为页码，未知类型为第一页
	static int formatStatus2(@dataType int type) {
		// Example: RENCHOU (3) gives page 2; any value that is not DAOFANG, RENCHOU or CHENGJIAO,
		// including BAOBEI, gives page 0.
		return type == DAOFANG ? 1 : type == RENCHOU ? 2 : type == CHENGJIAO ? 3 : 0;
	}

	// 页码转为类型，未知页码为 0
	static int index2Type(int page) {
		// Example: page 2 gives RENCHOU (3); a page outside 0 to 3 gives 0, which is not one of
		// the declared types.
		return page == 0 ? BAOBEI : page == 1 ? DAOFANG : page == 2 ? RENCHOU : page == 3 ? CHENGJIAO : 0;
	}
}
