/*
 * Shows a paged, pull-to-refresh list of projects that can be filtered by area, property type and
 * price, and narrowed locally by search text. Page 1 is fetched by firstLoadData, by a pull-down,
 * by picking a filter and by retrying from a state view; a pull-up fetches the next page. Each
 * fetch also reloads the filter options. Fetched rows are appended to listBak, which holds every
 * loaded row, and to list, which is what the adapter shows; the TextWatcher callbacks rebuild list
 * from listBak. A tab-refresh event starts the refresh, and for roleMark 1 the right title button
 * loads a sign-in plugin.
 */
package com.welronia.guestmgr.module.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.entity.ProjectBean;
import com.welronia.guestmgr.entity.ProjectSearchCondition;
import com.welronia.guestmgr.entity.ProjectSearchItem;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.MainActivity;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.PluginHelper;
import com.welronia.guestmgr.utils.PopWindowUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zeus.plugin.PluginManager;

/**
 * 项目列表，roleMark 为 1 时标题栏显示签到
 */
public class ProjectFragment extends BaseAttachFragment<MainActivity> implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, FragmentStateUtil.OnStateClickListner, TextWatcher  {
    /**
     * Page name passed to MobclickAgent in onResume and onPause, so start and end are reported
     * under the same key.
     */
    private static final String TAG = "com.welronia.guestmgr.project.post.ProjectFragment";
    /**
     * list is the same instance handed to ProjectAdapter, so it must be changed in place and
     * followed by notifyDataSetChanged; listBak holds every row loaded so far, and list is either
     * all of it or the search matches.
     */
    private List<ProjectBean> list = new ArrayList<>();
    private List<ProjectBean> listBak = new ArrayList<>();
    ProjectAdapter mAdapter;
    /**
     * One-based page index; a pull-up raises it before the request, and onError or an exhausted
     * result lowers it again.
     */
    private int mCurrentPage = 1;
    /**
     * Page size sent to the server; handleSuccessData also uses it to tell that the last page was
     * short.
     */
    final int mPerPageTotal = 10;
    /**
     * Read once in onCreate; stays 0 when there is no user bean, so the sign-in button is neither
     * shown nor handled.
     */
    private int roleMark ;
    FragmentStateUtil mStateUtil ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events can still arrive while no view
        // exists; the handler checks mHoldAct for this reason.
        EventBus.getDefault().register(this);
        if(AppContext.getInstance().getUserBean()!=null){
            roleMark = AppContext.getInstance().getUserBean().roleMark ;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_list, container, false);
    }

    private TextView spinnerArea , spinnerType , spinnerPrices ;
    /**
     * A null id means no filter ("全部") and is passed as is to doGetProjectList.
     */
    private String spinnerAreaId , spinnerTypeId , spinnerPricesId;
    private EditText mSearch ;
    private View searchHintView ;
    PullToRefreshListView mListView;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 标题栏
        TextView tvLeft = (TextView) view.findViewById(R.id.id_main_titlebar_base_2_left);
        TextView tvRight = (TextView) view.findViewById(R.id.id_main_titlebar_base_2_right);
        tvLeft.setOnClickListener(this);
        RippleUtil.applyRipple(tvLeft, -1);
        // For other roles the right text is blanked and gets no listener; onClick checks roleMark
        // again as well.
        if(roleMark==1){
            tvRight.setText("签到");
            tvRight.setOnClickListener(this);
            RippleUtil.applyRipple(tvRight,-1);
        }else{
            tvRight.setText("");
        }
        mSearch= (EditText) view.findViewById(R.id.fragment_project_search);
        searchHintView = view.findViewById(R.id.fragment_project_search_hint);
        // PullToRefeshListView
        mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_project_listview);
        // The adapter is built once over list, so later fetches and searches must refill that list
        // rather than replace it.
        mAdapter = new ProjectAdapter(mHoldAct, list);
        mListView.setAdapter(mAdapter);
        // BOTH turns on pull-down (page 1 reload) and pull-up (next page) through the
        // OnRefreshListener2 callbacks below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // FragmentStateUtil
        mStateUtil = new FragmentStateUtil(this, view);

        // 搜索词框
        RippleUtil.applyRipple(view.findViewById(R.id.fragment_project_search_wrapper));
        // Opens the building search screen with a shared-element transition from the tapped
        // wrapper view.
        view.findViewById(R.id.fragment_project_search_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mHoldAct, v,getResources().getString(R.string.tansition_search_btn_2_input));
                ProjectSearchBuildingActivity.launch(mHoldAct, options.toBundle());
            }
        });

        // spinner
        spinnerArea = (TextView) view.findViewById(R.id.spinner_area);spinnerArea.setOnClickListener(this);
        spinnerType = (TextView) view.findViewById(R.id.spinner_type);spinnerType.setOnClickListener(this);
        spinnerPrices = (TextView) view.findViewById(R.id.spinner_prices);spinnerPrices.setOnClickListener(this);
        RippleUtil.applyRipple(spinnerArea,getResources().getColor(R.color.color_base));
        RippleUtil.applyRipple(spinnerType,getResources().getColor(R.color.color_base));
        RippleUtil.applyRipple(spinnerPrices,getResources().getColor(R.color.color_base));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void firstLoadData() {
        // The dialog shown here is dismissed by either project list callback, or by any EventBus
        // event that arrives first.
        mCurrentPage = 1;
        showDialog();
        doGetSearchConditionList();
        doGetProjectList();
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
            case R.id.id_main_titlebar_base_2_left:
                mHoldAct.openDrawer();
                break;
            case R.id.id_main_titlebar_base_2_right:
                if (roleMark == 1) {
                    // The plugin loads asynchronously; onComplete checks mHoldAct because the
                    // fragment may have detached in the meantime.
                    PluginHelper.startManually("zeusplugin_mapsign", new PluginHelper.PluginLoadCallback() {
                        @Override
                        public void onStart() {
                            showDialog();
                        }

                        @Override
                        public void onComplete(boolean success) {
                            if (mHoldAct == null) return;
                            dismissDialog();
                            if (!success) return;
                            try {
                                // Resolves the plugin's main activity class through the plugin
                                // class loader; any failure during lookup or launch shows a retry
                                // alert.
                                String pkgClass = PluginManager.getPlugin("zeusplugin_mapsign").getPluginMeta().mainClass;
                                Class cl = PluginManager.mNowClassLoader.loadClass(pkgClass);
                                Intent intent = new Intent(mHoldAct, cl);
                                PluginManager.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppMsgUtil.showAlert(mHoldAct, "暂时无法使用，请稍后重试");
                            }
                        }
                    });
                }
                break;
            case R.id.spinner_area:
                // Until the condition request has succeeded these lists are empty, and the popup
                // shows no entries.
                showSpinnerPopWindow(areaList,v,1);
                break ;
            case R.id.spinner_type:
                showSpinnerPopWindow(typeList,v,2);
                break ;
            case R.id.spinner_prices:
                showSpinnerPopWindow(pricesList,v,3);
                break ;
        }
    }

    private List<ProjectSearchItem> areaList = new ArrayList<>();//地区
    private List<ProjectSearchItem> typeList = new ArrayList<>();//物业类型
    private List<ProjectSearchItem> pricesList = new ArrayList<>();//价格

    /**
     * Labels are taken from item.value in list order. Index 0 is the "全部" item that
     * doGetSearchConditionList puts first, so position 0 clears that filter and restores the
     * default label. type 1, 2 and 3 pick area, type and price. Every pick, even one outside the
     * list, ends with a page-1 reload.
     */
    private void showSpinnerPopWindow(final List<ProjectSearchItem> dataList,View v,final int type){
        List<String> list=new ArrayList<>();
        for(ProjectSearchItem item:dataList){
            list.add(item.value);
        }
        PopWindowUtil.showListPopupWindow(getActivity(),v,list,new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type){
                    case 1:
                        if(position==0){
                            spinnerAreaId=null;
                            spinnerArea.setText("区域");
                        }else if(position<areaList.size()){
                            // The key is turned into a string by concatenation, so key 3 becomes
                            // "3".
                            spinnerAreaId=""+areaList.get(position).key;
                            spinnerArea.setText(areaList.get(position).value);
                        }
                        break;
                    case 2:
                        if(position==0){
                            spinnerTypeId=null;
                            spinnerType.setText("物业类型");
                        }else if(position<typeList.size()){
                            spinnerTypeId=""+typeList.get(position).key;
                            spinnerType.setText(typeList.get(position).value);
                        }
                        break;
                    case 3:
                        if(position==0){
                            spinnerPricesId=null;
                            spinnerPrices.setText("价格");
                        }else if(position<pricesList.size()){
                            spinnerPricesId=""+pricesList.get(position).key;
                            spinnerPrices.setText(pricesList.get(position).value);
                        }
                        break;
                    default:
                        break;
                }
                // The refreshView argument is not used by onPullDownToRefresh, so passing null is
                // enough to reload page 1 with the new filters.
                onPullDownToRefresh(null);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果没有 attach 到对应的 activity，不添加点击
        if (mHoldAct != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(mHoldAct,
                            view.findViewById(R.id.item_project_list_image),
                            getResources().getString(R.string.tansition_project_list_2_detail));
            Intent i = new Intent(mHoldAct, ProjectDetailActivity.class);
            // The detail screen gets the building id from the adapter's getItemId for the tapped
            // row.
            i.putExtra("BUILDING_ID", parent.getAdapter().getItemId(position));
            ActivityCompat.startActivity(mHoldAct, i, options.toBundle());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes handleSuccessData clear both lists before adding the new page.
        mCurrentPage = 1;
        doGetSearchConditionList();
        doGetProjectList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // If the request fails, onError lowers the page back to the last one that loaded.
        mCurrentPage++;
        doGetSearchConditionList();
        doGetProjectList();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The hint overlay is shown only while the search field is blank.
        if(!StringUtils.isBlank(mSearch.getText().toString())){
            searchHintView.setVisibility(View.GONE);
        }else{
            searchHintView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
        searchText(editable.toString());
    }
    private void searchText(String searchText){
        // Blank text restores every loaded row.
        if(StringUtils.isBlank(searchText)){
            list.clear();
            list.addAll(listBak);
            mAdapter.notifyDataSetChanged();
        }else{
            // Matching is a case-sensitive substring test on buildingName or address; a null field
            // never matches.
            searchText=searchText.trim();
            list.clear();
            for(ProjectBean project:listBak){
                if((project.buildingName!=null&&project.buildingName.contains(searchText))||
                        (project.address!=null&&project.address.contains(searchText))){
                    list.add(project);
                }
            }
            // When nothing matches, an alert is shown and all rows stay visible instead of an
            // empty list.
            if(list.size()==0){
                AppMsgUtil.showAlert(mHoldAct,"无匹配数据");
                list.addAll(listBak);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    private void doGetSearchConditionList(){
        if (mHoldAct != null) {
            HttpAction.instance().doGetProjectSearchConditionList(mHoldAct,
                    new HttpCallback<ProjectSearchCondition>() {
                        @Override
                        public void onSuccess(ProjectSearchCondition data) {
                            // One "全部" item is shared as index 0 of all three lists, and the
                            // server entries follow it, so list positions line up with
                            // showSpinnerPopWindow.
                            ProjectSearchItem firstItem=new ProjectSearchItem("全部");
                            areaList.clear();areaList.add(firstItem);areaList.addAll(data.cantons);
                            typeList.clear();typeList.add(firstItem);typeList.addAll(data.managerTypes);
                            pricesList.clear();pricesList.add(firstItem);pricesList.addAll(data.prices);
                        }

                        @Override
                        public void onError(String code, String msg) {
                            // Failures only alert as "code/msg"; the previous filter options are
                            // kept.
                            AppMsgUtil.showAlert(getActivity(),code+"/"+msg);
                        }
                    });
        }
    }
    void doGetProjectList() {
        // 如果没有 attach 到对应的 activity，不发请求
        if (mHoldAct != null) {
            // Sends the page number, the page size and the three filter ids, with null for any
            // filter that is not set.
            HttpAction.instance().doGetProjectList(mHoldAct, null, mCurrentPage, mPerPageTotal,spinnerAreaId,spinnerTypeId,spinnerPricesId,
                    new HttpCallback<List<ProjectBean>>() {
                        @Override
                        public void onSuccess(List<ProjectBean> data) {
                            mListView.onRefreshComplete();
                            dismissDialog();
                            handleSuccessData(data);
                            // Clears the search field because the fetch has just appended the
                            // whole page to list, so the field should not suggest a search that no
                            // longer applies.
                            mSearch.setText("");
                            // 显示无数据页面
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
                            // Reverts the pull-up increment. A failed page-1 reload leaves the
                            // page at 0, and the next pull-up asks for page 1 again.
                            mCurrentPage--;
                            AppMsgUtil.showAlert(mHoldAct, msg);
                            // Only these network and server codes switch to the no-network view;
                            // other codes just alert.
                            if (code.equals("CODE_IO") ||
                                    code.equals("CODE_SOCTIMEOUT") ||
                                    code.equals("CODE_CONNTIMEOUT") ||
                                    code.equals("CODE_404") ||
                                    code.equals("CODE_500") ||
                                    code.equals("CODE_NET")) {
                                mStateUtil.changeToNoNet();
                            }
                        }
                    });
        }
    }

    /**
     * 处理获取项目列表的正确数据
     */
    void handleSuccessData(List<ProjectBean> data) {
        // A null result leaves both lists untouched, even on a page-1 reload.
        if (data != null) {
            // 刷新到第一页，清空原有数据
            if (mCurrentPage == 1) {
                listBak.clear();
                list.clear();
            }
            // 没有更多项目
            if (listBak.size() % mPerPageTotal != 0 || data.size() == 0) {
                AppMsgUtil.showInfo(mHoldAct, "没有更多数据啦");
                mCurrentPage--;
                // Clears the caller's list in place, so onSuccess then sees data as empty.
                data.clear();
            }
            listBak.addAll(data);
            list.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnStateClick() {
        // Retrying from the no-project or no-network view restarts from page 1 with the loading
        // dialog.
        firstLoadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppEvent<Object> event) {
        // Every event is ignored while detached; once attached, every event first dismisses the
        // loading dialog.
        if (mHoldAct != null) {
            // 收到消息，隐藏loading
            dismissDialog();
            switch (event.type) {
                case REFRESH_TAB_CHOSEN:
                    // 如果是“项目”，开始刷新
                    if (event.value == AppConstant.TabType.PROJECT) {
                        mListView.setRefreshing();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
