/*
 * Hosts a live broadcast. A LivingFragment fills the root container and a LiveInteractFragment
 * overlays it, and each holds a reference to the other. The activity keeps the screen on and
 * watches network changes while it is alive. It sends the back key to the interact fragment first
 * and otherwise asks before ending the live. Subclasses may supply their own LivingFragment and
 * use doLivingFinish to move to the summary screen.
 */
package com.bralefen.sdk.live.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.network.NetworkChangeListener;
import com.bralefen.sdk.network.NetworkMonitor;
import com.bralefen.views.CustomDialog;

public class LiveActivity extends BaseFragmentActivity implements NetworkChangeListener {

    protected static final String TAG = "LiveActivity";

    protected boolean isFinish;
    protected LivingFragment mLivingFragment;
    protected LiveInteractFragment mInteractFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flag are set before the content view, because
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_live_activity_living);

        Intent intent = getIntent();

        // Created through the overridable factory, and the intent's extras become its arguments.
        mLivingFragment = createLivingFragment();
        mLivingFragment.setInfoListener(new LivingCallback(this));
        if (intent != null) {
            mLivingFragment.setArguments(intent.getExtras());
        }

        getSupportFragmentManager().beginTransaction().replace(
                R.id.fg_root, mLivingFragment).commit();

        // 添加互动的fragment
        mInteractFragment = new LiveInteractFragment();
        // The two fragments are linked in both directions before the interact fragment is added.
        mInteractFragment.setLivingControl(mLivingFragment);
        mInteractFragment.addListener(new GlassLiveHolder(this));
        mLivingFragment.setControlFragment(mInteractFragment);
        // The interact fragment is attached only while isFinish is false.
        if (!isFinish) {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.fg_live_interact, mInteractFragment).commit();
        }

        // 注册网络切换的监听
        NetworkMonitor.getInstance().addNetworkChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in onCreate so the monitor stops calling back into a
        // destroyed activity.
        NetworkMonitor.getInstance().removeNetworkChangeListener(this);
        super.onDestroy();
    }

    protected LivingFragment createLivingFragment() {
        return new LivingFragment();
    }


    /**
     * Reuses the caller's intent, pointed at the summary activity, then releases the interact
     * fragment's room state if that fragment exists.
     */
    protected void doLivingFinish(Intent intents) {
        intents.setClass(this, LiveFinishAuchorActivity.class);
        startActivity(intents);
        if(mInteractFragment != null){
            mInteractFragment.releaseRoomState();
        }
    }


    protected void showCloseDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.hj_ui_live_live_stop_warning)).setOnClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onClick(int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    // Only the positive button ends the live (and opens the finish summary).
                    mLivingFragment.finishLive();
                }
            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed. The interact fragment handles it first, and the close dialog
        // appears only when that fragment declines or is absent. Other keys return false without
        // calling the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mInteractFragment != null){
                if(!mInteractFragment.onBackPressed()){
                    showCloseDialog();
                }
            }else{
                showCloseDialog();
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onNetworkChange(int newNetwork) {

        // A value of 0 shows the network-disabled toast, 4 shows nothing, and every other value
        // shows the hj_ui_network_3g toast.
        if (newNetwork == 0) {
            ToastUtils.showShort(this, R.string.hj_ui_network_disabled);
        } else if (newNetwork == 4) {
            // 暂时允许
        } else {
            ToastUtils.showShort(this, R.string.hj_ui_network_3g);
        }
    }

}
