/*
 * Dialog prompting the user to change the password, laid out with the quit dialog's button ids.
 * The button with the quit_no id dismisses and opens UserModifyPwdActivity with DEFAULT set to
 * true. Any other click only dismisses.
 */
package com.welronia.guestmgr.module.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class RemindModifyPwdDialog extends BaseDialogFragment {

    @Override
    public void onClick(View v) {
        // Here the button with the _no id is the one that leads to the password screen.
        if (v.getId() == R.id.dialog_common_alter_quit_no) {
            dismiss();
            startActivity(new Intent(getActivity(), UserModifyPwdActivity.class).putExtra("DEFAULT", true));
        } else {
            dismiss();
        }
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.dialog_common_alter_modify_pwd, null);
        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_quit_no), getActivity().getResources().getColor(R.color.color_base));
        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_quit_yes), getActivity().getResources().getColor(R.color.color_base));
        dialog.setContentView(mView);
        return dialog;
    }

    /**
     * Declared to return the base type, so callers receive a BaseDialogFragment.
     */
    public static BaseDialogFragment newInstance() {
        RemindModifyPwdDialog dialog = new RemindModifyPwdDialog();
        return dialog;
    }
}
