/*
 * Hosts a single PostFragment, scoped to one building when a building id is passed and unscoped
 * when the id is 0. Each time the activity resumes, it records which of the two modes is showing
 * in the static isAllNews flag.
 */
package com.welronia.guestmgr.module.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.module.post.PostFragment;
import com.welronia.guestmgr.utils.StatusBarUtil;

public class ProjectBuildingMoreActActivity extends BaseActivity {

    private long mBuildingId;

    public static void startAction(Context ctx, long buildingId) {
        Intent i = new Intent(ctx, ProjectBuildingMoreActActivity.class);
        i.putExtra("BUILDING_ID", buildingId);
        ctx.startActivity(i);
    }

    public static boolean isAllNews=false;
    /**
     * FLAG_ACTIVITY_NEW_TASK allows a start from a non-activity context; with no BUILDING_ID the
     * id reads as 0, which is the all-posts mode.
     */
    public static void startAction(Context ctx){
        Intent i = new Intent(ctx, ProjectBuildingMoreActActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards saved state, so no fragments are restored from it and initFragment
        // adds one afresh.
        super.onCreate(null);
        mBuildingId = getIntent().getLongExtra("BUILDING_ID", 0);
        setContentView(R.layout.activity_project_more_act);
        StatusBarUtil.applyBaseColor(this);
        initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAllNews =mBuildingId==0;
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PostFragment fragment = PostFragment.newInstance(getSupportFragmentManager(), mBuildingId==0?null:mBuildingId+"");
        // The isAdded and isHidden checks let this run whether newInstance returns a new fragment
        // or one that is already attached; the transaction is committed only if one of them queued
        // an operation.
        if (!fragment.isAdded()) {
            transaction.add(R.id.activity_project_more_act_frame,
                    fragment,
                    PostFragment.tagOfCache(mBuildingId== 0 ? null : mBuildingId+""));
        }

        if (fragment.isHidden()) {
            transaction.show(fragment);
        }

        if (!transaction.isEmpty()) {
            transaction.commit();
        }
    }
}
