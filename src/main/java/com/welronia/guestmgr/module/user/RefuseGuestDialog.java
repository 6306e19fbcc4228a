/*
 * Dialog asking the user to confirm refusing a guest, built from a layout with a cancel button and
 * a refuse button. Both buttons get ripple clicks routed to onClick. Refuse runs the optional
 * callback before dismissing, and any other view only dismisses.
 */
package com.welronia.guestmgr.module.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class RefuseGuestDialog extends BaseDialogFragment {
    private BaseDialogFragment.OnClickEventCallback mCallback;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_guest_detail_refuse) {
            if (mCallback != null) {
                mCallback.handleEvent();
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.dialog_refuse_guest, null);
        setOnRippleClickListener(mView.findViewById(R.id.dialog_guest_detail_cancel), getActivity().getResources().getColor(R.color.color_base));
        setOnRippleClickListener(mView.findViewById(R.id.dialog_guest_detail_refuse), getActivity().getResources().getColor(R.color.color_base));
        dialog.setContentView(mView);
        return dialog;
    }

    public static RefuseGuestDialog newInstance() {
        RefuseGuestDialog dialog = new RefuseGuestDialog();
        return dialog;
    }
    /**
     * onClick reads mCallback at click time, so if it is never set, refuse acts like cancel.
     */
    public RefuseGuestDialog setCallback(BaseDialogFragment.OnClickEventCallback callback) {
        mCallback = callback;
        return this;
    }
}
