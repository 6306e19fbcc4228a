/*
 * Stand-in for com.chad.library.adapter.base.BaseQuickAdapter (BaseRecyclerViewAdapterHelper, not
 * served by any registry). Written from this project's callers: a RecyclerView.Adapter that keeps
 * the data list it is given, inflates the item layout and binds rows through convert(), reports
 * item and child clicks, shows an empty view while the list is empty, and a load-more row at the
 * end that asks the RequestLoadMoreListener for the next page until loadMoreEnd(); after
 * loadMoreFail() the row asks again when tapped.
 */
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** View types of the rows the adapter adds itself; data rows are type 0 unless overridden. */
    static final int LOADING_VIEW = 0x00000222;
    static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;

    private OnItemClickListener mOnItemClickListener;
    /** Read by BaseViewHolder.addOnClickListener. */
    OnItemChildClickListener mOnItemChildClickListener;

    private int mEmptyLayoutResId;
    private RecyclerView mRecyclerView;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    /** The last page has come (loadMoreEnd); only new data (setNewData) asks again. */
    private boolean mLoadMoreEnd;
    /** A page has been asked for and loadMoreComplete/loadMoreEnd has not answered yet. */
    private boolean mLoading;
    /** The asked page failed (loadMoreFail); a tap on the load-more row asks again. */
    private boolean mLoadMoreFailed;

    private boolean mAnimationEnable;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** For subclasses that create their rows in their own onCreateViewHolder. */
    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    /** The list the adapter shows (the caller's own list object, not a copy). */
    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreEnd = false;
        mLoading = false;
        mLoadMoreFailed = false;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /** The layout shown as the only row while the data list is empty. */
    public void setEmptyView(int layoutResId) {
        mEmptyLayoutResId = layoutResId;
        notifyDataSetChanged();
    }

    /** Turns on the load-more row; binding it asks the listener for the next page. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        if (mLoadMoreEnable != enable) {
            mLoadMoreEnable = enable;
            notifyDataSetChanged();
        }
    }

    /** The asked page has come; reaching the end of the list asks for the next one. */
    public void loadMoreComplete() {
        mLoading = false;
        notifyLoadMoreRow();
    }

    /** The asked page failed to load: the load-more row offers to try again. */
    public void loadMoreFail() {
        mLoading = false;
        mLoadMoreFailed = true;
        notifyLoadMoreRow();
    }

    /** There are no more pages: the load-more row says so and asks no more. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
        notifyLoadMoreRow();
    }

    /** Rows fade in the first time they appear. */
    public void openLoadAnimation() {
        mAnimationEnable = true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        // Positions count data rows from 0, and the load-more row sits right after the last one:
        // this stub has no header or footer rows, which the library's adapter can place ahead of
        // and after the data.
        return mData.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        if (position == mData.size()) {
            return LOADING_VIEW;
        }
        return 0;
    }

    /**
     * Inflates the item layout. A subclass with its own holder class creates its rows in its own
     * onCreateViewHolder; here the holder is a plain BaseViewHolder.
     */
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == EMPTY_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(mEmptyLayoutResId, parent, false);
        } else if (viewType == LOADING_VIEW) {
            view = createLoadMoreView(parent.getContext());
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                if (mLoadMoreFailed && !mLoadMoreEnd) {
                    ((TextView) holder.itemView).setText("加载失败，点击重试");
                    break;
                }
                ((TextView) holder.itemView).setText(mLoadMoreEnd ? "没有更多数据了" : "正在加载...");
                requestLoadMore();
                break;
            default:
                holder.adapter = this;
                bindItemClick(holder);
                convertItem(holder, mData.get(position));
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        int position = holder.getLayoutPosition();
        if (mAnimationEnable && type != EMPTY_VIEW && type != LOADING_VIEW && position > mLastAnimatedPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            mLastAnimatedPosition = position;
        }
    }

    /** Layout of a data row of the given type. */
    int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    /** Binds one data row. */
    void convertItem(K holder, T item) {
        convert(holder, item);
    }

    private boolean showsEmptyView() {
        return mEmptyLayoutResId != 0 && mData.isEmpty();
    }

    private boolean hasLoadMoreRow() {
        return mLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty();
    }

    private void notifyLoadMoreRow() {
        if (!showsEmptyView() && hasLoadMoreRow()) {
            notifyItemChanged(mData.size());
        }
    }

    private void requestLoadMore() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mLoadMoreEnd || mLoading || mRecyclerView == null) {
            return;
        }
        mLoading = true;
        // Posted: the listener changes the data, which RecyclerView does not allow while it binds.
        final RequestLoadMoreListener listener = mLoadMoreListener;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        });
    }

    private void bindItemClick(final K holder) {
        if (mOnItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
    }

    private View createLoadMoreView(Context context) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * context.getResources().getDisplayMetrics().density)));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(14);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadMoreFailed) {
                    mLoadMoreFailed = false;
                    notifyLoadMoreRow();
                }
            }
        });
        return view;
    }
}
