/*
 * Shows and edits a customer's basic information: name and phone in text fields, and age, gender,
 * job, buying power, work area, recognised points, resistance and source chosen from popup lists.
 * The config and the customer detail arrive as parcelable arguments written by newInstance and
 * read back in onCreate, so the fragment has to be created through newInstance. initView finds the
 * views and wires the text watchers and click handlers, then fills the fields from the customer
 * detail when one was given. Each edit goes to the host activity through the FragmentInteraction
 * listener: require for name and mobile, process for the fields chosen from popups.
 */
package com.welronia.guestmgr.module.guest;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.entity.CustomerDetail;
import com.welronia.guestmgr.entity.CustomerExtendInfo;
import com.welronia.guestmgr.entity.GuestCustomerConfig;
import com.welronia.guestmgr.entity.ProjectSearchItem;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 客户基本信息
 */
public class GuestBaseInfoFragment extends BaseAttachFragment {
    /**
     * Options for the gender popup; indexes 0 and 1 line up with the sex codes 0 and 1 used when
     * prefilling.
     */
    private String[] genders = new String[]{"男", "女"};
    private TextView mAgeTV;
    private TextView mBuyPowerTV;
    private TextView mGenderTV;
    private TextView mJobTV;
    private TextView mPointTV;
    private TextView mResistanceTV;
    private TextView mSourceTV;
    private TextView mWorkAreaTV;
    private EditText mPhoneET;
    private EditText mNameET;
    private ImageButton mDeletePhoneBtn;
    private ImageButton mDeleteNameBtn;

    /**
     * Anchor view handed to the popup helper, set in initView.
     */
    private View parentView;
    /**
     * Supplies the option lists for the popups; onClick reads it without a null check, so a config
     * argument is required.
     */
    private GuestCustomerConfig config;
    /**
     * May be null, in which case every field starts empty.
     */
    private CustomerDetail customerInfo;


    /**
     * Host activity, cast in onAttach; every field change is reported through it.
     */
    private FragmentInteraction listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, so the listener calls in the watchers and click handlers never run
        // against a host that cannot receive them.
        if (!(activity instanceof FragmentInteraction)) {
            throw new IllegalArgumentException("Activity must implements FragmentInteraction");
        }
        listener = (FragmentInteraction) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written in newInstance, and getArguments() must be non-null,
        // which holds when the fragment is built there.
        config = getArguments().getParcelable("CUSTOMER_CONFIG");
        customerInfo = getArguments().getParcelable("CUSTOMER_INFO");
    }

    public static Fragment newInstance(GuestCustomerConfig config, CustomerDetail customerInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CUSTOMER_CONFIG", config);
        bundle.putParcelable("CUSTOMER_INFO", customerInfo);
        GuestBaseInfoFragment fragment = new GuestBaseInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_guest_base_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        parentView = getView();
        mNameET = (EditText) view.findViewById(R.id.add_guest_name_et);
        mPhoneET = (EditText) view.findViewById(R.id.add_guest_phone_et);

        mNameET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear button and reports the value; empty text hides
                // the button and reports "" so the host sees the field as cleared. It runs on
                // every change, including the setText calls made during prefill.
                if (!StringUtils.isEmpty(s.toString())) {
                    mDeleteNameBtn.setVisibility(View.VISIBLE);
                    listener.require("name", s.toString());
                } else {
                    mDeleteNameBtn.setVisibility(View.GONE);
                    listener.require("name", "");
                }
            }
        });
        mPhoneET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern as the name watcher, reported under the key "mobile".
                if (!StringUtils.isEmpty(s.toString())) {
                    mDeletePhoneBtn.setVisibility(View.VISIBLE);
                    listener.require("mobile", s.toString());
                } else {
                    mDeletePhoneBtn.setVisibility(View.GONE);
                    listener.require("mobile", "");
                }
            }
        });
        mDeleteNameBtn = (ImageButton) view.findViewById(R.id.btn_add_guest_name_delete);
        mDeletePhoneBtn = (ImageButton) view.findViewById(R.id.btn_add_guest_phone_delete);
        mAgeTV = (TextView) view.findViewById(R.id.add_guest_age_tv);
        mGenderTV = (TextView) view.findViewById(R.id.add_guest_gender_tv);
        mJobTV = (TextView) view.findViewById(R.id.add_guest_job_tv);
        mBuyPowerTV = (TextView) view.findViewById(R.id.add_guest_buy_power_tv);
        mWorkAreaTV = (TextView) view.findViewById(R.id.add_guest_work_area_tv);
        mPointTV = (TextView) view.findViewById(R.id.add_guest_point_tv);
        mResistanceTV = (TextView) view.findViewById(R.id.add_guest_resistance_tv);
        mSourceTV = (TextView) view.findViewById(R.id.add_guest_source_tv);
        // The fragment handles clicks for both clear buttons and all eight selector fields;
        // onClick tells them apart by view id.
        mDeleteNameBtn.setOnClickListener(this);
        mDeletePhoneBtn.setOnClickListener(this);
        mAgeTV.setOnClickListener(this);
        mGenderTV.setOnClickListener(this);
        mJobTV.setOnClickListener(this);
        mBuyPowerTV.setOnClickListener(this);
        mWorkAreaTV.setOnClickListener(this);
        mPointTV.setOnClickListener(this);
        mResistanceTV.setOnClickListener(this);
        mSourceTV.setOnClickListener(this);

        // The prefill has to stay after the button lookups above: setText fires the watchers,
        // which use mDeleteNameBtn and mDeletePhoneBtn, so the prefilled name and phone are
        // reported to the host just like typed input.
        if (customerInfo != null) {
            mNameET.setText(customerInfo.customerName);
            mPhoneET.setText(customerInfo.customerMobile);
            // Maps the sex code to text: 0 gives "男", 1 gives "女", and any other value, e.g. 2,
            // leaves the field blank.
            mGenderTV.setText(customerInfo.sex == 0 ? "男" : ((1 == customerInfo.sex) ? "女" : ""));
            mWorkAreaTV.setText(customerInfo.workAreaVal);
            mSourceTV.setText(customerInfo.customerSource);
            // Extended attributes are matched by their display name; entries with any other name
            // are ignored, and when a name repeats, the last entry wins.
            for (CustomerExtendInfo extendInfo : customerInfo.customerExtendInfoList) {
                switch (extendInfo.extendName) {
                    case "年龄":
                        mAgeTV.setText(extendInfo.extendValue);
                        break;
                    case "职业":
                        mJobTV.setText(extendInfo.extendValue);
                        break;
                    case "购买能力":
                        mBuyPowerTV.setText(extendInfo.extendValue);
                        break;
                    case "项目认可点":
                        mPointTV.setText(extendInfo.extendValue);
                        break;
                    case "项目抗性":
                        mResistanceTV.setText(extendInfo.extendValue);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void firstLoadData() {

    }

    @Override
    protected void refreshData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_guest_age_tv:
                // Each single-choice case binds a popup to its text view and to the key the host
                // receives the choice under.
                showListPopWindow(mAgeTV, "age", config.customerAge);
                break;
            case R.id.add_guest_gender_tv:
                showListPopWindow(mGenderTV, "sex", Arrays.asList(genders));
                break;
            case R.id.add_guest_job_tv:
                showListPopWindow(mJobTV, "duty", config.customerDuty);
                break;
            case R.id.add_guest_buy_power_tv:
                showListPopWindow(mBuyPowerTV, "buyPower", config.buyPower);
                break;
            case R.id.add_guest_resistance_tv:
                // Resistance and recognised points allow several choices; the last argument is the
                // title given to the multi-select popup.
                showMultListPopWindow(mResistanceTV, "projectKx", config.projectKx, "项目抗性");
                break;
            case R.id.add_guest_source_tv:
                showListPopWindow(mSourceTV, "customerSource", config.customerSources);
                break;
            case R.id.add_guest_work_area_tv:
                // Work-area options come as ProjectSearchItem objects, so only their value strings
                // are listed; with no area list the tap does nothing.
                List<String> areas = new ArrayList<>();
                if (config.area != null) {
                    for (ProjectSearchItem item : config.area) {
                        areas.add(item.value);
                    }
                    showListPopWindow(mWorkAreaTV, "workArea", areas);
                }
                break;
            case R.id.add_guest_point_tv:
                showMultListPopWindow(mPointTV, "project", config.project, "项目认可点");
                break;
            case R.id.btn_add_guest_name_delete:
                // setText("") also runs the name watcher; the restored hint marks the field as
                // required again.
                mNameET.setText("");
                mNameET.setHint("请输入客户姓名（必填）");
                mDeleteNameBtn.setVisibility(View.GONE);
                listener.require("name", "");
                break;
            case R.id.btn_add_guest_phone_delete:
                // Mirrors the name clear button for the phone field and the "mobile" key.
                mPhoneET.setText("");
                mPhoneET.setHint("请输入电话（必填）");
                mDeletePhoneBtn.setVisibility(View.GONE);
                listener.require("mobile", "");
                break;
        }
    }


    /**
     * Picking a row writes values.get(position) into the field and then reports the field's text
     * under key; e.g. picking index 1 of the gender list shows "女" and sends ("sex", "女").
     */
    private void showListPopWindow(final TextView textview, final String key, final List<String> values) {
        PopWindowHelper.showList(getActivity(), parentView, values, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textview.setText(values.get(position));
                listener.process(key, textview.getText().toString());
            }
        });
    }

    /**
     * The field's current text is passed to the popup together with the options; on confirm the
     * checked items are joined by EditTextUtil.listToString, shown in the field, and the joined
     * text is reported under key.
     */
    private void showMultListPopWindow(final TextView textView, final String key, final List<String> values, String itemTitle) {
        PopWindowHelper.showMultList(getActivity(), parentView, values, itemTitle, textView.getText().toString(),
                new MultCheckListAdapter.MultCheckListener() {
                    @Override
                    public void onCheckResult(ArrayList<String> checkedItems) {
                        textView.setText(EditTextUtil.listToString(checkedItems));
                        listener.process(key, textView.getText().toString());
                    }
                });
    }

}
