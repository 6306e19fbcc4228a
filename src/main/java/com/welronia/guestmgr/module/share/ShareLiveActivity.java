/*
 * Presents a share sheet for a live broadcast and sends it through the Umeng share SDK. A caller
 * starts it with enter(), which packs the nickname, link and image into the intent. onCreate reads
 * them into fields and wires six buttons. Each platform button builds a ShareAction whose callback
 * is this activity, so results come back to onResult and onError. The sheet finishes on close,
 * copy, a successful non-SMS share, a back press, or a touch that no child view consumes.
 */
package com.welronia.guestmgr.module.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareLiveActivity extends FragmentActivity implements View.OnClickListener, UMShareListener {


    /**
     * Filled once in getIntentData and read by doShare and doCopyURL; title is a fixed string,
     * while the other three come from the intent.
     */
    private String title, content, url, img;

    /**
     * Only the nickname, url and image are put into the intent, under the keys NICKNAME, URL and
     * IMG; getIntentData reads the same keys, so both sides must change together.
     */
    public static void enter(Activity activity, String title, String nickName, String url, String img) {
        Intent it = new Intent(activity, ShareLiveActivity.class);
        it.putExtra("NICKNAME", nickName);
        it.putExtra("URL", url);
        it.putExtra("IMG", img);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_live);
        getIntentData();
        initView();
    }

    private void initView() {
        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_pyq).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_sms).setOnClickListener(this);
        findViewById(R.id.share_copy).setOnClickListener(this);
        findViewById(R.id.share_close).setOnClickListener(this);
    }

    private void getIntentData() {
        // The description is the nickname followed by a fixed invite phrase; the title on the next
        // line is constant rather than taken from the caller.
        content = getIntent().getStringExtra("NICKNAME") + " 正在惠买房直播，快来围观吧";
        title = "惠享好服务，帮你选好房";
        url = getIntent().getStringExtra("URL");
        img = getIntent().getStringExtra("IMG");
        LogUtil.e("title:" + title + "/content:" + content + "/url:" + url + "/img:" + img);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no button consumes, such as one on the background around the buttons,
        // closes the sheet; returning true marks the event as handled.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards platform results to the Umeng SDK; without this, shares that come back through
        // an activity result would not reach the listener methods below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.share_close:
                onBackPressed();
                break;
            case R.id.share_copy://复制链接
                doCopyURL();
                break;

            case R.id.share_pyq://友盟分享朋友圈
                doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq://友盟分享qq
                doShare(SHARE_MEDIA.QQ);
                break;
            case R.id.share_sms://友盟短信分享
                doShare(SHARE_MEDIA.SMS);
                break;
            case R.id.share_wx://友盟分享微信好友
                doShare(SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    private void doCopyURL() {
        ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The link goes on the clipboard as plain text under the label url; after the toast the
        // sheet closes.
        ClipData clipData = ClipData.newPlainText("url", "" + url);
        cbm.setPrimaryClip(clipData);
        Toast.makeText(this, "成功复制到剪切板", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    private void doShare(SHARE_MEDIA shareMedia) {
        ShareAction action = new ShareAction(this);
        action.setPlatform(shareMedia).setCallback(this);
        if (shareMedia == SHARE_MEDIA.SMS) {
            //短信分享时，以文本分享标题、内容和链接
            action.withText(title + ":" + content + "。详情请点击：" + url);
        } else {
            //设置直播分享详情
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(new UMImage(this, img));
            web.setDescription(content);
            action.withMedia(web);
        }
        // share() hands the action to the SDK; the outcome arrives later through the
        // UMShareListener methods of this activity.
        action.share();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // SMS results are ignored, so the sheet stays open after an SMS share; other platforms get
        // a success toast and close.
        if (share_media != SHARE_MEDIA.SMS) {
            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (share_media != SHARE_MEDIA.SMS) {
            // On failure the sheet stays open so another target can be picked; SMS failures show
            // nothing.
            Toast.makeText(this, "分享失败!" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

}
