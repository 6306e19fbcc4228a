/*
 * Edits a customer's profile (name, note, intention level, a price range and a server-defined list
 * of extra fields), then posts the result as JSON. onCreate builds the fixed widgets and then
 * fetches the record by the "ID" extra. The callback stores the record in customerInfo and reruns
 * initData, which fills the widgets and builds one row per extra field into changeViewMaps. The
 * price seek bar works on indexes into PRICE_TEXT and PRICE_VALUE, and its listener writes the
 * matching values straight into customerInfo. save reads the rows back through changeViewMaps,
 * validates them and sends everything, but only after the fetch has succeeded.
 */
package com.welronia.guestmgr.module.guest;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.CustomerExtendConfig;
import com.welronia.guestmgr.entity.CustomerExtendOption;
import com.welronia.guestmgr.entity.CustomerInfo;
import com.welronia.guestmgr.entity.CustomerInfoResultBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.EditInfoItemChooseView;
import com.welronia.guestmgr.widget.EditInfoItemTextView;
import com.welronia.guestmgr.widget.rangeseekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own price seek bar; the title bar buttons arrive through onClick.
 */
public class GuestEditInfoActivity extends BaseTitleBarActivity implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
    // 定义客户意向等级
    private static String[] INTENTION_LEVEL = new String[]{"A类", "B类", "C类", "D类"};
    /**
     * Labels drawn on the seek bar. Index i here and index i in PRICE_VALUE describe the same
     * step, so both arrays must keep the same length (21 entries, indexes 0 to 20).
     */
    private static String[] PRICE_TEXT = new String[]{"0万", "10万", "20万", "30万", "40万", "50万", "60万",
            "70万", "80万", "90 万", "100万", "200万", "300万", "400万", "500万", "600万", "700万", "800万",
            "900万", "999万", "不限"};
    /**
     * Values stored into startIntentPrice and endIntentPrice and matched against the server's
     * strings. The entries are unique, so each price maps to exactly one index. The last entry is
     * text, not a number.
     */
    private static String[] PRICE_VALUE = new String[]{"0", "10", "20", "30", "40", "50", "60",
            "70", "80", "90", "100", "200", "300", "400", "500", "600", "700", "800",
            "900", "999", "不限"};
    /**
     * Used only to delay finish() after a successful save.
     */
    private Handler mHandler = new Handler();
    private EditInfoItemChooseView ecIntentionLevel;
    private EditText etName;
    private EditText etPhone;
    private EditText etNote;
    private CustomerInfo customerInfo;
    private RangeSeekBar mPriceRangeSeekBar;
    private LinearLayout llChangeLayout;
    /**
     * Extra-field rows keyed by customerExtendConfigId, filled by initChangeView and read back by
     * save. If an id is duplicated, only the last row is kept.
     */
    private Map<Integer, View> changeViewMaps = new HashMap<>();
    /**
     * Zero means no ID extra was given, in which case nothing is fetched.
     */
    private int customerBaseId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_edit_info);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("取消", "编辑信息", "保存", null, null);
        // initView runs initData while customerInfo is still null, so the fields start blank;
        // requestData fills them once the server answers.
        initView();
        requestData();
    }

    private void initView() {
        etName = (EditText) $(R.id.guest_edit_info_et_name);
        etPhone = (EditText) $(R.id.guest_edit_info_et_phone);
        etNote = (EditText) $(R.id.guest_edit_info_et_note);
        ecIntentionLevel = (EditInfoItemChooseView) $(R.id.guest_edit_info_intention_level);
        mPriceRangeSeekBar = (RangeSeekBar) $(R.id.guest_edit_price_rangeseekbar);
        llChangeLayout = (LinearLayout) $(R.id.guest_edit_info_change_layout);
        ecIntentionLevel.setLable("客户意向等级").setValues(Arrays.asList(INTENTION_LEVEL));

        // The bar works on indexes 0 to 20 rather than on prices, and both thumbs start at the
        // full range.
        mPriceRangeSeekBar.setRangeValues(0, PRICE_TEXT.length - 1);
        mPriceRangeSeekBar.setSelectedMinValue(0);
        mPriceRangeSeekBar.setSelectedMaxValue(PRICE_TEXT.length - 1);
        mPriceRangeSeekBar.setShowTextArray(PRICE_TEXT);
        mPriceRangeSeekBar.setOnRangeSeekBarChangeListener(this);
        initData();
    }

    private void initData() {
        // Runs twice from onCreate: first with null, which blanks the fields, then with the
        // fetched record.
        if (customerInfo != null) {
            initChangeView();
            etName.setText(customerInfo.customerName);
            // The phone field shows the number as returned by EncryptUtils. save never reads this
            // field, so the phone is not part of the saved payload.
            etPhone.setText(EncryptUtils.encryptionMobileNumber(customerInfo.customerMobile));
            etNote.setText(customerInfo.remark);
            // 意向等级从1开始, 选择位置从0开始
            ecIntentionLevel.setChoosePosition(customerInfo.intentLevel - 1);

            int startPricePosition = -1;
            int endPricePosition = -1;
            // Finds the index of each stored price. Example: start "30" and end "500" give start
            // 3, then end 15, and the loop stops. Because of the break, a start value that sits
            // after the end value is never found and falls back to index 0.
            for (int i = 0; i < PRICE_VALUE.length; i++) {
                if (TextUtils.equals(customerInfo.startIntentPrice, PRICE_VALUE[i])) {
                    startPricePosition = i;
                }

                if (TextUtils.equals(customerInfo.endIntentPrice, PRICE_VALUE[i])) {
                    endPricePosition = i;
                    break;
                }
            }
            // An unmatched price, such as null or a value not in PRICE_VALUE, is replaced by the
            // bar's extreme, so customerInfo and the thumb agree when saved.
            if (startPricePosition == -1) {
                startPricePosition = 0;
                customerInfo.startIntentPrice = PRICE_VALUE[startPricePosition];
            }
            mPriceRangeSeekBar.setSelectedMinValue(startPricePosition);
            if (endPricePosition == -1) {
                endPricePosition = PRICE_VALUE.length - 1;
                customerInfo.endIntentPrice = PRICE_VALUE[endPricePosition];
            }
            mPriceRangeSeekBar.setSelectedMaxValue(endPricePosition);
        } else {
            etName.setText("");
            etPhone.setText("");
            etNote.setText("");
        }
    }

    /**
     * Adds one row per extra field. propertyType 0 becomes a free-text row prefilled with
     * propertyValue. propertyType 1 becomes a choice row built from propertyOptionList, single or
     * multiple according to multiSelect. Each row is registered under its config id so save can
     * find it.
     */
    private void initChangeView() {
        if (customerInfo.customerExtendConfigList != null && customerInfo.customerExtendConfigList.size() > 0) {
            for (CustomerExtendConfig item : customerInfo.customerExtendConfigList) {
                View view = null;
                if (item.propertyType == 0) {
                    EditInfoItemTextView eiTextView = new EditInfoItemTextView(this);
                    eiTextView.setLable(item.propertyName);
                    eiTextView.setValue(item.propertyValue);
                    view = eiTextView;
                }
                if (item.propertyType == 1) {
                    EditInfoItemChooseView eiChooseView = new EditInfoItemChooseView(this);
                    eiChooseView
                            .setChooseType(item.multiSelect, 0)  //设置是否多选
                            .setLable(item.propertyName)
                            .setCustomerExtendOptionValues(item.propertyOptionList);
                    view = eiChooseView;
                }
                llChangeLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                changeViewMaps.put(item.customerExtendConfigId, view);
            }
        }
    }

    private void requestData() {
        // The fetch needs a non-zero "ID" extra; without it customerInfo stays null and save does
        // nothing.
        customerBaseId = getIntent().getIntExtra("ID", 0);
        if (customerBaseId != 0) {
            // The dialog is dismissed in both callbacks.
            showDialog();
            HttpAction.instance().doGetCustomerInfoV130(this, customerBaseId, new HttpCallback<CustomerInfoResultBean>() {
                @Override
                public void onSuccess(CustomerInfoResultBean data) {
                    dismissDialog();
                    // A false result means the server answered but refused; its msg is shown and
                    // the fields stay blank.
                    if (data.result) {
                        customerInfo = data.customerInfo;
                        initData();
                    } else {
                        AppMsgUtil.showAlert(GuestEditInfoActivity.this, data.msg);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    dismissDialog();
                    AppMsgUtil.showAlert(GuestEditInfoActivity.this, msg);
                }
            });
        }
    }

    /**
     * Builds a sample customer with price 30 to 500 and level 1. It has one required text field
     * and two required choice fields: a single-choice one with option 1 preselected, and a
     * multi-choice one with options 0, 2 and 4 preselected.
     */
    protected void mockData() {
        customerInfo = new CustomerInfo();
        customerInfo.customerBaseId = 123456;
        customerInfo.customerName = "模拟姓名";
        customerInfo.customerMobile = "13888888888";
        customerInfo.intentLevel = 1;
        customerInfo.startIntentPrice = "30";
        customerInfo.endIntentPrice = "500";
        customerInfo.remark = "测试备注";

        customerInfo.customerExtendConfigList = new ArrayList<CustomerExtendConfig>();
        CustomerExtendConfig text = new CustomerExtendConfig();
        text.customerExtendConfigId = 123;
        text.required = true;
        text.propertyName = "文本内容";
        text.propertyType = 0;
        text.propertyValue = "已输入的文本内容";
        customerInfo.customerExtendConfigList.add(text);

        CustomerExtendConfig select1 = new CustomerExtendConfig();
        select1.customerExtendConfigId = 124;
        select1.required = true;
        select1.propertyName = "测试单选";
        select1.propertyType = 1;
        select1.propertyOptionList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            CustomerExtendOption option = new CustomerExtendOption();
            option.selected = i == 1;
            option.optionVal = "单选" + i;
            select1.propertyOptionList.add(option);
        }
        customerInfo.customerExtendConfigList.add(select1);

        CustomerExtendConfig select2 = new CustomerExtendConfig();
        select2.customerExtendConfigId = 1245;
        select2.multiSelect = true;
        select2.required = true;
        select2.propertyName = "测试多选";
        select2.propertyType = 1;
        select2.propertyOptionList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            CustomerExtendOption option = new CustomerExtendOption();
            option.selected = i % 2 == 0;
            option.optionVal = "多选" + i;
            select2.propertyOptionList.add(option);
        }
        customerInfo.customerExtendConfigList.add(select2);
    }

    @Override
    public void onClick(View v) {
        // The left title button discards the edits; the right one saves.
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                save();
                break;
        }
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String note = etNote.getText().toString().trim();
        // Without a loaded record the save button does nothing, not even a message.
        if (customerInfo != null) {
            if (name.length() == 0) {
                AppMsgUtil.showInfo(this, "姓名不能为空");
            } else {
                // Extra-field values by config id; these become customerExtendInfoList.
                Map<Integer, String> map = new HashMap<>();
                if (customerInfo.customerExtendConfigList != null && customerInfo.customerExtendConfigList.size() > 0) {
                    // Rows are checked in config-list order, and the first required field that is
                    // empty stops the whole save with a prompt.
                    for (CustomerExtendConfig item : customerInfo.customerExtendConfigList) {
                        String value = null;
                        View view = changeViewMaps.get(item.customerExtendConfigId);
                        if (item.propertyType == 0) {
                            EditInfoItemTextView eiTextView = (EditInfoItemTextView) view;
                            value = eiTextView.getValue();
                            if (item.required && value.length() == 0) {
                                AppMsgUtil.showInfo(this, "请输入" + item.propertyName);
                                return;
                            }
                        }
                        if (item.propertyType == 1) {
                            EditInfoItemChooseView eiChooseView = (EditInfoItemChooseView) view;
                            value = eiChooseView.getValues();
                            if (item.required && value.length() == 0) {
                                AppMsgUtil.showInfo(this, "请选择" + item.propertyName);
                                return;
                            }
                        }
                        // Types other than 0 or 1 are stored with a null value.
                        map.put(item.customerExtendConfigId, value);
                    }
                }

                customerInfo.customerName = name;
                customerInfo.remark = note;
                // Converts the choice position back to the 1-based level, so position 0 sends 1.
                customerInfo.intentLevel = ecIntentionLevel.getAloneChoose() + 1;

                // The price fields come from the seek-bar listener or from the defaults set in
                // initData, not from any widget read here.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("customerBaseId", customerInfo.customerBaseId);
                    jsonObject.put("buyHouseIntent", customerInfo.intentLevel);
                    jsonObject.put("name", customerInfo.customerName);
                    jsonObject.put("startIntentPrice", customerInfo.startIntentPrice);
                    jsonObject.put("endIntentPrice", customerInfo.endIntentPrice);
                    jsonObject.put("remark", customerInfo.remark);

                    JSONArray jsonArray = new JSONArray();
                    // Iterates the HashMap, so the array order need not match the config list. Ids
                    // are sent as strings.
                    for (Integer item : map.keySet()) {
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("customerExtendConfigId", item + "");
                        itemObject.put("customerExtendValue", map.get(item));
                        jsonArray.put(itemObject);
                    }
                    jsonObject.put("customerExtendInfoList", jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Shadows the field; this is the request body string.
                String customerInfo = jsonObject.toString();

                showDialog();
                HttpAction.instance().doSaveCustomerInfoV130(this, customerInfo, new HttpCallback<NullEntity>() {
                    @Override
                    public void onSuccess(NullEntity data) {
                        dismissDialog();
                        if (data.result) {
                            AppMsgUtil.showInfo(GuestEditInfoActivity.this, data.msg);
                            setResult(RESULT_OK);
                            // Finishing one second later leaves the success message visible;
                            // RESULT_OK is already set.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            AppMsgUtil.showAlert(GuestEditInfoActivity.this, data.msg);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissDialog();
                        AppMsgUtil.showAlert(GuestEditInfoActivity.this, msg);
                    }
                });
            }
        }
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        // The indexes map straight into PRICE_VALUE; for example, min 2 and max 12 store "20" and
        // "200". Changes made before the record loads are dropped, and initData later resets the
        // thumbs.
        String minPrice = PRICE_VALUE[minValue];
        String maxPrice = PRICE_VALUE[maxValue];
        if (customerInfo != null) {
            customerInfo.startIntentPrice = minPrice;
            customerInfo.endIntentPrice = maxPrice;
        }
    }
}
