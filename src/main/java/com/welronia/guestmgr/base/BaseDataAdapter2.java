/*
 * Base for adapters that own their data list; subclasses supply only the row layout, the holder
 * factory and the binding. For a new row, getView inflates the layout, builds the holder and
 * stores it as the view's tag; for a recycled row it takes the holder back from the tag. In both
 * cases setData then binds the item at that position. Data changes only through notifyDataUpdate,
 * which always refreshes the list.
 */
package com.welronia.guestmgr.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类（自带数据）：子类给出行布局 getLayoutResource、创建 Holder 的 newHolder
 * 和绑定数据的 setData，getView 由这里完成（首次 inflate 布局并建 Holder 存入 tag，复用时取回）。
 */
public abstract class BaseDataAdapter2<T, H extends BaseDataAdapter2.Holder> extends BaseAdapter {

    /**
     * Never null; notifyDataUpdate with null data only clears (isAdd false) or keeps the list.
     */
    private List<T> data = new ArrayList<>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself; parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutResource(), parent, false);
            holder = newHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Every row view this adapter creates gets its holder as the tag just above, so a
            // recycled view carries an H.
            holder = (H) convertView.getTag();
        }
        setData(holder, data.get(position));
        return convertView;
    }

    /**
     * isAdd true appends a page; false replaces the whole list (null data then clears it).
     */
    public void notifyDataUpdate(List<T> data, boolean isAdd) {
        if (!isAdd) {
            // With 10 items, an update of 5 and isAdd false leaves 5; with isAdd true it leaves
            // 15.
            this.data.clear();
        }
        if (data != null) {
            this.data.addAll(data);
        }
        // Called even when nothing changed, e.g. null data with isAdd true.
        notifyDataSetChanged();
    }

    /**
     * 把一行数据绑定到 holder
     */
    protected abstract void setData(H holder, T val);

    /**
     * 行布局
     */
    protected abstract int getLayoutResource();

    /**
     * 为 inflate 出来的行视图建 Holder
     */
    protected abstract H newHolder(View v);

    /**
     * 行视图的持有者，子类在构造里 findViewById
     */
    public static class Holder {
        /**
         * The view is unused here; subclasses read it in their own constructors.
         */
        public Holder(View v) {
        }
    }
}
