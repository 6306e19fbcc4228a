/*
 * Shows a two-button confirmation dialog whose body is HTML taken from the "INFO" argument. Only
 * the confirm button runs the callback, and both buttons close the dialog.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class ShareDialog extends BaseDialogFragment {
	
	public interface Callback{
		public void callBack();
	}
	
	private Callback mCallback;

	private String mContent;
	
	/**响应事件**/
	@Override
	public void onClick(View v) {
		// The callback runs before dismiss, and only for confirm; any other click just closes the
		// dialog.
		if (v.getId() == R.id.dialog_common_alter_share_confirm) {
			if (mCallback != null) {
				mCallback.callBack();
			}
			dismiss();
		} else {
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "INFO" argument gives an empty body.
		mContent = getArguments().getString("INFO", "");
	}
	
	@Override
	public Dialog initDialog(Bundle savedInstanceState) {
		mView = mInflater.inflate(R.layout.dialog_common_alter_share, null);
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_share_cancel), getActivity().getResources().getColor(R.color.color_base));
		setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_share_confirm), getActivity().getResources().getColor(R.color.color_base));
		TextView mMsg = (TextView) mView.findViewById(R.id.dialog_common_alter_share_content);
		// The message is parsed as HTML, so markup in it is rendered and not shown as text.
		mMsg.setText(Html.fromHtml(mContent));
		dialog.setContentView(mView);
		return dialog;
	}
	
	/**
	 * Stores the message under "INFO", which onCreate reads back.
	 */
	public static ShareDialog newInstance(String msg) {
		ShareDialog shareDialog = new ShareDialog();
		Bundle bundle = new Bundle();
		bundle.putString("INFO", msg);
		shareDialog.setArguments(bundle);
		return shareDialog;
	}

	/**
	 * Returns this so the call can be chained after newInstance.
	 */
	public ShareDialog setmCallback(Callback mCallback) {
		this.mCallback = mCallback;
		return this;
	}
}
