/*
 * Bottom sheet that confirms logout. Confirm calls AppContext.exitSign: on true, it starts the
 * login screen with makeRestartActivityTask; on false, it shows a retry alert and the sheet stays
 * open. Cancel only dismisses the sheet.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.IntentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class QuitLoginDialogFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_quit_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_quit_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().exitSign()){
                    // This intent is built only to get the login activity's ComponentName for the
                    // restart intent.
                    Intent i=new Intent(getActivity(),UserNewLoginActivity.class);
                    ComponentName comp=i.getComponent();
                    // makeRestartActivityTask adds FLAG_ACTIVITY_NEW_TASK and
                    // FLAG_ACTIVITY_CLEAR_TASK, so every existing activity in the task is cleared
                    // and the login screen becomes the root.
                    Intent mainIntent= Intent.makeRestartActivityTask(comp);
                    startActivity(mainIntent);
                }else {
                    AppMsgUtil.showAlert(getActivity(),"操作失败，请重试");
                }
            }
        });
        view.findViewById(R.id.dialog_quit_login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuitLoginDialogFragment.this.dismiss();
            }
        });
    }
}
