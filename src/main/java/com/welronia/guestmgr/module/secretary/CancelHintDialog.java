/*
 * Shows a yes/no confirmation whose message is the hint passed to newInstance, with the title
 * hidden. The hint travels in the fragment arguments under "HINT" and is read back in initDialog.
 * A Callback set through setmCallback runs only when the yes button is clicked, and every click
 * then dismisses the dialog.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class CancelHintDialog extends BaseDialogFragment {

	/**
	 * The hint goes into the arguments bundle rather than a field, and initDialog reads it from
	 * there under the same "HINT" key.
	 */
	public static CancelHintDialog newInstance(String hint) {
		CancelHintDialog dialogFragment = new CancelHintDialog();
		Bundle bundle = new Bundle();
		bundle.putString("HINT", hint);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	private Callback mCallback;

	public interface Callback {
		public abstract void callBack();
	}

	public CancelHintDialog setmCallback(Callback mCallback) {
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
		mView = mInflater.inflate(R.layout.dialog_common_alter_deal_confirm, null);
		// INVISIBLE hides the title but keeps its layout space, unlike GONE.
		mView.findViewById(R.id.dialog_common_alter_report_validity_title).setVisibility(View.INVISIBLE);
		((TextView) mView.findViewById(R.id.dialog_common_alter_report_validity_text)).setText(getArguments().getString("HINT"));
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_report_validity_no), getActivity().getResources().getColor(R.color.color_base));
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_report_validity_yes), getActivity().getResources().getColor(R.color.color_base));
		dialog.setContentView(mView);
		return dialog;
	}
}
