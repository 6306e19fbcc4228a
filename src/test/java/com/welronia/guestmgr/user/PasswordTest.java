/*
 * Checks the password reset from the login screen and the password change from settings against
 * the agents record in the Backend store. It also checks the settings screen's cache-size and
 * about texts and the logout dialog. Both password flows request an SMS code first, read the
 * issued code back from the store with SignUpTest.codeFor, and then type it. A wrong code or a
 * mismatched confirmation must leave the stored password unchanged.
 */
package com.welronia.guestmgr.user;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.fragment.mine.UserNewAccountActivity;
import com.welronia.guestmgr.module.fragment.mine.UserNewLoginActivity;
import com.welronia.guestmgr.module.fragment.mine.UserNewModifyPwdActivity;
import com.welronia.guestmgr.module.fragment.mine.UserNewPwdActivity;
import com.welronia.guestmgr.module.fragment.mine.UserNewSettingActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static com.welronia.guestmgr.user.SignUpTest.codeFor;
import static com.welronia.guestmgr.user.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forgot password from the login screen; change password from mine -> settings -> account; log out. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * JUnit creates a new test instance for each test method, so each test starts with a fresh
     * AppRunner.
     */
    private final AppRunner app = new AppRunner();

    /**
     * Reads the password field of the agent with that mobile, so the assertions see what the app
     * sent, not what a screen shows.
     */
    static String password(String mobile) throws Exception {
        return Store.str(Backend.start().store().find("agents", "mobile", mobile), "password");
    }

    static Activity openMine(AppRunner app) throws Exception {
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(3).performClick();
        // Waits for the tab to settle and returns whichever activity is then current.
        return app.settle(1000);
    }

    @Test
    public void forgotPasswordSetsTheNewOneAfterTheCheckCode() throws Exception {
        app.launch();
        app.passGuide();
        Activity pwd = app.tap(R.id.act_new_login_forget_pass_tv);
        assertTrue(pwd instanceof UserNewPwdActivity);
        type(pwd, R.id.act_new_pwd_phone_et, "13800000021");
        app.tap(R.id.act_new_pwd_get_check_code_tv);
        type(pwd, R.id.act_new_pwd_check_code_et, codeFor("13800000021"));
        type(pwd, R.id.act_new_pwd1_et, "654321");
        type(pwd, R.id.act_new_pwd2_et, "654322");
        app.tap(R.id.act_new_pwd_submit_btn);
        assertTrue(app.texts().contains("两次输入的密码不一致"));
        // The mismatch is rejected before anything reaches the store, so the seed password is
        // still there.
        assertEquals("123456", password("13800000021"));

        type(pwd, R.id.act_new_pwd2_et, "654321");
        app.tap(R.id.act_new_pwd_submit_btn);
        app.settle(1200);
        assertTrue(pwd.isFinishing());
        assertEquals("654321", password("13800000021"));
        app.back();
        assertTrue(app.login("13800000021", "654321") instanceof MainActivity);
    }

    @Test
    public void changePasswordThenLogOutAndLogInWithIt() throws Exception {
        app.startLoggedIn("13800000022", "123456");
        openMine(app);
        // 3 KB of cached files: the settings show their size, clearing empties the cache
        java.io.File cached = new java.io.File(app.current().getCacheDir(), "pics/a.jpg");
        cached.getParentFile().mkdirs();
        // 3 * 1024 = 3072 bytes, which the settings screen must show as "3.00KB".
        java.nio.file.Files.write(cached.toPath(), new byte[3 * 1024]);
        Activity setting = app.tap(R.id.frag_new_user_setting_ll);
        assertTrue(setting instanceof UserNewSettingActivity);
        assertTrue(app.texts().toString(), app.texts().contains("3.00KB"));
        app.tap(R.id.act_new_setting_clear_cache);
        ((FragmentActivity) setting).getSupportFragmentManager().findFragmentByTag("ClearCache")
                .getView().findViewById(R.id.dialog_quit_login_submit).performClick();
        app.settle(300);
        assertTrue(!cached.exists());
        assertTrue(app.texts().contains("0K"));
        app.tap(R.id.act_new_setting_about);
        assertTrue(app.texts().contains("客立方（版本2.2.2）"));
        app.back();
        Activity account = app.tap(R.id.act_new_setting_account);
        assertTrue(account instanceof UserNewAccountActivity);
        type(account, R.id.act_new_account_phone_et, "13800000022");
        app.tap(R.id.act_new_account_getcode_tv);
        // Picks a code that cannot match the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(account, R.id.act_new_account_code_et, "000000".equals(codeFor("13800000022")) ? "111111" : "000000");
        app.tap(R.id.act_new_account_next_step);
        assertTrue(app.texts().contains("验证码错误"));

        type(account, R.id.act_new_account_code_et, codeFor("13800000022"));
        Activity modify = app.tap(R.id.act_new_account_next_step);
        assertTrue(modify instanceof UserNewModifyPwdActivity);
        type(modify, R.id.act_new_account_pwd1_et, "pass789");
        type(modify, R.id.act_new_account_pwd2_et, "pass789");
        app.tap(R.id.act_new_account_submit);
        app.settle(1200);
        assertEquals("pass789", password("13800000022"));

        app.back();
        // The second back has to return the very settings instance used below to find the logout
        // dialog fragment.
        assertTrue(app.back() == setting);
        app.tap(R.id.act_new_setting_logout);
        ((FragmentActivity) setting).getSupportFragmentManager().findFragmentByTag("QuitLoginDialog")
                .getView().findViewById(R.id.dialog_quit_login_submit).performClick();
        assertTrue(app.settle(500) instanceof UserNewLoginActivity);
        // The old password must now fail, so the login screen stays in front.
        app.login("13800000022", "123456");
        assertTrue(app.current() instanceof UserNewLoginActivity);
        assertTrue(app.login("13800000022", "pass789") instanceof MainActivity);
    }
}
