/*
 * Runs the chat input bar as a small state machine over view visibility. It has a text mode with
 * the edit box and a voice mode with the press-to-speak button, and beneath the bar one panel at
 * most, either the emoji menu or the extend menu, in a shared container. The send and more buttons
 * swap according to whether the edit box has text. Focusing the edit box closes the panels, and
 * opening a panel hides the soft keyboard, so the keyboard and a panel never show together.
 * Sending text, big expressions and press-to-speak touches go to the single ChatInputMenuListener.
 */
package com.welronia.ui.menu;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welronia.ui.R;
import com.welronia.ui.emojicon.EmojSpanView;
import com.welronia.ui.emojicon.Emojicon;
import com.welronia.ui.menu.callback.ChatEmojiconMenuListener;
import com.welronia.ui.menu.callback.ChatInputMenuListener;

/**
 * The chat input bar: a text box with send button, a voice mode with a "press to speak" button,
 * and below the bar either the emoji menu or the extend menu. It builds itself when inflated.
 */
public class ChatInputMenu extends LinearLayout implements View.OnClickListener {
    private EditText mEditText;
    private View mVoiceButton;
    private View mKeyboardButton;
    private View mEditTextLayout;
    private View mPressToSpeakButton;
    private View mFaceNormal;
    private View mFaceChecked;
    private View mMoreButton;
    private View mSendButton;
    private View mExtendMenuContainer;
    private ChatExtendMenu mExtendMenu;
    private EmojSpanView mEmojiconMenu;
    private ChatInputMenuListener mListener;

    public ChatInputMenu(Context context) {
        this(context, null);
    }

    public ChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated straight into this LinearLayout, so the findViewById calls below
        // search its own children.
        LayoutInflater.from(context).inflate(R.layout.chat_input_menu, this);
        mEditText = (EditText) findViewById(R.id.send_message_et);
        mVoiceButton = findViewById(R.id.chat_voice_btn);
        mKeyboardButton = findViewById(R.id.chat_keyboard_btn);
        mEditTextLayout = findViewById(R.id.edittext_layout);
        mPressToSpeakButton = findViewById(R.id.press_to_speak_btn);
        mFaceNormal = findViewById(R.id.iv_face_normal);
        mFaceChecked = findViewById(R.id.iv_face_checked);
        mMoreButton = findViewById(R.id.more_btn);
        mSendButton = findViewById(R.id.send_btn);
        mExtendMenuContainer = findViewById(R.id.extend_menu_container);
        mExtendMenu = (ChatExtendMenu) findViewById(R.id.extend_menu);
        mEmojiconMenu = (EmojSpanView) findViewById(R.id.emo_span);

        mVoiceButton.setOnClickListener(this);
        mKeyboardButton.setOnClickListener(this);
        mMoreButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        // The face area is matched by its id in onClick and toggles the emoji menu.
        findViewById(R.id.rl_face).setOnClickListener(this);
        mEditText.setOnClickListener(this);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus closes any open panel so it does not stay open under the soft
                // keyboard.
                if (hasFocus) {
                    hideAllExtendSpan();
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including setText("") after a send, so the send/more
                // swap always follows the current text.
                updateSendButton();
            }
        });
        mPressToSpeakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no listener the touch is not consumed.
                return mListener != null && mListener.onPressToSpeakBtnTouch(v, event);
            }
        });
        mEmojiconMenu.setEmojiconMenuListener(new ChatEmojiconMenuListener() {
            @Override
            public void onDeleteImageClicked() {
                // A down and up DEL pair makes the edit box delete as the keyboard's backspace
                // would. Nothing is sent when the box is already empty.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }

            @Override
            public void onExpressionClicked(Emojicon emojicon) {
                // Big expressions go to the listener instead of into the text.
                if (emojicon.getType() == Emojicon.Type.BIG_EXPRESSION) {
                    if (mListener != null) {
                        mListener.onBigExpressionClicked(emojicon);
                    }
                } else if (emojicon.getEmojiText() != null) {
                    // Selection ends can be -1 when there is no cursor, so they are clamped to 0.
                    // Start can also come after end, so min and max order them. For example, start
                    // 5 and end 2 replace the range 2 to 5, and equal values simply insert at the
                    // cursor.
                    int start = Math.max(mEditText.getSelectionStart(), 0);
                    int end = Math.max(mEditText.getSelectionEnd(), 0);
                    mEditText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmojiText());
                }
            }
        });
        // Sets the starting state for empty text: the more button shows and the send button is
        // hidden.
        updateSendButton();
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        mListener = listener;
    }

    /**
     * Adds an item to the extend menu.
     */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       ChatExtendMenu.ChatExtendMenuItemClickListener listener) {
        mExtendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    /**
     * Hides the emoji menu and the extend menu.
     */
    public void hideAllExtendSpan() {
        // The container and both menus are hidden, and the face icon goes back to its unchecked
        // form.
        mExtendMenuContainer.setVisibility(GONE);
        mExtendMenu.setVisibility(GONE);
        mEmojiconMenu.setVisibility(GONE);
        mFaceNormal.setVisibility(VISIBLE);
        mFaceChecked.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_btn) {
            // Empty text is ignored. Otherwise the box is cleared before the listener runs, and
            // the listener gets the text read beforehand.
            String content = mEditText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                mEditText.setText("");
                if (mListener != null) {
                    mListener.onSendMessage(content);
                }
            }
        } else if (id == R.id.chat_voice_btn) {
            setModeVoice();
        } else if (id == R.id.chat_keyboard_btn) {
            setModeKeyboard();
        } else if (id == R.id.more_btn) {
            toggleMenu(mExtendMenu);
        } else if (id == R.id.rl_face) {
            toggleMenu(mEmojiconMenu);
        } else if (id == R.id.send_message_et) {
            hideAllExtendSpan();
        }
    }

    /**
     * Shows the menu (emoji or extend) under the bar, or hides it when it already shows.
     */
    private void toggleMenu(View menu) {
        // A second tap on the button of the panel already showing closes it. Tapping the other
        // button switches panels, because that panel is still GONE.
        if (mExtendMenuContainer.getVisibility() == VISIBLE && menu.getVisibility() == VISIBLE) {
            hideAllExtendSpan();
            return;
        }
        // Voice mode is left first. setModeKeyboard requests focus for the edit box, and the focus
        // listener can then call hideAllExtendSpan, so the panel has to be shown after this step.
        if (mPressToSpeakButton.getVisibility() == VISIBLE) {
            setModeKeyboard();
        }
        hideKeyboard();
        // Only the chosen menu becomes visible inside the shared container. The face icon shows as
        // checked only while the emoji menu is the one shown.
        boolean emoji = menu == mEmojiconMenu;
        mExtendMenuContainer.setVisibility(VISIBLE);
        mEmojiconMenu.setVisibility(emoji ? VISIBLE : GONE);
        mExtendMenu.setVisibility(emoji ? GONE : VISIBLE);
        mFaceNormal.setVisibility(emoji ? GONE : VISIBLE);
        mFaceChecked.setVisibility(emoji ? VISIBLE : GONE);
    }

    private void setModeVoice() {
        hideKeyboard();
        // Open panels are closed along with the keyboard, and the more button shows even if text
        // remains, because send is not offered in voice mode.
        hideAllExtendSpan();
        mEditTextLayout.setVisibility(GONE);
        mPressToSpeakButton.setVisibility(VISIBLE);
        mVoiceButton.setVisibility(GONE);
        mKeyboardButton.setVisibility(VISIBLE);
        mSendButton.setVisibility(GONE);
        mMoreButton.setVisibility(VISIBLE);
    }

    private void setModeKeyboard() {
        // The text kept from before voice mode is still in the box, so updateSendButton picks send
        // or more from it. Requesting focus returns the cursor but does not open the keyboard by
        // itself.
        mEditTextLayout.setVisibility(VISIBLE);
        mPressToSpeakButton.setVisibility(GONE);
        mKeyboardButton.setVisibility(GONE);
        mVoiceButton.setVisibility(VISIBLE);
        mEditText.requestFocus();
        updateSendButton();
    }

    /** The send button replaces the more button while there is text. */
    private void updateSendButton() {
        // Exactly one of the two buttons is visible at a time.
        boolean hasText = !TextUtils.isEmpty(mEditText.getText());
        mSendButton.setVisibility(hasText ? VISIBLE : GONE);
        mMoreButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    private void hideKeyboard() {
        // The keyboard is closed through the edit box's window token. A missing input service is
        // skipped.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
