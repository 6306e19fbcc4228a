/*
 * A process-wide singleton that fetches the fly comment list once over HttpClient and keeps the
 * first entry's id and price. The loading flag stops overlapping requests. loaded is set only when
 * a first entry was parsed, so a failed or empty response lets the next load try again. Callers
 * should check isLoaded before relying on getPrice and getGiftId.
 */
package com.bralefen.sdk.liveinteract.fly;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Price and gift id of a fly (barrage) comment, loaded once from the fly screen list (the first
 * entry of "data": "id", "price").
 */
public class FlyManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final FlyManager instance = new FlyManager();

    private volatile boolean loaded;
    private volatile boolean loading;
    /**
     * price and giftId are written before loaded is set to true; because loaded is volatile, a
     * reader that sees loaded true also sees these writes.
     */
    private long price;
    private String giftId;

    public static FlyManager getInstance() {
        return instance;
    }

    /**
     * Does nothing while a request runs or after a successful load.
     */
    public void load() {
        if (loaded || loading) {
            return;
        }
        loading = true;
        HttpClient.addRequest(new JsonRequest(HttpConstant.WALLET.flyComment, new JsonRequestListener() {
            @Override
            public void onResponse(Object response) {
                loading = false;
                JSONArray data = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("data") : null;
                JSONObject first = data != null ? data.optJSONObject(0) : null;
                if (first != null) {
                    giftId = first.optString("id");
                    // optLong gives 0 when price is missing.
                    price = first.optLong("price");
                    loaded = true;
                }
            }

            @Override
            public void onFailure(HttpError error, int errCode, String errMsg) {
                loading = false;
                LogUtils.d("fly", "load fly screen list errCode=" + errCode + ", errMsg=" + errMsg);
            }
        }));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public long getPrice() {
        return price;
    }

    public String getGiftId() {
        return giftId;
    }
}
