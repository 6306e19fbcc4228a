/*
 * Feeds customer sales records into a ListView, one row per record showing the guest name, the
 * phone number as returned by EncryptUtils.encryptionMobileNumber, and the agent name. setData
 * replaces the list and addData appends to it, and both notify the view. getView reuses the holder
 * stored as the tag of a recycled row, or builds a new one.
 */
package com.welronia.guestmgr.module.secretary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.CustomerSalesInfo;
import com.welronia.guestmgr.utils.EncryptUtils;

import java.util.ArrayList;
import java.util.List;

public class SalesSecAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Public and mutable; direct changes to it bypass notifyDataSetChanged.
	 */
	public List<CustomerSalesInfo> dataList = new ArrayList<>();

	public SalesSecAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CustomerSalesInfo> data) {
		dataList.clear();
		addData(data);
	}

	/**
	 * Null or empty input leaves the list unchanged but still refreshes the view, so setData(null)
	 * clears the displayed rows.
	 */
	public void addData(List<CustomerSalesInfo> data) {
		if (data != null && data.size() > 0)
			dataList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public CustomerSalesInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemHolderView(convertView).setData(dataList.get(position)).getView();
	}

	public ItemHolderView getItemHolderView(View convertView) {
		// A tag of another type means the row was not built here, so a fresh holder is inflated
		// instead of casting.
		if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemHolderView)) {
			return new ItemHolderView();
		}
		return (ItemHolderView) convertView.getTag();
	}

	public class ItemHolderView {

		private View itemView;
		private TextView tvGuest;
		private TextView tvGuestPhone;
		private TextView tvSales;

		public ItemHolderView() {
			itemView = View.inflate(context, R.layout.item_sales_sec_examine, null);
			tvGuest = (TextView) itemView.findViewById(R.id.item_sales_sec_examine_guest);
			tvGuestPhone = (TextView) itemView.findViewById(R.id.item_sales_sec_examine_guest_phone);
			tvSales = (TextView) itemView.findViewById(R.id.item_sales_sec_examine_sales);
			// Tagging the row with its holder is what lets getItemHolderView find and reuse it.
			itemView.setTag(this);
		}

		public View getView() {
			return itemView;
		}

		public ItemHolderView setData(CustomerSalesInfo data) {
			tvGuest.setText(data.userName);
			tvGuestPhone.setText(EncryptUtils.encryptionMobileNumber(data.userMobile));
			tvSales.setText(data.agentName);
			return this;
		}

	}
}
