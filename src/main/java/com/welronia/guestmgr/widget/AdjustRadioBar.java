/*
 * Builds a row of equal-width radio buttons from a list of menu items, each showing the item's
 * name under a top icon chosen from its integer id. adjust rebuilds the row and selects a starting
 * position. Taps and checkRadio both go through onClick, which resets every button to its plain
 * icon, gives the chosen button its highlighted icon and reports the position and id to the
 * registered listener.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.UserPermissionCache;

import java.util.List;

public class AdjustRadioBar extends RadioGroup implements View.OnClickListener {

    /**
     * Receives the index of the chosen button in the bar and the item id stored on that button.
     */
    public interface OnRadioCheckedListener {
        void onRadioCheck(int position, int id);
    }

    private OnRadioCheckedListener listener;

    public AdjustRadioBar(Context context) {
        this(context, null);
    }

    public AdjustRadioBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Drops any children declared in layout XML, so the bar holds only the buttons that adjust
        // builds.
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void adjust(List<UserPermissionCache.Item> data) {
        adjust(data, 0);
    }

    /**
     * Replaces all buttons; a position outside 0..size-1 builds the row but checks nothing.
     */
    public void adjust(List<UserPermissionCache.Item> data, int position) {
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            // A width of 0 with weight 1 splits the bar evenly, e.g. four items each get a quarter
            // of the width.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // A transparent button drawable hides the radio circle, leaving only the text and the
            // top icon.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setText(data.get(i).name);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(9f);
            radioButton.setTextColor(getContext().getResources().getColorStateList(R.color.selector_main_radio_btn));
            // onClick reads these tags back; the id tag must hold an Integer or the int casts
            // there fail.
            radioButton.setTag(R.id.key_position, i);
            radioButton.setTag(R.id.key_string, data.get(i).id);
            radioButton.setChecked(false);
            radioButton.setOnClickListener(this);
            addView(radioButton, params);
        }
        checkRadio(position);
    }

    /**
     * Builds from data only when the bar is empty; otherwise data is ignored and only position is
     * checked.
     */
    public void checkAndadjustIfLoss(List<UserPermissionCache.Item> data, int position){
        if (getChildCount() == 0) {
            adjust(data, position);
        } else {
            checkRadio(position);
        }
    }

    public void checkRadio(int position) {
        if (position <= getChildCount() - 1 && position >= 0) {
            RadioButton button = (RadioButton) getChildAt(position);
            // An already-checked button is left alone, so the listener is not told again about the
            // same choice.
            if (!button.isChecked()) {
                button.setChecked(true);
                // Calls onClick directly so a selection made in code updates icons and notifies
                // the listener just like a tap.
                onClick(getChildAt(position));
            }
        }
    }

    public void setOnRadioCheckedListener(OnRadioCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set nothing is updated here, not even the icons.
        if (null != listener && view instanceof RadioButton) {
            int position = (int)view.getTag(R.id.key_position);
            int id = (int)view.getTag(R.id.key_string);
            // First every button gets its unfocused icon, then the clicked one is switched to its
            // focused icon below.
            for (int i = getChildCount(); i >= 0; i--) {
                View v = getChildAt(i);
                if (v instanceof RadioButton) {
                    int itemId = (int) v.getTag(R.id.key_string);
                    ((RadioButton)getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0,getRoleImage(itemId,false),0,0);
                }
            }
            ((RadioButton) view).setCompoundDrawablesWithIntrinsicBounds(0, getRoleImage(id, true), 0, 0);
            listener.onRadioCheck(position, id);
        }
    }

    /**
     * An id listed in both MENU_ID and MENU_NEW_ID on one branch maps to the same icon pair; an id
     * matching no branch returns 0, which leaves the button with no top icon.
     */
    private int getRoleImage(int id, boolean isFocus) {
        int sourceId = 0;
        if (id == AppConstant.MENU_ID[0] || id == AppConstant.MENU_NEW_ID[0]) {
            sourceId = isFocus ? R.drawable.home_pre : R.drawable.home_nor;
        } else if (id == AppConstant.MENU_ID[1]|| id == AppConstant.MENU_NEW_ID[1]) {
            sourceId = isFocus ? R.drawable.source_pre : R.drawable.source_nor;
        } else if (id == AppConstant.MENU_ID[2]) {
            sourceId = isFocus ? R.drawable.check_pre : R.drawable.check_nor;
        } else if (id == AppConstant.MENU_ID[3]) {
            sourceId = isFocus ? R.drawable.info_pre : R.drawable.info_nor;
        } else if (id == AppConstant.MENU_ID[4]|| id == AppConstant.MENU_NEW_ID[3]) {
            sourceId = isFocus ? R.drawable.my_pre : R.drawable.my_nor;
        } else if (id == AppConstant.MENU_NEW_ID[2]) {
            sourceId = isFocus ? R.drawable.msg_pre : R.drawable.msg_nor;
        }
        return sourceId;
    }
}
