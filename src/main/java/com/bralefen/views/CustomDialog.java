/*
 * Dialog that inflates its layout in onCreate and keeps the message in a field until then, so
 * setTitle works both before and after the dialog is shown. Both buttons lead to one onClick,
 * which dismisses first and then maps the clicked view's id to a DialogInterface button constant.
 */
package com.bralefen.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

/**
 * A confirm dialog of the SDK: a message with cancel and confirm buttons. The listener gets
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; the dialog closes on either.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {
        void onClick(int button);
    }

    /**
     * Holds a message set before onCreate so it can be applied once the view exists.
     */
    private String title;
    private TextView titleView;
    private OnClickListener listener;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so it runs even before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_custom_dialog);
        titleView = (TextView) findViewById(R.id.hj_dialog_title);
        titleView.setText(title);
        findViewById(R.id.hj_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.hj_dialog_confirm).setOnClickListener(this);
    }

    /**
     * The message of the dialog; returns this for chaining.
     */
    public CustomDialog setTitle(String title) {
        // This overloads rather than overrides Dialog.setTitle(CharSequence): a String argument
        // lands here, while a CharSequence argument goes to Dialog's own method instead.
        this.title = title;
        // Before onCreate the view is null and the text is only stored.
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public CustomDialog setOnClickListener(OnClickListener listener) {
        // May be null; a click then only closes the dialog.
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            // Any clicked view other than the confirm button counts as negative.
            listener.onClick(v.getId() == R.id.hj_dialog_confirm
                    ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
