/*
 * Shows the fixed emoji list as a seven-column grid built in code, with one extra cell after the
 * last emoji for delete. A tap is passed to the host activity only when the activity implements
 * OnEmojiClickListener, and otherwise it is ignored. The adapter and the click handler both map a
 * position to EmojiUtil.EMOJIS by index, and position EMOJIS.size() stands for delete.
 */
package com.welronia.guestmgr.widget.emoji;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welronia.guestmgr.utils.DisplayUtils;

/**
 * 表情面板: a grid of the fixed emoji set with a delete key in the last cell. Taps go to the host
 * activity, which implements OnEmojiClickListener.
 */
public class FaceFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Interface for the host activity; the fragment gets it from getActivity at each tap and keeps
     * no reference.
     */
    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);
    }

    /**
     * Text of the delete cell.
     */
    private static final String DELETE = "\u232B";

    public static FaceFragment Instance() {
        return new FaceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        int pad = DisplayUtils.dp2px(getContext(), 8);
        grid.setPadding(pad, pad, pad, pad);
        grid.setVerticalSpacing(pad);
        grid.setAdapter(new FaceAdapter());
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(getActivity() instanceof OnEmojiClickListener)) return;
        OnEmojiClickListener listener = (OnEmojiClickListener) getActivity();
        // The adapter has one cell more than the emoji list, and that last position is the delete
        // key.
        if (position == EmojiUtil.EMOJIS.size()) {
            listener.onEmojiDelete();
        } else {
            listener.onEmojiClick(EmojiUtil.EMOJIS.get(position));
        }
    }

    private static class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell past the emoji list, for the delete key.
            return EmojiUtil.EMOJIS.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the delete cell.
            return position < EmojiUtil.EMOJIS.size() ? EmojiUtil.EMOJIS.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are TextViews made here, so the cast holds; only the text changes
            // from cell to cell.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            tv.setText(position < EmojiUtil.EMOJIS.size() ? EmojiUtil.EMOJIS.get(position).getUnicode() : DELETE);
            return tv;
        }
    }
}
