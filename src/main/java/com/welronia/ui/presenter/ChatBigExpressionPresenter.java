/*
 * Draws a big-expression message as a single picture, using a sent or received layout. The
 * message's expression id attribute is matched against the identity codes of the built-in emoji
 * data, and the first match that has a picture supplies the drawable. Otherwise the default
 * expression picture is shown.
 */
package com.welronia.ui.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;
import com.welronia.ui.R;
import com.welronia.ui.emojicon.Emojicon;
import com.welronia.ui.emojicon.data.DefaultEmojiconDatas;
import com.welronia.ui.utils.ChatCommonUtils;

/**
 * Big expression row: the expression's picture, found by the identity code the message carries.
 * An expression this device does not have shows the default expression picture.
 */
public class ChatBigExpressionPresenter extends ChatRowPresenter {
    private ImageView mImageView;

    public ChatBigExpressionPresenter(boolean isReceive, ViewGroup parent) {
        super(isReceive, parent);
    }

    @Override
    protected int getLayoutId() {
        return mIsReceive ? R.layout.bigexpression_row_received : R.layout.bigexpression_row_sent;
    }

    @Override
    protected void onFindViews(View rowView) {
        mImageView = (ImageView) rowView.findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView(EMMessage message) {
        // A missing attribute gives null, and the default picture is kept.
        String identityCode = message.getStringAttribute(ChatCommonUtils.MESSAGE_ATTR_EXPRESSION_ID, null);
        int icon = R.drawable.emoj_default_expression;
        if (identityCode != null) {
            // The scan stops at the first emoji whose code matches and whose icon is non-zero. An
            // emoji with a zero icon is skipped even when its code matches, and the scan goes on.
            for (Emojicon emojicon : DefaultEmojiconDatas.getData()) {
                if (identityCode.equals(emojicon.getIdentityCode()) && emojicon.getIcon() != 0) {
                    icon = emojicon.getIcon();
                    break;
                }
            }
        }
        mImageView.setImageResource(icon);
    }
}
