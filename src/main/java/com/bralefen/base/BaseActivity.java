/*
 * Routes the volume keys to the music stream, reports launches from a notification to
 * EventAgentWrapper, and reports each resume and pause to it. Each resume opens a page event and
 * each pause closes it, both named after the runtime subclass.
 */
package com.bralefen.base;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

public class BaseActivity extends Activity {

	/**
	 * Set false in onCreate and true in onDestroy, so subclasses can check it before touching the
	 * activity from late callbacks.
	 */
	protected boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		destroyed = false;
		
		// A missing "notification_type" extra yields the -1 default, so only notification intents
		// are reported; onNewIntent repeats this for intents delivered to an existing instance.
		int type = getIntent().getIntExtra("notification_type", -1);
		if (type != -1) {
			EventAgentWrapper.onEnterFromNotification(this, type, getIntent().getStringExtra("notification_traceid"));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int type = intent.getIntExtra("notification_type", -1);
		if (type != -1) {
			EventAgentWrapper.onEnterFromNotification(this, type, intent.getStringExtra("notification_traceid"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventAgentWrapper.onPause(this);
		// Using the runtime class name tracks each subclass as its own page, matching the name
		// opened in onResume.
		EventAgentWrapper.onPageEnd(this, this.getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventAgentWrapper.onResume(this);
		EventAgentWrapper.onPageStart(this, this.getClass().getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

}
