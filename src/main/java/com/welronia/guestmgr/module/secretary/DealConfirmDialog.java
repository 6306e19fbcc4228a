/*
 * Shows the deal confirmation layout as a yes/no dialog that takes no arguments. initDialog
 * inflates the layout and registers both buttons. onClick runs the Callback set through
 * setmCallback only for the yes button, and any other click just dismisses.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class DealConfirmDialog extends BaseDialogFragment {

	public static DealConfirmDialog newInstance() {
		DealConfirmDialog dialogFragment = new DealConfirmDialog();
		return dialogFragment;
	}

	private Callback mCallback;

	public interface Callback {
		public abstract void callBack();
	}

	/**
	 * Returns this so the callback can be chained onto newInstance(); if it is left unset, a yes
	 * click only dismisses.
	 */
	public DealConfirmDialog setmCallback(Callback mCallback) {
		this.mCallback = mCallback;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_common_alter_report_validity_yes) {
			if (mCallback != null) {
				mCallback.callBack();
			}
			dismiss();
		} else {
			dismiss();
		}
	}

	@Override
	public Dialog initDialog(Bundle savedInstanceState) {
		// Same layout as the cancel-hint dialog, but here the title and text keep what the layout
		// defines.
		mView = mInflater.inflate(R.layout.dialog_common_alter_deal_confirm, null);
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_report_validity_no), getActivity().getResources().getColor(R.color.color_base));
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_report_validity_yes), getActivity().getResources().getColor(R.color.color_base));
		dialog.setContentView(mView);
		return dialog;
	}
}
