/*
 * Searches projects by keyword and returns one chosen building name to the calling screen. launch
 * starts it for a result with request code 1001. The keyboard's search action stores the trimmed
 * query, shows the progress dialog and calls searchProjectList. That call empties the list,
 * requests page 1 with up to 50 projects, and fills buildingList with their building names. It
 * also switches the state view to normal, no-project or no-network, and a tap returns the tapped
 * name in the "SEARCHBUILDING" extra.
 */
package com.welronia.guestmgr.module.guest;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.entity.ProjectBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

public class GuestSearchBuildingActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private TextView tvCancel;
	private EditText etSearch;
	private ListView searchListview;

	private FragmentStateUtil mStateUtil;
	private Handler handler = new Handler();

	/**
	 * Query last submitted from the keyboard, trimmed; searchProjectList sends this value.
	 */
	private String search = "";
	/**
	 * Backing list of mAdapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<String> buildingList = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	/**
	 * 跳转本页面
	 */
	public static void launch(Activity from, Bundle bundle) {
		Intent intent = new Intent(from, GuestSearchBuildingActivity.class);
		ActivityCompat.startActivityForResult(from, intent, 1001, bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_titlebar_base_2_right:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_search_building);
		StatusBarUtil.applyBaseColor(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending keyboard runnable so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		mStateUtil = new FragmentStateUtil(null, $(R.id.guest_search_wrapper));
		searchListview = (ListView) $(R.id.guest_search_listview);
		tvCancel = (TextView) $(R.id.layout_titlebar_base_2_right);
		etSearch = (EditText) $(R.id.guest_titlebar_base_search);

		setOnRippleClickListener(tvCancel, getResources().getColor(android.R.color.white));
		searchListview.setOnItemClickListener(this);

		mAdapter = new ArrayAdapter<String>(GuestSearchBuildingActivity.this, android.R.layout.simple_list_item_1,
				buildingList);
		searchListview.setAdapter(mAdapter);

		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		etSearch.requestFocus();
		etSearch.setOnEditorActionListener(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSearch, 0);
			}
		}, 300);
	}

	/**
	 * 搜索楼盘列表
	 */
	private void searchProjectList() {

		// Clearing before the request means a failed search shows an empty list, not the previous
		// results.
		buildingList.clear();
		mAdapter.notifyDataSetChanged();
		// Only the keyword varies between requests; paging is fixed at page 1 with 50 items, and
		// user, city and area are passed as null.
		String userId = null;
		int page = 1;
		int pageSize = 50;
		String cityCode = null;
		String areaId = null;

		HttpAction.instance().doGetProjectList(this, search, page, pageSize, userId, cityCode, areaId,
				new HttpCallback<List<ProjectBean>>() {
					@Override
					public void onSuccess(List<ProjectBean> data) {
						// Both callbacks dismiss the dialog that onEditorAction showed before
						// starting the search.
						dismissDialog();
						if (data != null && data.size() > 0) {
							mStateUtil.changeToNormal();
							for (ProjectBean bean : data) {
								buildingList.add(bean.buildingName);
							}
							mAdapter.notifyDataSetChanged();
						} else {
							mStateUtil.changeToNoProject();
						}
					}

					@Override
					public void onError(String code, String msg) {
						dismissDialog();
						AppMsgUtil.showAlert(GuestSearchBuildingActivity.this, msg);

						// Only these transport and server codes switch to the no-network state;
						// any other code just shows its message.
						if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT")
								|| code.equals("CODE_CONNTIMEOUT") || code.equals("CODE_404")
								|| code.equals("CODE_500") || code.equals("CODE_NET")) {
							mStateUtil.changeToNoNet();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The position indexes buildingList directly because it is the adapter's own backing list.
		intent.putExtra("SEARCHBUILDING", buildingList.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search = etSearch.getText().toString().trim();
			// An empty query shows an alert and consumes the action without sending a request.
			if (search.length() == 0) {
				AppMsgUtil.showAlert(this, "请输入搜索内容");
				return true;
			} else {
				showDialog();
				searchProjectList();
			}
		}
		// After a search starts, or for any other action, false is returned, so the action stays
		// unconsumed.
		return false;
	}
}
