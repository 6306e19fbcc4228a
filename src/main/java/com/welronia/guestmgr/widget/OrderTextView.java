/*
 * Adds a pair of small sort triangles to the right of a TextView's text, one pointing up and one
 * pointing down, and colours one of them to show the current sort direction. The constructor
 * widens the right padding to make room for them. onSizeChanged computes the triangle vertices
 * from the view size, choose recolours the two paints, and onDraw builds both paths. The chosen
 * direction and colour are written to saved instance state and read back, so they survive
 * recreation.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.utils.DisplayUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description :type 用于排序的控件
 */
public class OrderTextView extends TextView {

    public final static int NONE = -1;

    public final static int TOP = 1;

    public final static int BOTTOM = 2;

    @IntDef({NONE, TOP, BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface Position {

    }

    /**
     * iconWidth and the padding values below are in dp and are converted on each use with
     * DisplayUtils.dp2px.
     */
    private int iconWidth = 12;
    /**
     * Right padding before the icon space was added. Vertex x positions are measured from it, so
     * the triangles sit inside the reserved strip.
     */
    private int originPaddingRight;
    private Path path1, path2;
    private int x_l_1, x_l_2, x_r_1, x_r_2, y_l_1, y_l_2, y_r_1, y_r_2, x_b, y_b, x_t, y_t;
    private int position = NONE;

    private int paddingW = 3;
    private int paddingBetween = 2;
    private int paddingH = 4;

    private int ChosenColor = Color.parseColor("#FC956C");
    private int NoneColor = Color.parseColor("#C0C0C0");
    private Paint paint1, paint2;

    public OrderTextView(Context context) {
        this(context, null);
    }

    public OrderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path1 = new Path();
        path2 = new Path();
        paint1 = new Paint();
        paint2 = new Paint();
        paint1.setStyle(Paint.Style.FILL_AND_STROKE);
        paint1.setColor(NoneColor);
        paint1.setStrokeWidth(1);
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);
        paint2.setColor(NoneColor);
        paint2.setStrokeWidth(1);
        originPaddingRight = getPaddingRight();
        // Keeps the text clear of the iconWidth-dp strip the triangles use.
        setPadding(getPaddingLeft(), getPaddingTop(), originPaddingRight + DisplayUtils.dp2px(getContext(), iconWidth), getPaddingBottom());

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both bases span from iconWidth - paddingW = 9 dp to 0 dp left of the original right
        // padding; the apexes sit at (int)(9 / 2f) = 4 dp.
        x_l_1 = x_l_2 = getMeasuredWidth() - DisplayUtils.dp2px(getContext(), iconWidth - paddingW) - originPaddingRight;
        x_t = x_b = getMeasuredWidth() - DisplayUtils.dp2px(getContext(), (int) ((iconWidth - paddingW) / 2f)) - originPaddingRight;
        x_r_1 = x_r_2 = getMeasuredWidth() - originPaddingRight;
        // The bases lie paddingBetween dp above and below the vertical centre, leaving a 4 dp gap
        // between the triangles. The apexes reach to paddingH dp inside the top and bottom
        // padding.
        y_l_1 = y_r_1 = getMeasuredHeight() / 2 - DisplayUtils.dp2px(getContext(), paddingBetween);
        y_l_2 = y_r_2 = getMeasuredHeight() / 2 + DisplayUtils.dp2px(getContext(), paddingBetween);
        y_t = getPaddingTop() + DisplayUtils.dp2px(getContext(), paddingH);
        y_b = getMeasuredHeight() - DisplayUtils.dp2px(getContext(), paddingH) - getPaddingBottom();
    }

    /**
     * Only stores the colour; the paints pick it up at the next choose call.
     */
    public void setChosenClolor(int color) {
        this.ChosenColor = color;
    }

    /**
     * TOP colours the upward triangle, BOTTOM the downward one, and any other value greys both.
     */
    public void choose(@Position int position) {
        this.position = position;
        if (position == TOP) {
            paint1.setColor(ChosenColor);
            paint2.setColor(NoneColor);
        } else if (position == BOTTOM) {
            paint1.setColor(NoneColor);
            paint2.setColor(ChosenColor);
        } else {
            paint1.setColor(NoneColor);
            paint2.setColor(NoneColor);
        }
        invalidate();
    }

    public int getCurChosenState() {
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path1.reset();
        path2.reset();
        // path1 runs from the upper base up to the top apex, and path2 from the lower base down to
        // the bottom apex. Resetting them first keeps the paths from growing on each draw.
        path1.moveTo(x_l_1, y_l_1);
        path1.lineTo(x_r_1, y_r_1);
        path1.lineTo(x_t, y_t);
        path1.close();
        canvas.drawPath(path1, paint1);
        path2.moveTo(x_l_2, y_l_2);
        path2.lineTo(x_r_2, y_r_2);
        path2.lineTo(x_b, y_b);
        path2.close();
        canvas.drawPath(path2, paint2);
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SaveSate saveSate = new SaveSate(superState);
        saveSate.position = this.position;
        saveSate.ChosenColor = this.ChosenColor;
        return saveSate;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a SaveSate passes straight to TextView.
        if (!(state instanceof SaveSate)) {
            super.onRestoreInstanceState(state);
        } else {
            SaveSate ss = (SaveSate) state;
            super.onRestoreInstanceState(ss.getSuperState());
            position = ss.position;
            // The colour is restored before choose, so the re-applied selection is painted with
            // it.
            setChosenClolor(ss.ChosenColor);
            choose(position);
        }
    }

    public static class SaveSate extends BaseSavedState {
        int position;
        int ChosenColor;

        public SaveSate(Parcelable superState) {
            super(superState);
        }

        private SaveSate(Parcel in) {
            super(in);
            // The fields follow the superclass state in a Bundle and are read in the same order
            // that writeToParcel writes them.
            Bundle bundle = in.readBundle(getClass().getClassLoader());
            position = bundle.getInt("position");
            ChosenColor = bundle.getInt("ChosenColor");
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("ChosenColor", ChosenColor);
            out.writeBundle(bundle);
        }

        /**
         * Lets the framework rebuild a SaveSate from a Parcel through the private constructor.
         */
        public static final Creator<SaveSate> CREATOR = new Creator<SaveSate>() {
            @Override
            public SaveSate createFromParcel(Parcel parcel) {
                return new SaveSate(parcel);
            }

            @Override
            public SaveSate[] newArray(int i) {
                return new SaveSate[i];
            }
        };
    }

}
