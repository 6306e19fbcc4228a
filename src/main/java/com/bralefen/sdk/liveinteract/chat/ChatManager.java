/*
 * Keeps at most 100 ChatBean comments, feeds them through an inner adapter into a GradualListView
 * it creates and adds to the layout, and reports taps on lines to one listener. Each add or clear
 * notifies the adapter, so changes belong on the UI thread. getView rebuilds each line from its
 * bean through lineOf, which picks the name and the wording by type.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the room's comment lines and shows them in a GradualListView inside the given layout.
 */
public class ChatManager {
    /**
     * Only the newest lines are kept.
     */
    private static final int MAX_COMMENTS = 100;

    /**
     * A comment line was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(ChatBean chatBean);
    }

    private final Context context;
    private final GradualListView listView;
    /**
     * Kept oldest first; index 0 is removed when the list grows past MAX_COMMENTS.
     */
    private final List<ChatBean> comments = new ArrayList<>();
    private final CommentAdapter adapter = new CommentAdapter();
    private OnItemClickListener itemClickListener;

    public ChatManager(Context context, GradualLayout layout) {
        this.context = context;
        listView = new GradualListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position check stops a tap that lands after a clear from indexing past the
                // list.
                if (itemClickListener != null && position < comments.size()) {
                    itemClickListener.onItemClick(comments.get(position));
                }
            }
        });
        // With a null layout the list view is created but never shown.
        if (layout != null) {
            layout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * From now on the list keeps its newest line in view.
     */
    public void startGuibing() {
        // Before this call the list keeps its default transcript mode, which does not scroll to
        // new lines.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    public void clear() {
        comments.clear();
        adapter.notifyDataSetChanged();
    }

    public void addCommentData(ChatBean chatBean) {
        if (chatBean == null) {
            return;
        }
        comments.add(chatBean);
        // Trims back to the limit one line at a time, so adding the 101st line removes the first.
        while (comments.size() > MAX_COMMENTS) {
            comments.remove(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The line shown for a comment: the sender's name and what they did or said.
     */
    static String lineOf(ChatBean bean) {
        // anchorBean is preferred over sender for the name; a missing author or nickname gives an
        // empty name.
        AuthorBean author = bean.anchorBean != null ? bean.anchorBean : bean.sender;
        String name = author != null && !TextUtils.isEmpty(author.nickname) ? author.nickname : "";
        String text = bean.text != null ? bean.text : "";
        // Types 10 and 103 show the name with a fixed phrase, 102 shows only the text, 30 prefers
        // the sender's nickname, and any other type shows "name：text".
        switch (bean.type) {
            case 10:
                return name + " 来了";
            case 102:
                return text;
            case 103:
                return name + " 点亮了";
            case 30:
                return (bean.sender != null && bean.sender.nickname != null ? bean.sender.nickname : name) + " 送出了礼物";
            default:
                // With no name the colon is left out, e.g. an empty name and "hi" give "hi".
                return TextUtils.isEmpty(name) ? text : name + "：" + text;
        }
    }

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is, since every view this adapter builds is a
            // TextView.
            TextView line = (TextView) convertView;
            if (line == null) {
                line = new TextView(context);
                line.setTextColor(Color.WHITE);
                line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                line.setShadowLayer(2f, 1f, 1f, 0x80000000);
                // Padding is 3 dp in pixels, e.g. 9 px at density 3.
                int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
                line.setPadding(pad, pad, pad, pad);
            }
            line.setText(lineOf(comments.get(position)));
            return line;
        }
    }
}
