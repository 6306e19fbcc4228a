/*
 * Draws a star rating: a row of empty-star drawables, with filled stars painted over them up to a
 * score, including a partial star for tenths. init reads the sizes, gap, count and both images
 * from XML attributes. The fill image is rendered once at star size into a bitmap and used as a
 * clamped shader, so each filled star is drawn as a plain rectangle whose shader shows the image.
 * setStarMark rounds the score and redraws.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welronia.guestmgr.R;

public class StarRankView extends View {
    /**
     * In pixels; also the side of the square bitmap made from the fill drawable.
     */
    private int starSize;
    private int starDistance = 0;
    private int starCount = 5;
    private float starMark = 0;
    private Drawable starEmptyDrawable;
    private Bitmap starFillBitmap;
    private Paint paint;

    private boolean integerMark = false;

    public StarRankView(Context context) {
        this(context, null);
    }

    public StarRankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setClickable(false);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.StarRankView);
        starDistance = (int) mTypedArray.getDimension(R.styleable.StarRankView_star_distance, 0);
        // getDimension returns the default 20 as pixels, not dp.
        starSize = (int) mTypedArray.getDimension(R.styleable.StarRankView_star_size, 20);
        starCount = mTypedArray.getInteger(R.styleable.StarRankView_star_count, 5);
        starEmptyDrawable = mTypedArray.getDrawable(R.styleable.StarRankView_star_empty);
        // Must run after starSize is read, because drawableToBitmap sizes the bitmap with it.
        starFillBitmap = drawableToBitmap(mTypedArray.getDrawable(R.styleable.StarRankView_star_fill));
        mTypedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (starFillBitmap != null)
            paint.setShader(new BitmapShader(starFillBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setStarMark(float starMark) {
        if (integerMark) {
            // Any fraction rounds up, e.g. 3.2 becomes 4.
            this.starMark = (float) Math.ceil(starMark);
        } else {
            // Keeps one decimal: 3.46 gives round(34.6) = 35, then 3.5.
            this.starMark = Math.round(starMark * 10) * 1f / 10;  //四舍五入
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size comes from the attributes alone, whatever the parent's spec: 5 stars of 20px
        // with 4px gaps give 116 by 20.
        setMeasuredDimension(starCount * starSize + starDistance * (starCount - 1), starSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (starFillBitmap == null || starEmptyDrawable == null)
            return;

        int i;
        //先绘制空星星图片
        for (i = 0; i < starCount; i++) {
            starEmptyDrawable.setBounds(i * (starDistance + starSize),
                    0, i * (starDistance + starSize) + starSize, starSize);
            starEmptyDrawable.draw(canvas);
        }

        //再根据分数绘制实心星星图片,同样变换画布
        if (starMark > 1) {
            // The first star is drawn before any translate; each later star first moves the origin
            // one stride right.
            canvas.drawRect(0, 0, starSize, starSize, paint);
            if (starMark - (int) starMark == 0) { //分数是整数的情况
                // Whole score: 3 draws star 0 here, then i = 1 and 2, three stars in all.
                for (i = 1; i < starMark; i++) {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }
            } else {
                // Fractional score: 3.5 draws star 0, then i = 1 and 2 while i < 2.5, then one
                // more translate for the half-width star 3.
                for (i = 1; i < starMark - 1; i++) {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }
                canvas.translate(starDistance + starSize, 0);
                // Width is starSize times the fraction rounded to tenths, so only the left part of
                // that star is filled.
                canvas.drawRect(0, 0, starSize * (Math.round((starMark - (int) starMark) * 10) * 1f / 10), starSize, paint);
            }
        } else {
            // Scores from 0 to 1 fill part of the first star only; 0.6 covers 60% of its width, 1
            // covers all of it, and 0 draws nothing.
            canvas.drawRect(0, 0, starSize * starMark, starSize, paint);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;

        // ARGB_8888 keeps the drawable's transparency around the star shape.
        Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starSize, starSize);
        drawable.draw(canvas);
        return bitmap;
    }
}
