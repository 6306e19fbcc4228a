/*
 * Shows a paged, pull-to-refresh list of housing projects that can be narrowed by three
 * server-supplied filters (area, property type, price) and by a local text match on name or
 * address. initData and both pull gestures set or advance mCurrentPage. They then request the
 * filter options, one page of projects and one latest post independently. The project callbacks
 * pass rows to handleSuccessData, which appends them to both list (what the adapter shows) and
 * listBak (the unfiltered copy). Typing rebuilds list from listBak only, so local search sends no
 * request. mFunId, given through id(), picks the list endpoint and whether mRobHouse shows.
 */
package com.welronia.guestmgr.module.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.PostListBean;
import com.welronia.guestmgr.entity.ProjectBean;
import com.welronia.guestmgr.entity.ProjectBeanNew;
import com.welronia.guestmgr.entity.ProjectSearchCondition;
import com.welronia.guestmgr.entity.ProjectSearchItem;
import com.welronia.guestmgr.entity.ProjectValBeanNew;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.fragment.house.HouseResourceFragment;
import com.welronia.guestmgr.module.post.PostActivity;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewHouseFragment extends BaseAttachFragment<MainActivity> implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, FragmentStateUtil.OnStateClickListner, TextWatcher, TextView.OnEditorActionListener {

	/**
	 * Page name passed to MobclickAgent in onResume and onPause to time this page.
	 */
	private final static String TAG = "com.welronia.guestmgr.project.post.ProjectFragment";
	private int roleMark;
	/**
	 * 楼盘列表 ListView
	 */
	PullToRefreshListView mListView;
	/**
	 * 楼盘列表适配器
	 */
	ProjectAdapter mAdapter;
	/**
	 * 适配器数据
	 */
	private List<ProjectBean> list = new ArrayList<>();
	/**
	 * 做模糊搜索
	 */
	private List<ProjectBean> listBak = new ArrayList<>();
	/**
	 * Set on attach; setUserVisibleHint treats a non-null value as meaning the fragment is
	 * attached.
	 */
	private Context mContext;
	private LinearLayout mNewPostLL;
	private TextView mNewPostTV;
	/**
	 * 当前页码
	 */
	private int mCurrentPage = 1;
	/**
	 * 分页总数
	 */
	private int mPageTotal = 0;
	/**
	 * 每页总数
	 */
	final int mPerPageTotal = 10;
	private EditText mSearch;
	private View searchHintView;

	private TextView spinnerArea;
	private TextView spinnerPrices;
	private TextView spinnerType;
	private List<ProjectSearchItem> areaList = new ArrayList<ProjectSearchItem>();
	private List<ProjectSearchItem> typeList = new ArrayList<ProjectSearchItem>();
	private List<ProjectSearchItem> pricesList = new ArrayList<ProjectSearchItem>();


	/**
	 * 当前选中区域的id
	 */
	private String spinnerAreaId;
	/**
	 * 当前选中物业类型的id
	 */
	private String spinnerTypeId;
	/**
	 * 当前选中的价格
	 */
	private String spinnerPricesId;

	/**
	 * onResume clears it and refreshData flips it back, so the first refreshData call after each
	 * resume does not reload; see refreshData.
	 */
	private boolean isFreshData = true;
	private boolean isFirstData = true;
	private ImageView mRobHouse;

	/**
	 * Fluent setter for mFunId; call it before the view is created, since onViewCreated reads the
	 * value once.
	 */
	public NewHouseFragment id(int id) {
		mFunId = id;
		return this;
	}

	/**
	 * Stays -1 until id() is called; doGetProjectList compares it with
	 * HouseResourceFragment.IDS[0], and onViewCreated compares it with IDS_NEW[2].
	 */
	private int mFunId = -1;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so events arrive for the whole fragment lifetime,
		// not only while the page is visible.
		EventBus.getDefault().register(this);
		// With no stored user, roleMark keeps its default 0.
		if (PreferUtils.getUserBean() != null) {
			roleMark = PreferUtils.getUserBean().roleMark;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Both overloads store the host, so mContext is set whichever one the framework invokes.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_list, container, false);
	}

	@Override
	public void onViewCreated(View mView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(mView, savedInstanceState);
		mSearch = (EditText) mView.findViewById(R.id.fragment_project_search);
		searchHintView = mView.findViewById(R.id.fragment_project_search_hint);
		mSearch.addTextChangedListener(this);
		mSearch.setOnEditorActionListener(this);
		mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_project_listview);
		// The adapter gets this same list instance, so every change to list must be followed by
		// notifyDataSetChanged.
		mAdapter = new ProjectAdapter(mHoldAct, list);
		mListView.setAdapter(mAdapter);
		// BOTH enables pull down (reload page 1) and pull up (next page), handled by
		// onPullDownToRefresh and onPullUpToRefresh.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		// 加载状态辅助
		mStateUtil = new FragmentStateUtil(this, mView);
		//最新动态
		mNewPostLL = (LinearLayout) mView.findViewById(R.id.new_house_new_msg_ll);
		// Routed to onClick below, which opens PostActivity.
		mNewPostLL.setOnClickListener(this);

		mNewPostTV = (TextView) mView.findViewById(R.id.new_house_new_msg_tv);

        // Under the new-version flag the latest-post banner is hidden, though doGetNewPost still
        // fills its text.
        if (UserPermissionCache.instance().isNewVersion()) {
            mNewPostLL.setVisibility(View.GONE);
        }



		RippleUtil.applyRipple(mView.findViewById(R.id.fragment_project_search_wrapper));
		// Tapping the search bar opens ProjectSearchBuildingActivity with a shared-element
		// transition from the wrapper; the inline mSearch field only filters locally.
		mView.findViewById(R.id.fragment_project_search_wrapper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityOptionsCompat options =
						ActivityOptionsCompat
								.makeSceneTransitionAnimation(mHoldAct, v
										, getResources().getString(R.string.tansition_search_btn_2_input));
				ProjectSearchBuildingActivity.launch(mHoldAct, options.toBundle());
			}
		});

		spinnerArea = (TextView) mView.findViewById(R.id.spinner_area);
		spinnerPrices = (TextView) mView.findViewById(R.id.spinner_prices);
		spinnerType = (TextView) mView.findViewById(R.id.spinner_type);

		mRobHouse = (ImageView) mView.findViewById(R.id.house_rob_btn);
		// For the HouseResourceFragment.IDS_NEW[2] page the mRobHouse button is hidden.
		if(mFunId == HouseResourceFragment.IDS_NEW[2]) {
			mRobHouse.setVisibility(View.GONE);
		}

		// All three filter labels route to onClick, which opens a popup with the matching option
		// list.
		spinnerArea.setOnClickListener(this);
		spinnerType.setOnClickListener(this);
		spinnerPrices.setOnClickListener(this);
		spinnerType.setOnClickListener(this);

		RippleUtil.applyRipple(spinnerArea, getResources().getColor(R.color.color_base));
		RippleUtil.applyRipple(spinnerType, getResources().getColor(R.color.color_base));
		RippleUtil.applyRipple(spinnerPrices, getResources().getColor(R.color.color_base));

	}


	@Override
	public void onResume() {
		isFreshData = false;
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void firstLoadData() {
		LogUtil.i("firstLoadData");
		// isVisible comes from the base class; when it is false nothing loads here, and
		// setUserVisibleHint calls initData later once the page is shown and attached.
		if (isVisible) {
			if (isVisible) {
				initData();
			}
			isFirstData = false;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// the pager marks a page visible before it is attached; firstLoadData loads that one
		if (isVisibleToUser && mContext != null) {
			initData();
		}
	}

	/**
	 * Resets to page 1 and shows the progress dialog, which the project-list callbacks dismiss.
	 * The three requests are independent, so their replies may arrive in any order.
	 */
	private void initData() {
		mCurrentPage = 1;
		showDialog();
		doGetSearchConditionList();
		doGetProjectList();
		doGetNewPost();
	}

	@Override
	public void refreshData() {
		// Since onResume set isFreshData to false, the first call after a resume only sets it true
		// without loading; the second and later calls reach firstLoadData.
		if (!isFreshData) {
			isFreshData = true;
		} else {
			firstLoadData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.new_house_new_msg_ll: {

				Intent intent = new Intent(mContext, PostActivity.class);
				startActivity(intent);
				break;
			}
			// The last argument tells showSpinnerPopWindow which id and label a pick updates: 1
			// area, 2 type, 3 price.
			case R.id.spinner_area:
				showSpinnerPopWindow(areaList,v,1);
				break;
			case R.id.spinner_prices:
				showSpinnerPopWindow(pricesList,v,3);
				break;
			case R.id.spinner_type:
				showSpinnerPopWindow(typeList,v,2);
				break;
			default:
				break;
		}
	}
	/**
	 * Popup rows are dataList's values in order, so a popup position is also an index into
	 * areaList, typeList or pricesList. Position 0 is the 全部 item added by
	 * doGetSearchConditionList; it clears that filter and restores the default label. Other
	 * positions store the item's key as a string. Before the conditions load the lists are empty
	 * and the popup has no rows. A position past the current list end changes nothing, but any
	 * pick still reloads page 1.
	 */
	private void showSpinnerPopWindow(List<ProjectSearchItem> dataList ,View v,final int type){
		List<String> values=new ArrayList<>();
		for (ProjectSearchItem item:dataList){
			values.add(item.value);
		}
		PopWindowHelper.showListPopupWindow(mContext, v,values, new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (type){
					case 1:
						if(position==0){
							spinnerAreaId=null;
							spinnerArea.setText("区域");
						}else if(position<areaList.size()){
							spinnerAreaId = areaList.get(position).key + "";
							spinnerArea.setText(areaList.get(position).value);
						}
						break;
					case 2:
						if(position==0){
							spinnerTypeId=null;
							spinnerType.setText("物业类型");
						}else if(position<typeList.size()){
							spinnerTypeId = typeList.get(position).key + "";
							spinnerType.setText(typeList.get(position).value );
						}
						break;
					case 3:
						if(position==0){
							spinnerPricesId=null;
							spinnerPrices.setText("价格");
						}else if(position<pricesList.size()){
							spinnerPricesId = pricesList.get(position).key + "";
							spinnerPrices.setText(pricesList.get(position).value);
						}
						break;
				}
				// Called directly rather than through mListView.setRefreshing; onPullDownToRefresh
				// does not read the view, so passing null is harmless.
				onPullDownToRefresh(null);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mHoldAct != null) {
			ActivityOptionsCompat options =
					ActivityOptionsCompat.makeSceneTransitionAnimation(mHoldAct,
							view.findViewById(R.id.item_project_list_image)
							, getResources().getString(R.string.tansition_project_list_2_detail));
			Intent intent = new Intent(mHoldAct, ProjectDetailActivity.class);
			intent.putExtra("BUILDING_ID", parent.getAdapter().getItemId(position));
			Object item = parent.getAdapter().getItem(position);
			if (item instanceof ProjectValBeanNew) {
				intent.putExtra("ID", ((ProjectValBeanNew) item).id);
			}
			ActivityCompat.startActivity(mHoldAct//上下文
					, intent//宿主跳转Activity
					, options.toBundle()//动画配置项
			);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1. handleSuccessData clears both lists only when the reply arrives, so
		// the old rows stay visible until then.
		mCurrentPage = 1;
		doGetSearchConditionList();
		doGetProjectList();
		doGetNewPost();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances the page before requesting. onError steps it back, and handleSuccessData steps
		// it back when no more rows come, so the next pull asks for the same page again.
		mCurrentPage++;
		doGetSearchConditionList();
		doGetProjectList();
		doGetNewPost();
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// The hint overlay shows only while the field is blank.
		if (!StringUtils.isBlank(mSearch.getText().toString())) {
			searchHintView.setVisibility(View.GONE);
		} else {
			searchHintView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Every edit filters at once. This includes the setText("") issued after each list load,
		// which restores list from listBak.
		searchText(editable.toString());
	}

	/**
	 * Searches only the pages already loaded: list is rebuilt from listBak with projects whose
	 * buildingName or address contains the trimmed text as a substring. For example, with names 东城
	 * and 西城, the text 东 leaves only the first. With no match it shows an alert and then lists
	 * everything rather than an empty list.
	 */
	private void searchText(String searchText) {
		if (StringUtils.isBlank(searchText)) {
			list.clear();
			list.addAll(listBak);
			mAdapter.notifyDataSetChanged();
		} else {
			searchText = searchText.trim();
			list.clear();
			for (ProjectBean project : listBak) {
				if ((project.buildingName != null && project.buildingName.contains(searchText)) ||
						(project.address != null && project.address.contains(searchText))) {
					list.add(project);
				}
			}
			if (list.size() == 0) {
				AppMsgUtil.showAlert(mHoldAct, "无匹配数据");
				list.addAll(listBak);
			}
			mAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 获取区域、物业类型、价格条件列表
	 */
	private void doGetSearchConditionList() {
		// Rebuilds all three option lists on each call, each headed by one shared 全部 item so that
		// popup position 0 means no filter. A null cantons list is skipped; managerTypes and
		// prices are added as returned. The current spinner*Id selections are kept.
		if (mHoldAct != null) {
			HttpAction.instance().doGetProjectSearchConditionList(mHoldAct,
					new HttpCallback<ProjectSearchCondition>() {
						@Override
						public void onSuccess(ProjectSearchCondition data) {

							ProjectSearchItem allCondition = new ProjectSearchItem("全部");
							areaList.clear();
							areaList.add(allCondition);
							if (data.cantons != null) {
								areaList.addAll(data.cantons);
							}
							typeList.clear();
							typeList.add(allCondition);
							typeList.addAll(data.managerTypes);
							pricesList.clear();
							pricesList.add(allCondition);
							pricesList.addAll(data.prices);
						}

						@Override
						public void onError(String code, String msg) {
							AppMsgUtil.showAlert((Activity) mContext, code + "/" + msg);
						}
					}
			);
		}
	}

	/**
	 * The paged reply carries val rows plus currentPage and pageCount. These overwrite
	 * mCurrentPage and mPageTotal before handleSuccessData runs, so its page-1 check uses the
	 * server's page number. A reply with null val closes the refresh and dialog but leaves the
	 * list and state view unchanged.
	 */
	void doGetProjectListNew() {

		HttpAction.instance().doGetProjectListNew(
				mHoldAct,
				null,
				mCurrentPage,
				mPerPageTotal,
				spinnerAreaId,
				spinnerTypeId,
				spinnerPricesId,
				new HttpCallback<ProjectBeanNew>() {
					@Override
					public void onSuccess(ProjectBeanNew data) {
						//关闭下拉刷新
						mListView.onRefreshComplete();
						dismissDialog();
						if (data.val != null) {
							mCurrentPage = data.currentPage;
							mPageTotal = data.pageCount;
							List<ProjectBean> _data = new ArrayList<ProjectBean>();
							_data.addAll(data.val);
							handleSuccessData(_data);
							// Clearing the field fires afterTextChanged, which copies listBak back
							// into list and drops any local filter.
							mSearch.setText("");
							// The no-project view shows only when nothing is loaded at all; an
							// empty later page keeps the normal view.
							if (list.isEmpty() && (data == null || data.val.isEmpty())) {
								mStateUtil.changeToNoProject();
							} else {
								mStateUtil.changeToNormal();
							}

						}

					}

					@Override
					public void onError(String code, String msg) {
						mListView.onRefreshComplete();
						dismissDialog();
						//返回上一页
						mCurrentPage = mCurrentPage - 1;
						AppMsgUtil.showAlert(mHoldAct, msg);

						// Only these transport-level codes switch to the no-network view; any
						// other error just shows its message over the current list.
						if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT")
								|| code.equals("CODE_CONNTIMEOUT") || code.equals("CODE_404")
								|| code.equals("CODE_500") || code.equals("CODE_NET")) {

							mStateUtil.changeToNoNet();
						}
					}
				}
		);
	}


	/**
	 * Same flow as doGetProjectListNew, but the reply is a plain list with no paging data, so
	 * mCurrentPage stays at the requested page.
	 */
	void doGetProjectListOld() {
		HttpAction.instance().doGetProjectList(
				mHoldAct,
				null,
				mCurrentPage,
				mPerPageTotal,
				spinnerAreaId,
				spinnerTypeId,
				spinnerPricesId,
				new HttpCallback<List<ProjectBean>>() {
					@Override
					public void onSuccess(List<ProjectBean> data) {
						//关闭下拉刷新
						mListView.onRefreshComplete();
						dismissDialog();
						handleSuccessData(data);
						mSearch.setText("");
						if (list.isEmpty() && (data == null || data.isEmpty())) {
							mStateUtil.changeToNoProject();
						} else {
							mStateUtil.changeToNormal();
						}
					}

					@Override
					public void onError(String code, String msg) {
						mListView.onRefreshComplete();
						dismissDialog();
						//返回上一页
						mCurrentPage = mCurrentPage - 1;
						AppMsgUtil.showAlert(mHoldAct, msg);

						if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT")
								|| code.equals("CODE_CONNTIMEOUT") || code.equals("CODE_404")
								|| code.equals("CODE_500") || code.equals("CODE_NET")) {

							mStateUtil.changeToNoNet();
						}
					}
				}
		);
	}

	/**
	 * Does nothing until a host is attached. HouseResourceFragment.IDS[0] selects the old
	 * endpoint; every other mFunId selects the new one.
	 */
	void doGetProjectList() {
		if (mHoldAct != null) {
			if(mFunId == HouseResourceFragment.IDS[0]) {
				doGetProjectListOld();
			} else {
				doGetProjectListNew();
			}
		}
	}

	/**
	 * Page 1 replaces both lists and later pages append; null data changes nothing. A full page
	 * holds mPerPageTotal (10) rows, so a listBak size that is not a multiple of 10 means an
	 * earlier page was short and the end was reached. An empty page also counts as the end.
	 * Example: after 23 rows, a pull to page 4 shows 没有更多数据啦, discards the new rows and steps back
	 * to page 3. On page 1 the cleared size is 0, so only an empty reply triggers this.
	 */
	void handleSuccessData(List<ProjectBean> data) {
		if (data != null) {
			if (mCurrentPage == 1) {
				listBak.clear();
				list.clear();
			}
			if ((listBak.size() % mPerPageTotal != 0) || (data.size() == 0)) {
				AppMsgUtil.showInfo(mHoldAct, "没有更多数据啦");
				mCurrentPage--;
				data.clear();
			}
			listBak.addAll(data);
			list.addAll(data);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取1条最新的动态
	 */
	void doGetNewPost() {
		// Asks for page 1 with one entry and shows its content in the banner. An empty or failed
		// reply leaves the previous text and only logs.
		HttpAction.instance().doGetPostList(mContext, 1, 1, null, new HttpCallback<PostListBean>() {
			@Override
			public void onSuccess(PostListBean data) {

				if (data != null && data.newsList != null && data.newsList.size() > 0) {
					mNewPostTV.setText(data.newsList.get(0).content);
				}

			}

			@Override
			public void onError(String code, String msg) {
				LogUtil.e("加载最新动态失败：" + code + "/" + msg);
			}
		});
	}

	/**
	 * 加载状态辅助
	 */
	FragmentStateUtil mStateUtil;

	/**
	 * Retry from the state view. It goes through firstLoadData, so it reloads only while isVisible
	 * is true.
	 */
	@Override
	public void OnStateClick() {
		firstLoadData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppEvent<Object> event) {
		if (mHoldAct != null) {
			dismissDialog();
			if (event.type == AppEvent.Type.REFRESH_TAB_CHOSEN
					&& event.value == AppConstant.TabType.PROJECT) {
				mListView.setRefreshing();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchText(v.getText().toString().trim());
			((InputMethodManager) mSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			handled = true;
		}
		return handled;
	}
}
