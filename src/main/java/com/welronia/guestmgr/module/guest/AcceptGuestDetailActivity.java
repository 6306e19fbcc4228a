/*
 * Shows one customer's detail: a header with name, intent label, phone and sex/age, above three
 * tab pages for info, follow-ups and a status page chosen by the customer's demand type. The pages
 * are built once the demand type is known, either from an intent extra in onCreate or from the
 * first detail response in initData. Every onResume reloads the detail, fills the header and info
 * page, then requests follow and status data from one of three endpoints picked by demand type.
 * Deleting a follow-up, some activity results and save events trigger further reloads; deleting
 * the customer returns a result code and closes the screen.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.CustomerDetail;
import com.welronia.guestmgr.entity.CustomerDetailResultBean;
import com.welronia.guestmgr.entity.CustomerExtendInfo;
import com.welronia.guestmgr.entity.FollowInfo;
import com.welronia.guestmgr.entity.GuestDetailProgressAndStatue;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.SAndSProgressAndStatue;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.remind.RemindListActivity;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.CoverHeadView;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 接待列表---客户详情
 */
public class AcceptGuestDetailActivity extends BaseTitleBarActivity {

    /**
     * Request codes checked in onActivityResult: FOLLOW and GUEST_DETAIL_REPORT reload only the
     * progress data, while INFO and REMIND reload everything but only on RESULT_OK.
     */
    public static final int REQUESTCODE_REFRESH_INFO = 1;
    public static final int REQUESTCODE_REFRESH_FOLLOW = 2;
    public static final int REQUESTCODE_REFRESH_REMIND = 3;
    public static final int REQUESTCODE_GUEST_DETAIL_REPORT = 4;
    /**
     * Sent back as a result code by deleteCustomer. It shares the value 4 with a request code, but
     * the two travel in different arguments of onActivityResult.
     */
    public static final int RESULTCODE_DELETE_SUCCESS = 4;
    /**
     * The two title sets differ only in the third tab, matching the third page initView picks:
     * TITLE for demand type 0, TITLE1 otherwise.
     */
    private static final String[] TITLE = {"客户信息", "客户跟进", "项目状态"};
    private static final String[] TITLE1 = {"客户信息", "客户跟进", "看房状态"};

    public CoverHeadView mCoverHeadView;
    private ImageView ivGuestCall;
    private ImageView ivGuestMsg;
    public GuestDetailInfoFragment infoFragment;
    public GuestDetailFollowFragment followFragment;
    public GuestProjectStatusFragment projectStatusFragment;
    public GuestSeeHouseStatusFragment seeHouseStatusFragment;


    /**
     * 0 when the intent carries no id; the add-follow click then does nothing.
     */
    public int customerBaseId;


    /**
     * Carries the delayed finish posted after a delete; onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    private TextView tvGuestName;
    private TextView tvGuestClassfily;
    private TextView tvGuestPhone;
    private TextView tvGuestAge;
    /**
     * Empty until initView runs. initData treats an empty list as pages not yet built, so initView
     * is not repeated once onCreate has built them.
     */
    private List<BaseViewPagerFragment> fragments = new ArrayList<>();
    /**
     * -1 means unknown. 0, 1 and 2 select the new-house, second-hand and special-listing requests
     * in refreshProgressAndStatue.
     */
    private int demandType = -1;
    /**
     * Null until a detail response arrives. While it is null, call, SMS, remind, delete and filing
     * clicks do nothing, and follow-ups default to editable.
     */
    private CustomerDetail customerDetail;

    public static void startAction(Context ctx, int id) {
        Intent intent = new Intent(ctx, AcceptGuestDetailActivity.class);
        intent.putExtra("CUSTOMER_BASE_ID", id);
        ctx.startActivity(intent);
    }

    public static void startAction(Context ctx, int id, String currentAgentUserId) {
        Intent intent = new Intent(ctx, AcceptGuestDetailActivity.class);
        intent.putExtra("CUSTOMER_BASE_ID", id);
        intent.putExtra("currentAgentUserId", currentAgentUserId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_guest_detail);
        // Registration lets onEventMainThread receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "客户详情", null,
                getResources().getDrawable(R.drawable.common_btn_back_nor),
                null);
        Intent intent = getIntent();
        if (intent != null) {
            customerBaseId = getIntent().getIntExtra("CUSTOMER_BASE_ID", 0);
            // startAction never puts CUSTOMER_HOUSE_STYLE: then the pages wait for the customer's
            // own demandType (initData).
            demandType = getIntent().getIntExtra("CUSTOMER_HOUSE_STYLE", -1);
        }
        // With a type from the intent, the pages are built before any network reply.
        if (demandType != -1) initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen, so data changed elsewhere shows
        // up here. For example, GuestFollowAddActivity is started without a request code.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed finish from deleteCustomer if the activity is destroyed first;
        // unregistering stops event delivery to a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        mCoverHeadView = (CoverHeadView) $(R.id.activity_guest_detail_coverheadview);
        MgrViewPagerIndicator mIndicator = (MgrViewPagerIndicator) $(R.id.activity_guest_detail_indicator);
        ViewPager mViewPager = (ViewPager) $(R.id.activity_guest_detail_viewpager);

        tvGuestName = (TextView) $(R.id.activity_guest_detail_name);
        tvGuestClassfily = (TextView) $(R.id.activity_guest_detail_classfily);
        tvGuestPhone = (TextView) $(R.id.activity_guest_detail_phone_num);
        tvGuestAge = (TextView) $(R.id.activity_guest_detail_age);

        ivGuestMsg = (ImageView) $(R.id.activity_guest_detail_msg);
        ivGuestCall = (ImageView) $(R.id.activity_guest_detail_call);

        setOnRippleClickListener(ivGuestCall);
        setOnRippleClickListener(ivGuestMsg);

        // 初始化ViewPager

        fragments.add(infoFragment = new GuestDetailInfoFragment(demandType));
        fragments.add(followFragment = new GuestDetailFollowFragment(demandType));

        // Info and follow pages are always present. Because initView runs once, exactly one of
        // projectStatusFragment and seeHouseStatusFragment is assigned, and the refresh method
        // picked by the same demandType uses that one.
        if (demandType == 0) {
            fragments.add(projectStatusFragment = new GuestProjectStatusFragment());
        } else {
            fragments.add(seeHouseStatusFragment = new GuestSeeHouseStatusFragment(customerBaseId + "", demandType));
        }
        // The adapter reads the fragments list directly, so the list is complete before this line.
        mViewPager.setAdapter(new TabPageAdapter(getSupportFragmentManager()));

        mIndicator.setViewPager(mViewPager);
        mIndicator.setInDicatorW(0.85f);
        // initView runs once, from onCreate or once the detail gives the demandType. Changing the
        // order would build the pages with the default -1.
        mViewPager.setCurrentItem(0);
    }


    private void initData() {
        showDialog();
        HttpAction.instance().doGetCustomerDetailInfoV140(this, null, customerBaseId, new HttpCallback<CustomerDetailResultBean>() {
            @Override
            public void onSuccess(CustomerDetailResultBean data) {
                dismissDialog();
                if (data != null) {
                    if (data.result) {
                        // First reply when the intent carried no demand type: the server's string
                        // demandType is parsed, so "1" gives 1. The pages are built before the
                        // header is filled, since refreshGuestInfoData uses the views and
                        // infoFragment that initView creates.
                        if (fragments.isEmpty()) {
                            demandType = Integer.parseInt(data.dto.demandType);
                            initView();
                        }
                        customerDetail = data.dto;
                        refreshGuestInfoData();
                    } else {
                        AppMsgUtil.showAlert(AcceptGuestDetailActivity.this, data.msg);
                    }
                }
                // Runs even when data is null or result is false; with demandType still -1 it
                // requests nothing.
                refreshProgressAndStatue();
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(AcceptGuestDetailActivity.this, msg);
            }
        });
    }

    /**
     * 根据demand显示Progress界面
     */
    private void refreshProgressAndStatue() {

        // Any value other than 0, 1 or 2, including the unknown -1, sends no request.
        if (demandType == 0) {//新房需求
            refreshNewProgressAndStatue();
        } else if (1 == demandType) {//二手房需求
            refreshSecondProgressAndStatue();
        } else if (2 == demandType) {//特殊房源需求
            refreshSpecialProgressAndStatue();
        }

    }


    /**
     * 请求客户的二手房Progress
     */
    private void refreshSecondProgressAndStatue() {
        // Second-hand and special requests share the response type and handling; only the endpoint
        // and the log text differ.
        HttpAction.instance().doAcceptSecondHouseProgressInfo(this, customerBaseId, new HttpCallback<SAndSProgressAndStatue>() {
            @Override
            public void onSuccess(SAndSProgressAndStatue data) {
                dismissDialog();
                if (data != null) {
                    // Follow-ups stay editable until a detail has loaded; after that
                    // customerDetail.canEdit decides.
                    boolean canEdit = true;
                    if (customerDetail != null) {
                        canEdit = customerDetail.canEdit;
                    }
                    if (data.followList != null) {
                        followFragment.setFollowData(data.followList, canEdit);
                    }
                    if (data.projectInfoList != null) {
                        seeHouseStatusFragment.setSeeHouseStatusData(data.projectInfoList, true);
                    }

                } else {
                    LogUtil.e("doAcceptCustomerSecondHouseProgressInfo error");
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(AcceptGuestDetailActivity.this, msg);
            }
        });
    }

    private void refreshSpecialProgressAndStatue() {
        HttpAction.instance().doAcceptSpecialHouseProgressInfo(this, customerBaseId, new HttpCallback<SAndSProgressAndStatue>() {
            @Override
            public void onSuccess(SAndSProgressAndStatue data) {
                dismissDialog();
                if (data != null) {
                    boolean canEdit = true;
                    if (customerDetail != null) {
                        canEdit = customerDetail.canEdit;
                    }
                    if (data.followList != null) {
                        followFragment.setFollowData(data.followList, canEdit);
                    }
                    if (data.projectInfoList != null) {
                        seeHouseStatusFragment.setSeeHouseStatusData(data.projectInfoList, true);
                    }

                } else {
                    LogUtil.e("doAcceptCustomerSpecialHouseProgressInfo error");
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(AcceptGuestDetailActivity.this, msg);
            }
        });
    }

    /**
     * 请求客户新房进展详情数据
     */
    private void refreshNewProgressAndStatue() {
        HttpAction.instance().doAcceptNewHouseProgressInfo(this, customerBaseId, new HttpCallback<GuestDetailProgressAndStatue>() {
            @Override
            public void onSuccess(GuestDetailProgressAndStatue data) {
                dismissDialog();
                if (data != null) {
                    if (data.followList != null) {
                        // Same editing rule as the other two requests, written inline: editable
                        // unless a loaded detail says otherwise.
                        followFragment.setFollowData(data.followList, customerDetail == null || customerDetail.canEdit);
                    }
                    if (data.projectInfoList != null) {
                        projectStatusFragment.setGuestDetailPsData(data.projectInfoList);
                    }

                } else {
                    LogUtil.e("doAcceptCustomerProgressInfo error");
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(AcceptGuestDetailActivity.this, msg);
            }
        });
    }

    /**
     * Public so other code can delete a follow-up. On success the whole detail is reloaded through
     * initData, which also refreshes the follow list.
     */
    public void deleteFollowInfo(FollowInfo info) {
        showDialog();
        HttpAction.instance().doDeleteFollow(this, info.followId, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                if (data.result) {
                    AppMsgUtil.showInfo(AcceptGuestDetailActivity.this, data.msg);
                    initData();
                } else {
                    AppMsgUtil.showAlert(AcceptGuestDetailActivity.this, data.msg);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(AcceptGuestDetailActivity.this, msg);
            }
        });
    }

    public void refreshGuestInfoData() {
        if (customerDetail != null) {
            // The intent label is made visible and filled only for a non-blank value.
            if (!StringUtils.isBlank(customerDetail.buyHouseIntent)) {
                tvGuestClassfily.setVisibility(View.VISIBLE);
                tvGuestClassfily.setText(customerDetail.buyHouseIntent);
            }
            tvGuestName.setText(customerDetail.customerName);
            // The result of EncryptUtils.encryptionMobileNumber is shown first. A non-empty number
            // then replaces it with the full number below, so this text remains only when the
            // mobile is empty.
            String phone = EncryptUtils.encryptionMobileNumber(customerDetail.customerMobile);
            tvGuestPhone.setText(phone);

            infoFragment.refreshData(customerDetail);
            final String sex;
            // sex 0 shows 男, 1 shows 女, and any other value gives an empty label, which is still
            // made visible.
            if (customerDetail.sex == 0) {
                sex = "男";
            } else if (1 == customerDetail.sex) {
                sex = "女";
            } else {
                sex = "";
            }
            tvGuestAge.setVisibility(View.VISIBLE);
            tvGuestAge.setText(sex);

            if (customerDetail.customerExtendInfoList != null) {
                // The first extend entry named 年龄 adds its value after the sex: sex 1 with value
                // "30" gives "女 | 30". Without such an entry only the sex text stays.
                for (int i = 0; i < customerDetail.customerExtendInfoList.size(); i++) {
                    CustomerExtendInfo ce = customerDetail.customerExtendInfoList.get(i);
                    if ("年龄".equals(ce.extendName)) {
                        tvGuestAge.setText(sex + " | " + ce.extendValue);
                        break;
                    }
                }
            }

            //电话号码显示与拨打电话
            if (!TextUtils.isEmpty(customerDetail.customerMobile)) {
                // A non-empty number also reveals the call button's parent; with an empty number
                // that parent keeps its previous visibility.
                tvGuestPhone.setText(customerDetail.customerMobile);
                ((View) ivGuestCall.getParent()).setVisibility(View.VISIBLE);
            }
        } else {
            // No detail: the header is cleared and the call area is hidden with INVISIBLE, which
            // keeps its layout space.
            tvGuestClassfily.setVisibility(View.INVISIBLE);
            tvGuestName.setText("");
            tvGuestPhone.setText("");
            ((View) ivGuestCall.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left://返回
                finish();
                break;

            case R.id.activity_guest_detail_call:
                // Call and SMS do nothing until a detail has loaded.
                if (customerDetail == null) return;
                AndroidUtil.showDial(AcceptGuestDetailActivity.this, customerDetail.customerMobile);
                break;
            case R.id.activity_guest_detail_msg:
                if (customerDetail == null) return;
                AndroidUtil.showSms(AcceptGuestDetailActivity.this, customerDetail.customerMobile, null);
                break;
            case R.id.fragment_guest_detail_info_remind://编辑提醒
                if (customerDetail != null) {
                    Intent remind = new Intent(AcceptGuestDetailActivity.this, RemindListActivity.class);
                    // The row shows only when the customer has a reminder (GuestDetailInfoFragment.refreshRemind).
                    remind.putExtra("ID", customerDetail.customerNotice.noticeId);
                    startActivityForResult(remind, REQUESTCODE_REFRESH_REMIND);
                }
                break;
            case R.id.fragment_guest_detail_info_delete://点击删除
                if (customerDetail != null) {
                    // Values are copied before the dialog opens. Confirming therefore deletes the
                    // customer shown at that moment, even if a reload replaces customerDetail
                    // meanwhile.
                    final int customerId = customerDetail.customerBaseId;
                    String name = customerDetail.customerName;
                    String phone = customerDetail.customerMobile;
                    DeleteDialog.newInstance(name, phone).setCallback(new BaseDialogFragment.OnClickEventCallback() {
                        @Override
                        public void handleEvent() {
                            deleteCustomer(customerId);
                        }
                    }).show(getSupportFragmentManager(), "DELETE");
                }
                break;
            case R.id.activity_guest_add_follow:
                // Also passes the current demandType, which is still -1 if no detail has loaded
                // and the intent had none.
                if (customerBaseId == 0) return;
                Intent intent = new Intent(this, GuestFollowAddActivity.class);
                intent.putExtra("ID", customerBaseId);
                intent.putExtra("CUSTOMER_HOUSE_STYLE", demandType);
                startActivity(intent);
                break;
            case R.id.fragment_guest_detail_project_filing:
                if (customerDetail != null) {
                    // The report list's result comes back with REQUESTCODE_GUEST_DETAIL_REPORT,
                    // which refreshes only the progress data.
                    GuestReportBuildListActivity.startAction(this, customerDetail.customerName, customerDetail.customerMobile, REQUESTCODE_GUEST_DETAIL_REPORT, GuestReportBuildListActivity.MULTI, new ArrayList<String>());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress reload happens for any result code, including a cancel.
        if (REQUESTCODE_REFRESH_FOLLOW == requestCode || requestCode == REQUESTCODE_GUEST_DETAIL_REPORT) {
            refreshProgressAndStatue();
        }
        if (REQUESTCODE_REFRESH_INFO == requestCode || REQUESTCODE_REFRESH_REMIND == requestCode) {
            if (resultCode == RESULT_OK) {
                initData();
            }
        }
    }

    /**
     * 收到保存结果事件后刷新数据并提示
     */
    @Subscribe
    public void onEventMainThread(AppEvent<Object> event) {
        // @Subscribe sets no threadMode, so EventBus calls this on the posting thread. Only
        // REFRESH_EARNEST events count: the value 保存失败 just shows that text, while any other value
        // reloads the detail and is shown as the message, so senders post a String.
        if (event.type == AppEvent.Type.REFRESH_EARNEST) {
            if (!event.value.equals("保存失败")) {
                initData();
                AppMsgUtil.showInfo(this, (String) event.value);
            } else {
                AppMsgUtil.showInfo(this, "保存失败");
            }
        }
    }

    public void deleteCustomer(int customerId) {
        showDialog();
        // The customer's demandType is sent along with the id.
        HttpAction.instance().doDeleteCustomer(this, customerId, demandType, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                if (data.result) {
                    AppMsgUtil.showInfo(AcceptGuestDetailActivity.this, data.msg);
                    // The caller receives RESULTCODE_DELETE_SUCCESS. finish waits 1000 ms, so the
                    // info message appears while the screen is still open, and onDestroy cancels
                    // the wait if the activity goes first.
                    setResult(RESULTCODE_DELETE_SUCCESS);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);

                } else {
                    AppMsgUtil.showAlert(AcceptGuestDetailActivity.this, data.msg);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(AcceptGuestDetailActivity.this, msg);
            }
        });
    }

    /**
     * Pages come straight from the activity's fragments list, in the order initView added them.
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
            // Both arrays have three entries, so the modulo by TITLE.length fits either one.
            // Position 2 gives 2 % 3 = 2, the third title, which is 项目状态 for type 0 and 看房状态
            // otherwise.
            return demandType == 0 ? TITLE[position % TITLE.length] : TITLE1[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
