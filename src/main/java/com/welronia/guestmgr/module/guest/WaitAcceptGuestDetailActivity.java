/*
 * Shows the details of a customer who is waiting to be accepted, and lets the user accept or
 * refuse that customer. onCreate reads the customer base id and house style from the intent,
 * builds the header views and a two-page ViewPager, then initData requests the customer detail. On
 * success the result goes into customerDetail, and refreshData fills the header and calls
 * setGuestInfoData, which builds name/value lists and pushes them into the two pages. The accept
 * and refuse buttons restyle themselves and then send a request with the id and mHouseStyle; a
 * successful response closes the screen. Until the detail request succeeds, customerDetail is null
 * and both buttons only show a toast.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.CustomerDetail;
import com.welronia.guestmgr.entity.CustomerDetailResultBean;
import com.welronia.guestmgr.entity.CustomerExtendInfo;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.fragment.guest.CommonGuestDetailFragment;
import com.welronia.guestmgr.module.user.RefuseGuestDialog;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已经分配公客详情
 */
public class WaitAcceptGuestDetailActivity extends BaseTitleBarActivity {

    private ImageView mGuestStyle;
    private TextView mGuestName;
    private TextView mGuestPhone;
    private TextView mGuestAge;
    private MgrViewPagerIndicator mPagerIndicator;
    private ViewPager mViewPager;

    /**
     * Created once in initView and kept so that setGuestInfoData can reach its two fragments and
     * hand them the built lists.
     */
    private TabPageAdapter adpater;
    /**
     * The number of titles decides how many pages TabPageAdapter creates. Page 0 receives the base
     * info lists and page 1 receives the intent info lists.
     */
    private static final String[] TITLE = new String[]{"基本信息", "意向信息"};
    /**
     * Stays null until initData's request returns result true with a non-null dto. The accept and
     * refuse branches of onClick check it before sending anything.
     */
    private CustomerDetail customerDetail;

    private TextView mRefuseGuest;
    private TextView mAcceptGuest;

    /**
     * -1 means the CUSTOMER_HOUSE_STYLE extra was absent. In that case both accept and refuse show
     * "意向类型错误" instead of sending a request.
     */
    private int mHouseStyle = -1;
    /**
     * Starts as the CUSTOMER_BASE_ID extra, or 0 if it is absent, and drives the detail request.
     * refreshData later replaces it with customerDetail.customerBaseId, and doAcceptGuest sends
     * that value.
     */
    private int mGuestBaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_guest_detail);
        StatusBarUtil.applyBaseColor(this);

        setTitleBar("返回", "客户详情", null, getResources().getDrawable(R.drawable
                .common_btn_back_nor), null);
        // Without an intent, both fields keep their defaults: 0 for the id and -1 for the style.
        Intent it = getIntent();
        if (it != null) {
            mGuestBaseId = it.getIntExtra("CUSTOMER_BASE_ID", 0);
            mHouseStyle = it.getIntExtra("CUSTOMER_HOUSE_STYLE", -1);
        }
        // initView must come first, because the detail callback writes into the header views and
        // into the adapter's fragments that initView creates.
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        mGuestName = (TextView) $(R.id.guest_name_tv);
        mGuestAge = (TextView) $(R.id.guest_age);
        mGuestPhone = (TextView) $(R.id.guest_phone);

        mGuestStyle = (ImageView) $(R.id.guest_style);

        mRefuseGuest = (TextView) $(R.id.refuse_guest_btn);
        mAcceptGuest = (TextView) $(R.id.accept_guest_btn);
        mPagerIndicator = (MgrViewPagerIndicator) $(R.id.guest_info_style);
        mViewPager = (ViewPager) $(R.id.guest_info_viewpager);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        mRefuseGuest.setOnClickListener(this);
        mAcceptGuest.setOnClickListener(this);

        // The adapter is assigned inline so that setGuestInfoData can later push data into its
        // fragments.
        mViewPager.setAdapter(adpater = new TabPageAdapter(getSupportFragmentManager()));
        mPagerIndicator.setViewPager(mViewPager);
        mPagerIndicator.setInDicatorW((float) 0.7);
        mViewPager.setCurrentItem(0);
        // The starting look matches the accept-selected styling that the accept branch of onClick
        // applies.
        mRefuseGuest.setBackgroundResource(R.color.color_white_bg);
        mAcceptGuest.setBackgroundResource(R.color.color_6ED5D7);
        mAcceptGuest.setTextColor(Color.WHITE);
        mRefuseGuest.setTextColor(Color.parseColor("#6ED5D7"));
        mAcceptGuest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.details_ico_accept), null, null, null);
        mRefuseGuest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.details_ico_refuse), null, null, null);

    }

    /**
     * 设置基本信息和意向信息的名称与取值列表
     */
    private void setGuestInfoData(boolean isCanEdit) {

        // Names and values are added in pairs, so index i of each names list labels index i of its
        // values list. Missing values become "---".
        List<String> baseInfoNames = new ArrayList<>();
        List<String> baseInfoValues = new ArrayList<>();

        List<String> intentInfoNames = new ArrayList<>();
        List<String> intentInfoValues = new ArrayList<>();

        if (customerDetail != null) {
            //基本信息
            //客户属性
            baseInfoNames.add("职业");
            // These fields are looked up by label in customerExtendInfoList rather than read from
            // fixed fields of customerDetail.
            baseInfoValues.add(getParamsValues("职业"));
            baseInfoNames.add("购买能力");
            baseInfoValues.add(getParamsValues("购买能力"));
            //其他
            baseInfoNames.add("工作区域");
            baseInfoValues.add(textOrPlaceholder(customerDetail.workAreaVal));
            baseInfoNames.add("来源");
            baseInfoValues.add(textOrPlaceholder(customerDetail.customerSource));
            baseInfoNames.add("接待人");
            baseInfoValues.add(getParamsValues("接待人"));
            baseInfoNames.add("拓客时间");
            baseInfoValues.add(getParamsValues("拓客时间"));
            //项目偏好
            baseInfoNames.add("项目认可点");
            baseInfoValues.add(getParamsValues("项目认可点"));
            baseInfoNames.add("项目抗性");
            baseInfoValues.add(getParamsValues("项目抗性"));
            //意向信息
            intentInfoNames.add("需求类型");
            intentInfoValues.add(textOrPlaceholder(customerDetail.demandTypeVal));

            intentInfoNames.add("意向区域");
            intentInfoValues.add(textOrPlaceholder(customerDetail.intentCantonVal));
            //户型，楼盘...
            intentInfoNames.add("意向户型");
            intentInfoValues.add(textOrPlaceholder(customerDetail.intentHouseType));

            //意向价格
            String intentPrice;
            // Price is in 万元. With min "100" and max "200" the text is "100-200万元". With max empty
            // it is "100万元". With min null it is "", which is then shown as "---".
            if (customerDetail.intentPriceMin == null) {
                intentPrice = "";
            } else {
                if (TextUtils.isEmpty(customerDetail.intentPriceMax)) {
                    intentPrice = customerDetail.intentPriceMin + "万元";
                } else {
                    intentPrice = customerDetail.intentPriceMin + "-" +
                            customerDetail.intentPriceMax + "万元";
                }
            }

            intentInfoNames.add("意向价格");
            intentInfoValues.add(textOrPlaceholder(intentPrice));

            intentInfoNames.add("意向楼盘");
            intentInfoValues.add(textOrPlaceholder(customerDetail.intentBuilding));

            intentInfoNames.add("意向房源");
            intentInfoValues.add(textOrPlaceholder(customerDetail.intentHouseSource));

            //意向面积
            String intentArea;
            // With an empty max, only the min value is used and no unit is added, so min "80"
            // shows as "80". With min "80" and max "120" it shows as "80-120㎡".
            if (TextUtils.isEmpty(customerDetail.intentAreaMax)) {
                intentArea = customerDetail.intentAreaMin;
            } else {
                if (customerDetail.intentAreaMax != null) {
                    intentArea = customerDetail.intentAreaMin + "-" +
                            customerDetail.intentAreaMax + "㎡";
                } else {
                    intentArea = customerDetail.intentAreaMax;
                }
            }

            intentInfoNames.add("意向面积");
            intentInfoValues.add(textOrPlaceholder(intentArea));

            intentInfoNames.add("意向装修类型");
            intentInfoValues.add(textOrPlaceholder(customerDetail.intentDecoration));

            intentInfoNames.add("意向物业类型");
            intentInfoValues.add(textOrPlaceholder(customerDetail.intentManageType));
            String isSendPaper = "";

            // 1 maps to 是 and 0 maps to 否. Any other value leaves the text empty, so "---" is
            // displayed.
            if (1 == customerDetail.sendPaper) {
                isSendPaper = "是";
            } else if (0 == customerDetail.sendPaper) {
                isSendPaper = "否";
            }

            intentInfoNames.add("是否赠送报纸");
            intentInfoValues.add(textOrPlaceholder(isSendPaper));
            intentInfoNames.add("购房目的");
            // The row is labelled 购房目的, but the value is looked up under the extend name 置业目的.
            intentInfoValues.add(getParamsValues("置业目的"));
            intentInfoNames.add("备注");
            intentInfoValues.add(textOrPlaceholder(customerDetail.remark));

        }
        // Every entry named 年龄 sets the age text, so if there are duplicates the last one wins.
        // The value is set as is, without a placeholder.
        if (customerDetail.customerExtendInfoList != null) {
            for (CustomerExtendInfo info : customerDetail.customerExtendInfoList) {
                if ("年龄".equals(info.extendName)) {
                    mGuestAge.setText(info.extendValue);
                }
            }
        }

        // The data is pushed only when the adapter holds at least two fragments. Each fragment is
        // cast to BaseFragment to call refreshFragmentData.
        if (adpater != null && adpater.fragments != null && adpater.fragments.size() > 1) {
            ((BaseFragment) adpater.fragments.get(0)).refreshFragmentData(baseInfoNames, baseInfoValues);
            ((BaseFragment) adpater.fragments.get(1)).refreshFragmentData(intentInfoNames, intentInfoValues);
        }
    }


    /**
     * Returns the extendValue of the first entry whose extendName equals key. If the list is null
     * or has no match, it returns "---". A matching value is returned as is, with no placeholder
     * even if it is blank.
     */
    private String getParamsValues(String key) {
        String paramsValue = "---";
        if (customerDetail.customerExtendInfoList != null) {
            for (CustomerExtendInfo info : customerDetail.customerExtendInfoList) {
                if (info.extendName.equals(key)) {
                    paramsValue = info.extendValue;
                    break;
                }
                paramsValue = "---";

            }
        }
        return paramsValue;
    }

    /**
     * Replaces anything StringUtils.isBlank reports as blank, including null, with "---", so every
     * row shows some text.
     */
    public String textOrPlaceholder(String temp) {
        String value = "";
        if (StringUtils.isBlank(temp)) {
            value = "---";
        } else {
            value = temp;
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        // The left title bar button closes the screen.
        if (v.getId() == R.id.layout_titlebar_base_2_left) {
            finish();
        } else if (v.getId() == R.id.refuse_guest_btn) {
            // The refuse button is highlighted and the accept button dimmed before the null check,
            // so the styling changes even if no request follows.
            mRefuseGuest.setBackgroundResource(R.color.color_6ED5D7);
            mAcceptGuest.setBackgroundResource(R.color.color_white_bg);
            mAcceptGuest.setTextColor(Color.parseColor("#6ED5D7"));
            mRefuseGuest.setTextColor(Color.WHITE);
            mAcceptGuest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.details_ico_refuse), null, null, null);
            mRefuseGuest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.details_ico_accept), null, null, null);
            if (customerDetail == null) {
                Toast.makeText(AppContext.getInstance(), "客户信息异常", Toast.LENGTH_SHORT).show();
            } else {
                doRefuseGuest();
            }
        } else if (v.getId() == R.id.accept_guest_btn) {
            // This reapplies the accept-selected look that initView sets at start.
            mRefuseGuest.setBackgroundResource(R.color.color_white_bg);
            mAcceptGuest.setBackgroundResource(R.color.color_6ED5D7);
            mAcceptGuest.setTextColor(Color.WHITE);
            mRefuseGuest.setTextColor(Color.parseColor("#6ED5D7"));
            mAcceptGuest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.details_ico_accept), null, null, null);
            mRefuseGuest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.details_ico_refuse), null, null, null);
            if (customerDetail == null) {
                Toast.makeText(AppContext.getInstance(), "客户信息异常", Toast.LENGTH_SHORT).show();
            } else {
                doAcceptGuest();
            }
        } else {
            // Ids not handled here go to BaseTitleBarActivity.
            super.onClick(v);
        }
    }

    /**
     * 认领公客
     */
    private void doAcceptGuest() {
        // A missing house style stops the request before any loading dialog appears.
        if (-1 == mHouseStyle) {
            AppMsgUtil.showConfirm(WaitAcceptGuestDetailActivity.this, "意向类型错误");
        } else {
            // The loading dialog is dismissed in both onSuccess and onError, so every response
            // clears it.
            showDialog();
            HttpAction.instance().doAcceptGuest(this, mGuestBaseId, mHouseStyle, new HttpCallback<NullEntity>() {
                @Override
                public void onSuccess(NullEntity data) {
                    dismissDialog();
                    // If the server reports failure, its message is shown and the screen stays
                    // open. If data is null, the callback returns silently.
                    if (data == null || !data.result) {
                        if (data != null) {
                            Toast.makeText(AppContext.getInstance(), data.msg, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // The duration 0 is the value of Toast.LENGTH_SHORT.
                    Toast.makeText(AppContext.getInstance(), "认领成功", 0).show();
                    finish();
                }

                @Override
                public void onError(String code, String msg) {
                    dismissDialog();
                    Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 拒绝公客
     */
    private void doRefuseGuest() {
        if (-1 == mHouseStyle) {
            AppMsgUtil.showConfirm(WaitAcceptGuestDetailActivity.this, "意向类型错误");
        } else {
            // Nothing is sent until the user confirms in RefuseGuestDialog, which calls
            // handleEvent. The dialog is shown under the tag "REFUSE".
            RefuseGuestDialog.newInstance().setCallback(new BaseDialogFragment.OnClickEventCallback() {
                @Override
                public void handleEvent() {
                    showDialog();
                    // This sends customerDetail.customerBaseId, which cannot be null here because
                    // onClick calls doRefuseGuest only when customerDetail is set.
                    HttpAction.instance().doRefuseGuest(WaitAcceptGuestDetailActivity.this, customerDetail.customerBaseId, mHouseStyle, new HttpCallback<NullEntity>() {
                        @Override
                        public void onSuccess(NullEntity data) {
                            dismissDialog();
                            if (data == null || !data.result) {
                                if (data != null) {
                                    Toast.makeText(AppContext.getInstance(), data.msg, Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            Toast.makeText(AppContext.getInstance(), "拒绝成功", 0).show();
                            finish();
                        }

                        @Override
                        public void onError(String code, String msg) {
                            dismissDialog();
                            Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).show(getSupportFragmentManager(), "REFUSE");
        }
    }

    /**
     * 获取客户详情
     */
    private void initData() {
        showDialog();
        // The request is keyed only by mGuestBaseId; the second argument is passed as null.
        HttpAction.instance().doGetCustomerDetailInfoV140(this, null, mGuestBaseId, new HttpCallback<CustomerDetailResultBean>() {
            @Override
            public void onSuccess(CustomerDetailResultBean data) {
                dismissDialog();
                // A null response only dismisses the dialog. No alert is shown and customerDetail
                // stays null.
                if (data != null) {
                    // Both result and dto must be present. Otherwise the server message is shown
                    // in an alert, and the accept and refuse buttons keep showing "客户信息异常".
                    if (data.result && data.dto != null) {
                        customerDetail = data.dto;
                        refreshData();
                    } else {
                        AppMsgUtil.showAlert(WaitAcceptGuestDetailActivity.this, data.msg);
                        LogUtil.e("doGetCustomerDetailInfoV140 request data exception");
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(WaitAcceptGuestDetailActivity.this, msg);
                LogUtil.e("doGetCustomerDetailInfoV140 request error");
            }
        });
    }

    public void refreshData() {
        if (customerDetail != null) {
            int resId = -1;
            // The id from the server replaces the intent value, so doAcceptGuest uses the same id
            // as the loaded detail.
            mGuestBaseId = customerDetail.customerBaseId;
            // sex 0 selects the male icon and 1 the female icon. Any other value leaves resId at
            // -1, and no icon is set.
            if (customerDetail.sex == 0) {
                resId = R.drawable.hj_ui_ic_sex_male;
            } else if (1 == customerDetail.sex) {
                resId = R.drawable.hj_ui_ic_sex_female;
            }

            mGuestName.setText(customerDetail.customerName);
            if (-1 != resId) {
                mGuestName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(resId), null);
            }

            String style = customerDetail.buyHouseIntent;

            // The style text is trimmed and compared case-insensitively, so " a类 " matches A类.
            // Unmatched or empty values leave the ImageView unchanged.
            if (!TextUtils.isEmpty(style)) {
                if ("A类".equalsIgnoreCase(style.trim())) {
                    mGuestStyle.setBackgroundResource(R.drawable.details_ico_a);
                } else if ("B类".equalsIgnoreCase(style.trim())) {
                    mGuestStyle.setBackgroundResource(R.drawable.details_ico_b);
                } else if ("C类".equalsIgnoreCase(style.trim())) {
                    mGuestStyle.setBackgroundResource(R.drawable.details_ico_c);
                } else if ("D类".equalsIgnoreCase(style.trim())) {
                    mGuestStyle.setBackgroundResource(R.drawable.details_ico_c);
                }

            }

            // The phone number is displayed only after passing through
            // EncryptUtils.encryptionMobileNumber.
            mGuestPhone.setText(EncryptUtils.encryptionMobileNumber(customerDetail
                    .customerMobile));
            // This runs last, after the header is filled, and builds and pushes the lists for both
            // pages.
            setGuestInfoData(customerDetail.canEdit);
        }
    }


    /**
     * Creates all page fragments up front, and getItem returns those same instances. That is why
     * setGuestInfoData can update them through fragments.
     */
    class TabPageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public TabPageAdapter(FragmentManager fm) {
            super(fm);
            if (fragments == null) {
                fragments = new ArrayList<Fragment>(2);
                // One CommonGuestDetailFragment is added per title, so there are two pages.
                for (int i = 0; i < TITLE.length; i++) {
                    Fragment f = new CommonGuestDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("INFO_STYLE", TITLE[i]);
                    fragments.add(f);
                }
            }
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE: position 0 gives 基本信息 and position 1 gives
            // 意向信息.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            // The page count comes from the fragments list, which has one entry per title.
            return fragments.size();
        }
    }
}
