/*
 * Shows extra chat actions as a four-column grid of icon-and-label cells. Callers register items
 * in order, each with its own id and listener. The items live in one list that the inner adapter
 * draws and the grid's item-click listener reads by position, so registration order decides both
 * the layout and which listener a tap reaches.
 */
package com.welronia.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of extend items (take picture, picture, location ...) under the input bar.
 */
public class ChatExtendMenu extends GridView {
    /**
     * Items fill rows left to right, so six items make one full row of four and a second row of
     * two.
     */
    private static final int NUM_COLUMNS = 4;

    public interface ChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    /**
     * The adapter and the click handler share this list, so adapter position i always refers to
     * the i-th registered item.
     */
    private final List<MenuItem> mItems = new ArrayList<>();
    private final MenuAdapter mAdapter = new MenuAdapter();

    public ChatExtendMenu(Context context) {
        this(context, null);
    }

    public ChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(NUM_COLUMNS);
        setAdapter(mAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the item up by adapter position. A null listener makes the tap do nothing.
                MenuItem item = mItems.get(position);
                if (item.clickListener != null) {
                    item.clickListener.onClick(item.id, view);
                }
            }
        });
    }

    /**
     * @param nameRes     the item's label
     * @param drawableRes the item's icon
     * @param itemId      passed back to the listener
     */
    public void registerMenuItem(int nameRes, int drawableRes, int itemId, ChatExtendMenuItemClickListener listener) {
        // Duplicate ids are not checked; each call adds another cell, and both report the same id.
        MenuItem item = new MenuItem();
        item.name = nameRes;
        item.image = drawableRes;
        item.id = itemId;
        item.clickListener = listener;
        mItems.add(item);
        // Without this notification the grid would not draw the new cell.
        mAdapter.notifyDataSetChanged();
    }

    private static class MenuItem {
        int name;
        int image;
        int id;
        ChatExtendMenuItemClickListener clickListener;
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the caller's item id rather than the position, so the grid's id argument
            // matches the id the listener receives.
            return mItems.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and both its icon and its label are set again below, so
            // it never keeps the previous item's content.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_menu_item, parent, false);
            }
            MenuItem item = mItems.get(position);
            ((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.image);
            ((TextView) convertView.findViewById(R.id.text)).setText(item.name);
            return convertView;
        }
    }
}
