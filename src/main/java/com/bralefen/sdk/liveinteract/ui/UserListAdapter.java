/*
 * Feeds a list of audience avatars to an AdapterView, one square 36 dp image per user, loaded from
 * the user's avatar url. The adapter reads the caller's list live and keeps no copy, so the caller
 * must call notifyDataSetChanged after changing it.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.imageloader.ImageHelper;

import java.util.List;

/**
 * Avatars of the room's audience, backed by the caller's list.
 */
public class UserListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Caller-owned list; count and items are read from it on every call, and a null list fails at
     * getCount.
     */
    private final List<AuthorBean> users;

    public UserListAdapter(Context context, List<AuthorBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public AuthorBean getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they come; only views this adapter created are passed back,
        // so the cast holds.
        ImageView avatar = (ImageView) convertView;
        if (avatar == null) {
            // Converts 36 dp to pixels, for example 108 px at density 3.0.
            int size = (int) (36 * context.getResources().getDisplayMetrics().density);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        ImageHelper.displayImage(getItem(position).avatar, avatar, HJImageDownloader.OPTIONS_DEFAULT_HEADER);
        return avatar;
    }
}
