/*
 * Exercises the mine tab's live list as one agent. It opens the list through openMyLive, pages it
 * by calling the activity's pull-up method, replays a row, and deletes rows both in edit mode and
 * from a single row's delete area. The expected titles come from the Backend store's hj_lives,
 * read newest first. Rows are found as real child views, so list must lay the ListView out before
 * row is used. A second test sets a stale session before the live entry, so the SDK's partner
 * login fails and no list appears. openMyLive, list and row are package-visible so StartLiveTest
 * can reuse them.
 */
package com.welronia.guestmgr.live;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.hjlive.MyLiveActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1: the mine tab's live entry, the SDK login, the recorded lives with paging, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyLiveListTest {

    /** Opens the mine tab and its live entry as the given agent. */
    static AppRunner openMyLive(String mobile) throws Exception {
        // Each call builds its own runner logged in as the given agent, so callers own the
        // returned app.
        AppRunner app = new AppRunner();
        app.startLoggedIn(mobile, "123456");
        // The tab is found by its label, not by its index among the radio bar's children.
        tapTab(app.current().findViewById(R.id.id_main_radio_bar), "我的");
        app.settle(500);
        app.tap(R.id.frag_new_user_live_ll);
        assertTrue(app.current() instanceof MyLiveActivity);
        return app;
    }

    /**
     * Searches the view tree depth first and clicks the first RadioButton whose text matches. It
     * returns performClick's result, or false when no view matches.
     */
    private static boolean tapTab(View v, String text) {
        if (v instanceof RadioButton && text.contentEquals(((RadioButton) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapTab(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A ListView creates child views only when laid out, so it is measured and laid out at
     * 480x4000, enough for all loaded rows. This must be done again after each reload before row
     * or texts is used.
     */
    static ListView list(AppRunner app) {
        ListView list = ((PullToRefreshListView) app.current().findViewById(R.id.live_mylive_list)).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The row of the list's adapter position (header rows of the pull-to-refresh list skipped). */
    static View row(ListView list, int position) {
        // The child index is the adapter position plus the header count, minus the first visible
        // position: with one header and the first row at the top, position 1 is child 2.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The stand-in's finished lives of the agent 13800000001 (SDK user hj1), newest first. */
    private static List<JsonObject> recorded() throws Exception {
        // add(0) reverses the store's order, so the list comes out newest first, matching the
        // screen.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject live : Backend.start().store().list("hj_lives")) {
            if ("hj1".equals(Store.str(live, "uid")) && "stopped".equals(Store.str(live, "status"))) out.add(0, live);
        }
        return out;
    }

    @Test
    public void pagesEditsAndDeletes() throws Exception {
        AppRunner app = openMyLive("13800000001");
        MyLiveActivity live = (MyLiveActivity) app.current();
        // the agent's recordings (21 seeded, plus any lives other tests finished), newest first
        List<JsonObject> recorded = recorded();
        // More than one page of 20 but no more than two, so one pull-up loads them all.
        assertTrue(recorded.size() > 20 && recorded.size() <= 40);
        // first page: 20 of them, with their durations
        assertTrue(app.texts().toString(), app.texts().contains("当前共有20段录播"));
        assertTrue(app.texts().contains("标题：第21场直播"));
        assertTrue(app.texts().contains("直播时长：00:21:00"));

        // pull up: the rest; once more: nothing more
        live.onPullUpToRefresh(null);
        // The second page adds the rest: 21 seeded recordings give a count of 21.
        app.settle(500);
        assertTrue(app.texts().contains("当前共有" + recorded.size() + "段录播"));
        // A pull-up past the end must leave the count unchanged instead of adding rows again.
        live.onPullUpToRefresh(null);
        app.settle(500);
        assertTrue(app.texts().contains("当前共有" + recorded.size() + "段录播"));

        // replay: no player in this build, the user is told so
        row(list(app), 0).findViewById(R.id.content).performClick();
        // The toast text is compared with the SDK's own string resource, not with a literal.
        assertEquals(app.current().getString(com.bralefen.sdk.base.R.string.hj_ui_liveplay_not_available), ShadowToast.getTextOfLatestToast());

        // edit mode: choose the two newest, delete them
        app.tap(R.id.layout_titlebar_base_2_right);
        // nothing chosen yet: the delete button is refused
        assertFalse(app.current().findViewById(R.id.live_mylive_edit_submit).isEnabled());
        // In edit mode, clicking a row's content chooses it instead of replaying it. The list is
        // laid out again before each click.
        row(list(app), 0).findViewById(R.id.content).performClick();
        row(list(app), 1).findViewById(R.id.content).performClick();
        app.tap(R.id.live_mylive_edit_submit);
        // The confirmation is a DialogFragment tagged DELETE_LIVEPLAY. Its delete view sends the
        // request.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("DELETE_LIVEPLAY");
        dialog.getDialog().findViewById(R.id.dialog_common_alter_post_delete).performClick();
        // the delete, then the list's reload
        Backend.waitFor(() -> !app.texts().contains("标题：" + Store.str(recorded.get(0), "title")));

        Store store = Backend.start().store();
        // Both chosen ids are gone from the store, and the count dropped by exactly two, so
        // nothing else was deleted.
        assertNull(store.find("hj_lives", "id", Store.str(recorded.get(0), "id")));
        assertNull(store.find("hj_lives", "id", Store.str(recorded.get(1), "id")));
        assertEquals(recorded.size() - 2, recorded().size());
        // The third-newest recording now heads the list, since the two above it were removed.
        assertTrue(app.texts().toString(), app.texts().contains("标题：" + Store.str(recorded.get(2), "title")));
        assertFalse(app.texts().contains("标题：" + Store.str(recorded.get(0), "title")));

        // out of edit mode, one recording deleted from its row's delete area
        row(list(app), 0).findViewById(R.id.right).performClick();
        // The row's delete area opens the same tagged confirmation, which needs a short settle
        // before it can be found.
        app.settle(200);
        dialog = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("DELETE_LIVEPLAY");
        dialog.getDialog().findViewById(R.id.dialog_common_alter_post_delete).performClick();
        Backend.waitFor(() -> !app.texts().contains("标题：" + Store.str(recorded.get(2), "title")));
        assertNull(store.find("hj_lives", "id", Store.str(recorded.get(2), "id")));
        assertEquals(recorded.size() - 3, recorded().size());
        // Lays the list out again after the reload, so the texts reflect the rows that are left.
        list(app);
        assertFalse(app.texts().contains("标题：" + Store.str(recorded.get(2), "title")));
        assertTrue(app.texts().toString(), app.texts().contains("标题：" + Store.str(recorded.get(3), "title")));
    }

    /** The SDK server refuses a partner login whose token is not the agent's session: no SDK user, no list. */
    @Test
    public void sdkLoginWithAStaleSessionIsRefused() throws Exception {
        // Built by hand rather than with openMyLive, so the session can be changed between the tab
        // and the live entry.
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000001", "123456");
        tapTab(app.current().findViewById(R.id.id_main_radio_bar), "我的");
        app.settle(500);
        // The stored session is replaced after the app login but before the live entry, so the SDK
        // login sends a token that the server does not accept.
        com.welronia.guestmgr.config.PreferUtils.setSession("stale-session");
        app.tap(R.id.frag_new_user_live_ll);
        assertTrue(app.current() instanceof MyLiveActivity);
        assertEquals("登录失败,模拟第三方重新登录", ShadowToast.getTextOfLatestToast());
        // No SDK user is logged in, and the first page's newest title is absent.
        assertFalse(com.bralefen.sdk.hjbase.utils.UserUtils.isLogin());
        assertFalse(app.texts().toString(), app.texts().contains("标题：第21场直播"));
    }
}
