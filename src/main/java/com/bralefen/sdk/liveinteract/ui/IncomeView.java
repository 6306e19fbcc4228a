/*
 * Shows the host's income as a small white label, starting at 0 until setIncome is called.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The host's income in this live.
 */
public class IncomeView extends TextView {

    public IncomeView(Context context) {
        this(context, null);
    }

    public IncomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER_VERTICAL);
        // Fills the label at construction, so the view reads "收入 0" before any income arrives.
        setIncome(0);
    }

    public void setIncome(long income) {
        setText("收入 " + income);
    }
}
