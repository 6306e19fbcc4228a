/*
 * Lists one team member's clients for a period, paged from the server into a pull-to-refresh list.
 * The MARK and STATUS arguments pick the period and the client status; they are read when the view
 * is created and go into every request. Loading starts in InitData once the view exists: initView
 * builds the list and state helper, then reloadData asks for page 1. Each reply sets the count
 * title, merges rows into the list the adapter shows, and switches the state view between normal,
 * no-data and no-network. Pull-down restarts at page 1, and pull-up asks for the next page.
 */
package com.welronia.guestmgr.module.team;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.TeamDetailListBean;
import com.welronia.guestmgr.entity.TeamDetailsBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取指定经纪人的详细信息
 * 
 */
@SuppressWarnings({ "unused" })
public class ItemTeamDetailsFragment extends BaseViewPagerFragment implements  PullToRefreshBase.OnRefreshListener2<ListView>,
		FragmentStateUtil.OnStateClickListner {
	private String mMark;//分页mark （区分今日，本周，本月等）
	private String mStatus;//区分报备，到访，成交，拓客（4，5，6）
	private PullToRefreshListView mListView;
	TeamDetailsAdapter mAdapter;
	private TextView tvCount;//数量 ；例如拓客详情（10组）
	private FragmentStateUtil mStateUtil;
	private View mView;
	// Becomes true once the view is inflated; until then InitData does nothing, so initView never
	// searches a null mView.
	private boolean canLoad = false;
	// Rows the adapter shows: page 1 replaces them and later pages append to them.
	List<TeamDetailsBean> list = new ArrayList<TeamDetailsBean>();
	// Page last requested, counting from 1; a failed or rejected load steps it back by one.
	private int mCurrentPage = 1;
	final int mPerPageTotal = 20;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 mMark = getArguments().getString("MARK");
		 mStatus = getArguments().getString("STATUS");
		mView = inflater.inflate(R.layout.activity_team_details_pager, null);
		canLoad = true;
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//当mark是“1”也就是直接显示的页面
		if(mMark !=null && mMark.equals("1")){
			// Pages with any other mark, null included, stay empty until InitData(true) is called
			// for them.
			InitData(true);
		}
		
	}
	
	@Override
	protected void InitData(boolean isFirst) {
		// Setup runs only when called with isFirst after the view is inflated; a call with false
		// does nothing.
		if (isFirst && canLoad) {
			initView();
			reloadData();
		}
	}

	void initView() {
		tvCount = (TextView) mView.findViewById(R.id.team_details_type);
		mListView = (PullToRefreshListView) mView.findViewById(R.id.activity_team_details_listview);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mAdapter = new TeamDetailsAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);
		mStateUtil = new FragmentStateUtil(this, mView);
	}

	// Resets to page 1 so the reply replaces the list; used on the first load and when the state
	// view is tapped.
	void reloadData() {
		mCurrentPage = 1;
		showDialog();
		doGetTeamDetail(mStatus, mMark, mCurrentPage);
	}

	void doGetTeamDetail(String status, String mark, int page) {
		showDialog();
		// Mark is passed before status here, and the page and page size go as strings; for
		// example, page 2 is sent as "2" with "20".
		HttpAction.instance().doGetTeamDetail(getActivity(),mark, status, page + "", mPerPageTotal + "", new HttpCallback<TeamDetailListBean>() {

					@Override
					public void onSuccess(TeamDetailListBean data) {
						dismissDialog();
						mListView.onRefreshComplete();
						handleSuccessCount(data.total);
						handleSuccessData(data.rows);
						// The no-data state appears only when no rows are held and the server
						// total is zero; otherwise the list is shown.
						if (list.isEmpty() && data.total == 0) {
							mStateUtil.changeToNoProject();
						} else {
							mStateUtil.changeToNormal();
						}

					}

					@Override
					public void onError(String code, String msg) {
						dismissDialog();
						mListView.onRefreshComplete();
						// Undoes a pull-up's page step, so the next pull-up asks for the same
						// page. After a failed page-1 load the value drops to 0, and the next
						// pull-up asks for page 1.
						mCurrentPage--;
						AppMsgUtil.showAlert(getActivity(),code + "  " + msg);
						// code must be non-null. Only these transport and server codes switch to
						// the no-network state; other codes show just the alert and leave the
						// state view as it was.
						if (code.equals("CODE_IO")||code.equals("CODE_SOCTIMEOUT")|| code.equals("CODE_CONNTIMEOUT")
								|| code.equals("CODE_404")
								|| code.equals("CODE_500")
								|| code.equals("CODE_NET")) {
							mStateUtil.changeToNoNet();
						} 

					}
				});

	}

	// Page 1 clears the held rows first. A page is appended only when it is non-empty and the held
	// count is a multiple of 10; otherwise the info toast shows, mCurrentPage steps back, and the
	// page's rows are cleared so nothing is added. Example: holding 20 rows, a non-empty next page
	// is appended; holding 15, 15 % 10 is 5, so the new page is dropped.
	void handleSuccessData(List<TeamDetailsBean> data) {
		if (mCurrentPage == 1) {
			list.clear();
		} 
		if (list.size() % 10 !=0 || data==null || data.size() == 0) {
			AppMsgUtil.showInfo(getActivity(),"没有更多数据啦");
			mCurrentPage--;
			if (data != null) {
				data.clear();
			}
		}
		if (data != null) {
			list.addAll(data);
		}
		mAdapter.notifyDataSetChanged();
	}

	// Titles the list by status using the server total: null gives 拓客, "4" 报备, "5" 到访 and "6" 成交.
	// For example, "4" with 10 gives 报备详情（10组）. Any other status leaves the title unchanged.
	void handleSuccessCount(int num) {
		if(mStatus == null){
			tvCount.setText("拓客详情（" + num + "组）");
		}else{
			switch (mStatus){
			case "4":
				tvCount.setText("报备详情（" + num + "组）");
				break;
			case "5":
				tvCount.setText("到访详情（" + num + "组）");
				break;
			case "6":
				tvCount.setText("成交详情（" + num + "组）");
				break;
			}
		}	
	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 1, so the reply replaces the list.
		mCurrentPage = 1;
		doGetTeamDetail(mStatus, mMark, mCurrentPage);
	}

	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		// Steps ahead before the request; the error and no-more-data paths step it back.
		mCurrentPage++;
		doGetTeamDetail(mStatus, mMark, mCurrentPage);
	}

	@Override
	public void OnStateClick() {
		// Tapping the state view retries from page 1.
		reloadData();
	}
	
	 // Binds rows through a holder cached in each row view's tag, so recycled rows skip the
	 // findViewById lookups.
	 private  class TeamDetailsAdapter extends BaseDataAdapter<TeamDetailsBean>{
		public TeamDetailsAdapter(Context context, List<TeamDetailsBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_team_deails_list, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setData(position);
			return convertView;
		}

		class Holder extends BaseDataAdapter<TeamDetailsBean>.ViewHolder{
			TextView  tvBrokers,tvItem,tvGuest;
			public Holder(View v) {
				super(v);
				tvBrokers = (TextView) v.findViewById(R.id.item_team_details_list_1);
				tvItem = (TextView) v.findViewById(R.id.item_team_details_list_2);
				tvGuest = (TextView) v.findViewById(R.id.item_team_details_list_3);
			}

			@Override
			public void setData(int position) {
				// An empty name clears whatever text the recycled row last showed.
				if(!StringUtils.isEmpty(mList.get(position).name)){
					tvBrokers.setText(mList.get(position).name);
				}else{
					tvBrokers.setText("");
				}
				
				tvItem.setText(mList.get(position).buildingName);
				// The phone number is shown after AndroidUtil.encryptionMobileNumber has processed
				// it, not as the raw value from the bean.
				tvGuest.setText(AndroidUtil.encryptionMobileNumber(mList.get(position).customerTel));
			}
			
		}
		
	}
}
