/*
 * Shows one customer's details: a header with name, intent category and phone, above a three-tab
 * pager for info, follow-ups and project status. requestData loads the detail for the "ID" extra
 * into customerDetail, and refreshData pushes it into the header and all three pages. The canEdit
 * flag decides whether the phone number is shown in full and whether the call and SMS buttons
 * appear. onClick routes by view id to call, SMS, edit, remind, follow-up, report and delete
 * flows. Most child screens are started for a result, and a RESULT_OK return reloads the whole
 * detail. Deleting a follow-up also reloads, while deleting the customer sets a result code and
 * finishes one second later.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.CustomerDetail;
import com.welronia.guestmgr.entity.CustomerDetailResultBean;
import com.welronia.guestmgr.entity.CustomerExtendInfo;
import com.welronia.guestmgr.entity.FollowInfo;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.remind.RemindListActivity;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.CoverHeadView;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情
 */

public class GuestDetailActivity extends BaseTitleBarActivity {

    /**
     * Read from the "ID" extra and 0 when it is absent; the add-follow-up click does nothing while
     * it is 0.
     */
    public int customerBaseId;
    /**
     * Posts the delayed finish after a customer is deleted; onDestroy clears it so that finish
     * cannot run after the activity is destroyed.
     */
    private Handler mHandler = new Handler();

    //顶部头部视图
    public CoverHeadView mCoverHeadView;
    //顶部加边框两个textview
    private TextView tvGuestName, tvGuestClassfily;
    //中间手机号码
    private TextView tvGuestPhone;
    //电话信息图片
    private ImageView ivGuestCall, ivGuestMsg;

    /**
     * Tab titles in page order: info, follow-up, project status.
     */
    private final static String[] TITLE = {"客户信息", "客户跟进", "项目状态"};
    /**
     * Pages in tab order, filled once in initView; the pager adapter serves pages and the page
     * count from this list.
     */
    private List<BaseViewPagerFragment> fragments = new ArrayList<>();
    /**
     * Kept as fields so refreshData and setGuestInfoData can push loaded data straight into each
     * page.
     */
    public GuestDetailInfoFragment infoFragment;
    public GuestDetailFollowFragment followFragment;
    public GuestDetailProjectFragment projectFragment;


    /**
     * Null until the first successful load; every click handler that reads it checks for null
     * first.
     */
    private CustomerDetail customerDetail;//客户详情

    /**
     * Request codes for child screens; onActivityResult reloads the detail for the refresh, remind
     * and report codes.
     */
    public static final int REQUESTCODE_REFRESH_INFO = 1;//经纪人 刷新详情
    public static final int REQUESTCODE_REFRESH_FOLLOW = 2;//发布添加跟进 刷新跟进
    public static final int REQUESTCODE_REFRESH_REMIND = 3;//提醒事项
    /**
     * Result code this activity returns to its caller after a successful customer delete.
     */
    public static final int RESULTCODE_DELETE_SUCCESS = 4;//删除后返回
    public static final int REQUESTCODE_GUEST_DETAIL_REPORT = 4;//【报备】


    /**
     * Without an agent id, initView falls back to the logged-in user's id.
     */
    public static void startAction(Context ctx, int ID) {
        Intent i = new Intent(ctx, GuestDetailActivity.class);
        i.putExtra("ID", ID);
        ctx.startActivity(i);
    }

    //主要给主管用的 判断是否是自己的客户 是否能修改
    //由于主管和经纪人是同一个页面 所以需要判断是否可以编辑
    public static void startAction(Context ctx, int ID, String currentAgentUserId) {
        Intent i = new Intent(ctx, GuestDetailActivity.class);
        i.putExtra("ID", ID);
        i.putExtra("currentAgentUserId", currentAgentUserId);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_guest_detail);
        StatusBarUtil.applyBaseColor(this);

        setTitleBar("返回", "客户详情", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);

        // initView must run before requestData, because the request callback writes into the views
        // and pages created there.
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed finish so it does not fire after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        customerBaseId = getIntent().getIntExtra("ID", 0);

        String currentAgentUserId = getIntent().getStringExtra("currentAgentUserId");
        // A missing extra means the logged-in user's own id is used.
        if(currentAgentUserId == null){
            //经纪人
            currentAgentUserId = AppContext.getInstance().getUserBean().id;
        }

        mCoverHeadView = $(R.id.activity_guest_detail_coverheadview);

        MgrViewPagerIndicator mIndicator = $(R.id.activity_guest_detail_indicator);
        ViewPager mViewPager = $(R.id.activity_guest_detail_viewpager);

        tvGuestName = $(R.id.activity_guest_detail_name);
        tvGuestClassfily = $(R.id.activity_guest_detail_classfily);
        tvGuestPhone = $(R.id.activity_guest_detail_phone_num);
        ivGuestMsg = $(R.id.activity_guest_detail_msg);
        ivGuestCall = $(R.id.activity_guest_detail_call);

        setOnRippleClickListener(ivGuestCall);
        setOnRippleClickListener(ivGuestMsg);

        // Adding order sets tab order and must match TITLE: info, follow-up, project.
        fragments.add(infoFragment = new GuestDetailInfoFragment());
        fragments.add(followFragment = new GuestDetailFollowFragment());
        fragments.add(projectFragment = new GuestDetailProjectFragment());
        TabPageAdapter adapter = new TabPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        // Indicator width factor 0.85.
        mIndicator.setInDicatorW(0.85F);//设置indicator宽度
        // Opens on the customer info tab.
        mViewPager.setCurrentItem(0);

        //刷新数据前先隐藏下
        tvGuestClassfily.setVisibility(View.INVISIBLE);
        // The header starts blank, with call and SMS hidden, until the first load fills it.
        tvGuestName.setText("");
        tvGuestPhone.setText("");
        ((View) ivGuestCall.getParent()).setVisibility(View.INVISIBLE);
        ((View) ivGuestMsg.getParent()).setVisibility(View.INVISIBLE);

    }


    private void requestData() {
        // Shows a progress dialog that both callbacks dismiss.
        showDialog();
        HttpAction.instance().doGetCustomerDetailInfoV140(this, null, customerBaseId, new HttpCallback<CustomerDetailResultBean>() {

            @Override
            public void onSuccess(CustomerDetailResultBean data) {
                dismissDialog();

                // A null response only closes the dialog; a false result shows the server message
                // and leaves the page as it was.
                if (data != null) {
                    if (data.result) {
                        customerDetail = data.dto;

                        refreshData();
                    } else {
                        AppMsgUtil.showAlert(GuestDetailActivity.this, data.msg);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(GuestDetailActivity.this, msg);
            }
        });
    }

    //删除跟进
    public void deleteFollowInfo(FollowInfo info){
        showDialog();
        // A successful delete reloads the whole detail instead of removing the single follow-up
        // from the page.
        HttpAction.instance().doDeleteFollow(this, info.followId, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                if (data.result) {
                    AppMsgUtil.showInfo(GuestDetailActivity.this, data.msg);
                    requestData();//刷新整个详情
                } else {
                    AppMsgUtil.showAlert(GuestDetailActivity.this, data.msg);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(GuestDetailActivity.this,msg);
            }
        });
    }

    /**
     * Safe to call before any data arrives: the null branch resets the header to the same blank,
     * hidden state initView sets.
     */
    public void refreshData() {
        if (customerDetail != null) {
            tvGuestClassfily.setVisibility(View.VISIBLE);
            tvGuestClassfily.setText(customerDetail.buyHouseIntent);
            tvGuestName.setText(customerDetail.customerName);

            // Fills the info page first, then the follow-up and project pages, each with the same
            // edit flag.
            setGuestInfoData(customerDetail.canEdit);

            followFragment.setFollowData(customerDetail.customerFollowList,customerDetail.canEdit);
            projectFragment.setGuestDetailPsData(customerDetail.customerDetailList,customerDetail.canEdit);

            //是否可编辑 决定是否显示电话 是否可以拨打
            if (customerDetail.canEdit) {
                tvGuestPhone.setText(customerDetail.customerMobile);
                ((View) ivGuestCall.getParent()).setVisibility(View.VISIBLE);
                ((View) ivGuestMsg.getParent()).setVisibility(View.VISIBLE);
            } else {
                // A non-editable customer shows only a masked number from
                // AndroidUtil.encryptionMobileNumber, with call and SMS hidden.
                tvGuestPhone.setText(AndroidUtil.encryptionMobileNumber(customerDetail.customerMobile));
                ((View) ivGuestCall.getParent()).setVisibility(View.INVISIBLE);
                ((View) ivGuestMsg.getParent()).setVisibility(View.INVISIBLE);
            }
        } else {//刷新数据前先隐藏下
            tvGuestClassfily.setVisibility(View.INVISIBLE);
            tvGuestName.setText("");
            tvGuestPhone.setText("");
            ((View) ivGuestCall.getParent()).setVisibility(View.INVISIBLE);
            ((View) ivGuestMsg.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;

            case R.id.activity_guest_detail_call://拨号
                if (customerDetail != null) {
                    AndroidUtil.showDial(GuestDetailActivity.this, customerDetail.customerMobile);
                }
                break;

            case R.id.activity_guest_detail_msg://发短信
                if (customerDetail != null) {
                    AndroidUtil.showSms(GuestDetailActivity.this, customerDetail.customerMobile, null);
                }
                break;

            case R.id.activity_guest_add_follow://添加跟进
                // ID 0 means no customer was passed, so no follow-up can be added.
                if (customerBaseId != 0) {
                    Intent intent = new Intent(GuestDetailActivity.this, GuestFollowAddActivity.class);
                    intent.putExtra("ID", customerBaseId);
                    startActivityForResult(intent, REQUESTCODE_REFRESH_FOLLOW);
                }
                break;
            case R.id.item_guest_detail_info_edit://编辑客户信息
                if (customerDetail != null) {
                    Intent intent = new Intent(GuestDetailActivity.this, GuestEditInfoActivity.class);
                    intent.putExtra("ID", customerDetail.customerBaseId);
                    startActivityForResult(intent, REQUESTCODE_REFRESH_INFO);
                }
                break;
            case R.id.fragment_guest_detail_info_remind://编辑提醒
                if (customerDetail != null) {
                    Intent intent = new Intent(GuestDetailActivity.this, RemindListActivity.class);
                    // Passes the notice id, not the customer id, to the reminder list.
                    intent.putExtra("ID", customerDetail.customerNotice.noticeId);
                    startActivityForResult(intent, REQUESTCODE_REFRESH_REMIND);
                }
                break;

            case R.id.fragment_guest_detail_info_delete://删除客户
                if (customerDetail != null) {
                    // Copied into finals so the dialog deletes the customer shown when it opened,
                    // even if a reload replaces customerDetail before the user confirms.
                    final int customerId = customerDetail.customerBaseId;
                    final String name = customerDetail.customerName;
                    final String phone = customerDetail.customerMobile;

                    DeleteDialog.newInstance(name, phone).setCallback(new BaseDialogFragment.OnClickEventCallback() {
                        @Override
                        public void handleEvent() {
                            deleteCustomer(customerId);
                        }
                    }).show(getSupportFragmentManager(), "DELETE");
                }
                break;
            case R.id.fragment_guest_detail_project_filing:
                //跳转至提报界面
                if (customerDetail != null){
                    // Opens the report screen in MULTI mode with an empty starting selection; a
                    // RESULT_OK return reloads the detail.
                    GuestReportBuildListActivity.startAction(this, customerDetail.customerName, customerDetail.customerMobile, REQUESTCODE_GUEST_DETAIL_REPORT,GuestReportBuildListActivity.MULTI, new ArrayList<String>());
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从该方法可以知道是哪里请求的 requestCode
        if (REQUESTCODE_REFRESH_FOLLOW == requestCode || REQUESTCODE_REFRESH_INFO == requestCode || REQUESTCODE_REFRESH_REMIND == requestCode
                || requestCode == REQUESTCODE_GUEST_DETAIL_REPORT) {
            if (resultCode == RESULT_OK) {
                requestData();
            }
        }
    }


    /**
     * Serves the prebuilt pages in list order; the page count is the list size.
     */
    class TabPageAdapter extends FragmentPagerAdapter {

        public TabPageAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE even if more pages than titles are added.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    public void deleteCustomer(int customerId) {
        showDialog();
        HttpAction.instance().doDeleteCustomer(this, customerId, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                if (data.result) {
                    AppMsgUtil.showInfo(GuestDetailActivity.this, data.msg);
                    // Returns code 4 to the caller before finishing.
                    setResult(RESULTCODE_DELETE_SUCCESS);//使客户列表刷新
                    // The one-second delay keeps the success message visible before the activity
                    // closes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    AppMsgUtil.showAlert(GuestDetailActivity.this, data.msg);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(GuestDetailActivity.this, msg);
            }
        });
    }

    /**
     * Builds parallel name and value lists in a fixed order: status first, then each non-null
     * optional field, then every extend-info pair, then the remark last. Status and remark are
     * added even when null. Example: with only source and price set and one extend item, the rows
     * are status, source, price, the extend item and remark, five in all.
     */
    private void setGuestInfoData(boolean isCanEdit) {
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        if(customerDetail != null){
            names.add("状态");
            values.add(customerDetail.status);

            if (customerDetail.customerSource != null) {
                names.add("客户来源");
                values.add(customerDetail.customerSource);
            }
            if (customerDetail.intentHouseSource != null) {
                names.add("意向房源");
                values.add(customerDetail.intentHouseSource);
            }
            if (customerDetail.intentHouseType != null) {
                names.add("意向户型");
                values.add(customerDetail.intentHouseType);
            }
            if (customerDetail.intentManageType != null) {
                names.add("意向类型");
                values.add(customerDetail.intentManageType);
            }
            if (customerDetail.intentPrice != null) {
                names.add("意向价格");
                values.add(customerDetail.intentPrice );
            }
            if(customerDetail.customerExtendInfoList != null && customerDetail.customerExtendInfoList.size() > 0){
                for (CustomerExtendInfo extendInfo : customerDetail.customerExtendInfoList){
                    names.add(extendInfo.extendName);
                    values.add(extendInfo.extendValue);
                }
            }
            names.add("备注");
            values.add(customerDetail.remark);
        }
        // Hands both lists, the notice content and the edit flag to the info page in one call.
        infoFragment.refreshData(names,values,customerDetail.customerNotice.noticeContent,isCanEdit);
    }
}
