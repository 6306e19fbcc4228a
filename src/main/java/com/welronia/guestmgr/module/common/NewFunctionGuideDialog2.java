/*
 * Shows a popup holding a snapshot of an anchor view, built once the anchor has been laid out.
 * showFloatList adds a global-layout listener to the anchor and then requests a layout so the
 * listener runs. On the callback the listener removes itself, copies the anchor's drawing cache
 * into an ImageView offset by the anchor's screen position, and shows it in a focusable,
 * outside-touchable popup at the top of parent.
 */
package com.welronia.guestmgr.module.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.PopWindowUtil;

/**
 * 新功能指导
 */
public class NewFunctionGuideDialog2 {

	public NewFunctionGuideDialog2() {
	}

	/**
	 * parent only serves as the window to show the popup in; anchor supplies both the bitmap and
	 * the position.
	 */
	public static void showFloatList(final View parent, final View anchor){
		anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//为了避免Add更新一次后又触发Layout变化，remove掉GlobalLayout事件
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// Builds from Jelly Bean on use removeOnGlobalLayoutListener, older ones only
					// have removeGlobalOnLayoutListener.
					anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
		 // 测量布局的起始坐标X,Y
				int[] locations =  new int[2];
				anchor.getLocationOnScreen(locations);

				anchor.buildDrawingCache();       //启用DrawingCache并创建位图
              Bitmap bp= anchor.getDrawingCache();    //取得DrawingCache中的位图


				final Context context = anchor.getContext();
				// 用截图作为弹窗内容，纵向偏移一个anchor的高度
			final	ImageView imageView = new ImageView(context);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				// For an anchor at screen Y 300 with measured height 80, the margin is 300 - 80 =
				// 220.
				param.topMargin = locations[1] - anchor.getMeasuredHeight();
				imageView.setLayoutParams(param);

				imageView.setImageBitmap(bp);

				PopupWindow mPopupWindow = new PopWindowUtil.Builder(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT)
						.setAnimationStyle(R.style.PopupWindowAnimation)
						.setFocusable(true)
						.setOutsideTouchable(true)
						.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT))
						.setContentView(imageView)
						.Create();
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				// Both offsets are zero, so any vertical placement comes only from the image's top
				// margin.
				mPopupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
			}

		});

		anchor.requestLayout();   //这个是  会触发onglobalLayout
	}


}
