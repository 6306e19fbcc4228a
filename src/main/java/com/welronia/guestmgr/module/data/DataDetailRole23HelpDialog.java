/*
 * Dialog fragment that inflates the shared help layout and dismisses itself from onClick; only the
 * layout's close button is given that listener here, and newInstance takes no arguments.
 */
package com.welronia.guestmgr.module.data;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

public class DataDetailRole23HelpDialog extends BaseDialogFragment {

    @Override
    public void onClick(View view){
        dismiss();
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.dialog_common_alter_help, null);
        mView.findViewById(R.id.date_range_choose_close).setOnClickListener(this);
        dialog.setContentView(mView);
        return dialog;
    }

    public static DataDetailRole23HelpDialog newInstance() {
        return new DataDetailRole23HelpDialog();
    }

}
