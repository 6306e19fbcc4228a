/*
 * Backs a list of expired guests in which each row can be ticked, keeping the selection flag
 * inside the guest beans themselves. notifyDataUpdate replaces or extends the adapter's own list,
 * updateChosenData flips selections and refreshes the view, and getChosenItems and isChosenAll
 * read the result. getView reuses rows through a tag-held Holder that draws the tick icon and the
 * text.
 */
package com.welronia.guestmgr.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.InvalidGuests;

import java.util.ArrayList;
import java.util.List;

public class InvalidGuestAdapter extends BaseAdapter {

    /**
     * The adapter's own list: callers' lists are copied into it, but the beans are shared, so
     * setChosen calls made here are visible to anyone holding the same beans.
     */
    private List<InvalidGuests.InvalidListBean> data = new ArrayList<>();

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
        // Ids are positions, so they change whenever items are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated without attaching it to parent and gets its Holder as tag;
        // recycled rows reuse that Holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guest_invalid, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.setData(data.get(position));

        return convertView;

    }

    /**
     * isAdd false clears before adding and true appends; a null list only refreshes, so
     * notifyDataUpdate(null, false) empties the list.
     */
    public void notifyDataUpdate(List<InvalidGuests.InvalidListBean> data, boolean isAdd) {
        if (!isAdd) {
            this.data.clear();
        }
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }


    /**
     * Returns null for an empty adapter but an empty list when rows exist and none is ticked, so
     * callers must handle both.
     */
    public List<InvalidGuests.InvalidListBean> getChosenItems() {
        List<InvalidGuests.InvalidListBean> chosen = null;
        if (data.isEmpty()) {
            return chosen;
        }

        chosen = new ArrayList<>();
        for (InvalidGuests.InvalidListBean val : data) {
            if (val.isChosen()) {
                chosen.add(val);
            }
        }
        return chosen;

    }

    /**
     * Position -2 ticks every row, -1 unticks every row, and any other position below the size
     * flips that one row; a position at or past the size changes nothing but still refreshes. An
     * empty adapter skips the refresh entirely.
     */
    public void updateChosenData(int position) {
        if (!data.isEmpty()) {
            if (position == -2) {
                for (InvalidGuests.InvalidListBean item : data) {
                    item.setChosen(true);
                }
            } else if (position == -1) {
                for (InvalidGuests.InvalidListBean item : data) {
                    item.setChosen(false);
                }
            } else {
                if (data.size() > position) {
                    if (data.get(position).isChosen()) {
                        data.get(position).setChosen(false);
                    } else {
                        data.get(position).setChosen(true);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * An empty adapter counts as fully chosen, so this returns true before any data arrives.
     */
    public boolean isChosenAll() {
        if (!data.isEmpty()) {
            for (InvalidGuests.InvalidListBean item : data) {
                if (!item.isChosen()) {
                    return false;
                }
            }
        }
        return true;
    }

    class Holder {
        TextView tvChosen, tvName, tvPhone, tvInfo1, tvInfo2;

        public Holder(View v) {
            tvChosen = (TextView) v.findViewById(R.id.guest_invalid_chosen);
            tvName = (TextView) v.findViewById(R.id.guest_invalid_name);
            tvPhone = (TextView) v.findViewById(R.id.guest_invalid_phone);
            tvInfo1 = (TextView) v.findViewById(R.id.guest_invalid_buidling);
            tvInfo2 = (TextView) v.findViewById(R.id.guest_invalid_status);
        }

        public void setData(InvalidGuests.InvalidListBean val) {

            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without them the icon would have zero size.
            Drawable drawable = tvChosen.getContext().getResources().getDrawable(val.isChosen() ? R.drawable.notice_choose : R.drawable.notice_choosenorma);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            tvChosen.setCompoundDrawables(drawable, null, null, null);

            tvName.setText(val.getName());
            tvPhone.setText(val.getMobile());
            tvInfo1.setText(val.getBuildingName());
            // Example: status "S" with invalidDay 3 gives "S    过期3天".
            tvInfo2.setText(val.getStatus() + "    过期" + val.getInvalidDay() + "天");

        }
    }

}
