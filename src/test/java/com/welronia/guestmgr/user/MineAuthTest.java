/*
 * Drives the logged-in app under Robolectric to check two things: the mine tab's commission entry
 * is blocked while the agent's verification is pending, and it opens once a tap on the real-name
 * auth row reads the status again. The test edits the shared Backend store directly between taps,
 * so the order matters: the store change has to come before the auth-row tap.
 */
package com.welronia.guestmgr.user;

import android.view.ViewGroup;

import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.fragment.mine.UserFundActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineAuthTest {

    /** New-menu mine tab of an agent awaiting authentication: entries are shut; once passed, the auth row fetches the state and opens them. */
    @Test
    public void authStateIsFetchedAgainFromTheAuthRow() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000004", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(3).performClick();
        app.settle(500);
        assertTrue(app.texts().toString(), app.texts().contains("认证中"));
        // While verification is pending, this tap only shows a notice and leaves MainActivity in
        // front.
        app.tap(R.id.frag_new_user_commission_ll);
        assertTrue(app.texts().contains("认证中,请稍后再试!"));
        assertTrue(app.current() instanceof MainActivity);

        // the office passes the agent's authentication
        Backend.start().store().find("agents", "mobile", "13800000004").addProperty("verifyStatus", "PASS");
        app.tap(R.id.frag_new_user_real_name_auth_ll);
        assertTrue(app.texts().toString(), app.texts().contains("已认证"));
        assertTrue(app.tap(R.id.frag_new_user_commission_ll) instanceof UserFundActivity);
    }
}
