/*
 * A horizontal row with a label on the left and a borderless single-line EditText that takes the
 * remaining width with its text aligned to the end; setLable also builds the input hint from the
 * label, and getValue returns the trimmed text.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.utils.DisplayUtils;

/**
 * 编辑信息-文本项: a label and a one-line text input beside it.
 */
public class EditInfoItemTextView extends LinearLayout {

    private final TextView mLable;
    private final EditText mValue;

    public EditInfoItemTextView(Context context) {
        this(context, null);
    }

    public EditInfoItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtils.dp2px(context, 12);
        setPadding(pad, pad, pad, pad);
        mLable = new TextView(context);
        mLable.setTextColor(0xFF333333);
        mLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mLable);
        mValue = new EditText(context);
        mValue.setSingleLine();
        // With a null background the input draws no box or underline of its own.
        mValue.setBackground(null);
        mValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 makes the input take all the width the label leaves.
        addView(mValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLable(String lable) {
        mLable.setText(lable);
        // A null label gives the bare hint 请输入 rather than text containing "null".
        mValue.setHint("请输入" + (lable == null ? "" : lable));
    }

    public void setValue(String value) {
        mValue.setText(value);
    }

    public String getValue() {
        // Surrounding spaces are trimmed, so input made only of spaces reads back as "".
        return mValue.getText().toString().trim();
    }
}
