/*
 * Wraps a text view and a toggle label in a vertical column. setText first shows the text with no
 * line limit, then after layout checks whether it runs past three lines; if it does, it caps the
 * text and reveals the toggle. Clicking the toggle flips mExpanded and swaps both the line cap and
 * the label between the two states.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开文本: shows at most three lines of its text; when the text is longer a "展开" toggle under
 * it shows the whole text ("收起" folds it again).
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private final TextView mContent;
    private final TextView mToggle;
    /**
     * True while the full text is shown; setText resets it so every new text starts collapsed.
     */
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextColor(0xFF666666);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContent.setMaxLines(COLLAPSED_LINES);
        addView(mContent);
        mToggle = new TextView(context);
        mToggle.setTextColor(0xFFFF946E);
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mToggle.setGravity(Gravity.END);
        mToggle.setText("展开");
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(this);
        addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mExpanded = false;
        // The limit is lifted before the text is set so the later line count measures the whole
        // text; with the cap left at three, getLineCount could never report more than three.
        mContent.setMaxLines(Integer.MAX_VALUE);
        mContent.setText(text);
        mToggle.setVisibility(GONE);
        // The line count is known only after layout.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                // E.g. five lines shows the toggle and sets the cap back to three; two lines
                // leaves the toggle gone and no cap applied.
                boolean longText = mContent.getLineCount() > COLLAPSED_LINES;
                mToggle.setVisibility(longText ? VISIBLE : GONE);
                if (longText) {
                    mContent.setMaxLines(COLLAPSED_LINES);
                    mToggle.setText("展开");
                }
            }
        });
    }

    public CharSequence getText() {
        return mContent.getText();
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mToggle.setText(mExpanded ? "收起" : "展开");
    }
}
