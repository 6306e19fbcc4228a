/*
 * The "mine" tab shows the logged-in user's profile from stored preferences, a badge with the
 * notice count, and entry rows to other screens. Some of those rows are shown only when this tab's
 * permission menu contains their ids. onCreate loads the menu and registers with EventBus, and
 * onDestroy unregisters. onCreateView binds the views and applies the menu before any data loads.
 * firstLoadData and refreshData fill in the profile and request the notice count. The badge can
 * also be set by an EventBus event carrying an unread count, so the server response and the event
 * both write to the same view.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.NoticeListBean;
import com.welronia.guestmgr.entity.UserBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.module.hjlive.MyLiveActivity;
import com.welronia.guestmgr.module.mapsign.SignAddActivity;
import com.welronia.guestmgr.module.user.UserNoticeActivity;
import com.welronia.guestmgr.module.user.UserPerformanceActivity;
import com.welronia.guestmgr.module.user.UserSettingActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.widget.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BaseAttachFragment {

    /**
     * These are permission menu ids, mapped in initView in this order to the sign-in, performance,
     * second-hand house and ZC performance rows.
     */
    private final static int[] IDS = {1016, 1017, 1018, 1019};
    /**
     * This tab's own menu id, element 4 of AppConstant.MENU_ID, is used to look up its
     * second-level menu items.
     */
    private final static int ID = AppConstant.MENU_ID[4];

    private TextView mNameTV;
    private TextView mDepartmentTV;
    private TextView mMobileTV;
    private RoundedImageView mHeadImg;


    /**
     * The menu is loaded once at construction and again in onCreate; initView reads whichever
     * value the field holds then.
     */
    private List<UserPermissionCache.Item> mMenu = UserPermissionCache.instance().getTwoLevelMenusMenuData(ID);
    private TextView mNoticeNumTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenu = UserPermissionCache.instance().getTwoLevelMenusMenuData(ID);
        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_user, container, false);
        View statusBarFixView = v.findViewById(R.id.status_bar_fix);
        // Sizes the spacer view to the status bar height, so the content starts below the status
        // bar.
        statusBarFixView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity())));
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Requests page 1 with page size 1000 and uses only the total as the badge count. For example,
     * a total of 3 shows "3", while 0 or a null response hides the badge. The loading dialog is
     * dismissed on both success and error, and an error leaves the badge unchanged.
     */
    private void refreshNoticeData() {
        showDialog();
        HttpAction.instance().doSyncGetNoticeList(getContext(), 1, 1000, new HttpCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean data) {
                dismissDialog();
                if (data != null && data.total >= 1) {
                    mNoticeNumTv.setVisibility(View.VISIBLE);
                    mNoticeNumTv.setText(data.total + "");
                } else
                    mNoticeNumTv.setVisibility(View.GONE);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册事件
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void firstLoadData() {// 初始化个人信息
        // Profile fields come from the stored user. The head image is loaded only when its path is
        // non-empty, after passing it through toBrowserCode.
        final UserBean user = PreferUtils.getUserBean();
        if (!StringUtils.isEmpty(user.headImg)) {
            Picasso.with(getActivity()).load(StringUtils.toBrowserCode(user.headImg)).into(mHeadImg);
        }
        mMobileTV.setText(user.mobile);
        mNameTV.setText(user.name);
        mDepartmentTV.setText(user.organization.name);
//        设置公告

        refreshNoticeData();
    }

    @Override
    protected void refreshData() {
        // A refresh repeats the full load, including a new notice request and loading dialog.
        firstLoadData();
    }

    private void initView(View v) {
        // Listeners set above the early return work even when the menu is empty.
        v.findViewById(R.id.mine_setting_rl).setOnClickListener(this);
        //修改显示组合内容
        TextView signIn = (TextView) v.findViewById(R.id.mine_sign_in);
        View secondHouse = v.findViewById(R.id.mine_second_house_ll);
        TextView secondHouseTx = (TextView) v.findViewById(R.id.mine_second_house_tx);
        View setting = v.findViewById(R.id.mine_setting_btn);
        v.findViewById(R.id.mine_special_house_ll);
        v.findViewById(R.id.mine_commission_ll);
        View performance = v.findViewById(R.id.mine_performance_ll);
        TextView performanceTx = (TextView) v.findViewById(R.id.mine_performance_tx);
        View live = v.findViewById(R.id.mine_live_ll);
        View mine_message_ll = v.findViewById(R.id.mine_message_ll);
        View zcPerformance = v.findViewById(R.id.mine_zc_performance_ll);
        TextView zcPerformanceTx = (TextView) v.findViewById(R.id.mine_zc_performance_tx);
        setting.setOnClickListener(this);
        performance.setOnClickListener(this);
        live.setOnClickListener(this);
        mine_message_ll.setOnClickListener(this);
        zcPerformance.setOnClickListener(this);

        mNameTV = (TextView) v.findViewById(R.id.mine_name);
        mDepartmentTV = (TextView) v.findViewById(R.id.mine_department);
        mMobileTV = (TextView) v.findViewById(R.id.mine_mobile);
        mHeadImg = (RoundedImageView) v.findViewById(R.id.mine_head_image);
        mNoticeNumTv = (TextView) v.findViewById(R.id.mine_message_num_tv);
        // With a missing or empty menu, the method returns here. The sign-in and second-hand house
        // rows then get no click listener, while the performance and ZC performance rows already
        // got theirs above.
        if (mMenu == null || mMenu.size() < 1) {
            return;
        }
        int size = mMenu.size();
        //动态设置权限
        for (int j = 0; j < size; j++) {
            if (IDS[0] == mMenu.get(j).id) {
                signIn.setVisibility(View.VISIBLE);
                signIn.setText(mMenu.get(j).name);
                signIn.setOnClickListener(this);
            } else if (IDS[1] == mMenu.get(j).id) {
                performance.setVisibility(View.VISIBLE);
                performanceTx.setText(mMenu.get(j).name);
                performance.setOnClickListener(this);
            } else if (IDS[2] == mMenu.get(j).id) {
                secondHouse.setVisibility(View.VISIBLE);
                secondHouseTx.setText(mMenu.get(j).name);
                secondHouse.setOnClickListener(this);
            } else if (IDS[3] == mMenu.get(j).id) {
                zcPerformance.setVisibility(View.VISIBLE);
                zcPerformance.setOnClickListener(this);
                zcPerformanceTx.setText(mMenu.get(j).name);
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_zc_performance_ll:
                startActivity(new Intent(getActivity(), MineZCPerformanceActivity.class));
                break;
            case R.id.mine_setting_rl:
                // Builds a shared-element transition from the head image to the personal data
                // screen, keyed by the transition name string. The image is looked up inside the
                // clicked row.
                ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        v.findViewById(R.id.mine_head_image),
                        getResources().getString(R.string.tansition_head_drawer_2_edit));
                PersonalDataActivity.startAction(getActivity(), option.toBundle());
                break;
            case R.id.mine_second_house_ll:
                // Opens the second-hand house page in the web view with the stored session id
                // appended as a query parameter, and an empty page title.
                openActivity(CommonWebViewActivity.class, "h5_url",
                        "/my/mySecondHandHouse/realHouseListPage?sessionId=" + PreferUtils.getSession(), "page_title", "");
                break;
            case R.id.mine_setting_btn:
                UserSettingActivity.startAction(getActivity());
                break;

            case R.id.mine_sign_in:
                startActivity(new Intent(getActivity(), SignAddActivity.class));
                break;

            case R.id.mine_performance_ll:
                UserPerformanceActivity.startAction(getActivity());
                break;
            case R.id.mine_live_ll://直播
                openActivity(MyLiveActivity.class, null, null);
                break;
            case R.id.mine_message_ll://公告
                openActivity(UserNoticeActivity.class, null, null);
                break;
        }
    }

    /**
     * Pushed unread counts override the badge: a value of 0 or below hides it, and any other value
     * is shown as a number. Other event types are ignored.
     */
    @Subscribe
    public void onEventMainThread(AppEvent<Integer> event) {
        if (event.type == AppEvent.Type.UPDATE_UNREAD_MESSAGE_COUNT) {
            if (event.value <= 0) {
                mNoticeNumTv.setVisibility(View.GONE);
            } else {
                mNoticeNumTv.setVisibility(View.VISIBLE);
                mNoticeNumTv.setText(String.valueOf(event.value));
            }
        }
    }


}
