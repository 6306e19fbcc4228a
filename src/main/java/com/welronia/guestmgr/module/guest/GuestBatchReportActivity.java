/*
 * Lets the user pick several customers across four stage tabs and report them to one building in a
 * single request. Each tab is an IteamGuestFragment given the same selectCustomerMaps, and
 * selectCustomer toggles entries in that map by customerBaseId while updating the count label. On
 * submit the code checks the building id and the selection, joins the customers into one
 * name:mobile list and sends it with HttpAction. On a positive result it posts a refresh event,
 * returns RESULT_OK, finishes and opens the report hint screen.
 */
package com.welronia.guestmgr.module.guest;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.entity.InvalidOfBatch;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量报备
 */
public class GuestBatchReportActivity extends BaseTitleBarActivity implements
        ViewPager.OnPageChangeListener {
    /**
     * 阶段标题
     */
    private static final String[] TITLE = {"未报备", "报备", "到访", "成交"};
    private MgrViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private int viewPagerPosition = 0;
    private Handler mHandler = new Handler();
    private TextView reportCount, reportSubmit;
    /**
     * Selected customers keyed by customerBaseId; the same map instance is handed to every tab, so
     * all pages work on one selection.
     */
    private Map<Integer, Customer> selectCustomerMaps = new HashMap<>();
    /**
     * Target building from the "buildingId" intent extra; while it is null, submitting only shows
     * an alert.
     */
    private String buildingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers get RESULT_CANCELED unless a report succeeds, which switches the result to
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_guest_batch_report);
        StatusBarUtil.applyBaseColor(this);
        initView();
        setTitleBar("返回", "批量报备", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
    }


    private void initView() {
        buildingId = getIntent().getStringExtra("buildingId");
        mIndicator = (MgrViewPagerIndicator) $(R.id.activity_guest_batch_report_indicator);
        mViewPager = (ViewPager) $(R.id.activity_guest_batch_report_viewpager);
        reportCount = (TextView) $(R.id.activity_guest_batch_report_count);
        reportSubmit = (TextView) $(R.id.activity_guest_batch_report_submit);
        // Shows zero at start, since the map is still empty.
        reportCount.setText("已选择" + selectCustomerMaps.size() + "人");

        for (int i = 0; i < TITLE.length; i++) {
            IteamGuestFragment iteamGuestFragment = IteamGuestFragment.newInstance(i, TITLE[i]);
            // Each tab fragment gets its stage index and title from TITLE, so page i matches the
            // indicator label i.
            iteamGuestFragment.setHouseStyle(0);
            ////给 每页的frament 传递 选中的客户列表
            iteamGuestFragment.setSelectCustomers(selectCustomerMaps);
            fragments.add(iteamGuestFragment);
        }
        // A limit equal to the page count keeps all four tab fragments alive, so none are
        // destroyed while swiping between stages.
        mViewPager.setOffscreenPageLimit(TITLE.length);
        mViewPager.setAdapter(new TabPageIndicatorAdapter(
                getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(this);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setInDicatorW(0.85f);
        mViewPager.setCurrentItem(0);
        setOnRippleClickListener(reportSubmit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left: // 返回
                finish();
                break;
            case R.id.activity_guest_batch_report_submit:
                toBatchReport();
                break;
        }
    }

    private void toBatchReport() {
        if (buildingId == null) {
            AppMsgUtil.showAlert(this, "没有楼盘数据");
            return;
        }
        if (selectCustomerMaps.size() == 0) {
            AppMsgUtil.showAlert(this, "请选择报备客户");
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Builds comma-separated name:mobile pairs; e.g. customers A/111 and B/222 give
        // "A:111,B:222" once the trailing comma is removed. Their order follows HashMap iteration,
        // not the order in which they were selected.
        for (Integer iteam : selectCustomerMaps.keySet()) {
            Customer customer = selectCustomerMaps.get(iteam);
            stringBuffer.append(customer.customerName);
            stringBuffer.append(":");
            stringBuffer.append(customer.customerMobile);
            stringBuffer.append(",");
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        // The progress dialog is dismissed in both callbacks, on success and on error.
        showDialog();
        HttpAction.instance().doReportBatchCustomerToSingleBuilding(this, stringBuffer.toString(), buildingId,
                new HttpCallback<InvalidOfBatch>() {
                    @Override
                    public void onSuccess(InvalidOfBatch invalid) {
                        dismissDialog();
                        // A false result shows a failure alert and keeps the screen open with the
                        // selection unchanged.
                        if (invalid.isResult()) {
                            // Asks subscribers to refresh the team tab before this screen closes.
                            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_TAB_CHOSEN, AppConstant.TabType.TEAM));
                            setResult(RESULT_OK);
                            AppMsgUtil.showAlert(GuestBatchReportActivity.this, "报备成功");
                            finish();
                            // The hint screen receives the number of customers submitted and the
                            // response object.
                            GuestReportHintActivity.start(GuestBatchReportActivity.this,
                                    selectCustomerMaps != null ? selectCustomerMaps.size() : 1, invalid);
                        } else {
                            AppMsgUtil.showAlert(GuestBatchReportActivity.this, "报备失败");
                        }
                    }

                    @Override
                    public void onError(String errCode, String errStr) {
                        dismissDialog();
                        AppMsgUtil.showAlert(GuestBatchReportActivity.this, errStr);
                    }
                });
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    ////页面切换 取值
    @Override
    public void onPageSelected(int position) {
        viewPagerPosition = position;
    }

    /**
     * Serves the prebuilt fragments from the fragments list; getCount ties the number of pages to
     * TITLE.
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

    /**
     * Toggles a customer: one already in the map is removed, otherwise it is added, and the count
     * label is refreshed either way; null input changes nothing.
     */
    public void selectCustomer(Customer customer) {
        if (customer != null) {
            if (selectCustomerMaps.containsKey(customer.customerBaseId)) {
                selectCustomerMaps.remove(customer.customerBaseId);
            } else {
                selectCustomerMaps.put(customer.customerBaseId, customer);
            }
            reportCount.setText("已选择" + selectCustomerMaps.size() + "人");
        }
    }
}
