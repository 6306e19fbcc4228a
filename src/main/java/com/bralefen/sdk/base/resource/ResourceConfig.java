/*
 * Plain holder of a resource's url, local file name and md5, with a toString for logging. The
 * fields are public and unchecked.
 */
package com.bralefen.sdk.base.resource;

/**
 * One downloadable resource: where it comes from, the file name under the resource directory and
 * its md5.
 */
public class ResourceConfig {
    public String url;
    public String file;
    public String md5;

    @Override
    public String toString() {
        return "ResourceConfig{url=" + url + ", file=" + file + ", md5=" + md5 + "}";
    }
}
