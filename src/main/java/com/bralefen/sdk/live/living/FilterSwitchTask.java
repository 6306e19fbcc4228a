/*
 * Carries a filter path to the encoder thread, where run hands it to handleSwitchFilter to release
 * and reload both filters.
 */
package com.bralefen.sdk.live.living;

class FilterSwitchTask implements Runnable {
    final String filterPath;
    final TextureMovieEncoder encoder;
    FilterSwitchTask(TextureMovieEncoder encoder, String path) {
        this.encoder = encoder;
        this.filterPath = path;
    }
    @Override
    public void run() {
        encoder.handleSwitchFilter(filterPath);
    }
}
