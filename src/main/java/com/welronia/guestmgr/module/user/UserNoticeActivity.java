/*
 * Shows the user's notices in a pull-to-refresh list and lets them be opened, marked read or
 * deleted in bulk. Creating UserNoticePresenter in onCreate binds it back through setPresenter;
 * the list, delete and mark-read requests are then sent to it, and it answers through
 * loadNoticeComplete, deleteNoticeComplete, markNoticeComplete, switchModeTo and showErrorHint.
 * switchModeTo is the single place that moves the screen between normal, edit, all-chosen, empty
 * and no-network states, and it also clears the loading dialog and the refresh animation. A tap on
 * a row either toggles its selection in edit mode or marks it read and opens a screen chosen from
 * the notice type. An EventBus subscription lets other screens ask for a reload.
 */
package com.welronia.guestmgr.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.adapter.UserNoticeAdapter;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.CustomerDetailResultBean;
import com.welronia.guestmgr.entity.NoticeBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity;
import com.welronia.guestmgr.module.guest.CommonSecEntryActivity;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.module.guest.WaitAcceptGuestListActivity;
import com.welronia.guestmgr.module.secretary.SalesSecOperActivity;
import com.welronia.guestmgr.module.secretary.SalesSecOperDealDetailActivity;
import com.welronia.guestmgr.module.secretary.SecFragment;
import com.welronia.guestmgr.module.user.contract.UserNoticeContract;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人消息页
 */
public class UserNoticeActivity extends BaseTitleBarActivity implements UserNoticeContract.View,
        PullToRefreshBase.OnRefreshListener2<ListView>, FragmentStateUtil.OnStateClickListner,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    /**
     * Right title text while edit mode is on; EDIT_CAN is shown in the normal state instead. Both
     * are set only in switchModeTo.
     */
    private static final String EDITING = "取消";
    private static final String EDIT_CAN = "编辑";

    /**
     * Swaps the list wrapper between the list and the empty or no-network views; a tap on those
     * views comes back through OnStateClick.
     */
    private FragmentStateUtil mStateUtil;
    private PullToRefreshListView listView;
    private UserNoticeAdapter mAdapter;
    private UserNoticeContract.Presenter mPresenter;

    private View vEditBar; //编辑状态的菜单栏
    private ImageView tvChooseAll;
    private TextView tvChosenCount; //已选数量
    private Button btnOk; //删除按钮


    // ------ life cycle ------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //订阅事件
        EventBus.getDefault().register(this);
        //将view和presenter绑定
        new UserNoticePresenter(this);

        // The presenter must already be bound at this point, because the refreshNotice call below
        // and later onSaveInstanceState and onDestroy all use mPresenter.
        setContentView(R.layout.activity_user_notice);

        // initView must run before the first refresh, since the presenter's callbacks touch
        // listView, mAdapter and the edit bar.
        initView();
        // The dialog stays up until switchModeTo runs, which happens on every load result and on a
        // load error (state 4).
        showDialog();
        mPresenter.refreshNotice();
    }

    private void initView() {
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "消息",
                null, getDrawable1(R.drawable.selector_user_setting_changepass), null);
        mStateUtil = new FragmentStateUtil(this,
                $(R.id.user_notice_wrapper));
        listView = (PullToRefreshListView) $(R.id.user_notice_mp);

        vEditBar = $(R.id.user_notice_edit_state);
        tvChooseAll = (ImageView) $(R.id.user_notice_edit_chooseall);
        tvChosenCount = (TextView) $(R.id.user_notice_edit_chosencount);
        btnOk = (Button) $(R.id.user_notice_edit_ok);

        // The choose-all wrapper and the delete button both route into onClick below.
        setOnRippleClickListener($(R.id.user_notice_edit_chooseall_wrapper));
        btnOk.setOnClickListener(this);

        //底部增加高度
        View view = new View(this);
        // A blank 60dp footer row is added under the list. Footer and pull-to-refresh header rows
        // report id -1, which the item click and long-click handlers skip.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(UserNoticeActivity.this, 60.0F));
        view.setLayoutParams(lp);
        listView.getRefreshableView().addFooterView(view);
        // BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(mAdapter = new UserNoticeAdapter());
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter's saveState returns the bundle as given, so nothing extra is stored.
        super.onSaveInstanceState(mPresenter.saveState(outState));
    }

    @Override
    protected void onDestroy() {
        // Releasing the presenter unsubscribes its pending requests so no result reaches this
        // destroyed view.
        super.onDestroy();
        //退订事件
        EventBus.getDefault().unregister(this);
        //清除所有订阅事务
        mPresenter.release();
    }

    // ------ listener methods------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;

            // The right title button toggles edit mode: state 0 leaves it, state 1 enters it with
            // nothing chosen.
            case R.id.layout_titlebar_base_2_right:
                //切换编辑
                if (mAdapter.isEditMode()) {
                    switchModeTo(0);
                } else {
                    switchModeTo(1);
                }
                break;

            case R.id.user_notice_edit_chooseall_wrapper:
                //全选删除
                if (mAdapter.isChosenAll()) {
                    // When every row is already chosen, state 1 redraws the bar as zero chosen;
                    // otherwise state 2 chooses every row.
                    switchModeTo(1);
                } else {
                    switchModeTo(2);
                }
                break;

            case R.id.user_notice_edit_ok:
                //点击删除执行的动作
                Set<Integer> mChosenIds = mAdapter.getChosenIds();
                // An empty selection sends nothing. The delete button is also disabled in that
                // case.
                if (!mChosenIds.isEmpty()) {
                    // The dialog stays up through deleteNoticeComplete; on success the following
                    // reload keeps it up until the list arrives.
                    showDialog();
                    mPresenter.deleteNotice(mChosenIds);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a second press closes the screen.
        if (mAdapter.isEditMode()) {
            switchModeTo(0);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onEventMainThread(AppEvent<Boolean> event) {
        // Only a REFRESH_NOTICE_ONLY event carrying TRUE reloads page 1; any other event is
        // ignored.
        if (event.type == AppEvent.Type.REFRESH_NOTICE_ONLY
                && event.value == Boolean.TRUE) {
            mPresenter.refreshNotice();
        }
    }

    // ------ presenter methods ------
    @Override
    public void setPresenter(UserNoticeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 点击消息项                                 <br/>
     * <p/>
     * <ol>
     * <li>编辑状态时点击item切换该项的选中状态，并更新已选数量。</li>
     * <li>非编辑状态时点击item标记已读并进入详情。</li>
     * </ol>
     *
     * @param parent   listview本身
     * @param position item位置
     * @param id       数据位置
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d(position + " " + id);
        // The adapter id, not the raw position, is the data index, because position also counts
        // the pull-to-refresh header; header and footer rows have a negative id and are ignored.
        if (id < 0) {
            return;
        }
        //编辑状态下
        if (mAdapter.isEditMode()) {
            //更新数据
            mAdapter.updateChosenData((int) id);
            //更新进度表示
            tvChosenCount.setText("(" + mAdapter.getChosenIds().size() + "/"
                    + mAdapter.getCount() + ")");
            //更新按钮表示
            if (mAdapter.isChosenAll()) {
                // Example: with 5 rows and 3 chosen the counter reads (3/5) and the choose-all
                // icon stays unchecked; choosing the last two switches it to checked.
                tvChooseAll.setImageResource(R.drawable.notice_choose);
            } else {
                tvChooseAll.setImageResource(R.drawable.notice_choosenorma);
            }
            // The delete button is enabled at full alpha only while at least one row is chosen,
            // otherwise it is dimmed to 0.8 and disabled.
            if (mAdapter.isExistChosen()) {
                btnOk.setAlpha(1.0f);
                btnOk.setEnabled(true);
            } else {
                btnOk.setAlpha(0.8f);
                btnOk.setEnabled(false);
            }
        } else {
            //获取数据
            NoticeBean notice = (NoticeBean) mAdapter.getItem((int) id);
            //标记已读
            if (!notice.isRead) {
                // Only unread notices send a read request; the row is redrawn as read later, in
                // markNoticeComplete, using this same index.
                mPresenter.markNoticeToRead((int)id, notice.noticeId);
            }

            //页面跳转
            if (TextUtils.equals(String.valueOf(notice.noticeType),"REMOVECUSTOMER")) {
                // A REMOVECUSTOMER notice only shows an alert and opens no screen.
                AppMsgUtil.showAlert(this, "该客户已被移除");
            } else {
                switch (notice.noticeType) {
                    //申请使用二手房
                    case APPLY_DISCRETIONARY:
                        // Web pages get a relative path with the current session appended and open
                        // through openActivity.
                        String url1 = "/my/mySecondHandHouse/discretionaryHouseListPage?sessionId=" + PreferUtils.getSession();
                        openActivity(url1);
                        break;
                    case PASS_DISCRETIONARY:
                    case REJECT_DISCRETIONARY:
                        String url2 = "/my/mySecondHandHouse/realHouseDetailPage?id=" + notice.customerBaseId + "&sessionId=" + PreferUtils.getSession();
                        openActivity(url2);
                        break;
                    //跳转到分配页面
                    case ALLOT_SECONDHAND_HOUSE:
                        String url3 = "/my/mySecondHandHouse/toAuthenticateHouseListPage?sessionId=" + PreferUtils.getSession();
                        openActivity(url3);
                        break;
                    //新增客户消息
                    case AUTO_ALLOT_CUSTOMER:
                        // Here customerBaseId carries the value sent as CUSTOMER_HOUSE_STYLE. An
                        // empty value becomes -1, which opens nothing; for example "2" opens the
                        // list with style 2.
                        int i;
                        Intent gl = new Intent(UserNoticeActivity.this, WaitAcceptGuestListActivity.class);
                        if (TextUtils.isEmpty(notice.customerBaseId)) {
                            i = -1;
                        } else {
                            i = Integer.parseInt(notice.customerBaseId);
                        }
                       
                        if (-1 != i) {
                            gl.putExtra("CUSTOMER_HOUSE_STYLE", i);// 进入新房」二手房」专家房客户列表
                            startActivity(gl);
                        }
                        break;
                    //报件审核通过和不通过
                    case SUCCESS_REPORT:
                    case CONFIRM_REPORT:

                        // Both report outcomes open the same entry screen with SEC_ENTRY_STYLE 2.
                        Intent cr = new Intent(UserNoticeActivity.this, CommonSecEntryActivity.class);
                        cr.putExtra("SEC_ENTRY_STYLE", 2);
                        startActivity(cr);
                        break;
                    // 客户管家消息详情
                    case KGJ_AGENCY_NOTICE:
                        Intent intentNotice = new Intent(this, CommonWebViewActivity.class);
                        // The message page is addressed by noticeId, with the session appended and
                        // a fixed page title.
                        intentNotice.putExtra("h5_url", "/message/" + notice.noticeId + "?sessionId=" + PreferUtils.getSession());
                        intentNotice.putExtra("page_title", "详情");
                        startActivity(intentNotice);
                        break;
                    default:
                            // For users with a secretary role, the notice status picks between two
                            // detail variants and the operation screen. For other users, only the
                            // agent whose user id matches agentUserId continues, through
                            // getDemandType.
                            if (UserPermissionCache.isExistSecretRole) {
                                if (SecFragment.STATUS_VALUE[2].equals(notice.status)) {
                                    SalesSecOperDealDetailActivity.toSalesSecOperDealDetailActivity(this,
                                            false, notice.isAddCommissionDetail, notice.customerDetailId);
                                } else if (SecFragment.STATUS_VALUE[4].equals(notice.status)) {
                                    // This status opens the detail screen with both flags set to
                                    // true; the previous branch takes isAddCommissionDetail from
                                    // the notice.
                                    SalesSecOperDealDetailActivity.toSalesSecOperDealDetailActivity(this, true, true, notice.customerDetailId);
                                } else {
                                    SalesSecOperActivity.toSalesSecOperActivity(this, notice.customerDetailId);
                                }
                            } else {
                                if (PreferUtils.getUserBean() != null && TextUtils.equals(PreferUtils.getUserBean().id, String.valueOf(notice.agentUserId))) {
                                    try {
                                        // Valueof parses customerBaseId here; the catch below
                                        // handles input that is not a number.
                                        getDemandType(Integer.valueOf(notice.customerBaseId));
                                    } catch (NumberFormatException e) {
                                        // An empty or non-numeric customerBaseId opens no screen.
                                        LogUtil.d("customerBaseId: " + notice.customerBaseId);
                                    }
                                }
                            }
                            break;
                }
            }
        }
    }

    /**
     * Fetches the customer detail asynchronously to learn its demandType before opening
     * AcceptGuestDetailActivity. The dialog shown here is dismissed in every callback path. A
     * result flag of false shows the server message, and a null body opens nothing.
     */
    private void getDemandType(final int id) {
        showDialog();
        HttpAction.instance().doGetCustomerDetailInfoV140(this, null, id, new HttpCallback<CustomerDetailResultBean>() {
            @Override
            public void onSuccess(CustomerDetailResultBean data) {
                dismissDialog();
                if (data != null) {
                    if (data.result) {
                        String demandType = data.dto.demandType;
                        Intent intent = new Intent(UserNoticeActivity.this,AcceptGuestDetailActivity.class);
                        intent.putExtra("CUSTOMER_BASE_ID",id);
                        // demandType is parsed to an int and passed as the house style along with
                        // the customer base id.
                        intent.putExtra("CUSTOMER_HOUSE_STYLE",Integer.valueOf(demandType));
                        startActivity(intent);
                    } else {
                        AppMsgUtil.showAlert(UserNoticeActivity.this, data.msg);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserNoticeActivity.this, msg);
            }
        });
    }

    /**
     * Opens the relative page url in CommonWebViewActivity under the h5_url extra.
     */
    private void openActivity(String url) {
        Intent wb = new Intent(UserNoticeActivity.this, CommonWebViewActivity.class);
        wb.putExtra("h5_url", url);
        startActivity(wb);
    }

    /**
     * 长按进入编辑模式。
     *
     * @param parent   listview本身
     * @param view     item的view
     * @param position item位置
     * @param id       数据位置
     * @return 是否触发事件。
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long-pressing a data row outside edit mode enters edit mode and returns true, which
        // consumes the gesture so no item click follows. Header or footer rows, and presses made
        // while already editing, return false.
        if (id >= 0 && !mAdapter.isEditMode()) {
            switchModeTo(1);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts from page 1; pull-up asks the presenter for the next page.
        mPresenter.refreshNotice();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPresenter.loadMoreNotice();
    }

    @Override
    public void OnStateClick() {
        // Tapping the empty or no-network view retries page 1 with the dialog shown.
        showDialog();
        mPresenter.refreshNotice();
    }

    /**
     * 切换状态
     *
     * @param state 状态
     *              0 关闭编辑状态进入正常状态
     *              1 点击编辑按钮，开启所有可编辑状态。
     *              2 点击全选，数据层改变列表为全选状态。
     *              3 无消息状态
     *              4 无网络状态
     */
    @Override
    public void switchModeTo(int state) {
        // Every state change dismisses the loading dialog and stops the pull animation; load,
        // delete and error callbacks rely on this to clear the loading UI.
        dismissDialog();
        listView.onRefreshComplete();
        switch (state) {
            case 0:
                setTitleRight(EDIT_CAN, null);
                vEditBar.setVisibility(View.GONE);
                mStateUtil.changeToNormal();
                mAdapter.exitEditMode();
                break;

            // Entering edit mode resets the bar to zero chosen, for example (0/12), with the
            // choose-all icon unchecked and delete disabled.
            case 1:
                setTitleRight(EDITING, null);
                vEditBar.setVisibility(View.VISIBLE);
                tvChooseAll.setImageResource(R.drawable.notice_choosenorma);
                tvChosenCount.setText("(0/" + mAdapter.getCount() + ")");
                btnOk.setAlpha(0.8f);
                btnOk.setEnabled(false);
                mStateUtil.changeToNormal();
                mAdapter.enterEditMode();
                break;

            // Choose-all shows n of n chosen and enables delete, then passes -2 to
            // updateChosenData instead of a row index.
            case 2:
                setTitleRight(EDITING, null);
                vEditBar.setVisibility(View.VISIBLE);
                tvChooseAll.setImageResource(R.drawable.notice_choose);
                tvChosenCount.setText("(" + mAdapter.getCount() + "/"
                        + mAdapter.getCount() + ")");
                mStateUtil.changeToNormal();
                btnOk.setAlpha(1.0f);
                btnOk.setEnabled(true);
                mAdapter.updateChosenData(-2);
                break;

            // The empty and no-network states blank the right title text, hide the edit bar and
            // leave edit mode.
            case 3:
                setTitleRight("", null);
                vEditBar.setVisibility(View.GONE);
                mStateUtil.changeToNoProject();
                mAdapter.exitEditMode();
                break;

            case 4:
                setTitleRight("", null);
                vEditBar.setVisibility(View.GONE);
                mStateUtil.changeToNoNet();
                mAdapter.exitEditMode();
                break;
        }
    }

    @Override
    public void loadNoticeComplete(List<NoticeBean> data, boolean isLoadMore) {
        // Only an empty first page shows the empty state; an empty load-more result keeps the
        // normal state. The adapter is updated in both cases.
        if(!isLoadMore && (data == null || data.isEmpty())) {
            switchModeTo(3);
        }else {
            switchModeTo(0);
        }
        mAdapter.updateData(data,isLoadMore);
    }

    @Override
    public void deleteNoticeComplete(boolean isSuccess) {
        // On success the screen leaves edit mode and reloads page 1. On failure it only drops the
        // dialog, because the presenter shows the error itself.
        if (isSuccess) {
            switchModeTo(0);
            showDialog();
            mPresenter.refreshNotice();
        } else {
            dismissDialog();
        }

    }

    @Override
    public void markNoticeComplete(int position) {
        // The position is the adapter data index passed to markNoticeToRead from onItemClick.
        mAdapter.markReadTo(position);
    }

    @Override
    public void showErrorHint(String msg) {
        // Concatenating with "" passes a String even when msg is null, in which case the text
        // "null" is shown.
        AppMsgUtil.showAlert(this, "" + msg);
    }

}
