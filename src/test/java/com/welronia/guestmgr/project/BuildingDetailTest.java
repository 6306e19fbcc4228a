/*
 * Robolectric tests of the building detail screen and the screens it opens. Each test reaches the
 * detail from the new-house list through NewHouseListTest.openNewHouse and tapRow, or by
 * searching. The tests then check texts, started intents, shadowed system services
 * (DownloadManager, clipboard, package manager, dialogs, toasts) and the Backend store's
 * collections. tapRow, openDetail and find are package-level helpers so other tests can reuse
 * them.
 */
package com.welronia.guestmgr.project;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.guest.GuestReportActivity;
import com.welronia.guestmgr.module.guest.GuestReportHintActivity;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.module.project.ProjectBuildingMoreActActivity;
import com.welronia.guestmgr.module.project.ProjectBuildingPicListActivity;
import com.welronia.guestmgr.module.project.ProjectDetailActivity;
import com.welronia.guestmgr.module.project.ProjectDetailSeeMapActivity;
import com.welronia.guestmgr.module.project.ProjectSearchBuildingActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuildingDetailTest {

    /**
     * A new AppRunner per test instance, so tests share no screen state.
     */
    private final AppRunner app = new AppRunner();

    /**
     * row counts data rows from 0, and header views are added to get the list position. For
     * example, with one header, row 1 is position 2. The row view is built through the adapter so
     * the click listener receives a real view and the adapter's id.
     */
    static void tapRow(AppRunner app, int listId, int row) throws Exception {
        ListView l = ((PullToRefreshListView) app.current().findViewById(listId)).getRefreshableView();
        int p = l.getHeaderViewsCount() + row;
        l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getAdapter().getItemId(p));
        app.settle(1500);
    }

    @Test
    public void searchOpensTheDetailWithParametersAlbumsAndPictures() throws Exception {
        NewHouseListTest.openNewHouse(app);
        assertTrue(app.tap(R.id.fragment_project_search_wrapper) instanceof ProjectSearchBuildingActivity);
        EditText et = (EditText) app.current().findViewById(R.id.guest_titlebar_base_search);
        // A blank query of two spaces must be rejected with a prompt rather than searched.
        et.setText("  ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(300);
        assertTrue(app.texts().toString(), app.texts().contains("请输入搜索内容"));
        et.setText("不存在的楼盘");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1000);
        // A query with no match shows the error state.
        View none = app.current().findViewById(R.id.common_state_error_wrapper);
        assertEquals(View.VISIBLE, none.getVisibility());
        et.setText("江南大道");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1000);
        assertTrue(app.texts().contains("江景公寓"));
        // A successful search hides the error state again.
        assertEquals(View.GONE, none.getVisibility());

        tapRow(app, R.id.guest_search_listview, 0);
        assertTrue(app.current() instanceof ProjectDetailActivity);
        List<String> texts = app.texts();
        // Price, address, latest post, commission and picture count must all be on the detail.
        assertTrue(texts.toString(), texts.contains("26000元/㎡") && texts.contains("杭州市滨江区江南大道100号")
                && texts.contains("江景公寓样板间已开放") && texts.contains("推荐客户:  1%") && texts.contains("1张"));

        app.tap(R.id.activity_project_detail_more_detail_params);
        assertTrue(app.texts().toString(), app.texts().contains("滨江置业") && app.texts().contains("3.2元/m²/月"));

        // Back from the parameters page to the detail.
        app.back();
        assertTrue(app.tap(R.id.activity_project_detail_img_num) instanceof ProjectBuildingPicListActivity);
        assertTrue(app.texts().toString(), app.texts().contains("实景图(1张)"));
        // The first album's picture opens the full-screen viewer.
        app.current().findViewById(R.id.item_building_photo_image_wrapper).performClick();
        app.settle(1500);
        assertTrue(app.current() instanceof ProjectBuidingSeePicActivity);
        assertEquals(1, ((ViewPager) app.current().findViewById(R.id.activity_project_see_pic_viepager)).getAdapter().getCount());
        assertTrue(app.texts().contains("1/1"));

        // download hands the shown picture to the system's downloads; a tap on the picture closes the viewer
        app.tap(R.id.activity_project_see_pic_down);
        assertEquals("开始下载图片", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.current().getSystemService(Context.DOWNLOAD_SERVICE);
        // One request was enqueued with the system download service.
        assertEquals(1, shadowOf(dm).getRequestCount());
        View pic = app.current().findViewById(R.id.item_building_bigphoto_image);
        // A DOWN and an UP at the same point share one down time and are 50 ms apart, which forms
        // a tap.
        long t = SystemClock.uptimeMillis();
        pic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pic.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        app.settle(1000);
        // The tap finishes the viewer.
        assertTrue(app.current().isFinishing());
    }

    /** The album taken down while its picture list is open: the viewer stays empty and download does nothing. */
    @Test
    public void downloadInAViewerWhoseAlbumFailedToLoadDoesNothing() throws Exception {
        openDetail(app);
        assertTrue(app.tap(R.id.activity_project_detail_img_num) instanceof ProjectBuildingPicListActivity);
        Store store = Backend.start().store();
        // Removal iterates a copy, so the list being walked does not change underneath it.
        for (JsonObject album : new java.util.ArrayList<>(store.list("albums"))) store.remove("albums", album);
        // The picture list was already shown, so its view still exists while the viewer fails to
        // load the album.
        app.current().findViewById(R.id.item_building_photo_image_wrapper).performClick();
        app.settle(1500);
        assertTrue(app.current() instanceof ProjectBuidingSeePicActivity);
        app.tap(R.id.activity_project_see_pic_down);
        assertTrue(app.current() instanceof ProjectBuidingSeePicActivity);
        DownloadManager dm = (DownloadManager) app.current().getSystemService(Context.DOWNLOAD_SERVICE);
        // Download enqueued nothing and left the viewer open.
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    /** The new-house list's row of 江景公寓 (202) opens its detail. */
    static ProjectDetailActivity openDetail(AppRunner app) throws Exception {
        // Row 1 is the second data row of the new-house list; the texts check confirms it is the
        // expected building.
        NewHouseListTest.openNewHouse(app);
        tapRow(app, R.id.fragment_project_listview, 1);
        assertTrue(app.texts().contains("江景公寓"));
        return (ProjectDetailActivity) app.current();
    }

    @Test
    public void aCustomerIsReportedFromTheBuildingDetail() throws Exception {
        openDetail(app);
        // The left bottom button opens the customer report form prefilled with this building.
        assertTrue(app.tap(R.id.activity_project_detail_bottom_btn_left_wrapper) instanceof GuestReportActivity);
        assertTrue(app.texts().contains("江景公寓"));
        EditText name = (EditText) app.current().findViewById(R.id.customer_report_et_name);
        EditText phone = (EditText) app.current().findViewById(R.id.customer_report_et_phone);
        name.setText("赵敏");
        phone.requestFocus();
        phone.setText("13911112222");
        name.requestFocus(); // leaving the field masks the number; the real one is kept
        // Once focus leaves the field, the shown number contains a mask character.
        assertTrue(phone.getText().toString(), phone.getText().toString().contains("*"));
        app.tap(R.id.layout_titlebar_base_2_right);
        assertTrue(app.current().getClass().getName(), app.current() instanceof GuestReportHintActivity);
        // The customer is found by the full number, so the unmasked value was what got submitted.
        JsonObject customer = Backend.start().store().find("customers", "mobile", "13911112222");
        assertEquals("赵敏", Store.str(customer, "name"));
        // A report must link this customer's id to building 202.
        assertTrue(Backend.start().store().list("reports").stream().anyMatch(r ->
                Store.str(customer, "id").equals(Store.str(r, "customerId")) && "202".equals(Store.str(r, "buildingId"))));
    }

    @Test
    public void theDetailSharesToAnAppCallsAndShowsItsPostsAndMap() throws Exception {
        // a text-sharing app on the device
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.ShareActivity";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "com.example.notes";
        notes.nonLocalizedLabel = "便签";
        // Registered for exactly this intent: ACTION_SEND, the default category and text/plain; a
        // query that differs in any of these would not match.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND, null).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), notes);

        ProjectDetailActivity detail = openDetail(app);
        app.tap(R.id.layout_titlebar_base_2_right);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup apps = (ViewGroup) sheet.findViewById(R.id.share_system_wrapper);
        // Only the registered app appears in the share sheet.
        assertEquals(1, apps.getChildCount());
        apps.getChildAt(0).performClick();
        // The share starts asynchronously. peek waits without consuming the intent, and the next
        // call consumes it.
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.example.notes", sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("/building/share?buildingId=202"));
        JsonObject share = Backend.start().store().list("buildingShares").get(0);
        assertEquals("202", Store.str(share, "buildingId"));
        // Each share is recorded in buildingShares with a channel value; "4" is the value sharing
        // to a system app stores.
        assertEquals("4", Store.str(share, "channel"));

        // copy link: with the building's picture loaded as the thumbnail, the page address is copied
        app.tap(R.id.layout_titlebar_base_2_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        // Polls up to 20 times at 500 ms, at most about 10 seconds, until the clip is set.
        for (int i = 0; i < 20 && !clipboard().hasPrimaryClip(); i++) app.settle(500); // the picture loads in the background
        assertTrue(clipboard().getPrimaryClip().getItemAt(0).getText().toString().contains("/building/share?buildingId=202"));
        // Copying the link records a second share.
        assertEquals(2, Backend.start().store().list("buildingShares").size());

        detail.findViewById(R.id.activity_project_detail_bottom_btn_right_wrapper).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The right bottom button dials the building's number without placing the call.
        assertEquals("tel:057188880002", dial.getDataString());

        // more activities: the posts of this building only
        assertTrue(app.tap(R.id.activity_project_detail_more_detail_activity) instanceof ProjectBuildingMoreActActivity);
        List<String> texts = app.texts();
        // Only this building's posts are listed; another building's post must be absent.
        assertTrue(texts.toString(), texts.contains("江景公寓样板间已开放") && !texts.contains("湖畔花园二期本周六开盘，欢迎带客看房"));
        app.back();

        assertTrue(app.tap(R.id.activity_project_detail_see_map) instanceof ProjectDetailSeeMapActivity);
        // The map screen's WebView has no id used here, so it is found by walking the window's
        // view tree.
        WebView map = find(app.current().getWindow().getDecorView(), WebView.class);
        // The local map page gets the building's coordinates as x and y query parameters.
        assertEquals("file:///android_asset/baidumap.html?x=120.21&y=30.21", shadowOf(map).getLastLoadedUrl());
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Depth-first, parent before children, returning the first match or null. For example, when
     * the decor view itself is not a WebView, its children are searched in order.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
