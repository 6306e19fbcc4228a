/*
 * A grid picker for local images. Once the storage permission is granted, loadImages fills mImages
 * from MediaStore, and ImageAdapter shows them, shifted by one when a leading camera cell is
 * enabled. A tap either launches the camera or changes mResult, the list of chosen paths. Every
 * exit with a result goes through returnResult. For the camera, a MediaStore record is inserted
 * first, and its uri is kept in mCameraUri until onActivityResult resolves it to a file path or
 * deletes it.
 */
package com.welronia.guestmgr.module.post;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.GridImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择（多选/单选）.
 * <p>
 * 以网格列出 MediaStore 中的图片（最新的在前），可选第一格拍照。
 * 传入：show_camera 是否显示拍照格；max_select_count 最多选几张（默认9）；
 * select_count_mode 0 单选（点一张即返回）/ 1 多选（标题栏右边“完成”返回）；
 * default_list 已选图片路径。
 * 返回：RESULT_OK，select_result 为所选图片的文件路径 ArrayList&lt;String&gt;。
 */
public class MultiImageSelectorActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Only this value is compared, so any other select_count_mode acts as multi-select.
     */
    private static final int MODE_SINGLE = 0;
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_STORAGE = 101;

    private boolean mShowCamera;
    private int mMaxCount;
    private int mMode;

    /** 已选图片路径 */
    private ArrayList<String> mResult = new ArrayList<>();
    /** 相册中的图片路径 */
    private List<String> mImages = new ArrayList<>();

    private ImageAdapter mAdapter;
    /** 拍照时写入的 MediaStore 地址 */
    private Uri mCameraUri;
    /**
     * One third of the screen width, used as the square decode size for each cell image.
     */
    private int mGridWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowCamera = getIntent().getBooleanExtra("show_camera", true);
        mMaxCount = getIntent().getIntExtra("max_select_count", 9);
        mMode = getIntent().getIntExtra("select_count_mode", 1);
        // Preselected paths are added as given, without trimming to mMaxCount. If they exceed it,
        // no more can be added until some are removed.
        ArrayList<String> defaults = getIntent().getStringArrayListExtra("default_list");
        if (defaults != null) {
            mResult.addAll(defaults);
        }

        setContentView(R.layout.activity_multi_image_selector);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "选择图片", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        // Called before the grid is built, so the title already counts the preselected paths.
        updateDoneText();

        mGridWidth = getResources().getDisplayMetrics().widthPixels / 3;
        GridView gridView = (GridView) $(R.id.multi_image_selector_grid);
        mAdapter = new ImageAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        // Images load only once read permission is held; until then the grid shows at most the
        // camera cell.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // An empty grantResults array, as when the request is interrupted, counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                AppMsgUtil.showAlert(this, "没有读取相册的权限");
            }
        }
    }

    /**
     * 读取相册中的 jpeg/png 图片，按添加时间倒序
     */
    private void loadImages() {
        mImages.clear();
        // Only the file path column is read, limited to JPEG and PNG and ordered newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose file is gone from disk are skipped, so stale index entries do not
                    // become cells.
                    if (path != null && new File(path).exists()) {
                        mImages.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                returnResult();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the camera cell only when mShowCamera is set; otherwise it is the first
        // image.
        if (mShowCamera && position == 0) {
            openCamera();
            return;
        }
        String path = (String) mAdapter.getItem(position);
        // Single mode replaces any preselected paths with this one and returns at once.
        if (mMode == MODE_SINGLE) {
            mResult.clear();
            mResult.add(path);
            returnResult();
            return;
        }
        // Multi mode toggles. With a limit of 9 and 9 chosen, tapping a chosen image removes it,
        // while tapping an unchosen one only shows the limit message.
        if (mResult.contains(path)) {
            mResult.remove(path);
        } else if (mResult.size() >= mMaxCount) {
            AppMsgUtil.showInfo(this, "最多只能选择" + mMaxCount + "张图片");
            return;
        } else {
            mResult.add(path);
        }
        updateDoneText();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 多选时标题栏右边显示“完成(已选/最多)”
     */
    private void updateDoneText() {
        if (mMode != MODE_SINGLE) {
            setTitleRight("完成(" + mResult.size() + "/" + mMaxCount + ")", null);
        }
    }

    private void openCamera() {
        // A new photo would be appended to mResult, so at the limit the camera is refused in multi
        // mode.
        if (mMode != MODE_SINGLE && mResult.size() >= mMaxCount) {
            AppMsgUtil.showInfo(this, "最多只能选择" + mMaxCount + "张图片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles the capture intent.
        if (intent.resolveActivity(getPackageManager()) == null) {
            AppMsgUtil.showAlert(this, "没有可用的相机");
            return;
        }
        // A MediaStore record is inserted first so the camera writes into its uri. Any failure
        // there leaves mCameraUri null.
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            mCameraUri = null;
        }
        if (mCameraUri == null) {
            AppMsgUtil.showAlert(this, "无法保存照片");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only while a capture uri is pending.
        if (requestCode == REQUEST_CAMERA && mCameraUri != null) {
            if (resultCode == RESULT_OK) {
                String path = null;
                // The saved file's path is looked up from the DATA column of the inserted record.
                Cursor cursor = getContentResolver().query(mCameraUri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // If no path is found, nothing is added and the grid stays open.
                if (path != null) {
                    // 拍完照直接返回
                    if (mMode == MODE_SINGLE) {
                        mResult.clear();
                    }
                    // In multi mode the photo joins the earlier picks, and all of them are
                    // returned at once.
                    mResult.add(path);
                    returnResult();
                }
            } else {
                // 取消拍照，删掉预先插入的空记录
                getContentResolver().delete(mCameraUri, null, null);
            }
            // Cleared in both cases, so a later result cannot reuse this record.
            mCameraUri = null;
        }
    }

    /**
     * The same mResult list is placed in the result intent.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", mResult);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell when the camera is shown.
            return mShowCamera ? mImages.size() + 1 : mImages.size();
        }

        @Override
        public Object getItem(int position) {
            if (mShowCamera) {
                // null marks the camera cell, and getView depends on it to draw that cell.
                return position == 0 ? null : mImages.get(position - 1);
            }
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
                        .inflate(R.layout.item_multi_image_selector, parent, false);
            }
            GridImageView ivImage = (GridImageView) convertView.findViewById(R.id.item_multi_image_selector_img);
            ImageView ivCheck = (ImageView) convertView.findViewById(R.id.item_multi_image_selector_check);
            View vCamera = convertView.findViewById(R.id.item_multi_image_selector_camera);

            String path = (String) getItem(position);
            if (path == null) {
                // 拍照格
                vCamera.setVisibility(View.VISIBLE);
                ivCheck.setVisibility(View.GONE);
                // Cancels any load still pending for a recycled view, so an earlier image cannot
                // land on the camera cell.
                Picasso.with(MultiImageSelectorActivity.this).cancelRequest(ivImage);
                ivImage.setImageDrawable(null);
                return convertView;
            }
            vCamera.setVisibility(View.GONE);
            if (mMode == MODE_SINGLE) {
                ivCheck.setVisibility(View.GONE);
            } else {
                ivCheck.setVisibility(View.VISIBLE);
                // The check mark reflects mResult on each bind, so the notifyDataSetChanged after
                // a tap refreshes it.
                ivCheck.setImageResource(mResult.contains(path) ? R.drawable.check_pre : R.drawable.check_nor);
            }
            // Each file is decoded at the cell size and center-cropped, with a placeholder shown
            // while loading.
            Picasso.with(MultiImageSelectorActivity.this)
                    .load(new File(path))
                    .placeholder(R.drawable.default_pic_error)
                    .resize(mGridWidth, mGridWidth)
                    .centerCrop()
                    .into(ivImage);
            return convertView;
        }
    }
}
