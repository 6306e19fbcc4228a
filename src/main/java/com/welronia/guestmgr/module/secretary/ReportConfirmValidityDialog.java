/*
 * Asks a yes/no question about report validity and reports the answer as a boolean. newInstance
 * puts the callback directly on the new instance, and initDialog inflates the validity layout and
 * registers both buttons. onClick passes true for the yes button and false for any other click,
 * then dismisses.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class ReportConfirmValidityDialog extends BaseDialogFragment {

	/**
	 * The return type is the base class, so callers that need the concrete type must cast.
	 */
	public static BaseDialogFragment newInstance(ReportConfirmValidityDialogCallBack callback) {
		ReportConfirmValidityDialog reportConfirmValidityDialog = new ReportConfirmValidityDialog();
		// The callback is stored on this instance only.
		reportConfirmValidityDialog.mCallback = callback;
		return reportConfirmValidityDialog;
	}

	private ReportConfirmValidityDialogCallBack mCallback;

	public interface ReportConfirmValidityDialogCallBack {
		public void callBack(boolean invalide);
	}

	@Override
	public Dialog initDialog(Bundle savedInstanceState) {
		mView = mInflater.inflate(R.layout.dialog_common_alter_report_validity, null);
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_report_validity_no), getActivity().getResources().getColor(R.color.color_base));
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_report_validity_yes), getActivity().getResources().getColor(R.color.color_base));
		dialog.setContentView(mView);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_common_alter_report_validity_yes) {
			if (mCallback != null) {
				mCallback.callBack(true);
			}
			this.dismiss();
		} else {
			// A no click also reports, unlike the other dialogs here, so when a callback is set it
			// hears the choice either way.
			if (mCallback != null) {
				mCallback.callBack(false);
			}
			this.dismiss();
		}
	}

}
