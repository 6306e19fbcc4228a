/*
 * Collects a new customer's name, phone number and intent grade, checks them, and sends them to
 * the server through HttpAction.doSaveCustomer. The name and number can be filled in by picking a
 * phone contact from GuestAddReportPhoneActivity, and that pick also sets phoneContract. When the
 * sync toggle is on and the save succeeds, addCustomerToContact writes the customer into the
 * device contacts unless the number is already there. intentLevel, isSynch and tvSelectABCD are
 * shared between the click handler and save.
 */
package com.welronia.guestmgr.module.guest;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class GuestAddActivity extends BaseTitleBarActivity{

	/**
	 * Request code for the contact picker; onActivityResult only accepts results that come back
	 * with it.
	 */
	private static final int REQUESTCODE = 231;

	// A级
	private TextView tvA;

	// B级
	private TextView tvB;

	// C级
	private TextView tvC;

	// D级
	private TextView tvD;

	// 手机联系人
	private Button bSelectContacts;

	// 是否同步
	private ImageView ivSynch;

	// 同步说明
	private TextView ivSynchMsg;

	private EditText etName;

	private EditText etPhone;

	/**
	 * Grade chosen by the user: 0 until one of tvA to tvD is clicked, then 1 to 4; save refuses to
	 * send while it is 0.
	 */
	private int intentLevel = 0;

	/**
	 * Flipped by both the sync icon and its text, and read only after a successful save.
	 */
	private boolean isSynch;

	private Handler mHandler = new Handler();
	
	// 选中的客户的电话号码，用于保存时判断电话号码是否存在
	private String phoneContract = null;
	
	/**
	 * The grade button currently highlighted, or null before the first pick; setSelectBtnBgColor
	 * uses it to restore the previous button.
	 */
	private TextView tvSelectABCD;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_titlebar_base_2_left:// 返回
			finish();
			break;

		case R.id.customer_add_tv_select_contacts:// //选择联系人(上次联系人)
			/**
			 * 跳转到手机通讯里面的名单 并可获取到用户选择的 名字与手机号码
			 */
			Intent intent = new Intent(this, GuestAddReportPhoneActivity.class);
			// The picker returns a Customer in the "data" extra, which onActivityResult handles.
			startActivityForResult(intent, REQUESTCODE);
			break;

		// Clicking the explanation text behaves like clicking the icon, so both flip isSynch and
		// its image.
		case R.id.customer_add_iv_synch_msg:// 同步说明
		case R.id.customer_add_iv_synch:// 是否同步
			if (isSynch) {
				ivSynch.setImageResource(R.drawable.common_btn_select_nor);
				isSynch = false;
			} else {
				ivSynch.setImageResource(R.drawable.common_btn_select_pre);
				isSynch = true;
			}
			break;

		case R.id.add_customer_grade_a:
		case R.id.add_customer_grade_b:
		case R.id.add_customer_grade_c:
		case R.id.add_customer_grade_d:
			//设置按钮的背景色
			if (v instanceof TextView) {
				// The highlight runs before onSelectLevel; both key off the same clicked view.
				setSelectBtnBgColor((TextView)v);
			}
			onSelectLevel(v);
			break;
			
		case R.id.layout_titlebar_base_2_right:
			save();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_add);
		StatusBarUtil.applyBaseColor(this);
		// Cancel sits on the left of the title bar and save on the right; onClick handles both
		// buttons.
		setTitleBar("取消", "添加客户", "保存", null, null);
		initView();
	}

	private void initView() {
		etName = (EditText) $(R.id.customer_add_tv_name);
		etPhone = (EditText) $(R.id.customer_add_tv_phone);
		// A级
		tvA = (TextView) $(R.id.add_customer_grade_a);

		// B级
		tvB = (TextView) $(R.id.add_customer_grade_b);

		// C级
		tvC = (TextView) $(R.id.add_customer_grade_c);

		// D级
		tvD = (TextView) $(R.id.add_customer_grade_d);

		// 手机联系人
		bSelectContacts = (Button) $(R.id.customer_add_tv_select_contacts);

		// 是否同步
		ivSynch = (ImageView) $(R.id.customer_add_iv_synch);

		// 同步说明
		ivSynchMsg = (TextView) $(R.id.customer_add_iv_synch_msg);

		tvA.setOnClickListener(this);
		tvB.setOnClickListener(this);
		tvC.setOnClickListener(this);
		tvD.setOnClickListener(this);

		ivSynch.setOnClickListener(this);
		ivSynchMsg.setOnClickListener(this);

		// The contact picker button uses the ripple listener, while the grade and sync views use
		// plain click listeners.
		setOnRippleClickListener(bSelectContacts);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful picker result carrying a Customer updates the fields; a cancelled pick
		// leaves them as they were.
		if (REQUESTCODE == requestCode && RESULT_OK == resultCode) {
			if (data != null) {
				Customer c = (Customer) data.getSerializableExtra("data");
				if (c != null) {
					etName.setText(c.customerName);
					etPhone.setText(c.customerMobile);
					// Remembered so that addCustomerToContact skips writing a number that was just
					// taken from the contacts.
					phoneContract = c.customerMobile;
				}
			}
		}
	}

	private void save() {
		// Both values are trimmed before the checks, so whitespace-only input counts as empty.
		final String customerName = etName.getText().toString().trim();
		final String customerPhone = etPhone.getText().toString().trim();
		
		if (customerName.length() == 0) {
			AppMsgUtil.showAlert(this, "请输入客户姓名");
			return;
		}
		if (customerPhone.length() == 0) {
			AppMsgUtil.showAlert(this, "请输入客户电话号码");
			return;
		}
		// Checks run in order and stop at the first failure: name, empty number,
		// AndroidUtil.isNumber, at least 7 characters, then a chosen grade; a six-character number
		// that passes isNumber is still rejected by the length check.
		if (!AndroidUtil.isNumber(customerPhone)) {
			AppMsgUtil.showAlert(this, "电话号码只能输入数字");
			return;
		}
		if (customerPhone.length() < 7) {
			AppMsgUtil.showAlert(this, "电话号码不能少于7位");
			return;
		}
		if (intentLevel == 0) {
			AppMsgUtil.showAlert(this, "请选择客户意向等级");
			return;
		}

		// The dialog is dismissed in both callbacks, on success and on error.
		showDialog();
		HttpAction.instance().doSaveCustomer(this, customerName, customerPhone, intentLevel,
				new HttpCallback<NullEntity>() {
					@Override
					public void onSuccess(NullEntity data) {
						dismissDialog();
						// A reply with result false is shown as an alert, and the form keeps its
						// values.
						if (data.result) {
							AppMsgUtil.showInfo(GuestAddActivity.this, data.msg);
							if (isSynch) {
								// Contact sync happens only after the server accepts the customer.
								addCustomerToContact(customerName, customerPhone);
							}
							etName.setText("");
							etPhone.setText("");
							// RESULT_OK tells the caller a customer was added; the activity closes
							// 1000 ms later through mHandler.
							setResult(RESULT_OK);
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000);

						} else {
							AppMsgUtil.showAlert(GuestAddActivity.this, data.msg);
						}
					}

					@Override
					public void onError(String code, String msg) {
						dismissDialog();
						AppMsgUtil.showAlert(GuestAddActivity.this, msg);
					}
				});
	}
	
	/**
	 * 实现将tv的背景设置成pre的背景颜色,
	 * 并将上一次的tv背景颜色复原
	 */
	private void setSelectBtnBgColor(TextView select){
		// Clicking the already highlighted button changes nothing. Otherwise the old button gets
		// the normal drawable and grey text, and the new one gets the pressed drawable and white
		// text.
		if(select != tvSelectABCD){
			if(tvSelectABCD != null){
				tvSelectABCD.setBackgroundResource(R.drawable.btn_customer_select_nor);
				tvSelectABCD.setTextColor(getResources().getColor(R.color.color_9FA7AC));
			}
			if(select != null){
				select.setBackgroundResource(R.drawable.btn_customer_select_pre);
				select.setTextColor(Color.WHITE);
				tvSelectABCD = select;
			}
		}
	}

	private void onSelectLevel(View v) {
		// Grades map A to 1, B to 2, C to 3 and D to 4; any other view leaves intentLevel
		// unchanged.
		if (v == tvA) {
			intentLevel = 1;
		}
		if (v == tvB) {
			intentLevel = 2;
		}
		if (v == tvC) {
			intentLevel = 3;
		}
		if (v == tvD) {
			intentLevel = 4;
		}
	}
	
	public void addCustomerToContact(String name, String number) {
		// Writes a contact only if the number differs from the one picked from the contacts and is
		// found in the phone table neither as typed nor in the spaced 3-4-4 form.
		if (!TextUtils.equals(phoneContract, number)) {
            if (!isHavePhone(this, number)){
            	if(!isHavePhone(this, mobileNumberSpace(number))){
            		if (name == null) {
	            		name = "";
	            	}
	            	
	            	// The app name is appended in parentheses, so a name N is stored as N(app
	            	// name).
	            	name = name + "(" + getString(R.string.app_name) + ")";
	            	
	            	Uri rawContactUri = null;
	            	ContentValues values = null;
	            	// An exception here leaves rawContactUri null, so the null branch below also
	            	// shows its alert.
	            	try {
	            		values = new ContentValues();
	            		rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
	            	} catch (Exception e) {
	            		AppMsgUtil.showAlert(this, "保存至手机通讯录失败，本地存储空间不足");
	            	}
	            	if (rawContactUri == null) {
	            		AppMsgUtil.showAlert(this, "保存至手机通讯录失败，请检查权限");
	            	}else {
	            		// The new raw contact's id links the two data rows that follow: a
	            		// structured name and a mobile number.
	            		long rawContactId = ContentUris.parseId(rawContactUri);
	            		// values is reused, so it is cleared before each row to keep out columns
	            		// from the previous insert.
	            		values.clear();  
	                    
	            		values.put(Data.RAW_CONTACT_ID, rawContactId);  
		                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);  
		                values.put(StructuredName.GIVEN_NAME, name);  
		                getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		                
		                //插入电话
		                values.clear();  
		                
		                values.put(Data.RAW_CONTACT_ID, rawContactId);  
		                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);  
		                values.put(Phone.NUMBER, number);  
		                values.put(Phone.TYPE, Phone.TYPE_MOBILE);  
		                getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		                	                
		                // Announces that the phone contact list has changed, once both rows are
		                // written.
		                sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_UPDATE_PHONE_LIST"));
	            	}
            	}
            }
		}
	}
	
	/**
	 * For 11-character input, inserts a space at index 7 and then at index 3, so 13812345678
	 * becomes 1381234 5678 and then 138 1234 5678; other lengths are returned unchanged.
	 */
	private static String mobileNumberSpace(String number) {
		if(number.length()==11){
			StringBuffer sb = new StringBuffer(number);
			sb.insert(7," ");
			sb.insert(3," ");
			number = sb.toString();
		}
		return number;
	}
	
	/**
	 * Returns true when at least one phone row has a NUMBER exactly equal to phone. A null cursor
	 * counts as not found, and the cursor is closed either way; exact matching is why callers also
	 * try the spaced form.
	 */
	public boolean isHavePhone(Context context,String phone){  
		boolean found = false;  
	    String[] projection = {   
	            ContactsContract.CommonDataKinds.Phone.NUMBER  
	    };  

	    ContentResolver resolver = context.getContentResolver();  
	    Cursor cursor = resolver.query(  
	            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, //从这个内容提供器路径查询  
	            projection,                           //返回结果包含此列  
	            ContactsContract.CommonDataKinds.Phone.NUMBER+" = ?",           //查询条件 电话号码字段  
	            new String[]{String.valueOf(phone)},  //查询参数 电话号码
	            null);

	    if(null != cursor && cursor.getCount() > 0){//查询获取到游标不为空，并且游标中的条目数量超过0  
	        found = true;  
	    }  
	    if(null != cursor){  
	        try {  
	            cursor.close(); 
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
	    return found;  
	} 

}
