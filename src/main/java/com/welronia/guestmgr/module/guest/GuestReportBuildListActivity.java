/*
 * Lets the user pick buildings (楼盘) from a list loaded from the server. In single mode one tapped
 * building is returned at once; otherwise several can be toggled and then confirmed. The caller
 * passes preselected ids, a mode and a request code through startAction. onCreate reads them,
 * builds the list and loads the buildings, and clearNoUseIds then trims the selection to buildings
 * that were actually loaded. The shared buildingIds list drives the counter text, the row icons
 * and the result. With the customer detail's report code, confirming reports the named customer to
 * every selected building and opens GuestReportHintActivity with the outcome; any other code hands
 * the ids back as the result.
 */
package com.welronia.guestmgr.module.guest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.BuildingInfo;
import com.welronia.guestmgr.entity.BuildingResultBean;
import com.welronia.guestmgr.entity.DataList;
import com.welronia.guestmgr.entity.InvalidOfBatch;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户报备列表数据
 */

public class GuestReportBuildListActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener {

    //选择模式
    private int MODE = MULTI;
    public static final int MULTI = 2;
    public static final int SINGLE = 1;

    private ListView reportBuildingLv;

    /**
     * Buildings from the last load, shared with MyAdapter. A list position maps to index position
     * minus one here because of the header view.
     */
    private List<BuildingInfo> buildingInfos = new ArrayList<BuildingInfo>();
    //传递过来的楼盘选中标识
    private ArrayList<String> buildingIds = new ArrayList<>();
    private TextView reportBuildingCount;
    private TextView reportBuildingConfirm;
    private MyAdapter myAdapter;
    /**
     * Comma-joined form of buildingIds, rebuilt by getBuildingIDS just before each report request.
     */
    private String buildingId;
    private String name;
    private String phone;
    /**
     * Set only when the IDS extra is present and the requestCode extra is nonzero; otherwise it
     * stays 0.
     */
    private int requestCode;
    private Handler mHandler = new Handler();

    /**
     * Opens the picker for a result, using visitType both as the activity request code and as the
     * requestCode extra, so the caller's onActivityResult gets the same code this screen branches
     * on. No name or phone is passed here, so both stay null.
     */
    public static void startAction(Activity context, int visitType, int mode, ArrayList<String> ids) {
        Intent intent = new Intent(context, GuestReportBuildListActivity.class);
        intent.putStringArrayListExtra("IDS", ids);
        intent.putExtra("MODE", mode);
        intent.putExtra("requestCode", visitType);
        context.startActivityForResult(intent, visitType);
    }

    /**
     * Same as the other startAction, but also passes the customer name and phone that report()
     * sends. They are read only when ids is non-null and visitType is nonzero.
     */
    public static void startAction(Activity context, String name, String phone, int visitType, int mode, ArrayList<String> ids) {
        Intent intent = new Intent(context, GuestReportBuildListActivity.class);
        intent.putStringArrayListExtra("IDS", ids);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("MODE", mode);
        intent.putExtra("requestCode", visitType);
        context.startActivityForResult(intent, visitType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing MODE extra yields 0, which is neither SINGLE nor MULTI. Every mode check here
        // compares only against SINGLE, so 0 behaves as multi-select.
        MODE = getIntent().getIntExtra("MODE", 0);
        // Leaving by back or by the title bar returns RESULT_CANCELED; only the paths that call
        // setResult(RESULT_OK, ...) replace this result.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_guest_report_building_list);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "选择楼盘", null, getResources()
                .getDrawable(R.drawable.common_btn_back_nor), null);
        // Must run before initView, which reads requestCode and buildingIds for the counter and
        // the button label. It must also run before the load, whose trimming works on buildingIds.
        getIntentData();
        initView();
        getBuildingInfoData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            // The confirm button gets its listener only outside single mode, so this case is
            // reached only while selecting several buildings.
            case R.id.customer_report_building_confirm:
                // A customer detail's report request code submits the report here; any other value
                // hands the selected ids back to the caller unchanged.
                if (requestCode == AcceptGuestDetailActivity.REQUESTCODE_GUEST_DETAIL_REPORT) {
                    report();
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("IDS", buildingIds);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    /**
     * Shows a progress dialog, joins the selection into buildingId, then sends one batch report of
     * the name and phone to every selected building. On a true result it posts REFRESH_GUEST,
     * returns the ids as RESULT_OK, finishes and opens the hint screen with the selection count as
     * the total. A false result or an error only shows an alert, and the screen stays open for
     * another try.
     */
    private void report() {
        showDialog();
        getBuildingIDS();
        HttpAction.instance().doReportSingleCustomerToBacthBuilding(this, name,
                phone,
                buildingId,
                new HttpCallback<InvalidOfBatch>() {

                    @Override
                    public void onSuccess(InvalidOfBatch data) {
                        dismissDialog();
                        if (data.isResult()) {
                            AppMsgUtil.showInfo(GuestReportBuildListActivity.this, "报备成功");
                            //通知刷新客户
                            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_GUEST, 0));
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("IDS", buildingIds);
                            setResult(RESULT_OK, intent);
                            finish();
                            GuestReportHintActivity.start(GuestReportBuildListActivity.this,
                                    buildingIds != null ? buildingIds.size() : 1, data);
                        } else {
                            AppMsgUtil.showAlert(GuestReportBuildListActivity.this, "报备失败");
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        dismissDialog();
                        AppMsgUtil.showAlert(GuestReportBuildListActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Joins the ids with commas and drops the trailing one, e.g. ["12", "7"] gives "12,7". The
     * length check keeps deleteCharAt from running on an empty buffer.
     */
    private void getBuildingIDS() {
        StringBuffer stringBuffer = new StringBuffer();
        for (String id : buildingIds) {
            stringBuffer.append(id);
            stringBuffer.append(',');
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        buildingId = stringBuffer.toString();
    }

    /**
     * Because the checks are nested, requestCode is read only when IDS is present, name only when
     * requestCode is nonzero, and phone only when name is present. A caller that omits IDS passes
     * no report data at all.
     */
    private void getIntentData() {
        if (getIntent().getStringArrayListExtra("IDS") != null) {
            buildingIds.addAll(getIntent().getStringArrayListExtra("IDS"));
            if (getIntent().getIntExtra("requestCode", 0) != 0) {
                requestCode = getIntent().getIntExtra("requestCode", 0);
                if (getIntent().getStringExtra("name") != null) {
                    name = getIntent().getStringExtra("name");
                    if (getIntent().getStringExtra("phone") != null) {
                        phone = getIntent().getStringExtra("phone");
                    }
                }
            }
        }
    }

    /**
     * In single mode the counter bar is hidden and reportBuildingCount and reportBuildingConfirm
     * stay null. The label check below and onItemClick touch them only outside single mode.
     */
    private void initView() {
        reportBuildingLv = (ListView) $(R.id.customer_report_building_lv);
        reportBuildingLv.addHeaderView(getHeader());
        // The adapter holds the same buildingInfos list, so later clear/addAll calls plus
        // notifyDataSetChanged refresh the rows without a new adapter.
        reportBuildingLv.setAdapter(myAdapter = new MyAdapter(this, buildingInfos));
        reportBuildingLv.setOnItemClickListener(this);
        if (MODE == SINGLE) {
            findViewById(R.id.customer_report_building_count_wrapper).setVisibility(View.GONE);
        } else {
            reportBuildingCount = (TextView) $(R.id.customer_report_building_count);
            reportBuildingConfirm = (TextView) $(R.id.customer_report_building_confirm);
            reportBuildingCount.setText("已选择" + buildingIds.size() + "个");
            setOnRippleClickListener(reportBuildingConfirm);
        }
        //判断显示按钮文字
        if (requestCode == AcceptGuestDetailActivity.REQUESTCODE_GUEST_DETAIL_REPORT && reportBuildingConfirm != null) {
            reportBuildingConfirm.setText("确认报备");
        }
    }

    /**
     * Adds a blank row 40 pixels high at the top for spacing. It takes list position 0, which is
     * why onItemClick ignores position 0 and subtracts one.
     */
    private View getHeader() {
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(1, 40));
        return view;
    }

    private void getBuildingInfoData() {
        showDialog();
        HttpAction.instance().doGetBuildingList(this, new HttpCallback<BuildingResultBean>() {
            @Override
            public void onSuccess(BuildingResultBean data) {
                dismissDialog();
                // The list is cleared before the result is checked, so a failed response shows an
                // empty list rather than stale buildings.
                buildingInfos.clear();
                if (data.result) {
                    buildingInfos.addAll(data.dtoList);
                    // Runs after the new buildings are in place, so trimming compares against the
                    // fresh list.
                    clearNoUseIds();
                } else {
                    AppMsgUtil.showAlert(GuestReportBuildListActivity.this, data.msg);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                dismissDialog();
                AppMsgUtil.showAlert(GuestReportBuildListActivity.this, errorMsg);
            }
        });
    }

    @SuppressWarnings("unused")
    private void getSecBuildingList() {
        showDialog();
        HttpAction.instance().doGetSaleSecretaryRelatedBuildingList(this,
                new HttpCallback<DataList<List<BuildingInfo>>>() {
                    @Override
                    public void onSuccess(DataList<List<BuildingInfo>> data) {
                        dismissDialog();
                        buildingInfos.clear();
                        if (data.list != null) {
                            buildingInfos.addAll(data.list);
                            clearNoUseIds();
                        }
                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        dismissDialog();
                        AppMsgUtil.showAlert(GuestReportBuildListActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Rebuilds buildingIds from only the ids that match a loaded building, in the order of the
     * loaded list. For example, passed ids ["3", "9"] with loaded buildings 9 and 4 leave ["9"].
     * Each building id is turned into a string with "" + so it can match the string ids passed in.
     */
    private void clearNoUseIds() {
        ArrayList<String> ides = new ArrayList<String>();
        for (BuildingInfo info : buildingInfos) {
            String id = "" + info.buildingId;
            if (buildingIds.contains(id)) {
                ides.add(id);
            }
        }
        buildingIds.clear();
        buildingIds.addAll(ides);
    }

    /**
     * In single mode a tap returns that building's id and name as HOUSE_ID and HOUSE_NAME and
     * closes the screen at once. Otherwise the tap toggles the id in buildingIds, updates the
     * counter and redraws the rows so each icon follows the selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //列表头部占位视图，不对应楼盘
        if (position < 1) {
            return;
        }
        if (MODE == SINGLE) {
            Intent intent = new Intent();
            intent.putExtra("HOUSE_ID", "" + buildingInfos.get(position - 1).buildingId);
            intent.putExtra("HOUSE_NAME", buildingInfos.get(position - 1).buildingName);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            String buildId = "" + buildingInfos.get(position - 1).buildingId;
            if (buildingIds.contains(buildId)) {
                buildingIds.remove(buildId);
            } else {
                buildingIds.add(buildId);
            }
            reportBuildingCount.setText("已选择" + buildingIds.size() + "个");
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates item_report_list rows and reuses them through a Holder kept in the view's tag.
     */
    private class MyAdapter extends BaseDataAdapter<BuildingInfo> {
        public MyAdapter(Context context, List<BuildingInfo> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_list, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.setData(position);
            return convertView;
        }

        class Holder extends BaseDataAdapter<BuildingInfo>.ViewHolder {
            private View top;
            private View bottom;
            private View layout;
            private ImageView reportSelectImg;
            private TextView reportBuildingName;

            public Holder(View view) {
                super(view);
                top = view.findViewById(R.id.item_report_building_top);
                bottom = view.findViewById(R.id.item_report_building_bottom);
                layout = view.findViewById(R.id.item_report_building_layout);
                reportSelectImg = (ImageView) view.findViewById(R.id.item_report_select_img);
                reportBuildingName = (TextView) view.findViewById(R.id.item_report_building_name);
            }

            /**
             * Positions here are adapter positions without the header, so position 0 is the first
             * building. The select icon is hidden in single mode; otherwise it shows the selected
             * or unselected drawable, depending on whether the id is in buildingIds. The top
             * divider shows only on the first row. The bottom divider, with a plain white
             * background, shows only on the last row; other rows get the baseline drawable. Each
             * branch sets both states because recycled views keep the previous row's settings.
             */
            @Override
            public void setData(int position) {
                if (MODE == SINGLE) {
                    reportSelectImg.setVisibility(View.GONE);
                } else {
                    reportSelectImg.setVisibility(View.VISIBLE);
                }
                BuildingInfo buildingInfo = (BuildingInfo) getItem(position);
                if (buildingIds.contains("" + buildingInfo.buildingId)) {
                    reportSelectImg.setImageResource(R.drawable.common_btn_select_pre);
                } else {
                    reportSelectImg.setImageResource(R.drawable.common_btn_select_nor);
                }
                StringBuffer msg = new StringBuffer();
                msg.append(buildingInfo.buildingName);
                int status = 0;
                switch (status) {
                    case 2:
                        msg.append("xxx已报备");
                        reportBuildingName.setTextColor(getResources().getColor(R.color.color_9FA7AC));
                        reportSelectImg.setImageResource(R.drawable.collect_choose_pre);
                        layout.setEnabled(false);
                        break;
                    case 1:
                        msg.append(" 已报备");
                        reportBuildingName.setTextColor(getResources().getColor(R.color.color_9FA7AC));
                        reportSelectImg.setImageResource(R.drawable.collect_choose_pre);
                        layout.setEnabled(false);
                        break;
                }
                reportBuildingName.setText(msg);

                if (position == 0) {
                    top.setVisibility(View.VISIBLE);
                } else {
                    top.setVisibility(View.INVISIBLE);
                }
                if (position == getCount() - 1) {
                    bottom.setVisibility(View.VISIBLE);
                    layout.setBackgroundColor(0xffffffff);
                } else {
                    bottom.setVisibility(View.INVISIBLE);
                    layout.setBackgroundResource(R.drawable.layer_common_line_down_baseline);
                }
            }
        }
    }
}
