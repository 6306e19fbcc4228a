// Stand-in for the live cloud SDK's com.qihoo.livecloud.tools.Stats (usage statistics reported to
// the live cloud). No live cloud is part of this build: the calls are only logged.
package com.qihoo.livecloud.tools;

import android.util.Log;

public class Stats {
    private static final String TAG = "LiveCloudStats";

    public static void userStart(String sid, String uid, String cid, String net, String sn) {
        Log.d(TAG, "userStart sid=" + sid + ", uid=" + uid + ", cid=" + cid + ", net=" + net + ", sn=" + sn);
    }

    public static void userStop(String sid) {
        Log.d(TAG, "userStop sid=" + sid);
    }

    public static void userForeground(String sid) {
        Log.d(TAG, "userForeground sid=" + sid);
    }
}
