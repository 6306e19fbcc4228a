/*
 * A manual entry point run as a JUnit test. It launches the app, passes the guide, logs in only
 * when the mobile property is set and the login field shows, then prints the shown activity with
 * its texts and renders the screen to target/screen.png. Native graphics and the fixed 360x640dp
 * xhdpi qualifiers make the picture show real drawing at phone size.
 */
package com.welronia.guestmgr.start;

import android.app.Activity;

import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the app in Robolectric from its launcher against the backend
 * stand-in (-Dguestmgr.server, else one started here), follows the screens that open, logs in
 * with -Dmobile and -Dpassword when given, prints the screen shown and its texts and writes
 * target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner app = new AppRunner();
        app.launch();
        app.passGuide();
        String mobile = System.getProperty("mobile");
        // Logging in is skipped when no login field shows, so a start that reached another screen
        // is printed as is. The password defaults to empty.
        if (mobile != null && app.current().findViewById(com.welronia.guestmgr.R.id.act_new_login_phone_et) != null) {
            app.login(mobile, System.getProperty("password", ""));
        }
        Activity shown = app.current();
        System.out.println("activity: " + shown.getClass().getName());
        for (String t : app.texts()) {
            System.out.println("  " + t);
        }
        // The path is relative to the working directory; screenshot creates the parent directory
        // when it is missing.
        File png = new File("target/screen.png");
        app.screenshot(png);
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
