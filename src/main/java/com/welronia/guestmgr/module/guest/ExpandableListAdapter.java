/*
 * Keeps a grouped list of building names with one checked flag per row, and reports the current
 * picks back to the choosing screen each time they change. The state lists in checkedList are
 * matched to names by group and child position. This means initCheckBox has to run after the names
 * are loaded and sorted: a later sortChild would move names but leave the flags at their old
 * positions. Every change goes through setItemChecked or a row tap (toggle). Both redraw the list
 * and then call notifyChecked, which rebuilds the count and the joined names from scratch and
 * passes them to the activity.
 */
package com.welronia.guestmgr.module.guest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welronia.guestmgr.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择意向楼盘列表：按首字母分组，每个楼盘一个勾选框（可多选）.
 * 勾选变化后把 {已选数量, '#'连接的已选楼盘名} 交给 {@link GuestChooseBuildingActivity#updateCheckedBuilding(String[])}。
 * 数据列表由页面持有并在请求返回后填充，之后页面依次调用 notifyDataSetChanged、sortChild、initCheckBox。
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows and to receive the pick summary.
     */
    private GuestChooseBuildingActivity activity;
    /**
     * Held by reference, so the page can fill these lists after construction and then call
     * notifyDataSetChanged.
     */
    private List<List<String>> childList;
    private List<String> groupList;
    /**
     * 与 childList 一一对应的勾选状态
     */
    private List<List<Boolean>> checkedList = new ArrayList<>();

    public ExpandableListAdapter(GuestChooseBuildingActivity activity, List<List<String>> childList, List<String> groupList) {
        this.activity = activity;
        this.childList = childList;
        this.groupList = groupList;
    }

    /**
     * 组内楼盘按中文排序
     */
    public void sortChild() {
        // A Chinese-locale Collator orders names by collation rules instead of by raw char codes.
        Collator collator = Collator.getInstance(Locale.CHINA);
        for (List<String> children : childList) {
            Collections.sort(children, collator);
        }
        notifyDataSetChanged();
    }

    /**
     * 按当前数据重建勾选状态（全部未选）
     */
    public void initCheckBox() {
        // Clearing first means a repeated call discards every earlier pick instead of adding more
        // groups.
        checkedList.clear();
        for (List<String> children : childList) {
            List<Boolean> states = new ArrayList<>();
            for (int i = 0; i < children.size(); i++) {
                states.add(false);
            }
            checkedList.add(states);
        }
        // This redraw unchecks every visible box, because getChildView reads its state from
        // checkedList.
        notifyDataSetChanged();
    }

    /**
     * 勾选给出的 组位置 -> 子位置列表（已选的保持不变）
     */
    public void setItemChecked(Map<Integer, List<Integer>> groupToChildren) {
        // Only sets flags to true and never clears any. Positions that are out of range are
        // skipped without error, and a repeated position just sets true again.
        for (Map.Entry<Integer, List<Integer>> entry : groupToChildren.entrySet()) {
            for (int child : entry.getValue()) {
                if (isValid(entry.getKey(), child)) {
                    checkedList.get(entry.getKey()).set(child, true);
                }
            }
        }
        notifyDataSetChanged();
        // Reports even when nothing changed, so the activity always gets the current total after a
        // restore.
        notifyChecked();
    }

    /**
     * Checks the position against checkedList, not childList. Before initCheckBox has run, every
     * position is invalid, so toggles are ignored and boxes draw unchecked.
     */
    private boolean isValid(int groupPosition, int childPosition) {
        return groupPosition >= 0 && groupPosition < checkedList.size()
                && childPosition >= 0 && childPosition < checkedList.get(groupPosition).size();
    }

    /**
     * Flips one flag. A position that is out of range is ignored, with no redraw and no report.
     */
    private void toggle(int groupPosition, int childPosition) {
        if (!isValid(groupPosition, childPosition)) {
            return;
        }
        List<Boolean> states = checkedList.get(groupPosition);
        states.set(childPosition, !states.get(childPosition));
        notifyDataSetChanged();
        notifyChecked();
    }

    /**
     * Walks every group and child in order, so names come out in list order. For example, if "A"
     * in group 0 and "B" in group 2 are checked, the result is {"2", "A#B"}. With nothing checked
     * it is {"0", ""}, and "#" goes only between names.
     */
    private void notifyChecked() {
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checkedList.size(); i++) {
            for (int j = 0; j < checkedList.get(i).size(); j++) {
                if (checkedList.get(i).get(j)) {
                    if (count > 0) {
                        sb.append("#");
                    }
                    sb.append(childList.get(i).get(j));
                    count++;
                }
            }
        }
        activity.updateCheckedBuilding(new String[]{String.valueOf(count), sb.toString()});
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, so they change after a sort or reload; hasStableIds returns false
     * to match.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text is reset below.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_expand_group_choose_building, null);
        }
        TextView tvLetter = (TextView) convertView.findViewById(R.id.item_choose_building_letter);
        tvLetter.setText(groupList.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_expand_child_choose_building, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.item_choose_building_name);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.item_choose_building_checkbox);
        tvName.setText(childList.get(groupPosition).get(childPosition));
        // The isValid guard keeps a row drawn before initCheckBox from indexing an empty
        // checkedList.
        checkBox.setChecked(isValid(groupPosition, childPosition) && checkedList.get(groupPosition).get(childPosition));
        // A fresh listener is set on every bind, so a recycled row view toggles its new position,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
