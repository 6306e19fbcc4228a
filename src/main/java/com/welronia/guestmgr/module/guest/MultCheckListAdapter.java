/*
 * Shows a list of strings with a checkbox on each row, where tapping a row toggles its selection.
 * Selection is kept in a map from row index to flag, seeded to false for every row. It can be
 * preset from a "#"-joined string and read back in the same format.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultCheckListAdapter extends BaseAdapter {
    private List<String> beans;
    /**
     * Each row index must have an entry, because getView and the click toggle unbox its value.
     * initData sets every index to false.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private Context context;


    public MultCheckListAdapter(Context context, List<String> beans) {
        this.beans = beans;
        this.context = context;
        initData();
    }

    // 初始化isSelected的数据
    public void initData() {
        for (int i = 0; i < beans.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    /**
     * Marks as checked each row whose text equals one of the "#"-separated names, but never clears
     * earlier checks. For example, with rows [A, B, C], "A#C" sets indexes 0 and 2 to true. Names
     * that match no row are ignored.
     */
    public void setCheckedItem(String checkedNames) {
        String[] strs = checkedNames.split("#");
        for (int i = 0; i < beans.size(); i++) {
            for (String s : strs) {
                if (s.equals(beans.get(i))) {
                    getIsSelected().put(i, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String bean = beans.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_popwindow_mult_list, parent, false);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.item_mult_list_checkBox);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_mult_list_name_tv);
            viewHolder.itemLL = (LinearLayout) convertView.findViewById(R.id.item_mult_check_list_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(bean);
        // The listener sits on the whole row layout and flips this position's flag. The checkbox
        // is then redrawn from the map by the notify, not by its own click handling.
        viewHolder.itemLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIsSelected().get(position)) {
                    getIsSelected().put(position, false);
                } else {
                    getIsSelected().put(position, true);
                }
                MultCheckListAdapter.this.notifyDataSetChanged();
            }
        });

        // Called on every bind, so a recycled view always shows the checked state of its current
        // position.
        viewHolder.cb.setChecked(getIsSelected().get(position));
        return convertView;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    //获取选中的值
    public String getCheckedStr() {
        // Joins the text of every checked row with "#" and drops the trailing separator. For
        // example, with rows [A, B, C] and indexes 0 and 2 checked, the result contains A and C
        // separated by "#". The order follows the HashMap's iteration order, and nothing checked
        // gives "".
        StringBuilder sb = new StringBuilder();
        for (Iterator<Map.Entry<Integer, Boolean>> iterator = getIsSelected().entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                sb.append(beans.get(entry.getKey()));
                sb.append("#");
            }
        }
        if (sb.length() < 1) {
            return "";
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * The replacement map must contain an entry for every row, or getView fails when unboxing a
     * missing value.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    class ViewHolder {
        CheckBox cb;
        TextView tvName;
        LinearLayout itemLL;
    }

    public interface MultCheckListener {
        /**
         * Receives the checked row texts as a list.
         */
        void onCheckResult(ArrayList<String> checkedItems);
    }
}
