/*
 * Shows one of three fixed single-button messages, chosen by an integer type that newInstance
 * stores in the fragment arguments. initDialog reads that type back, subtracts one, and uses the
 * result to index three parallel arrays for title, body and button text. The callback set through
 * the chainable onEventCallback runs only when the positive button is clicked, and any click
 * closes the dialog.
 */
package com.welronia.guestmgr.module.mapsign;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class LocationOpenDialog extends BaseDialogFragment {

	/**
	 * The three arrays are parallel: element i of title, content and action together form the
	 * dialog for type i + 1.
	 */
	private static String[] title = new String[] { "没有网络", "地点不准确？", "定位失败" };
	private static String[] content = new String[] { "无法定位，是否打开网络WIFI",
			"建议打开GPS位置信息服务，是否打开", "无法获取当前位置信息，请确保您的网络畅通，或者检查网络权限是否被禁用。" };
	private static String[] action = new String[] { "打开", "打开", "好的" };

	private OnClickEventCallback mCallback;

	@Override
	public void onClick(View v) {
		// The yes button runs the optional callback before dismissing; every other clicked view
		// only dismisses.
		if (v.getId() == R.id.dialog_common_alter_offline_yes) {
			if (mCallback != null) {
				mCallback.handleEvent();
			}
			this.dismiss();
		} else {
			this.dismiss();
		}
	}

	@Override
	public Dialog initDialog(Bundle savedInstanceState) {
		// The type must be 1, 2 or 3, since it becomes index 0 to 2 in the arrays; for example,
		// type 3 selects the third title, text and button label.
		int index = getArguments().getInt("TYPE") - 1;
		mView = mInflater.inflate(R.layout.dialog_common_alter_open_loc, null);
		((TextView) mView
				.findViewById(R.id.dialog_common_alter_offline_title))
				.setText(title[index]);
		((TextView) mView.findViewById(R.id.dialog_common_alter_offline_text))
				.setText(content[index]);
		((TextView) mView.findViewById(R.id.dialog_common_alter_offline_yes))
				.setText(action[index]);
		// The negative button is hidden, so the action button and other dismissal are the only
		// ways out.
		mView.findViewById(R.id.dialog_common_alter_offline_no).setVisibility(
				View.GONE);
		setOnRippleClickListener(
				mView.findViewById(R.id.dialog_common_alter_offline_yes),
				getActivity().getResources().getColor(R.color.color_base));
		dialog.setContentView(mView);
		return dialog;
	}

	/**
	 * @param type
	 *            1,2,3
	 * @see title
	 * @see content
	 * @see action
	 */
	public static LocationOpenDialog newInstance(int type) {
		LocationOpenDialog fragment = new LocationOpenDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Returns this so the caller can chain it between newInstance and show.
	 */
	public LocationOpenDialog onEventCallback(OnClickEventCallback callback) {
		this.mCallback = callback;
		return this;
	}

}
