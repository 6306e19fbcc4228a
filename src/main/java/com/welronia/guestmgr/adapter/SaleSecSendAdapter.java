/*
 * Backs a ListView of SaleSecSendBean.ValBean rows that the user ticks, one by one or all at once.
 * Callers load rows with notifyDataUpdate, change the ticks with changeChosenState or
 * changeChosenAllState, and read them back with getChosenItems. The chosen flag lives on each
 * bean, so it survives view recycling, and the Holder only mirrors it on screen.
 */
package com.welronia.guestmgr.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.SaleSecSendBean;

import java.util.ArrayList;
import java.util.List;

public class SaleSecSendAdapter extends BaseAdapter {

    private List<SaleSecSendBean.ValBean> data = new ArrayList<>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are recycled: a Holder is created and stored in the tag only when a fresh view is
        // inflated, and a reused view gives that Holder back, so setData must rewrite every field
        // it shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_salesec_send_list, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setData(data.get(position));
        return convertView;
    }

    /**
     * With isAdd false the list is replaced, and with true the rows are appended, as for a further
     * page; the argument must not be null because addAll would throw.
     */
    public void notifyDataUpdate(List<SaleSecSendBean.ValBean> data, boolean isAdd) {
        if (!isAdd)
            this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void changeChosenState(int position) {
        // Positions at or past the end, including any position on an empty list, change nothing
        // and trigger no redraw.
        if (!data.isEmpty() && data.size() > position) {
            if (data.get(position).isChosen()) {
                data.get(position).setChosen(false);
            } else {
                data.get(position).setChosen(true);
            }
            notifyDataSetChanged();
        }
    }

    public void changeChosenAllState() {
        if (!data.isEmpty()) {
            // If every row is already chosen, all of them are cleared; otherwise all are chosen.
            // With 3 rows and 2 chosen, one call chooses all 3 and the next call clears all 3.
            boolean hasChosenAll = true;
            for (SaleSecSendBean.ValBean val : data) {
                if (!val.isChosen()) {
                    hasChosenAll = false;
                }
            }

            Boolean state = hasChosenAll ? false : true;
            for (SaleSecSendBean.ValBean val : data) {
                val.setChosen(state);
            }

            notifyDataSetChanged();
        }
    }

    public List<SaleSecSendBean.ValBean> getChosenItems (){
        // Returns null when the adapter holds no rows, so callers must check for null; with rows
        // but none chosen, it returns an empty list.
        List<SaleSecSendBean.ValBean> chosen = null;
        if (!data.isEmpty()) {
            chosen = new ArrayList<>();
            for (SaleSecSendBean.ValBean val : data) {
                if (val.isChosen()) {
                    chosen.add(val);
                }
            }
        }
        return chosen;
    }

    class Holder {
        TextView tvChosen;
        TextView tvName;
        TextView tvPhone;
        TextView tvInfo1;
        TextView tvInfo2;

        public Holder(View v) {
            tvChosen = (TextView) v.findViewById(R.id.salesec_send_list_chosen);
            tvName = (TextView) v.findViewById(R.id.salesec_send_list_name);
            tvPhone = (TextView) v.findViewById(R.id.salesec_send_list_phone);
            tvInfo1 = (TextView) v.findViewById(R.id.salesec_send_list_info1);
            tvInfo2 = (TextView) v.findViewById(R.id.salesec_send_list_info2);
        }

        public void setData(SaleSecSendBean.ValBean val) {
            if (val != null) {

                Drawable drawable = tvChosen.getContext().getResources()
                        .getDrawable(val.isChosen() ? R.drawable.common_btn_select_pre
                                : R.drawable.common_btn_select_nor);
                if (drawable != null) {
                    // setCompoundDrawables draws nothing unless bounds are set, so the icon is
                    // first sized to its minimum width and height.
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                }
                tvChosen.setCompoundDrawables(drawable, null, null, null);

                tvName.setText(val.getUserName());

                String phone = val.getUserMobile();

                // Values longer than 7 characters keep their first 3 and last 4 characters and
                // star out the rest, so the length stays the same: "12345678901" becomes
                // "123****8901" and "12345678" becomes "123*5678". Null or shorter values are
                // shown as they are.
                if (phone != null && phone.length() > 7) {
                    String hideStr = "";
                    for (int i = 0; i < phone.length() - 7 ; i++) {
                        hideStr += "*";
                    }
                    phone = phone.substring(0, 3) + hideStr + phone.substring(phone.length() - 4, phone.length());
                }

                tvPhone.setText(phone);

                tvInfo1.setText(String.format("销售员：%s  %s  %s", val.getAgentName(),
                        val.getAgentMobile(),
                        val.getDepartName()));
                tvInfo2.setText(String.format("报备时间：%s", val.getApplyReportDate()));
            }
        }
    }

}
