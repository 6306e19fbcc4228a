/*
 * Drives a paged list of reported customers for a sales secretary, narrowed by project, status,
 * salesperson, report date and a two-way 待认筹/已认筹 switch that is shown only for the visiting
 * status. Each filter choice writes its field and then calls onPullDownToRefresh(null), which
 * leads to requestData and page 1. On that first load the project list is empty, so requestData
 * fetches projects first and returns; the project callback then starts the real refresh. Pull-up
 * adds later pages through the same filter fields, and an empty state view takes over when page 1
 * comes back empty.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.entity.AgentUserInfo;
import com.welronia.guestmgr.entity.BuildingInfo;
import com.welronia.guestmgr.entity.CustomerSalesInfo;
import com.welronia.guestmgr.entity.DataList;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.CalendarViewDialog;
import com.welronia.guestmgr.module.common.NewFunctionGuideDialog;
import com.welronia.guestmgr.module.guest.GuestHomesInfoActivity;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 销售秘书报备审核
 */
public class SecFragment extends BaseAttachFragment implements PullToRefreshBase.OnRefreshListener2,
		AdapterView.OnItemClickListener, FragmentStateUtil.OnStateClickListner{

	private View mView;
	/**
	 * Page sent to the server: reset to 1 by requestData, raised by each pull-up, and lowered
	 * again when that page is empty or fails.
	 */
	private int currPage = 1;
	private String pageSize= "20";
	/**
	 * Chosen side of the 待认筹/已认筹 switch; it is only sent when the status filter is
	 * STATUS_VALUE[2].
	 */
	private boolean isAddCommissionDetail = false;
	/**
	 * Lets one item tap through until onResume or firstLoadData sets it back, so quick repeated
	 * taps open only one detail screen.
	 */
	private boolean clickOne = true;

	@Override
	public void onResume() {
		super.onResume();
		clickOne = true;
	}

	public static final String DEFAULT_STATUS = "ALL";
	/**
	 * Menu labels: index 0 means no status filter, and label i (for i ≥ 1) maps to STATUS_VALUE[i
	 * - 1]. For example, label 1 maps to "WAIT", so the two arrays differ in length by one.
	 */
	private static final String[] STATUS_NAME = new String[]{"全部", "报备审核", "到访审核", "成交审核", "无效报备", "已成交"};
	public static final String[] STATUS_VALUE = new String[]{"WAIT", "REPORTED", "VISITED", "INVALIED", "DEAL"};
	/**
	 * Synthetic first entry of the project menu with id -1; choosing it clears buildingId.
	 */
	public static final BuildingInfo ALL_INFO = new BuildingInfo(-1, "全部");

	private SalesSecAdapter adapter;
	private TextView tvFilterSales;
	private TextView tvFilterProject;
	private TextView tvFilterOper;
	private TextView tvFilterDate;
	private TextView tvWeiRenchou;
	private TextView tvYiRenchou;
	private PopupWindow mPopupWindow;
	private Calendar calendar;
	private View vFilter;
	private View llRenchou;

	private FragmentStateUtil mStateUtil;

	@Override
	protected void firstLoadData() {
		clickOne = true;
		// Passing null takes the dialog path in requestData, which loads projects first if none
		// are cached.
		onPullDownToRefresh(null);
		newFunctionGuideProject();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_sales_sec, null);
		initView();
		return mView;
	}

	/**init view**/
	private void initView(){
		TextView tvLeft = (TextView) mView.findViewById(R.id.id_main_titlebar_base_2_left);
		TextView tvTitle = (TextView) mView.findViewById(R.id.id_main_titlebar_base_2_title);
		TextView tvRight = (TextView) mView.findViewById(R.id.id_main_titlebar_base_2_right);
		tvLeft.setOnClickListener(this);
		RippleUtil.applyRipple(tvLeft,-1);
		tvTitle.setOnClickListener(this);
		RippleUtil.applyRipple(tvTitle);
		tvRight.setOnClickListener(this);
		RippleUtil.applyRipple(tvRight,-1);
		//tab
		vFilter = mView.findViewById(R.id.fragment_sales_sec_filter);
		tvFilterSales = (TextView) mView.findViewById(R.id.fragment_sales_sec_sales);
		tvFilterOper = (TextView) mView.findViewById(R.id.fragment_sales_sec_oper);
		tvFilterDate = (TextView) mView.findViewById(R.id.fragment_sales_sec_date);
		llRenchou = mView.findViewById(R.id.fragment_sales_sec_renchou_layout);
		tvWeiRenchou = (TextView) mView.findViewById(R.id.fragment_sales_sec_weirenchou);
		tvYiRenchou = (TextView) mView.findViewById(R.id.fragment_sales_sec_yirenchou);
		tvWeiRenchou.setOnClickListener(this);
		tvYiRenchou.setOnClickListener(this);

		// The switch starts on 待认筹, matching isAddCommissionDetail = false.
		tvWeiRenchou.setSelected(true);
		tvWeiRenchou.setTextColor(Color.WHITE);
		tvYiRenchou.setTextColor(getResources().getColor(R.color.color_757881));
		// The switch row only makes sense for the visiting status; showFilterList toggles it again
		// whenever the status changes.
		if (STATUS_VALUE[2].equals(guestStatus)) llRenchou.setVisibility(View.VISIBLE);
		//list
		PullToRefreshListView ptrList = (PullToRefreshListView) mView.findViewById(R.id.fragment_sales_sec_listview);
		ptrList.setAdapter(adapter = new SalesSecAdapter(getActivity()));
		ptrList.setOnRefreshListener(this);
		ptrList.setMode(PullToRefreshBase.Mode.BOTH);
		ptrList.getRefreshableView().setOnItemClickListener(this);
		RippleUtil.applyRipple(tvFilterSales, getResources().getColor(R.color.color_base));
		RippleUtil.applyRipple(tvFilterOper, getResources().getColor(R.color.color_base));
		RippleUtil.applyRipple(tvFilterDate, getResources().getColor(R.color.color_base));
		tvFilterSales.setOnClickListener(this);
		tvFilterOper.setOnClickListener(this);
		tvFilterDate.setOnClickListener(this);

		tvFilterOper.setText(STATUS_NAME[0]);
		//加载组件
		mStateUtil = new FragmentStateUtil(SecFragment.this, mView);
	}

	// 进来的操作
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fragment_sales_sec_date:
			//选中日期
			showDateFilter();
			break;

		case R.id.fragment_sales_sec_oper:
			//操作类型
			showFilterList(Arrays.asList(STATUS_NAME), vFilter, 0);
			break;

		case R.id.fragment_sales_sec_sales:
			//销售员
			showSalesFilter();
			break;

		case R.id.fragment_sales_sec_weirenchou:
			//待认筹
			isAddCommissionDetail = false;
			tvWeiRenchou.setSelected(true);
			tvWeiRenchou.setTextColor(Color.WHITE);
			tvYiRenchou.setTextColor(getResources().getColor(R.color.color_757881));
			tvYiRenchou.setSelected(false);
			onPullDownToRefresh(null);
			break;

		case R.id.fragment_sales_sec_yirenchou:
			//已认筹
			isAddCommissionDetail = true;
			tvWeiRenchou.setSelected(false);
			tvYiRenchou.setSelected(true);
			tvYiRenchou.setTextColor(Color.WHITE);
			tvWeiRenchou.setTextColor(getResources().getColor(R.color.color_757881));
			onPullDownToRefresh(null);
			break;

		case R.id.id_main_titlebar_base_2_left:
			//后退
			getActivity().onBackPressed();
			break;

		case R.id.id_main_titlebar_base_2_right:
			//项目
			showBuildingFilterList(v, false);
			break;

		case R.id.id_main_titlebar_base_2_title:
			//标题点击
			ActivityOptionsCompat options =
					ActivityOptionsCompat.makeSceneTransitionAnimation(mHoldAct, v,
							getResources().getString(R.string.tansition_search_btn_2_input));
			// Opens the search screen with the current project and status so that the search keeps
			// the same scope.
			SalesSecGuestSearchActivity.toSalesSecGuestSearchActivity(mHoldAct, options
					.toBundle(), buildingId, guestStatus, buildingName);
			break;
		}
	}

	private void newFunctionGuideProject(){
		NewFunctionGuideDialog.show(5,getActivity().getSupportFragmentManager(),getView().findViewById(R.id.id_main_titlebar_base_2_right), new NewFunctionGuideDialog.NewFunctionGuideDialogCallBack() {
			@Override
			public void close(int id) {
				// The status-filter guide is chained to open only after the project guide is
				// closed.
				newFunctionGuideStatus();
			}
		});

	}

	private void newFunctionGuideStatus(){
		NewFunctionGuideDialog.show(6,getActivity().getSupportFragmentManager(),tvFilterOper, null);
	}


	private void showDateFilter() {
		if (calendar == null) calendar = Calendar.getInstance();

		// The month is passed 1-based, while Calendar.MONTH counts from 0.
		CalendarViewDialog.newInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, -1, true ,null, new CalendarViewDialog.CalendarViewDialogCallBack() {
					@Override
					public void changeMonth(CalendarViewDialog calendarViewDialog, int year, int month) {
					}
					@Override
					public void chooseCalender(int year, int month, int day) {
						calendar.set(Calendar.YEAR, year);
						// The dialog reports months from 1, so one is taken off before storing.
						calendar.set(Calendar.MONTH, month-1);
						calendar.set(Calendar.DAY_OF_MONTH, day);
						// -1/-1/-1 marks a cleared date. The calendar is rebuilt at today,
						// reportDate is dropped and the tab label goes back to its default.
						if (year == -1 && month == -1 && day == -1)
						{
							calendar = Calendar.getInstance();
							reportDate = null;
							tvFilterDate.setText("日期");
						}else{
							// reportDate is sent to the server as "yyyy-MM-dd".
							reportDate = TimeUtils.getTimeStrOfLongStr(calendar.getTime(), "yyyy-MM-dd");
							tvFilterDate.setText(reportDate);
						}
						onPullDownToRefresh(null);
					}

				}
		).show(getChildFragmentManager(), "SECFRAGMENT_CALENDARVIEWDIALOG");
	}

	private List<AgentUserInfo> agentUserInfos = new ArrayList<>();
	private void showSalesFilter() {
		showDialog();
		agentUserInfos.clear();
		HttpAction.instance().doGetSaleSecretaryAgentUserList(getActivity(), new HttpCallback
				<DataList<List<AgentUserInfo>>>() {

			@Override
			public void onSuccess(DataList<List<AgentUserInfo>> data) {
				dismissDialog();
				if (data == null || data.list == null
						|| data.list.size() == 0) {
					AppMsgUtil.showAlert(getActivity(), "没有销售员列表");
				} else {
					// The list is kept so that menu position p (with p ≥ 1) can be mapped to
					// agentUserInfos.get(p - 1), since the menu has "全部" prepended.
					agentUserInfos = data.list;
					List<String> salesName = new ArrayList<>();
					salesName.add("全部");
					for (AgentUserInfo aui : agentUserInfos) {
						salesName.add(aui.agentUserName);
					}
					showFilterList(salesName, vFilter, 1);
				}
			}

			@Override
			public void onError(String code, String msg) {
				dismissDialog();
				AppMsgUtil.showAlert(getActivity(), msg);
			}
		});
	}

	private List<BuildingInfo> buildingInfos = new ArrayList<>();
	private String agentUserId = null;
	private String buildingId = null;
	private String buildingName = null;
	private String reportDate = null;
	private String guestStatus = DEFAULT_STATUS;
	/**
	 * Returns the project name shown in the title bar. It stays null until the project list has
	 * loaded.
	 */
	public String getBuildingFilterName() {
		return buildingName;
	}
	/**
	 * Loads the projects into buildingInfos, with ALL_INFO at index 0. With initData set it picks
	 * "全部" and reloads without a menu. Otherwise it shows the menu under v. A TextView v is kept
	 * so that later choices can change its text.
	 */
	public void showBuildingFilterList(final View v, final boolean initData) {
		if (v instanceof TextView) {
			tvFilterProject = (TextView) v;
		}
		showDialog();
		// Cleared before each fetch, so the list is never appended twice. While it is empty,
		// requestData keeps fetching projects instead of customers.
		buildingInfos.clear();
		HttpAction.instance().doGetSaleSecretaryRelatedBuildingList(getActivity(), new
				HttpCallback
						<DataList<List<BuildingInfo>>>() {

					@Override
					public void onSuccess(DataList<List<BuildingInfo>> data) {
						dismissDialog();
						if (data == null || data.list == null
								|| data.list.size() == 0) {
							AppMsgUtil.showAlert(getActivity(), "没有项目列表");
						} else {
							// ALL_INFO at index 0 keeps menu positions equal to buildingInfos
							// indices.
							buildingInfos.add(ALL_INFO);
							buildingInfos.addAll(data.list);
							List<String> buildingsName = new ArrayList<>();
							for (BuildingInfo aui : buildingInfos) {
								buildingsName.add(aui.buildingName);
							}
							//如果是读取数据
							if (initData) {
								buildingId = null;
								buildingName = buildingInfos.get(0).buildingName;
								if (tvFilterProject != null) {
									tvFilterProject.setText(buildingName);
								}
								onPullDownToRefresh(null);
							} else {
								showFilterList(buildingsName, v, 2);
							}
						}
					}

					@Override
					public void onError(String code, String msg) {
						dismissDialog();
						AppMsgUtil.showAlert(getActivity(), msg);
					}
				}
		);
	}

	/**有弹层*/
	private void showFilterList(List<String> texts, View v, final int type) {
		mPopupWindow = PopWindowHelper.showListPopupWindow(getActivity(), v, texts, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is applied only while the popup is still showing, which ignores a tap
				// that arrives after dismissal.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					boolean isBuildingFilter = false;
					if (type == 2) {
						if (position < buildingInfos.size()) {
							if (position == 0) {
								buildingId = null;
							} else {
								buildingId = "" + buildingInfos.get(position).buildingId;
							}
							buildingName = buildingInfos.get(position).buildingName;
							if (tvFilterProject != null) {
								tvFilterProject.setText(buildingName);
							}
						}
						isBuildingFilter = true;
						position = 0;
					}
					if (isBuildingFilter || type == 0) {
						if (position == 0) {
							guestStatus = DEFAULT_STATUS;
						} else {
							guestStatus = STATUS_VALUE[position - 1];
						}
						tvFilterOper.setText(STATUS_NAME[position]);
						if (guestStatus.equals(STATUS_VALUE[2])){
							llRenchou.setVisibility(View.VISIBLE);
						} else {
							llRenchou.setVisibility(View.GONE);
						}
					}
					if (isBuildingFilter || type == 1) {
						if (position == 0) {
							agentUserId = null;
							tvFilterSales.setText("销售员");
						} else {
							// Guards against an agentUserInfos list that has changed size since
							// the menu was built.
							if (position - 1 < agentUserInfos.size()) {
								agentUserId = "" + agentUserInfos.get(position - 1).agentUserId;
								tvFilterSales.setText(agentUserInfos.get(position - 1).agentUserName);
							}
						}
					}
					if (isBuildingFilter) {
						calendar = Calendar.getInstance();
						reportDate = null;
						tvFilterDate.setText("日期");
					}
					onPullDownToRefresh(null);

				}

			}
		});
	}

	/**Item点击事件*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (clickOne) {
			clickOne = false;
			// List positions run one ahead of adapter indices, so position 1 is adapter item 0;
			// out-of-range positions or null items are ignored.
			if (position - 1 < 0 || position - 1 >= adapter.getCount() || adapter.getItem(position - 1) == null)
				return;
			Intent intent = new Intent(getActivity(),GuestHomesInfoActivity.class);
			intent.putExtra("customerBaseId",adapter.getItem(position - 1).customerBaseId);
			intent.putExtra("isAddCommissionDetail", adapter.getItem(position - 1).isAddCommissionDetail);
			getContext().startActivity(intent);
		}
	}

	@Override
	public void OnStateClick() {
		onPullDownToRefresh(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returning screen with request code 1 and RESULT_OK forces a reset reload that sends
		// neither status nor commission filter.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			onPullDownToRefresh(null, false);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
		requestData(pullToRefreshBase, false);
	}

	public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase , boolean isReset) {
		requestData(pullToRefreshBase,  isReset);
	}



	/**
	 * A null pullToRefreshBase means the load came from code rather than a pull gesture, so a
	 * blocking dialog is shown and later dismissed instead of the list's refresh indicator.
	 */
	private void requestData(final PullToRefreshBase pullToRefreshBase, boolean isReset) {
		if (pullToRefreshBase == null) {
			if (buildingInfos.size() == 0) {
				showBuildingFilterList(getView().findViewById(R.id.id_main_titlebar_base_2_right), true);
				return;
			}
			showDialog();
		}

		currPage = 1;
		String isCommission = String.valueOf(this.isAddCommissionDetail);
		// The commission flag is only sent when the status field holds the STATUS_VALUE[2]
		// constant and no reset was asked for.
		if (guestStatus != STATUS_VALUE[2] || isReset) isCommission = null;
		// For the DEFAULT_STATUS constant or a reset, guestStatus itself becomes null. It stays
		// null, and later pull-ups send no status, until a status or project is picked again.
		if (guestStatus == DEFAULT_STATUS || isReset) {
			isCommission = null;
			guestStatus = null;
		}
		LogUtil.i("agentUserId = " + agentUserId + " buildingId = " + buildingId + " guestStatus = " +
				guestStatus);
		HttpAction.instance().doGetSaleSecretaryCustomerList(getActivity(), agentUserId,
				buildingId, isCommission, null, reportDate, guestStatus,
				String.valueOf(currPage), pageSize, new HttpCallback<DataList<List<CustomerSalesInfo>>>() {

					@Override
					public void onSuccess(DataList<List<CustomerSalesInfo>> data) {
						if (pullToRefreshBase == null) {
							dismissDialog();
						} else {
							pullToRefreshBase.onRefreshComplete();
						}
						if (data == null || data.list == null
								|| data.list.size() == 0) {
							mStateUtil.changeToNoPerson();
						} else {
							mStateUtil.changeToNormal();
							// Page 1 replaces the adapter contents; onPullUpToRefresh appends
							// later pages with addData.
							adapter.setData(data.list);
						}
					}

					@Override
					public void onError(String code, String msg) {
						if (pullToRefreshBase == null) {
							dismissDialog();
						} else {
							pullToRefreshBase.onRefreshComplete();
						}
						AppMsgUtil.showAlert(getActivity(), msg);
					}
				});
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase pullToRefreshBase) {
		currPage += 1;
		// The next page keeps the 待认筹/已认筹 filter of the first page.
		String isCommission = STATUS_VALUE[2].equals(guestStatus) ? String.valueOf(isAddCommissionDetail) : null;
		HttpAction.instance().doGetSaleSecretaryCustomerList(getActivity(), agentUserId,
				buildingId, isCommission, null, reportDate, guestStatus, String.valueOf(currPage), pageSize, new HttpCallback<DataList<List<CustomerSalesInfo>>>() {

					@Override
					public void onSuccess(DataList<List<CustomerSalesInfo>> data) {
						pullToRefreshBase.onRefreshComplete();
						if (data == null || data.list == null
								|| data.list.size() == 0) {
							// An empty page is asked for again by the next pull.
							currPage -= 1;
							if (getActivity() != null)
								Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						} else {
							adapter.addData(data.list);
						}
					}

					@Override
					public void onError(String code, String msg) {
						LogUtil.d("加载报备审核更多 错误： " + msg);
						// A failed page is undone so that the next pull asks for the same page
						// again.
						currPage -= 1;
						pullToRefreshBase.onRefreshComplete();
					}
				});
	}
}
