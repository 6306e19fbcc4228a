/*
 * Shows the user's customers in four tabs (unreported, reported, visited, closed), each an
 * IteamGuestFragment built from TITLE, and lets the user pick one to return to the caller. A
 * customer comes back either through selectCustomer or through GuestSearchActivity, which receives
 * every tab's customers plus a bitmask of empty tabs. Either way the Customer goes in the "data"
 * extra with RESULT_OK, and the activity finishes.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuestAddReportListActivity extends BaseTitleBarActivity implements ViewPager.OnPageChangeListener {

	private static final int REQUESTCODE = 12;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private static final String[] TITLE = new String[] { "未报备", "报备", "到访", "成交" };

	private int viewPagerPosition = 0;
	
	private int dataType = 0;
	
	/**
	 * Read from the CUSTOMER_HOUSE_STYLE extra, -1 when absent, and handed to every tab fragment.
	 */
	private int demandType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_guest_and_team);
		StatusBarUtil.applyBaseColor(this);
		demandType = getIntent().getIntExtra("CUSTOMER_HOUSE_STYLE", -1);
		initView();
		setTitleBar("返回", "选择客户", null, getResources().getDrawable(R.drawable.common_btn_back_nor), getResources().getDrawable(R.drawable.common_btn_search_nor));
	}
	

	private void initView() {
		MgrViewPagerIndicator mIndicator = (MgrViewPagerIndicator) $(R.id.fragemnt_guest_indicator);
		ViewPager mViewPager = (ViewPager) $(R.id.fragment_guest_viewpager);

		for (int i = 0; i < TITLE.length; i++) {
			Fragment f = IteamGuestFragment.newInstance(i, TITLE[i]);
			((IteamGuestFragment) f).setHouseStyle(demandType);
			fragments.add(f);
		}

		// The limit equals the tab count, so the pager keeps all four fragments alive instead of
		// dropping off-screen ones.
		mViewPager.setOffscreenPageLimit(TITLE.length);
		mViewPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(this);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setInDicatorW(0.85f);
		mViewPager.setCurrentItem(0);
		findViewById(R.id.no_admit_guest).setVisibility(View.GONE);
	}
	
	/**
	 * Concatenates the lists of all four tabs in tab order and, as a side effect, rebuilds
	 * dataType from zero.
	 */
	public ArrayList<Customer> getAllCustomerData(){
		ArrayList<Customer> customers = new ArrayList<Customer>();
		dataType = 0;
		for (int i = 0; i < TITLE.length; i++) {
			IteamGuestFragment iteamGuestFragment = ((IteamGuestFragment) fragments.get(i));
			List<Customer> customerList = iteamGuestFragment.getCustomerList();
			if(customerList.size() == 0){
				int emptyTabBit = 0;
				switch (i) {
				case 0:
					emptyTabBit = 1;
					break;
				case 1:
					emptyTabBit = 2;
					break;
				case 2:
					emptyTabBit = 4;
					break;
				case 3:
					emptyTabBit = 8;
					break;

				default:
					break;
				}
				// Each empty tab sets its own bit: tab 0 is 1, tab 1 is 2, tab 2 is 4 and tab 3 is
				// 8; with tabs 1 and 3 empty, dataType is 2 | 8 = 10.
				dataType |= emptyTabBit;
			}
			customers.addAll(customerList);
		}
		return customers;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_titlebar_base_2_left: // 返回键
			finish();
			break;
			// 搜索客户
		case R.id.layout_titlebar_base_2_right:
			Intent intent = new Intent(this, GuestSearchActivity.class);
			// getAllCustomerData must run before dataType is read, since it is what recomputes
			// dataType; the order of these two lines guarantees that.
			intent.putExtra("data", getAllCustomerData());
			intent.putExtra("dataType",dataType);
			startActivityForResult(intent, REQUESTCODE);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A customer chosen in search is passed straight back to this activity's caller.
		if(REQUESTCODE == requestCode && RESULT_OK == resultCode){
			if(data != null){
				Customer c = (Customer) data.getSerializableExtra("data");
				if (c != null) {
					Intent intent = new Intent();
			    	intent.putExtra("data", c);
			    	setResult(RESULT_OK, intent);
			    	finish();
				}
			}
		}
	}

	/**
	 * Returns the given customer to the caller in the "data" extra and closes, the same way a
	 * search result does.
	 */
	public void selectCustomer(Customer customer) {
		Intent intent = new Intent();
		intent.putExtra("data",customer);
		setResult(RESULT_OK, intent);
		finish();
	}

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
			// position is always 0 to 3 here, so the modulo returns the same index.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		viewPagerPosition = position;

	}
}
