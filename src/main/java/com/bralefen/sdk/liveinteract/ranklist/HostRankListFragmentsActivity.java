/*
 * Lists a host's contribution ranking in a plain ListView, taking the host uid from the starting
 * intent. The adapter is backed directly by lines, so each callback rebuilds that list and then
 * tells the adapter it changed. A response fills one "rank. nickname  num" row per entry, while a
 * failure leaves a single row with the error text. Without a uid extra the screen closes before
 * any request.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contribution rank of a host (extra "uid"): who gave the host the most, one line per user
 * ("data" entries: "nickname", "num").
 */
public class HostRankListFragmentsActivity extends FragmentActivity {
    /**
     * The adapter's backing list; it is changed only together with a later notifyDataSetChanged,
     * or the ListView would show stale rows.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("贡献榜");
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        list.setAdapter(adapter);
        setContentView(list);

        // The list is already set as content, so finishing here still leaves a valid screen on the
        // way out.
        String uid = getIntent() != null ? getIntent().getStringExtra("uid") : null;
        if (uid == null) {
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        HttpClient.addRequest(new JsonRequest(HttpUtils.formatUrlByMethod(HttpConstant.RANK.getAuthorRank, params),
                new JsonRequestListener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONArray data = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("data") : null;
                        // Clears before refilling so a repeated response replaces the rows rather
                        // than appending to them.
                        lines.clear();
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                if (item != null) {
                                    // The rank comes from the array index, so a non-object entry
                                    // is skipped but keeps its number; for example entries [A,
                                    // junk, B] give "1. A" and "3. B". optString gives an empty
                                    // string for a missing key.
                                    lines.add((i + 1) + ". " + item.optString("nickname") + "  " + item.optString("num"));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpError error, int errCode, String errMsg) {
                        lines.clear();
                        // The error text replaces the rows; when the server gives none, a fixed
                        // failure text is shown.
                        lines.add(errMsg != null ? errMsg : "加载失败");
                        adapter.notifyDataSetChanged();
                    }
                }));
    }
}
