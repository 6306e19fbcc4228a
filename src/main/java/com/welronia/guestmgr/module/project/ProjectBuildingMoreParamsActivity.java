/*
 * Shows the detail parameters of one building. onCreate reads the building id, binds the fifteen
 * value views, then requests the parameters from one of two endpoints, chosen by
 * UserPermissionCache.isNewVersion. Both requests show a progress dialog and dismiss it in either
 * callback; on success they pass the same ProjectMoreParamsBean to setData, which writes every
 * view. Any field with no value falls back to a placeholder ("待定", to be determined, or "无" for
 * facilities), so after a successful load every view shows text from setData. On failure the
 * server message appears in an alert.
 */
package com.welronia.guestmgr.module.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.ProjectMoreParamsBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class ProjectBuildingMoreParamsActivity extends BaseTitleBarActivity {

    /**
     * Defaults to 0 when the Intent has no BUILDING_ID; the request is sent with that value
     * anyway.
     */
    private long mBuildingId;

    public static void startAction(Context ctx, long buildingId) {

        Intent i = new Intent(ctx, ProjectBuildingMoreParamsActivity.class);

        i.putExtra("BUILDING_ID", buildingId);

        ctx.startActivity(i);
    }

    /**
     * Value views for the parameters; initView binds them and must run before setData.
     */
    private TextView tvOpenTime;
    private TextView tvLiveTime;
    private TextView tvBuildType;
    private TextView tvDecorate;
    private TextView tvLiveCount;
    private TextView tvVolume;
    private TextView tvParkCount;
    private TextView tvGreen;
    private TextView tvCoverArea;
    private TextView tvBuildArea;
    private TextView tvPubFund;
    private TextView tvPropertyCharge;
    private TextView tvPropertyCompany;
    private TextView tvDeveloper;
    private TextView tvFacility;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBuildingId = getIntent().getLongExtra("BUILDING_ID", 0);
        setContentView(R.layout.activity_project_building_details_parameters);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "楼盘详情参数", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        initView();

        // Both branches feed setData the same bean type; only the HttpAction endpoint differs.
        if (UserPermissionCache.instance().isNewVersion()) {
            doGetParamsNew();
        } else {
            doGetParams();
        }
    }

    /**
     * Every click routed here closes the screen, including the title bar's back control.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    private void initView() {
        tvOpenTime = (TextView) $(R.id.event_parameters_tv_openingtime);
        tvLiveTime = (TextView) $(R.id.event_parameters_tv_checktime);
        tvBuildType = (TextView) $(R.id.event_parameters_tv_buildingtype);
        tvDecorate = (TextView) $(R.id.event_parameters_tv_decoration);
        tvLiveCount = (TextView) $(R.id.event_parameters_tv_householdnumber);
        tvVolume = (TextView) $(R.id.event_parameters_tv_volumeratio);
        tvParkCount = (TextView) $(R.id.event_parameters_tv_parkingspace);
        tvGreen = (TextView) $(R.id.event_parameters_tv_greeningrate);
        tvCoverArea = (TextView) $(R.id.event_parameters_tv_areacovered);
        tvBuildArea = (TextView) $(R.id.event_parameters_tv_areabuilding);
        tvPubFund = (TextView) $(R.id.event_parameters_tv_accumulationfund);
        tvPropertyCharge = (TextView) $(R.id.event_parameters_tv_propertycharges);
        tvPropertyCompany = (TextView) $(R.id.event_parameters_tv_propertycompany);
        tvDeveloper = (TextView) $(R.id.event_parameters_tv_developers);
        tvFacility = (TextView) $(R.id.event_parameters_tv_facilities);
    }

    /**
     * Called from the success callbacks; data is read without a null check, so it must not be
     * null.
     */
    void setData(ProjectMoreParamsBean data) {

        // A text value that StringUtils.isEmpty reports as empty shows 待定 instead.
        if (!StringUtils.isEmpty(data.openingTime)) {
            tvOpenTime.setText(data.openingTime);
        } else {
            tvOpenTime.setText("待定");
        }
        if (!StringUtils.isEmpty(data.livingTime)) {

            tvLiveTime.setText(data.livingTime);
        } else {
            tvLiveTime.setText("待定");
        }

        // List fields are joined by EditTextUtil.listToString and the joined text is tested; the
        // join runs a second time when the text is shown.
        if (!StringUtils.isEmpty(EditTextUtil.listToString(data.constructionType))) {
            tvBuildType.setText(EditTextUtil.listToString(data.constructionType));

        } else {
            tvBuildType.setText("待定");
        }
        if (!StringUtils.isEmpty(EditTextUtil.listToString(data.decorate))) {
            tvDecorate.setText(EditTextUtil.listToString(data.decorate));
        } else {
            tvDecorate.setText("待定");
        }

        if (!StringUtils.isEmpty(data.householdNum)) {

            tvLiveCount.setText(data.householdNum);
        } else {
            tvLiveCount.setText("待定");
        }
        if (!StringUtils.isEmpty(data.plotRate)) {
            tvVolume.setText(data.plotRate);
        } else {
            tvVolume.setText("待定");
        }

        if (!StringUtils.isEmpty(data.parkingNum)) {
            tvParkCount.setText(data.parkingNum);
        } else {
            tvParkCount.setText("待定");
        }


        if (!StringUtils.isEmpty(data.greeningRate)) {
            tvGreen.setText(data.greeningRate);
        } else {
            tvGreen.setText("待定");
        }


        if (!StringUtils.isEmpty(data.coverArea)) {
            tvCoverArea.setText(data.coverArea);
        } else {
            tvCoverArea.setText("待定");
        }

        if (!StringUtils.isEmpty(data.constructionArea)) {
            tvBuildArea.setText(data.constructionArea);
        } else {
            tvBuildArea.setText("待定");
        }

        // This field is a numeric code, not text: 1 shows 支持 (supported), 0 shows 不支持 (not
        // supported), and any other value, such as -1, shows 待定.
        if (data.gongjijinType == 1) {
            tvPubFund.setText("支持");
        } else if (data.gongjijinType == 0) {
            tvPubFund.setText("不支持");

        } else {
            tvPubFund.setText("待定");
        }


        if (!StringUtils.isEmpty(data.propertyFees)) {
            // The fee gets a unit suffix of yuan per square metre per month, so 2.5 becomes
            // 2.5元/m²/月.
            tvPropertyCharge.setText(data.propertyFees + "元/m²/月");
        } else {
            tvPropertyCharge.setText("待定");
        }

        if (!StringUtils.isEmpty(data.propertyCompany)) {
            tvPropertyCompany.setText(data.propertyCompany);
        } else {
            tvPropertyCompany.setText("待定");
        }


        if (!StringUtils.isEmpty(data.developers)) {
            tvDeveloper.setText(data.developers);
        } else {
            tvDeveloper.setText("待定");
        }

        // Unlike the other fields, missing facilities show 无 (none) rather than 待定.
        if (!StringUtils.isEmpty(data.surroundFacility)) {
            tvFacility.setText(data.surroundFacility);
        } else {
            tvFacility.setText("无");
        }
    }

    /**
     * Older parameters endpoint, used when isNewVersion is false.
     */
    void doGetParams() {
        showDialog();
        HttpAction.instance().doGetProjectMoreParams(this, mBuildingId, new HttpCallback<ProjectMoreParamsBean>() {
            @Override
            public void onSuccess(ProjectMoreParamsBean data) {
                dismissDialog();
                setData(data);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                // setData is not called on error, so the views keep their layout text.
                AppMsgUtil.showAlert(ProjectBuildingMoreParamsActivity.this, msg);
            }
        });
    }

    /**
     * Same flow as doGetParams, against the newer endpoint.
     */
    void doGetParamsNew() {
        showDialog();
        HttpAction.instance().doGetProjectMoreParamsNew(this, mBuildingId, new HttpCallback<ProjectMoreParamsBean>() {
            @Override
            public void onSuccess(ProjectMoreParamsBean data) {
                dismissDialog();
                setData(data);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(ProjectBuildingMoreParamsActivity.this, msg);
            }
        });
    }
}
