/*
 * A fragment-based base activity with no title bar that reports notification launches, resumes and
 * pauses to EventAgentWrapper but sends no page events. It sets the app's class loader on incoming
 * intents before reading their extras. It tracks destroyed and stopped flags for subclasses.
 */
package com.bralefen.base;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

public class BaseFragmentActivity extends FragmentActivity {

	protected boolean destroyed;
	/**
	 * True from onStop until the next onResume.
	 */
	protected boolean stopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate, which may restore fragments and their views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
		destroyed = false;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try {
			if (getIntent() != null) {
				// Lets Parcelable extras of app classes unmarshal when extras are read; any
				// failure is printed and ignored.
				getIntent().setExtrasClassLoader(BaseFragmentActivity.class.getClassLoader());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		int type = getIntent().getIntExtra("notification_type", -1);
		if (type != -1) {
			EventAgentWrapper.onEnterFromNotification(this, type, getIntent().getStringExtra("notification_traceid"));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// Same class loader for intents delivered to a running instance; only
			// SecurityException is caught here.
			intent.setExtrasClassLoader(BaseFragmentActivity.class.getClassLoader());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		int type = intent.getIntExtra("notification_type", -1);
		if (type != -1) {
			EventAgentWrapper.onEnterFromNotification(this, type, intent.getStringExtra("notification_traceid"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventAgentWrapper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventAgentWrapper.onResume(this);
		stopped = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

}
