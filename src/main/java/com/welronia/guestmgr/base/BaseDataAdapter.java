/*
 * Base for list adapters that share the caller's List: the adapter keeps the reference it was
 * given, so the caller's changes appear after notifyDataSetChanged. Subclasses write getView and
 * bind rows through an inner ViewHolder, which can read its adapter's mList and mContext.
 */
package com.welronia.guestmgr.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter基类：持有 Context 和数据 List（与调用方是同一个实例，调用方改完 List 后
 * notifyDataSetChanged 即可）。getView 由子类实现，通常配合内部类 ViewHolder 使用。
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected LayoutInflater mInflater;

    public BaseDataAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
        // The inflater is made once from the given context and reused by subclasses for every row.
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null check, unlike getCount; it relies on position being below getCount, which is
        // 0 for a null list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Business id of the row, for adapters whose items carry one; -1 means none.
     */
    public int getId(int position) {
        return -1;
    }

    /**
     * 行视图的持有者；非静态内部类，子类的 Holder 可直接读 mList / mContext。
     */
    public abstract class ViewHolder {

        /**
         * Ignores the view; subclass holders find their own views.
         */
        public ViewHolder(View v) {
        }

        /**
         * 绑定第 position 行的数据
         */
        public abstract void setData(int position);
    }
}
