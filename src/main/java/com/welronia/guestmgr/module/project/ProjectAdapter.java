/*
 * Binds ProjectBean rows to item_project_list views for the project list, reusing each row's
 * Holder through the view tag. getItemId gives the id NewHouseFragment sends as BUILDING_ID. getId
 * gives the id of ProjectValBeanNew rows, or -1 for any other row. Holder.setData fills the image,
 * name, price, address, area and property-type label from mList at the given position.
 */
package com.welronia.guestmgr.module.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.entity.ProjectBean;
import com.welronia.guestmgr.entity.ProjectValBeanNew;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProjectAdapter extends BaseDataAdapter<ProjectBean> {

    public ProjectAdapter(Context context, List<ProjectBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_project_list, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Widens the row's buildingId to the long that onItemClick passes on as BUILDING_ID.
        return Integer.valueOf(mList.get(position).buildingId).longValue();
    }

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getId(int position) {
		ProjectBean bean = mList.get(position);
		// -1 marks rows that are not ProjectValBeanNew, which carry no separate id.
		if (bean instanceof ProjectValBeanNew) {
			return ((ProjectValBeanNew) bean).id;
		} else {
			return -1;
		}
	}

	class Holder extends ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvAddress;
        TextView tvPrice;
        TextView tvArea;
        TextView tvType;

        public Holder(View v) {
            super(v);
            ivPic = (ImageView) v.findViewById(R.id.item_project_list_image);
            tvName = (TextView) v.findViewById(R.id.item_project_list_name);
            tvPrice = (TextView) v.findViewById(R.id.item_project_list_price);
            tvAddress = (TextView) v.findViewById(R.id.item_project_list_address);
            tvArea = (TextView) v.findViewById(R.id.item_project_list_area);
            tvType = (TextView) v.findViewById(R.id.item_project_list_type);
        }

        @Override
        public void setData(int position) {
            ProjectBean projec = mList.get(position);
            // With no picture, no new load is started; any pending load is cancelled and the
            // row shows the default photo instead of the image left from the row it showed before.
            if(!StringUtils.isEmpty(projec.liebiaoPic)) {
            	Picasso.with(mContext).load(StringUtils.toBrowserCode(projec.liebiaoPic)).into(ivPic);
            } else {
            	Picasso.with(mContext).cancelRequest(ivPic);
            	ivPic.setImageResource(R.drawable.default_project_photo);
            }
            tvName.setText(projec.buildingName);
            // A price of 0 shows 价格待定 instead of 0元/m²; any other value gets the unit appended,
            // e.g. 12000 shows 12000元/m².
            if (projec.price == 0) {
                tvPrice.setText("价格待定");
            } else {
                tvPrice.setText(projec.price + "元/m²");
            }
            tvAddress.setText(projec.address);
            tvArea.setText(projec.canton);
            String type = EditTextUtil.listToString1(projec.managerType);
            // A null result from listToString1 hides the type label. Setting VISIBLE again is
            // needed because a recycled row may have been hidden before.
            if(type != null) {
                tvType.setText("物业类型：" + type);
                tvType.setVisibility(View.VISIBLE);
            } else {
                tvType.setVisibility(View.GONE);
            }
        }
    }
}
