/*
 * Backs a grid of picked image paths for a post, with a trailing add cell that is shown until
 * maxSize paths are held. Each Holder tags its image and delete views with the cell position, and
 * one shared onClick reads that tag. Tapping the add cell starts a multi-image picker for a
 * result, tapping a picture opens a full view at that index, and tapping delete removes the path
 * and refreshes the grid. The list passed in is stored as is, not copied, so removals here change
 * the caller's list too.
 */
package com.welronia.guestmgr.module.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.widget.GridImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImgGridAdapter extends BaseAdapter
{

    /**
     * Kept weak so the adapter does not keep the activity alive; every use calls get() again.
     */
    private WeakReference<Activity> wrContext;

    private ArrayList<String> uris;// 地址,可选可add

    /**
     * Limit on selected images: it decides whether the add cell is shown and is sent to the picker
     * as its selection limit.
     */
    private int maxSize;

    /**
     * Request code that comes back to the activity when the picker returns.
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * Side length in pixels for thumbnails, a quarter of the screen width, worked out once at
     * construction.
     */
    private int mGridWidth;

    public ImgGridAdapter(Activity context, ArrayList<String> uris, int maxSize)
    {
        this.wrContext = new WeakReference<Activity>(context);
        this.uris = uris;
        this.maxSize = maxSize;
        initGridWidth(wrContext.get());
    }

    @SuppressWarnings("deprecation")
    private void initGridWidth(Context mContext)
    {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        // API 13 and up reads the size into a Point; older versions use the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            width = point.x;
        }
        else
        {
            width = wm.getDefaultDisplay().getWidth();
        }
        // On a 1080-pixel-wide screen this gives 270, so each picture is resized to 270 by 270
        // before cropping.
        mGridWidth = width / 4;
    }

    /**
     * With maxSize 9, three paths give 4 cells (three pictures plus add), and nine paths give 9
     * cells with no add cell.
     */
    @Override
    public int getCount()
    {
        // one extra cell for the "add" button until the limit is reached
        return (uris.size() == maxSize) ? maxSize : uris.size() + 1;
    }

    @Override
    public Object getItem(int i)
    {
        // Only meaningful for picture cells; the add cell's position equals uris.size().
        return uris.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {

        // The Holder is created once per inflated view and kept in its tag for reuse.
        if (view == null)
        {
            view = LayoutInflater.from(wrContext.get()).inflate(R.layout.item_post_pub_grid, viewGroup, false);
            Holder holder = new Holder(view);
            view.setTag(holder);
        }

        Holder holder = (Holder) view.getTag();
        // Rebinding on every call is needed because a recycled view may have shown another
        // position or the add cell.
        holder.setData(i);

        return view;
    }

    private class Holder implements View.OnClickListener
    {
        public GridImageView iv;

        public View vDel;

        public Holder(View v)
        {
            iv = (GridImageView) v.findViewById(R.id.item_post_pub_img);
            vDel = v.findViewById(R.id.item_post_pub_delete);
        }

        public void setData(final int position)
        {
            // The tag carries the position so the shared onClick can tell which cell was tapped.
            iv.setTag(position);
            iv.setOnClickListener(this);

            // The position just past the last path is the add cell, which has no delete button.
            if (position == uris.size())
            {
                vDel.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.add_photo);
            }
            else
            {
                vDel.setVisibility(View.VISIBLE);
                vDel.setTag(position);
                vDel.setOnClickListener(this);

                // Paths are loaded as local files, with the placeholder shown while loading.
                File imageFile = new File(uris.get(position));
                LogUtil.e(Uri.fromFile(imageFile));
                Picasso.with(AppContext.getInstance())
                        .load(imageFile)
                        .placeholder(R.drawable.default_pic_error)
                        .resize(mGridWidth, mGridWidth)
                        .centerCrop()
                        .into(iv);
            }
        }

        @Override
        public void onClick(View view)
        {
            // Only the image view is a GridImageView, so any other click here comes from the
            // delete view.
            if (view instanceof GridImageView)
            {// 画廊

                if ((int) view.getTag() == uris.size())
                {// add
                    startToPicSelec();
                }
                else
                {// 点击看大图
                    seePicDetail((int) view.getTag());
                }
            }
            else
            {// 清除
                // The int cast selects remove by index rather than remove by object; the add cell
                // comes back if it was hidden.
                uris.remove((int) view.getTag());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 开启本地相册
     */
    private void startToPicSelec()
    {
        final Intent intent = new Intent(wrContext.get(), MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", maxSize);
        // select mode
        intent.putExtra("select_count_mode", 1);
        // default select images (support array list)
        if (uris != null && uris.size() > 0)
        {
            intent.putExtra("default_list", uris);
        }
        // The result is delivered to the activity, not to this adapter, so the activity has to
        // handle REQUEST_IMAGE to use the picked images.
        wrContext.get().startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void seePicDetail(int pos)
    {
        // Opens the viewer over the whole path list at the tapped index.
        ProjectBuidingSeePicActivity.startAction(wrContext.get(), uris, pos);
    }
}
