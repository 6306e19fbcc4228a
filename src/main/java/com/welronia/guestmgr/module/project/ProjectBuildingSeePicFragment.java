/*
 * Shows one picture, from a local path or a web address, in a zoomable view, as a page inside the
 * picture viewer. newInstance stores the address in the arguments. onCreateView reads it back and
 * attaches PhotoViewAttacher to the image, and onResume then loads the image with Picasso. Tapping
 * the photo or the area around it posts an EventBus event to close the viewer activity.
 */
package com.welronia.guestmgr.module.project;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.utils.StringUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ProjectBuildingSeePicFragment extends BaseFragment implements PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {

    ImageView ivPic;
    PhotoViewAttacher mAttacher;

    private String picUrl;

    @Override
    protected void InitData() {

    }

    /**
     * The URL goes in the arguments Bundle, so the system can restore it when it recreates the
     * fragment.
     */
    public static ProjectBuildingSeePicFragment newInstance(String url) {
        ProjectBuildingSeePicFragment fragment = new ProjectBuildingSeePicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.picUrl = getArguments().getString("URL");

        // Inflating through this wrapper makes the page's views take their attributes from
        // MyDialogStyleBottom instead of the activity theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.MyDialogStyleBottom);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View v = localInflater.inflate(R.layout.layout_project_building_pager_see_pic_page, container, false);

        ivPic = (ImageView) v.findViewById(R.id.item_building_bigphoto_image);

        // The attacher must be created after ivPic is found; it takes over the image view's touch
        // handling for zooming and taps.
        mAttacher = new PhotoViewAttacher(ivPic);

        mAttacher.setOnPhotoTapListener(this);
        mAttacher.setOnViewTapListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null or empty URL skips loading entirely and leaves the view blank.
        if(!StringUtils.isEmpty(picUrl)){
            Uri path;
            // Anything not starting with "http" is treated as a file path, so "/storage/pic.jpg"
            // becomes a file Uri; "https" addresses also match "http" and go through
            // toBrowserCode.
            if (!picUrl.startsWith("http")) {
                File file = new File(picUrl);
                path = Uri.fromFile(file);
            } else {
                path = Uri.parse(StringUtils.toBrowserCode(picUrl));
            }

            // RGB_565 uses half the bitmap memory of ARGB_8888. The memory cache is neither read
            // nor written, so each resume loads the picture again.
            Picasso.with(AppContext.getInstance()).load(path).config(Bitmap.Config.RGB_565)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .placeholder(R.drawable.default_project_photo).fit().centerInside().into(ivPic, new Callback() {
                @Override
                public void onSuccess() {
                    // The attacher is told the drawable has changed so that its zoom and bounds
                    // match the loaded picture.
                    mAttacher.update();
                }

                @Override
                public void onError() {

                    // The attacher is also updated on error, so the placeholder is laid out
                    // correctly.
                    mAttacher.update();

                }
            });
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {

        // A single tap on the picture posts the close event, carrying true, to whichever
        // subscriber handles it.
        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.COLSE_SEE_PIC_ACTIVITY, true));
    }

    public void onOutsidePhotoTap() {

    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Taps outside the picture's bounds post the same event, so either kind of tap sends the
        // close request.
        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.COLSE_SEE_PIC_ACTIVITY, true));

    }
}
