/*
 * Shows a paged, searchable list of report records for one building, in a sent or an unsent
 * variant chosen by a boolean argument, and lets the user pick rows and forward them as text. When
 * no building is selected, the building list is fetched first. Pages of 50 are then loaded on an
 * IO thread and handed to the adapter on the main thread. Search text, pull-down, pull-up, the
 * building popup and EventBus events all lead into requestDataOfBuidling or requestData.
 * Forwarding starts from an EventBus click event: the chosen rows go to the clipboard and a
 * messaging app is opened. For the unsent list the rows are also marked as sent on the server,
 * which sets canRefresh so that onResume reloads the list.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.adapter.SaleSecSendAdapter;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.BuildingInfo;
import com.welronia.guestmgr.entity.DataList;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.SaleSecSendBean;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SalesecSendListFragment extends BaseAttachFragment<MainActivity> implements FragmentStateUtil
        .OnStateClickListner,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {


    /**
     * Saved-state keys for the selected building; both are written together, and only when a
     * building is selected.
     */
    private static final String KEY_BUILDING_ID = "key_building_id";
    private static final String KEY_BUILDING_NAME = "key_building_name";
    /**
     * Argument key holding the sent/unsent flag read in onCreate.
     */
    private static final String KEY_SEND = "key_send";
    /**
     * Page size sent with every list request, and also the largest number of rows that can be
     * forwarded at once.
     */
    private static final int PAGE = 50;

    private TextView tvCount, tvBuilding;
    private ImageView imageView;
    private EditText editText;

    /**
     * True for the list of already-sent records. It decides which click events this instance
     * answers, and it prevents the mark-as-sent call.
     */
    private boolean isSend;
    /**
     * Set from a background thread after a successful mark-as-sent; onResume consumes it once to
     * reload page one.
     */
    private boolean canRefresh;

    /**
     * One-based page number of the last request. Pull-up increments it before the request, and an
     * empty later page steps it back.
     */
    private int curPage = 1;

    private FragmentStateUtil stateUtil;
    private PullToRefreshListView listView;

    /**
     * Cache of buildings from the last successful fetch; popup positions index straight into this
     * list.
     */
    private List<BuildingInfo> buildings = new ArrayList<>();
    /**
     * Holds the building and page requests so they can be cancelled together in onDestroyView.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Builds a tag that differs between the sent and unsent variants, e.g. one ending in
     * -extParam-true for the sent list.
     */
    protected static String tagOfCache(boolean send) {
        return MainActivity.class.getSimpleName() +
                "-" + SalesecSendListFragment.class.getSimpleName() + "-extParam-" + send;
    }

    /**
     * Building whose records are listed. It is null until restored, picked from the popup, or
     * defaulted to the first fetched building.
     */
    private BuildingInfo curBuidlingInfo;
    private SaleSecSendAdapter adapter;


    /**
     * Reuses a fragment already registered under the variant's tag; otherwise it creates one whose
     * arguments carry the flag. It does not add the fragment to the manager.
     */
    public static SalesecSendListFragment newInstance(FragmentManager fm, boolean send) {
        SalesecSendListFragment fragment = (SalesecSendListFragment) fm.findFragmentByTag(tagOfCache(send));
        if (fragment == null) {
            fragment = new SalesecSendListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_SEND, send);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration is paired with onDetach so events are delivered only while the fragment is
        // attached to an activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, as newInstance sets them; a fragment built without them fails
        // here.
        isSend = getArguments().getBoolean(KEY_SEND);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_salesec_send, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


        //恢复 菜单选中的楼盘
        if (savedInstanceState != null && savedInstanceState.getString(KEY_BUILDING_NAME) != null) {
            curBuidlingInfo = new BuildingInfo(savedInstanceState.getInt(KEY_BUILDING_ID),
                    savedInstanceState.getString(KEY_BUILDING_NAME));
        }


        // The state helper switches the page between normal, no-data and no-network views, and it
        // receives this fragment as its click listener.
        stateUtil = new FragmentStateUtil(this, view);

        view.findViewById(R.id.salesec_send_chooseall).setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.salesec_send_input);

        //全选
        imageView = (ImageView) view.findViewById(R.id.salesec_send_state_isall);

        //全选 统计
        tvCount = (TextView) view.findViewById(R.id.salesec_send_state_count);

        //楼盘菜单
        tvBuilding = (TextView) view.findViewById(R.id.salesec_send_state_building);

        //报备列表
        listView = (PullToRefreshListView) view.findViewById(R.id.salesec_send_list);

        // Shows the restored building name before any network call.
        if (curBuidlingInfo != null) {
            tvBuilding.setText(curBuidlingInfo.buildingName);
        }


        tvBuilding.setOnClickListener(this);

        // BOTH enables pull-down, which reloads buildings and page one, and pull-up, which loads
        // the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter = new SaleSecSendAdapter());
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);


        // Text changes also emit the current text on subscription, so after the 600 ms quiet
        // period this triggers the first load. Each later pause in typing restarts from page one
        // with the new filter.
        RxTextView.textChanges(editText)
                .debounce(600, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        requestDataOfBuidling(null);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after a mark-as-sent so that forwarded rows leave the unsent list; no
        // dialog is shown.
        if (canRefresh) {
            canRefresh = false;
            resetReleaseData(false);
        }
    }

    /**
     * Left empty; the initial request comes from the search field's text stream set up in
     * onViewCreated.
     */
    @Override
    protected void firstLoadData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A CompositeSubscription cannot be reused after unsubscribe, because later adds would be
        // cancelled at once, so a fresh one replaces it for the next view.
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a selected building is saved; otherwise the restore check in onViewCreated finds no
        // name.
        if (curBuidlingInfo != null) {
            outState.putInt(KEY_BUILDING_ID, curBuidlingInfo.buildingId);
            outState.putString(KEY_BUILDING_NAME, curBuidlingInfo.buildingName);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.salesec_send_chooseall) {
            // Toggling in the adapter first lets updateChosenState read the new selection.
            adapter.changeChosenAllState();
            updateChosenState();
        } else if (v.getId() == R.id.salesec_send_state_building) {
            showBuildingPop();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list places a header row at position 0, so a tap on position 1
        // refers to adapter item 0.
        adapter.changeChosenState(position - 1);
        updateChosenState();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refetches the buildings rather than only the page, so a changed building list is picked
        // up; the data reload follows from requestBuildingList.
        requestBuildingList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; requestData reverts it when the next page comes back
        // empty.
        curPage++;
        requestData();
    }

    @Override
    public void OnStateClick() {
        // Tapping the retry state reloads page one with a progress dialog.
        resetReleaseData(true);
    }

    //=====================event bus=================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(AppEvent event) {
        // Events arriving after the fragment has lost its activity are ignored.
        if (getActivity() != null) {

            if (event.type.equals(AppEvent.Type.CLICKEVENT_OF_SALE_SEC_SEND)) {
                boolean send = (boolean) event.value;
                // Both the sent and the unsent fragments are registered, so only the one whose
                // flag matches the event's boolean value handles it.
                if (this.isSend == send) {
                    List<SaleSecSendBean.ValBean> chosen = adapter.getChosenItems();

                    // A null list means there is no data to choose from, and an empty list means
                    // nothing was ticked. More than 50 rows is rejected; e.g. 51 chosen rows show
                    // the limit alert.
                    if (chosen == null) {
                        AppMsgUtil.showAlert(getActivity(), "暂无数据");
                    } else if (chosen.isEmpty()) {
                        AppMsgUtil.showAlert(getActivity(), "请先选择要转发的客户");

                    } else if (chosen.size() > PAGE) {
                        AppMsgUtil.showAlert(getActivity(), "数据过大，每次最多可转发" + PAGE + "条");
                    } else {
                        // The dialog shows the chosen count. Confirming copies the text and opens
                        // the app first, then marks the rows as sent.
                        ShareDialog.newInstance("<B>报备数量:&nbsp;" + chosen.size() + "组</B><p>你可以将报备信息发送到微信群</p>")
                                .setmCallback(new ShareDialog.Callback() {
                                    @Override
                                    public void callBack() {
                                        share(chosen);
                                        reuqestMarkToSent(chosen);
                                    }
                                })
                                .show(getActivity().getSupportFragmentManager(), "share");

                    }
                }
            } else if (event.type.equals(AppEvent.Type.REFRESH_TAB_CHOSEN)) {
                AppConstant.TabType type = (AppConstant.TabType) event.value;
                // Reloads page one only when the send tab was chosen and this fragment is visible.
                if (type == AppConstant.TabType.SEND && !isHidden()) {
                    requestDataOfBuidling(null);
                }

            }
        }
    }

    /**
     * Builds one text block per chosen row: building, customer with the mobile passed through
     * encryptionMobileNumber, company from the stored user data, agent, and report time. It copies
     * the whole text to the clipboard and launches the messaging app. It does nothing without an
     * activity, rows or a selected building.
     */
    private void share(List<SaleSecSendBean.ValBean> chosen) {

        if (getActivity() != null && chosen != null && !chosen.isEmpty() && curBuidlingInfo != null) {

            StringBuilder builder = new StringBuilder();

            for (SaleSecSendBean.ValBean data : chosen) {
                builder.append("【客立方】").append("\n");
                builder.append("楼盘：").append(data.getBuildingName()).append("\n");
                builder.append("客户：").append(data.getUserName()).append("\t")
                        .append(EncryptUtils.encryptionMobileNumber(data.getUserMobile())).append("\n");
                builder.append("公司名称：").append(PreferUtils.getUserBean().company.name).append("\n");
                builder.append("销售员：").append(data.getAgentName()).append("\t")
                        .append(data.getAgentMobile()).append("\n");
                builder.append("报备时间：").append(StringUtils.nullStrToEmpty(data.getApplyReportDate())).append("\n")
                        .append("\n");

            }
            // The clipboard is filled before the launch, so the text is available even when the
            // launch fails.
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("share", builder.toString());
            cmb.setPrimaryClip(clip);

            Toast.makeText(getActivity(), "已复制到剪切板，请到微信粘贴", Toast.LENGTH_LONG).show();


            try {

                // Targets the messaging app's launcher activity directly; NEW_TASK starts it in
                // its own task.
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                AppMsgUtil.showAlert(getActivity(), "您尚未安装微信");
            }
        }

    }

    /**
     * Only the unsent list marks rows. The ids are joined with commas and the trailing comma is
     * removed, e.g. ids 12 and 34 give 12,34. The call runs on an IO thread and on success only
     * sets canRefresh, so the visible list changes at the next onResume; failures are just
     * printed.
     */
    private void reuqestMarkToSent(final List<SaleSecSendBean.ValBean> chosen) {
        if (getActivity() != null && chosen != null && !chosen.isEmpty() && curBuidlingInfo != null && !isSend) {

            final StringBuilder builder = new StringBuilder();
            for (SaleSecSendBean.ValBean val : chosen) {
                builder.append(val.getCustomerDetailId()).append(",");
            }
            builder.deleteCharAt(builder.lastIndexOf(","));

            Observable.defer(new Func0<Observable<NullEntity>>() {
                @Override
                public Observable<NullEntity> call() {
                    try {
                        return Observable.just(HttpAction.instance().doSyncMarkToSent("" +
                                curBuidlingInfo.buildingId, builder.toString()));
                    } catch (HttpResultException e) {
                        e.printStackTrace();
                        return Observable.error(e);
                    }
                }
            }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .subscribe(new Action1<NullEntity>() {
                        @Override
                        public void call(NullEntity nullEntity) {

                            canRefresh = true;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });

        }

    }

    /**
     * needDialog is true only for the retry tap; the post-forward reload in onResume passes false.
     */
    private void resetReleaseData(boolean needDialog) {
        if (needDialog) showDialog();
        requestDataOfBuidling(null);
    }

    /**
     * A non-null building becomes the selection and updates the menu label; null keeps the current
     * one. Either way paging restarts at one, and the select-all icon and count are reset before
     * the request.
     */
    private void requestDataOfBuidling(BuildingInfo buildingInfo) {

        if (buildingInfo != null) {
            curBuidlingInfo = buildingInfo;
            tvBuilding.setText(buildingInfo.buildingName);
        }

        curPage = 1;
        imageView.setImageResource(R.drawable.common_btn_select_nor);
        tvCount.setText("全选(选择0)");

        requestData();
    }


    /**
     * Shows the pressed select-all icon only when every row is chosen, e.g. 20 rows with 20
     * chosen. The count label treats a null selection as zero.
     */
    private void updateChosenState() {
        List<SaleSecSendBean.ValBean> chosen = adapter.getChosenItems();
        int size = adapter.getCount();
        imageView.setImageResource(chosen != null && chosen.size() == size ? R.drawable.common_btn_select_pre :
                R.drawable.common_btn_select_nor);
        tvCount.setText("全选(选择" + (chosen == null ? "0" : chosen.size()) + ")");
    }


    //请求楼盘
    private void requestBuildingList(final boolean showPopwindow) {

        // defer runs the blocking call at subscription time on the IO thread and turns an
        // HttpResultException into an error event.
        Subscription subscription = Observable.defer(new Func0<Observable<DataList<List<BuildingInfo>>>>() {
            @Override
            public Observable<DataList<List<BuildingInfo>>> call() {
                try {
                    return Observable.just(HttpAction.instance().doSyncGetSaleSecretaryRelatedBuildingList());
                } catch (HttpResultException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (getActivity() != null) showDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataList<List<BuildingInfo>>>() {
                    @Override
                    public void call(DataList<List<BuildingInfo>> data) {
                        if (getActivity() != null) {
                            dismissDialog();
                            // Without buildings no list can be loaded, so the no-data state is
                            // shown.
                            if (data == null || data.list == null || data.list.size() == 0) {
                                AppMsgUtil.showAlert(getActivity(), "暂无关联楼盘");
                                stateUtil.changeToNoProject();
                            } else {
                                // Replaces the cache wholesale, so popup positions match the
                                // newest list.
                                buildings.clear();
                                buildings.addAll(data.list);

                                // The first building becomes the default only when nothing was
                                // selected or restored.
                                if (curBuidlingInfo == null) {
                                    curBuidlingInfo = buildings.get(0);
                                    tvBuilding.setText(curBuidlingInfo.buildingName);
                                }

                                // When opened from the menu, the popup is shown instead of loading
                                // data.
                                if (showPopwindow) {
                                    showBuildingPop();
                                } else {
                                    // A pull-down refresh keeps the chosen building.
                                    requestDataOfBuidling(curBuidlingInfo);
                                }

                            }

                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        if (getActivity() != null) {
                            dismissDialog();
                            // Ends the pull-down spinner when the building fetch fails.
                            listView.onRefreshComplete();
                            AppMsgUtil.showAlert(getActivity(), throwable.getMessage());
                        }
                    }
                });

        subscriptions.add(subscription);

    }

    /**
     * Without cached buildings it fetches them first, and the popup opens from the fetch result.
     */
    private void showBuildingPop() {
        if (buildings.isEmpty()) {
            requestBuildingList(true);
        } else {

            // Maps each building to its name and buffers all the names into one list. from emits
            // synchronously and in order, so popup position i names buildings.get(i).
            Observable.from(buildings)
                    .flatMap(new Func1<BuildingInfo, Observable<String>>() {
                        @Override
                        public Observable<String> call(BuildingInfo buildingInfo) {
                            return Observable.just(buildingInfo.buildingName);
                        }
                    })
                    .buffer(buildings.size())
                    .subscribe(new Action1<List<String>>() {
                        @Override
                        public void call(List<String> strings) {
                            PopWindowHelper.showListPopupWindow(getActivity(), tvBuilding,
                                    strings,
                                    new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view,
                                                                int position, long id) {
                                            curPage = 1;
                                            requestDataOfBuidling(buildings.get(position));
                                        }
                                    });
                        }
                    });
        }

    }

    private void requestData() {
        // With no building chosen, the building fetch runs first; it selects a default and calls
        // back into requestDataOfBuidling.
        if (curBuidlingInfo == null) {
            requestBuildingList(false);
        } else {
            String searchFilter = editText.getText().toString();
            // An empty search box is sent as null rather than as an empty filter.
            if ("".equals(searchFilter)) {
                searchFilter = null;
            }

            // The page number and building are read inside defer, at subscription time on the IO
            // thread.
            final String finalSearchFilter = searchFilter;
            Subscription subscriptionOfAll = Observable.defer(new Func0<Observable<SaleSecSendBean>>() {
                @Override
                public Observable<SaleSecSendBean> call() {
                    try {
                        return Observable.just(HttpAction.instance().doSyncGetSaleSecSendBean("" + curBuidlingInfo
                                .buildingId, curPage, finalSearchFilter, isSend, PAGE));
                    } catch (HttpResultException e) {
                        e.printStackTrace();
                        return Observable.error(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<SaleSecSendBean>() {
                        @Override
                        public void call(SaleSecSendBean saleSecSendBean) {
                            if (getActivity() != null) {
                                dismissDialog();
                                listView.onRefreshComplete();
                                // An empty first page clears the list and shows the no-data state.
                                // An empty later page undoes the pull-up increment; e.g. if page 3
                                // is empty, curPage goes back to 2 so the next pull-up asks for 3
                                // again.
                                if (saleSecSendBean.getCurrentPage() == 1 && saleSecSendBean.getVal().size() == 0) {
                                    AppMsgUtil.showInfo(getActivity(), "暂无数据");
                                    stateUtil.changeToNoProject();
                                    adapter.clear();
                                } else if (saleSecSendBean.getCurrentPage() != 1 && saleSecSendBean.getVal().size() ==
                                        0) {
                                    curPage--;
                                    AppMsgUtil.showInfo(getActivity(), "没有更多数据了");
                                }

                                if (saleSecSendBean.getVal().size() > 0) {
                                    // Page one is passed with false and later pages with true, so
                                    // the adapter can tell a fresh list from a following page.
                                    if (curPage == 1) {
                                        adapter.notifyDataUpdate(saleSecSendBean.getVal(), false);
                                    } else {
                                        adapter.notifyDataUpdate(saleSecSendBean.getVal(), true);
                                    }
                                    stateUtil.changeToNormal();
                                }


                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (getActivity() != null) {
                                dismissDialog();
                                listView.onRefreshComplete();
                                // Any request error shows the no-network state along with the
                                // error message.
                                stateUtil.changeToNoNet();
                                AppMsgUtil.showInfo(getActivity(), throwable.getMessage());
                            }
                        }
                    });
            subscriptions.add
                    (subscriptionOfAll);
        }
    }


}
