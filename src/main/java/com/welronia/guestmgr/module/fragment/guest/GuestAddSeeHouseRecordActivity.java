/*
 * Records a house viewing for a customer. The user picks the viewed house in a chooser activity, a
 * satisfaction level from a popup list and a date-time from a dialog. The title bar's save button
 * runs canSubmit, which checks the three text views in order. doSubmit then maps the satisfaction
 * text to a code and sends it with the customer id, detail id and house type taken from the
 * launching intent. The chosen house id arrives through onActivityResult and is held in houseId
 * until submit; success closes the screen, while an error leaves it open and shows the code and
 * message.
 */
package com.welronia.guestmgr.module.fragment.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.DateTimeChooseDialog;
import com.welronia.guestmgr.module.guest.GuestChooseHouseActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.Arrays;
import java.util.List;

public class GuestAddSeeHouseRecordActivity extends BaseTitleBarActivity{

	private EditText mRemarkET;
	private TextView mTimeTV;
	private TextView mHouseTV;
	private TextView mDegreeTV;
	/**
	 * Each text's index here equals the code doSubmit sends for it, for example 满意 at index 1
	 * becomes "1"; changing a text here needs the same change in doSubmit's switch.
	 */
	private String[] degrees = {"很满意","满意","一般","不满意"};
	private String houseId;
	private String customerBaseId;
	private int houseType;
	private String detailId;

	/**
	 * The three values travel as extras read back in onCreate; the customer id and detail id are
	 * forwarded unchanged to the save request.
	 */
	public static void startAction(Activity start, String id,int houseType,String detailId) {
		Intent intent = new Intent(start, GuestAddSeeHouseRecordActivity.class);
		intent.putExtra("CUSTOMER_BASE_ID", id);
		intent.putExtra("HOUSE_TYPE", houseType);
		intent.putExtra("DETAIL_ID", detailId);
		start.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_add_see_house_record);
		StatusBarUtil.applyBaseColor(this);
		setTitleBar(
				"返回",
				"添加看房记录", 
				"保存",
				getResources().getDrawable(R.drawable.common_btn_back_nor),
				null);
		if(getIntent() != null) {
			customerBaseId = getIntent().getStringExtra("CUSTOMER_BASE_ID");
			// Falls back to 0 when the extra is missing; the value goes both to the house chooser
			// and to the save request.
			houseType = getIntent().getIntExtra("HOUSE_TYPE", 0);
			detailId = getIntent().getStringExtra("DETAIL_ID");
		}
		initView();
	}
	
	private void initView() {
		findViewById(R.id.activity_guest_see_house_ll).setOnClickListener(this);
		findViewById(R.id.activity_guest_degree_ll).setOnClickListener(this);
		findViewById(R.id.activity_guest_see_house_time_ll).setOnClickListener(this);
		mRemarkET = (EditText) $(R.id.activity_guest_see_house_remark_et);
		mHouseTV = (TextView) $(R.id.activity_guest_see_house_tv);
		mDegreeTV = (TextView) $(R.id.activity_guest_degree_tv);
		mTimeTV = (TextView) $(R.id.activity_guest_see_house_time_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_guest_degree_ll:
			showListPopWindow(mDegreeTV, Arrays.asList(degrees));
			break;
		case R.id.activity_guest_see_house_ll:
			Intent intent = new Intent(this,GuestChooseHouseActivity.class);
			intent.putExtra("TITLE","选择带看房源");
			intent.putExtra("HOUSE_TYPE",houseType);
			// 1001 is the request code onActivityResult checks to pick up the chosen house.
			startActivityForResult(intent, 1001);
			break;
		case R.id.activity_guest_see_house_time_ll:
			showDateFilter();
			break;
		// The title bar's back and save buttons are handled here by their ids.
		case R.id.layout_titlebar_base_2_left:
			finish();
			break;
		case R.id.layout_titlebar_base_2_right:
			if (canSubmit()) {
				doSubmit();
			}
			break;
		}
	}

	private void doSubmit() {
		String degree = mDegreeTV.getText().toString();
		// Matches the exact popup texts; canSubmit has already rejected an empty or 请选择 value, and
		// any text not listed here would be sent unchanged.
		switch (degree) {
			case "很满意":
				degree = "0";
				break;
			case "满意":
				degree = "1";
				break;
			case "一般":
				degree = "2";
				break;
			case "不满意":
				degree = "3";
				break;
        }
		String time = mTimeTV.getText().toString();
		String remark = mRemarkET.getText().toString();
		// The progress dialog shown here is dismissed in both callbacks, so it closes whether the
		// request succeeds or fails.
		showDialog();
        HttpAction.instance().doSecondHouseAddRecord(this, customerBaseId, houseId, remark, time, degree, detailId,houseType,
                new HttpCallback<NullEntity>() {
                    @Override
                    public void onSuccess(NullEntity data) {
                        GuestAddSeeHouseRecordActivity.this.dismissDialog();
                        AppMsgUtil.showInfo(GuestAddSeeHouseRecordActivity.this,"保存成功");
                        GuestAddSeeHouseRecordActivity.this.finish();
                    }

                    @Override
                    public void onError(String code, String errorInfo) {
                        GuestAddSeeHouseRecordActivity.this.dismissDialog();
                        AppMsgUtil.showInfo(GuestAddSeeHouseRecordActivity.this,"保存失败,"+code+"/"+errorInfo);
                    }
                });
	}

	private boolean canSubmit() {
		String houseName = mHouseTV.getText().toString();
		String degree = mDegreeTV.getText().toString();
		String time = mTimeTV.getText().toString();
		// Checks stop at the first failure, so only one alert shows; the house and satisfaction
		// fields also reject the text 请选择, while the time field is rejected only when empty.
		if (StringUtils.isEmpty(houseName) || houseName.equals("请选择")) {
			AppMsgUtil.showAlert(this,"请选择带看房源");
			return false;
		} else if (StringUtils.isEmpty(degree) || degree.equals("请选择")) {
			AppMsgUtil.showAlert(this,"请选择满意度");
			return false;
		} else if (StringUtils.isEmpty(time)) {
			AppMsgUtil.showAlert(this,"请选择看房时间");
			return false;
		}
		return true;
	}

	private void showDateFilter() {
		// The callback's millisecond time is formatted by TimeUtils, and that same string is later
		// sent as the viewing time.
		new DateTimeChooseDialog(this, 0L).show(new DateTimeChooseDialog.DateTimeChooseDialogCallBack() {

			@Override
			public void callBack(long time) {
				String timeStr = TimeUtils.getTime(time);
				mTimeTV.setText(timeStr);
			}
		});
	}
	
	private void showListPopWindow(final TextView textview,final List<String> values){
		// The chosen entry's text is written straight into the target field, which is the value
		// canSubmit and doSubmit read back.
		PopWindowHelper.showList(this, getWindow().getDecorView(),values , new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				textview.setText(values.get(position));
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			// Only result code 0, the value of Activity.RESULT_CANCELED, is accepted here; any
			// other code or a null intent leaves the previous house name and houseId unchanged.
			if (resultCode == 0) {
				if (data != null) {
					// The displayed name and houseId come from the same result, so the field
					// canSubmit checks and the id that is sent stay in step.
					mHouseTV.setText(data.getStringExtra("CHECKED_HOUSE"));
					houseId = data.getStringExtra("CHECKED_HOUSE_CODE");
				}
			}
		}
	}
}
