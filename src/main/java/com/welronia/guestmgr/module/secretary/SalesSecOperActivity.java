/*
 * Loads one customer record by its detail id, then shows a review screen for the sales secretary
 * that matches the record's status. onCreate reads the id from the launching intent and starts the
 * request. A good reply is stored in data, and refreshTitle maps the status to operType, which
 * then drives the title bar, the visible panels and what each click does. For a visit
 * confirmation, the right title button builds a summary, copies it to the clipboard and opens
 * WeChat. For a report confirmation, a dialog picks valid or invalid and posts it. RESULT_OK,
 * whether set here or received from a child screen, closes this screen so the caller can refresh.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.CustomerDealInfo;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.NewFunctionGuideDialog;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.Arrays;

/**
 * Function: 销售秘书客户操作
 */

public class SalesSecOperActivity extends BaseTitleBarActivity {
    /**
     * Request code used by both launchers; callers compare it in onActivityResult to spot results
     * from this screen.
     */
    public static final int SALES_SEC_OPER_REQUESTCODE = 1;
    private LinearLayout llLayout;//View layout
    private LinearLayout llReportConfirmation, llNormal;//报备确认View
    private LinearLayout llVisitConfirmation, llDealDetail, llDealConfirmation;//到访确认View, 成交详情,成交确认
    private TextView tvOpertitle, tvReportConfirmationBtn;//操作title
    private TextView tvGuestName, tvGuestPhone;//guest name,
    private TextView tvSalesName, tvSalesPhone, tvGuestSource;// 操作人, 操作电话,客人来源
    private TextView tvGuestReportTime, tvGuestReportConfirmationTime, tvGuestVisitConfirmationTime, tvGuestDealConfirmationTime;
    private TextView tvReportBuilding, tvReportTime;
    private TextView tvVisitReportBuildName, tvVisitReportTime, tvVisitReportConfirmTime, tvVisitSalesName,
            tvVisitSalesPhone;//到访确认
    private TextView tvDealVisitBuilding, tvDealVisitTime, tvDealReportConfirmTIme, tvDealReportTime, tvDealSalesName,
            tvDealSalesPhone;//成交确认
    private TextView tvDealDetailTime, tvDealDetailBuilding, tvDealDetailBuildSource, tvDealDetailMeasureArea,
            tvDealDetailPrice,
            tvDealDetailDiscount;//成交详情
    /**
     * Used only to delay finish() after a successful report confirmation.
     */
    private static final Handler handler = new Handler();
    /**
     * Holds the share text built on the right title-button click; share() reads it later, so it
     * must be built before the ShareDialog callback runs.
     */
    private StringBuilder builder;

    public static final int OPER_REPORT_CONFIRMATION = 1;//报备确认
    public static final int OPER_VISIT_CONFIRMATION = 2;//到访确认
    public static final int OPER_DEAL_CONFIRMATION = 3;//成交确认
    public static final int OPER_DEAL_DETAIL = 4;//成交详情
    public static final int OPER_REPORT_INVALID = 5;
    /**
     * Stays at OPER_REPORT_CONFIRMATION until refreshTitle derives the real value from
     * data.status.
     */
    private int operType = OPER_REPORT_CONFIRMATION;//操作类型
    /**
     * The name, phone and building are cached only for visit and deal confirmation, and are passed
     * on to the visit-confirm screen.
     */
    private String customerDetailId, customerName, customerPhone, buildName;
    private long visitTimeLong = System.currentTimeMillis(), dealTimeLong = System
            .currentTimeMillis();
    private final static String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Stays null until onSuccess gets a record with a non-blank customerMobile; the refresh
     * methods read it after that.
     */
    private CustomerDealInfo data;

    /**
     * Launches from an Activity; the result then goes to that Activity's onActivityResult under
     * SALES_SEC_OPER_REQUESTCODE.
     */
    public static void toSalesSecOperActivity(Activity context, String customerDetailId) {
        Intent goTo = new Intent(context, SalesSecOperActivity.class);
        goTo.putExtra("customerDetailId", customerDetailId);
        context.startActivityForResult(goTo, SALES_SEC_OPER_REQUESTCODE);
    }

    /**
     * Launch variant for fragments: it calls the fragment's own startActivityForResult, so the
     * result can reach the fragment and not only its host activity.
     */
    public static void toSalesSecOperActivity(BaseFragment context, String customerDetailId) {
        Intent goTo = new Intent(context.getActivity(), SalesSecOperActivity.class);
        goTo.putExtra("customerDetailId", customerDetailId);
        context.startActivityForResult(goTo, SALES_SEC_OPER_REQUESTCODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_sec_oper);
        StatusBarUtil.applyBaseColor(this);
        // Must run before requestNetData, which sends customerDetailId in the request.
        initIntentData();
        initTitle();
        initView();
        // The content stays invisible, because initView hides llLayout, until a valid reply
        // reaches refreshViewShow.
        requestNetData();
    }

    /**
     * Null if the launcher gave no extra; the request then goes out with a null id.
     */
    private void initIntentData() {
        customerDetailId = getIntent().getStringExtra("customerDetailId");
    }

    private void initTitle() {
        setTitleBar("返回", "", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);

    }

    private void initView() {
        llLayout = (LinearLayout) $(R.id.sales_sec_oper_layout);
        tvGuestName = (TextView) $(R.id.sales_sec_guest_name);
        tvGuestPhone = (TextView) $(R.id.sales_sec_guest_phone);
        tvOpertitle = (TextView) $(R.id.sales_sec_oper_title);
        llReportConfirmation = (LinearLayout) $(R.id.sales_sec_report_confirmation_layout);
        llVisitConfirmation = (LinearLayout) $(R.id.sales_sec_visit_confirmation_layout);
        llDealConfirmation = (LinearLayout) $(R.id.sales_sec_deal_confirmation_layout);
        llDealDetail = (LinearLayout) $(R.id.sales_sec_deal_detail_layout);

        llNormal = (LinearLayout) $(R.id.sales_normal_layout);
        tvSalesName = (TextView) $(R.id.sales_sec_sales_name);
        tvSalesPhone = (TextView) $(R.id.sales_sec_sales_phone);
        tvGuestSource = (TextView) $(R.id.sales_sec_guest_source);
        tvGuestReportTime = (TextView) $(R.id.sales_sec_guest_report_time);
        tvGuestReportConfirmationTime = (TextView) $(R.id.sales_sec_guest_report_confirmation_time);
        tvGuestVisitConfirmationTime = (TextView) $(R.id.sales_sec_guest_visit_confirmation_time);
        tvGuestDealConfirmationTime = (TextView) $(R.id.sales_sec_guest_deal_confirmation_time);

        tvReportBuilding = (TextView) $(R.id.sales_sec_report_confirmation_building);
        tvReportTime = (TextView) $(R.id.sales_sec_report_confirmation_time);

        tvVisitReportBuildName = (TextView) $(R.id.sales_sec_visit_confirmation_building);
        tvVisitReportTime = (TextView) $(R.id.sales_sec_visit_confirmation_guest_report_time);
        tvVisitReportConfirmTime = (TextView) $(R.id.sales_sec_visit_confirmation_guest_report_confirmation_time);
        tvVisitSalesName = (TextView) $(R.id.sales_sec_visit_confirmation_sales_name);
        tvVisitSalesPhone = (TextView) $(R.id.sales_sec_visit_confirmation_sales_time);

        tvDealVisitBuilding = (TextView) $(R.id.sales_sec_deal_confirmation_build_name);
        tvDealVisitTime = (TextView) $(R.id.sales_sec_deal_confirmation_guest_visit_time);
        tvDealReportTime = (TextView) $(R.id.sales_sec_deal_confirmation_guest_report_time);
        tvDealReportConfirmTIme = (TextView) $(R.id.sales_sec_deal_confirmation_guest_report_confirmation_time);
        tvDealSalesName = (TextView) $(R.id.sales_sec_deal_confirmation_sales_name);
        tvDealSalesPhone = (TextView) $(R.id.sales_sec_deal_confirmation_sales_phone);

        tvDealDetailTime = (TextView) $(R.id.sales_sec_deal_detail_time);
        tvDealDetailBuilding = (TextView) $(R.id.sales_sec_deal_detail_building);
        tvDealDetailBuildSource = (TextView) $(R.id.sales_sec_deal_detail_build_source);
        tvDealDetailMeasureArea = (TextView) $(R.id.sales_sec_deal_detail_measure_area);
        tvDealDetailPrice = (TextView) $(R.id.sales_sec_deal_detail_price);
        tvDealDetailDiscount = (TextView) $(R.id.sales_sec_deal_detail_discount);

        tvReportConfirmationBtn = (TextView) $(R.id.sales_sec_report_confirmation_btn);
        // A single button is shared by report, visit and deal confirmation; refreshViewShow
        // changes its text and visibility per type, and onClick branches on operType.
        RippleUtil.applyRipple(tvReportConfirmationBtn, getResources().getColor(R.color.color_base));
        tvReportConfirmationBtn.setOnClickListener(this);

        // Hidden until the data arrives, so empty placeholder fields are never shown.
        llLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the progress dialog and fetches the record; every callback path dismisses it first.
     */
    private void requestNetData() {
        showDialog();
        HttpAction.instance().doGetSaleSecretaryCustomerInfo(this, customerDetailId, new HttpCallback<CustomerDealInfo>() {
            @Override
            public void onSuccess(CustomerDealInfo data) {
                dismissDialog();
                // A reply counts as usable only if it exists and has a non-blank mobile number;
                // otherwise a generic error is shown and the content stays hidden.
                if (data != null && data.customerMobile != null && data.customerMobile.trim().length() != 0) {
                    SalesSecOperActivity.this.data = data;
                    refreshTitle();
                    refreshViewShow();
                } else {
                    AppMsgUtil.showAlert(SalesSecOperActivity.this, "获取数据错误");
                }
            }

            // On failure the server message is shown and the content stays hidden.
            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(SalesSecOperActivity.this, msg);
            }
        });
    }

    /**
     * Derives operType from the record status, then sets the title and right button text. It is
     * called only once data is set, so data.customerName can be read here.
     */
    private void refreshTitle() {
        if (data != null) {
            // The position of the status in SecFragment.STATUS_VALUE gives the operation type.
            int index = Arrays.asList(SecFragment.STATUS_VALUE).indexOf(data.status);
            // indexOf gives -1 for an unknown status; this clamps it to 0, so an unknown status is
            // treated as a report confirmation.
            if (index <= 0) {
                index = 0;
            }
            // Index 0→report confirmation, 1→visit, 2→deal confirmation, 3→report invalid, and any
            // index of 4 or more →deal detail. Example: index 3 gives OPER_REPORT_INVALID (5), not
            // OPER_DEAL_DETAIL, even though the constants are numbered differently.
            this.operType = index == 0 ? OPER_REPORT_CONFIRMATION :
                    (index == 1 ? OPER_VISIT_CONFIRMATION : (index == 2 ? OPER_DEAL_CONFIRMATION : (index == 3 ?
                            OPER_REPORT_INVALID :
                            OPER_DEAL_DETAIL)));
        }
        String leftText, title, btntext = "保存";
        if (operType == OPER_REPORT_CONFIRMATION) {
            title = "报备审核";
        } else if (operType == OPER_VISIT_CONFIRMATION) {
            title = "到访审核";
        } else if (operType == OPER_DEAL_CONFIRMATION) {
            title = "成交审核";
        } else if (operType == OPER_REPORT_INVALID) {
            title = "报备无效";
        } else {
            title = "成交详情";
        }
        // Read-only types get no right button text; the two checks below replace the review label
        // with the customer name.
        if (operType == OPER_REPORT_CONFIRMATION || operType == OPER_REPORT_INVALID || operType == OPER_DEAL_DETAIL) {
            btntext = null;
        }
        if (operType == OPER_VISIT_CONFIRMATION) {
            title = data.customerName == null ? "" : data.customerName;
            btntext = "发送至";
        }
        // Deal confirmation shows the customer name as the title with an empty right button text,
        // so the right button shows no label.
        if (operType == OPER_DEAL_CONFIRMATION) {
            title = data.customerName == null ? "" : data.customerName;
            btntext = "";
        }

        leftText = "返回";
        setTitleBar(leftText, title, btntext, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
    }

    /**
     * Fills the screen for the current operType: it picks one of four panels, the matching button
     * text and the extra guest time rows, and then reveals llLayout.
     */
    private void refreshViewShow() {
        // "到访信息" stays only for deal confirmation and deal detail; the other three types show
        // "报备信息".
        String operTitle = "到访信息";
        if (operType == OPER_REPORT_CONFIRMATION || operType == OPER_REPORT_INVALID) {
            operTitle = "报备信息";
        } else if (operType == OPER_VISIT_CONFIRMATION) {
            operTitle = "报备信息";
        }
        tvOpertitle.setText(operTitle);

        // Runs again here so the title and right button match operType before the guide dialog
        // anchors to the right title view.
        refreshTitle();

        // Shows the guide for the "发送至" right button; the number 10 is passed through to
        // NewFunctionGuideDialog unchanged.
        if (operType == OPER_VISIT_CONFIRMATION) {//到访确认引导教程
            NewFunctionGuideDialog.show(10, getSupportFragmentManager(),
                    mTitleBarHelper.getTvRight(), null);
        }

        // The report panel is shared by report confirmation and report invalid; each of the other
        // three panels belongs to one type only.
        llReportConfirmation.setVisibility((operType == OPER_REPORT_CONFIRMATION || operType == OPER_REPORT_INVALID) ? View
                .VISIBLE : View.GONE);
        llVisitConfirmation.setVisibility(operType == OPER_VISIT_CONFIRMATION ? View.VISIBLE : View.GONE);
        llDealConfirmation.setVisibility(operType == OPER_DEAL_CONFIRMATION ? View.VISIBLE : View.GONE);
        llDealDetail.setVisibility(operType == OPER_DEAL_DETAIL ? View.VISIBLE : View.GONE);
        ((View) tvReportConfirmationBtn.getParent()).setVisibility(operType == OPER_REPORT_CONFIRMATION || operType ==
                OPER_VISIT_CONFIRMATION ||
                operType == OPER_DEAL_CONFIRMATION ? View.VISIBLE : View.GONE);
        ((View) tvGuestReportTime.getParent()).setVisibility(View.GONE);
        ((View) tvGuestReportConfirmationTime.getParent()).setVisibility(View.GONE);
        ((View) tvGuestVisitConfirmationTime.getParent()).setVisibility(View.GONE);
        ((View) tvGuestDealConfirmationTime.getParent()).setVisibility(View.GONE);
        // The four guest time rows were just hidden; each switch below shows again only the rows
        // its type needs.
        if (data == null) {
            tvGuestName.setText("");
            tvGuestPhone.setText("");
            if (operType == OPER_REPORT_CONFIRMATION) {
                tvReportBuilding.setText("");
                tvReportTime.setText("");
            }
            if (operType == OPER_VISIT_CONFIRMATION) {
                tvVisitReportBuildName.setText("");
                tvVisitReportTime.setText("");
                tvVisitReportConfirmTime.setText("");
                tvVisitSalesName.setText("");
                tvVisitSalesPhone.setText("");
                llNormal.setVisibility(View.GONE);
                tvReportConfirmationBtn.setText("到访确认");
            }
            if (operType == OPER_DEAL_CONFIRMATION) {
                llNormal.setVisibility(View.GONE);
                tvDealVisitBuilding.setText("");
                tvDealVisitTime.setText("");
                tvDealReportConfirmTIme.setText("");
                tvDealReportTime.setText("");
                tvDealSalesName.setText("");
                tvDealSalesPhone.setText("");
                tvReportConfirmationBtn.setText("成交确认");
            }
            if (operType == OPER_DEAL_DETAIL) {
                tvDealDetailTime.setText("");
                tvDealDetailBuilding.setText("");
                tvDealDetailBuildSource.setText("");
                tvDealDetailMeasureArea.setText("");
                tvDealDetailPrice.setText("");
                tvDealDetailDiscount.setText("");
            }
            // The cases fall through on purpose. Deal detail shows the deal-time row and then
            // continues into the visit row and the shared sales fields. Report invalid has no case
            // here.
            switch (operType) {
                case OPER_DEAL_DETAIL:
                    ((View) tvGuestDealConfirmationTime.getParent()).setVisibility(View.VISIBLE);
                    tvGuestDealConfirmationTime.setText("");
                case OPER_DEAL_CONFIRMATION:
                    ((View) tvGuestVisitConfirmationTime.getParent()).setVisibility(View.VISIBLE);
                case OPER_REPORT_CONFIRMATION:
                case OPER_VISIT_CONFIRMATION:
                    tvSalesName.setText("");
                    tvSalesPhone.setText("");
                    tvGuestSource.setText("");
            }
        } else {
            // The name is shown as received; the phone goes through
            // EncryptUtils.encryptionMobileNumber before display.
            tvGuestName.setText(data.customerName);
            tvGuestPhone.setText(EncryptUtils.encryptionMobileNumber(data.customerMobile));
            if (operType == OPER_REPORT_CONFIRMATION) {
                tvReportBuilding.setText(data.buildingName);
                tvReportTime.setText(StringUtils.nullStrToEmpty(data.applyReportDate));
            }
            if (operType == OPER_VISIT_CONFIRMATION) {
                llNormal.setVisibility(View.GONE);
                tvVisitReportBuildName.setText(data.buildingName);
                tvVisitReportTime.setText(StringUtils.nullStrToEmpty(data.applyReportDate));
                tvVisitReportConfirmTime.setText(StringUtils.nullStrToEmpty(data.validReportDate));

                // Sales name and organization share one line, separated by eight spaces; a null
                // organization shows as empty.
                tvVisitSalesName.setText(data.agentUserName + "        " + StringUtils.nullStrToEmpty(data.orgName));
                tvVisitSalesPhone.setText(data.agentUserMobile);
                // Cached for the visit-confirm screen started from onClick.
                customerName = data.customerName;
                customerPhone = data.customerMobile;
                buildName = data.buildingName;
                tvReportConfirmationBtn.setText("到访确认");
            }
            if (operType == OPER_DEAL_CONFIRMATION) {
                customerName = data.customerName;
                customerPhone = data.customerMobile;
                buildName = data.buildingName;
                llNormal.setVisibility(View.GONE);
                tvDealVisitBuilding.setText(data.buildingName);
                tvDealVisitTime.setText(StringUtils.nullStrToEmpty(data.visitDate));
                tvDealReportConfirmTIme.setText(StringUtils.nullStrToEmpty(data.validReportDate));
                tvDealReportTime.setText(StringUtils.nullStrToEmpty(data.applyReportDate));
                tvDealSalesName.setText(data.agentUserName + "        " + StringUtils.nullStrToEmpty(data.orgName));
                tvDealSalesPhone.setText(data.agentUserMobile);
                tvReportConfirmationBtn.setText("成交确认");
            }
            if (operType == OPER_DEAL_DETAIL) {
                tvDealDetailTime.setText(StringUtils.nullStrToEmpty(data.dealDate));
                tvDealDetailBuilding.setText(data.buildingName);
                tvDealDetailBuildSource.setText(data.dealHouseSource);
                tvDealDetailMeasureArea.setText(data.dealArea);
                tvDealDetailPrice.setText(data.dealPrice);
                tvDealDetailDiscount.setText(data.favourable);

                tvGuestReportConfirmationTime.setText(StringUtils.nullStrToEmpty(data.validReportDate));
                tvGuestVisitConfirmationTime.setText(StringUtils.nullStrToEmpty(data.visitDate));
                tvGuestDealConfirmationTime.setText(StringUtils.nullStrToEmpty(data.dealDate));
            }

            // The cases fall through on purpose and add rows for each later stage. For deal detail
            // the order is: deal-time row and hidden button, then the visit-time row, then the
            // report fields and report-confirmation time, then the sales line. Report confirmation
            // gets only the sales line.
            switch (operType) {
                case OPER_DEAL_DETAIL:
                    ((View) tvGuestDealConfirmationTime.getParent()).setVisibility(View.VISIBLE);
                    // Hides only the button; its parent row was already made GONE above for deal
                    // detail.
                    tvReportConfirmationBtn.setVisibility(View.GONE);
                case OPER_DEAL_CONFIRMATION:
                    ((View) tvGuestVisitConfirmationTime.getParent()).setVisibility(View.VISIBLE);
                    tvGuestVisitConfirmationTime.setText(StringUtils.nullStrToEmpty(data.visitDate));
                case OPER_VISIT_CONFIRMATION:
                // Report invalid joins here, so it shows the report building, report time and
                // report-confirmation time, but not the visit or deal rows.
                case OPER_REPORT_INVALID:
                    tvReportBuilding.setText(StringUtils.nullStrToEmpty(data.buildingName));
                    tvReportTime.setText(StringUtils.nullStrToEmpty(data.applyReportDate));

                    ((View) tvGuestReportConfirmationTime.getParent()).setVisibility(View.VISIBLE);
                    // Report invalid marks the confirmation time with a trailing "无效". Example:
                    // "X" becomes "X    无效", and a null date gives just "    无效".
                    tvGuestReportConfirmationTime.setText(StringUtils.nullStrToEmpty(data.validReportDate) +
                            (operType == OPER_REPORT_INVALID ? "    无效" : ""));
                case OPER_REPORT_CONFIRMATION:
                    tvSalesName.setText(data.agentUserName + "        " + StringUtils.nullStrToEmpty(data.orgName));
                    tvSalesPhone.setText(data.agentUserMobile);
            }
        }
        // This is the only place the content is made visible again after initView hid it.
        llLayout.setVisibility(View.VISIBLE);

    }


    /**
     * Handles the title bar's left and right buttons and the shared confirmation button; the
     * branches depend on operType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                // The right button acts only for visit confirmation; for every other type a tap
                // does nothing.
                if (operType == OPER_VISIT_CONFIRMATION) {//判断是否是到访确认
                    // Built fresh on each tap, so share() always copies the text shown in the
                    // latest dialog.
                    builder = new StringBuilder();
                    builder.append("【客立方】" + "\n" + "楼盘：" + data.buildingName + "\n");
                    builder.append("客户：" + data.customerName + "\t" + EncryptUtils.encryptionMobileNumber(data
                            .customerMobile) + "\n");
                    // The company name comes from the stored user profile, not from the fetched
                    // record.
                    builder.append("公司名称：" + PreferUtils.getUserBean().company.name + "\n");
                    builder.append("销售员：" + data.agentUserName + "\t" + data.agentUserMobile + "\n");
                    builder.append("报备时间：" + StringUtils.nullStrToEmpty(data.applyReportDate) + "\n");

                    // The dialog shows the text first; only its callback copies it and opens
                    // WeChat.
                    ShareDialog
                            .newInstance(builder.toString())
                            .setmCallback(new ShareDialog.Callback() {
                                @Override
                                public void callBack() {
                                    share();
                                }
                            }).show(getSupportFragmentManager(), "shareDialog");
                }
                break;
            case R.id.sales_sec_report_confirmation_btn://报备确认
                // Visit confirmation hands off to another screen; that screen's RESULT_OK arrives
                // in onActivityResult below.
                if (operType == OPER_VISIT_CONFIRMATION) {//到访确认
                    SalesSecOperVisitConfirmAcitivity.toSalesSecOperActivity(this, customerDetailId, customerName,
                            customerPhone, buildName);
                } else if (operType == OPER_REPORT_CONFIRMATION) {//报备确认
                    reportConfirmation();
                } else if (operType == OPER_DEAL_CONFIRMATION) {//成交确认
                }
                break;
        }
    }


    /**
     * Copies the built summary to the clipboard under the label "share", confirms it with a toast,
     * then tries to open WeChat so the user can paste it.
     */
    private void share() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("share", builder.toString()));
        Toast.makeText(this, "已经复制到粘贴板", Toast.LENGTH_SHORT).show();
        openWX();
    }

    private void openWX() {
        try {
            Intent intent = new Intent();
            // Targets WeChat's launcher activity by its explicit package and class name; NEW_TASK
            // lets it start as a separate task.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "您尚未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 报备确认
     */
    private void reportConfirmation() {
        // The dialog reports the user's choice as a boolean; true is sent as status "REPORTED" and
        // false as "INVALIED", with customerDetailId, and the progress dialog covers the request.
        ReportConfirmValidityDialog.newInstance(new ReportConfirmValidityDialog.ReportConfirmValidityDialogCallBack() {
            @Override
            public void callBack(boolean isValidity) {
                showDialog();
                HttpAction.instance().doSaleSecretaryConfirmReport(SalesSecOperActivity.this, customerDetailId,
                        isValidity ? "REPORTED" : "INVALIED", new HttpCallback<NullEntity>() {
                            @Override
                            public void onSuccess(NullEntity data) {
                                dismissDialog();
                                // The server decides success through result; msg is shown as info
                                // on success or as an alert on failure.
                                if (data.result) {
                                    AppMsgUtil.showInfo(SalesSecOperActivity.this, data.msg);
                                } else {
                                    AppMsgUtil.showAlert(SalesSecOperActivity.this, data.msg);
                                    return;
                                }
                                // The close is delayed by 1000 ms so the message can be read. A
                                // failure reply keeps the screen open; a success reports RESULT_OK
                                // so the caller refreshes.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                dismissDialog();
                                AppMsgUtil.showAlert(SalesSecOperActivity.this, msg);
                            }
                        });
            }
        }).show(getSupportFragmentManager(), "REPORT_CONFIRM_VALIDITY");
    }

    /**
     * Passes any RESULT_OK from a child screen up to this screen's caller and closes, whatever the
     * request code; other result codes leave this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
