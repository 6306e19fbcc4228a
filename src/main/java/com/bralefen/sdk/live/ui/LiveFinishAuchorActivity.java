/*
 * Shows the end-of-broadcast summary from the FocusInfo passed as the "info" extra. It displays
 * the duration, viewer and praise counts, income, the host's avatar as header and background, and
 * the logged-in user's nickname. Without that extra it finishes at once without setting a layout.
 * Subclasses can change the layout through getLayoutId, which must still supply every view id used
 * here.
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.hjbase.utils.TimeUtils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.login.LoginHelper;
import com.makeramen.roundedimageview.RoundedImageView;

public class LiveFinishAuchorActivity extends BaseFragmentActivity {
    /**
     * Guards loadAuchorAvater so the background avatar is requested at most once per instance.
     */
    private boolean isloadAuchorAvater = false;

    ImageView background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A present extra can still read as null, so each use of focusInfo below is null-checked.
        if (intent != null && intent.hasExtra("info")) {
            FocusInfo focusInfo = intent.getParcelableExtra("info");

            setContentView(getLayoutId());

            TextView duration = (TextView) findViewById(R.id.finish_text_duration);

            // A missing feed or a duration of 0 or less shows the default time string instead.
            if (focusInfo != null && focusInfo.feed != null && focusInfo.feed.duration > 0) {
                duration.setText(TimeUtils.getTimeBySplit(focusInfo.feed.duration, ":"));
            } else {
                duration.setText(getResources().getString(R.string.hj_ui_live_live_time_default));
            }


            View close = findViewById(R.id.finish_close);
            if (close != null) {
                close.setOnClickListener(new FinishListener(this));
            }
            background = (ImageView)findViewById(R.id.finish_bg);
            // The larger avatar_l is preferred for the background, with avatar as the fallback.
            // The header image always uses avatar.
            if (focusInfo != null && focusInfo.author != null) {
                if (TextUtils.isEmpty(focusInfo.author.avatar_l)){
                    loadAuchorAvater(focusInfo.author.avatar);
                }else {
                    loadAuchorAvater(focusInfo.author.avatar_l);
                }

                RoundedImageView imageView = (RoundedImageView) findViewById(R.id.finish_header);
                if (imageView != null) {
                    ImageHelper.displayImage(focusInfo.author.avatar, imageView, HJImageDownloader.OPTIONS_DEFAULT_HEADER);
                }
            }

            // Income defaults to 0 when the extra is absent.
            long bean = intent.getLongExtra("income", 0);
            TextView beanText = (TextView) findViewById(R.id.finish_text_pepper_bean);
            beanText.setText(String.valueOf(bean));

            // With no feed, the viewer and praise views keep the layout's own text.
            if (focusInfo != null && focusInfo.feed != null) {
                TextView people = (TextView) findViewById(R.id.finish_text_people);
                people.setText(String.valueOf(focusInfo.feed.watches));
                TextView praise = (TextView) findViewById(R.id.finish_text_praise);
                praise.setText(String.valueOf(focusInfo.feed.praises));
            }

            TextView username = (TextView) findViewById(R.id.finish_text_username);
            username.setText(LoginHelper.getUserNickname());
        } else {
            finish();
        }

    }

    protected int getLayoutId() {
        return R.layout.hj_ui_live_activity_living_finish;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back only closes this screen, and other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        }
        return handled;
    }

    private void loadAuchorAvater(String url){
        // 主播头像只加载一次
        if (isloadAuchorAvater) {
            return;
        }
        isloadAuchorAvater = true;

        // The loaded result goes to an AvatarLoadListener that is given this activity.
        ImageHelper.loadImage(url, HJImageDownloader.VIDEO_IMAGE_OPTIONS, new AvatarLoadListener(this));
    }

}
