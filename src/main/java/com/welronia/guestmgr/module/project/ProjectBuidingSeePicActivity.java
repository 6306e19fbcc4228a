/*
 * Full-screen image viewer that pages through a list of image URLs, taken either from the
 * launching Intent or fetched from the server by album id. Once the list is ready, handleUrl
 * copies it into mList and attaches a new SeePicAdapter, which shows each URL on its own page
 * through a ProjectBuildingSeePicFragment. onPageSelected keeps currPosition and the "n/total"
 * counter in step with the pager. The download button and the share callback both read mList at
 * currPosition. An EventBus subscription, registered in onCreate and removed in onDestroy, lets
 * another screen close the viewer.
 */
package com.welronia.guestmgr.module.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.helper.DownLoadHelper;
import com.welronia.guestmgr.helper.ShareHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProjectBuidingSeePicActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ShareHelper.OnShareEventListener {

    /**
     * URLs actually on screen, whichever source supplied them; getCount and every index lookup
     * read this list, so it is filled before the adapter is attached.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Overwritten from the POST_IMGURL extra in onCreate, so it is null when the screen was
     * started with an album id; onCreate, handleUrl and onPageSelected use null versus non-null
     * here to tell the two launch modes apart.
     */
    private List<String> mUrls = new ArrayList<>();
    SeePicAdapter mAdapter;
    ViewPager mViewPager;
    TextView tvSerial;
    TextView tvContent;
    TextView tvDown;
    TextView tvShare;
    private long mAlbumId;
    /**
     * Index into mList of the visible page, changed only by onPageSelected, which also runs for
     * the start-page jump in handleUrl.
     */
    private int currPosition = 0;
    private Target mShareTarget;

    public static void startAction(Context ctx, long albumId) {
        Intent i = new Intent(ctx, ProjectBuidingSeePicActivity.class);
        i.putExtra("ALBUMID", albumId);
        ctx.startActivity(i);
    }

    public static void startAction(Context ctx,ArrayList<String> imgUrls, int currentItem) {
        Intent i = new Intent(ctx, ProjectBuidingSeePicActivity.class);
        i.putStringArrayListExtra("POST_IMGURL",imgUrls);
        i.putExtra("POST_CURRENTITEM", currentItem);
        ctx.startActivity(i);

    }

    public static void startAction(Context ctx,ArrayList<String> imgUrls,String content, int currentItem) {
        Intent i = new Intent(ctx, ProjectBuidingSeePicActivity.class);
        i.putStringArrayListExtra("POST_IMGURL",imgUrls);
        i.putExtra("POST_CONTENT",content);
        i.putExtra("POST_CURRENTITEM", currentItem);
        ctx.startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.tranlateStatusBar(this);
        mAlbumId = getIntent().getLongExtra("ALBUMID", 0L);
        mUrls=getIntent().getStringArrayListExtra("POST_IMGURL");
        setContentView(R.layout.activity_project_see_pic);
        EventBus.getDefault().register(this);
        tvSerial = (TextView) $(R.id.activity_project_see_pic_serial);
        tvContent = (TextView) $(R.id.activity_project_see_pic_content);
        tvDown = (TextView) $(R.id.activity_project_see_pic_down);
        tvShare = (TextView) $(R.id.activity_project_see_pic_share);
        tvDown.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        mViewPager = (ViewPager) $(R.id.activity_project_see_pic_viepager);
        mViewPager.addOnPageChangeListener(this);

        // A URL list from the Intent is shown at once; otherwise the pager stays empty until the
        // album request returns.
        if (mUrls!=null){
            handleUrl(mUrls);
        }else {
            doGetProjectPic();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it the EventBus would keep a reference
        // to this destroyed activity.
        EventBus.getDefault().unregister(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_project_see_pic_down:
                downLoadImg();
                break;
            case R.id.activity_project_see_pic_share:
                ShareHelper.shareImg(this);
                break;
        }
    }

    /**
     * 下载图片
     */
    private void downLoadImg() {
        // Does nothing while the list is still empty, for example while the album request is
        // pending or after it failed.
        if (currPosition >= mList.size()) {
            return;
        }
        String imgUri = mList.get(currPosition);
        DownLoadHelper.getInstance(getApplicationContext()).download(imgUri);
    }

    /**
     * Finishes the viewer when an AppEvent of type COLSE_SEE_PIC_ACTIVITY carrying TRUE is posted;
     * events of any other type are ignored.
     */
    @Subscribe
    public void onEventMainThread(AppEvent<Boolean> event){
        if(event.type==AppEvent.Type.COLSE_SEE_PIC_ACTIVITY&&event.value==Boolean.TRUE){
                finish();
        }


    }

    @Override
    public void OnShareEvent(@ShareHelper.ShareType int type, final Intent data) {
        // The shared image is loaded again as a bitmap so that UMImage can wrap it; a failed load
        // shares nothing. Picasso holds targets weakly, so the Target is kept in a field while the
        // image loads.
        if (currPosition >= mList.size()) {
            return;
        }
        Picasso.with(AppContext.getInstance()).load(mList.get(currPosition)).into(mShareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ShareAction action = new ShareAction(ProjectBuidingSeePicActivity.this);
                // Share types 0, 1 and 2 map to WeChat chat, WeChat Moments and QQ; any other type
                // returns without sharing.
                switch (type) {
                    case 0:
                        action.setPlatform(SHARE_MEDIA.WEIXIN);
                        break;
                    case 1:
                        action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 2:
                        action.setPlatform(SHARE_MEDIA.QQ);
                        break;
                    default:
                        return;
                }

                action.withMedia(new UMImage(ProjectBuidingSeePicActivity.this, bitmap));
                action.setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                        // SMS results get no toast; for every other platform the success toast
                        // goes through a main-looper Handler, so it shows on the UI thread
                        // whichever thread calls onResult.
                        if (share_media != SHARE_MEDIA.SMS) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AppContext.getInstance(),"分享成功",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        // The message is read first so the Runnable captures only a final String;
                        // a null message makes the toast end in "null".
                        final String msg = throwable.getMessage();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppContext.getInstance(),"分享失败"+"："+msg,Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: moving to position 2 with 5 pages sets the counter to 3/5 and makes download
        // and share use mList.get(2).
        currPosition = position;
        tvSerial.setText((position + 1) + "/" + mViewPager.getAdapter().getCount());
        if (mUrls!=null){
            tvContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    void handleUrl(List<String> data) {
        mList.clear();
        mList.addAll(data);
        mAdapter = new SeePicAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        tvSerial.setText("1/" + data.size());
        // Only URL mode jumps to the requested start page. setCurrentItem to a page other than the
        // current one fires onPageSelected, which rewrites the counter and currPosition: start
        // index 3 of 6 gives 4/6, while index 0 keeps the 1/N set above.
        if (mUrls!=null){
        mViewPager.setCurrentItem(getIntent().getIntExtra("POST_CURRENTITEM",0));
            tvContent.setVisibility(View.GONE);
        }
    }

    void doGetProjectPic() {
        showDialog();
        HttpAction.instance().doGetProjectPic(AppContext.getInstance(), mAlbumId, new HttpCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                dismissDialog();
                handleUrl(data);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(ProjectBuidingSeePicActivity.this, msg);
            }
        });
    }

    class SeePicAdapter extends FragmentPagerAdapter {

        /**
         * Rebuilds the tag FragmentPagerAdapter gives to the fragments it adds, from the pager id
         * and the item id, which is the position because getItemId is not overridden; pager id 100
         * and position 2 give android:switcher:100:2.
         */
        private String cacheOfTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        public SeePicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment the FragmentManager already holds under that tag, for example after the
            // activity is recreated, is reused rather than built again; the cast expects any
            // fragment under that tag to be a ProjectBuildingSeePicFragment.
            ProjectBuildingSeePicFragment fragment = (ProjectBuildingSeePicFragment) getSupportFragmentManager().
                    findFragmentByTag(cacheOfTag(mViewPager.getId(), position));
            if (fragment == null) {
                fragment = ProjectBuildingSeePicFragment.newInstance(mList.get(position));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
