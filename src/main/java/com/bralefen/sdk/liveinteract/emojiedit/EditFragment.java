/*
 * Builds the bar in code (a hidden fly check box, a single-line field with a send IME action and a
 * send button) and starts hidden. Bar visibility and keyboard visibility are tracked separately,
 * in editBarShown and inputShown. Sending, by button or IME action, posts a message to the owner's
 * handler and disables the button until controlSendEnable(true) comes back. Nothing is sent before
 * setReplyParas supplies a handler.
 */
package com.bralefen.sdk.liveinteract.emojiedit;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Comment input bar of the overlay: a fly-comment switch, the text field and the send button.
 * It talks to its owner through the handler given in setReplyParas: 101 sends the text (arg1 250
 * for a fly comment, else 0), 105 reports the input opened and 104 that it closed.
 */
public class EditFragment extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    public static final int MSG_SEND = 101;
    public static final int MSG_INPUT_HIDDEN = 104;
    public static final int MSG_INPUT_SHOWN = 105;
    /**
     * Gift id of a fly (barrage) comment.
     */
    public static final int GIFT_FLY = 250;

    private Handler handler;
    private Object replyTo;
    private String liveId;
    private String authorUid;
    private String userId;

    private CheckBox flyCheck;
    private EditText editText;
    private Button sendButton;
    /**
     * editBarShown follows showEditBar; inputShown follows only showSystemInputMethod and decides
     * whether a 104 or 105 message is due.
     */
    private boolean editBarShown;
    private boolean inputShown;

    public EditFragment(Context context) {
        super(context);
        init(context);
    }

    public EditFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 6 dp in pixels, e.g. 18 px at density 3.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        flyCheck = new CheckBox(context);
        flyCheck.setText("弹幕");
        // The box stays hidden until setFlyButtonByAmount; while hidden, its checked state never
        // makes a fly comment.
        flyCheck.setVisibility(GONE);
        addView(flyCheck, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setHint("说点什么...");
        editText.setOnEditorActionListener(this);
        // Width 0 with weight 1 lets the field take all the space the check box and button leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(this);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setVisibility(GONE);
    }

    public void setReplyParas(Handler handler, Object replyTo) {
        this.handler = handler;
        this.replyTo = replyTo;
    }

    public void setInfo(String liveId, String authorUid, String userId) {
        this.liveId = liveId;
        this.authorUid = authorUid;
        this.userId = userId;
    }

    /**
     * Offers fly comments at the given price.
     */
    public void setFlyButtonByAmount(long price) {
        // The price is appended to the label as a plain number, e.g. 5 gives "弹幕 5".
        flyCheck.setText("弹幕 " + price);
        flyCheck.setVisibility(VISIBLE);
    }

    public void showEditBar(boolean show) {
        // Only the bar's visibility changes here; the keyboard is handled by
        // showSystemInputMethod.
        editBarShown = show;
        setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isEditBarShown() {
        return editBarShown;
    }

    public void showSystemInputMethodImmediately() {
        showSystemInputMethod(true);
    }

    public void showSystemInputMethod(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // The field gets focus first so the keyboard attaches to it; SHOW_IMPLICIT lets the
            // system decline the request.
            editText.requestFocus();
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // The owner hears only real changes, so its own showEditBar calls do not loop back.
        if (show != inputShown) {
            inputShown = show;
            post(show ? MSG_INPUT_SHOWN : MSG_INPUT_HIDDEN);
        }
    }

    public void controlSendEnable(boolean enable) {
        sendButton.setEnabled(enable);
    }

    /**
     * The input panel (bar and keyboard) counts as open while the edit bar shows.
     */
    public boolean isShowFacePanel() {
        // Returns the same flag as isEditBarShown; the keyboard's own state is not consulted.
        return editBarShown;
    }

    public void hideAllPanel() {
        // The keyboard is handled first, while the field is still visible, then the bar; only the
        // keyboard step can post 104.
        showSystemInputMethod(false);
        showEditBar(false);
    }

    public void setEditTextText(String text) {
        editText.setText(text);
        // Puts the cursor at the end of the new text.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            send();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions return false and fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            send();
            return true;
        }
        return false;
    }

    /**
     * The button stays disabled until the owner re-enables it after the send result.
     */
    private void send() {
        // The enabled check also stops a second send from the IME key while a send is still
        // pending.
        if (handler == null || !sendButton.isEnabled()) {
            return;
        }
        controlSendEnable(false);
        Message msg = handler.obtainMessage(MSG_SEND);
        // The text is sent as typed, with no trimming or empty check, and the field is not cleared
        // here.
        msg.obj = editText.getText().toString();
        // arg1 is 250 only when the check box is both visible and checked; checked but hidden
        // gives 0.
        msg.arg1 = flyCheck.getVisibility() == VISIBLE && flyCheck.isChecked() ? GIFT_FLY : 0;
        handler.sendMessage(msg);
    }

    private void post(int what) {
        // Without a handler the state change is recorded, but no message goes out.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
