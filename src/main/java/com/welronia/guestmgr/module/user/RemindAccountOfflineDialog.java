/*
 * Dialog telling the user that the account is offline, with yes and no buttons wired through
 * ripple clicks to onClick. Yes runs the optional callback and closes the dialog. No, or any other
 * clicked view, calls exitAllActivity on the app context and then dismisses.
 */
package com.welronia.guestmgr.module.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class RemindAccountOfflineDialog extends BaseDialogFragment {
    private BaseDialogFragment.OnClickEventCallback mCallback;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_common_alter_offline_yes) {
            if (mCallback != null) {
                mCallback.handleEvent();
            }
            dismiss();
        } else {
            // This branch takes every click except yes, so the no button always reaches
            // exitAllActivity.
            AppContext.getInstance().exitAllActivity();
            dismiss();
        }
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.dialog_common_alter_user_offline, null);
        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_offline_no), getActivity().getResources().getColor(R.color.color_base));
        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_offline_yes), getActivity().getResources().getColor(R.color.color_base));
        dialog.setContentView(mView);
        return dialog;
    }

    public static RemindAccountOfflineDialog newInstance() {
        RemindAccountOfflineDialog dialog = new RemindAccountOfflineDialog();
        return dialog;
    }

    /**
     * Chainable like the setters of the other dialogs. A null callback leaves yes as a plain
     * dismiss.
     */
    public RemindAccountOfflineDialog setmCallback(BaseDialogFragment.OnClickEventCallback mCallback) {
        this.mCallback = mCallback;
        return this;
    }
}
