/*
 * Turns a set of stream settings into the three strings a data source takes: the source, an extra
 * string and options. Callers fill the shared params object and then call build, and the getters
 * return null until build has run. Changes made to the params after build show up only after build
 * is called again. The second set of getters returns the same three values under other names.
 */
package com.bralefen.sdk.liveplay.record.core;

import java.util.Locale;

/**
 * Data source description for UIControl.setDataSource: the source, an extra parameter string and
 * options. Fill getParams(), then build(). getSource/getOffset/getLength are the same three values
 * under the names VideoPlayer uses.
 */
public class MediaSource {

    public static class SourceParams {
        public int profile;
        public int sourceType;
        public int videoMode;
        public int audioMode;
        public int width;
        public int height;
        public int audioSampleRate;
        public int bitRate;
        public String name;
        public String outputPath;
        public String logoConfig;
    }

    /**
     * Mutable and handed out by getParams, so all edits go straight into what the next build
     * reads.
     */
    private final SourceParams params = new SourceParams();
    private String dataSource;
    private String dataSourceExtra;
    private String dataSourceOptions;

    public SourceParams getParams() {
        return params;
    }

    /**
     * The source is the output path (or the name when there is none), the extra string lists the
     * stream settings as key=value pairs, and the options carry the logo configuration.
     */
    public void build() {
        // The output path wins over the name; when both are null, the source is null.
        dataSource = params.outputPath != null ? params.outputPath : params.name;
        // A null name is written as the text "null". For example, name "a", profile 1 and width
        // 720 give "name=a;profile=1;...;width=720;...". Locale.US keeps the digits ASCII whatever
        // the device locale.
        dataSourceExtra = String.format(Locale.US,
                "name=%s;profile=%d;source=%d;video=%d;audio=%d;width=%d;height=%d;samplerate=%d;bitrate=%d",
                params.name, params.profile, params.sourceType, params.videoMode, params.audioMode,
                params.width, params.height, params.audioSampleRate, params.bitRate);
        dataSourceOptions = params.logoConfig;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getDataSourceExtra() {
        return dataSourceExtra;
    }

    public String getDataSourceOptions() {
        return dataSourceOptions;
    }

    public String getSource() {
        return getDataSource();
    }

    /**
     * Despite its name, this returns the extra settings string, not a number.
     */
    public String getOffset() {
        return getDataSourceExtra();
    }

    /**
     * Despite its name, this returns the options string, that is the logo configuration.
     */
    public String getLength() {
        return getDataSourceOptions();
    }
}
