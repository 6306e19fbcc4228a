/*
 * Lets the user search customers by keyword, lists matching names and phone numbers in a
 * pull-to-refresh list, and hands the chosen customer on. A search from the title-bar button, the
 * keyboard's search action or a pull-down goes through getData. getData resets to page 1 and
 * replaces the list, while a pull-up goes through loadMore, which asks for the next page and
 * appends it. Both requests share currpage and finish in endHttp, which stops the refresh spinner
 * and may dismiss the progress dialog. A tap opens the customer's detail screen when the launch
 * type is 1; otherwise it returns the customer as the activity result.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.entity.CustomerListClassify;
import com.welronia.guestmgr.entity.CustomerListResultBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

public class GuestSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, FragmentStateUtil.OnStateClickListner, PullToRefreshBase.OnRefreshListener2 {
	private View tvBack;
	private TextView tvSeach;
	private EditText etSearch;
	private PullToRefreshListView searchListview;

	private String searchText;

	private MyAdapter myAdapter;
	private Handler handler = new Handler();
	private FragmentStateUtil mStateUtil;
	private List<Customer> showCustomers = new ArrayList<Customer>();

	/**
	 * Read from the launching intent's "type" extra; 1 makes a tapped row open the detail screen,
	 * and any other value returns the customer to the caller.
	 */
	private int type = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_titlebar_base_2_right:
			getData();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_search);
		StatusBarUtil.applyBaseColor(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the single-tap guard, so coming back to this screen lets another row be picked.
		clickOne = true;
	}

	private void initView() {
		type = getIntent().getIntExtra("type", 0);
		searchListview = (PullToRefreshListView) $(R.id.guest_search_listview);
		tvSeach = (TextView) $(R.id.layout_titlebar_base_2_right);
		tvBack = $(R.id.layout_titlebar_base_2_left);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		etSearch = (EditText) $(R.id.guest_titlebar_base_search);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					getData();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				// Returns true for every editor action, not only search, so each action counts as
				// handled here.
				return true;
			}
		});

		setOnRippleClickListener(tvSeach, getResources().getColor(android.R.color.white));
		searchListview.setMode(PullToRefreshBase.Mode.BOTH);
		searchListview.setAdapter(myAdapter = new MyAdapter(this, showCustomers));
		searchListview.setOnItemClickListener(this);
		searchListview.setOnRefreshListener(this);

		mStateUtil = new FragmentStateUtil(this, $(R.id.guest_search_wrapper));
		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		etSearch.requestFocus();
		// Shows the soft keyboard 300 ms after setup, once the edit field has requested focus.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSearch, 0);
			}
		}, 300);
	}

	/**
	 * Page number shared by both requests: getData sets it to 1, and loadMore raises it before
	 * asking; pageSize is sent as a string.
	 */
	private int currpage = 1;// 当前页
	private String pageSize = "20";

	private void loadMore() {
		String search = etSearch.getText().toString().trim();
		// An empty query still calls onRefreshComplete so a pull gesture that triggered it does
		// not leave the header spinning.
		if (search.length() == 0) {
			AppMsgUtil.showAlert(this, "请输入搜索内容");
			searchListview.onRefreshComplete();
			return;
		}
		// Raised before the request; after the first page 1 becomes 2, and a failure steps it back
		// to 1 so the next pull-up asks for page 2 again.
		currpage++;
		HttpAction.instance().doGetCustomerList(this, null, search, String.valueOf(currpage), pageSize, loadMoreHttpCallback);
	}

	private HttpCallback<CustomerListResultBean> loadMoreHttpCallback = new HttpCallback<CustomerListResultBean>() {

		@Override
		public void onSuccess(CustomerListResultBean data) {
			// Appends the new page; a null or empty page leaves the rows unchanged but still
			// refreshes the view.
			myAdapter.addData(data.dtoList);
			endHttp();
		}

		@Override
		public void onError(String code, String msg) {
			currpage--;
			endHttp();
		}
	};

	private void getData() {
		String search = etSearch.getText().toString().trim();
		if (search.length() == 0) {
			AppMsgUtil.showAlert(this, "请输入搜索内容");
			searchListview.onRefreshComplete();
			return;
		}
		LogUtil.d("请求数据");
		showDialog();
		// Starting again at page 1 makes later pull-ups continue from page 2.
		currpage = 1;
		HttpAction.instance().doGetCustomerList(this, null, search, String.valueOf(currpage), pageSize, httpCallback);
	}

	private HttpCallback<CustomerListResultBean> httpCallback = new HttpCallback<CustomerListResultBean>() {

		@Override
		public void onSuccess(CustomerListResultBean data) {
			// Replaces the shown rows with the first page; a null result empties the list.
			myAdapter.setData(data.dtoList);
			endHttp();
		}

		@Override
		public void onError(String code, String msg) {
			endHttp();
		}
	};

	/**
	 * Flattens grouped results into one list, skipping groups whose customerBaseList is null; null
	 * input gives an empty list, never null.
	 */
	public List<Customer> getCustomerList(List<CustomerListClassify> datas) {
		List<Customer> customers = new ArrayList<Customer>();
		if (datas == null)
			return customers;

		for (CustomerListClassify data : datas) {
			if (data.customerBaseList == null)
				continue;
			customers.addAll(data.customerBaseList);
		}
		return customers;
	}

	private class MyAdapter extends BaseDataAdapter<Customer> {
		/**
		 * Rows are read from this list, not from the list passed to the base class, so getCount,
		 * getItem, getView and onItemClick all depend on dataList.
		 */
		private List<Customer> dataList = new ArrayList<Customer>();

		public MyAdapter(android.content.Context context, List<Customer> list) {
			super(context, list);
		}

		/**
		 * Clears first and then appends, so a null or empty page leaves the list empty.
		 */
		public void setData(List<Customer> data) {
			dataList.clear();
			addData(data);
		}

		public void addData(List<Customer> data) {
			if (data != null && data.size() > 0)
				dataList.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position; onItemClick uses it as the index into dataList.
			return position;
		}

		@Override
		public Customer getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row keeps its Holder in the tag, so each view is inflated and looked up
			// only once.
			if (convertView == null) {
				convertView = View.inflate(GuestSearchActivity.this,
						R.layout.item_guest_add_phone, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setData(position);
			return convertView;
		}

		class Holder extends BaseDataAdapter<Customer>.ViewHolder {

			public TextView tvName;
			public TextView tvPhone;

			public Holder(View v) {
				super(v);
				tvName = (TextView) v.findViewById(R.id.item_guest_add_phone_name);
				tvPhone = (TextView) v.findViewById(R.id.item_guest_add_phone_number);
			}

			@Override
			public void setData(int position) {
				Customer customer = dataList.get(position);
				tvName.setText(customer.customerName);
				tvPhone.setText(customer.customerMobile);
			}
		}
	}
	
	private int httpCount = 0;
	private int httpEndCount = 0;
	
	/**
	 * Every success and error callback ends here, so the pull spinner stops whatever the outcome;
	 * the dialog closes once the finished count reaches httpCount.
	 */
	private void endHttp() {
		searchListview.onRefreshComplete();
		httpEndCount++;
		if (httpEndCount >= httpCount) {
			dismissDialog();
		}
	}

	/**
	 * Single-tap guard: the first tap clears it so a quick second tap starts nothing, and onResume
	 * sets it again.
	 */
	private boolean clickOne = true;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clickOne) {
			clickOne = false;
			// The index comes from the list adapter's item id, not the raw position, and is then
			// used on myAdapter.dataList.
			int p = (int) parent.getAdapter().getItemId(position);
			Customer customer = myAdapter.dataList.get(p);
			if (type == 1) {
				Intent intent = new Intent(this, AcceptGuestDetailActivity.class);
				intent.putExtra("CUSTOMER_BASE_ID", customer.customerBaseId);
				startActivity(intent);
				finish();
			} else {
				// Returns the customer in the "data" extra with RESULT_OK and closes this screen.
				Intent intent = new Intent();
				intent.putExtra("data", customer);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadMore();
	}

	@Override
	public void OnStateClick() {
		finish();
	}
}
