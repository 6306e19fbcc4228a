/*
 * Covers the chain from launcher to main screen: the first-run guide, login, which tab bar an
 * account gets, a wrong password, later starts with or without the cached menu, leaving the splash
 * midway, an unauthenticated user and the plugin service's downloads. The account's mobile number
 * selects a seeded user, and that user decides the tab set. Later starts build a second AppRunner
 * inside the same test so that it reuses the session saved by the first login.
 */
package com.welronia.guestmgr.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.module.GuideActivity;
import com.welronia.guestmgr.module.common.PluginService;
import com.welronia.guestmgr.module.fragment.mine.UserNewLoginActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import zeus.plugin.PluginUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * JUnit creates the class anew for each test method, so every test gets a fresh runner.
     */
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
        // Reads each child of the radio bar as a TextView in layout order; every child must be
        // one.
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
        // The later start passes no login screen: the splash must reach MainActivity within the
        // settle.
        assertTrue(later.settle(1500) instanceof MainActivity);
        assertEquals(Arrays.asList("房源", "客源", "消息", "我的"), tabsOf(later));
    }

    @Test
    public void aStartWithoutTheMenuCacheOffersToQuitOnBack() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        // as after a restart of the process once the app's cache was cleared: no menu in memory or on disk
        UserPermissionCache.instance().parseUserPermissionData(null, false);
        // Deleting the "permission" file in the cache directory too leaves the start with no menu
        // at all.
        new File(AppContext.getInstance().getCacheDir(), "permission").delete();
        AppRunner later = new AppRunner();
        later.launch();
        Activity main = later.settle(1500);
        assertTrue(main instanceof MainActivity);
        main.onBackPressed();
        later.settle(300);
        // The back press must add a fragment tagged QUIT rather than close the screen; settle(300)
        // lets that fragment transaction run.
        assertNotNull(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("QUIT"));
    }

    @Test
    public void leavingTheSplashAndComingBackOpensTheMainScreenOnce() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        // a later start: the user leaves the splash before it moves on, and comes back
        ActivityController<GuideActivity> splash = Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Pause, stop, restart and resume mimic leaving and coming back before the splash moves
        // on.
        splash.pause().stop().restart().resume();
        int mains = 0;
        // Runs at least 150 rounds of 50 ms, which is 7.5 s of looper time, so a second start
        // after the first would still be counted. While no MainActivity start has been seen, it
        // goes on up to 1500 rounds.
        for (int i = 0; i < 150 || mains == 0 && i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10); // requests run on background threads
            // Drains every queued start each round; only intents for MainActivity count, and
            // exactly one is required.
            for (Intent next; (next = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) mains++;
            }
        }
        assertEquals(1, mains);
    }

    @Test
    public void tabsOtherThanMineAndMessagesStayShutUntilAuthenticated() throws Exception {
        app.startLoggedIn("13800000004", "123456");
        ViewGroup bar = (ViewGroup) app.current().findViewById(R.id.id_main_radio_bar);
        // Taps the tab at index 1 for an account whose authentication is still pending.
        bar.getChildAt(1).performClick();
        app.settle(500);
        assertTrue(app.texts().contains("认证中,请稍后再试!"));
        // The tab at index 3 staying checked shows the tap was refused and the current tab kept.
        assertTrue(((android.widget.RadioButton) bar.getChildAt(3)).isChecked());
    }

    @Test
    public void thePluginServiceOfTheStartFetchesTheHotFixAndThePlugin() throws Exception {
        app.launch();
        // on wifi: plugins that are not installed yet are fetched on wifi only
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is set before the service runs, because plugins that are not installed are fetched
        // on wifi only.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the service that AppContext.onCreate started
        Intent started = shadowOf(AppContext.getInstance()).getNextStartedService();
        // Skips the other services AppContext started until PluginService; null means it was never
        // started.
        while (started != null && !PluginService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(AppContext.getInstance()).getNextStartedService();
        }
        assertNotNull(started);
        // Runs the service by hand with start id 1, and waitFor polls until stopSelf was called
        // with that id, which marks its work done.
        final PluginService service = Robolectric.buildService(PluginService.class, started).create().startCommand(0, 1).get();
        Backend.waitFor(() -> shadowOf(service).getStopSelfId() == 1);

        // AppContext is unchanged since launch, so start() returns the running server without
        // resetting its store, and the store still describes what the app fetched.
        Store store = Backend.start().store();
        // the hot-fix passed its md5 check and was handed to the plugin host to install
        File hotfix = new File(PluginUtil.getZipPath("zeushotfix_wrapper"));
        // Compares the md5 recorded in the first hotfix record with the digest of the file on
        // disk.
        assertEquals(Store.str(store.list("hotfixes").get(0), "md5"), md5(hotfix));
        // the plugin was fetched into the plugin cache, as the store describes it
        File plugin = new File(AppConstant.DIRECTORY_PUGIN + "plugins/zeusplugin_mapsign/zeusplugin_mapsign.apk");
        assertEquals(Store.str(store.find("plugins", "pluginId", "zeusplugin_mapsign"), "md5"), md5(plugin));
    }

    private static String md5(File file) throws Exception {
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads with leading zeros
        // so there are always 32 hex digits; for example, a digest starting with byte 0x0a keeps
        // its "0a".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
    }
}
