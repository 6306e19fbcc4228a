/*
 * Shows the team home tab as four pages, one per period, each an ItemTeamFragment that learns its
 * period through a MARK argument. InitData from BaseFragment calls initView, which needs the view
 * from onCreateView to find the pager and indicator. initView then sets the adapter before linking
 * the indicator to it.
 */
package com.welronia.guestmgr.module.team;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

/**
 * 首页团队
 */
@SuppressWarnings("unused")
public class TeamFragment extends BaseFragment {
	private View mView;
	private MgrViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	/**
	 * Tab titles; their count sets both the page count and the offscreen page limit.
	 */
	private static final String[] TITLE = { "今日","本周","本月", "全部" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_guest_and_team, null);
		return mView;
	}

	private void initView() {
		mIndicator = (MgrViewPagerIndicator) mView
				.findViewById(R.id.fragemnt_guest_indicator);
		mViewPager = (ViewPager) mView
				.findViewById(R.id.fragment_guest_viewpager);
		// A limit equal to the page count keeps all four pages alive once created, so switching
		// periods does not rebuild them.
		mViewPager.setOffscreenPageLimit(TITLE.length);
		mViewPager.setAdapter(new TabPageIndicatorAdapter(
				getChildFragmentManager()));
		mIndicator.setViewPager(mViewPager);
		mIndicator.setInDicatorW(0.85f);
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new ItemTeamFragment();
			Bundle args = new Bundle();
			// Positions 0 to 2 map to MARK "1" to "3", and position 3 stores MARK as null.
			// getCount keeps positions within 0 to 3, so no page is left without the key.
			switch(position){
			case 0:
				args.putString("MARK","1");
				break;
			case 1:
				args.putString("MARK","2");
				break;
			case 2:
				args.putString("MARK","3");
				break;
			case 3:
				args.putString("MARK",null);
				break;
			}
			fragment.setArguments(args);
			return fragment;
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

	@Override
	protected void InitData() {
		initView();
		
	}
}
