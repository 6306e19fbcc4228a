/*
 * Shows a list of name and count pairs in the list_item_data_detail_role23 row, using the Data
 * objects declared alongside. Each Data also carries up to three ids that setData never displays,
 * for whoever holds the items to read.
 */
package com.welronia.guestmgr.adapter;

import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter2;

public class ListInItemInDataDetailOfRole23Adapter extends BaseDataAdapter2<ListInItemInDataDetailOfRole23Adapter.Data, ListInItemInDataDetailOfRole23Adapter.Holder> {


    @Override
    protected void setData(Holder holder, Data val) {
        holder.tv1.setText(val.name);
        // count is an int, so appending "" makes setText show the number instead of treating it as
        // a string resource id.
        holder.tv2.setText(val.count + "");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.list_item_data_detail_role23;
    }

    @Override
    protected Holder newHolder(View v) {
        return new Holder(v);
    }


    /**
     * Named through BaseDataAdapter2.Holder because this nested class shadows that name.
     */
    public class Holder extends BaseDataAdapter2.Holder {
        public TextView tv1, tv2;

        public Holder(View v) {
            super(v);
            tv1 = (TextView) v.findViewById(R.id.list_item_data_detail_23_tv1);
            tv2 = (TextView) v.findViewById(R.id.list_item_data_detail_23_tv2);
        }
    }

    /**
     * Constructors that omit id, orgId or firstOrgId leave them at 0, so a 0 there cannot be told
     * apart from a real id of 0.
     */
    public static class Data {
        public String name;
        public int count;

        public int id;
        public int orgId;
        public int firstOrgId;

        public Data(String name, int count, int id, int orgId, int firstOrgId) {
            this.name = name;
            this.count = count;

            this.id = id;
            this.orgId = orgId;
            this.firstOrgId = firstOrgId;
        }

        public Data(String name, int count, int id) {
            this.name = name;
            this.count = count;

            this.id = id;
        }

        public Data(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
