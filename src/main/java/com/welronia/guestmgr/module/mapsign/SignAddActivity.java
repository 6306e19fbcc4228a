/*
 * Submits one check-in at a chosen place with an optional remark, and shows today's check-in
 * count. On create it fills in the date and time, asks the server for today's records to enable or
 * disable the submit button, and starts a location fix that prefills the place. The user may
 * replace that place by picking one in SignPlaceChooseActivity, which comes back through
 * onActivityResult. A successful submit resets the screen through initData, returns RESULT_OK and
 * closes one second later on mHandler.
 */
package com.welronia.guestmgr.module.mapsign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.SignRecordOfDayBean;
import com.welronia.guestmgr.helper.HJBaiduLocationHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 签到详情
 */
public class SignAddActivity extends BaseTitleBarActivity implements
		BDLocationListener {

	private TextView addDay;
	private TextView addTime;
	private TextView addAddress;
	private LinearLayout addAddressLayout;
	private TextView addSurplusTimes;
	private TextView addSubmit;
	private EditText addRemarks;

	/**
	 * The place to submit; null means none is chosen yet. It is set by the location callback or
	 * the place picker, and cleared by initData.
	 */
	private PoiInfo info;
	/**
	 * Ties the place picker launched in toSignPlaceChoose to its result in onActivityResult.
	 */
	private static final int REQUESTCODE = 2314;
	/**
	 * Runs the delayed finish after a successful submit; onDestroy clears its pending callbacks.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Set in initData and used only to build the shown date and time.
	 */
	private long signTime = 0L;
	
	private static final int SIGN_ALL_COUNT = 10;//每天最多签到10次
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_sign_add_address_layout:
			// 签到地点
			toSignPlaceChoose();
			break;
		case R.id.activity_sign_add_submit:
			// 确认签到
			toSignSubmit();
			break;
		case R.id.layout_titlebar_base_2_left:
			// 返回
			finish();
			break;
		case R.id.layout_titlebar_base_2_right:
			// 签到记录
			toSignRecord();
			break;
		default:
			break;
		}
	}

	// 确认签到
	private void toSignSubmit() {
		String remark = addRemarks.getText().toString().trim();
		// Submitting needs a place with a non-empty name; otherwise the user is prompted to choose
		// one and nothing is sent.
		if (info != null && !StringUtils.isEmpty(info.name)) {
			showDialog();
			// Longitude and latitude are sent as strings made by concatenating the doubles with an
			// empty string.
			HttpAction.instance().doPostSign(this, info.location.longitude + "", info.location.latitude + "", info.name, remark, new HttpCallback<NullEntity>() {

				@Override
				public void onSuccess(NullEntity data) {
					if (data.result) {
						//签到成功
						initData();
						showInfo(SignAddActivity.this, data.msg);
						setResult(Activity.RESULT_OK);
						// The progress dialog is dismissed and the screen closed after 1000 ms;
						// onDestroy removes this runnable if the activity goes first.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								finish();
							}
						}, 1000);
					} else {
						//签到失败
						showInfo(SignAddActivity.this, data.msg);
						// On a rejected check-in the screen stays open with its inputs kept.
						dismissDialog();
					}
				}

				@Override
				public void onError(String code, String msg) {
					dismissDialog();
					showInfo(SignAddActivity.this, msg);
				}
			});
		} else {
			showInfo(this, "请选择定位地址");
		}
	}

	// 签到地点
	private void toSignPlaceChoose() {
		startActivityForResult(new Intent(SignAddActivity.this, SignPlaceChooseActivity.class), REQUESTCODE);
	}

	// 签到记录
	private void toSignRecord() {
		startActivity(new Intent(SignAddActivity.this, SignRecordActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is registered before initDefaultPlace calls startLocal on it.
		HJBaiduLocationHelper.getInstance().register(
				AppContext.getInstance());
		setContentView(R.layout.activity_sign_add);
		StatusBarUtil.applyBaseColor(this);
		setTitleBar("返回", "签到", "签到记录", getResources().getDrawable(
				R.drawable.common_btn_back_nor), null);
		// initView must run before initData and initDefaultPlace, since both write to the views it
		// looks up.
		initView();
		initData();
		initDefaultPlace();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initDefaultPlace() {
		// This activity is the listener, so the fix arrives in onReceiveLocation.
		HJBaiduLocationHelper.getInstance().startLocal(this);
	}

	private void initView() {
		addAddressLayout = (LinearLayout) $(R.id.activity_sign_add_address_layout);
		addDay = (TextView) $(R.id.activity_sign_add_day);
		addTime = (TextView) $(R.id.activity_sign_add_time);
		addAddress = (TextView) $(R.id.activity_sign_add_address);
		addSubmit = (TextView) $(R.id.activity_sign_add_submit);
		addSurplusTimes = (TextView) $(R.id.activity_sign_add_surplus_times);
		addRemarks = (EditText) $(R.id.activity_sign_add_remarks);

		setOnRippleClickListener(addAddressLayout);
		setOnRippleClickListener(addSubmit, getResources().getColor(
				android.R.color.white));
	}

	private void initData() {
		// 设置签到日期以及时间
		signTime = System.currentTimeMillis();
		// The same yyyy-MM-dd string is shown and sent as the day whose records are counted.
		String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(signTime));
		addDay.setText(dateString);
		addTime.setText(new SimpleDateFormat("HH:mm").format(new Date(signTime)));
		
		//签到地点和备注文字的清空
		info = null;//地点
		addAddress.setText("");
		addRemarks.setText("");//备注
		
		//签到数量文字
		setSignCount(-1);
		
		showDialog();
		HttpAction.instance().doGetMyOneDaySignList(this, dateString, new HttpCallback<List<SignRecordOfDayBean>>() {

			@Override
			public void onSuccess(List<SignRecordOfDayBean> data) {
				dismissDialog();
				if (data != null) {
					// Today's count is the number of records returned, so a list of 4 gives
					// "4/10".
					setSignCount(data.size());
				} else {
					setSignCount(-1);
				}
			}

			@Override
			public void onError(String code, String msg) {
				dismissDialog();
				setSignCount(-1);
				showInfo(SignAddActivity.this, msg);
			}
		});
	}

	private void setAddress() {
		if (info != null) {
			addAddress.setText(StringUtils.isEmpty(info.name)?"":info.name);
		}
	}

	private void setSignCount(int count) {
		//签到按钮是否可用
		if (count == SIGN_ALL_COUNT || count < 0) {
			addSubmit.setEnabled(false);
			addSubmit.setBackgroundResource(R.color.color_9FA7AC);
		} else {
			addSubmit.setEnabled(true);
			addSubmit.setBackgroundResource(R.color.color_FF946E);
		}
		//签到数量
		String countstr = null;
		if (count < 0) {
			countstr = 0+"/"+0;
		} else {
			// The literal 10 is the same value as SIGN_ALL_COUNT.
			countstr = count+"/"+10;
		}
		addSurplusTimes.setText("今日已签到"+countstr+"次");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the place picker is used; a cancelled pick keeps the current
		// place.
		if (REQUESTCODE == requestCode && Activity.RESULT_OK == resultCode) {
			if (data != null) {
				// The picked place replaces any place set from the location fix.
				info = data.getParcelableExtra("POIINFO");
				LogUtil.d("onActivityResult地址选择返回: " + info.name);
				setAddress();
			}
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Locating is stopped on the first callback, so each startLocal yields one fix.
		HJBaiduLocationHelper.getInstance().stopLocal(this);
		// A fix is used only when it has a location description, though the shown name comes from
		// the address string.
		if (location != null && location.getLocationDescribe() != null) {
			info = new PoiInfo();
			info.address = location.getAddrStr();
			info.name = location.getAddrStr();
			// LatLng takes latitude first, then longitude.
			info.location = new LatLng(location.getLatitude(),
					location.getLongitude());
			LogUtil.d("onReceiveLocation地址选择返回: " + info.name);
			setAddress();
		}
	}

	/**
	 * Cancels any messages already shown before showing the new one; a null activity or empty
	 * message shows nothing.
	 */
	public void showInfo(Activity ctx, String msg) {
        if (ctx != null && !StringUtils.isEmpty(msg)) {
            AppMsg.cancelAll(ctx);
            AppMsg.makeText(ctx, msg, AppMsg.STYLE_INFO).show();
        }
    }
	
}
