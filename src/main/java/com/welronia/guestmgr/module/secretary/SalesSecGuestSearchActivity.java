/*
 * Searches the customer records of one building and status and lists them with pull-to-refresh
 * paging. toSalesSecGuestSearchActivity passes buildingId, status and buildingName as extras, and
 * onCreate reads them, derives a status label and builds the views. A search from the title bar
 * button or the keyboard's search key copies the trimmed text into searchText and runs
 * onPullDownToRefresh, which loads page 1 and replaces the list. Pulling up loads the next page
 * for the same searchText and appends it. Tapping a row opens the guest detail screen once per
 * resume.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.entity.CustomerSalesInfo;
import com.welronia.guestmgr.entity.DataList;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.GuestHomesInfoActivity;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售部顾客搜索界面
 */
public class SalesSecGuestSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	private List<CustomerSalesInfo> showCustomers = new ArrayList<>();

	private SalesSecAdapter adapter;
	private PullToRefreshListView ptrList;
	private TextView tvCancel, tvSearch, tvSearchAreaTv;
	private EditText etSearch;
	private FragmentStateUtil mStateUtil;

	private String buildingId, status, buildingName, statusStr;

	/**
	 * Guards onItemClick against opening the detail screen twice; it is cleared on the first tap
	 * and set again in onResume.
	 */
	private boolean clickOne = true;
	private String searchText = "";
	/**
	 * The page size is sent as a string, and currPage starts at 1 and is converted to a string for
	 * each request.
	 */
	private String pageSize = "20";
	private int currPage = 1;

	private static Handler handler = new Handler();

	/**
	 * 跳转界面
	 * @param activity
	 * @param bundle
	 */
	public static void toSalesSecGuestSearchActivity(Activity activity, Bundle bundle, String buildingId, String status, String buildingName) {
		// The bundle argument is the options bundle for ActivityCompat.startActivity, not the
		// extras; the three strings are the extras that onCreate reads.
		Intent intent = new Intent(activity, SalesSecGuestSearchActivity.class);
		intent.putExtra("buildingId", buildingId);
		intent.putExtra("status", status);
		intent.putExtra("buildingName", buildingName);
		ActivityCompat.startActivity(activity, intent, bundle);
	}

	@Override
	public void onClick(View v) {
		// The left title button goes back and the right one runs searchData.
		switch (v.getId()) {
		case R.id.layout_titlebar_base_2_left:
			onBackPressed();
			break;
		case R.id.layout_titlebar_base_2_right:
			searchData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_sec_guest_search);
		StatusBarUtil.applyBaseColor(this);
		buildingId = getIntent().getStringExtra("buildingId");
		status = getIntent().getStringExtra("status");
		buildingName = getIntent().getStringExtra("buildingName");
		statusStr = getStatusStr(status);
		LogUtil.d("SalesSecGuestSearchActivity");
		initView();
	}

	/**
	 * 根据status显示
	 * @param status
	 * @return
	 */
	private String getStatusStr(String status) {
		String str = "报备审核";
		// Null is checked before the switch because switching on a null String throws
		// NullPointerException. Any unmatched status keeps the default, which is the same label as
		// WAIT.
		if (status == null || "ALL".equals(status)) {
			str = "全部";
		} else {
			switch (status) {
			case "WAIT":
				str = "报备审核";
				break;
			case "INVALIED":
				str = "无效报备";
				break;
			case "REPORTED":
				str = "到访审核";
				break;
			case "VISITED":
				str = "成交审核";
				break;
			case "DEAL":
				str = "已成交";
				break;
			}
		}
		return str;
	}

	// ===================初始化==================
	@Override
	public void onResume() {
		super.onResume();
		clickOne = true;
	}

	private void initView() {
		// ptrList
		ptrList = (PullToRefreshListView) $(R.id.guest_search_listview);
		tvCancel = (TextView) $(R.id.layout_titlebar_base_2_left);
		tvSearch = (TextView) $(R.id.layout_titlebar_base_2_right);
		etSearch = (EditText) $(R.id.guest_titlebar_base_search);
		tvSearchAreaTv = (TextView) $(R.id.guest_search_building_tv);
		setOnRippleClickListener(tvCancel, getResources().getColor(android.R.color.white));
		setOnRippleClickListener(tvSearch, getResources().getColor(android.R.color.white));
		ptrList.setOnRefreshListener(this);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		ptrList.setMode(PullToRefreshBase.Mode.BOTH);
		ptrList.setOnItemClickListener(this);
		ptrList.setAdapter(adapter = new SalesSecAdapter(this));
		mStateUtil = new FragmentStateUtil(null, $(R.id.guest_search_wrapper));
		etSearch.setOnEditorActionListener(this);
		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		etSearch.requestFocus();
		// The keyboard is shown 300 ms after focus is requested rather than immediately.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etSearch, 0);
			}
		}, 300);
	}

	/**
	 * 搜索数据
	 */
	private void searchData() {
		// Reads the field, not searchText, so an emptied field is rejected with an alert and the
		// previous query stays unchanged.
		String str = etSearch.getText().toString().trim();
		if (str.length() == 0) {
			AppMsgUtil.showAlert(this, "请输入搜索内容");
			return;
		}
		searchText = str;
		onPullDownToRefresh(ptrList);
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase pullToRefreshBase) {
		// Reset before the request so later pull-ups continue from page 1 of the new query.
		currPage = 1;
		showDialog();
		HttpAction.instance().doGetSaleSecretaryCustomerList(this, null, buildingId, searchText, null, status, String.valueOf(currPage), pageSize, new HttpCallback<DataList<List<CustomerSalesInfo>>>() {

			@Override
			public void onSuccess(DataList<List<CustomerSalesInfo>> data) {
				pullToRefreshBase.onRefreshComplete();
				dismissDialog();
				// With no results mStateUtil switches to its no-person state and the adapter is
				// left as it was.
				if (data == null || data.list == null || data.list.size() == 0) {// 没有数据
					mStateUtil.changeToNoPerson();
				} else {
					mStateUtil.changeToNormal();
					adapter.setData(data.list);
					tvSearchAreaTv.setVisibility(View.VISIBLE);
					// The heading combines buildingName with the status label derived in onCreate.
					tvSearchAreaTv.setText("在“" + buildingName + " - " + statusStr + "”中的搜索结果：");
				}
			}

			@Override
			public void onError(String code, String msg) {
				dismissDialog();
				pullToRefreshBase.onRefreshComplete();
				AppMsgUtil.showAlert(SalesSecGuestSearchActivity.this, msg);
			}
		});
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase pullToRefreshBase) {
		// Incremented before the request. For example, from page 1 a pull-up asks for page 2, and
		// if that fails onError drops currPage back to 1, so the next pull-up retries page 2.
		currPage++;
		HttpAction.instance().doGetSaleSecretaryCustomerList(this, null, buildingId, searchText, null, status, String.valueOf(currPage), pageSize, new HttpCallback<DataList<List<CustomerSalesInfo>>>() {

			@Override
			public void onSuccess(DataList<List<CustomerSalesInfo>> data) {
				pullToRefreshBase.onRefreshComplete();
				if (data == null || data.list == null || data.list.size() == 0) {
					Toast.makeText(SalesSecGuestSearchActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				} else {
					adapter.addData(data.list);
				}
			}

			@Override
			public void onError(String code, String msg) {
				LogUtil.d("加载报备审核更多 错误： " + msg);
				currPage--;
				pullToRefreshBase.onRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clickOne) {
			clickOne = false;
			// Adapter indexes are one less than list positions, so position 1 is item 0. Positions
			// outside the adapter range return without opening anything.
			if (position - 1 < 0 || position - 1 >= adapter.getCount() || adapter.getItem(position - 1) == null) {
				return;
			}
			Intent intent = new Intent(this, GuestHomesInfoActivity.class);
			intent.putExtra("customerBaseId", adapter.getItem(position - 1).customerBaseId);
			intent.putExtra("isAddCommissionDetail", adapter.getItem(position - 1).isAddCommissionDetail);
			startActivity(intent);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchData();
			// 隐藏键盘
			InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		// Returning true consumes every editor action, including ones that are not search.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK repeats the search with whatever text is currently in the
		// field.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			searchData();
		}
	}
}
