/*
 * Fetches the activity icon of a live and shows it as an image, hiding it when there is no icon or
 * the caller has hidden it. The caller sets the live id and optionally the author uid, then calls
 * getInformation. A successful response stores the icon url, starts the image load and reapplies
 * the last show flag. setVisiableShow keeps that flag, so visibility is always "flag set and icon
 * known", whichever of the two changes last.
 */
package com.bralefen.sdk.liveinteract.label;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.imageloader.ImageHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity label of a live: the icon of a running activity (first "data" entry's "icon" from the
 * activity icon list). Hidden while there is none or while the comment views are hidden.
 */
public class LiveActivityLabelView extends ImageView {
    private String authorUid;
    private String liveId;
    /**
     * Icon url from the last successful response; null means none is known, which keeps the view
     * hidden and lets getInformation load again.
     */
    private String iconUrl;
    /**
     * Caller's last show flag; the response handler reapplies it so a late response cannot show
     * the view while the caller hides it.
     */
    private boolean showAllowed = true;

    public LiveActivityLabelView(Context context) {
        super(context);
    }

    public LiveActivityLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Forgets the icon, so the next getInformation(false) fetches again instead of returning
        // early.
        iconUrl = null;
        setVisibility(GONE);
    }

    public void setAuchorUid(String uid) {
        this.authorUid = uid;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * @param refresh true to load again even when an icon is already known
     */
    public void getInformation(boolean refresh) {
        // Without a live id nothing is asked; without refresh, a known icon is kept and no request
        // is made.
        if (TextUtils.isEmpty(liveId) || (!refresh && iconUrl != null)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveId);
        // The uid parameter is sent only after setAuchorUid was given a non-null value.
        if (authorUid != null) {
            params.put("uid", authorUid);
        }
        HttpClient.addRequest(new JsonRequest(HttpUtils.formatUrlByMethod(HttpConstant.ACTIVITY.LiveIconLabel, params),
                new JsonRequestListener() {
                    @Override
                    public void onResponse(Object response) {
                        // Any shape other than a JSON object with a non-empty "data" array gives
                        // no icon, and the view then hides instead of failing.
                        JSONArray data = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("data") : null;
                        JSONObject first = data != null ? data.optJSONObject(0) : null;
                        String icon = first != null ? first.optString("icon") : null;
                        // An empty "icon" string counts as no icon.
                        iconUrl = TextUtils.isEmpty(icon) ? null : icon;
                        if (iconUrl != null) {
                            ImageHelper.displayImage(iconUrl, LiveActivityLabelView.this, HJImageDownloader.VIDEO_IMAGE_OPTIONS);
                        }
                        setVisiableShow(showAllowed);
                    }

                    @Override
                    public void onFailure(HttpError error, int errCode, String errMsg) {
                        // A failed request clears the icon, so a later getInformation(false) tries
                        // again; the caller's show flag is left as it was.
                        iconUrl = null;
                        setVisibility(GONE);
                    }
                }));
    }

    public void setVisiableShow(boolean show) {
        showAllowed = show;
        setVisibility(show && iconUrl != null ? VISIBLE : GONE);
    }
}
