/*
 * Builds the download description of a module's resource and decides whether the version recorded
 * in preferences is recent enough. Versions are dotted numbers compared part by part, and the
 * preference key ties each version to its module and file.
 */
package com.bralefen.sdk.base.resource;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

/**
 * Versions and addresses of the SDK's downloadable resources (e.g. module "live", file
 * "model.zip"). The version of a resource on disk is kept in the SDK preferences.
 */
public class ResourceHelper {

    /**
     * For example, module live and file model.zip give the key resource_version_live_model.zip.
     */
    private static String versionKey(String module, String file) {
        return "resource_version_" + module + "_" + file;
    }

    /**
     * The version recorded for the resource on disk, or "" when none was recorded.
     */
    public static String getResourceVersion(String module, String file) {
        return PreferenceManager.getString(versionKey(module, file));
    }

    /**
     * True when local is at least required, comparing dotted numbers part by part, e.g. "1.0.10"
     * is newer than "1.0.9". An empty local version is never valid.
     */
    public static boolean isResourceVersionValid(String local, String required) {
        if (TextUtils.isEmpty(local)) {
            return false;
        }
        if (TextUtils.isEmpty(required)) {
            return true;
        }
        String[] l = local.split("\\.");
        String[] r = required.split("\\.");
        // Missing parts count as 0, so "1.0" equals "1.0.0". For "1.0.10" against "1.0.9" the
        // first difference is at index 2, where 10 > 9 gives true. Equal versions fall through to
        // true.
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            int lv = i < l.length ? parse(l[i]) : 0;
            int rv = i < r.length ? parse(r[i]) : 0;
            if (lv != rv) {
                return lv > rv;
            }
        }
        return true;
    }

    /**
     * A non-numeric part, such as "beta" in "1.2.beta", counts as 0 instead of failing the
     * comparison.
     */
    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The resource as the SDK server publishes it under its static path:
     * /static/resource/{module}/{version}/{file}, stored locally as {module}_{file}.
     */
    public static ResourceConfig getResourceItem(String module, String file, String version) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(file)) {
            return null;
        }
        ResourceConfig config = new ResourceConfig();
        // version goes into the path unchecked, and md5 is left null on the returned config.
        config.url = HttpConstant.HTTPS + HttpConstant.HOST + "/static/resource/" + module + "/" + version + "/" + file;
        config.file = module + "_" + file;
        return config;
    }
}
