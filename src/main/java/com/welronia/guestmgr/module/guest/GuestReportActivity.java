/*
 * Screen for reporting one customer, given by name and mobile number, to one or more buildings.
 * The int extra read by getIntentData picks one of three layouts: customer mode prefills name and
 * phone, quick mode shows a multi-building picker, and building mode fixes a single building id
 * and offers batch reporting instead. The field phoneNumber holds the raw mobile number, while
 * etPhone shows the full number only while it has focus and the output of EncryptUtils otherwise.
 * The focus handlers, report and onActivityResult all read or write that shared field. On creation
 * the screen also fetches the invalid-customer count in the background to label a shortcut row.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.entity.InvalidGuests;
import com.welronia.guestmgr.entity.InvalidOfBatch;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 写客报备
 */
public class GuestReportActivity extends BaseTitleBarActivity implements View.OnFocusChangeListener {

    /**
     * Intent extra keys read in getIntentData and initView; KEY_BUILDINGID is also used to pass
     * the building id on to GuestBatchReportActivity.
     */
    public static final String KEY_BUILDINGNAME = "buildingName";
    public static final String KEY_CUSTOMERMOBILE = "customerMobile";
    public static final String KEY_CUSTOMERNAME = "customerName";
    public static final String KEY_BUILDINGID = "buildingId";
    public final static String KEY_REPORTTYPE = "reportType";
    /**
     * Key whose int value is read into demandType, defaulting to -1 when absent.
     */
    public final static String CUSTOMER_HOUSE_STYLE = "customer_house_style";
    //带入客户信息
    public final static int REPORTTYPE_CUSTOMER = 1;
    //快速报备
    public final static int REPORTTYPE_QUICKLY = 2;
    //指定楼盘
    public final static int REPORTTYPE_BUILDING = 3;

    /**
     * Main-thread handler whose pending callbacks and messages are all cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    private LinearLayout reportBuildingLayout;

    private LinearLayout reportBottomLayout;

    private TextView reportBottomLable;

    private TextView reportBottomPrompt;

    private LinearLayout reportMidLayout;

    private TextView reportMidLable;
    private TextView reportMidPrompt;

    private EditText reportBuildingName;

    /**
     * Quick mode is the default until getIntentData overwrites it from the intent.
     */
    private int reportType = REPORTTYPE_QUICKLY;//报备类型

    private EditText etName;
    private EditText etPhone;
    /**
     * True while etPhone is focused. report then reads the field text directly, because at other
     * times the field shows the masked form rather than the number.
     */
    private boolean etPhoneHasFocus = false;
    //Activity间传递的数据
    private String customerName;
    private String customerMobile;
    private String buildingId;
    private String buildingName;

    //返回客户的姓名和手机号码
    private final static int REQUESTCODE = 21;
    //楼盘数组
    private final static int REQUESTCODE_BUILDING = 22;

    private final static int REQUESTCODE_BATCHREPORT = 23;

    /**
     * Raw mobile number behind the masked display. It starts empty, so focusing an untouched field
     * shows nothing.
     */
    private String phoneNumber = "";

    private int demandType = -1;

    /**
     * Building ids returned by the building list. report joins them into buildingId in every mode
     * except building mode.
     */
    private ArrayList<String> buildingIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up its views.
        setContentView(R.layout.layout_guest_report_header);
        StatusBarUtil.applyBaseColor(this);
        // Must run before initView, because initView branches on reportType.
        getIntentData();
        initView();
        setTitleBar("取消", "快速报备", "报备", null, null);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on mHandler so it cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initData() {
        // defer delays the blocking HTTP call until subscription, which subscribeOn(io) places on
        // a background thread. An HttpResultException becomes an error signal instead of being
        // thrown.
        Observable.defer(new Func0<Observable<InvalidGuests>>() {
            @Override
            public Observable<InvalidGuests> call() {
                try {
                    //请求第一页 获取数量
                    return Observable.just(HttpAction.instance().doSyncGetInvalidCustomerList(1, 1));
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<InvalidGuests>() {
                    @Override
                    public void call(InvalidGuests invalidGuests) {
                        // Skips UI updates if the activity is closing by the time the result
                        // arrives on the main thread.
                        if (!isFinishing() && invalidGuests.isResult()) {
                            TextView tv = findViewById(R.id.customer_report_invalid);
                            if (invalidGuests.getPageBean() != null) {
                                // For example, a totalCount of 5 labels the row with (5). A null
                                // page bean shows the empty-state text instead.
                                int size = invalidGuests.getPageBean().getTotalCount();
                                tv.setText("过期客户快速报备(" + size + ")");
                            } else {
                                tv.setText("暂无过期客户");
                            }
                        }
                    }
                }
                        , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only printed, so the row keeps its label from the layout.
                        throwable.printStackTrace();
                    }
                });
    }

    private void getIntentData() {
        reportType = getIntent().getIntExtra(KEY_REPORTTYPE, REPORTTYPE_QUICKLY);
        demandType = getIntent().getIntExtra(CUSTOMER_HOUSE_STYLE, -1);
    }

    private void initView() {
        etName = findViewById(R.id.customer_report_et_name);
        etPhone = findViewById(R.id.customer_report_et_phone);
        reportBuildingLayout = findViewById(R.id.customer_report_building_layout);
        reportBuildingName = findViewById(R.id.customer_report_building_name);
        //底部布局
        reportBottomLayout = findViewById(R.id.customer_report_bottem_item);
        reportBottomLable = findViewById(R.id.customer_report_bottem_lable);
        reportBottomPrompt = findViewById(R.id.customer_report_bottem_prompt);

        reportMidLayout = findViewById(R.id.customer_report_mid_item);
        reportMidLable = findViewById(R.id.customer_report_mid_lable);
        reportMidPrompt = findViewById(R.id.customer_report_mid_prompt);

        // The person-choose view opens a popup offering the customer list or the contact book.
        setOnRippleClickListener(findViewById(R.id.customer_report_person_choose));
        etPhone.setOnFocusChangeListener(this);

        $(R.id.customer_report_ll_layout).setOnClickListener(this);

        setOnRippleClickListener(reportBottomLayout, getResources().getColor(android.R.color.white));
        setOnRippleClickListener(reportMidLayout, getResources().getColor(android.R.color.white));

        //判断显示类型
        if (reportType == REPORTTYPE_CUSTOMER) {
            customerName = getIntent().getStringExtra(KEY_CUSTOMERNAME);
            customerMobile = getIntent().getStringExtra(KEY_CUSTOMERMOBILE);
            etName.setText(customerName == null ? "" : customerName);
            // The raw number is kept in phoneNumber and the field gets the masked form. The null
            // check keeps later length checks and focus handling from failing.
            phoneNumber = customerMobile == null ? "" : customerMobile;
            etPhone.setText(EncryptUtils.encryptionMobileNumber(phoneNumber));
        }
        // Quick mode hides the container of the bottom row and uses the middle row as the building
        // picker.
        if (reportType == REPORTTYPE_QUICKLY) {
            ((View) reportBottomLayout.getParent()).setVisibility(View.GONE);
            reportMidLayout.setVisibility(View.VISIBLE);
        }
        if (reportType == REPORTTYPE_BUILDING) {
            findViewById(R.id.customer_report_ll).setVisibility(View.GONE);
            reportBottomLayout.setVisibility(View.VISIBLE);
            ((View) reportMidLayout.getParent()).setVisibility(View.GONE);
            // The id arrives as an int with -1 meaning missing. In that case buildingId stays
            // null, and both the batch row and report stop with an alert. For example, 42 becomes
            // the string "42".
            int buildingid = getIntent().getIntExtra(KEY_BUILDINGID, -1);
            buildingName = getIntent().getStringExtra(KEY_BUILDINGNAME);
            if (buildingid == -1) {
                AppMsgUtil.showAlert(GuestReportActivity.this, "没有楼盘数据");
                buildingId = null;
            } else {
                buildingId = "" + buildingid;
            }
            reportBottomLable.setText("批量报备客户:");
            reportBottomPrompt.setText("去选择");
            reportBuildingName.setText(buildingName == null ? "" : buildingName);

            reportBuildingLayout.setVisibility(View.VISIBLE);
        } else {
            reportBuildingLayout.setVisibility(View.GONE);
            setOnRippleClickListener(findViewById(R.id.customer_report_ll));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                GuestReportActivity.this.onBackPressed();
                break;
            // Both picker rows share one handler; the mode decides what opening a picker means.
            case R.id.customer_report_bottem_item://报备楼盘
            case R.id.customer_report_mid_item:
                // Quick mode requires a name and phone before building selection. The local
                // phoneNumber shadows the field and holds the displayed, possibly masked, text,
                // which is only tested for emptiness.
                if (reportType == REPORTTYPE_QUICKLY) {
                    String name = etName.getText().toString().trim();
                    String phoneNumber = etPhone.getText().toString().trim();
                    if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phoneNumber)) {
                        AppMsgUtil.showAlert(GuestReportActivity.this, "用户名字或者手机号不能为空");
                        break;
                    }
                }
                // Building mode opens batch reporting for the fixed building. An OK result under
                // REQUESTCODE_BATCHREPORT closes this screen too.
                if (reportType == REPORTTYPE_BUILDING) {
                    if (buildingId == null) {
                        AppMsgUtil.showAlert(GuestReportActivity.this, "没有楼盘数据");
                    } else {
                        Intent intent = new Intent(GuestReportActivity.this, GuestBatchReportActivity.class);
                        intent.putExtra(KEY_BUILDINGID, buildingId);
                        startActivityForResult(intent, REQUESTCODE_BATCHREPORT);
                    }
                    break;
                }
                //楼盘列表
                GuestReportBuildListActivity.startAction(GuestReportActivity.this, REQUESTCODE_BUILDING, GuestReportBuildListActivity.MULTI, buildingIds);
                break;

            case R.id.customer_report_ll://无效数量
                Intent intent1 = new Intent(GuestReportActivity.this, GuestInvalidActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_titlebar_base_2_right:
                report();
                break;
            case R.id.customer_report_person_choose:
                // Item 0 opens the customer list with demandType; any other item opens the
                // contacts screen. Both return a Customer under REQUESTCODE.
                PopWindowHelper.showFloatList(v, Arrays.asList("客户列表", "通讯录"), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i == 0) {
                            Intent mineintent = new Intent(GuestReportActivity.this, GuestAddReportListActivity.class);
                            mineintent.putExtra("CUSTOMER_HOUSE_STYLE", demandType);
                            startActivityForResult(mineintent, REQUESTCODE);
                        } else {
                            startActivityForResult(new Intent(GuestReportActivity.this, GuestAddReportPhoneActivity.class), REQUESTCODE);
                        }
                    }
                });
                break;
            default:
                // Any other click, including the outer container, removes focus from the phone
                // field, which triggers masking in onFocusChange.
                etPhone.clearFocus();
                break;
        }
    }

    /**
     * Accepts exactly 11 digits starting with 1. For example, "13812345678" passes, while
     * "23812345678" and the 10-digit "1381234567" fail.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    private void report() {
        String name = etName.getText().toString().trim();
        String mobile;
        // While focused, the field holds the real number being typed. Otherwise the field text is
        // masked and phoneNumber is the source.
        if (etPhoneHasFocus) {
            mobile = etPhone.getText().toString().trim();
        } else {
            mobile = phoneNumber;
        }
        // The checks run in order, and the first failure shows its alert and nothing is sent.
        if (name.length() == 0) {
            AppMsgUtil.showAlert(GuestReportActivity.this, "请输入客户姓名");
        } else if (mobile.length() == 0) {
            AppMsgUtil.showAlert(GuestReportActivity.this, "请输入客户电话号码");
        } else if (!AndroidUtil.isNumber(mobile)) {
            AppMsgUtil.showAlert(GuestReportActivity.this, "电话号码只能输入数字");
        } else if (!isMobileNO(mobile)) {
            AppMsgUtil.showAlert(GuestReportActivity.this, "请输入正确的手机号码!");
        } else {
            // Building mode reports to the id from the intent; the other modes build buildingId
            // from the selected ids.
            if (reportType == REPORTTYPE_BUILDING) {
                if (buildingId == null) {
                    AppMsgUtil.showAlert(GuestReportActivity.this, "没有楼盘数据");
                    return;
                }
            } else {
                // Joins the ids with commas and drops the trailing comma, so ["3","7"] becomes
                // "3,7" and an empty selection becomes "", which is rejected.
                StringBuffer sb = new StringBuffer();
                for (String id : buildingIds) {
                    sb.append(id).append(',');
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                buildingId = sb.toString();
                if (buildingId.length() == 0) {
                    AppMsgUtil.showAlert(GuestReportActivity.this, "请选择报备楼盘");
                    return;
                }
            }

            // The progress dialog is dismissed in both the success and the error callback.
            showDialog();
            HttpAction.instance().doReportSingleCustomerToBacthBuilding(this, name, mobile, buildingId, new HttpCallback<InvalidOfBatch>() {
                @Override
                public void onSuccess(InvalidOfBatch bo) {
                    dismissDialog();
                    if (bo.isResult()) {
                        AppMsgUtil.showInfo(GuestReportActivity.this, "报备成功");
                        // Tells other screens to switch to the team tab and refresh their guest
                        // data.
                        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_TAB_CHOSEN, AppConstant.TabType.TEAM));
                        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_GUEST, 0));
                        setResult(RESULT_OK);
                        finish();
                        // The building count is the number of comma-separated ids, so "3,7" gives
                        // 2. The hint screen is started from this activity after it has called
                        // finish.
                        GuestReportHintActivity.start(GuestReportActivity.this, buildingId != null ? buildingId.split(",").length : 1, bo);
                    } else {
                        AppMsgUtil.showAlert(GuestReportActivity.this, "报备失败");
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    dismissDialog();
                    AppMsgUtil.showAlert(GuestReportActivity.this, msg);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUESTCODE == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                // The picker returns the chosen Customer under the "data" extra. Its name fills
                // the field and its number replaces phoneNumber, shown masked.
                Customer customer = (Customer) data.getSerializableExtra("data");
                if (customer != null) {
                    etName.setText(customer.customerName);
                    phoneNumber = customer.customerMobile;
                    etPhone.setText(EncryptUtils.encryptionMobileNumber(phoneNumber));
                }
            }
        }
        if (REQUESTCODE_BUILDING == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                buildingIds.clear();
                // Replaces the previous selection rather than adding to it. Both prompts show the
                // new count, for example 2 ids give the "2" count text.
                buildingIds.addAll(data.getStringArrayListExtra("IDS"));
                reportBottomPrompt.setText("已选择" + buildingIds.size() + "个");
                reportMidPrompt.setText("已选择" + buildingIds.size() + "个");
            }
        }
        if (REQUESTCODE_BATCHREPORT == requestCode) {
            // The batch report finished, so this screen closes as well.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing focus on resume sends the field back to its masked form through onFocusChange.
        etPhone.clearFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Kept up to date so that report knows which source holds the real number.
        etPhoneHasFocus = hasFocus;
        if (etPhoneHasFocus) {
            allShow();
        } else {
            encryptionShow();
        }
    }

    /**
     * 获取焦点显示手机全部号码
     */
    private void allShow() {
        // Puts the raw number back and moves the cursor to its end for editing.
        etPhone.setText(phoneNumber);
        etPhone.setSelection(etPhone.getText().length());
    }

    /**
     * 失去焦点显示加密手机号码
     */
    private void encryptionShow() {
        // Text without an asterisk was typed by the user, so it becomes the new raw number and is
        // then masked. Masked text is left as it is, which prevents masking the already-masked
        // form a second time.
        String showNum = etPhone.getText().toString().trim();
        //防止重复加密
        if (showNum.indexOf("*") == -1) {
            phoneNumber = showNum;
            etPhone.setText(EncryptUtils.encryptionMobileNumber(phoneNumber));
        }
        etPhone.setSelection(etPhone.getText().length());
    }
}
