/*
 * Shows the user's service buildings, passed in under "BUILDING", in a swipe-menu list. Each
 * building can be deleted on the server through its swipe action, and UserAddBuildingActivity is
 * opened to add more. `lists` is shared with BuildingMenuAdapter. initData refills it from an
 * Intent both at start and when the add screen returns RESULT_OK for REQ_ADD, and sets the count
 * label and the FragmentStateUtil state to match. Leaving through back or the title-left button
 * always returns RESULT_OK with the current list under "BUILDING", so the caller sees both
 * additions and deletions.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.UserInfo;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.ContentViewWrapper;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenu;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuCreator;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuItem;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 服务楼盘
 */
public class UserBuildingActivity extends BaseTitleBarActivity implements SwipeMenuListView.OnMenuItemClickListener,
        FragmentStateUtil.OnStateClickListner {
    /**
     * Request code for the add screen, matched again in onActivityResult.
     */
    public static final int REQ_ADD = 0x455;
    private SwipeMenuListView mListView;
    private TextView tvListNum;
    /**
     * The adapter holds this same list object, so changes here show after notifyDataSetChanged.
     */
    private ArrayList<UserInfo.DataBean.ServiceBuildingBean> lists = new ArrayList<>();
    private FragmentStateUtil mStateUtil;
    private BuildingMenuAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_building);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(R.string.string_action_left_back, R.string.string_title_building, R.string.action_add,
                R.drawable.common_btn_back_nor, -1);

        // initView must run first, because initData uses mAdapter, tvListNum and mStateUtil, which
        // initView creates.
        initView();
        initData(getIntent());
    }

    private void initData(Intent intent) {
        // Null when the extra is absent, which startAction arranges for an empty list.
        List<UserInfo.DataBean.ServiceBuildingBean> lists1 = intent.getParcelableArrayListExtra("BUILDING");

        // The list is only replaced when the extra holds at least one building, e.g. three give
        // the label "已选择3个楼盘：". Otherwise only the label and the empty state change and `lists`
        // keeps its content.
        if (lists1 != null && lists1.size() != 0) {
            lists.clear();
            lists.addAll(lists1);
            mAdapter.notifyDataSetChanged();
            tvListNum.setText("已选择" + lists.size() + "个楼盘：");
            mStateUtil.changeToNormal();
        } else {
            tvListNum.setText("暂未选择楼盘");
            mStateUtil.changeToNoProject();
        }
    }

    public static void startAction(Activity activity, @NonNull ArrayList<UserInfo.DataBean.ServiceBuildingBean> ids, int
            reqCode) {
        Intent intent = new Intent(activity, UserBuildingActivity.class);
        if (ids != null && ids.size() != 0)
            intent.putParcelableArrayListExtra("BUILDING", ids);
        activity.startActivityForResult(intent, reqCode);
    }

    private static class BuildingMenuAdapter extends BaseSwipeListAdapter {

        private ArrayList<UserInfo.DataBean.ServiceBuildingBean> lists;

        public BuildingMenuAdapter(ArrayList<UserInfo.DataBean.ServiceBuildingBean> lists) {
            this.lists = lists;
        }

        static class Holder {
            public TextView textView;

            public Holder(View view) {
                textView = (TextView) view.findViewById(R.id.item_building);
            }
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            // Freshly inflated rows report false and recycled rows true; ContentViewWrapper
            // carries this flag to the swipe list.
            boolean reUseable = true;
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_building_swipmenu, null);
                reUseable = false;
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();
            holder.textView.setText(lists.get(position).getBuildingName());
            return new ContentViewWrapper(convertView, reUseable);
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return lists.get(i).getId();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                // Goes through onBackPressed so that the result Intent is set before finishing.
                onBackPressed();
                break;
            case R.id.layout_titlebar_base_2_right:
                UserAddBuildingActivity.startAction(this, lists, REQ_ADD);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned even when nothing changed, always with the current list.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("BUILDING", lists);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the current list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_ADD:
                    if (data != null)
                        initData(data);
                    break;
            }
        }
    }

    private void initView() {
        // FragmentStateUtil gets this activity, which implements OnStateClickListner, together
        // with the window's root view.
        mStateUtil = new FragmentStateUtil(this, getWindow().getDecorView());
        tvListNum = (TextView) findViewById(R.id.user_building_listnum);
        mListView = (SwipeMenuListView) $(R.id.user_building_list);
        mListView.setAdapter(mAdapter = new BuildingMenuAdapter(lists));
        mListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Builds a single red item 90dp wide, so the menu index passed to onMenuItemClick
                // is always 0 and is not read.
                SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
                item.setBackground(new ColorDrawable(Color.RED));
                item.setWidth(DisplayUtils.dp2px(menu.getContext(), 90f));
                item.setTitle("删除楼盘");
                item.setTitleColor(Color.WHITE);
                item.setTitleSize(15);
                menu.addMenuItem(item);
            }
        });
        mListView.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The open swipe menu is closed before the delete request is sent.
        mListView.getTouchView().closeMenu();
        deleteBuilding(position);
        return false;
    }

    @Override
    public void OnStateClick() {
        // A click on the state view opens the add screen, the same as the title bar's right
        // button.
        UserAddBuildingActivity.startAction(this, lists, REQ_ADD);
    }

    private void deleteBuilding(final int position) {
        // The building is read now and that same building is removed when the reply arrives, even
        // if the list changes before then.
        final UserInfo.DataBean.ServiceBuildingBean building = lists.get(position);
        // The id is sent as a decimal string, and no progress dialog is shown for this request.
        HttpAction.instance().deleteBuilding(this, "" + building.getId(), new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                if (data.result) {
                    // Removes by object, not by the saved position, then updates the label and
                    // switches to the empty state when the last building is gone.
                    lists.remove(building);
                    mAdapter.notifyDataSetChanged();
                    tvListNum.setText(lists.isEmpty() ? "暂未选择楼盘" : "已选择" + lists.size() + "个楼盘：");
                    if (lists.isEmpty())
                        mStateUtil.changeToNoProject();
                }
                // The server message is shown whether or not the delete succeeded.
                AppMsgUtil.showAlert(UserBuildingActivity.this, data.msg);
            }

            @Override
            public void onError(String code, String msg) {
                AppMsgUtil.showAlert(UserBuildingActivity.this, msg);
            }
        });
    }

}
