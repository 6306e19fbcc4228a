/*
 * Lists the device's contacts that have a usable phone number so the user can pick one as a new
 * customer; the choice is returned as a Customer in the "data" extra. Contacts are read by
 * GetPhoneAsyncTask and cached in AppContext, and later visits reuse the cached list in onResume.
 * hashMaps holds the rows behind the ListView, and both item clicks and the search button turn
 * those maps into Customer objects. A contacts observer is registered in onCreate and removed in
 * onDestroy.
 */
package com.welronia.guestmgr.module.guest;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.module.common.SysDataChangeObserver;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GuestAddReportPhoneActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener {

	/**
	 * Request code for GuestSearchActivity; results that come back with it are forwarded to this
	 * activity's caller.
	 */
	private static final int REQUESTCODE = 233;
	
	private Handler mHandler = new Handler();
	
	private ListView listview;
	
	private TextView noContactsTv;
	
	/**
	 * The same list the adapter shows, so a click position indexes directly into it.
	 */
	private ArrayList<HashMap<String,Object>> hashMaps;
	
	private SysDataChangeObserver mObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
        StatusBarUtil.applyBaseColor(this);
		setTitleBar("返回", "选择客户", null, getResources().getDrawable(R.drawable.common_btn_back_nor), getResources().getDrawable(R.drawable.common_btn_search_nor));
		// 默认值
		setViewState(true);
		
		mObserver = new SysDataChangeObserver();
		// notifyForDescendants is true, so changes under any contact URI reach mObserver.
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A null cache means the contacts have not been loaded yet; a cached empty list still
		// counts as loaded.
		if (AppContext.getInstance().getPhoneList() == null) {
			LogUtil.d("cache is null, start cache");
			new GetPhoneAsyncTask().execute();
		} else {
			LogUtil.d("cache exsits, show now");
			ArrayList<HashMap<String, Object>> list = AppContext.getInstance().getPhoneList();
			handleSuccessData(list);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mObserver);
	}

    class GetPhoneAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
            // Runs on a background thread; the dialog shown in onPreExecute is closed in
            // onPostExecute.
            return getPhoneContacts();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
            super.onPostExecute(result);
            dismissDialog();
            if (result != null) {
                AppContext.getInstance().setPhoneList(result);
            }
            handleSuccessData(result);
        }
    }
	
    private void handleSuccessData(ArrayList<HashMap<String, Object>> result) {
        // A null list becomes empty, so hashMaps and onItemClick never see null.
        if (result == null) result = new ArrayList<HashMap<String,Object>>();
        hashMaps = result;        
        // Binds name and number to the row's two text views; the COLUMN_ID key is paired with id 0
        // rather than a row view id.
        SimpleAdapter listItemAdapter = new SimpleAdapter(this, result, R.layout.item_guest_add_phone,// 与动态数组中的元素相对应的ListItem的XML文件的ID
                new String[]{ COLUMN_ID, COLUMN_NAME, COLUMN_NUMBER},//键值集合
                new int[]{0, R.id.item_guest_add_phone_name, R.id.item_guest_add_phone_number});//值域集合
        listview.setAdapter(listItemAdapter);
    }
	
	private void initView() {
		setContentView(R.layout.activity_guest_add_phone_list);
		listview = (ListView) $(R.id.activity_guest_add_phone_listview);
		noContactsTv = (TextView) $(R.id.activity_guest_add_phone_tv);
		listview.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the name and number entries of the clicked row into a new Customer; other keys
		// such as COLUMN_ID are ignored.
		HashMap<String, Object> hashMap = hashMaps.get(position);
		Customer customer = new Customer();
		Iterator<?> iter = hashMap.entrySet().iterator(); 
		while (iter.hasNext()) { 
		    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iter.next(); 
		    if(TextUtils.equals(COLUMN_NAME, entry.getKey())){
		    	customer.customerName  = "" + entry.getValue().toString();
		    }
		    if(TextUtils.equals(COLUMN_NUMBER,  entry.getKey())){
		    	customer.customerMobile = "" + entry.getValue().toString();
		    }
		}
		Intent intent = new Intent();
    	intent.putExtra("data", customer);
    	setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_titlebar_base_2_left: // 返回键
			finish();
			break;
			// 搜索客户
		case R.id.layout_titlebar_base_2_right:
			toGuestSearch(v);
			break;
		}
	}

	/**
	 * Builds a name-and-number Customer for every listed row and passes them all to the search
	 * screen, which opens with a shared-element transition from the clicked button.
	 */
	private void toGuestSearch(View view) {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		if(hashMaps != null){
			for (HashMap<String, Object> hashMap : hashMaps) {
				Iterator<?> iter = hashMap.entrySet().iterator(); 
				Customer customer = new Customer();
				while (iter.hasNext()) { 
				    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iter.next(); 
				    if(TextUtils.equals(COLUMN_NAME, entry.getKey())){
				    	customer.customerName  = "" + entry.getValue().toString();
				    }
				    if(TextUtils.equals(COLUMN_NUMBER,  entry.getKey())){
				    	customer.customerMobile = "" + entry.getValue().toString();
				    }
				}
				customers.add(customer);
			}
		}
		
		ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, getResources().getString(R.string.tansition_search_btn_2_input));
		Intent intent = new Intent(this, GuestSearchActivity.class);
		intent.putExtra("data", customers);
		ActivityCompat.startActivityForResult(this, intent, REQUESTCODE, compat.toBundle());	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUESTCODE == requestCode && RESULT_OK == resultCode){
			if(data != null){
				Customer c = (Customer) data.getSerializableExtra("data");
				if (c != null) {
					Intent intent = new Intent();
			    	intent.putExtra("data", c);
			    	setResult(RESULT_OK, intent);
			    	finish();
				}
			}
		}
	}
	
	private void setViewState(boolean notice){
		// true shows the list and hides the no-contacts text, and false does the reverse; onCreate
		// passes true.
		if(notice){
			listview.setVisibility(View.VISIBLE);
			noContactsTv.setVisibility(View.GONE);
		}else{
			listview.setVisibility(View.GONE);
			noContactsTv.setVisibility(View.VISIBLE);
		}
	}
	
	private static final String[] PHONES_PROJECTION = new String[] {
        Phone.DISPLAY_NAME, 
        Phone.NUMBER,
        Photo.PHOTO_ID,
        Phone.CONTACT_ID
    };
    
    private static final String COLUMN_ID = "No.";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_NUMBER = "number";
    
    private ArrayList<HashMap<String, Object>> getPhoneContacts() {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();
        ContentResolver cr = getContentResolver();
        // Contacts are sorted by display name using the device locale's collation.
        String orderBy = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor cursor = cr.query(Contacts.CONTENT_URI, null, null, null, orderBy);
        if (cursor == null) return listItem;
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
            // Each contact's numbers are fetched with a second query filtered on that contact's
            // id.
            Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);
            String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
            for (int j = 0; j < phone.getCount(); j++) {
                phone.moveToPosition(j);
                String strPhoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                if (strPhoneNumber == null) continue;
                strPhoneNumber = strPhoneNumber.replace(" ", "");    //去掉号码中可能出现的空格
                // After spaces are removed, numbers shorter than 11 characters are skipped, and a
                // +86 prefix is then cut, so +86 138 1234 5678 becomes 13812345678.
                if (strPhoneNumber.length() < 11) continue;
                if (strPhoneNumber.startsWith("+86")) strPhoneNumber = strPhoneNumber.substring(3, strPhoneNumber.length());

                HashMap<String, Object> map = new HashMap<String, Object>();
                // The row key is the contact index times 10 plus the number index, so the third
                // number of the contact at index 2 gets 22.
                map.put(COLUMN_ID + "", i * 10 + j);
                map.put(COLUMN_NAME, name);
                map.put(COLUMN_NUMBER, strPhoneNumber.toString());
                listItem.add(map);
            }
            // Each per-contact cursor is closed before moving on to the next contact.
            phone.close();
        }
        cursor.close();
        return listItem;
    }

}
