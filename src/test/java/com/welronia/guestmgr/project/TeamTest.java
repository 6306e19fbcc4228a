/*
 * Drives the team ranking screens end to end through AppRunner against the local backend. A
 * department or project ranking opens, then an agent row is clicked to reach that agent's
 * customers by stage, and the period filter is switched to check that every stage reloads. The
 * ranking pages are fragments that each hold their own pull-to-refresh list. The helpers find the
 * list that loaded rows, the row of a named agent, or the deal column of the page for a given
 * period mark.
 */
package com.welronia.guestmgr.project;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.team.ItemTeamFragment;
import com.welronia.guestmgr.module.team.SalesPerformanceDetailsActivity;
import com.welronia.guestmgr.module.team.TeamDetailsActivity;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * Walks the view tree depth-first and keeps, among the ranking pull-to-refresh lists, the one
     * whose adapter has the most rows, so pages that have not loaded lose to the shown one. It
     * returns null when there is no such list. For example, lists with 0 and 5 rows yield the
     * 5-row one, and a tie keeps the first found.
     */
    private static ListView loaded(View v, ListView best) {
        if (v.getId() == R.id.fragment_team_pager_listview) {
            // The id names the PullToRefreshListView wrapper, so the inner ListView that holds the
            // adapter is taken out of it.
            ListView l = ((PullToRefreshListView) v).getRefreshableView();
            if (best == null || l.getAdapter().getCount() > best.getAdapter().getCount()) best = l;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) best = loaded(((ViewGroup) v).getChildAt(i), best);
        }
        return best;
    }

    @Test
    public void departmentRankingOpensOneAgentsCustomersByStage() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000003", "123456");
        // as the statistics detail list opens it for a department row, period "all"
        Intent i = new Intent(app.current(), TeamDetailsActivity.class);
        // The extras match what the statistics list sends for a department row: TYPE 1, the
        // department in ID and FirstOrgId, and MARK "4" for the "all" period.
        i.putExtra("TYPE", 1);
        i.putExtra("ID", "22");
        i.putExtra("MARK", "4");
        i.putExtra("TITLE", "溪桥地产门店");
        i.putExtra("FirstOrgId", "22");
        app.open(i);
        // settle follows any screen the ranking opens and gives its request time to return.
        app.settle(1000);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("许文静"));

        // the shown page (全部) is the one whose list has loaded rows
        ListView l = loaded(app.current().getWindow().getDecorView(), null);
        // The row view comes from the adapter and the same number is passed as position and id,
        // which is how the list's click listener receives an ordinary tap; the asserts that follow
        // show that position 2 is the expected agent.
        l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
        app.settle(1500);
        assertTrue(app.current() instanceof SalesPerformanceDetailsActivity);
        // 许文静's customers by stage: 王磊 dealt, 李娜 visited
        texts = app.texts();
        assertTrue(texts.toString(), texts.contains("王磊") && texts.contains("李娜"));
        assertTrue(texts.toString(), texts.contains("成交1") && texts.contains("到访1"));
        assertTrue(texts.toString(), texts.contains("13911110001")); // her own customers' numbers show

        // the period filter reloads every stage: nothing of theirs happened today
        app.tap(R.id.layout_titlebar_base_2_right);
        // The title bar's right button opens a popup window; Robolectric keeps the latest one, and
        // its period list is read from its content view.
        ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_popwindow_listview);
        periods.performItemClick(periods.getAdapter().getView(0, null, periods), 0, 0); // 今日
        app.settle(1500);
        texts = app.texts();
        assertTrue(texts.toString(), texts.contains("今日") && texts.contains("成交0") && !texts.contains("王磊"));

        // another agent's customers: their numbers are masked
        app.back();
        int p = rowOf(l, "孙浩");
        l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
        app.settle(1500);
        texts = app.texts();
        // Masking is checked two ways: the other agent's customer number never shows in full, yet
        // some text keeps its leading digits and contains an asterisk.
        assertTrue(texts.toString(), texts.contains("张伟") && !texts.contains("13911110003")
                && texts.stream().anyMatch(t -> t.startsWith("139") && t.contains("*")));
    }

    @Test
    public void projectRankingListsTheAgentsWithReportsToTheBuilding() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000003", "123456");
        // as the statistics detail list opens it for a project row (湖畔花园), period "all"
        TeamDetailsActivity.startAction(app.current(), "201", "4", "湖畔花园", 2, "");
        app.settle(1500);
        assertTrue(app.current() instanceof TeamDetailsActivity);
        ListView l = loaded(app.current().getWindow().getDecorView(), null);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("湖畔花园") && texts.contains("许文静"));
        l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
        app.settle(1500);
        assertTrue(app.current() instanceof SalesPerformanceDetailsActivity);
        texts = app.texts();
        assertTrue(texts.toString(), texts.contains("王磊") && texts.contains("李娜"));

        // the period popup: 今日 shows the page of today's figures, none of them
        app.back();
        // A null mark matches the ItemTeamFragment whose MARK argument is absent or null, because
        // Objects.equals treats two nulls as equal.
        assertTrue(deals(app, null).contains("1"));
        app.tap(R.id.layout_titlebar_base_2_right);
        // Here the period is chosen through the popup's first item view itself, not through its
        // list.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_popwindw_item1).performClick();
        app.settle(1500);
        assertTrue(app.texts().contains("今日"));
        List<String> today = deals(app, "1");
        // The list must not be empty, because allMatch on an empty list is true and would pass
        // without any rows.
        assertTrue(String.valueOf(today), !today.isEmpty() && today.stream().allMatch("0"::equals));
    }

    /** The list position of the agent's row. */
    private static int rowOf(ListView l, String name) {
        // Builds each row view from the adapter and compares its agent name column. Rows without
        // that TextView, such as headers, are skipped. An AssertionError is thrown when no row
        // matches, so a missing agent fails the test.
        for (int p = 0; p < l.getAdapter().getCount(); p++) {
            TextView t = (TextView) l.getAdapter().getView(p, null, l).findViewById(R.id.item_team_list_2);
            if (t != null && name.equals(t.getText().toString())) return p;
        }
        throw new AssertionError("no row " + name);
    }

    /** The deal counts, one an agent, that the ranking page of the given period mark lists. */
    private static List<String> deals(AppRunner app, String mark) {
        // Searches the activity's fragments for the ItemTeamFragment whose MARK argument equals
        // mark. It returns null when none matches.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemTeamFragment && Objects.equals(mark, f.getArguments().getString("MARK"))) {
                ListView l = ((PullToRefreshListView) f.getView().findViewById(R.id.fragment_team_pager_listview)).getRefreshableView();
                List<String> out = new ArrayList<>();
                // The adapter count includes headers and footers, so the loop starts after the
                // headers plus one more row and stops before the footers. For example, with 1
                // header, a count of 6 and 1 footer, positions 2 to 4 are read, giving 3 values.
                for (int i = l.getHeaderViewsCount() + 1; i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
                    out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.item_team_list_6)).getText().toString());
                }
                return out;
            }
        }
        return null;
    }
}
