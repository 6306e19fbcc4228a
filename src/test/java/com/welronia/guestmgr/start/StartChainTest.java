package com.welronia.guestmgr.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.module.fragment.mine.UserNewLoginActivity;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private final AppRunner app = new AppRunner();

    @Test
    public void firstStartShowsTheGuidePagesThenTheLoginScreen() throws Exception {
        Activity guide = app.launch();
        assertNotNull(guide.findViewById(R.id.activity_guide_first_pager));
        assertTrue(app.passGuide() instanceof UserNewLoginActivity);
    }

    @Test
    public void loginReachesTheMainScreenWithTheNewTabs() throws Exception {
        assertTrue(app.startLoggedIn("13800000001", "123456") instanceof MainActivity);
        assertEquals(Arrays.asList("房源", "客源", "消息", "我的"), tabsOf(app));
    }

    @Test
    public void anAgentOfTheOldKindGetsTheOldTabs() throws Exception {
        assertTrue(app.startLoggedIn("13800000003", "123456") instanceof MainActivity);
        assertEquals(Arrays.asList("房源", "客户", "审核", "统计", "我的"), tabsOf(app));
    }

    private List<String> tabsOf(AppRunner runner) {
        ViewGroup bar = (ViewGroup) runner.current().findViewById(R.id.id_main_radio_bar);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.add(((android.widget.TextView) bar.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() throws Exception {
        Activity shown = app.startLoggedIn("13800000001", "654321");
        assertTrue(shown instanceof UserNewLoginActivity);
        assertTrue(app.texts().contains("手机号或密码错误"));
    }

    @Test
    public void aLaterStartLogsInByItselfAndReadsTheMenuBack() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        // as after a restart of the process: the menu held in memory is gone
        UserPermissionCache.instance().parseUserPermissionData(null, false);
        AppRunner later = new AppRunner();
        later.launch();
        assertTrue(later.settle(1500) instanceof MainActivity);
        assertEquals(Arrays.asList("房源", "客源", "消息", "我的"), tabsOf(later));
    }

    @Test
    public void tabsOtherThanMineAndMessagesStayShutUntilAuthenticated() throws Exception {
        app.startLoggedIn("13800000004", "123456");
        ViewGroup bar = (ViewGroup) app.current().findViewById(R.id.id_main_radio_bar);
        bar.getChildAt(1).performClick();
        app.settle(500);
        assertTrue(app.texts().contains("认证中,请稍后再试!"));
        assertTrue(((android.widget.RadioButton) bar.getChildAt(3)).isChecked());
    }
}
