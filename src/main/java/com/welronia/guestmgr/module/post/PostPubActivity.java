/*
 * Composes a post from text of up to 2000 characters, an optional set of picked images shown in a
 * grid, and an optional linked building chosen on another screen. Tapping the title-bar right
 * button runs canPub, which validates the trimmed text and stores it in strContent, so doPub must
 * only follow a successful canPub. doPub hands the actual upload to a broadcast receiver and, at
 * the same moment, posts a placeholder PostBean over EventBus so a list can show the post before
 * the server has it; the screen then finishes. The uris list is shared with the grid adapter and
 * is also what gets broadcast and serialized.
 */
package com.welronia.guestmgr.module.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.PostBean;
import com.welronia.guestmgr.module.guest.GuestReportBuildListActivity;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.ListOfGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PostPubActivity extends BaseTitleBarActivity {

    /**
     * Request codes that let onActivityResult tell the image picker's result apart from the
     * building list's result.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_HOUSE = 3;
    /**
     * The same list instance is handed to ImgGridAdapter, so it is only ever changed in place
     * (clear/addAll) and never reassigned; otherwise the grid would stop tracking it.
     */
    private ArrayList<String> uris = new ArrayList<>();
    private int maxSize;
    private EditText etContent;
    private TextView tvCount;
    private ImgGridAdapter mAdapter;
    /**
     * Trimmed post text; assigned only when canPub passes, and read by doPub.
     */
    private String strContent;
    private ImageView ivDel;
    private TextView btn;
    /**
     * A null houseID and houseName mean no building is linked; the delete handler always clears
     * both together.
     */
    private String houseID;
    private String houseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_pub);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(getString(R.string.string_action_left_back), getString(R.string.string_pub_post), getString(R.string.string_pub), getDrawable1(R.drawable.common_btn_back_nor), null);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                this.onBackPressed();
                break;
            // Order matters: canPub shows an alert and leaves the screen open on bad input, and
            // doPub reads the strContent that canPub has just set before the screen finishes.
            case R.id.layout_titlebar_base_2_right:
                if (canPub()) {
                    doPub();
                    finish();
                }
                break;
            case R.id.post_pub_building:
                // Uses REQUEST_HOUSE so the chosen building comes back through the matching branch
                // in onActivityResult.
                GuestReportBuildListActivity.startAction(PostPubActivity.this, REQUEST_HOUSE, 1, null);
                break;
            case R.id.post_pub_building_del:
                // Restores the same placeholder label that initView sets and hides the delete
                // icon, returning to the unlinked state.
                houseID = null;
                houseName = null;
                btn.setText(Html.fromHtml("关联楼盘："+"<font color=\"#BFBFBF\">请选择（选填）</font>"));
                ivDel.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The picker returns the whole selection, since it was seeded with default_list,
                // so the list is replaced rather than appended to.
                uris.clear();
                uris.addAll(data.getStringArrayListExtra("select_result"));
                mAdapter.notifyDataSetChanged();
                StringBuilder imgs = new StringBuilder();
                for (String s : uris) {
                    imgs.append(s);
                    imgs.append("\n");
                }
                LogUtil.d(imgs.toString());
            }
        } else if (REQUEST_HOUSE == requestCode) {
            // houseID is stored even when the name is blank, but the label and delete icon change
            // only for a non-blank name, e.g. an id with an empty name leaves the placeholder
            // showing.
            if (RESULT_OK == resultCode && data != null) {
                houseID = data.getStringExtra("HOUSE_ID");
                houseName = data.getStringExtra("HOUSE_NAME");
                if (!StringUtils.isBlank(houseName)) {
                    btn.setText(Html.fromHtml("关联楼盘："+"<font color=\"#BFBFBF\">" + houseName + "</font>"));
                    ivDel.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private void initView() {
        // The same limit caps both the adapter and the picker's max_select_count.
        maxSize = getResources().getInteger(R.integer.pic_max_size);
        ivDel = (ImageView) $(R.id.post_pub_building_del);
        btn = (TextView) $(R.id.post_pub_building);
        ivDel.setOnClickListener(this);
        setOnRippleClickListener(btn);
        btn.setText(Html.fromHtml("关联楼盘："+"<font color=\"#BFBFBF\">请选择（选填）</font>"));
        etContent = (EditText) $(R.id.post_pub_content);
        tvCount = (TextView) $(R.id.post_pub_count);
        ListOfGridView mGridView = (ListOfGridView) $(R.id.post_pub_grid);
        mGridView.setAdapter(mAdapter = new ImgGridAdapter(this, uris, maxSize));

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // The alert fires only when the length is exactly 2000, e.g. as the 2000th
                    // character is entered; the counter updates on every change, e.g. "(12/2000)".
                    if (s.length() == 2000) {
                        AppMsgUtil.showAlert(PostPubActivity.this, "已达到字数最大限制");
                    }
                    tvCount.setText("(" + s.length() + "/2000)");
                }
            }
        });


    }


    private void doPub() {
        // This action string and the BUILDINGID/CONTENT/PATHS keys must match what
        // PostUploadReceiver reads, or the upload never starts.
        Intent sendPostIntent = new Intent("com.welronia.guestmgr.app.BROADCAST_POST_PUB");
        sendPostIntent.putExtra("BUILDINGID", houseID);
        sendPostIntent.putExtra("CONTENT", strContent);
        sendPostIntent.putStringArrayListExtra("PATHS", uris);
        sendBroadcast(sendPostIntent);

        PostBean postBean = new PostBean();
        // id -1 together with pubing=true marks a local placeholder that is not yet on the server;
        // the receiver later posts REFRESH_POST with the real outcome.
        postBean.id = -1;
        postBean.pubing = true;
        postBean.addTime = TimeUtils.getCurrentTimeInString();
        postBean.canDelete = true;
        postBean.praise = false;
        postBean.buildingId = houseID;
        postBean.buildingName = houseName;
        postBean.content = strContent;
        postBean.creatorName = PreferUtils.getUserBean().name;
        postBean.creatorPic = PreferUtils.getUserBean().headImg;
        postBean.praiseTotal = 0;
        // No pictures gives an empty string; otherwise a JSON array of the local paths, e.g.
        // ["/a.jpg","/b.jpg"], the same shape the receiver later sends with server references.
        postBean.image = uris.size() == 0 ? "" : new Gson().toJson(uris);

        EventBus.getDefault().post(new AppEvent(AppEvent.Type.ADD_NEW_POST_TO_LIST, postBean));
    }

    private boolean canPub() {
        boolean can = false;
        // All checks run on the trimmed text: "  hello " trims to "hello", length 5, and is
        // rejected by the six-character rule; blanks only hit the first alert.
        if (etContent.getText().toString().trim().length() == 0) {
            AppMsgUtil.showAlert(this, "请输入内容");
        } else if (etContent.getText().toString().trim().length() < 6) {
            AppMsgUtil.showAlert(this, "至少输入6个字符");
        } else if (StringUtils.containsEmoji(etContent.getText().toString().trim())) {
            AppMsgUtil.showAlert(this, "不支持emoji表情哦");
        } else {
            strContent = etContent.getText().toString().trim();
            can = true;
        }

        return can;
    }

    private void startToPicSelec() {
        // Opens the picker with camera enabled, a cap of maxSize, mode 1, and the current
        // selection pre-checked, which is why the result replaces uris.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxSize);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (uris != null && uris.size() > 0) {
            intent.putExtra("default_list", uris);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    /**
     * Opens the image viewer on the current uris, starting at the given index.
     */
    private void seePicDetail(int positiopn) {
        ProjectBuidingSeePicActivity.startAction(this, uris, positiopn);
    }


}
