/*
 * Shows a building's photo albums as a pull-to-refresh list, each row showing a cover image and
 * the album name with its picture count. The building id comes in the launching Intent, is kept
 * for the activity's life, and is sent with every album request made by doGetPicList. That request
 * runs once on creation behind a progress dialog and again on each pull-down. Results replace the
 * list contents and the adapter is told to redraw. Tapping a row or its image wrapper opens the
 * picture viewer with that row's album id, which the adapter supplies as the item id.
 */
package com.welronia.guestmgr.module.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.ProjectPicListBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProjectBuildingPicListActivity extends BaseTitleBarActivity
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Builds and starts the launch Intent; the extra key "BUILDING_ID" must match the one read in
     * onCreate.
     */
    public static void startAction(Context ctx, long buildingId) {
        Intent i = new Intent(ctx, ProjectBuildingPicListActivity.class);
        i.putExtra("BUILDING_ID", buildingId);
        ctx.startActivity(i);
    }

    PullToRefreshListView mListView;

    private long mBuildingId;

    private List<ProjectPicListBean> list = new ArrayList<>();
    private PicsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing, the id stays at 0, and that 0 is still sent with each album
        // request.
        this.mBuildingId = getIntent().getLongExtra("BUILDING_ID", 0);

        setContentView(R.layout.activity_project_building_photo);

        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "相册", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);

        initListView();

        // The dialog opened here is closed by both callbacks of doGetPicList, whether the request
        // succeeds or fails.
        showDialog();
        doGetPicList();

    }

    @Override
    public void onClick(View v) {

        // Only the title bar's left button is handled here; it closes the activity.
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter's getItemId returns the album id rather than the position, so a tapped row
        // whose album has albumId 42 passes 42.
        ProjectBuidingSeePicActivity.startAction(this, parent.getAdapter().getItemId(position));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reruns the same request, and both callbacks end the refresh animation.
        doGetPicList();
    }

    private void initListView() {
        mListView = (PullToRefreshListView) $(R.id.activity_project_building_photo_list);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);

        // The adapter is built over the activity's list field, which doGetPicList later refills in
        // place before notifying the adapter.
        mAdapter = new PicsAdapter(this, list);
        mListView.setAdapter(mAdapter);
    }

    void doGetPicList() {

        HttpAction.instance().doGetProjectPicList(this, mBuildingId, new HttpCallback<List<ProjectPicListBean>>() {
            @Override
            public void onSuccess(List<ProjectPicListBean> data) {
                dismissDialog();
                // The refresh is ended here and in onError so the pull indicator stops after a
                // pull-triggered request, whatever its outcome.
                mListView.onRefreshComplete();
                // Clearing before adding replaces the whole set, so repeated refreshes never pile
                // up duplicate albums.
                list.clear();
                list.addAll(data);

                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                mListView.onRefreshComplete();
                // On failure the rows already shown are kept, and only the server's message is
                // displayed.
                AppMsgUtil.showAlert(ProjectBuildingPicListActivity.this, msg);
            }
        });
    }


    class PicsAdapter extends BaseDataAdapter<ProjectPicListBean> {

        public PicsAdapter(Context context, List<ProjectPicListBean> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are album ids, and both onItemClick and the wrapper click listener use
            // them.
            return mList.get(position).albumId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            // Rows are recycled: a fresh row is inflated and tagged with its holder once, and a
            // reused row gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_building_list_photo, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.setData(position);

            return convertView;
        }

        class Holder extends BaseDataAdapter<ProjectPicListBean>.ViewHolder {

            RelativeLayout rlWrapper;
            ImageView ivPic;
            TextView tvContent;

            /**
             * 必须要有构造方法，super（view）
             */
            public Holder(View v) {
                super(v);

                rlWrapper = (RelativeLayout) v.findViewById(R.id.item_building_photo_image_wrapper);
                ivPic = (ImageView) v.findViewById(R.id.item_building_photo_image);
                tvContent = (TextView) v.findViewById(R.id.item_building_photo_text);
            }

            @Override
            public void setData(final int position) {

                ProjectPicListBean pic = mList.get(position);

                // When there is no cover path, Picasso isn't called and the image view is left as
                // it is.
                if(!StringUtils.isEmpty(pic.coverPath)){
                    Picasso.with(mContext).load(StringUtils.toBrowserCode(pic.coverPath)).centerCrop().fit().into(ivPic);
                }

                // The listener is set again on each bind, so the captured position matches the
                // data the row now shows.
                rlWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProjectBuidingSeePicActivity.startAction(mContext, getItemId(position));
                    }
                });
                // For example, albumName "Lobby" with picCount 12 is shown as "Lobby(12张)".
                tvContent.setText(pic.albumName + "(" + pic.picCount + "张)");
            }
        }
    }
}
