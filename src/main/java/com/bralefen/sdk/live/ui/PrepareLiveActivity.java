/*
 * Pre-live screen that hosts PrepareLiveFragment, passes it optional coordinates and decides
 * whether hardware encoding may be used. onCreate fills a model blacklist from preferences and a
 * fixed whitelist, which checkHardwareEncoding then consults. The decision is written to the
 * global LiveConfig.hardwareEncodingSupported, which LiveInteractFragment and its click listener
 * read. Between onCreate and onDestroy the activity also listens for network changes and shows a
 * toast for them.
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.living.FaceModelManager;
import com.bralefen.sdk.network.NetworkChangeListener;
import com.bralefen.sdk.network.NetworkMonitor;

import java.util.Set;
import java.util.TreeSet;

public class PrepareLiveActivity extends BaseFragmentActivity
        implements NetworkChangeListener {
    public static final String NOT_USE_ALL_HW = "not_use_all_hw";
    public static final String SECRET_PARAM = "SECRET";
    private PrepareLiveFragment prepareFragment;


    /**
     * Entries are stored lower-cased, because lookups compare them with Build.MODEL lower-cased.
     */
    private Set<String> blackList = new TreeSet<String>();
    private Set<String> whiteList = new TreeSet<String>();
    /**
     * True when the preference equals NOT_USE_ALL_HW, ignoring case, which turns hardware encoding
     * off on every model.
     */
    boolean notUseAllHw = false;
    private String blackListConfig = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_live_activity_prepare_living);
        loadBlackList();
        loadWhiteList();
        Intent intent = getIntent();
        prepareFragment = new PrepareLiveFragment();
        if (intent != null) {
            String latitudeStr = intent.getStringExtra("latitude");
            String longitudeStr = intent.getStringExtra("longitude");
            // Coordinates are passed only when both are present and both parse; for example,
            // latitude "31.2" with longitude "abc" throws, and the fragment gets no arguments.
            if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
                try {
                    Double latitude = Double.valueOf(latitudeStr);
                    Double longitude = Double.valueOf(longitudeStr);
                    Bundle bundle = new Bundle();
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    prepareFragment.setArguments(bundle);
                } catch (NumberFormatException e) {
                    LogUtils.printStackTrace(e);
                }
            }
        }
        prepareFragment.setListener(new PrepareLiveListener(this));
        getSupportFragmentManager().beginTransaction().replace(R.id.fg_root, prepareFragment).commit();
        FaceModelManager.prepareModel();
        NetworkMonitor.getInstance().addNetworkChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        NetworkMonitor.getInstance().removeNetworkChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean longPressBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back lets the fragment react, closes the activity and consumes the key; every other
            // key returns false without calling super.
            prepareFragment.handleBack();
            longPressBack = true;
            finish();
        }
        return longPressBack;
    }

    private void loadBlackList() {

        // The preference holds either the single value NOT_USE_ALL_HW or a comma-separated model
        // list; "MI 5,Nexus 6" gives {"mi 5", "nexus 6"}. Names are not trimmed, so "MI 5, Nexus
        // 6" stores " nexus 6".
        String blackListString = PreferenceManager.getNotUseHWBlackList();
        if (!TextUtils.isEmpty(blackListString)) {
            blackListConfig += blackListString;
        }
        if (!TextUtils.isEmpty(blackListConfig) && blackListConfig.equalsIgnoreCase(NOT_USE_ALL_HW)) {
            notUseAllHw = true;
        } else if (blackList.size() == 0 && !TextUtils.isEmpty(blackListConfig)) {
            String[] names = blackListConfig.split(",");
            if (names.length > 0) {
                for (String name : names) {
                    blackList.add(name.toLowerCase());
                }
            }
        }
    }

    private void loadWhiteList() {
        // The whitelist is consulted only below Lollipop.
        whiteList.add("MI 4LTE".toLowerCase());
        whiteList.add("coolpad 8675".toLowerCase());
    }

    /**
     * Sets LiveConfig.hardwareEncodingSupported, which the UI also reads to decide whether the
     * beauty and faceu buttons are shown.
     */
    final void checkHardwareEncoding() {
        // With the partner switch off, no other check runs.
        if (!LiveConfig.hardwareCodingEnable) {
            LiveConfig.hardwareEncodingSupported = false;
            LogUtils.f("live", "not support hardware encoding, reason=partner disable");
        } else {
            // From Lollipop on, hardware encoding is allowed unless the all-models switch,
            // disabled audio or the blacklist turns it off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                LiveConfig.hardwareEncodingSupported = true;

                if (notUseAllHw || !LiveConfig.enableAudio) {
                    LogUtils.f("live", "not support hardware encoding, reason=" + (notUseAllHw ? "black list all" : "camera not support"));
                    LiveConfig.hardwareEncodingSupported = false;
                } else {
                    String cur = Build.MODEL.toLowerCase();
                    if (blackList.contains(cur)) {
                        LogUtils.f("live", "not support hardware encoding, reason=black list");
                        LiveConfig.hardwareEncodingSupported = false;
                    }
                }
            } else {
                LiveConfig.hardwareEncodingSupported = false;
                // Below Lollipop it is off unless the model is whitelisted and not blacklisted;
                // Build.MODEL "MI 4LTE" becomes "mi 4lte", which matches the whitelist.
                String cur = Build.MODEL.toLowerCase();
                if (!blackList.contains(cur) && whiteList.contains(cur)) {
                    LogUtils.f("live", "support hardware encoding, reason=version<22 && white list");
                    LiveConfig.hardwareEncodingSupported = true;
                } else {
                    LogUtils.f("live", "not support hardware encoding, reason=version<22 && not white list");
                }
            }

            // has exception while hw init
            if (LiveConfig.hardwareEncodingSupported && PreferenceManager.GetHWException()) {
                // A recorded failure from hardware init overrides a positive result from either
                // branch above.
                LogUtils.f("live", "not support hardware encoding, reason=exception");
                LiveConfig.hardwareEncodingSupported = false;
            }
        }
    }

    @Override
    public void onNetworkChange(int networkType) {
        // Type 0 shows the disabled toast, 4 stays silent, and every other value shows the 3G
        // toast.
        switch (networkType) {
            case 0:
                ToastUtils.showShort(this, R.string.hj_ui_network_disabled);
                break;
            case 4:
                break;
            default:
                ToastUtils.showShort(this, R.string.hj_ui_network_3g);
                break;
        }
    }
}
