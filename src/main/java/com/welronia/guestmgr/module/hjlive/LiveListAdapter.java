/*
 * Feeds a list of live recordings to a ListView, wrapping each FocusInfo in a ListInfo that
 * carries a chosen flag. A shared edit-mode flag decides whether each row shows its selection
 * switcher. The selection methods flip the chosen flags and redraw the list. Row taps, long
 * presses and taps on the right-hand area are passed back to the owning MyLiveActivity. The ids of
 * chosen entries are collected from their feed's relateid.
 */
package com.welronia.guestmgr.module.hjlive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.ListInfo;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 直播adapter
 */

public class LiveListAdapter extends BaseAdapter {
    /**
     * Each entry pairs a FocusInfo with its chosen state; updateData fills the list and the
     * selection methods change the flags in place.
     */
    private List<ListInfo> data = new ArrayList<>();
    private MyLiveActivity activity;
    /**
     * Read on every row binding and toggled by enterEditMode, exitEditMode and updateChosenData.
     */
    private boolean isEditMode;

    public LiveListAdapter(MyLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // The row layout is inflated without a parent, and the holder stored in its tag is
            // reused when the list passes this view back as convertView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_mylive_list, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setData(position, parent.getContext());
        return convertView;
    }

    class Holder {
        private TextView tvTitle;
        private TextView tvTime;
        private ImageView imgHead;
        private ImageView imgSwitcher;
        private LinearLayout content;
        private LinearLayout right;

        public Holder(View v) {
            tvTitle = (TextView) v.findViewById(R.id.live_mylive_title_tv);
            tvTime = (TextView) v.findViewById(R.id.live_mylive_time_tv);
            imgHead = (ImageView) v.findViewById(R.id.live_mylive_head_img);
            imgSwitcher = (ImageView) v.findViewById(R.id.item_live_chosen_switcher);
            content = (LinearLayout) v.findViewById(R.id.content);
            right = (LinearLayout) v.findViewById(R.id.right);
        }

        public void setData(final int position, Context context) {
            final FocusInfo info = data.get(position).focusInfo;
            // Entries whose focusInfo is null get no text, image or listeners from this binding.
            if (info != null) {
                if (isEditMode) {
                    imgSwitcher.setVisibility(View.VISIBLE);
                    if (data.get(position).isChosen) {
                        imgSwitcher.setImageResource(R.drawable.notice_choose);
                    } else {
                        imgSwitcher.setImageResource(R.drawable.notice_choosenorma);
                    }
                } else {
                    imgSwitcher.setVisibility(View.GONE);
                }
                // A null or empty title shows the fixed fallback text instead of the labelled
                // title.
                if (info.feed.title != null && !info.feed.title.equals("")) {
                    tvTitle.setText("标题：" + info.feed.title);
                } else {
                    tvTitle.setText("主播太懒，什么都没有写");
                }
                tvTime.setText("直播时长：" + EditTextUtil.secToTime(info.feed.duration));
                // Every row loads the head image of the logged-in user from PreferUtils, shows a
                // placeholder until it arrives, and scales it to fit the view.
                Picasso.with(context)
                        .load(PreferUtils.getUserBean().headImg)
                        .placeholder(R.drawable.default_project_photo)
                        .fit()
                        .into(imgHead);
                // Listeners are set again on each bind so the captured position and info match the
                // row now shown, not the one this view held before it was recycled.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.e("content onclick...position:" + position);
                        activity.contentClick(position);
                    }
                });
                content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Outside edit mode a long press asks the activity to start it and returns
                        // true to consume the event. In edit mode it returns false and leaves the
                        // event unhandled.
                        if (!isEditMode()) {
                            activity.contentLongClick();
                            return true;
                        }
                        return false;
                    }
                });

                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.rightClick(info.feed.relateid);
                    }
                });
            }
        }
    }


    public void updateData(List<FocusInfo> data, boolean isLoadMore) {
        // With isLoadMore false the list is replaced; otherwise new entries are appended. Either
        // way each added entry starts unchosen, e.g. two entries followed by a load-more of three
        // gives five.
        if (!isLoadMore) {
            this.data.clear();
        }
        for (FocusInfo focusInfo : data) {
            this.data.add(new ListInfo(focusInfo, false));
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的直播id集合
     */
    public Set<String> getChosenIds() {
        // Uses a set, so entries sharing the same relateid yield one id; an empty list yields an
        // empty set.
        Set<String> mChosenIds = new HashSet<>();
        if (!data.isEmpty()) {
            for (ListInfo listData : data) {
                if (listData.isChosen) {
                    mChosenIds.add(listData.focusInfo.feed.relateid);
                }
            }
        }
        return mChosenIds;
    }

    public boolean isExistChosen() {
        if (!data.isEmpty()) {
            for (ListInfo listData : data) {
                if (listData.isChosen) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将集合中的isChosen属性全部置为false
     * 进入编辑模式
     */
    public boolean enterEditMode() {
        // On an empty list this returns false and leaves edit mode as it was, so callers can tell
        // there is nothing to edit.
        if (!data.isEmpty()) {
            for (ListInfo listData : data) {
                listData.isChosen = false;
            }
            isEditMode = true;
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    public void exitEditMode() {
        isEditMode = false;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * 是否全选
     */
    public boolean isChosenAll() {
        // An empty list has no unchosen entry, so this returns true for it.
        if (!data.isEmpty())
            for (ListInfo listInfo : data) {
                if (!listInfo.isChosen) {
                    return false;
                }
            }
        return true;
    }

    /**
     * 更新编辑模式中isChosen属性
     *
     * @param position -2 全选；-1 取消全选
     */
    public void updateChosenData(int position) {
        // On an empty list nothing changes, not even the edit-mode flag.
        if (!data.isEmpty()) {
            isEditMode = true;
            if (position == -2) {
                for (ListInfo listInfo : data) {
                    listInfo.isChosen = true;
                }
            } else if (position == -1) {
                // -1 reuses enterEditMode, which clears every flag and redraws before the redraw
                // below.
                enterEditMode();
            } else {
                // Any other index toggles one entry, and an index at or past the end is ignored,
                // e.g. position 5 with five entries changes nothing.
                if (data.size() > position) {
                    if (data.get(position).isChosen) {
                        data.get(position).isChosen = false;
                    } else {
                        data.get(position).isChosen = true;
                    }

                }
            }
            notifyDataSetChanged();
        }

    }
}
