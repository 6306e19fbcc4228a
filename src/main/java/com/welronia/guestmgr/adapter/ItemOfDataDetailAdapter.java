/*
 * Binds organisation statistics rows into the same four-column item_data_detail layout. The
 * constructor's type chooses the visible columns and the money shown last, and getLayoutResource
 * and newHolder give BaseDataAdapter2 the layout and the holder to use.
 */
package com.welronia.guestmgr.adapter;

import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter2;
import com.welronia.guestmgr.entity.StatisticsOrgList;
import com.welronia.guestmgr.utils.DisplayUtils;

public class ItemOfDataDetailAdapter extends BaseDataAdapter2<StatisticsOrgList.PageBeanBean.ValBean, ItemOfDataDetailAdapter.Holder> {


    /**
     * 1 and 2 leave name and count, 3 adds column four with renchou money, and other values show
     * all four columns with sign money.
     */
    private int type;

    public ItemOfDataDetailAdapter(int type) {
        this.type = type;
    }

    @Override
    protected void setData(Holder holder, StatisticsOrgList.PageBeanBean.ValBean val) {
        // Visibility is only set to GONE, so a row never regains a hidden column; the hidden views
        // still receive text.
        switch (type) {
            case 1:
            case 2:
                holder.tvInfo3.setVisibility(View.GONE);
                holder.tvInfo4.setVisibility(View.GONE);
                break;
            case 3:
                holder.tvInfo3.setVisibility(View.GONE);
                break;
        }
        // The org name goes to setText as returned, while the numbers get "" prepended so setText
        // treats them as text rather than a resource id.
        holder.tvInfo1.setText(val.getOrgName());
        holder.tvInfo2.setText("" + val.getCount());
        holder.tvInfo3.setText("" + DisplayUtils.keepPointBy(val.getDealArea(), 1));
        // Example: type 3 puts keepPointBy(getRenchouMoney(), 2) in column four; type 0 puts
        // keepPointBy(getSignMoney(), 2) there and the area, kept with 1, in column three.
        holder.tvInfo4.setText("" + DisplayUtils.keepPointBy(type == 3 ? val.getRenchouMoney() : val.getSignMoney(), 2));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_data_detail;
    }

    @Override
    protected Holder newHolder(View v) {
        return new Holder(v);
    }

    /**
     * Extends BaseDataAdapter2.Holder by its full name because this nested class is itself called
     * Holder.
     */
    public class Holder extends BaseDataAdapter2.Holder {

        TextView tvInfo1;
        TextView tvInfo2;
        TextView tvInfo3;
        TextView tvInfo4;

        public Holder(View v) {
            super(v);
            tvInfo1 = (TextView) v.findViewById(R.id.item_data_detail_msg1);
            tvInfo2 = (TextView) v.findViewById(R.id.item_data_detail_msg2);
            tvInfo3 = (TextView) v.findViewById(R.id.item_data_detail_msg3);
            tvInfo4 = (TextView) v.findViewById(R.id.item_data_detail_msg4);
        }
    }
}
