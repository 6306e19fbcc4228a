/*
 * Hosts the broadcaster's camera preview and owns the LivingManager behind it, and exposes camera,
 * torch and mute operations as a LivingControl. onCreateView builds a TextureLivingManager on the
 * layout's TextureView with the fragment arguments. From then on onResume starts the live, onPause
 * pauses it and onDestroy stops it. Player events come back through a LivingPlayerCallbackAdapter,
 * which reads the package-private controlFragment and infoListener fields. A receiver registered
 * for the fragment's lifetime finishes the live when the screen turns off.
 */
package com.bralefen.sdk.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.manager.CameraEventListener;
import com.bralefen.sdk.live.manager.LivingManager;
import com.bralefen.sdk.live.manager.TextureLivingManager;

public class LivingFragment extends Fragment implements LivingControl {
    private static final String TAG = "LivingFragment";

    LiveInteractFragment controlFragment;
    LiveInfoListener infoListener;

    protected LivingManager livingPlayer;
    /**
     * Registered for phone state changes and screen off, but only screen off is acted on.
     */
    protected final ScreenOffReceiver screenReceiver = new ScreenOffReceiver();
    protected CameraEventListener playerCallback = new LivingPlayerCallbackAdapter(this);

    public LivingFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // onDestroy unregisters this receiver, so the registration lasts exactly from onCreate to
        // onDestroy.
        getActivity().registerReceiver(screenReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params of the XML root are not applied.
        View view = inflater.inflate(R.layout.hj_ui_live_living, null);

        TextureView textureView = (TextureView) view.findViewById(R.id.texture_view);
        LivingRelativeLayout livingLayout = (LivingRelativeLayout) view.findViewById(R.id.texture_view_container);
        livingLayout.bindSizeHelper(getActivity(), textureView);

        // livingPlayer exists only after this call; onResume, onPause, onDestroy and every
        // LivingControl method use it without a null check, so they need the view to have been
        // created.
        livingPlayer = new TextureLivingManager(getActivity(), getArguments(), playerCallback, textureView);
        return view;
    }

    public void setControlFragment(LiveInteractFragment controlFragment) {
        this.controlFragment = controlFragment;
    }

    public void setInfoListener(LiveInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        livingPlayer.startLive();
    }

    @Override
    public void onPause() {
        livingPlayer.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        livingPlayer.stop();
        getActivity().unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public void finishLive() {
        playerCallback.onLiveFinished();
    }

    @Override
    public void onBufferProgress(int percent, float rate) {

    }

    @Override
    public void setPluginEnabled(boolean enabled) {

    }

    @Override
    public void onLiveStateChanged(boolean hasContent, String authorId, boolean isWeekStar, String feedId) {

    }

    /**
     * Each control method passes the call to livingPlayer and returns its result unchanged.
     */
    @Override
    public boolean toggleMute() {
        return livingPlayer.toggleMute();
    }

    @Override
    public boolean toggleTorch() {
        return livingPlayer.toggleTorch();
    }

    @Override
    public void switchCamera() {
        livingPlayer.switchCamera();
    }

    @Override
    public boolean hasFrontCamera() {
        return livingPlayer.hasFrontCamera();
    }

    @Override
    public boolean isFrontCamera() {
        return livingPlayer.isFrontCamera();
    }

    @Override
    public boolean isTorchOn() {
        return livingPlayer.isTorchOn();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d(TAG, "onConfigurationChanged  is landscape:" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        // Only a change to landscape starts the live again; other orientations are just logged.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            livingPlayer.startLive();
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && playerCallback != null) {
                playerCallback.onLiveFinished();
            }
        }
    }

}
