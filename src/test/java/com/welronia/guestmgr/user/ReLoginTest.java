/*
 * Replaces the saved session with a value the backend will not accept. It then taps a mine-tab row
 * (radio bar index 3) that makes a request and expects the login screen to appear with a dialog
 * tagged OFFLINE. Confirming that dialog must return to MainActivity with a new session stored.
 */
package com.welronia.guestmgr.user;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.module.fragment.mine.UserNewLoginActivity;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A request answered with code -1 (session gone) brings up the login screen, which logs in again. */
@RunWith(RobolectricTestRunner.class)
public class ReLoginTest {

    @Test
    public void expiredSessionLeadsToReLogin() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000001", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(3).performClick();
        app.settle(500);
        // Set after the tab has loaded, so only the next request carries it.
        PreferUtils.setSession("expired-session");
        // my commission asks the stand-in for the balance with the expired session
        Activity login = app.tap(R.id.frag_new_user_commission_ll);
        assertTrue(login instanceof UserNewLoginActivity);

        DialogFragment offline = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("OFFLINE");
        offline.getDialog().findViewById(R.id.dialog_common_alter_offline_yes).performClick();
        assertTrue(app.settle(1500) instanceof MainActivity);
        // Any value other than the planted one shows that logging in again stored a new session.
        assertNotEquals("expired-session", PreferUtils.getSession());
    }
}
