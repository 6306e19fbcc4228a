/*
 * Builds one selectable TextView per string inside a FlowLayout and keeps the strings in mValues
 * in the same order, so a child's index is also the index of its text. Selection is stored in each
 * view's own selected flag: toggle changes it on taps, setChoosePosition and
 * setCustomerExtendOptionValues set it from code, and chosenPositions reads it back for
 * getAloneChoose and getValues. setChooseType changes only how later taps are handled, not what is
 * already chosen.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.CustomerExtendOption;
import com.welronia.guestmgr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑信息-选择项: a label over a wrapping row of options. Single choice by default (a tap picks
 * the option, a second tap clears it); setChooseType(true, max) allows several, at most max
 * (0 = no limit).
 */
public class EditInfoItemChooseView extends LinearLayout {

    private final TextView mLable;
    private final FlowLayout mOptions;
    /**
     * Runs parallel to mOptions' children; getValues maps chosen indexes back to text through this
     * list.
     */
    private final List<String> mValues = new ArrayList<>();
    private boolean mMulti;
    private int mMaxCount;

    public EditInfoItemChooseView(Context context) {
        this(context, null);
    }

    public EditInfoItemChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = DisplayUtils.dp2px(context, 12);
        setPadding(pad, pad, pad, pad);
        mLable = new TextView(context);
        mLable.setTextColor(0xFF333333);
        mLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mLable);
        mOptions = new FlowLayout(context);
        mOptions.setPadding(0, pad / 2, 0, 0);
        addView(mOptions);
    }

    public EditInfoItemChooseView setChooseType(boolean multi, int maxCount) {
        mMulti = multi;
        // maxCount is checked only when multi is true; 0 or below means no limit.
        mMaxCount = maxCount;
        return this;
    }

    public EditInfoItemChooseView setLable(String lable) {
        mLable.setText(lable);
        return this;
    }

    public void setValues(List<String> values) {
        // Rebuilding drops every earlier selection, because the old option views are removed.
        mValues.clear();
        mValues.addAll(values);
        mOptions.removeAllViews();
        int padH = DisplayUtils.dp2px(getContext(), 12), padV = DisplayUtils.dp2px(getContext(), 6);
        // The selected state gives white text and any other state grey, so the text colour follows
        // setSelected with no extra code.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFFFFFFFF, 0xFF666666});
        for (String value : values) {
            TextView tv = new TextView(getContext());
            tv.setText(value);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(colors);
            tv.setBackgroundResource(R.drawable.widget_choose_item_bg);
            tv.setPadding(padH, padV, padH, padV);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v);
                }
            });
            mOptions.addView(tv);
        }
    }

    public void setCustomerExtendOptionValues(List<CustomerExtendOption> options) {
        List<String> values = new ArrayList<>();
        if (options != null) {
            for (CustomerExtendOption option : options) values.add(option.optionVal);
        }
        setValues(values);
        // values was filled from options in the same order, so index i matches between options and
        // the new child views; for a null list values is empty and options is never read.
        for (int i = 0; i < values.size(); i++) {
            mOptions.getChildAt(i).setSelected(options.get(i).selected);
        }
    }

    private void toggle(View option) {
        // A second tap on a chosen option clears it, in both single and multi mode.
        if (option.isSelected()) {
            option.setSelected(false);
            return;
        }
        if (!mMulti) {
            // Single mode clears every option before the new one is selected, so at most one stays
            // chosen.
            for (int i = 0; i < mOptions.getChildCount(); i++) mOptions.getChildAt(i).setSelected(false);
        } else if (mMaxCount > 0 && chosenPositions().size() >= mMaxCount) {
            // With max 2 and two options already chosen, a third tap returns here and nothing
            // changes.
            return;
        }
        option.setSelected(true);
    }

    private List<Integer> chosenPositions() {
        List<Integer> chosen = new ArrayList<>();
        for (int i = 0; i < mOptions.getChildCount(); i++) {
            if (mOptions.getChildAt(i).isSelected()) chosen.add(i);
        }
        return chosen;
    }

    /**
     * Chooses the option at position alone; a position outside the options clears the choice.
     */
    public void setChoosePosition(int position) {
        for (int i = 0; i < mOptions.getChildCount(); i++) {
            mOptions.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * @return the first chosen position, -1 when nothing is chosen
     */
    public int getAloneChoose() {
        List<Integer> chosen = chosenPositions();
        // In multi mode this is simply the lowest chosen index.
        return chosen.isEmpty() ? -1 : chosen.get(0);
    }

    /**
     * @return the chosen option texts joined by ",", "" when nothing is chosen
     */
    public String getValues() {
        StringBuilder sb = new StringBuilder();
        // Texts follow option order, not tap order: choosing C and then A from A,B,C gives "A,C".
        for (int i : chosenPositions()) {
            if (sb.length() > 0) sb.append(",");
            sb.append(mValues.get(i));
        }
        return sb.toString();
    }
}
