/*
 * Shows a list dialog of report reasons taken from resources; when one is picked, it posts that
 * reason with the user's id as a JsonRequest through HttpClient. show builds the dialog with this
 * object as the item listener, and onClick builds and sends the request. The outcome only shows a
 * short toast.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

/**
 * Reports a user to the SDK server: the user picks a reason, which is posted to report.add with
 * the reported user's id.
 */
public class ReportDialog implements DialogInterface.OnClickListener {
    private final Activity activity;
    /** the reported user's id */
    private final String slot;
    /**
     * Loaded once in the constructor; onClick indexes it with the picked position, so the dialog
     * and the request use the same array.
     */
    private final String[] reasons;

    public ReportDialog(Activity activity, String slot) {
        this.activity = activity;
        this.slot = slot;
        this.reasons = activity.getResources().getStringArray(R.array.hj_ui_report_reasons);
    }

    /**
     * May be called more than once; each call builds a new dialog over the same reasons.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.hj_ui_report_title)
                .setItems(reasons, this)
                .setNegativeButton(R.string.hj_ui_dialog_cancel, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new request is made for each pick; its listener keeps the activity to show the toast,
        // even after the dialog is gone.
        JsonRequest request = new JsonRequest(HttpRequest.METHOD_POST, HttpConstant.Login.reportUser, new JsonRequestListener() {
            @Override
            public void onResponse(Object response) {
                // The reply body is not read; any success from the request layer counts as done.
                ToastUtils.showShort(activity, R.string.hj_ui_report_done);
            }

            @Override
            public void onFailure(HttpError error, int errCode, String errMsg) {
                // errCode and errMsg are ignored, and every failure shows the same message.
                ToastUtils.showShort(activity, R.string.hj_ui_report_failed);
            }
        });
        request.addPostParameter("uid", slot);
        // The reason's shown text is sent, in the device's language, rather than its index.
        request.addPostParameter("reason", reasons[which]);
        HttpClient.addRequest(request);
    }
}
