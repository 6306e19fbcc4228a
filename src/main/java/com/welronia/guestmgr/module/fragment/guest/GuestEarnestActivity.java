/*
 * Collects an earnest-money payment for a customer and house: the deposit amount, the house total,
 * the payment time and at least one contract picture. Saving makes no server call here. After
 * canSubmit passes, doSubmit packs all values, together with the ids, status and house type from
 * the launching intent, into a broadcast limited to this app's package, then closes the screen.
 * Pictures are held in uris, which is handed to the grid adapter and refilled from image-selection
 * results.
 */
package com.welronia.guestmgr.module.fragment.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.module.guest.DateTimeChooseDialog;
import com.welronia.guestmgr.module.post.ImgGridAdapter;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.ListOfGridView;

import java.util.ArrayList;

public class GuestEarnestActivity extends BaseTitleBarActivity {

	/**
	 * The request code whose OK result onActivityResult takes as the new picture selection.
	 */
	private static final int REQUEST_IMAGE = 2;

	private EditText mEarnestMoneyET;
	private EditText mTotalMoneyET;
	private TextView mTimeTV;
	private String customerBaseId;
	private int maxSize;
	private ImgGridAdapter mAdapter;
	/**
	 * Never reassigned in this class, only cleared and refilled in place, so it stays the same
	 * object that was given to the grid adapter during setup.
	 */
	private ArrayList<String> uris = new ArrayList<String>();
	private String houseId;
	private String status;
	private int houseType;

	public static void startAction(Activity start, String id, String houseId,String state,int houseType) {
		Intent intent = new Intent(start, GuestEarnestActivity.class);
		intent.putExtra("CUSTOMER_BASE_ID", id);
		intent.putExtra("HOUSE_ID", houseId);
		intent.putExtra("STATUS",state);
		intent.putExtra("HOUSE_TYPE",houseType);
		start.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_earnest);
		StatusBarUtil.applyBaseColor(this);
		setTitleBar(
				"返回",
				"交定金", 
				"保存",
				getResources().getDrawable(R.drawable.common_btn_back_nor),
				null);
		if(getIntent() != null) {
			customerBaseId = getIntent().getStringExtra("CUSTOMER_BASE_ID");
			houseId = getIntent().getStringExtra("HOUSE_ID");
			status = getIntent().getStringExtra("STATUS");
			houseType = getIntent().getIntExtra("HOUSE_TYPE", 0);
		}
		initView();
	}

	private void initView() {
		mEarnestMoneyET = (EditText) findViewById(R.id.activity_guest_earnest_money_et);
		mTotalMoneyET = (EditText) findViewById(R.id.activity_guest_house_money_et);
		findViewById(R.id.activity_guest_earnest_time_ll).setOnClickListener(this);
		mTimeTV = (TextView) findViewById(R.id.activity_guest_earnest_time_tv);

		// A limit of 5 pictures, passed to the grid adapter.
		maxSize = 5;
		ListOfGridView mGridView = (ListOfGridView) $(R.id.activity_guest_earnest_pic);
		mGridView.setAdapter(mAdapter = new ImgGridAdapter(this, uris, maxSize));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_guest_earnest_time_ll:
				showDateFilter();
				break;
			case R.id.layout_titlebar_base_2_left:
				finish();
				break;
			case R.id.layout_titlebar_base_2_right:
				if (canSubmit()) {
					doSubmit();
				}
				break;
			default:
				break;
		}
	}

	private void doSubmit() {
		String earnestMoney = mEarnestMoneyET.getText().toString();
		String totalMoney = mTotalMoneyET.getText().toString();
		String time = mTimeTV.getText().toString();


		// setPackage limits delivery to receivers inside this app; the amounts go out as the raw
		// typed text, checked only for being non-empty.
		Intent intent = new Intent("com.welronia.guestmgr.app.BROADCAST_ADD_EARNEST_PIC");
		intent.setPackage(getPackageName());
		intent.putExtra("CUSTOMER_BASE_ID",customerBaseId);
		intent.putExtra("HOUSE_ID",houseId);
		intent.putExtra("HOUSE_PRICE_TOTAL",totalMoney);
		intent.putExtra("HOUSE_TYPE",houseType);
		intent.putExtra("STATUS",status);
		intent.putExtra("SUBSCRIPTION",earnestMoney);
		intent.putExtra("SUBSCRIPTION_DATE",time);
		// Sends the same picture path list that onActivityResult last filled.
		intent.putStringArrayListExtra("PICS",uris);
		sendBroadcast(intent);

		// The screen closes right after sending and does not wait for any outcome from the
		// broadcast's handler.
		finish();
	}

	private boolean canSubmit() {
		String earnestMoney = mEarnestMoneyET.getText().toString();
		String totalMoney = mTotalMoneyET.getText().toString();
		String time = mTimeTV.getText().toString();
		// Checks stop at the first missing value and show a single alert; only when all four pass
		// does the method return true, and every other branch falls through to false.
		if (StringUtils.isEmpty(earnestMoney)) {
			AppMsgUtil.showAlert(this, "请输入定金金额");
		} else if (StringUtils.isEmpty(totalMoney)) {
			AppMsgUtil.showAlert(this, "请输入房款总额");
		} else if (StringUtils.isEmpty(time)) {
			AppMsgUtil.showAlert(this, "请选择交定金时间");
		} else if(uris.size() < 1){
			AppMsgUtil.showAlert(this, "请至少选择一张合同图片");
		}else{
			return true;
		}
		return false;
	}

	private void showDateFilter() {
		new DateTimeChooseDialog(this, 0L).show(new DateTimeChooseDialog.DateTimeChooseDialogCallBack() {
			@Override
			public void callBack(long time) {
				String timeStr = TimeUtils.getTime(time);
				mTimeTV.setText(timeStr);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new selection replaces the old one: earlier paths are cleared before the returned ones
		// are added, then the grid is told to redraw.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			uris.clear();
			uris.addAll(data.getStringArrayListExtra("select_result"));
			mAdapter.notifyDataSetChanged();

			// Logs every selected path on its own line.
			StringBuilder sb = new StringBuilder();
			for (String p : uris) {
				sb.append(p);
				sb.append("\n");
			}
			LogUtil.d(sb.toString());
		}
	}
}
