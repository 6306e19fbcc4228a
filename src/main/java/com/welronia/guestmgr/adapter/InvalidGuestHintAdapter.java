/*
 * Shows the invalid entries of a batch report result as list rows, inflating one
 * item_guest_invalid_hint layout per row, while BaseDataAdapter2's getView handles inflation and
 * recycling. Holder looks up the four TextViews once per inflated row, and setData fills them from
 * an InvalidOfBatch.Invalid.
 */
package com.welronia.guestmgr.adapter;

import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter2;
import com.welronia.guestmgr.entity.InvalidOfBatch;

import java.util.List;

/**
 * 报备结果页中无效报备的列表：客户、电话、楼盘和无效原因。
 */
public class InvalidGuestHintAdapter extends BaseDataAdapter2<InvalidOfBatch.Invalid, InvalidGuestHintAdapter.Holder> {

    /**
     * Replaces the whole list; null shows an empty list.
     */
    public void notifyDataUpdate(List<InvalidOfBatch.Invalid> data) {
        // false means replace rather than append, so each call shows exactly the list given.
        notifyDataUpdate(data, false);
    }

    @Override
    protected void setData(Holder holder, InvalidOfBatch.Invalid val) {
        // Runs for recycled rows too, so all four fields are set every time and no text from a
        // previous entry is left behind.
        holder.tvName.setText(val.getName());
        holder.tvPhone.setText(val.getMobile());
        holder.tvBuilding.setText(val.getBuildingName());
        holder.tvReason.setText(val.getReason());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_guest_invalid_hint;
    }

    @Override
    protected Holder newHolder(View v) {
        return new Holder(v);
    }

    public class Holder extends BaseDataAdapter2.Holder {
        TextView tvName, tvPhone, tvBuilding, tvReason;

        public Holder(View v) {
            super(v);
            // Looked up once per row view; the holder is then kept as the view's tag and reused.
            tvName = (TextView) v.findViewById(R.id.item_guest_invalid_hint_name);
            tvPhone = (TextView) v.findViewById(R.id.item_guest_invalid_hint_phone);
            tvBuilding = (TextView) v.findViewById(R.id.item_guest_invalid_hint_building);
            tvReason = (TextView) v.findViewById(R.id.item_guest_invalid_hint_reason);
        }
    }
}
