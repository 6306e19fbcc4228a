/*
 * Shows a paged, pull-to-refresh list of posts for one building id, each row with author, text, an
 * image grid, a building link and like, delete and share actions. Loads start from firstLoadData,
 * the pull gestures or EventBus events; each sets mCurrentPage and calls doGetPostList, whose
 * reply replaces or extends the shared list that PostAdapter draws. Row clicks come back through
 * PostAdapter.onClick, which reads the row position from the clicked view's tag and calls the
 * fragment's praise, delete, detail or share methods. EventBus registration in onCreateView is
 * paired with removal in onDestroy. Every Picasso request is tagged with TAG so that scrolling can
 * pause and resume them together.
 */
package com.welronia.guestmgr.module.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.PostBean;
import com.welronia.guestmgr.entity.PostListBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.NewFunctionGuideDialog;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.module.project.ProjectDetailActivity;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.GridImageView;
import com.welronia.guestmgr.widget.ListOfGridView;
import com.welronia.guestmgr.widget.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * post fragment file
 */
@SuppressLint("ValidFragment")
public class PostFragment extends BaseAttachFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        FragmentStateUtil.OnStateClickListner, AbsListView.OnScrollListener {

    /**
     * Both views are built in onCreateView; the event handler and the list callbacks use them, so
     * they must run after the view exists.
     */
    PostAdapter mAdapter;
    PullToRefreshListView mListView;
    /**
     * Backing rows for PostAdapter; every change here is followed by notifyDataSetChanged so the
     * list view re-binds rows by their new positions.
     */
    private List<PostBean> list = new ArrayList<>();
    /**
     * One-based page number sent to the server: reset to 1 on refresh, raised on pull-up, lowered
     * again when a reply is empty or fails.
     */
    private int mCurrentPage = 1;
    final int mPerPageTotal = 10;
    /**
     * Used both as the analytics page name and as the Picasso request tag.
     */
    private static final String TAG = "com.welronia.guestmgr.module.post.PostFragment";
    FragmentStateUtil mStateUtil;
    private static final String KEY_ID = "key_id";
    /**
     * Comes from the arguments set in newInstance; stays null if the fragment has no arguments and
     * is passed as is to the list request.
     */
    private String mBuildingId;

    /**
     * Base path from the latest list reply; Holder.setData puts it in front of image paths that
     * start with "/building".
     */
    private String urlPath;//帖子中图片路径
    private TextView tvRight;//右上角发帖按钮

    /**
     * Example: id "42" gives "PostFragment@42 has cached".
     */
    public static String tagOfCache(String id) {
        return "PostFragment@" + id + " has cached";
    }

    /**
     * A fragment already in fm under the tagOfCache tag is returned with its old state; only a new
     * instance gets the id argument.
     */
    public static PostFragment newInstance(FragmentManager fm, String id) {
        String tag = tagOfCache(id);
        PostFragment fragment = (PostFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new PostFragment();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ID, id);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBuildingId = getArguments().getString(KEY_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void firstLoadData() {
        showDialog();
        mCurrentPage = 1;
        doGetPostList();

        if (tvRight != null && getActivity() != null
                && getActivity().getSupportFragmentManager() != null) {
            NewFunctionGuideDialog.show(7,
                    getActivity().getSupportFragmentManager(), tvRight, null);
        }
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered once per fragment (the view may be made again); undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        View mView = inflater.inflate(R.layout.fragment_post_refresh, container, false);
        TextView tvLeft = (TextView) mView.findViewById(R.id.id_main_titlebar_base_2_left);
        tvRight = (TextView) mView.findViewById(R.id.id_main_titlebar_base_2_right);
        tvRight.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        RippleUtil.applyRipple(tvLeft, Color.WHITE);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_post_refresh_list);
        mAdapter = new PostAdapter(getActivity(), list);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page;
        // see onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        // Switches between the list, the no-data and the no-network views; taps on those views
        // come back to OnStateClick.
        mStateUtil = new FragmentStateUtil(this, mView);

        return mView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left title button closes the host activity; the right one opens the post composer.
        switch (v.getId()) {
            case R.id.id_main_titlebar_base_2_left:
                getActivity().finish();
                break;
            case R.id.id_main_titlebar_base_2_right:
                startActivity(new Intent(getActivity(), PostPubActivity.class));
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so the bus stops calling a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventMainThread(AppEvent<Object> event) {

        // The cast to TabType is reached only when the type matches, because && stops early; other
        // event types may carry other value types.
        if (event.type == AppEvent.Type.REFRESH_TAB_CHOSEN
                && ((AppConstant.TabType) event.value) == AppConstant.TabType.POST) {
            mCurrentPage = 1;
            mListView.setRefreshing();
        } else if (event.type == AppEvent.Type.ADD_NEW_POST_TO_LIST) {
            // A new post goes to the top, so every other row moves down one place and gets its new
            // position tag when it is bound again.
            list.add(0, (PostBean) event.value);
            mAdapter.notifyDataSetChanged();
        } else if (event.type == AppEvent.Type.REFRESH_POST) {
            // The value is a Boolean: true reloads from page 1, false drops the top placeholder
            // row whose id is -1.
            if ((boolean) event.value)// 重新刷新列表
            {
                mCurrentPage = 1;
                doGetPostList();
            } else {
                if (!list.isEmpty() && list.get(0).id == -1)// 自定义的排在第一个的正在发送帖子标识
                {
                    list.remove(0);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loads pause only during a fling and resume on touch scroll or idle, which keeps
        // decoding from slowing fast scrolling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Picasso.with(view.getContext()).pauseTag(TAG);
        } else {
            Picasso.with(view.getContext()).resumeTag(TAG);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page 1, which the reply handler treats as a full replace.
        mCurrentPage = 1;
        doGetPostList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request; the reply handler lowers it again if nothing
        // comes back.
        mCurrentPage += 1;
        doGetPostList();
    }

    private void doGoto(int tag) {
        // The 80-character limit matches Holder.setData, which cuts longer text and adds the
        // read-all link; a tap on shorter text does nothing.
        if (!StringUtils.isBlank(list.get(tag).content) && list.get(tag).content.length() > 80) {
            PostDetailActivity.startAction(getActivity(), list.get(tag).content);
        }
    }

    void doPraise(final int position) {
        // The callback updates the post captured at click time, so a refresh or an inserted row
        // before the reply arrives does not move the update to another post.
        final PostBean post = list.get(position);
        HttpAction.instance().doPostPraise(getActivity(), post.id, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                // Counts up only if the post was not yet praised, so a second success does not
                // count twice. Example: praiseTotal 3, praise false, becomes 4 and praise true.
                if (!post.praise)
                    post.praiseTotal++;
                post.praise = true;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String code, String msg) {
                AppMsgUtil.showAlert(getActivity(), msg);
            }
        });

    }

    void doDelete(final int position) {
        // The request uses the id of the post at this position when the user confirms in the
        // delete dialog.
        HttpAction.instance().doPostDelete(getActivity(), list.get(position).id, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                AppMsgUtil.showAlert(getActivity(), data.msg);
            }

            @Override
            public void onError(String code, String msg) {
                AppMsgUtil.showAlert(getActivity(), msg);
                firstLoadData();
            }
        });
        // The row is removed right after the request is sent, without waiting for the reply; on
        // error, onError reloads page 1 through firstLoadData to show the server's list again.
        list.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    void doGetPostList() {
        // Sends the current page, the page size of 10 and the building id; both callbacks end the
        // pull-to-refresh animation and close the loading dialog.
        HttpAction.instance().doGetPostList(getActivity(), mCurrentPage, mPerPageTotal, mBuildingId,
                new HttpCallback<PostListBean>() {
                    @Override
                    public void onSuccess(PostListBean data) {
                        mListView.onRefreshComplete();
                        dismissDialog();

                        // Set before notifyDataSetChanged so the rows bound next use the newest
                        // image base path.
                        urlPath = data.imagePath;

                        // Page 1 replaces the list; any later page is appended to it.
                        if (mCurrentPage == 1)
                            list.clear();
                        // A missing or empty newsList ends paging. Example: 10 posts held
                        // and a page-2 reply of 0 items steps mCurrentPage back to 1, so the next
                        // pull-up asks for page 2 again.
                        if (data.newsList == null || data.newsList.size() == 0) {
                            AppMsgUtil.showInfo(getActivity(), "没有更多数据啦");
                            mCurrentPage -= 1;
                            data.newsList = new ArrayList<>();
                        }
                        list.addAll(data.newsList);
                        mAdapter.notifyDataSetChanged();
                        // The list is empty only when page 1 came back empty or nothing was held
                        // before, and then the no-data view replaces the list.
                        if (list.isEmpty() && data.newsList.isEmpty()) {
                            mStateUtil.changeToNoProject();
                        } else {
                            mStateUtil.changeToNormal();
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        mListView.onRefreshComplete();
                        dismissDialog();
                        // Lowering the page lets a failed pull-up ask for the same page again.
                        // Example: a failed page-3 request leaves 2, so the next pull-up asks for
                        // 3.
                        mCurrentPage -= 1;
                        AppMsgUtil.showAlert(getActivity(), msg);
                        // Only these network and server codes switch to the no-network view; any
                        // other error shows the alert and keeps the current list.
                        if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT") || code.equals("CODE_CONNTIMEOUT")
                                || code.equals("CODE_404") || code.equals("CODE_500") || code.equals("CODE_NET")) {
                            mStateUtil.changeToNoNet();
                        }
                    }
                });
    }

    @Override
    public void OnStateClick() {
        // 从没有网络中心点击刷新后（当前视图没有数据）
        firstLoadData();
    }

    /**
     * share click handle
     *
     * @param position the position click item
     */
    private void doShare(int position) {
        PostBean post = list.get(position);
    }

    /**
     * Shows the images of one post; mContent is the post text, handed to the full-screen viewer
     * with the image list.
     */
    class GridAdapter extends BaseDataAdapter<String> {

        String mContent;

        public GridAdapter(Context context, List<String> list, String content) {
            super(context, list);
            mContent = content;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            GridHolder holder;

            // Recycled cells keep their holder in the view tag, so the cast below gets back the
            // holder made for that cell.
            if (convertView == null) {
                convertView = new GridImageView(mContext);
                holder = new GridHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }

            holder.setData(position);

            return convertView;
        }

        class GridHolder extends ViewHolder {
            ImageView imageView;

            public GridHolder(View v) {
                super(v);
                imageView = (GridImageView) v;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void setData(final int position) {
                // Paths that start with "http" are encoded by toBrowserCode and loaded as a URI;
                // any other path is read as a local file. RGB_565 uses 2 bytes per pixel instead
                // of 4, and the image is scaled and center-cropped to the grid size.
                LogUtil.d(mList.get(position));
                String path = mList.get(position);// 图片路径
                Picasso.with(getActivity())
                        .load(path.startsWith("http") ? Uri.parse(StringUtils.toBrowserCode(path)) : Uri.fromFile(new File(path)))
                        .tag(TAG)
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.default_project_photo)
                        .error(R.drawable.default_project_photo)
                        .resizeDimen(R.dimen._img_grid_max, R.dimen._img_grid_max)
                        .centerCrop()
                        .into(imageView);

                // The viewer gets the whole path list and this position, so it opens on the tapped
                // image.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProjectBuidingSeePicActivity.startAction(getActivity(), (ArrayList) mList, mContent, position);
                    }
                });
            }

        }
    }

    /**
     * One listener serves every row: each clickable child keeps its row position, or for the
     * address the building id, in its tag, and onClick picks the action by view id.
     */
    private class PostAdapter extends BaseDataAdapter<PostBean> implements View.OnClickListener {
        public PostAdapter(Context context, List<PostBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Inflated with no parent, so the root's layout params in the item layout are not
                // applied.
                convertView = inflater.inflate(R.layout.item_list_post, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.setData(position);

            return convertView;
        }

        @Override
        public void onClick(final View v) {
            // Tags are read when the click happens; for delete the position is read only once the
            // dialog is confirmed.
            switch (v.getId()) {
                case R.id.item_list_dynamic_tv_msg: // 查看全文
                    doGoto((Integer) v.getTag());
                    break;
                case R.id.item_list_dynamic_delete_wrapper:// 删除
                    DeletePostDialog.newInstance(new BaseDialogFragment.OnClickEventCallback() {
                        @Override
                        public void handleEvent() {
                            doDelete((Integer) v.getTag());
                        }
                    }).show(getChildFragmentManager(), "POST_DELETE");
                    break;
                case R.id.item_list_dynamic_like_wrapper:// 点赞
                    doPraise((Integer) v.getTag());
                    break;
                case R.id.item_list_dynamic_share_wrapper:// 分享
                    doShare((Integer) v.getTag());
                    break;
                case R.id.item_list_dynamic_tv_address:// 楼盘详情
                    // The address tag is the building id string; an empty id is ignored, otherwise
                    // it is parsed as a long for the detail screen.
                    if (!StringUtils.isEmpty((String) v.getTag()))
                        ProjectDetailActivity.startAction(getActivity(), Long.parseLong((String) v.getTag()));
                    break;
            }
        }

        class Holder extends ViewHolder {
            RoundedImageView rivHead;
            TextView tvHead;
            TextView tvContent;
            TextView tvLocation;
            TextView tvTime;
            ListOfGridView mGridView;

            TextView tvHintPub;     // 正在发送帖子标识

            TextView tvLike;        // 喜欢标题
            TextView btnShare;      // 分享标题

            ImageView ivLike;

            View vWrapperLike;      // 喜欢布局
            View vWrapperDelete;    // 删除布局
            View vWrapperShare;     // 分享布局

            public Holder(View v) {
                super(v);

                rivHead = (RoundedImageView) v.findViewById(R.id.item_list_dynamic_head);
                tvHead = (TextView) v.findViewById(R.id.item_list_dynamic_name);
                tvContent = (TextView) v.findViewById(R.id.item_list_dynamic_tv_msg);
                tvLocation = (TextView) v.findViewById(R.id.item_list_dynamic_tv_address);
                tvTime = (TextView) v.findViewById(R.id.item_list_dynamic_tv_date);
                mGridView = (ListOfGridView) v.findViewById(R.id.item_list_dynamic_gridview);

                tvLike = (TextView) v.findViewById(R.id.item_list_dynamic_like);
                btnShare = (TextView) v.findViewById(R.id.item_list_dynamic_share);
                ivLike = (ImageView) v.findViewById(R.id.item_list_dynamic_like_ic);
                vWrapperLike = v.findViewById(R.id.item_list_dynamic_like_wrapper);
                vWrapperDelete = v.findViewById(R.id.item_list_dynamic_delete_wrapper);
                vWrapperShare = v.findViewById(R.id.item_list_dynamic_share_wrapper);

                tvHintPub = (TextView) v.findViewById(R.id.item_list_dynamic_pubing);

                // Lets the user select and copy post text, using the base color for the selection.
                tvContent.setHighlightColor(PostFragment.this.getResources().getColor(R.color.color_base));
                tvContent.setTextIsSelectable(true);
            }

            @Override
            public void setData(final int position) {
                // Called for every bind, new or recycled, so each view state below is set in both
                // branches to clear what the previous row left.
                final PostBean post = mList.get(position);
                try {
                    // The image field is a JSON array of paths. Example: ["/building/a.jpg",
                    // "b.jpg"] gives urlPath + "/building/a.jpg" and "b.jpg". Each bind makes a
                    // new GridAdapter.
                    if (!StringUtils.isEmpty(post.image)) {
                        mGridView.setVisibility(View.VISIBLE);
                        JSONArray array = new JSONArray(post.image);
                        ArrayList<String> urls = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            if (array.getString(i).startsWith("/building"))
                                urls.add(urlPath + array.getString(i));
                            else
                                urls.add(array.getString(i));
                        }

                        mGridView.setAdapter(new GridAdapter(mContext, urls, post.content));
                    } else {
                        mGridView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed image JSON hides the grid instead of failing the whole row.
                    mGridView.setVisibility(View.GONE);
                }

                // Positions are set again on each bind because a recycled row still holds the
                // position of the row it showed before.
                tvContent.setTag(position);
                tvContent.setOnClickListener(PostAdapter.this);
                vWrapperLike.setTag(position);
                vWrapperLike.setOnClickListener(PostAdapter.this);

                vWrapperDelete.setTag(position);
                vWrapperDelete.setOnClickListener(PostAdapter.this);

                vWrapperShare.setTag(position);
                vWrapperShare.setOnClickListener(PostAdapter.this);

                btnShare.setTag(position);
                btnShare.setOnClickListener(PostAdapter.this);

                if (!StringUtils.isEmpty(post.creatorName)) {
                    tvHead.setText(post.creatorName);
                } else {
                    tvHead.setText("");
                }
                if (!StringUtils.isEmpty(post.creatorPic)) {
                    Picasso.with(getActivity())
                            .load(StringUtils.toBrowserCode(post.creatorPic))
                            .tag(TAG)
                            .error(R.drawable.manager_default_avatar)
                            .resizeDimen(R.dimen._img_src_max, R.dimen._img_src_max)
                            .centerCrop()
                            .into(rivHead);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.manager_default_avatar).tag(TAG).into(rivHead);
                }

                // 内容
                if (!StringUtils.isEmpty(post.content)) {
                    // Longer text shows its first 79 characters, then "..." and a colored read-all
                    // link, all parsed with Html.fromHtml. Example: 100 characters shows
                    // characters 0 to 78. Shorter text is set as plain text.
                    if (post.content.length() > 80) {
                        tvContent.setText(Html.fromHtml(post.content.substring(0, 79) + "... <font color=\"#6ED5D7\">查看全文</font>"));
                    } else {
                        tvContent.setText(post.content);
                    }
                } else {
                    tvContent.setText("");
                }

                // 可以查看楼盘数据
                if (!StringUtils.isEmpty(post.buildingName)) {

                    tvLocation.setVisibility(View.VISIBLE);
                    // The link color depends on the cached secret-role flag; the building id tag
                    // is what onClick parses.
                    if (UserPermissionCache.isExistSecretRole) {
                        tvLocation.setTextColor(getActivity().getResources().getColor(R.color.color_9FA7AC));
                    } else {
                        tvLocation.setTextColor(getActivity().getResources().getColor(R.color.color_base_accent));
                    }
                    tvLocation.setText(post.buildingName);
                    tvLocation.setTag(post.buildingId);
                    tvLocation.setOnClickListener(PostAdapter.this);

                } else {
                    tvLocation.setVisibility(View.GONE);
                }
                tvTime.setText(TimeUtils.formatStringBackTime(post.addTime));

                if (post.praise) {
                    // A praised post shows at least 1 even when the total is 0. Setting clickable
                    // false comes after setOnClickListener, which makes the view clickable again,
                    // so this order blocks a second praise request.
                    tvLike.setText("已赞(" + (post.praiseTotal == 0 ? 1 : post.praiseTotal) + ")");
                    ivLike.setBackgroundResource(R.drawable.ic_dynamic_appreciate_pre);

                    vWrapperLike.setClickable(false);
                } else {
                    if (post.praiseTotal == 0) {
                        tvLike.setText("点赞");
                    } else {
                        tvLike.setText("点赞(" + post.praiseTotal + ")");
                    }
                    ivLike.setBackgroundResource(R.drawable.ic_dynamic_appreciate_nor);

                    vWrapperLike.setClickable(true);
                }

                // The delete action is shown only for posts marked canDelete.
                if (post.canDelete) {
                    vWrapperDelete.setVisibility(View.VISIBLE);
                } else {
                    vWrapperDelete.setVisibility(View.GONE);
                }

                // 是否正在发送帖子，是的话，显示正在发送蒙板
                if (post.pubing) {
                    // The sending overlay shows only on rows still being published, such as the
                    // placeholder added before the upload ends.
                    tvHintPub.setVisibility(View.VISIBLE);
                } else {
                    tvHintPub.setVisibility(View.GONE);
                }
            }


        }
    }
}
