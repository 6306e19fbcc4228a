/*
 * Collects a customer record across two tabbed fragments and submits it to the server, either as a
 * new customer or, when a CustomerDetail is passed in, prefilled from it and sent with its id. The
 * screen first fetches a GuestCustomerConfig, and only after that succeeds does init() bind views,
 * build the pager and turn stored display labels into config keys. The fragments then report edits
 * through process() and require(), which keep each field on the activity and map labels to keys
 * where needed. On submit, canSubmit() checks name and mobile, and addGuestSubmit() sends every
 * field in one request, posts a refresh event and closes on success.
 */
package com.welronia.guestmgr.module.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.CustomerDetail;
import com.welronia.guestmgr.entity.CustomerExtendInfo;
import com.welronia.guestmgr.entity.GuestCustomerConfig;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.ProjectSearchItem;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加客户
 */
public class AddGuestActivity extends BaseTitleBarActivity implements FragmentInteraction {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button submitBtn;

    private AddGuestTabPagerAdapter mAdapter;
    private List<Fragment> fragments;
    private int position;

    private CustomerDetail customerInfo;
    private GuestCustomerConfig mConfig;

    /**
     * Blocks repeat taps: cleared when a request starts and set back on each path that ends it,
     * which are the dt check in addGuestSubmit, success and error.
     */
    private boolean isDoSubmitRequest = true;


    private String customerId;//客户id
    private String guestName;//客户名称
    private String guestMobile;//客户电话
    private String age;//年龄
    private String buyPower;//购买能力
    private String buyPurpose;//购买目的
    private String buyHouseIntent;//置业意向
    private String customerSource;//客户来源
    private String decorate;//装修
    private String duty;//职业
    private String intentArea;//意向区域
    private String intentAreaMax;//建筑面积最大
    private String intentAreaMin;//建筑面积最小
    private String intentBuilding;//意向楼栋
    private String intentHouseSource;//意向房源
    private String intentHx;//意向户型
    private String intentPriceMax;//意向价格最大
    private String intentPriceMin;//意向价格最小
    private String intentWy;//意向物业
    private String project;//项目认可点
    private String projectKx;//项目抗性
    private String remark;//备注
    private String sendPaper;//是否发送文件
    private String sex;//性别 0男；1女
    private String workArea;//工作地区

    /**
     * -1 means the intent type is taken from the passed customer at submit time. onCreate caps
     * anything above 2 to 2.
     */
    private int demandType = -1;

    /**
     * customerInfo may be null for a new customer. A demandType of -1 makes submit fall back to
     * customerInfo.demandType, and position picks the tab shown first.
     */
    public static void startAction(Activity act, String title, CustomerDetail customerInfo, int demandType, int position) {
        Intent it = new Intent(act, AddGuestActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("TITLE", title);
        mBundle.putInt("CUSTOMER_HOUSE_STYLE", demandType);
        mBundle.putParcelable("CUSTOMER_INFO", customerInfo);
        mBundle.putInt("POSITION", position);
        it.putExtras(mBundle);
        act.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guest);
        String title = getIntent().getExtras().getString("TITLE");
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("关闭", title, "", null, null);
        customerInfo = getIntent().getExtras().getParcelable("CUSTOMER_INFO");
        demandType = getIntent().getExtras().getInt("CUSTOMER_HOUSE_STYLE");
        position = getIntent().getExtras().getInt("POSITION");
        // Caps the intent type, so 5 becomes 2. Negative values such as -1 pass through unchanged.
        if (demandType > 2)
            demandType = 2;
        if (null != customerInfo) {
            // Set only when editing. For a new customer customerId stays null and is sent that
            // way.
            customerId = customerInfo.customerBaseId + "";
        }

        initData();
    }

    //初始化配置信息
    private void initData() {
        // The dialog is dismissed in both callbacks. Views are bound only in init(), so until the
        // config arrives, or if the request fails, the submit button has no listener.
        showDialog();
        HttpAction.instance().getCustomerConfig(this, new HttpCallback<GuestCustomerConfig>() {
            @Override
            public void onSuccess(GuestCustomerConfig data) {
                dismissDialog();
                // With null data the dialog still closes, but init() never runs.
                if (null != data) {
                    mConfig = data;
                    init();
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                LogUtil.e("getCustomerConfig onerror code:" +
                        code + "/msg:" + msg);
                AppMsgUtil.showInfo(AddGuestActivity.this, "获取配置失败。");
            }
        });
    }

    private void init() {

        mTabLayout = (TabLayout) $(R.id.activity_add_guest_tab_layout);
        mViewPager = (ViewPager) $(R.id.activity_add_guest_vp);
        submitBtn = (Button) $(R.id.activity_add_guest_submit);
        // The activity handles clicks itself, and onClick dispatches them by view id.
        submitBtn.setOnClickListener(this);
        RippleUtil.applyRipple(submitBtn);

        fragments = new ArrayList<>();

        // This order must match mTitles in the adapter: index 0 is base info and index 1 is intent
        // info.
        fragments.add(GuestBaseInfoFragment.newInstance(mConfig, customerInfo));

        fragments.add(GuestIntentInfoFragment.newInstance(mConfig, demandType,
                customerInfo));

        mAdapter = new AddGuestTabPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.setCurrentItem(position);

        // Prefills fields from the existing record so that a submit without edits resends its
        // values. Display labels for intent, area and decoration are turned back into config keys,
        // the same conversion process() applies to new input.
        if (null != customerInfo) {

            if (!StringUtils.isBlank(customerInfo.buyHouseIntent)) {
                buyHouseIntent = getStrCode(customerInfo.buyHouseIntent, mConfig.buyHouseIntent);
            }

            if (!StringUtils.isBlank(customerInfo.intentCantonVal)) {
                intentArea = getListCode(customerInfo.intentCantonVal, mConfig.area);
            }

            intentHx = customerInfo.intentHouseType;

            intentPriceMin = customerInfo.intentPriceMin;
            intentPriceMax = customerInfo.intentPriceMax;

            intentBuilding = customerInfo.intentBuildingCode;

            intentHouseSource = customerInfo.intentHouseSourceCode;

            intentAreaMin = customerInfo.intentAreaMin;
            intentAreaMax = customerInfo.intentAreaMax;

            if (!StringUtils.isBlank(customerInfo.intentDecoration)) {
                decorate = getListCode(customerInfo.intentDecoration, mConfig.customerDecorate);
            }

            // Numbers become strings through concatenation, so sendPaper and sex hold text such as
            // "0" or "1".
            sendPaper = customerInfo.sendPaper + "";

            remark = customerInfo.remark;

            guestName = customerInfo.customerName;
            guestMobile = customerInfo.customerMobile;

            sex = customerInfo.sex + "";

            if (!StringUtils.isBlank(customerInfo.workAreaVal)) {
                workArea = getStrCode(customerInfo.workAreaVal, mConfig.area);
            }

            customerSource = customerInfo.customerSource;

            // intentWy is first taken from the record, then overwritten if an extend entry named
            // 物业类型 exists.
            intentWy = customerInfo.intentManageType;
            // Extend entries are matched by their Chinese label. Unknown labels are ignored, and a
            // later duplicate label overwrites an earlier one.
            for (CustomerExtendInfo extendInfo : customerInfo.customerExtendInfoList) {
                switch (extendInfo.extendName) {
                    case "年龄":
                        age = extendInfo.extendValue;
                        break;
                    case "职业":
                        duty = extendInfo.extendValue;
                        break;
                    case "物业类型":
                        intentWy = extendInfo.extendValue;
                        break;
                    case "购买能力":
                        buyPower = extendInfo.extendValue;
                        break;
                    case "置业目的":
                        buyPurpose = extendInfo.extendValue;
                        break;
                    case "项目认可点":
                        project = extendInfo.extendValue;
                        break;
                    case "项目抗性":
                        projectKx = extendInfo.extendValue;
                        break;
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_guest_submit:
                if (canSubmit()) {//请求
                    if (isDoSubmitRequest) {
                        isDoSubmitRequest = false;
                        addGuestSubmit();
                        LogUtil.e("name:" + guestName + "/mobile" + guestMobile);
                    }
                }
                break;

            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void process(String key, String value) {
        Log.i("process--->:key = ", key + " + value = " + value);
        switch (key) {
            case "age":
                age = value;
                break;
            case "buyPower":
                buyPower = value;
                break;
            case "buyPurpose":
                buyPurpose = value;
                break;

            case "buyHouseIntent":
                buyHouseIntent = getStrCode(value, mConfig.buyHouseIntent);
                break;
            case "customerSource":
                customerSource = value;
                break;
            case "decorate":
                decorate = getListCode(value, mConfig.customerDecorate);
                break;
            case "duty":
                duty = value;
                break;
            case "intentArea":
                intentArea = getListCode(value, mConfig.area);
                break;
            case "intentAreaMax":
                intentAreaMax = value;
                break;
            case "intentAreaMin":
                intentAreaMin = value;
                break;
            case "intentBuilding":
                intentBuilding = value;
                break;
            case "intentHouse":
                intentHouseSource = value;
                break;
            case "intentHx":
                intentHx = value;
                break;
            case "intentPriceMax":
                intentPriceMax = value;
                break;
            case "intentPriceMin":
                intentPriceMin = value;
                break;
            case "intentWy":
                intentWy = value;
                break;
            case "project":
                project = value;
                break;
            case "projectKx":
                projectKx = value;
                break;
            case "remark":
                remark = value;
                break;
            case "sendPaper":
                // Any value other than 是 counts as no, so sendPaper is always "0" or "1" after
                // this case.
                if (value.equals("是")) {
                    sendPaper = "1";
                } else {
                    sendPaper = "0";
                }
                break;
            case "sex":
                // Any value other than 男 is stored as "1".
                if (value.equals("男")) {//0 男 1 女
                    sex = "0";
                } else {
                    sex = "1";
                }
                break;
            case "workArea":
                workArea = getStrCode(value, mConfig.area);
                break;
        }
    }

    //获取多选的code 使用“#”分割符号隔开
    private String getListCode(String value, List<ProjectSearchItem> list) {
        // For example, value "A#B" with items A→1 and B→2 gives "1#2". split always yields at
        // least one element (an empty value gives one empty element), so the trailing '#' removed
        // below always exists.
        StringBuilder sb = new StringBuilder();

        String[] areas = value.split("#");

        for (String area : areas) {
            sb.append(getStrCode(area, list));
            sb.append("#");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    //获取单选的code
    public String getStrCode(String areaStr, List<ProjectSearchItem> list) {
        // Scans the whole list without stopping early, so if several items share the value the
        // last one's key wins. No match returns null.
        String code = null;
        for (ProjectSearchItem item : list) {
            if (areaStr.equals(item.value)) {
                code = item.key;
            }
        }
        return code;
    }


    @Override
    public void require(String key, String value) {
        // Only "name" is checked, and every other key is treated as the mobile number.
        if (key.equals("name")) {
            guestName = value;
        } else {
            guestMobile = value;
        }
    }

    //判断是否能提交
    private boolean canSubmit() {
        // Checks run in order and only the first failure is shown: empty name, then empty mobile,
        // then the AndroidUtil.isPhone format check.
        boolean flag = false;
        if (guestName == null || guestName.equals("")) {
            AppMsgUtil.showInfo(this, "姓名不能为空");
        } else if (guestMobile == null || guestMobile.equals("")) {
            AppMsgUtil.showInfo(this, "电话号码不能为空");
        } else if (!AndroidUtil.isPhone(guestMobile)) {
            AppMsgUtil.showInfo(this, "请输入正确的电话号码");
        } else {
            flag = true;
        }
        return flag;
    }

    //添加客户
    private void addGuestSubmit() {
        showDialog();

        String dt;
        // A passed -1 defers to the existing record's type string. Otherwise the capped int is
        // sent as text, so 2 becomes "2".
        if (-1 == demandType) {
            dt = customerInfo.demandType;
        } else {
            dt = demandType + "";
        }

        if (TextUtils.isEmpty(dt)) {
            AppMsgUtil.showAlert(this, "意向类型错误");
            // This early return closes the dialog and sets isDoSubmitRequest back, so submit can
            // be tapped again.
            dismissDialog();
            isDoSubmitRequest = true;
            return;
        }

        // Argument order must match addGuest's parameter list exactly. Most neighbouring
        // parameters are Strings, so a swapped pair still compiles.
        HttpAction.instance().addGuest(this, guestName, guestMobile, age, buyHouseIntent
                , buyPower, customerId, buyPurpose, customerSource, decorate, dt
                , duty, intentArea, intentAreaMax, intentAreaMin, intentBuilding, intentHouseSource
                , intentHx, intentPriceMax, intentPriceMin, intentWy, project, projectKx, remark
                , sendPaper, sex, workArea, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                LogUtil.e("添加成功");
                AppMsgUtil.showInfo(AddGuestActivity.this, "添加成功");
                isDoSubmitRequest = true;
                // Posts REFRESH_GUEST carrying the int demandType, which may be -1, before this
                // screen closes.
                EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_GUEST, demandType));
                finish();
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                // Re-enabled so the user can tap submit again after a failed request.
                isDoSubmitRequest = true;
                LogUtil.e("添加失败，code:" +
                        code + "/msg:" + msg);
                AppMsgUtil.showInfo(AddGuestActivity.this, "添加失败," + msg);
            }
        });
    }

    /**
     * Serves the two fragments built in init(). getCount comes from the titles array, so fragments
     * must hold at least as many entries as mTitles.
     */
    class AddGuestTabPagerAdapter extends FragmentPagerAdapter {

        private String[] mTitles = {"基本信息", "意向信息"};
        private List<Fragment> fragments;

        AddGuestTabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
