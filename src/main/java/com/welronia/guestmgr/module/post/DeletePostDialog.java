/*
 * Shows a confirm-or-cancel dialog for deleting a post. initDialog inflates the layout and gives
 * both buttons ripple handling tinted with the base colour. onClick runs the callback passed to
 * newInstance only when the delete button is tapped, and dismisses the dialog in every case.
 */
package com.welronia.guestmgr.module.post;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class DeletePostDialog extends BaseDialogFragment{

	/**
	 * Held by this instance only; it is not saved in arguments, so a recreated dialog has none.
	 */
	private OnClickEventCallback mCallback;

	@Override
	public void onClick(View v) {
		// Any other view, including cancel, falls to the else branch and only dismisses.
		if (v.getId() == R.id.dialog_common_alter_post_delete) {
			if (mCallback != null)
				mCallback.handleEvent();
			// The callback runs before dismiss, so it fires while the dialog is still showing.
			dismiss();
		} else
			dismiss();
	}

	@Override
	public Dialog initDialog(Bundle savedInstanceState) {
		mView = mInflater.inflate(R.layout.dialog_common_alter_post_delete,null);
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_post_delete),getActivity().getResources().getColor(R.color.color_base));
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_post_cancel),getActivity().getResources().getColor(R.color.color_base));
		dialog.setContentView(mView);
		return dialog;

	}

	/**
	 * Passing null makes delete only dismiss.
	 */
	public static BaseDialogFragment newInstance(OnClickEventCallback back) {
		DeletePostDialog dialog = new DeletePostDialog();
		dialog.mCallback = back;
		return dialog;
	}

}
