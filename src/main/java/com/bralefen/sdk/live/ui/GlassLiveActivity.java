package com.bralefen.sdk.live.ui;

/**
 * Live screen for glasses mode (landscape); it runs the same living and overlay fragments.
 */
public class GlassLiveActivity extends LiveActivity {
}
