/*
 * Builds the prepare screen and, on the start button, hands the trimmed title, the front-camera
 * choice and the optional location to a PrepareLiveListener. The location string is fixed once in
 * onCreateView from the arguments; the location check box only decides whether it is passed. The
 * keyboard is hidden both before starting and on back.
 */
package com.bralefen.sdk.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;

import java.util.Locale;

/**
 * Prepare screen: live title, camera and location choice, and the start button.
 */
public class PrepareLiveFragment extends Fragment implements View.OnClickListener {
    private PrepareLiveListener listener;

    private EditText titleEdit;
    private CheckBox frontCameraCheck;
    private CheckBox locationCheck;
    /**
     * "latitude,longitude" when the activity passed a location, otherwise null.
     */
    private String location;

    public void setListener(PrepareLiveListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hj_ui_live_fragment_prepare_living, container, false);
        titleEdit = (EditText) view.findViewById(R.id.hj_ui_live_prepare_title);
        // The field starts with LiveConfig.defaultTitle, so an untouched title is sent as that
        // text.
        titleEdit.setText(LiveConfig.defaultTitle);
        frontCameraCheck = (CheckBox) view.findViewById(R.id.hj_ui_live_prepare_front_camera);
        locationCheck = (CheckBox) view.findViewById(R.id.hj_ui_live_prepare_location);

        Bundle args = getArguments();
        // Both keys must be present; a bundle with only one of them counts as no location.
        if (args != null && args.containsKey("latitude") && args.containsKey("longitude")) {
            // Locale.US keeps the decimal separator a dot, and %f gives six decimals, e.g. 39.9
            // and 116.4 become "39.900000,116.400000".
            location = String.format(Locale.US, "%f,%f", args.getDouble("latitude"), args.getDouble("longitude"));
            locationCheck.setChecked(true);
        } else {
            // Without a location there is nothing to share.
            locationCheck.setVisibility(View.GONE);
        }
        view.findViewById(R.id.hj_ui_live_prepare_start).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the button does nothing and the keyboard stays up.
        if (v.getId() == R.id.hj_ui_live_prepare_start && listener != null) {
            hideKeyboard();
            String title = titleEdit.getText().toString().trim();
            // A blank title reaches the listener as an empty string after trim; the default title
            // is put back on the listener's side.
            listener.onStartLive(title, frontCameraCheck.isChecked(),
                    location != null && locationCheck.isChecked() ? location : null);
        }
    }

    /**
     * Called before the activity finishes on back.
     */
    public void handleBack() {
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Guards against calls made before onCreateView or after the fragment has left its
        // activity.
        if (titleEdit != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            }
        }
    }
}
