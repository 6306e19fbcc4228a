/*
 * Wraps a FaceuLayout built for the activity in a bottom, full-width dialog with no title, and
 * passes the listener on to the layout. The owner should call release rather than only dismiss,
 * because release also destroys the layout.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Bottom dialog holding the face-U panel.
 */
public class FaceuDialog extends Dialog {
    private final FaceuLayout faceuLayout;

    public FaceuDialog(Activity activity, FaceuListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        faceuLayout = new FaceuLayout(activity);
        faceuLayout.setFaceuListener(listener);
        setContentView(faceuLayout);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Stops pending downloads from reporting back and closes the dialog.
     */
    public void release() {
        faceuLayout.destroy();
        // dismiss runs only while the dialog is showing, so release can also be called on a closed
        // dialog.
        if (isShowing()) {
            dismiss();
        }
    }
}
