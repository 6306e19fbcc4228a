/*
 * Shows one reminder and lets the user add, edit, complete or delete it. Each change is kept in
 * step across three places: the server through HttpAction, the local RemindDB rows, and the
 * AlarmManager alarm set through a RemindHandleReceiver helper. With no REMIND extra the screen
 * opens in edit state for a new reminder; with one it opens read-only, and the action bar leads to
 * edit, complete or delete. Picks made while editing stay in the tmp fields until a save succeeds.
 * Each successful server call then updates the database and the alarm, shows a message and closes
 * the screen a second later.
 */
package com.welronia.guestmgr.module.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.entity.RemindBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.DateTimeChooseDialog;
import com.welronia.guestmgr.module.guest.GuestAddReportListActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.text.SimpleDateFormat;

public class RemindDetailActivity extends BaseTitleBarActivity implements TextWatcher {
	/**
	 * Request code for the guest picker; onActivityResult only reads results that come back with
	 * it.
	 */
	private static final int REQUESTCODE = 21;
	private TextView tvDatetime, tvGuest, tvCount, btnComplete, btnEdit, btnDelete;
	private EditText etContent;
	/**
	 * Null while adding a new reminder; otherwise the reminder being viewed, whose fields are
	 * updated in place after a successful edit or completion.
	 */
	private RemindBean mRemindBean;
	private boolean isEditState = false;
	private View vDoBar;
	/**
	 * Reminder time in epoch milliseconds picked in this edit session; 0 means no time was picked
	 * and the stored time is kept.
	 */
	private long tmpDateTime;//格式时间戳
	/**
	 * Customer id picked in this edit session; 0 means none was picked, and null is then sent to
	 * the server.
	 */
	private int tmpGuestID;
	private String tmpGuestName;
	private RemindHandleReceiver mHandleReceiver = new RemindHandleReceiver();
	private RemindDB db = new RemindDB(this);

	public static void startToAdd(Context context) {
		Intent intent = new Intent(context, RemindDetailActivity.class);
		context.startActivity(intent);
	}

	public static void startToSee(Context context, RemindBean remind){
		Intent intent = new Intent(context, RemindDetailActivity.class);
		intent.putExtra("REMIND", remind);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_detail);
		StatusBarUtil.applyBaseColor(this);
		initView();
		// The extra decides the mode: a reminder opens read-only, and no reminder opens the empty
		// edit form.
		mRemindBean = (RemindBean) getIntent().getSerializableExtra("REMIND");
		if (mRemindBean != null) {
			resetState();
		} else {
			enterEditState();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_titlebar_base_2_left://返回或取消
				onBackPressed();
				break;
			case R.id.layout_titlebar_base_2_right://保存
				saveRemind();
				break;
			case R.id.acitivty_remind_detail_datetime_wrapper://时间选择器
				// Outside edit state the time and guest rows are shown but ignore clicks.
				if (!isEditState) {
					return;
				}
				hideKeyboard(etContent);
				openDateTimeDialog();
				break;
			case R.id.acitivty_remind_detail_guest_wrapper://客户选择器
				if (!isEditState) {
					return;
				}
				hideKeyboard(etContent);
				Intent intent = new Intent(this, GuestAddReportListActivity.class);
				startActivityForResult(intent, REQUESTCODE);
				break;
			case R.id.acitivty_remind_detail_do_complete://标记为完成
				doCompleteRemind();
				break;
			case R.id.acitivty_remind_detail_do_edit://修改
				enterEditState();
				break;
			case R.id.acitivty_remind_detail_do_delete://删除
				doDeleteRemind();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE == requestCode) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The picked customer only fills the tmp fields and the label; nothing is stored
				// until a save succeeds.
				Customer c = (Customer) data.getSerializableExtra("data");
				if (c != null) {
					tvGuest.setText(c.customerName);
					tmpGuestID = c.customerBaseId;
					tmpGuestName = c.customerName;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back from a new reminder closes the screen; back while editing an existing one discards
		// the edits by restoring the read-only view; otherwise normal back handling runs.
		if (null == mRemindBean) {
			this.finish();
		} else {
			if (isEditState) {
				resetState();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// resetState sets isEditState to false before it calls setText, so that text change lands
		// here and hides the counter.
		if (!isEditState) {
			tvCount.setVisibility(View.GONE);
		} else {
			tvCount.setVisibility(View.VISIBLE);
			if (s == null) {
				return;
			}
			// The alert fires only when the length is exactly 100, for example on typing the 100th
			// character, when the counter reads (100/100).
			if (s.length() == 100) {
				AppMsgUtil.showAlert(this, "已达到字数最大限制");
			}
			tvCount.setText("(" + s.length() + "/100)");
		}
	}

	private void initView() {
		etContent = (EditText) $(R.id.acitivty_remind_detail_edit);
		tvCount = (TextView) $(R.id.acitivty_remind_detail_count);
		tvDatetime = (TextView) $(R.id.acitivty_remind_detail_datetime);
		tvGuest = (TextView) $(R.id.acitivty_remind_detail_guest);
		btnComplete = (TextView) $(R.id.acitivty_remind_detail_do_complete);
		btnEdit = (TextView) $(R.id.acitivty_remind_detail_do_edit);
		btnDelete = (TextView) $(R.id.acitivty_remind_detail_do_delete);
		vDoBar = $(R.id.acitivty_remind_detail_do_bar);
		etContent.addTextChangedListener(this);
		setOnRippleClickListener($(R.id.acitivty_remind_detail_datetime_wrapper));
		setOnRippleClickListener($(R.id.acitivty_remind_detail_guest_wrapper));
		btnComplete.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}

	private void openDateTimeDialog() {
		// The callback stores the picked milliseconds and shows them through handleTime.
		DateTimeChooseDialog dialog = new DateTimeChooseDialog(this, 0L);
		dialog.show(new DateTimeChooseDialog.DateTimeChooseDialogCallBack() {
			@Override
			public void callBack(long time) {
				tmpDateTime = time;
				tvDatetime.setText(handleTime(time + ""));
			}
		});
	}

	private void saveRemind() {
		hideKeyboard(etContent);
		// Checks run in order: blank content stops everything, an existing reminder updates even
		// without a new time, and only a new reminder needs a picked time.
		if (StringUtils.isBlank(etContent.getText().toString())) {
			AppMsgUtil.showAlert(this, "请填写提醒内容");
		} else if (mRemindBean != null) {
			doUpdateRemind();
		} else if (tmpDateTime == 0) {
			AppMsgUtil.showAlert(this, "请选择提醒时间");
		} else {
			doSaveRemind();
		}
	}

	private void doSaveRemind() {
		showDialog();
		final String content = etContent.getText().toString();
		HttpAction.instance().doAddRemind(this, content, tmpDateTime + "", tmpGuestID == 0 ? null : tmpGuestID + "", new HttpCallback<String>() {
			@Override
			public void onSuccess(final String data) {
				dismissDialog();
				//创建本地数据
				mRemindBean = new RemindBean(Integer.parseInt(data), tmpGuestID, tmpGuestName, content, tmpDateTime + "", "SELF_EDIT", "PROCESSED");
				// The server reply must be the new reminder's numeric id for parseInt. The row is
				// stored with status PROCESSED, and the local id returned by addRemind becomes the
				// alarm request code later used to cancel and to notify.
				mHandleReceiver.setAlarm(RemindDetailActivity.this, TimeUtils.millisToCalender(tmpDateTime), db.addRemind(mRemindBean));
				AppMsgUtil.showInfo(RemindDetailActivity.this, "保存成功");
				delayToQiut();
			}

			@Override
			public void onError(String code, String msg) {
				mRemindBean = null;
				dismissDialog();
				AppMsgUtil.showAlert(RemindDetailActivity.this, msg);
			}
		});
	}

	private void doUpdateRemind() {
		showDialog();
		final String content = etContent.getText().toString();
		// An unpicked time falls back to the stored noticeTime, so the existing time is resent; an
		// unpicked guest is sent as null.
		HttpAction.instance().doUpdateRemind(this, mRemindBean.id + "", tmpDateTime == 0 ? mRemindBean.noticeTime : tmpDateTime + "", content, tmpGuestID == 0 ? null : tmpGuestID + "", new HttpCallback<String>() {
			@Override
			public void onSuccess(String data) {
				dismissDialog();
				mRemindBean.content = content;
				// Only fields picked in this session overwrite the local copy, matching what was
				// sent.
				if (tmpDateTime != 0) {
					mRemindBean.noticeTime = "" + tmpDateTime;
				}
				if (tmpGuestID != 0) {
					mRemindBean.customerId = tmpGuestID;
					mRemindBean.customerName = tmpGuestName;
				}
				db.updateRemind(mRemindBean);//更新本地数据
				// A finished reminder gets no new alarm. For others, setAlarm re-arms under the
				// same local id, or cancels the alarm if the time is less than a second away.
				if (!"FINISHED".equals(mRemindBean.status))
					mHandleReceiver.setAlarm(RemindDetailActivity.this, TimeUtils.millisToCalender(mRemindBean.noticeTime), mRemindBean.localId);
				AppMsgUtil.showInfo(RemindDetailActivity.this, "修改成功");
				delayToQiut();
			}

			@Override
			public void onError(String code, String msg) {
				dismissDialog();
				AppMsgUtil.showAlert(RemindDetailActivity.this, msg);
			}
		});
	}

	private void doDeleteRemind() {
		showDialog();
		HttpAction.instance().doDeleteRemind(this, mRemindBean.id + "", new HttpCallback<String>() {
			@Override
			public void onSuccess(String data) {
				dismissDialog();
				// The alarm is cancelled by local id before the row holding that id is deleted.
				mHandleReceiver.cancelAlarm(RemindDetailActivity.this, mRemindBean.localId);
				db.deleteRemind(mRemindBean.localId);//删除本地数据
				AppMsgUtil.showInfo(RemindDetailActivity.this, "删除成功");
				delayToQiut();
			}

			@Override
			public void onError(String code, String msg) {
				dismissDialog();
				AppMsgUtil.showAlert(RemindDetailActivity.this, msg);
			}
		});
	}

	private void doCompleteRemind() {
		showDialog();
		HttpAction.instance().doFinishRemind(this, mRemindBean.id + "", new HttpCallback<String>() {
			@Override
			public void onSuccess(String data) {
				dismissDialog();
				// FINISHED keeps the reminder out of later re-arming: doUpdateRemind skips it, and
				// the boot receiver only re-arms PROCESSED rows.
				mRemindBean.status = "FINISHED";
				db.updateRemind(mRemindBean);//更新本地数据
				mHandleReceiver.cancelAlarm(RemindDetailActivity.this, mRemindBean.localId);
				AppMsgUtil.showInfo(RemindDetailActivity.this, "标记成功");
				delayToQiut();
			}

			@Override
			public void onError(String code, String msg) {
				dismissDialog();
				AppMsgUtil.showAlert(RemindDetailActivity.this, msg);
			}
		});
	}

	private void delayToQiut() {
		// Finishes one second after a success, leaving the message on screen until then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	/**
	 * 编辑状态
	 */
	private void enterEditState() {
		isEditState = true;
		// Title bar switches to cancel and save; the date and guest rows get arrows, and the
		// action bar hides.
		setTitleBar("取消", "添加提醒", "保存", null, null);
		setDrawableForTextView(tvDatetime, getResources().getDrawable(R.drawable.remind_arrow), 2);
		setDrawableForTextView(tvGuest, getResources().getDrawable(R.drawable.remind_arrow), 2);
		vDoBar.setVisibility(View.GONE);
		etContent.setEnabled(true);
		etContent.requestFocus();
		// For an existing reminder the cursor is placed at the end of its content.
		if (mRemindBean != null)
			etContent.setSelection(mRemindBean.content.length());
		showKeyboard(etContent);
	}

	/**
	 * 查询状态
	 */
	private void resetState() {
		isEditState = false;
		// Clearing the picks means a cancelled edit leaves nothing behind for the next save; this
		// method needs mRemindBean to be non-null.
		tmpDateTime = 0;
		tmpGuestID = 0;
		tmpGuestName = null;
		setTitleBar("返回", "提醒", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
		setDrawableForTextView(tvDatetime, null);
		setDrawableForTextView(tvGuest, null);
		tvDatetime.setText(handleTime(mRemindBean.noticeTime));
		tvGuest.setText(StringUtils.isEmpty(mRemindBean.customerName) ? "无" : mRemindBean.customerName);
		vDoBar.setVisibility(View.VISIBLE);
		etContent.setText(mRemindBean.content + "");
		etContent.setEnabled(false);
		etContent.clearFocus();
		hideKeyboard(etContent);
	}

	String handleTime(String datetime) {
		// Formats a millisecond string: today and yesterday get a day prefix with HH:mm, other
		// days the full date and time; the string must parse as a long.
		return TimeUtils.isToday(datetime) ? "今天" + TimeUtils.getTime(Long.parseLong(datetime), new SimpleDateFormat("HH:mm")) :
			(TimeUtils.isYesterday(datetime) ? "昨天" + TimeUtils.getTime(Long.parseLong(datetime), new SimpleDateFormat("HH:mm")) :
				TimeUtils.getTime(Long.parseLong(datetime), new SimpleDateFormat("yyyy年MM月dd日 HH:mm")) + "");
	}
}
