/*
 * Shows the building projects from one project-list request as an expandable list grouped by first
 * letter, lets the user check buildings, and returns the checked names with their ids. onCreate
 * builds an empty adapter over letterList and mData, then sends the request. On success,
 * handleSuccessData fills both parallel lists, expands every group and re-checks the names passed
 * in the CHECKEDBUILDING extra. Selection counts come back through
 * updateCheckedBuilding(String[]), which also derives the id string from buildingData. Names
 * picked on the search screen arrive in onActivityResult and are checked the same way as the
 * initial extra; both names and ids are '#'-joined.
 */
package com.welronia.guestmgr.module.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.ProjectBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.FirstLetterUtil;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GuestChooseBuildingActivity extends BaseTitleBarActivity implements FragmentStateUtil.OnStateClickListner {
    private ExpandableListAdapter mAdapter;
    private List<String> letterList;
    /**
     * Children of each group, indexed in step with letterList: mData.get(i) holds the building
     * names whose first letter is letterList.get(i).
     */
    private List<List<String>> mData;
    private ExpandableListView mListView;
    private TextView selectedNumTV;
    private Button submitBtn;
    private LinearLayout submitLL;
    /**
     * The last successful response, kept so getBuildingCodeStr can map checked names back to their
     * buildingId values.
     */
    private List<ProjectBean> buildingData;
    private FragmentStateUtil mStateUtil;

    /**
     * '#'-joined names of the checked buildings, with checkedBuildingCode holding the matching ids
     * in the same order; both are returned on submit.
     */
    private String checkedBuilding;
    private String checkedBuildingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_choose_building);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "选择意向楼盘", "", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        initView();
        initData();
    }

    private void initView() {
        mStateUtil = new FragmentStateUtil(this, getWindow().getDecorView());
        mListView = (ExpandableListView) $(R.id.activity_add_building_listView);
        selectedNumTV = (TextView) $(R.id.activity_selected_building_tv);
        submitBtn = (Button) $(R.id.activity_add_building_submit_btn);
        submitLL = (LinearLayout) $(R.id.activity_add_building_submit_ll);
        submitBtn.setOnClickListener(this);
        // Returning true consumes group clicks, so the groups expanded in handleSuccessData cannot
        // be collapsed by tapping their headers.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        findViewById(R.id.activity_add_building_search_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the tapped search box with the search screen through a scene transition
                // named by the string resource.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(GuestChooseBuildingActivity.this, v,
                        getResources().getString(R.string.tansition_search_btn_2_input));
                GuestSearchBuildingActivity.launch(GuestChooseBuildingActivity.this, options.toBundle());
            }
        });
        // The adapter is given these same list objects, and handleSuccessData adds to them later
        // instead of replacing them.
        mData = new ArrayList<>();
        letterList = new ArrayList<>();
        mAdapter = new ExpandableListAdapter(this, mData, letterList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_building_submit_btn:
                // Both extras go out with result code 0, the value of Activity.RESULT_CANCELED, so
                // the caller reads them without testing for RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("CHECKED_BUILDING", checkedBuilding);
                intent.putExtra("CHECKED_BUILDING_CODE", checkedBuildingCode);
                setResult(0, intent);
                finish();
                break;
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
        }
    }

    private void initData() {
        showDialog();
        HttpAction.instance().doGetProjectList(
                this, null, 1, 100, null, null, null,
                new HttpCallback<List<ProjectBean>>() {
                    @Override
                    public void onSuccess(List<ProjectBean> data) {
                        // A null response skips all list work and an empty one adds no groups;
                        // both end in the no-project state.
                        dismissDialog();
                        handleSuccessData(data);
                        if (data == null || data.isEmpty()) {
                            mStateUtil.changeToNoProject();
                        } else {
                            mStateUtil.changeToNormal();
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissDialog();
                        AppMsgUtil.showAlert(GuestChooseBuildingActivity.this, msg);
                        // Only these transport and server-status codes switch to the no-network
                        // page; any other code leaves the page as it is and only shows the alert.
                        if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT") || code.equals("CODE_CONNTIMEOUT") ||
                                code.equals("CODE_404") || code.equals("CODE_500") || code.equals("CODE_NET")) {
                            mStateUtil.changeToNoNet();
                        }
                    }
                }
        );
    }


    private void handleSuccessData(List<ProjectBean> data) {
        if (data != null) {
            buildingData = data;
            // TreeSet drops duplicate letters and keeps them in ascending String order, which
            // becomes the group order. For example, if FirstLetterUtil gives A, B and A for three
            // names, the groups are A then B, and group 0 holds the two A names in response order
            // until sortChild runs.
            Set<String> firstLetters = new TreeSet<>();
            //获取首字母列表
            for (ProjectBean bean : data) {
                firstLetters.add(FirstLetterUtil.getFirstLetter(bean.buildingName));
            }
            //填装数据
            for (String str : firstLetters) {
                List<String> buildingList = new ArrayList<String>();
                // Each letter rescans the whole response, so the work grows with letters times
                // buildings.
                for (ProjectBean bean : data) {
                    if (FirstLetterUtil.getFirstLetter(bean.buildingName).equals(str)) {
                        buildingList.add(bean.buildingName);
                    }
                }
                //顺序一一对应
                letterList.add(str);
                mData.add(buildingList);
            }
            //展开所有组
            for (int i = 0; i < mData.size(); i++) {
                mListView.expandGroup(i);
            }
            mAdapter.notifyDataSetChanged();
            //排序
            mAdapter.sortChild();
            //初始化Item点击
            mAdapter.initCheckBox();
            //带回已选结果
            String checkedStr = getIntent().getStringExtra("CHECKEDBUILDING");
            // Re-checking comes after the groups are built and sorted, because
            // updateCheckedBuilding(String) matches names against the current group and child
            // positions.
            updateCheckedBuilding(checkedStr);
        }
    }

    public void updateCheckedBuilding(String[] strings) {
        // strings[0] must parse as an int, or NumberFormatException is thrown, and strings[1]
        // holds the '#'-joined checked names. A count above zero shows the submit bar with the
        // count; zero or less hides it.
        int num = Integer.parseInt(strings[0]);
        if (num > 0) {
            submitLL.setVisibility(View.VISIBLE);
            selectedNumTV.setText("已选择" + num + "个楼盘");
        } else {
            submitLL.setVisibility(View.GONE);
        }
        checkedBuilding = strings[1];
        // Runs after checkedBuilding is updated, because getBuildingCodeStr reads that field.
        checkedBuildingCode = getBuildingCodeStr();
    }

    /**
     * Splits checkedBuilding on '#', looks each name up in buildingData, joins the ids with '#'
     * and then drops the trailing separator. For example, 'Alpha#Beta' with ids 7 and 9 gives
     * '7#9', and a null or empty selection gives an empty string.
     */
    public String getBuildingCodeStr() {
        StringBuilder sb = new StringBuilder();
        String areaStr;
        if (TextUtils.isEmpty(checkedBuilding)) {
            areaStr = "";
        } else {
            String[] areas = checkedBuilding.split("#");
            for (String area : areas) {
                sb.append(getStrCode(area, buildingData));
                sb.append("#");
            }
            sb.deleteCharAt(sb.length() - 1);
            areaStr = sb.toString();
        }
        return areaStr;
    }

    /**
     * 根据相关字符串填装相应的服务端需要的参数
     *
     * @param areaStr 选择框的文字表示
     * @param list    服务端提供的选择框的代码信息
     * @return 代码
     */
    public String getStrCode(String areaStr, List<ProjectBean> list) {
        String code = null;
        // The loop does not stop at a match, so when names repeat the last matching bean's id
        // wins; a name with no match leaves null.
        for (ProjectBean item : list) {
            if (areaStr.equals(item.buildingName)) code = item.buildingId;
        }
        return code;
    }

    /**
     * Turns '#'-joined names into group→children positions to check; several selected names may
     * share a first letter, and so a group.
     */
    public void updateCheckedBuilding(String building) {
        if (!TextUtils.isEmpty(building)) {
            String[] strs = building.split("#");
            Map<Integer, List<Integer>> map = new HashMap<>();
            // With groups [[Alpha, Apex], [Beta]] and the input 'Apex#Beta', the map becomes {0:
            // [1], 1: [0]}. A name found in no group adds nothing, and an empty or null input
            // skips the call to the adapter.
            for (int i = 0; i < letterList.size(); i++) {
                for (int j = 0; j < mData.get(i).size(); j++) {
                    for (int k = 0; k < strs.length; k++) {
                        if (mData.get(i).get(j).equals(strs[k])) {
                            if (!map.containsKey(i)) map.put(i, new ArrayList<Integer>());
                            map.get(i).add(j);
                        }
                    }
                }
            }
            mAdapter.setItemChecked(map);
        }
    }

    @Override
    public void OnStateClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK and non-null data is handled; the returned
        // SEARCHBUILDING names are checked through the same path as the initial extra.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            String str = data.getStringExtra("SEARCHBUILDING");
            updateCheckedBuilding(str);
        }
    }
}
