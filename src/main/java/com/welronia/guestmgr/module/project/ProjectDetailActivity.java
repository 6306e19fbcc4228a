/*
 * Shows one building project's details, fetched from the server by building id, and lets the user
 * report a guest, dial the sales phone, open the album, more parameters, activities, a map, or
 * share the project. onCreate reads the id extras and picks the new or old detail request by the
 * cached version flag. Both success paths feed setData, which fills the views and stores the name,
 * phone, coordinates, news text, image url and picture count that onClick and the share path read
 * later. Sharing runs from the title-bar button through ShareHelper, OnShareEvent and
 * doShareProject, which fetches a share url and then either fires a system intent or calls
 * share(). A failed detail request closes the screen one second after its alert.
 */
package com.welronia.guestmgr.module.project;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.ProjectDetailBean;
import com.welronia.guestmgr.entity.ShareEntity;
import com.welronia.guestmgr.helper.ShareHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.GuestReportActivity;
import com.welronia.guestmgr.module.post.PostDetailActivity;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.ExpandableTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;
import java.util.Set;

/**
 * 楼盘详细
 */
public class ProjectDetailActivity extends BaseTitleBarActivity implements ShareHelper.OnShareEventListener {
    ImageView ivBuidingImage;
    TextView tvName;
    TextView tvPrice;
    TextView tvArea;
    TextView tvType;
    TextView tvAdress;
    TextView tvSeeMap;
    TextView tvParamsMore;
    TextView tvActivityMore;
    TextView tvNewestActivity;
    ExpandableTextView tvCommissionRule;
    ExpandableTextView eptPoint;
    ExpandableTextView eptReportRule;
    LinearLayout llCommissionRuleWrapper;
    LinearLayout llNewestActivityWrapper;
    TextView tvBtnLeft;
    TextView tvBtnRight;
    RelativeLayout rlBtnLeftWrapper;
    RelativeLayout rlBtnRightWrapper;
    TextView tvImageNum;
    LinearLayout llManagerType;
    /**
     * Set only by setData when the response has a phone; the dial button is shown only then, and
     * onClick still checks it before dialing.
     */
    private String mPhoneNum;
    private long mBuildingId;
    private String mBuidingName;
    /**
     * Built by setData only when both coordinates are non-zero and left null otherwise, in which
     * case seeMap does nothing.
     */
    private Latlng2 latlng;
    /**
     * Stays 0 unless the response reports a positive picture count, and it decides whether tapping
     * the image opens the album.
     */
    private int ImageCount;
    /**
     * Full news text kept so onClick can open it in a separate page when setData has shown it
     * truncated.
     */
    private String newestContent;
    /**
     * Used only to post the delayed finish after a failed detail request; onDestroy empties it so
     * that finish never runs on a destroyed screen.
     */
    private Handler handler = new Handler();
    /**
     * share() requires this url for the thumbnail, so sharing by image stops with an alert until
     * setData has stored it.
     */
    private String detailImageUrl;
    private String propertyType;
    /**
     * Read from the ID extra with a default of -1; startAction never puts ID, so it is -1 when
     * opened that way. Only the new detail request sends it.
     */
    private int mId;
    /**
     * Holds the share thumbnail's Picasso Target between the load and its callback.
     */
    private Target mShareTarget;

    @Override
    public void OnShareEvent(@ShareHelper.ShareType int type, Intent intent) {
        // Builds the share title from the loaded name, the price text as shown and the optional
        // property type, e.g. "X, 均价:12000元/㎡, 住宅"; with no price it contains 价格待定 instead.
        String title = mBuidingName + ", " + "均价:" + tvPrice.getText() + ", " + (StringUtils.isEmpty(propertyType) ? "" : propertyType);
        String content = "" + eptPoint.getText();
        doShareProject(title, content, type, intent, "" + mBuildingId);
    }

    /**
     * Puts only BUILDING_ID, so the ID extra stays at its default; a null context is ignored.
     */
    public static void startAction(Context context, long buildingId) {
        if (context == null) return;
        Intent intent = new Intent(context, ProjectDetailActivity.class);
        intent.putExtra("BUILDING_ID", buildingId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the extra is missing; both detail requests receive this value.
        mBuildingId = getIntent().getLongExtra("BUILDING_ID", 0);
        mId = getIntent().getIntExtra("ID", -1);
        setContentView(R.layout.activity_project_detail);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "", null, getDrawable1(R.drawable.common_btn_back_nor), getDrawable1(R.drawable.iv_action_share));
        initView();
        // The version flag from UserPermissionCache picks the request; setData checks the same
        // flag to show or hide the commission block.
        if (UserPermissionCache.instance().isNewVersion()) {
            doGetProjectDetailNew();
        } else {
            doGetProjectDetail();
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending delayed finish before the activity is torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
            case R.id.layout_titlebar_base_2_right:
                // mBuidingName is set only in setData, so a non-empty name means the detail has
                // loaded and sharing can build its title.
                if (!StringUtils.isEmpty(mBuidingName)) {
                    ShareHelper.share(this);
                } else {
                    AppMsgUtil.showAlert(this, "未获取到楼盘数据，无法分享");
                }
                break;
            case R.id.activity_project_detail_bottom_btn_left_wrapper: {
                Intent intent = new Intent(this, GuestReportActivity.class);
                intent.putExtra("reportType", 3);
                // The long id is narrowed to int for the report screen, which reads it under a
                // different key than startAction.
                intent.putExtra("buildingId", (int) mBuildingId);
                intent.putExtra("buildingName", mBuidingName);
                intent.putExtra("customer_house_style", 0);
                startActivity(intent);
                break;
            }
            case R.id.activity_project_detail_bottom_btn_right_wrapper: {
                if (!StringUtils.isEmpty(mPhoneNum)) {
                    AndroidUtil.showDial(this, mPhoneNum);
                } else {
                    AppMsgUtil.showAlert(this, "楼盘获取数据错误");
                }
                break;
            }
            case R.id.activity_project_detail_newest_activity: {
                // The full-text page opens only when the news is over 80 characters, the same case
                // in which setData shows a truncated preview.
                if (!StringUtils.isBlank(newestContent)) {
                    if (newestContent.length() > 80) {
                        PostDetailActivity.startAction(this, newestContent);
                    }
                }
                break;
            }
            case R.id.activity_project_detail_see_map:
                seeMap();
                break;
            case R.id.activity_project_detail_img:
            case R.id.activity_project_detail_img_num:
                // ImageCount is 0 until setData sees a positive picCount, so tapping the image or
                // its counter before loading shows 无相册.
                if (ImageCount > 0) {
                    ProjectBuildingPicListActivity.startAction(this, mBuildingId);
                } else {
                    AppMsgUtil.showInfo(this, "无相册");
                }
                break;
            case R.id.activity_project_detail_more_detail_params:

                ProjectBuildingMoreParamsActivity.startAction(this, mBuildingId);
                break;
            case R.id.activity_project_detail_more_detail_activity:
                ProjectBuildingMoreActActivity.startAction(this, mBuildingId);
                break;
        }
    }

    private void seeMap() {
        if (latlng != null) {
            ProjectDetailSeeMapActivity.startAction(this, latlng);
            LogUtil.e(latlng);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Finds every view; only the image, counter, map link and the two "more" links get click
        // listeners here, while setData attaches the news and bottom-button listeners once data
        // exists.
        ivBuidingImage = (ImageView) $(R.id.activity_project_detail_img);
        setOnRippleClickListener(ivBuidingImage);
        tvImageNum = (TextView) $(R.id.activity_project_detail_img_num);
        setOnRippleClickListener(tvImageNum);

        tvName = (TextView) $(R.id.activity_project_detail_name);
        tvPrice = (TextView) $(R.id.activity_project_detail_price);
        tvArea = (TextView) $(R.id.activity_project_detail_area);
        tvType = (TextView) $(R.id.activity_project_detail_type);
        tvAdress = (TextView) $(R.id.activity_project_detail_address);

        tvSeeMap = (TextView) $(R.id.activity_project_detail_see_map);
        setOnRippleClickListener(tvSeeMap);

        tvParamsMore = (TextView) $(R.id.activity_project_detail_more_detail_params);
        setOnRippleClickListener(tvParamsMore);

        tvActivityMore = (TextView) $(R.id.activity_project_detail_more_detail_activity);
        setOnRippleClickListener(tvActivityMore);

        tvNewestActivity = (TextView) $(R.id.activity_project_detail_newest_activity);
        tvCommissionRule = (ExpandableTextView) $(R.id.activity_project_detail_commission_rule);
        eptPoint = (ExpandableTextView) $(R.id.activity_project_detail_expand_sell_point);
        eptReportRule = (ExpandableTextView) $(R.id.activity_project_detail_expand_rule);
        llCommissionRuleWrapper = (LinearLayout) $(R.id.activity_project_detail_commission_rule_wrapper);
        llNewestActivityWrapper = (LinearLayout) $(R.id.activity_project_detail_newest_activity_wrapper);
        tvBtnLeft = (TextView) $(R.id.activity_project_detail_bottom_btn_left);
        tvBtnRight = (TextView) $(R.id.activity_project_detail_bottom_btn_right);
        rlBtnLeftWrapper = (RelativeLayout) $(R.id.activity_project_detail_bottom_btn_left_wrapper);
        rlBtnRightWrapper = (RelativeLayout) $(R.id.activity_project_detail_bottom_btn_right_wrapper);
        llManagerType = (LinearLayout) $(R.id.activity_project_detail_type_ll);
    }

    /**
     * Fills the views from one detail response. Most fields are applied only when non-empty, so a
     * missing value leaves the layout default in place; price, selling points, report rule and
     * commission instead fall back to placeholder text.
     */
    private void setData(ProjectDetailBean data) {
        if (!StringUtils.isEmpty(data.detailPic)) {
            detailImageUrl = data.detailPic;
            Picasso.with(this).load(StringUtils.toBrowserCode(data.detailPic)).into(ivBuidingImage);
        }
        if (data.picCount > 0) {
            tvImageNum.setText(data.picCount + "张");
            // The counter is hidden when the count is zero or less, and ImageCount keeps 0.
            ImageCount = Integer.valueOf(data.picCount);
        } else {
            tvImageNum.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(data.buildingName)) {
            setTitleText(data.buildingName);
            mBuidingName = data.buildingName;
        }
        if (!StringUtils.isEmpty(data.canton)) {
            tvArea.setText(data.canton);
        }
        if (!StringUtils.isEmpty(data.buildingName)) {
            tvName.setText(data.buildingName);
        }
        // listToString1 runs twice on the same list, once for the emptiness check and once for the
        // text; the type row is made visible only when the joined result is non-empty.
        if (!StringUtils.isEmpty(EditTextUtil.listToString1(data.managerType))) {
            llManagerType.setVisibility(View.VISIBLE);
            tvType.setText(EditTextUtil.listToString1(data.managerType));
        }

        // A price of zero or less shows 价格待定, and that text also ends up in the share title.
        if (data.price > 0) {
            tvPrice.setText(data.price + "元/㎡");
        } else {
            tvPrice.setText("价格待定");
        }

        if (!StringUtils.isEmpty(data.address)) {
            tvAdress.setText(data.address);
        }

        if (data.gpxX != 0 && data.gpxY != 0) {
            // The arguments are swapped on purpose: x holds gpxY and y holds gpxX. For gpxX 120.1
            // and gpxY 30.2 this gives x=30.2, y=120.1, and the map page swaps back to
            // x=120.1&y=30.2.
            latlng = new Latlng2(data.gpxY, data.gpxX);
            tvSeeMap.setVisibility(View.VISIBLE);
        } else {
            tvSeeMap.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(data.news)) {
            llNewestActivityWrapper.setVisibility(View.VISIBLE);
            newestContent = data.news;
            if (data.news.length() > 80) {
                // Texts over 80 characters show their first 79 characters, an ellipsis and a
                // coloured 查看全文 link rendered by Html.fromHtml; a 100-character news item
                // therefore shows characters 0 to 78.
                tvNewestActivity.setText(Html.fromHtml(data.news.substring(0, 79) + "... <font color=\"#6ED5D7\">查看全文</font>"));
            } else {
                tvNewestActivity.setText(data.news);
            }
            setOnRippleClickListener(tvNewestActivity);
        } else {
            llNewestActivityWrapper.setVisibility(View.GONE);
        }


        if (!StringUtils.isEmpty(data.projectFeatures)) {
            eptPoint.setText(data.projectFeatures);
        } else {
            eptPoint.setText("暂无信息");
        }

        if (!StringUtils.isEmpty(data.reportRuleContent)) {
            eptReportRule.setText(data.reportRuleContent);
        } else {
            eptReportRule.setText("暂无信息");
        }

        // The commission block appears only for the new version. Each entry becomes "key:  value"
        // on its own line, with an empty value replaced by 暂无信息, in the map's iteration order.
        if (UserPermissionCache.instance().isNewVersion()) {
            llCommissionRuleWrapper.setVisibility(View.VISIBLE);
            if (data.commissions != null && !data.commissions.isEmpty()) {
                String commission = "";
                Set<Map.Entry<String, String>> entry = data.commissions.entrySet();
                for (Map.Entry<String, String> stringStringEntry : entry) {
                    commission += stringStringEntry.getKey() + ":  " + (StringUtils.isEmpty(stringStringEntry.getValue()) ? "暂无信息" : stringStringEntry.getValue()) + "\n";
                }
                // Strips the final newline; the map is non-empty here, so the string holds at
                // least one line and the substring cannot go below zero.
                tvCommissionRule.setText(commission.substring(0, commission.length() - 1));
            } else {
                tvCommissionRule.setText("暂无信息");
            }
        } else {
            llCommissionRuleWrapper.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(data.phone)) {
            mPhoneNum = data.phone;
            rlBtnRightWrapper.setVisibility(View.VISIBLE);
            setOnRippleClickListener(rlBtnRightWrapper);
        } else {
            rlBtnRightWrapper.setVisibility(View.GONE);
        }

        // UserPermissionCache decides the report button's visibility from permission code 5023;
        // the click listener is attached either way.
        UserPermissionCache.instance().isShowOrHideView(5023, rlBtnLeftWrapper);
        setOnRippleClickListener(rlBtnLeftWrapper);
    }

    @SuppressWarnings("Duplicates")
    private TextView newLabel(String txt) {
        TextView label = new TextView(this);
        label.setBackgroundResource(R.drawable.layer_common_circle_angle_accent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(this, 20));
        params.setMargins(DisplayUtils.dp2px(this, 2), 0, DisplayUtils.dp2px(this, 2), 0);

        label.setLayoutParams(params);
        label.setPadding(DisplayUtils.dp2px(this, 4), 0, DisplayUtils.dp2px(this, 4), 0);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setText(txt);
        label.setTextAppearance(this, R.style.style_project_detail_type_text);
        return label;
    }

    /**
     * 获取楼盘详情
     */
    void doGetProjectDetail() {
        // The progress dialog is dismissed in both callbacks, before the data is applied or the
        // error shown.
        showDialog();
        HttpAction.instance().doGetProjectDetail(this, mBuildingId, new HttpCallback<ProjectDetailBean>() {
            @Override
            public void onSuccess(ProjectDetailBean data) {
                dismissDialog();
                setData(data);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(ProjectDetailActivity.this, msg);
                // Gives the alert one second (1 * 1000 ms) on screen before closing; onDestroy
                // cancels this if the screen is already gone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectDetailActivity.this.finish();
                    }
                }, 1 * 1000);
            }
        });
    }

    /**
     * 获取楼盘详情,id的方式
     */
    void doGetProjectDetailNew() {
        showDialog();
        // Unlike the old request, this one also sends mId, and a null payload on success leaves
        // the screen unfilled without an error.
        HttpAction.instance().doGetProjectDetailNew(this, mBuildingId, mId, new HttpCallback<ProjectDetailBean>() {
            @Override
            public void onSuccess(ProjectDetailBean data) {
                dismissDialog();
                if (null != data) {
                    setData(data);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(ProjectDetailActivity.this, msg);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectDetailActivity.this.finish();
                    }
                }, 1 * 1000);
            }
        });
    }


    /**
     * Coordinate pair passed to the map screen through an Intent extra; as built by setData, x
     * holds gpxY and y holds gpxX.
     */
    static class Latlng2 implements Parcelable {
        double x;
        double y;

        @Override
        public String toString() {
            return "Latlng2{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }

        public Latlng2(double x, double y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Rebuilds a Latlng2 from a Parcel when the map screen reads its LATLNG extra.
         */
        public static final Parcelable.Creator<Latlng2> CREATOR = new Parcelable.Creator<Latlng2>() {
            @Override
            public Latlng2 createFromParcel(Parcel source) {
                return new Latlng2(source);
            }

            @Override
            public Latlng2[] newArray(int size) {
                return new Latlng2[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes x then y; the Parcel constructor reads them in this same order, so the two
            // must stay in step.
            dest.writeDouble(this.x);
            dest.writeDouble(this.y);
        }

        protected Latlng2(Parcel in) {
            this.x = in.readDouble();
            this.y = in.readDouble();
        }
    }

    /**
     * Asks the server for a share url for this project and share type, then hands off. The String
     * parameter shadows the long field of the same name.
     */
    void doShareProject(final String title, final String content, final int type, final Intent intent, final String mBuildingId) {
        showDialog();
        // The current time in milliseconds is sent as a string along with the type and id.
        HttpAction.instance().doShareProject(this, type, mBuildingId, System.currentTimeMillis() + "", new HttpCallback<ShareEntity>() {
            @Override
            public void onSuccess(final ShareEntity data) {
                dismissDialog();
                // A false result shows the server's message and shares nothing.
                if (data.result) {
                    if (intent != null) {
                        // When ShareHelper supplied an intent, the text is title, the address as
                        // shown and the url, and the intent is launched directly without a
                        // thumbnail.
                        intent.putExtra(Intent.EXTRA_TEXT, title + "，" + tvAdress.getText() + "，更多详情请点击：\n" + data.url);
                        startActivity(intent);
                    } else {
                        share(title, content, type, data.url);
                    }
                } else {
                    AppMsgUtil.showInfo(ProjectDetailActivity.this, data.msg);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(ProjectDetailActivity.this, msg);
            }
        });
    }

    private void share(final String title, final String content, @ShareHelper.ShareType final int type, final String url) {
        // The thumbnail is required for every type, including SMS and clipboard, so a missing
        // detail image blocks them all.
        if (StringUtils.isEmpty(detailImageUrl)) {
            AppMsgUtil.showAlert(this, "图片获取失败, 无法分享");
            return;
        }

        // The image is scaled to 100x100 for the share thumbnail. Picasso holds targets weakly, so
        // the Target is kept in a field while the image loads.
        Picasso.with(this).load(StringUtils.toBrowserCode(detailImageUrl)).resize(100, 100).into(mShareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ShareAction action = new ShareAction(ProjectDetailActivity.this);

                UMImage thumb = new UMImage(ProjectDetailActivity.this, bitmap);
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(content);//描述

                // Types 0 to 2 send the web card to WeChat, WeChat Moments and QQ; 3 sends a plain
                // SMS text built like the intent text; 4 copies only the url.
                switch (type) {
                    case 0:
                        action.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web);
                        break;
                    case 1:
                        action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web);
                        break;
                    case 2:
                        action.setPlatform(SHARE_MEDIA.QQ).withMedia(web);
                        break;
                    case 3:
                        action.setPlatform(SHARE_MEDIA.SMS).withText(title + "，" + tvAdress.getText() + "，更多详情请点击：\n" + url);
                        break;
                    case 4:
                        // Clipboard copy returns before any ShareAction callback or share() call,
                        // so no share result toast follows.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("share", url + "");
                        cmb.setPrimaryClip(clipData);
                        Toast.makeText(AppContext.getInstance(), "已成功复制到粘贴板", Toast.LENGTH_SHORT).show();
                        return;
                    default:
                        break;
                }


                action.setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // No success toast is shown for SMS shares.
                        if (share_media != SHARE_MEDIA.SMS) {
                            // The share callbacks may come off the main thread, so the toast is
                            // posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AppContext.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }


                    @Override
                    public void onError(SHARE_MEDIA share_media, final Throwable throwable) {
                        final String msg = throwable.getMessage();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppContext.getInstance(), "分享失败：" + msg, Toast.LENGTH_SHORT).show();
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
                AppMsgUtil.showAlert(ProjectDetailActivity.this, "图片获取失败, 无法分享");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

}
