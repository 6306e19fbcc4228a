package com.welronia.guestmgr.project;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.module.project.ProjectBuildingPicListActivity;
import com.welronia.guestmgr.module.project.ProjectDetailActivity;
import com.welronia.guestmgr.module.project.ProjectSearchBuildingActivity;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuildingDetailTest {

    private final AppRunner app = new AppRunner();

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
        et.setText("江南大道");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1000);
        assertTrue(app.texts().contains("江景公寓"));

        tapRow(app, R.id.guest_search_listview, 0);
        assertTrue(app.current() instanceof ProjectDetailActivity);
        Intent detail = app.current().getIntent();
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("26000元/㎡") && texts.contains("杭州市滨江区江南大道100号")
                && texts.contains("江景公寓样板间已开放") && texts.contains("推荐客户:  1%") && texts.contains("1张"));

        app.tap(R.id.activity_project_detail_more_detail_params);
        assertTrue(app.texts().toString(), app.texts().contains("滨江置业"));

        app.open(detail);
        assertTrue(app.tap(R.id.activity_project_detail_img_num) instanceof ProjectBuildingPicListActivity);
        assertTrue(app.texts().toString(), app.texts().contains("实景图(1张)"));
        app.current().findViewById(R.id.item_building_photo_image_wrapper).performClick();
        app.settle(1500);
        assertTrue(app.current() instanceof ProjectBuidingSeePicActivity);
        assertEquals(1, ((ViewPager) app.current().findViewById(R.id.activity_project_see_pic_viepager)).getAdapter().getCount());
        assertTrue(app.texts().contains("1/1"));
    }
}
