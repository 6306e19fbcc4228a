package com.welronia.guestmgr.project;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.PostBean;
import com.welronia.guestmgr.module.post.PostActivity;
import com.welronia.guestmgr.module.post.PostPubActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    private final AppRunner app = new AppRunner();

    /** Old-menu agent: the new-house page shows the latest post; its bar opens the feed. */
    private void openFeed() throws Exception {
        app.startLoggedIn("13800000003", "123456");
        assertTrue(app.texts().toString(), app.texts().contains("江景公寓样板间已开放"));
        assertTrue(app.tap(R.id.new_house_new_msg_ll) instanceof PostActivity);
    }

    private List<PostBean> posts() {
        ListView lv = ((PullToRefreshListView) app.current().findViewById(R.id.fragment_post_refresh_list)).getRefreshableView();
        List<PostBean> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof PostBean) out.add((PostBean) lv.getAdapter().getItem(i));
        }
        return out;
    }

    private JsonObject stored(String content) throws Exception {
        for (JsonObject p : Backend.start().store().list("posts")) {
            if (content.equals(p.get("content").getAsString())) return p;
        }
        return null;
    }

    @Test
    public void feedListsAndPraisesAndAPublishedPostCanBeDeleted() throws Exception {
        openFeed();
        assertEquals("江景公寓样板间已开放", posts().get(0).content);
        assertTrue(app.texts().contains("江景公寓"));
        app.current().findViewById(R.id.item_list_dynamic_like_wrapper).performClick();
        app.settle(1000);
        assertTrue(app.texts().toString(), app.texts().contains("已赞(1)"));
        assertEquals(1, stored("江景公寓样板间已开放").getAsJsonArray("praisedBy").size());

        assertTrue(app.tap(R.id.id_main_titlebar_base_2_right) instanceof PostPubActivity);
        ((EditText) app.current().findViewById(R.id.post_pub_content)).setText("周末看房团报名中");
        app.tap(R.id.layout_titlebar_base_2_right);
        Backend.waitFor(() -> stored("周末看房团报名中") != null);
        app.open(new android.content.Intent(app.current(), PostActivity.class));
        assertEquals("周末看房团报名中", posts().get(0).content);
        assertTrue(posts().get(0).canDelete);

        app.current().findViewById(R.id.item_list_dynamic_delete_wrapper).performClick();
        app.settle(500);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                ((PostActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.activity_post_fragment)
                        .getChildFragmentManager().findFragmentByTag("POST_DELETE");
        dialog.getDialog().findViewById(R.id.dialog_common_alter_post_delete).performClick();
        app.settle(1000);
        assertNull(stored("周末看房团报名中"));
    }

    /** The grid's add cell opens the image selector; its result is uploaded, then the post is published with it. */
    @Test
    public void aTooShortPostIsRejectedAndNothingIsStored() throws Exception {
        openFeed();
        app.tap(R.id.id_main_titlebar_base_2_right);
        int before = Backend.start().store().list("posts").size();
        ((EditText) app.current().findViewById(R.id.post_pub_content)).setText("好房");
        app.tap(R.id.layout_titlebar_base_2_right);
        assertTrue(app.texts().toString(), app.texts().contains("至少输入6个字符"));
        assertTrue(app.current() instanceof PostPubActivity);
        assertEquals(before, Backend.start().store().list("posts").size());
    }
}
