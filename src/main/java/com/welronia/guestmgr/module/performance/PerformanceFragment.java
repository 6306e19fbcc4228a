/*
 * Shows the company's performance on the home screen: four animated counters, a period label, and
 * a two-page pager of ItemPerformFragment pages. The fragment registers with EventBus when its
 * view is created and unregisters in onDestroy. In between, two event types drive the screen: one
 * carries a PerformApartBean that animates the counters, and one carries a period string that
 * retitles the label. The views are looked up only in initView, which InitData calls, so they must
 * be bound before either event arrives. Tapping the commission-detail text opens
 * PerfromCommissionDetailActivity.
 */
package com.welronia.guestmgr.module.performance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.entity.PerformApartBean;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;
import com.welronia.guestmgr.widget.RiseNumberTextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 首页业绩
 */
@SuppressWarnings("unused")
public class PerformanceFragment extends BaseFragment {
    private View mView;
    private MgrViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private TextView tvSeeCommissionDetail;
    /**
     * Page titles for the pager. The array's length fixes the page count at two, and each index, 0
     * or 1, becomes a page's POSITION argument.
     */
    private static final String[] TITLE = {"部门","项目"};
    private RiseNumberTextView tvTalkNum,tvReportNum,tvComeNum,tvDoneNum;
    private TextView tvPerformLab;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribes before initView binds the views, yet the handler below relies on those view
        // fields being set.
        EventBus.getDefault().register(this);
        // Inflated with no parent; the returned view is attached by the fragment's container.
        mView = inflater.inflate(R.layout.fragment_performance, null);
        return mView;
    }
    

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	  	 EventBus.getDefault().unregister(this);

    }

    /**
     * Binds every view field from mView, so onCreateView must have run first. It then wires the
     * click listener and builds the pager, linking the indicator only after the adapter is set.
     */
    private void initView() {
        tvTalkNum = (RiseNumberTextView) mView.findViewById(R.id.fragment_perform_talk_num);
        tvReportNum = (RiseNumberTextView) mView.findViewById(R.id.fragment_perform_report_num);
        tvComeNum = (RiseNumberTextView) mView.findViewById(R.id.fragment_perform_come_num);
        tvDoneNum = (RiseNumberTextView) mView.findViewById(R.id.fragment_perform_done_num);
        mIndicator = (MgrViewPagerIndicator) mView.findViewById(R.id.fragemnt_perform_indicator);
        mViewPager = (ViewPager) mView.findViewById(R.id.fragemnt_perform_viewpager);
        tvSeeCommissionDetail = (TextView) mView.findViewById(R.id.fragment_perform_see_commission_detail);
        tvPerformLab = (TextView) mView.findViewById(R.id.fragment_perform_lab);
        RippleUtil.applyRipple(tvSeeCommissionDetail);
        tvSeeCommissionDetail.setOnClickListener(this);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new TabPageIndicatorAdapter(getChildFragmentManager()));
        mIndicator.setViewPager(mViewPager);
        mIndicator.setInDicatorW(0.7f);
    }
    //从网络获取数据完毕更改Number
    @Subscribe
    public void onEventMainThread(AppEvent<Object> event) {
    	 // For this type the value must be a non-null PerformApartBean; the cast fails otherwise.
    	 if (event.type == AppEvent.Type.REFRESH_PERFORM_COMPLETE_TO_UPDATE_COUNT) {
             LogUtil.d("REFRESH_PERFORM_COMPLETE_TO_UPDATE_COUNT======");
             notifyRiseNumber((PerformApartBean) event.value);
         }
         
         if(event.type == AppEvent.Type.REFRESH_PERFORM){
        	 LogUtil.d("REFRESH_PERFORM========");
        	 // For this type the value is cast to String, so it must be one. When
        	 // StringUtils.isEmpty reports it empty, the label keeps its old text. Otherwise 今日,
        	 // 本周 and 本月 pick matching labels, and any other text, such as 全部, falls through to
        	 // the all-time label.
        	 if(!StringUtils.isEmpty((String)event.value)){
        		 if(event.value .equals("今日")){
        			 tvPerformLab.setText("公司今日业绩");
        		 }else if(event.value.equals("本周")){
        			 tvPerformLab.setText("公司本周业绩");
        		 }
        		 else if(event.value.equals("本月")){
        			 tvPerformLab.setText("公司本月业绩");
        		 }else{
        			 tvPerformLab.setText("公司全部业绩");
        		 }
        	 }
        	 
         }
    }

	/**
	 * Animates each counter to a total from data, each with a duration of 250: talk takes
	 * customerTotal, report consultTotal, come visitTotal, done dealTotal. data must be non-null.
	 */
	private void notifyRiseNumber(PerformApartBean data) {
		tvTalkNum.withNumber(data.customerTotal).setDuration(250).start();
		tvReportNum.withNumber(data.consultTotal).setDuration(250).start();
		tvComeNum.withNumber(data.visitTotal).setDuration(250).start();
		tvDoneNum.withNumber(data.dealTotal).setDuration(250).start();
	}

    @Override
    public void onClick(View v) {
        // Any click routed here opens the commission detail screen whatever view was tapped; only
        // tvSeeCommissionDetail is given this listener in initView.
        startActivity(new Intent(getActivity(),PerfromCommissionDetailActivity.class));
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh page is built for each requested position, with that position, 0 or 1,
            // passed as its POSITION argument.
            Fragment fragment = new ItemPerformFragment();
            Bundle args = new Bundle();
            args.putInt("POSITION", position);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE for any non-negative position; for example,
            // position 1 gives 项目.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    protected void InitData() {
        // View setup happens in this BaseFragment hook, not in onCreateView.
        initView();
    }

}
