/*
 * Binds the cells of one grid page of emojis. The page kind is fixed per adapter, so one row
 * layout is inflated and recycled views always match it. Big-expression cells show an icon and
 * name. Normal cells show either the emoji text, an icon, or, for a null item, the delete icon,
 * which EmojiconPagerView appends to each normal page.
 */
package com.welronia.ui.emojicon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.ui.R;

import java.util.List;

/**
 * The cells of one emoji page. A null item is the delete key of a normal page.
 */
class EmojiconGridAdapter extends ArrayAdapter<Emojicon> {
    /**
     * Fixed for the adapter's life, which is why a recycled view always has the layout for this
     * kind.
     */
    private final boolean mIsBig;

    EmojiconGridAdapter(Context context, List<Emojicon> emojicons, boolean isBig) {
        super(context, 0, emojicons);
        mIsBig = isBig;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    mIsBig ? R.layout.emoj_row_big_expression : R.layout.emoj_row_expression, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        Emojicon emojicon = getItem(position);
        if (mIsBig) {
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
            // An icon of 0 means none was given, so a default drawable is shown.
            imageView.setImageResource(emojicon.getIcon() != 0 ? emojicon.getIcon() : R.drawable.emoj_default_expression);
            nameView.setText(emojicon.getName());
            return convertView;
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text);
        // Both views have their visibility set on every branch, since a recycled cell may come
        // from another branch.
        if (emojicon == null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.emoj_delete_expression);
            textView.setVisibility(View.GONE);
        } else if (emojicon.getEmojiText() != null) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(emojicon.getEmojiText());
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(emojicon.getIcon());
            textView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
