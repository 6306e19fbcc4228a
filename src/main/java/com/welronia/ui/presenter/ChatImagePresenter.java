/*
 * Shows an image message through Picasso, with a centre-cropped picture sized to the view. The
 * local file is used when its path is set and the file exists. Otherwise the thumbnail url is
 * loaded, and with neither the default picture is set directly. Every branch uses the same default
 * as placeholder and error picture.
 */
package com.welronia.ui.presenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.squareup.picasso.Picasso;
import com.welronia.ui.R;

import java.io.File;

/**
 * Image message row: shows the local file when it is on this device, else the thumbnail url.
 */
public class ChatImagePresenter extends ChatRowPresenter {
    private ImageView mImageView;

    public ChatImagePresenter(boolean isReceive, ViewGroup parent) {
        super(isReceive, parent);
    }

    @Override
    protected int getLayoutId() {
        return mIsReceive ? R.layout.picture_row_received : R.layout.picture_row_sent;
    }

    @Override
    protected void onFindViews(View rowView) {
        mImageView = (ImageView) rowView.findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView(EMMessage message) {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        Picasso picasso = Picasso.with(mContext);
        String localUrl = body.getLocalUrl();
        String thumbnailUrl = body.getThumbnailUrl();
        // The file is checked for existence, so a path whose file has been deleted falls through
        // to the thumbnail.
        if (!isEmpty(localUrl) && new File(localUrl).exists()) {
            picasso.load(new File(localUrl))
                    .placeholder(R.drawable.chat_default_image)
                    .error(R.drawable.chat_default_image)
                    .fit().centerCrop()
                    .into(mImageView);
        } else if (!isEmpty(thumbnailUrl)) {
            picasso.load(thumbnailUrl)
                    .placeholder(R.drawable.chat_default_image)
                    .error(R.drawable.chat_default_image)
                    .fit().centerCrop()
                    .into(mImageView);
        } else {
            // Pending Picasso work for this view is cancelled, so an earlier load cannot later
            // replace the default picture.
            picasso.cancelRequest(mImageView);
            mImageView.setImageResource(R.drawable.chat_default_image);
        }
    }

    private static boolean isEmpty(String url) {
        // The literal text "null", in any letter case, counts as empty as well, so it is never
        // loaded as a path or url.
        return TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url);
    }
}
