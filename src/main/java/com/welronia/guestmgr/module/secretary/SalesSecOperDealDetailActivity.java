/*
 * Shows one customer's deal record, loaded from the server by the customerDetailId passed in the
 * launching intent. onCreate reads the extras, sets the title, binds views and sets each section's
 * starting collapsed state, then requestNetData fetches a CustomerDealInfo; on success it is kept
 * in the data field and setData fills the fields and appends one row per house through
 * setRenchouInfo and the two setItemData overloads. The isDealDetail flag picks between a
 * deal-detail mode (bottom bar hidden, richer house rows) and a pending mode. Clicks expand or
 * collapse sections or open confirm and modify screens, and onActivityResult either clears the
 * house rows and reloads or finishes with RESULT_OK. Every collapsible section treats its first
 * child as the title and toggles only the children after it.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.CustomerDealInfo;
import com.welronia.guestmgr.entity.GuestDealHouse;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one customer deal, also the OnClickListener for its own title rows and buttons
 * through the base class.
 */
public class SalesSecOperDealDetailActivity extends BaseTitleBarActivity {

    /**
     * Request code used by both static launchers and by the confirm-deal launch; a RESULT_OK under
     * this code makes onActivityResult pass RESULT_OK up and finish this screen.
     */
    public static final int REQUEST_CONFIRM = 1;

    /**
     * This code is passed as the request code (startAction's requestCode argument) of the
     * deposit launch, so its result reaches the deposit-result branch of onActivityResult.
     */
    private static final int REQUEST_CONFIRM_RENCHOU = 3;

    /**
     * Request code for the real-info and house-info modify screens; a RESULT_OK under it clears
     * the house rows and reloads, but keeps this screen open.
     */
    public static final int REQUEST_MODIFY = 2;

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private String customerDetailId;
    private String customerName;
    private String customerPhone;
    private ViewGroup mLayoutRealInfo;
    private ViewGroup mLayoutDealInfo;
    private ViewGroup mLayoutRenchouInfo;
    private ViewGroup mLayoutVisitInfo;
    private ViewGroup mLayoutReportInfo;
    private TextView mGuestinfoName;
    private TextView mGuestinfoSalemanName;
    private TextView mGuestinfoBuilding;
    private TextView mRealinfoName;
    private TextView mRealinfoPhone;
    private TextView mRealinfoConnector;
    private View mRealPhoneInfoLayout;
    private View mRealinfoLayout;
    private View mRealinfoConnectorLayout;
    private TextView mDealinfoRenchouSource;
    private TextView mDealinfoDealArea;
    private TextView mDealinfoDealPrice;
    private TextView mDealinfoRengouWay;
    private TextView mDealinfoRengouPrice;
    private TextView mDealinfoRengouTime;
    private TextView mDealinfoQianyuePrice;
    private TextView mDealinfoRengouNumber;
    private TextView mDealinfoQianyueNumber;
    private TextView mDealinfoQianyueTime;
    private TextView mDealinfoContactPrice;
    private TextView mVisitinfoTime;
    private TextView mReportinfoTime;
    private TextView mReportinfoConfirmTime;
    private TextView mConfirmDeal;
    private TextView mConfirmRenchou;
    private View mTitleRealInfo;
    private View mTitleDealInfo;
    private View mTitleRenchouInfo;
    private View mTitleVisitInfo;
    private View mTitleReportInfo;
    private View mTitleRealInfoModify;
    private View mTitleRenchouInfoModify;
    private ImageView mTitleReportInfoOC;
    private ImageView mTitleRealInfoOC;
    private ImageView mTitleRenchouInfoOC;
    private ImageView mTitleVisitInfoOC;
    private View mBottomlayout;
    /**
     * Read once from the intent (default false); it selects the title text, the bottom bar's
     * visibility, the house row layout and the house-modify branch in onClick.
     */
    private boolean isDealDetail;
    private String buildName;
    /**
     * Last successful server response; stays null until a load succeeds, and each click handler
     * that uses it checks for null first.
     */
    private CustomerDealInfo data;
    private StringBuilder builder;

    /**
     * Starts false and is only set to true by setData, when a non-DEAL record has a house with
     * status "认筹". It is never reset, so once set it stays true for later reloads.
     */
    private boolean isAddCommissionDetail = false;

    /**
     * Launches this screen from an activity; the request code is REQUEST_CONFIRM, so the caller
     * gets RESULT_OK once a confirm flow started here succeeds.
     */
    public static void toSalesSecOperDealDetailActivity(Activity context, boolean isDealDetail, boolean isAddCommissionDetail, String customerDetailId) {
        Intent intent = new Intent(context, SalesSecOperDealDetailActivity.class);
        intent.putExtra("customerDetailId", customerDetailId);
        intent.putExtra("isAddCommissionDetail", isAddCommissionDetail);
        intent.putExtra("isDealDetail", isDealDetail);
        context.startActivityForResult(intent, REQUEST_CONFIRM);
    }

    /**
     * Same extras and request code as the activity overload, but started through the fragment so
     * the result goes back to that fragment.
     */
    public static void toSalesSecOperDealDetailActivity(BaseFragment context, boolean isDealDetail, boolean isAddCommissionDetail, String customerDetailId) {
        Intent intent = new Intent(context.getActivity(), SalesSecOperDealDetailActivity.class);
        intent.putExtra("customerDetailId", customerDetailId);
        intent.putExtra("isAddCommissionDetail", isAddCommissionDetail);
        intent.putExtra("isDealDetail", isDealDetail);
        context.startActivityForResult(intent, REQUEST_CONFIRM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras must be read before initView, because initView uses
        // isDealDetail to show or hide the bottom bar. requestNetData runs last, so its callback
        // finds every view already bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_sec_oper_deal_detail);
        StatusBarUtil.applyBaseColor(this);
        initIntentData();
        initTitle();
        initView();
        requestNetData();
    }

    private void initIntentData() {
        customerDetailId = getIntent().getStringExtra("customerDetailId");
        LogUtil.e("customerDetailId-----" + customerDetailId);
        // A missing extra leaves customerDetailId null. Later launches that call Integer.valueOf
        // on it would then throw.
        isDealDetail = getIntent().getBooleanExtra("isDealDetail", false);
    }

    private void initTitle() {
        // A placeholder title. setData replaces it with the customer's name in pending mode once
        // the data arrives.
        setTitleBar("返回", "成交详情", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
    }

    private void initView() {
        mLayoutRealInfo = (ViewGroup) $(R.id.sales_sec_deal_detail_layout_realinfo);
        mLayoutDealInfo = (ViewGroup) $(R.id.sales_sec_deal_detail_layout_dealinfo);
        mLayoutRenchouInfo = (ViewGroup) $(R.id.sales_sec_deal_detail_layout_renchou_info);
        mLayoutVisitInfo = (ViewGroup) $(R.id.sales_sec_deal_detail_layout_visit_info);
        mLayoutReportInfo = (ViewGroup) $(R.id.sales_sec_deal_detail_layout_report_info);

        mTitleRealInfo = $(R.id.sales_sec_deal_detail_title_realinfo);
        mTitleDealInfo = $(R.id.sales_sec_deal_detail_title_dealinfo);
        mTitleRenchouInfo = $(R.id.sales_sec_deal_detail_title_renchou_info);
        mTitleVisitInfo = $(R.id.sales_sec_deal_detail_title_visit_info);
        mTitleReportInfo = $(R.id.sales_sec_deal_detail_title_report_info);
        mTitleRealInfoModify = $(R.id.sales_sec_deal_detail_title_realinfo_modify);
        mTitleRenchouInfoModify = $(R.id.sales_sec_deal_detail_title_rechou_info_modify);

        mTitleRealInfoOC = (ImageView) $(R.id.sales_sec_deal_detail_title_realinfo_open_close);
        mTitleRenchouInfoOC = (ImageView) $(R.id.sales_sec_deal_detail_title_rengou_open_close);
        mTitleVisitInfoOC = (ImageView) $(R.id.sales_sec_deal_detail_title_visit_open_close);
        mTitleReportInfoOC = (ImageView) $(R.id.sales_sec_deal_detail_title_report_open_close);
        // Both modify buttons and all five section titles send clicks to onClick, which dispatches
        // on the view id.
        mTitleRealInfoModify.setOnClickListener(this);
        mTitleRenchouInfoModify.setOnClickListener(this);

        mTitleRealInfo.setOnClickListener(this);
        mTitleDealInfo.setOnClickListener(this);
        mTitleRenchouInfo.setOnClickListener(this);
        mTitleVisitInfo.setOnClickListener(this);
        mTitleReportInfo.setOnClickListener(this);

        mGuestinfoName = (TextView) $(R.id.sales_sec_deal_detail_gues_info);
        mGuestinfoSalemanName = (TextView) $(R.id.sales_sec_deal_detail_salesman_info);
        mGuestinfoBuilding = (TextView) $(R.id.sales_sec_deal_detail_build_info);
        mRealinfoName = (TextView) $(R.id.sales_sec_deal_detail_real_info_name);
        mRealinfoPhone = (TextView) $(R.id.sales_sec_deal_detail_real_info_phone);
        mRealinfoConnector = (TextView) $(R.id.sales_sec_deal_detail_real_info_connector);

        mRealinfoLayout = $(R.id.style_sales_sec_oper_item_text_realinfo);
        mRealPhoneInfoLayout = $(R.id.style_sales_sec_oper_item_text_realphoneinfo);
        mRealinfoConnectorLayout = $(R.id.style_sales_sec_oper_item_text_connector);

        mDealinfoRenchouSource = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_source);
        mDealinfoDealArea = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_area);
        mDealinfoContactPrice = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_contact_price);
        mDealinfoDealPrice = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_deal_price);
        mDealinfoRengouWay = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_rengou_way);
        mDealinfoRengouPrice = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_rengou_price);
        mDealinfoRengouTime = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_rengou_time);

        mDealinfoQianyuePrice = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_qianyue_price);
        mDealinfoQianyueTime = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_qianyue_time);

        mDealinfoRengouNumber = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_rengou_number);
        mDealinfoQianyueNumber = (TextView) $(R.id.sales_sec_deal_detail_title_dealinfo_qianyue_number);

        mVisitinfoTime = (TextView) $(R.id.sales_sec_deal_detail_title_visit_info_time);

        mReportinfoTime = (TextView) $(R.id.sales_sec_deal_detail_title_report_info_time);
        mReportinfoConfirmTime = (TextView) $(R.id.sales_sec_deal_detail_title_report_info_confirm_time);

        mConfirmDeal = (TextView) $(R.id.sales_sec_deal_detail_confirm_deal);
        mConfirmRenchou = (TextView) $(R.id.sales_sec_deal_detail_confirm_renchou);
        mConfirmDeal.setOnClickListener(this);
        mConfirmRenchou.setOnClickListener(this);

        mBottomlayout = $(R.id.bottom_layout);
        // Set here so the bar is right before any data loads; setData hides it again in
        // deal-detail mode.
        if (isDealDetail) {
            mBottomlayout.setVisibility(View.GONE);
        } else {
            mBottomlayout.setVisibility(View.VISIBLE);
        }


        // Each selected flag is flipped together with its section's showHide call below, so the
        // open/close icon keeps matching the section's visibility. The deposit section is not
        // toggled, so it stays as the layout defines it.
        mTitleReportInfoOC.setSelected(!mTitleReportInfoOC.isSelected());
        mTitleVisitInfoOC.setSelected(!mTitleVisitInfoOC.isSelected());
        mTitleRealInfoOC.setSelected(mTitleRealInfoOC.isSelected() ? false : true);

        // Each call flips the non-title children of that title's parent. The real-info, visit and
        // report sections therefore start in the opposite state to the one declared in the layout.
        showHide(mTitleRealInfo);
        showHide(mTitleVisitInfo);
        showHide(mTitleReportInfo);
    }

    private void requestNetData() {
        // The progress dialog is dismissed in both callbacks, so it stays up only while the
        // request is in flight.
        showDialog();
        HttpAction.instance().doGetSaleSecretaryCustomerInfo(this, customerDetailId,
                new HttpCallback<CustomerDealInfo>() {
                    @Override
                    public void onSuccess(CustomerDealInfo data) {
                        dismissDialog();
                        // A blank or missing customerMobile counts as a failed load. The data
                        // field then keeps its previous value, and the screen is not refilled.
                        if (data == null || data.customerMobile == null || data.customerMobile.trim().length() == 0) {
                            AppMsgUtil.showAlert(SalesSecOperDealDetailActivity.this, "获取数据错误");
                        } else {
                            // Stored before setData so that click handlers and later result
                            // handling see the same object the screen shows.
                            SalesSecOperDealDetailActivity.this.data = data;
                            setData(data);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissDialog();
                        AppMsgUtil.showAlert(SalesSecOperDealDetailActivity.this, msg);
                    }
                });
    }

    /**
     * Toggles the visibility of every sibling after the first child (the section title).
     */
    private void showHide(View view) {
        // Works on the clicked title's parent, so the title must be that parent's first child. For
        // example, children [title, A gone, B visible] become [title, A visible, B gone]. An
        // INVISIBLE child counts as not GONE and becomes GONE.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (i == 0) continue;
                if (parent.getChildAt(i).getVisibility() == View.GONE) {
                    parent.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    parent.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    private void setData(CustomerDealInfo info) {
        // Deal-detail mode keeps the fixed title. Pending mode shows the customer's name in the
        // title bar instead.
        if (isDealDetail) {
            mBottomlayout.setVisibility(View.GONE);
            setTitleBar("返回", "成交详情", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        } else {
            setTitleBar("返回", info.customerName, null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        }
        // Only the mobile number goes through EncryptUtils.encryptionMobileNumber. The agent's
        // number on the next line is shown as received.
        mGuestinfoName.setText(info.customerName + " " + EncryptUtils.encryptionMobileNumber(info.customerMobile));
        mGuestinfoSalemanName.setText(info.agentUserName + " " + info.agentUserMobile + " " + info.orgName);
        mGuestinfoBuilding.setText(info.buildingName);
        mRealinfoName.setText(info.realName);
        mRealinfoPhone.setText(info.realPhone);

        // An empty relateInfo hides the whole connector row instead of showing an empty value.
        if (TextUtils.isEmpty(info.relateInfo)) {
            mRealinfoConnectorLayout.setVisibility(View.GONE);
        } else {
            mRealinfoConnector.setText(info.relateInfo);
        }
        mDealinfoDealArea.setText(info.dealArea);
        mDealinfoDealPrice.setText(info.dealPrice);
        
        // A record with status "DEAL" always shows the deposit section. Otherwise the section is
        // shown only if some house has status "认筹", and the loop stops at the first match. The
        // for-each needs customerHouseList to be non-null.
        if(!"DEAL".equals(info.status)){
            for (GuestDealHouse renchouBean : info.customerHouseList) {
                LogUtil.d("mdeal:::" + renchouBean.dealArea);
                if("认筹".equals(renchouBean.status)){
                    isAddCommissionDetail = true;
                    break;
                }
            }
            
            mLayoutRenchouInfo.setVisibility(isAddCommissionDetail?View.VISIBLE:View.GONE);
        }else{
            mLayoutRenchouInfo.setVisibility(View.VISIBLE);
        }


        // Appends rows without clearing old ones. The reload paths in onActivityResult remove the
        // previous rows before calling requestNetData.
        setRenchouInfo(info.customerHouseList);
        mVisitinfoTime.setText(info.visitDate);
        mReportinfoTime.setText(info.applyReportDate);
        mReportinfoConfirmTime.setText(info.validReportDate);
    }

    /**
     * Builds one row per house and appends it after the section title. An empty list adds no rows.
     * Deal-detail mode uses the richer item layout and ViewHolder1; pending mode uses the simpler
     * layout and ViewHolder.
     */
    private void setRenchouInfo(List<GuestDealHouse> customerHouseList) {
        if (isDealDetail) {
            for (GuestDealHouse renchouBean : customerHouseList) {
                // With a non-null root, View.inflate attaches the item to that new LinearLayout
                // and returns the wrapper. The lookups below search inside it, and the wrapper is
                // what gets added to the section.
                View view = View.inflate(this, R.layout.item_sales_sec_oper_deal_renchou2, new LinearLayout(this));
                ViewHolder1 viewHolder = new ViewHolder1();
                viewHolder.mHouseSource = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_house_source);
                viewHolder.mIsDeal = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_is_deal);
                viewHolder.mMoney = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_price);
                viewHolder.mTime = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_time);
                viewHolder.mNumber = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_number);
                viewHolder.mBeizhu = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_beizhu);
                viewHolder.mNumberTitle = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_number_title);

                viewHolder.mRengouMoney = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_rengou_money);
                viewHolder.mRengouTime = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_rengou_time);
                viewHolder.mRengouNumber = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_rengou_number);
                viewHolder.mPayWay = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_pay_way);
                viewHolder.mRengouNumberTitle = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_rengou_number_title);

                viewHolder.mSourceArea = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_source_area);
                viewHolder.mQinayueMoney = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_qianyue_money);
                viewHolder.mQinayueTime = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_qianyue_time);
                viewHolder.mQinayueNumber = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_qianyue_number);
                viewHolder.mContactMoney = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_contact_money);
                viewHolder.mQianyueNumberTitle = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_qianyue_number_title);
                // For that company all three order-number labels read "POS单号" instead of the
                // layout's own text.
                if (EditTextUtil.isNanNingCompany()) {
                    viewHolder.mNumberTitle.setText("POS单号");
                    viewHolder.mRengouNumberTitle.setText("POS单号");
                    viewHolder.mQianyueNumberTitle.setText("POS单号");
                }
                setItemData(viewHolder, renchouBean);
                mLayoutRenchouInfo.addView(view);
            }
        } else {
            for (GuestDealHouse renchouBean : customerHouseList) {
                View view = View.inflate(this, R.layout.item_sales_sec_oper_deal_renchou1, new LinearLayout(this));
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.mHouseSource = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_house_source);
                viewHolder.mMoney = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_price);
                viewHolder.mTime = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_time);
                viewHolder.mNumber = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_number);
                viewHolder.mBeizhu = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_beizhu);
                viewHolder.mNumberTitle = (TextView) view.findViewById(R.id.item_sales_sec_deal_detail_renchou_title);
                // The simple row has only one order-number label, so only that label is
                // relabelled.
                if (EditTextUtil.isNanNingCompany()) {
                    viewHolder.mNumberTitle.setText("POS单号");
                }
                setItemData(viewHolder, renchouBean);
                mLayoutRenchouInfo.addView(view);
            }
        }
    }

    /**
     * Fills a pending-mode row. TextUtils.isEmpty treats null and "" alike, and each empty field
     * shows the "——" placeholder. For example, renchouMoney "5000" shows "5000元", while null shows
     * "——".
     */
    private void setItemData(ViewHolder viewHolder, GuestDealHouse renchouBean) {
        if (!TextUtils.isEmpty(renchouBean.renchouHouseSource)) {
            viewHolder.mHouseSource.setText("房源:" + renchouBean.renchouHouseSource);
        } else {
            viewHolder.mHouseSource.setText("房源:  ——");
        }
        if (!TextUtils.isEmpty(renchouBean.renchouMoney)) {
            viewHolder.mMoney.setText(renchouBean.renchouMoney + "元");
        } else {
            viewHolder.mMoney.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.renchouDate)) {
            viewHolder.mTime.setText(renchouBean.renchouDate);
        } else {
            viewHolder.mTime.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.renchouOrderNo)) {
            viewHolder.mNumber.setText(renchouBean.renchouOrderNo);
        } else {
            viewHolder.mNumber.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.renchouRemark)) {
            viewHolder.mBeizhu.setText(renchouBean.renchouRemark);
        } else {
            viewHolder.mBeizhu.setText("——");
        }
    }

    /**
     * Joins building, unit and room with the suffixes 栋, 单元 and 号, skipping any part that is null.
     * For example, No "3", Unit null and Room "1202" give "3栋1202号". An empty but non-null part
     * still gets its suffix, and all nulls give "".
     */
    private String initRenchouHouse(GuestDealHouse editHouse) {
        StringBuilder houseText = new StringBuilder();
        if (editHouse.renchouHouseSourceNo == null) {
            houseText.append("");
        } else {
            houseText.append(editHouse.renchouHouseSourceNo);
            houseText.append("栋");
        }
        if (editHouse.renchouHouseSourceUnit == null) {
            houseText.append("");
        } else {
            houseText.append(editHouse.renchouHouseSourceUnit);
            houseText.append("单元");
        }
        if (editHouse.renchouHouseSourceRoom == null) {
            houseText.append("");
        } else {
            houseText.append(editHouse.renchouHouseSourceRoom);
            houseText.append("号");
        }
        return houseText.toString();
    }

    /**
     * Same joining as initRenchouHouse, but built from the deal house fields. It is used for rows
     * whose status is "认购".
     */
    private String initDealHouse(GuestDealHouse editHouse) {
        StringBuilder houseText = new StringBuilder();
        if (editHouse.dealHouseNo == null) {
            houseText.append("");
        } else {
            houseText.append(editHouse.dealHouseNo);
            houseText.append("栋");
        }
        if (editHouse.dealHouseUnit == null) {
            houseText.append("");
        } else {
            houseText.append(editHouse.dealHouseUnit);
            houseText.append("单元");
        }
        if (editHouse.dealHouseRoom == null) {
            houseText.append("");
        } else {
            houseText.append(editHouse.dealHouseRoom);
            houseText.append("号");
        }
        return houseText.toString();
    }

    /**
     * Fills a deal-detail row. The house text comes from the deal fields when status is "认购" and
     * from the deposit fields for any other non-empty status. Only the empty-status case shows the
     * "房源:" placeholder.
     */
    private void setItemData(ViewHolder1 viewHolder, GuestDealHouse renchouBean) {
        if (!TextUtils.isEmpty(renchouBean.status)) {
            if (renchouBean.status.equals("认购")) {
                viewHolder.mHouseSource.setText(initDealHouse(renchouBean));
            } else {
                viewHolder.mHouseSource.setText(initRenchouHouse(renchouBean));
            }
        } else {
            viewHolder.mHouseSource.setText("房源:  ——");
        }
        // "认购" marks the row as dealt ("已成交") and sets the selected state, which the badge's
        // drawables can style. Any other status, or none, shows "未成交" unselected.
        if (!TextUtils.isEmpty(renchouBean.status)){
            if(renchouBean.status.equals("认购")){
                viewHolder.mIsDeal.setText("已成交");
                viewHolder.mIsDeal.setSelected(true);
            }else{
                viewHolder.mIsDeal.setText("未成交");
                viewHolder.mIsDeal.setSelected(false);
            }
        }else{
            viewHolder.mIsDeal.setText("未成交");
            viewHolder.mIsDeal.setSelected(false);
        }
        // The deposit and subscription amounts get " 元" with a space. Signing and contract amounts
        // further down get "元" without one, and the area gets " ㎡".
        if (!TextUtils.isEmpty(renchouBean.renchouMoney)) {
            viewHolder.mMoney.setText(renchouBean.renchouMoney + " 元");
        } else {
            viewHolder.mMoney.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.renchouDate)) {
            viewHolder.mTime.setText(renchouBean.renchouDate);
        } else {
            viewHolder.mTime.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.renchouOrderNo)) {
            viewHolder.mNumber.setText(renchouBean.renchouOrderNo);
        } else {
            viewHolder.mNumber.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.renchouRemark)) {
            viewHolder.mBeizhu.setText(renchouBean.renchouRemark);
        } else {
            viewHolder.mBeizhu.setText("——");
        }

        if (!TextUtils.isEmpty(renchouBean.rengouMoney)) {
            viewHolder.mRengouMoney.setText(renchouBean.rengouMoney + " 元");
        } else {
            viewHolder.mRengouMoney.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.rengouDate)) {
            viewHolder.mRengouTime.setText(renchouBean.rengouDate);
        } else {
            viewHolder.mRengouTime.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.rengouOrderNo)) {
            viewHolder.mRengouNumber.setText(renchouBean.rengouOrderNo);
        } else {
            viewHolder.mRengouNumber.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.payType)) {
            viewHolder.mPayWay.setText(renchouBean.payType);
        } else {
            viewHolder.mPayWay.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.dealArea)) {
            viewHolder.mSourceArea.setText(renchouBean.dealArea + " ㎡");
        } else {
            viewHolder.mSourceArea.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.signMoney)) {
            viewHolder.mQinayueMoney.setText(renchouBean.signMoney + "元");
        } else {
            viewHolder.mQinayueMoney.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.signDate)) {
            viewHolder.mQinayueTime.setText(renchouBean.signDate);
        } else {
            viewHolder.mQinayueTime.setText("——");
        }
        if (!TextUtils.isEmpty(renchouBean.signOrderNo)) {
            viewHolder.mQinayueNumber.setText(renchouBean.signOrderNo);
        } else {
            viewHolder.mQinayueNumber.setText("——");
        }

        if (!TextUtils.isEmpty(renchouBean.dealPrice)) {
            viewHolder.mContactMoney.setText(renchouBean.dealPrice + "元");
        } else {
            viewHolder.mContactMoney.setText("——");
        }

    }

    /**
     * Holds the views of one deal-detail row, so that setItemData(ViewHolder1, ...) can fill the
     * deposit, subscription and signing fields in one pass.
     */
    class ViewHolder1 {
        TextView mHouseSource;
        TextView mIsDeal;
        TextView mMoney;
        TextView mTime;
        TextView mNumber;
        TextView mBeizhu;
        TextView mNumberTitle;
        TextView mRengouMoney;
        TextView mRengouTime;
        TextView mRengouNumber;
        TextView mPayWay;
        TextView mRengouNumberTitle;
        TextView mSourceArea;
        TextView mQinayueMoney;
        TextView mQinayueTime;
        TextView mQinayueNumber;
        TextView mContactMoney;
        TextView mQianyueNumberTitle;
    }

    /**
     * Holds the views of one pending-mode row: house source, deposit amount, time, order number,
     * remark and the order-number title.
     */
    class ViewHolder {
        TextView mHouseSource;
        TextView mMoney;
        TextView mTime;
        TextView mNumber;
        TextView mBeizhu;
        TextView mNumberTitle;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The base title bar's back button closes the screen without setting a result.
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.sales_sec_deal_detail_confirm_deal:
                // data is only set once a load succeeds, so a tap before then is ignored.
                // Integer.valueOf also throws if customerDetailId is null
                // or not numeric.
                if (data == null) break;
                // Opens the subscription confirm flow with edit set to false and the full house
                // list. The cast needs customerHouseList to be an ArrayList, and the
                // REQUEST_CONFIRM code means success closes this screen too.
                SalesSecOperConfirmAcitivity.startAction(this, SalesSecOperConfirmAcitivity.RENGOU, false, Integer.valueOf(customerDetailId),
                        (ArrayList<GuestDealHouse>) data.customerHouseList, REQUEST_CONFIRM, data.realName, data.realPhone, data.realInfo);
                break;
            case R.id.sales_sec_deal_detail_confirm_renchou:
                // The first argument is the confirm type (0, RENCHOU); REQUEST_CONFIRM_RENCHOU is
                // the request code, so this launch triggers the deposit-result branch.
                if (data == null) break;
                SalesSecOperConfirmAcitivity.startAction(this, SalesSecOperConfirmAcitivity.RENCHOU, false, Integer.valueOf(customerDetailId),
                        (ArrayList<GuestDealHouse>) data.customerHouseList, REQUEST_CONFIRM_RENCHOU, data.realName, data.realPhone, data.realInfo);
                break;
            // Besides toggling the section, this refreshes the real-info fields from the last
            // loaded data.
            case R.id.sales_sec_deal_detail_title_realinfo:
                mTitleRealInfoOC.setSelected(!mTitleRealInfoOC.isSelected());
                showHide(v);
                if (data != null) {
                    mRealinfoName.setText(data.realName);
                    mRealinfoPhone.setText(data.realPhone);
                    if (TextUtils.isEmpty(data.relateInfo)) {
                        mRealinfoConnectorLayout.setVisibility(View.GONE);
                    } else {
                        mRealinfoConnector.setText(data.relateInfo);
                    }
                }
                break;
            case R.id.sales_sec_deal_detail_title_realinfo_modify:
                if (data == null) break;
                // Passes the current real-info values so the modify screen can start pre-filled;
                // its RESULT_OK comes back under REQUEST_MODIFY and triggers a reload.
                SalesSecOperDealDetailRenchouModifyActivity.toSalesSecOperDealDetailRenchouModifyActivity(
                        SalesSecOperDealDetailActivity.this, customerDetailId, data.realInfo, data.realName, data.realPhone, data.relateInfo, REQUEST_MODIFY);
                break;
            case R.id.sales_sec_deal_detail_title_rechou_info_modify:
                if (data == null) break;
                // Deal-detail mode sends only houses with status "认购" to the subscription editor
                // (RENGOU with edit true). If none match, the editor still opens, with an empty
                // list.
                if (isDealDetail) {
                    ArrayList<GuestDealHouse> modifyData = new ArrayList<>();
                    for (GuestDealHouse guestDealHouse : data.customerHouseList){
                        if(!TextUtils.isEmpty(guestDealHouse.status)){
                            if(guestDealHouse.status.equals("认购")){
                                modifyData.add(guestDealHouse);
                            }
                        }
                    }
                SalesSecOperConfirmAcitivity.startAction(this, SalesSecOperConfirmAcitivity.RENGOU, true, Integer.valueOf(customerDetailId)
                        , modifyData, REQUEST_MODIFY, data.realName, data.realPhone, data.realInfo);
                } else {
                    // Confirm type 0 (RENCHOU) with request code 2 (REQUEST_MODIFY); the whole house
                    // list is passed on unfiltered.
                    SalesSecOperConfirmAcitivity.startAction(this, SalesSecOperConfirmAcitivity.RENCHOU, true, Integer.valueOf(customerDetailId),
                            (ArrayList<GuestDealHouse>) data.customerHouseList, REQUEST_MODIFY, data.realName, data.realPhone, data.realInfo);
                }
                break;
            // The deal-info title is registered for clicks but has no case here, so its clicks
            // fall through to default.
            case R.id.sales_sec_deal_detail_title_renchou_info:
                mTitleRenchouInfoOC.setSelected(!mTitleRenchouInfoOC.isSelected());
                showHide(v);
                break;
            case R.id.sales_sec_deal_detail_title_report_info:
                mTitleReportInfoOC.setSelected(!mTitleReportInfoOC.isSelected());
                showHide(v);
                break;
            case R.id.sales_sec_deal_detail_title_visit_info:
                mTitleVisitInfoOC.setSelected(!mTitleVisitInfoOC.isSelected());
                showHide(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirm-deal success propagates RESULT_OK to whoever opened this screen and closes it.
        // The other two codes reload in place.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONFIRM) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == REQUEST_CONFIRM_RENCHOU) {
            if (resultCode == Activity.RESULT_OK) {
                // Keeps child 0, the section title, and removes the old house rows so the reload
                // does not duplicate them. With only the title present, this removes nothing.
                mLayoutRenchouInfo.removeViews(1, mLayoutRenchouInfo.getChildCount() - 1);
                // The request is asynchronous, so setData recomputes the section's visibility
                // again when the response arrives.
                requestNetData();
                mLayoutRenchouInfo.setVisibility(View.VISIBLE);
                // Marks the result OK without finishing, so the caller learns something changed
                // when the user backs out.
                setResult(Activity.RESULT_OK);
            }
        } else if (requestCode == REQUEST_MODIFY) {
            if (resultCode == Activity.RESULT_OK) {
                // Same clear-and-reload as the deposit branch, but the deposit section's
                // visibility is left for setData to decide.
                mLayoutRenchouInfo.removeViews(1, mLayoutRenchouInfo.getChildCount() - 1);
                requestNetData();
                setResult(Activity.RESULT_OK);
            }
        }
    }

}
