/*
 * Binds agent statistics rows into the four-column item_data_detail layout. The constructor's type
 * decides which columns appear and which money figure fills the last one, while getLayoutResource
 * and newHolder give BaseDataAdapter2 the layout and the holder to use.
 */
package com.welronia.guestmgr.adapter;

import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter2;
import com.welronia.guestmgr.entity.StatisticsAgentList;
import com.welronia.guestmgr.utils.DisplayUtils;

public class DataOfRole1Adapter extends BaseDataAdapter2<StatisticsAgentList.PageBeanBean.ValBean, DataOfRole1Adapter.MHolder> {

    /**
     * 1 and 2 show only name and count, 3 adds column four with renchou money, and any other value
     * shows all four columns with sign money.
     */
    private int type;

    public DataOfRole1Adapter(int type) {
        this.type = type;
    }

    @Override
    protected void setData(MHolder holder, StatisticsAgentList.PageBeanBean.ValBean val) {
        // Columns are only ever hidden, never made visible again, so every row of one adapter
        // follows its fixed type; the hidden text views are still filled below.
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
        // Concatenating with "" turns each value into a String, so setText shows it as text; a
        // bare int would instead be looked up as a string resource id.
        holder.tvInfo1.setText("" + val.getAgentName());
        holder.tvInfo2.setText("" + val.getCount());
        holder.tvInfo3.setText("" + DisplayUtils.keepPointBy(val.getDealArea(), 1));
        // Example: type 3 shows getRenchouMoney through keepPointBy(..., 2); type 4 shows
        // getSignMoney the same way, plus the area in column three.
        holder.tvInfo4.setText("" + DisplayUtils.keepPointBy(type == 3 ? val.getRenchouMoney() : val.getSignMoney(), 2));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_data_detail;
    }

    @Override
    protected MHolder newHolder(View v) {
        return new MHolder(v);
    }

    public class MHolder extends Holder {

        TextView tvInfo1;
        TextView tvInfo2;
        TextView tvInfo3;
        TextView tvInfo4;

        public MHolder(View v) {
            super(v);
            tvInfo1 = (TextView) v.findViewById(R.id.item_data_detail_msg1);
            tvInfo2 = (TextView) v.findViewById(R.id.item_data_detail_msg2);
            tvInfo3 = (TextView) v.findViewById(R.id.item_data_detail_msg3);
            tvInfo4 = (TextView) v.findViewById(R.id.item_data_detail_msg4);
        }
    }
}
