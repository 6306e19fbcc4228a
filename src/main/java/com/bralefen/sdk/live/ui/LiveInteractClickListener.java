/*
 * Routes taps on the live overlay's top buttons, told apart by view id, to the owning
 * LiveInteractFragment and its LivingControl. Comment hiding, torch, camera switching and the
 * beauty and faceu entry points are handled here. The last two first run
 * BeautySupport.checkBeautyModel with a callback that keeps this listener. Every camera action is
 * skipped while the fragment has no LivingControl set.
 */
package com.bralefen.sdk.live.ui;

import android.view.View;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.support.BeautySupport;

class LiveInteractClickListener implements View.OnClickListener {
    final LiveInteractFragment liveFragment;

    LiveInteractClickListener(LiveInteractFragment fragment) {
        this.liveFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.show_hide_switch) {
            liveFragment.onClickHideComment();
            if(liveFragment.activityLabel != null) {
                // isShowComment is read after onClickHideComment, so the label follows the new
                // visibility.
                liveFragment.activityLabel.setVisiableShow(liveFragment.isShowComment);
            }
        } else if (id == R.id.btn_flash_top) {
            // The flash toggle is ignored while isFrontCamera is true, which is the same state in
            // which the button is hidden.
            if (liveFragment.livingControl != null && !liveFragment.livingControl.isFrontCamera()) {
                boolean toggled = liveFragment.livingControl.toggleTorch();
                // toggleTorch returns the new torch state, which picks either the lit flash icon
                // or the plain one.
                liveFragment.flashButton.setBackgroundResource(toggled ? R.drawable.hj_ui_btn_live_flash_top_op_selector : R.drawable.hj_ui_btn_live_flash_top_selector);
            }
        } else if (id == R.id.btn_switch_top) {
            if (liveFragment.livingControl != null) {
                if (!liveFragment.livingControl.hasFrontCamera()) {
                    // Without a front camera there is nothing to switch to, so the user gets a
                    // toast and the camera stays as it is.
                    ToastUtils.showShort(liveFragment.getActivity().getApplicationContext(), liveFragment.getResources().getString(R.string.hj_ui_live_error_camera_no_front));
                    return;
                }
                liveFragment.livingControl.switchCamera();
                // After a switch the icon goes back to the plain one, and the flash is offered
                // only when the new camera is not the front one.
                liveFragment.flashButton.setBackgroundResource(R.drawable.hj_ui_btn_live_flash_top_selector);
                if (liveFragment.livingControl.isFrontCamera()) {
                    liveFragment.flashButton.setVisibility(View.GONE);
                } else {
                    liveFragment.flashButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.btn_beauty_top) {
            // This is the same flag pair that makes onCreateView hide the button, so the click is
            // guarded the same way.
            if (LiveConfig.hardwareEncodingSupported && LiveConfig.supportMeiyanFeature) {
                BeautySupport.checkBeautyModel(liveFragment.getActivity(), new BeautyCheckCallback(this));
            }
        } else if (id == R.id.btn_faceu_top) {
            if (LiveConfig.hardwareEncodingSupported && LiveConfig.supportFaceuFeature) {
                BeautySupport.checkBeautyModel(liveFragment.getActivity(), new FaceuCheckCallback(this));
            }
        }
    }
}
