/*
 * Tests the post feed reached from the new-house page: listing and praising, publishing with or
 * without a building and pictures, deleting, paging after a delete, failure reports, and the links
 * from a long post. Each test logs in, works the screens through AppRunner and checks results in
 * the backend store, where stored finds a post by its exact content. Picture tests register the
 * Gallery provider under the media store authority and fill its static photo list with JPEG files
 * they write, so the app's image selector lists those files. After sending, tests wait with
 * Backend.waitFor for the stored post or the failure toast before checking anything.
 */
package com.welronia.guestmgr.project;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.PostBean;
import com.welronia.guestmgr.module.guest.GuestReportBuildListActivity;
import com.welronia.guestmgr.module.post.MultiImageSelectorActivity;
import com.welronia.guestmgr.module.post.PostActivity;
import com.welronia.guestmgr.module.post.PostDetailActivity;
import com.welronia.guestmgr.module.post.PostPubActivity;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.module.project.ProjectDetailActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh runner.
     */
    private final AppRunner app = new AppRunner();

    /** Old-menu agent: the new-house page shows the latest post; its bar opens the feed. */
    private void openFeed() throws Exception {
        app.startLoggedIn("13800000003", "123456");
        // The post text on the new-house page shows the feed data loaded; on failure the message
        // lists every text on screen.
        assertTrue(app.texts().toString(), app.texts().contains("江景公寓样板间已开放"));
        assertTrue(app.tap(R.id.new_house_new_msg_ll) instanceof PostActivity);
    }

    private List<PostBean> posts() {
        // Only PostBean items are collected, so index 0 is the top post of the feed.
        ListView lv = ((PullToRefreshListView) app.current().findViewById(R.id.fragment_post_refresh_list)).getRefreshableView();
        List<PostBean> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof PostBean) out.add((PostBean) lv.getAdapter().getItem(i));
        }
        return out;
    }

    private JsonObject stored(String content) throws Exception {
        // Scans every stored post comparing the whole content text; null means none, which tests
        // use both to wait for a new post and to prove a deletion.
        for (JsonObject p : Backend.start().store().list("posts")) {
            if (content.equals(p.get("content").getAsString())) return p;
        }
        return null;
    }

    @Test
    public void feedListsAndPraisesAndAPublishedPostCanBeDeleted() throws Exception {
        openFeed();
        // The feed opens with the post the new-house page showed on top.
        assertEquals("江景公寓样板间已开放", posts().get(0).content);
        assertTrue(app.texts().contains("江景公寓"));
        // The first like control belongs to the top post; after the tap the store lists one
        // praiser and the label reads 已赞(1).
        app.current().findViewById(R.id.item_list_dynamic_like_wrapper).performClick();
        app.settle(1000);
        assertTrue(app.texts().toString(), app.texts().contains("已赞(1)"));
        assertEquals(1, stored("江景公寓样板间已开放").getAsJsonArray("praisedBy").size());

        // The title bar's right button opens the editor.
        assertTrue(app.tap(R.id.id_main_titlebar_base_2_right) instanceof PostPubActivity);
        ((EditText) app.current().findViewById(R.id.post_pub_content)).setText("周末看房团报名中");
        assertTrue(app.tap(R.id.post_pub_building) instanceof GuestReportBuildListActivity);
        ((ListView) app.current().findViewById(R.id.customer_report_building_lv)).performItemClick(null, 1, 1); // 湖畔花园
        // Back returns to the editor with the building chosen.
        app.back();
        // The editor's right title button sends the post.
        app.tap(R.id.layout_titlebar_base_2_right);
        // Polls the store until the new post arrives.
        Backend.waitFor(() -> stored("周末看房团报名中") != null);
        assertEquals("201", stored("周末看房团报名中").get("buildingId").getAsString());
        app.back(); // the feed, which reloads as it comes back
        assertEquals("周末看房团报名中", posts().get(0).content);
        // The delete tap below relies on this flag being set on the new post.
        assertTrue(posts().get(0).canDelete);

        // The first delete control belongs to the top row, the post just published.
        app.current().findViewById(R.id.item_list_dynamic_delete_wrapper).performClick();
        app.settle(500);
        // The confirm dialog lives in the child manager of the feed fragment in
        // activity_post_fragment, under tag POST_DELETE, not in the activity's manager.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                ((PostActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.activity_post_fragment)
                        .getChildFragmentManager().findFragmentByTag("POST_DELETE");
        dialog.getDialog().findViewById(R.id.dialog_common_alter_post_delete).performClick();
        app.settle(1000);
        // null from stored proves the deletion reached the store.
        assertNull(stored("周末看房团报名中"));
    }

    @Test
    public void aPostDeletedFromTheFirstPageStillLetsTheNextPageLoad() throws Exception {
        // Posts stored after login are still read when the feed opens below.
        app.startLoggedIn("13800000003", "123456");
        // Eleven posts on building 201 without pictures or praise; with the base posts they fill
        // more than one page.
        for (int i = 1; i <= 11; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("buildingId", "201");
            post.addProperty("content", "湖畔花园第" + i + "批房源已开放");
            post.addProperty("addTime", "2017-05-04 10:00:00");
            post.addProperty("creatorId", "103");
            post.addProperty("image", "");
            post.add("praisedBy", new com.google.gson.JsonArray());
            Backend.start().store().add("posts", post);
        }
        assertTrue(app.tap(R.id.new_house_new_msg_ll) instanceof PostActivity);
        // The first page holds 10 posts.
        assertEquals(10, posts().size());

        // Deletes the top post of the first page.
        app.current().findViewById(R.id.item_list_dynamic_delete_wrapper).performClick();
        app.settle(500);
        android.support.v4.app.Fragment feed = ((PostActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.activity_post_fragment);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                feed.getChildFragmentManager().findFragmentByTag("POST_DELETE");
        dialog.getDialog().findViewById(R.id.dialog_common_alter_post_delete).performClick();
        app.settle(1000);
        // Nine remain on screen after the delete.
        assertEquals(9, posts().size());

        ((PullToRefreshBase.OnRefreshListener2) feed).onPullUpToRefresh(
                (PullToRefreshListView) app.current().findViewById(R.id.fragment_post_refresh_list));
        app.settle(1500);
        // 9 + 2 = 11: the next page brings the two remaining posts, none skipped or repeated after
        // the deletion, and the last is a post of the base data.
        assertEquals(11, posts().size());
        assertEquals("湖畔花园二期本周六开盘，欢迎带客看房", posts().get(10).content);
    }

    /** Writes the text and chooses every photo of the gallery in the image selector, from the grid's add cell. */
    private void writeWithGalleryPhotos(String content) throws Exception {
        // Gallery answers queries for the media store authority, so the selector lists
        // Gallery.photos; the read permission is granted so it may query.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openFeed();
        assertTrue(app.tap(R.id.id_main_titlebar_base_2_right) instanceof PostPubActivity);
        ((EditText) app.current().findViewById(R.id.post_pub_content)).setText(content);
        GridView grid = (GridView) app.current().findViewById(R.id.post_pub_grid);
        // With no picture chosen, cell 0 of the editor grid is the add cell; its image opens the
        // selector.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_post_pub_img).performClick();
        app.settle(1000);
        assertTrue(app.current() instanceof MultiImageSelectorActivity);
        GridView picker = (GridView) app.current().findViewById(R.id.multi_image_selector_grid);
        // Picks every listed photo in turn, positions 1 to the photo count.
        for (int p = 1; p <= Gallery.photos.size(); p++) picker.performItemClick(picker.getAdapter().getView(p, null, picker), p, p); // 0: camera
        app.tap(R.id.layout_titlebar_base_2_right); // 完成(n/9)
        // Back returns to the editor holding the chosen pictures.
        app.back();
        assertEquals(Gallery.photos.size() + 1, grid.getAdapter().getCount()); // the pictures and the add cell
    }

    private void publish() throws Exception {
        // Sends from the editor, then returns to the feed, where the sending row shows.
        app.tap(R.id.layout_titlebar_base_2_right);
        app.back();
    }

    private static File galleryFile(String name) {
        // The file lies in the app's external DCIM files directory; its path is listed before the
        // caller writes the image, and a name used twice is listed twice.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), name);
        Gallery.photos.add(f.getAbsolutePath());
        return f;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs (StartApp): the pictures are decoded and compressed for real
    public void aPostWithPicturesIsUploadedPublishedAndListed() throws Exception {
        // photos is static and keeps paths from an earlier test until cleared.
        Gallery.photos.clear();
        for (int i = 0; i < 2; i++) {
            // Two 64×48 RGB JPEGs, real images the app can decode and compress.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", galleryFile("photo" + i + ".jpg"));
        }
        writeWithGalleryPhotos("新开盘实景照片分享");
        publish();
        Backend.waitFor(() -> stored("新开盘实景照片分享") != null);
        // Each uploaded picture is stored once in newsImages: 2 for 2.
        assertEquals(2, Backend.start().store().list("newsImages").size());
        app.settle(1000);
        PostBean top = posts().get(0);
        assertEquals("新开盘实景照片分享", top.content);
        // image holds a JSON array as a string; parsed, it has one entry per picture.
        assertEquals(2, new JsonParser().parse(stored(top.content).get("image").getAsString()).getAsJsonArray().size());
        // pubing is cleared once publishing ends.
        assertFalse(top.pubing);

        // a picture of the post opens the full-screen viewer on it
        GridView pics = (GridView) app.current().findViewById(R.id.item_list_dynamic_gridview);
        // Index 1 is the second picture, so the viewer opens on it and shows 2/2.
        pics.getAdapter().getView(1, null, pics).performClick();
        app.settle(1500);
        assertTrue(app.current() instanceof ProjectBuidingSeePicActivity);
        // The viewer pages through all of the post's pictures.
        assertEquals(2, ((ViewPager) app.current().findViewById(R.id.activity_project_see_pic_viepager)).getAdapter().getCount());
        assertTrue(app.texts().toString(), app.texts().contains("2/2"));
    }

    /** A chosen picture deleted before publishing: publishing fails, is reported so, and the sending row goes. */
    @Test
    public void aPostWhosePictureIsGoneIsReportedAsFailed() throws Exception {
        // Empties the static list so only this test's photo is offered.
        Gallery.photos.clear();
        File photo = galleryFile("photo.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Counted before publishing so the count afterwards can be compared.
        int before = Backend.start().store().list("posts").size();
        writeWithGalleryPhotos("新开盘实景照片分享");
        // Deleted after being chosen, so the editor holds the path of a missing file when it
        // sends.
        assertTrue(photo.delete());
        publishFails(before);
    }

    /** A post linked to a building taken down meanwhile: the server refuses it and the app says so. */
    @Test
    public void aPostOnABuildingTakenDownIsReportedAsFailed() throws Exception {
        openFeed();
        int before = Backend.start().store().list("posts").size();
        app.tap(R.id.id_main_titlebar_base_2_right);
        ((EditText) app.current().findViewById(R.id.post_pub_content)).setText("江景公寓周末开放日报名");
        assertTrue(app.tap(R.id.post_pub_building) instanceof GuestReportBuildListActivity);
        ((ListView) app.current().findViewById(R.id.customer_report_building_lv)).performItemClick(null, 2, 2); // 江景公寓
        app.back();
        assertTrue(app.texts().toString(), app.texts().contains("关联楼盘：江景公寓"));
        // The building leaves the store after it was chosen and before sending, so the app still
        // sends its id.
        Backend.start().store().remove("buildings", Backend.start().store().find("buildings", "id", "202"));
        publishFails(before);
    }

    /** Publishing is reported as failed: nothing is stored and the sending row goes. */
    private void publishFails(int postsBefore) throws Exception {
        publish();
        // Polls until the latest toast reads 发布失败.
        Backend.waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the feed drop the sending row before it is checked.
        app.settle(500);
        // An unchanged count proves nothing was stored.
        assertEquals(postsBefore, Backend.start().store().list("posts").size());
        // pubing marks rows still sending; none may remain.
        assertTrue(posts().stream().noneMatch(p -> p.pubing));
    }

    @Test
    public void aLongPostOpensItsFullTextAndItsBuildingLinkOpensTheBuilding() throws Exception {
        StringBuilder text = new StringBuilder("湖畔花园二期加推：");
        while (text.length() < 120) text.append("南北通透三房，近地铁与学校，");
        JsonObject post = new JsonObject();
        post.addProperty("buildingId", "201");
        post.addProperty("content", text.toString());
        // Dated now, so it is newer than the base posts and tops both the feed and the building's
        // latest news.
        post.addProperty("addTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        post.addProperty("creatorId", "101");
        post.addProperty("image", "");
        post.add("praisedBy", new com.google.gson.JsonArray());
        app.startLoggedIn("13800000003", "123456");
        Backend.start().store().add("posts", post);
        assertTrue(app.tap(R.id.new_house_new_msg_ll) instanceof PostActivity);
        assertEquals(text.toString(), posts().get(0).content);
        // Tapping the message text opens the detail screen with the whole text.
        assertTrue(app.tap(R.id.item_list_dynamic_tv_msg) instanceof PostDetailActivity);
        assertTrue(app.texts().contains(text.toString()));
        app.back();
        // The building link opens that building's detail screen, checked by its name and price.
        assertTrue(app.tap(R.id.item_list_dynamic_tv_address) instanceof ProjectDetailActivity);
        assertTrue(app.texts().toString(), app.texts().contains("湖畔花园") && app.texts().contains("32000元/㎡"));
        // the building's latest news is this post, shortened; tapped, its full text
        assertTrue(app.tap(R.id.activity_project_detail_newest_activity) instanceof PostDetailActivity);
        assertTrue(app.texts().contains(text.toString()));
    }

    /** The device's media store: the photos in its gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; tests fill this list and the
         * provider reads it.
         */
        static final List<String> photos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Rows carry only the path, so they fit a projection of one column, and
            // MatrixCursor.addRow throws when the value count differs from the column count; uri,
            // selection, args and sort are ignored, so every query returns all photos.
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : photos) c.addRow(new Object[]{p});
            return c;
        }

        /**
         * Returning true reports the provider ready.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Every uri is typed image/jpeg.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes change nothing: insert returns null and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aTooShortPostIsRejectedAndNothingIsStored() throws Exception {
        openFeed();
        app.tap(R.id.id_main_titlebar_base_2_right);
        // Counted once the editor is open, just before the attempt.
        int before = Backend.start().store().list("posts").size();
        ((EditText) app.current().findViewById(R.id.post_pub_content)).setText("好房");
        // 好房 has 2 characters, fewer than the 6 the message asks for, so sending is refused at
        // once.
        app.tap(R.id.layout_titlebar_base_2_right);
        assertTrue(app.texts().toString(), app.texts().contains("至少输入6个字符"));
        // The editor stays open after the refusal.
        assertTrue(app.current() instanceof PostPubActivity);
        assertEquals(before, Backend.start().store().list("posts").size());
    }
}
