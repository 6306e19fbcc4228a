/*
 * A chooser screen that gets a head image from the camera or the gallery and writes a square JPEG
 * into the app cache. onActivityResult takes the camera's returned bitmap, or decodes the picked
 * uri with downsampling. cropSquare trims and shrinks the image, and save writes it. Only a
 * successful save ends the screen with RESULT_OK, passing the directory and file name as extras.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择头像: 拍照或从相册选择, 裁成正方形后保存为 JPEG,
 * 以 IMGPATH（目录）和 TMP_IMAGE_FILE_NAME（文件名）返回给调用者
 */
public class UserPhotoChooseActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which source the result came from.
     */
    private static final int REQ_CAMERA = 1;
    private static final int REQ_ALBUM = 2;
    /** 头像边长上限 */
    private static final int MAX_SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_photo_choose);
        // A tap on the root view cancels, the same as the cancel button.
        $(R.id.user_photo_choose_root).setOnClickListener(this);
        setOnRippleClickListener($(R.id.user_photo_choose_camera));
        setOnRippleClickListener($(R.id.user_photo_choose_album));
        setOnRippleClickListener($(R.id.user_photo_choose_cancel));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_photo_choose_camera:
                startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
                break;
            case R.id.user_photo_choose_album:
                startPicker(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        .setType("image/*"), REQ_ALBUM);
                break;
            case R.id.user_photo_choose_root:
            case R.id.user_photo_choose_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void startPicker(Intent intent, int reqCode) {
        // resolveActivity is null when no installed app can handle the intent.
        if (intent.resolveActivity(getPackageManager()) == null) {
            AppMsgUtil.showAlert(this, "没有可用的应用");
            return;
        }
        startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and results without an intent, return silently.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap picked = null;
        if (requestCode == REQ_CAMERA && data.getExtras() != null) {
            // 未指定输出文件时相机在 "data" 中返回照片
            picked = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQ_ALBUM && data.getData() != null) {
            picked = decode(data.getData());
        }
        if (picked == null) {
            AppMsgUtil.showAlert(this, "图片读取失败");
            return;
        }
        // Files go under a head_img folder in the cache dir, and the millisecond timestamp keeps
        // names distinct between picks.
        File dir = new File(getCacheDir(), "head_img");
        String fileName = "head_" + System.currentTimeMillis() + ".jpeg";
        if (save(cropSquare(picked), dir, fileName)) {
            Intent intent = new Intent();
            intent.putExtra("IMGPATH", dir.getAbsolutePath());
            intent.putExtra("TMP_IMAGE_FILE_NAME", fileName);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            AppMsgUtil.showAlert(this, "图片保存失败");
        }
    }

    /** 按 MAX_SIZE 采样读取相册图片 */
    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions; the stream is then closed and reopened for
            // the real decode.
            opts.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int sample = 1;
            // Doubles the sample while the short side would stay at least MAX_SIZE. For 3000x2000,
            // 1000 and 500 pass and 250 fails, so the sample is 4 and the bitmap decodes near
            // 750x500.
            while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIZE) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException | SecurityException e) {
            LogUtil.e(e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 居中裁成正方形, 边长不超过 MAX_SIZE */
    private Bitmap cropSquare(Bitmap src) {
        // Center-crop offsets: for 750x500, the side is 500 and the square starts at x 125, y 0;
        // it is then scaled to 480x480.
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        return side > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
    }

    private boolean save(Bitmap bitmap, File dir, String fileName) {
        // Fails early if the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            // JPEG quality is 85, and the result of compress decides success.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
