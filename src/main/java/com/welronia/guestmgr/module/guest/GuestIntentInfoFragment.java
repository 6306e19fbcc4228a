/*
 * Collects a guest's purchase intent in a form and reports each field to the hosting activity
 * through FragmentInteraction.process(key, value) as soon as it changes, not on a final submit.
 * newInstance packs the config, demand type and optional existing customer into arguments, and
 * onCreate reads them back. initView binds the views, shows either the building row or the
 * house-source row, attaches watchers and click handlers, then prefills from the customer. Choices
 * come from PopWindowHelper list popups or from two chooser activities whose results return
 * through onActivityResult. House-source names and codes build up as parallel "#"-joined strings.
 */
package com.welronia.guestmgr.module.guest;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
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
 * Views call setOnClickListener(this), so this type must be a View.OnClickListener; every such
 * click is routed to onClick below.
 */
public class GuestIntentInfoFragment extends BaseAttachFragment {
    private LinearLayout mBuildingLL;
    private LinearLayout mHouseSourceLL;

    /**
     * Source of the option lists for the popups; onClick reads its lists with no null check, so
     * those rows need a config with the lists filled.
     */
    private GuestCustomerConfig config;

    /**
     * Set once in onAttach; every watcher, popup pick and chooser result reports through it.
     */
    private FragmentInteraction listener;

    /**
     * Null when adding a new guest; when present, initView copies its fields into the form.
     */
    private CustomerDetail customerInfo;

    private ImageButton mDeleteHouseSourceBtn;
    private ImageButton mDeleteRemarksBtn;
    private EditText mRemarksET;
    private TextView mDemandTypeTV;
    private TextView mLevelTV;
    private TextView mAreaTV;
    private TextView mHouseTypeTV;
    private TextView mBuildingTV;
    private TextView mHouseSourceTV;
    private TextView mFitmentTypeTV;
    private TextView mTenementTypeTV;
    private TextView mGivePaperTV;
    private TextView mPurposeTV;
    private EditText mMinPriceET;
    private EditText mMaxPriceET;
    private EditText mMinAreaET;
    private EditText mMaxAreaET;
    private String[] valueStr = {"夜枭","丝鬼","教授","法老王","笑匠","罗夏","骡"};
    /**
     * Order matters: initView shows the first entry when sendPaper is 1 and the second for any
     * other value.
     */
    private String[] paperStr = {"是","否"};
    /**
     * Indexed by demandType; initView only reads it for 0, 1 or 2.
     */
    private String[] demandTypeStr = {"新房","二手房","特价房"};
    /**
     * Stays -1 only until onCreate replaces it with the argument value.
     */
    private int demandType = -1;
    /**
     * "#"-joined codes kept parallel to the "#"-joined names in mHouseSourceTV; null until
     * restored from the customer or set by the first pick.
     */
    private String houseCodes;

    /**
     * Anchor view handed to PopWindowHelper for every popup; set in initView.
     */
    private View parentView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing here at attach time means listener is never null once the view exists.
        if(!(activity instanceof FragmentInteraction)){
            throw new IllegalArgumentException("Activity must implements FragmentInteraction");
        }
        this.listener = (FragmentInteraction)activity;
    }

    /**
     * demandType 0 shows the building row and any other value shows the house-source row;
     * customerInfo may be null for a new guest.
     */
    public static Fragment newInstance(GuestCustomerConfig config,int demandType,CustomerDetail customerInfo){
        Bundle bundle = new Bundle();
        bundle.putParcelable("CUSTOMER_CONFIG",config);
        bundle.putInt("DEMAND_TYPE",demandType);
        bundle.putParcelable("CUSTOMER_INFO",customerInfo);
        GuestIntentInfoFragment f = new GuestIntentInfoFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments set by newInstance; a fragment created without them has no
        // Bundle here.
        config = getArguments().getParcelable("CUSTOMER_CONFIG");
        customerInfo = getArguments().getParcelable("CUSTOMER_INFO");
        demandType = getArguments().getInt("DEMAND_TYPE");
    }

    @Override
    protected void firstLoadData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_guest_intent_info,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Must run after onCreate, since it reads demandType and customerInfo; the prefill at its end
     * comes last so every view and watcher already exists.
     */
    private void initView(View view){
        parentView = getView();
        mBuildingLL = (LinearLayout)view.findViewById(R.id.add_guest_building_ll);
        mHouseSourceLL = (LinearLayout)view.findViewById(R.id.add_guest_house_source_ll);
        // For example, demandType 1 hides the building row and leaves the house-source picker
        // visible.
        if(demandType == 0){
            mHouseSourceLL.setVisibility(View.GONE);
        }else{
            mBuildingLL.setVisibility(View.GONE);
        }
        mDeleteHouseSourceBtn = (ImageButton)view.findViewById(R.id.btn_add_guest_house_source_delete);
        mDeleteHouseSourceBtn.setOnClickListener(this);
        mRemarksET = (EditText)view.findViewById(R.id.add_guest_remarks_et);
        // This watcher touches mDeleteRemarksBtn, which is found only further down; that works
        // because the first text change, the prefill, happens after it is assigned.
        mRemarksET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches report, so clearing the field sends "" rather than leaving the old
                // remark with the listener.
                if(!StringUtils.isEmpty(s.toString())){
                    mDeleteRemarksBtn.setVisibility(View.VISIBLE);
                    listener.process("remark",s.toString());
                }else{
                    mDeleteRemarksBtn.setVisibility(View.GONE);
                    listener.process("remark","");
                }
            }
        });

        mMinPriceET = (EditText)view.findViewById(R.id.add_guest_min_price_et);
        mMinPriceET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the raw typed string, including "" when cleared; nothing here parses it or
                // compares it with the maximum.
                listener.process("intentPriceMin",s.toString());
            }
        });

        mMaxPriceET = (EditText)view.findViewById(R.id.add_guest_max_price_et);
        mMaxPriceET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.process("intentPriceMax",s.toString());
            }
        });
        mMinAreaET = (EditText)view.findViewById(R.id.add_guest_min_area_et);
        mMinAreaET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.process("intentAreaMin",s.toString());
            }
        });
        mMaxAreaET = (EditText)view.findViewById(R.id.add_guest_max_area_et);
        mMaxAreaET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.process("intentAreaMax",s.toString());
            }
        });
        mDeleteRemarksBtn = (ImageButton)view.findViewById(R.id.btn_add_guest_remarks_delete);
        mDeleteRemarksBtn.setOnClickListener(this);
        mDemandTypeTV = (TextView)view.findViewById(R.id.add_guest_demand_type_tv);
        mLevelTV = (TextView)view.findViewById(R.id.add_guest_level_tv);
        mAreaTV = (TextView)view.findViewById(R.id.add_guest_area_tv);
        mHouseTypeTV = (TextView)view.findViewById(R.id.add_guest_house_type_tv);
        mBuildingTV = (TextView)view.findViewById(R.id.add_guest_building_tv);
        mHouseSourceTV = (TextView)view.findViewById(R.id.add_guest_house_source_tv);
        mFitmentTypeTV = (TextView)view.findViewById(R.id.add_guest_fitment_type_tv);
        mTenementTypeTV = (TextView)view.findViewById(R.id.add_guest_tenement_type_tv);
        mGivePaperTV = (TextView)view.findViewById(R.id.add_guest_give_paper_tv);
        mPurposeTV = (TextView)view.findViewById(R.id.add_guest_purpose_tv);
        // A value outside 0..2, such as the default -1, leaves the label as the layout defines it.
        if(demandType >=0 && demandType < 3)
            mDemandTypeTV.setText(demandTypeStr[demandType]);
        mLevelTV.setOnClickListener(this);
        mAreaTV.setOnClickListener(this);
        mHouseTypeTV.setOnClickListener(this);
        mBuildingTV.setOnClickListener(this);
        mHouseSourceTV.setOnClickListener(this);
        mFitmentTypeTV.setOnClickListener(this);
        mTenementTypeTV.setOnClickListener(this);
        mGivePaperTV.setOnClickListener(this);
        mPurposeTV.setOnClickListener(this);
        //客户详情带入
        if(customerInfo != null){
            // TextView setText has no watcher here, so these prefilled values are not reported;
            // the EditText setText calls for price, area and remark do fire their watchers and
            // report.
            mLevelTV.setText(customerInfo.buyHouseIntent);
            mAreaTV.setText(customerInfo.intentCantonVal);
            mHouseTypeTV.setText(customerInfo.intentHouseType);
            mMinPriceET.setText(customerInfo.intentPriceMin);
            mMaxPriceET.setText(customerInfo.intentPriceMax);
            mBuildingTV.setText(customerInfo.intentBuilding);
            mHouseSourceTV.setText(customerInfo.intentHouseSource);
            mMinAreaET.setText(customerInfo.intentAreaMin);
            mMaxAreaET.setText(customerInfo.intentAreaMax);
            mFitmentTypeTV.setText(customerInfo.intentDecoration);
            // Shows the first paperStr label for 1 and the second for any other value, including
            // 0.
            mGivePaperTV.setText(customerInfo.sendPaper == 1 ? "是" : "否");
            mRemarksET.setText(customerInfo.remark);
            mTenementTypeTV.setText(customerInfo.intentManageType);
            // Iterated without a null check, so the list must exist whenever customerInfo is
            // given; if several entries match, the last one shown wins.
            for(CustomerExtendInfo extendInfo : customerInfo.customerExtendInfoList){
                if(extendInfo.extendName.equals("置业目的")){
                    mPurposeTV.setText(extendInfo.extendValue);
                }
            }

            // The saved house codes are restored only when house names were loaded. Otherwise
            // houseCodes stays unset and the first pick starts a new list.
            String checkedHouseStr = mHouseSourceTV.getText().toString();
            if(!StringUtils.isBlank(checkedHouseStr)){
                houseCodes = customerInfo.intentHouseSourceCode;
                mDeleteHouseSourceBtn.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_guest_area_tv:
                List<String> areas = new ArrayList<>();
                // The config items are turned into their value strings, since the popups only take
                // plain strings.
                for(ProjectSearchItem item : config.area){
                    areas.add(item.value);
                }
                showMultListPopWindow(mAreaTV,"intentArea",areas,"意向区域");
                break;

            case R.id.add_guest_level_tv:
                List<String> levels = new ArrayList<>();
                for (ProjectSearchItem item : config.buyHouseIntent){
                    levels.add(item.value);
                }
                // Single choice, so showListPopWindow replaces the text rather than joining
                // values.
                showListPopWindow(mLevelTV,"buyHouseIntent",levels);
                break;

            case R.id.add_guest_purpose_tv:
                showMultListPopWindow(mPurposeTV,"buyPurpose",config.purposeList,"购房目的");
                break;

            case R.id.add_guest_give_paper_tv:
                // The listener receives the chosen label text, not a number like the sendPaper
                // field used for prefill.
                showListPopWindow(mGivePaperTV,"sendPaper",Arrays.asList(paperStr));
                break;
            case R.id.add_guest_building_tv:
                // Passes the current building text so the chooser can start from it; the reply
                // arrives in onActivityResult under request code 1.
                Intent intent = new Intent(getActivity(), GuestChooseBuildingActivity.class);
                intent.putExtra("CHECKEDBUILDING", mBuildingTV.getText().toString());
                startActivityForResult(intent, 1);
                break;

            case R.id.add_guest_tenement_type_tv:
                showMultListPopWindow(mTenementTypeTV,"intentWy",config.intentWyList,"意向物业类型");
                break;
            case R.id.add_guest_fitment_type_tv:
                List<String> decorates = new ArrayList<>();
                for(ProjectSearchItem item : config.customerDecorate){
                    decorates.add(item.value);
                }
                showMultListPopWindow(mFitmentTypeTV,"decorate",decorates,"意向装修类型");
                break;

            case R.id.add_guest_house_source_tv:
                // The reply arrives under request code 1001 and is appended to, not swapped for,
                // the current houses.
                Intent brokerCodeIntent = new Intent(getActivity(),GuestChooseHouseActivity.class);
                brokerCodeIntent.putExtra("TITLE", "选择意向房源");
                brokerCodeIntent.putExtra("HOUSE_TYPE", 0);
                startActivityForResult(brokerCodeIntent, 1001);
                break;

            case R.id.add_guest_house_type_tv:
                showMultListPopWindow(mHouseTypeTV,"intentHx",config.intentHxList,"意向户型");
                break;

            case R.id.btn_add_guest_house_source_delete:
                // Clears the names and codes together so the two lists stay parallel and the next
                // pick starts a new list.
                mHouseSourceTV.setText("");
                //删除置空
                houseCodes = "";
                listener.process("intentHouse",houseCodes);
                mDeleteHouseSourceBtn.setVisibility(View.GONE);
                break;
            case R.id.btn_add_guest_remarks_delete:
                mRemarksET.setText("");
                // Clearing the text also fires the remarks watcher, which hides the button and
                // reports "" before these lines repeat that.
                mRemarksET.setHint("请输入");
                mDeleteRemarksBtn.setVisibility(View.GONE);
                listener.process("remark","");
                break;
        }
    }

    /**
     * Sets the picked item as the text and reports that same text under key, so what is shown and
     * what is sent always match.
     */
    private void showListPopWindow(final TextView textview,final String key,final List<String> values){
            PopWindowHelper.showList(getActivity(), parentView, values, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    textview.setText(values.get(position));
                    listener.process(key, textview.getText().toString());
                }
            });
    }

    /**
     * The current text is passed as the preselection, and the picked list is joined by
     * EditTextUtil.listToString; the joined text is both shown and reported.
     */
    private void showMultListPopWindow(final TextView textView, final String key, List<String> values,String itemTitle){
        PopWindowHelper.showMultList(getActivity(), parentView, values, itemTitle, textView.getText().toString(),
                new MultCheckListAdapter.MultCheckListener() {
            @Override
            public void onCheckResult(ArrayList<String> list) {
                textView.setText(EditTextUtil.listToString(list));
                listener.process(key,textView.getText().toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies with result code 0 and non-null data are used; the building name is shown
        // while its separate code is what gets reported.
        if (requestCode == 1 && resultCode == 0&&data!=null) {
            mBuildingTV.setText(data.getStringExtra("CHECKED_BUILDING"));
            listener.process("intentBuilding",data.getStringExtra("CHECKED_BUILDING_CODE"));
        }
        // Each new house pick is appended to the existing selection with "#" as the separator. The
        // names in mHouseSourceTV and the codes in houseCodes grow in parallel, so "A" then "B"
        // gives the text "A#B" and the codes "a#b".
        if (requestCode == 1001 && resultCode == 0&&data!=null) {
            // Existing names are read before the new pick is added, so text "A" plus pick "B"
            // becomes "A#B".
            String checkedStr = mHouseSourceTV.getText().toString();
            String houseNames = data.getStringExtra("CHECKED_HOUSE");

            if(!StringUtils.isBlank(checkedStr)){
                houseNames = checkedStr + "#" + houseNames;
            }

            // A blank houseCodes starts a new list instead of getting a leading "#". The delete
            // button resets it to "" for this reason.
            if(!StringUtils.isBlank(houseCodes)){
                houseCodes = houseCodes + "#" + data.getStringExtra("CHECKED_HOUSE_CODE");
            }else{
                houseCodes = data.getStringExtra("CHECKED_HOUSE_CODE");
            }

            mHouseSourceTV.setText(houseNames);
            // The delete button is shown only when the joined names are not blank, for example
            // hidden if the chooser sent no name and nothing was there before.
            if(StringUtils.isBlank(houseNames)){
                mDeleteHouseSourceBtn.setVisibility(View.GONE);
            }else{
                mDeleteHouseSourceBtn.setVisibility(View.VISIBLE);
            }
            // The listener receives the joined codes, never the names shown in mHouseSourceTV.
            listener.process("intentHouse",houseCodes);
        }
    }
}
