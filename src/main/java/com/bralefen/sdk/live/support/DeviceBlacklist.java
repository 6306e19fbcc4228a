/*
 * Case-insensitive lookup of device model names in a fixed list.
 */
package com.bralefen.sdk.live.support;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

class DeviceBlacklist {

    private static final String[] blacklistModels = new String[] {
            "8692-m02",
            "8692-A00",
            "MI NOTE Pro",
            "Meitu M4s",
            "Nexus 6",
            "Nexus 5",
            "SM-G9250"
    };

    /**
     * Lowercased copies of the list, built once in the static block so that each lookup is a
     * single set check.
     */
    private static final Set<String> blacklistSet = new HashSet<>();

    static {
        for (String model : blacklistModels) {
            blacklistSet.add(model.toLowerCase());
        }
    }

    /**
     * A null or empty model returns false. Otherwise the lowercased model must match exactly, so
     * "nexus 5" matches but "Nexus 5X" does not.
     */
    public static boolean isBlacklisted(String deviceModel) {
        return !TextUtils.isEmpty(deviceModel) && blacklistSet.contains(deviceModel.toLowerCase());
    }
}
