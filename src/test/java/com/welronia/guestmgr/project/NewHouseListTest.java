/*
 * Checks the 新房分销 list of buildings: its rows, the text filter, the area, type and price spinners,
 * and paging by pull-up. openNewHouse logs in and switches the house tab, rows reads building
 * names straight from the list's adapter, and pick opens a spinner and taps a row of its popup.
 * Paging is driven two ways: dragUp sends touch events to the pull-to-refresh view, while pullUp
 * finds the visible NewHouseFragment through newHouse and calls its pull-up listener directly.
 * openWithTenMoreBuildings adds to the backend store before the list opens, since the first page
 * loads on opening.
 */
package com.welronia.guestmgr.project;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.ProjectBean;
import com.welronia.guestmgr.module.project.NewHouseFragment;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewHouseListTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh runner.
     */
    private final AppRunner app = new AppRunner();

    /** Opens the house tab's "新房分销" page as the new-menu agent. */
    static void openNewHouse(AppRunner app) throws Exception {
        app.startLoggedIn("13800000001", "123456");
        MgrViewPagerIndicator tabs = (MgrViewPagerIndicator) app.current().findViewById(R.id.house_tab);
        // The second title of the indicator selects the new-house page.
        tabs.getmTitles().get(1).performClick();
        app.settle(1500);
    }

    private void pick(int spinner, int position) throws Exception {
        // The spinner tap must come first, because the popup read next is simply the latest one
        // shown.
        app.tap(spinner);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pw.getContentView().findViewById(R.id.layout_popwindow_listview);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        app.settle(1000);
    }

    @Test
    public void listShowsTheBuildingsAndTheFiltersNarrowIt() throws Exception {
        openNewHouse(app);
        // Three buildings come from the backend's base data in this order; 32000元/m² is a price
        // shown on one of the rows.
        assertEquals(Arrays.asList("湖畔花园", "江景公寓", "未来商街"), rows(app));
        assertTrue(app.texts().contains("32000元/m²"));

        // the text filter narrows the loaded rows by name or address
        ((EditText) app.current().findViewById(R.id.fragment_project_search)).setText("滨江");
        // No settle follows setText, so the filter works at once on the rows already loaded,
        // without fetching a page.
        assertEquals(Arrays.asList("江景公寓"), rows(app));
        // no match: all rows stay, with a notice
        ((EditText) app.current().findViewById(R.id.fragment_project_search)).setText("萧山");
        assertEquals(Arrays.asList("湖畔花园", "江景公寓", "未来商街"), rows(app));
        assertTrue(app.texts().contains("无匹配数据"));
        ((EditText) app.current().findViewById(R.id.fragment_project_search)).setText("");

        // Position 2 of the area spinner is 滨江区, whose name then shows on the spinner.
        pick(R.id.spinner_area, 2); // 滨江区
        assertTrue(app.texts().contains("滨江区"));
        assertEquals(Arrays.asList("江景公寓"), rows(app));
        // a pull up on the short list loads more (there is none): the footer's 正在加载... goes when that ends
        dragUp();
        // Checked right after the drag with no settle, while the load it started is still running.
        assertTrue(app.texts().contains("正在加载..."));
        app.settle(1500);
        assertEquals(Arrays.asList("江景公寓"), rows(app));
        // drawn looks at visibility, so the footer counts as gone once it is hidden or off screen
        // even if it stays in the view tree.
        assertTrue(!drawn("正在加载..."));
        pick(R.id.spinner_area, 0); // 全部
        // Filters combine: area back to 全部 at position 0, then type 公寓 at position 2 keeps two
        // buildings, and price 2-3万 at position 2 leaves one.
        pick(R.id.spinner_type, 2); // 公寓
        assertEquals(Arrays.asList("江景公寓", "未来商街"), rows(app));
        pick(R.id.spinner_prices, 2); // 2-3万 and 公寓
        assertEquals(Arrays.asList("江景公寓"), rows(app));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilTheLast() throws Exception {
        openWithTenMoreBuildings();
        // The first page holds 10 of the 13 buildings.
        assertEquals(10, rows(app).size());
        pullUp();
        // 13 = 10 + the last 3, and the last copy added ends the list at index 12.
        assertEquals(13, rows(app).size());
        assertEquals("未来商街10期", rows(app).get(12));
        // Past the last page a pull-up adds nothing.
        pullUp(); // nothing more: the list stays
        assertEquals(13, rows(app).size());
    }

    @Test
    public void pullingUpWithATextFilterLoadsTheNextPage() throws Exception {
        openWithTenMoreBuildings();
        ((EditText) app.current().findViewById(R.id.fragment_project_search)).setText("期");
        // With 期 typed, 7 of the 10 loaded rows match: the copies 1期 to 7期, since the three base
        // names hold no 期.
        assertEquals(7, rows(app).size());
        pullUp(); // the next page comes in and the filter is cleared
        // Once the next page comes in the filter is cleared, so all 13 rows show, not only
        // matching ones.
        assertEquals(13, rows(app).size());
        assertEquals("未来商街10期", rows(app).get(12));
    }

    /** Ten more buildings (未来商街1期..10期) make the list three pages long; the list is opened. */
    private void openWithTenMoreBuildings() throws Exception {
        // The buildings go into the running backend's store before the app logs in and loads its
        // first page.
        Store store = Backend.start().store();
        for (int i = 1; i <= 10; i++) {
            // Each copy is a deep copy of building 203, so it shares that building's other fields
            // while the stored original stays untouched; the copied id is dropped.
            JsonObject b = store.find("buildings", "id", "203").deepCopy();
            b.remove("id");
            b.addProperty("buildingName", "未来商街" + i + "期");
            // distributionId runs 401 to 410, one distinct value per copy.
            b.addProperty("distributionId", 400 + i);
            store.add("buildings", b);
        }
        openNewHouse(app);
    }

    /** A finger drags the list up and lets go. */
    private void dragUp() {
        android.view.View ptr = app.current().findViewById(R.id.fragment_project_listview);
        // All events share this down time and step 20 ms apart, forming one gesture from down to
        // up.
        long t = android.os.SystemClock.uptimeMillis();
        // The finger goes from y 200 to 150 to 0 at x 100 and lifts where the last move ended, a
        // 200-pixel upward drag.
        float[] ys = {200, 150, 0, 0};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 100, ys[i], 0));
    }

    /** Whether a view of the screen shows the text with some of its area on screen. */
    private boolean drawn(String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        // findViewsWithText collects every view under the decor view whose text contains the
        // string.
        app.current().getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : found) {
            // isShown needs the view and all its ancestors visible, and getGlobalVisibleRect is
            // false when no part lies on screen; both must hold.
            if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) return true;
        }
        return false;
    }

    private void pullUp() throws Exception {
        // The fragment, not the view, is the refresh listener; calling its onPullUpToRefresh skips
        // the touch handling that dragUp exercises.
        PullToRefreshListView ptr = (PullToRefreshListView) app.current().findViewById(R.id.fragment_project_listview);
        ((PullToRefreshBase.OnRefreshListener2) newHouse(((FragmentActivity) app.current()).getSupportFragmentManager())).onPullUpToRefresh(ptr);
        app.settle(1500);
    }

    private static NewHouseFragment newHouse(FragmentManager fm) {
        // Depth-first over the manager's fragments and their child managers, returning the first
        // NewHouseFragment that is visible; hidden ones are passed over.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof NewHouseFragment && f.isVisible()) return (NewHouseFragment) f;
            // A fragment with no host is not attached and getChildFragmentManager throws for it,
            // so its subtree is skipped.
            NewHouseFragment in = f.getHost() == null ? null : newHouse(f.getChildFragmentManager());
            if (in != null) return in;
        }
        // null when no visible NewHouseFragment is found at any depth.
        return null;
    }

    /** The building names the list holds, in order. */
    static List<String> rows(AppRunner app) {
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper; its adapter is
        // read rather than its child views, so rows scrolled out of sight count too.
        ListView lv = ((PullToRefreshListView) app.current().findViewById(R.id.fragment_project_listview)).getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // Items of any other type in the adapter are skipped.
            if (o instanceof ProjectBean) names.add(((ProjectBean) o).buildingName);
        }
        return names;
    }
}
