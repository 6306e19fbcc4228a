/*
 * Lets the user choose the buildings they serve. It loads every building from the server, sorts
 * them, marks the ones passed in by the caller as chosen, and shows them in an alphabetical list
 * with a section sidebar. Tapping a row toggles its chosen flag, and typing in the search box
 * jumps the list to the first matching name. Save sends the chosen ids as a comma-separated
 * string; on success it returns the chosen buildings to the caller under BUILDING with RESULT_OK.
 * The adapter and every handler share the lists field, so it is changed in place and never
 * reassigned.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.Building;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.UserBuildingList;
import com.welronia.guestmgr.entity.UserInfo;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.ListScrollSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 *      desc   : 用户服务楼盘界面
 * </pre>
 */
public class UserAddBuildingActivity extends BaseTitleBarActivity
        implements AdapterView.OnItemClickListener, TextWatcher {
    private View searchHintView;
    private EditText mSearchView;
    private BuildingAdapter mAdapter;
    private ListView mListView;

    /**
     * Starts the screen for a result. The current buildings are attached only when the list is
     * non-empty, so an empty list reads later as no preselection.
     */
    public static void startAction(Activity activity,
                                   @NonNull ArrayList<UserInfo.DataBean.ServiceBuildingBean> ids,
                                   int reqCode) {
        Intent intent = new Intent(activity, UserAddBuildingActivity.class);
        if (ids != null && ids.size() != 0) {
            intent.putParcelableArrayListExtra("BUILDING", ids);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * A single list instance handed to the adapter in initView. Refills use clear and addAll so
     * the adapter keeps seeing the same object.
     */
    private List<Building> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_building_add);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(R.string.string_action_left_back, R.string.string_title_building_add, R.string.string_save, R.drawable.common_btn_back_nor, -1);
        // initView must run first, because the request callback notifies mAdapter, which initView
        // creates.
        initView();
        initData();

    }


    private void initData() {
        showDialog();
        HttpAction.instance().getAllBuilding(this, new HttpCallback<UserBuildingList>() {
            @Override
            public void onSuccess(UserBuildingList data) {
                dismissDialog();
                if (data.getResult()) {
                    lists.clear();
                    lists.addAll(data.getData());
                    // Sorting uses Building's natural ordering. The adapter shows each section
                    // header only once if equal sort keys end up next to each other.
                    Collections.sort(lists);
                    // Preselection runs after sorting and before the notify, so the first redraw
                    // already shows the caller's buildings as chosen.
                    initChosenData();
                    mAdapter.notifyDataSetChanged();
                } else {
                    AppMsgUtil.showInfo(UserAddBuildingActivity.this, data.getMsg());
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserAddBuildingActivity.this, msg);
            }
        });
    }


    private void saveBuildings(final List<Building> lists) {
        // Guards a null or empty list and a list with nothing chosen.
        if (lists == null || lists.size() == 0 || getChosenIds(lists).length() == 0) {
            AppMsgUtil.showAlert(this, "至少选择一个楼盘");
            return;
        }
        showDialog();
        // The ids string joins the chosen ids with commas, so chosen ids 3 and 7 give "3,7".
        HttpAction.instance().saveBuilding(this, getChosenIds(lists), new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                if (data.result) {
                    final Intent intent = new Intent();
                    // The result comes from the local chosen flags. Each chosen building becomes a
                    // name-and-id pair for the caller.
                    ArrayList<UserInfo.DataBean.ServiceBuildingBean> chosen = new ArrayList<>();
                    for (Building building : lists) {
                        if (building.isChosen()) {
                            chosen.add(new UserInfo.DataBean.ServiceBuildingBean(building.getBuildingName(), building.getId()));
                        }
                    }
                    intent.putParcelableArrayListExtra("BUILDING", chosen);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AppMsgUtil.showInfo(UserAddBuildingActivity.this, data.msg);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserAddBuildingActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The left title button backs out without a result; the right title button saves.
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
            case R.id.layout_titlebar_base_2_right:
                saveBuildings(lists);
                break;
        }
    }

    /**
     * Checks each loaded building against every id passed in by startAction, so the work grows as
     * buildings times passed entries. A duplicate in the input only sets the same flag again.
     */
    private void initChosenData() {
        if (getIntent() != null) {
            List<UserInfo.DataBean.ServiceBuildingBean> serviceBuildings =
                    getIntent().getParcelableArrayListExtra("BUILDING");
            if (serviceBuildings != null && serviceBuildings.size() != 0) {
                for (Building building : lists) {
                    for (int i = 0; i < serviceBuildings.size(); i++) {
                        if (building.getId() == serviceBuildings.get(i).getId()) {
                            building.setIsChosen(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends each chosen id and a comma, then removes the trailing comma. Chosen 3 and 7 build
     * "3,7," and return "3,7". With nothing chosen the result is empty, which saveBuildings treats
     * as no selection.
     */
    private String getChosenIds(List<Building> lists) {
        StringBuilder sb = new StringBuilder();
        for (Building building : lists) {
            if (building.isChosen()) {
                sb.append(building.getId()).append(",");
            }
        }

        String ids = sb.toString();
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.lastIndexOf(","));
            LogUtil.d(ids);
        }

        return ids.trim();
    }

    private void initView() {
        findViewById(R.id.user_building_add_search_wrapper).setOnClickListener(this);
        mSearchView = (EditText) $(R.id.user_building_add_search);
        searchHintView = $(R.id.user_building_add_search_hint);
        mListView = (ListView) $(R.id.user_building_list);
        // The adapter wraps lists directly, so later changes to lists appear after
        // notifyDataSetChanged.
        mListView.setAdapter(mAdapter = new BuildingAdapter(this, lists));
        ((ListScrollSidebar) findViewById(R.id.user_building_sidebar)).setListView(mListView);
        mListView.setOnItemClickListener(this);
        mSearchView.addTextChangedListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the chosen flag of the tapped building and redraws. Nothing is sent to the server
        // until save.
        if (lists.get(position).isChosen()) {
            lists.get(position).setIsChosen(false);
        } else {
            lists.get(position).setIsChosen(true);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Hides the placeholder hint while the box holds non-blank text and shows it again once
        // the text is blank.
        if (!StringUtils.isBlank(mSearchView.getText().toString())) {
            searchHintView.setVisibility(View.GONE);
        } else {
            searchHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Search runs after every edit, on the trimmed text.
        searchText(editable.toString().trim());
    }

    /**
     * Scans buildings in list order and jumps to the first whose name equals, starts with or
     * contains the text, testing all three on each row before moving on. With names "Ashby", "Bay
     * Park" and "Park" and the text "Park", row 1 wins by containment before the exact match on
     * row 2 is reached. Blank text scrolls back to the top, and no match leaves the position
     * unchanged.
     */
    private void searchText(String searchText) {
        if (!StringUtils.isBlank(searchText)) {
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).getBuildingName().equals(searchText)) {
                    mListView.setSelection(i);
                    return;
                }
                if (lists.get(i).getBuildingName().startsWith(searchText)) {
                    mListView.setSelection(i);
                    return;
                }
                if (lists.get(i).getBuildingName().contains(searchText)) {
                    mListView.setSelection(i);
                    return;
                }
            }
        } else {
            mListView.setSelection(0);
        }
    }


    /**
     * Adapter over the shared building list that also indexes it by sort-key sections taken from
     * Building.KEY.
     */
    public static class BuildingAdapter extends ArrayAdapter<Building> implements SectionIndexer {
        List<Building> buildingList;
        private LayoutInflater layoutInflater;

        public BuildingAdapter(Context context, List<Building> objects) {
            super(context, 0, objects);
            buildingList = objects;
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * A row shows its letter header only when it is the first row with its section's key.
         * Sorted keys A, A, B put headers on rows 0 and 2.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_user_building_add, null);
                holder.switchView = (ImageView) convertView.findViewById(R.id.item_user_building_add_switcher);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_user_building_add_name);
                holder.filterView = (TextView) convertView.findViewById(R.id.item_user_building_add_filter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Building building = getItem(position);

            int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {
                holder.filterView.setText(building.getSortKey());
                holder.filterView.setVisibility(View.VISIBLE);
            } else {
                holder.filterView.setVisibility(View.GONE);
            }


            if (building.isChosen()) {
                holder.switchView.setBackgroundResource(R.drawable.common_btn_select_pre);
            } else {
                holder.switchView.setBackgroundResource(R.drawable.common_btn_select_nor);
            }

            // Appending an empty string shows a null name as the text "null" instead of failing.
            holder.nameView.setText(building.getBuildingName() + "");
            return convertView;
        }

        @Override
        public Building getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * Returns the index of the first building whose sort key equals Building.KEY[section], or
         * -1 when none has it. A section outside the range of KEY throws.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                if (Building.KEY[section].equals(getItem(i).getSortKey())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Maps a row to its section by passing the row's sort key to Building.getKeyIndex.
         */
        @Override
        public int getSectionForPosition(int position) {
            return Building.getKeyIndex(getItem(position).getSortKey());
        }

        /**
         * The sections are the KEY array itself, so a section index is a position in KEY.
         */
        @Override
        public Object[] getSections() {
            return Building.KEY;
        }

        private static class ViewHolder {
            ImageView switchView;
            TextView nameView;
            TextView filterView;
        }

    }
}
