package com.welronia.guestmgr.testing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.GuideActivity;
import com.welronia.guestmgr.module.common.NewFunctionGuideDialog;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would: starts it from the launcher, follows each screen that the shown
 * one opens, types and taps. Shared by the tests and the start class.
 */
public class AppRunner {

    private Activity current;

    /** The Application of the test that launched last. */
    private static Object process;

    /** Starts the backend stand-in (if none runs) and the app at its launcher screen. */
    public Activity launch() throws Exception {
        if (process != RuntimeEnvironment.getApplication()) {
            // a new test is a new process: screens an earlier test left subscribed to the event bus
            // (their windows and canvases gone with that test) must not get this one's events
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            process = RuntimeEnvironment.getApplication();
        }
        Backend.start();
        System.setProperty("guestmgr.mail.host", "127.0.0.1");
        show(Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN)));
        // the splash waits 1.5 s and for the version check
        return settle(2000);
    }

    public Activity current() {
        return current;
    }

    /** Lets time pass on the main looper, then follows the screens the shown one opened. */
    public Activity settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        long waited = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            waited += 50;
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                show(Robolectric.buildActivity(cls, next));
                waited = 0;
                continue;
            }
            if (waited >= millis || System.currentTimeMillis() > end) {
                return current;
            }
            Thread.sleep(10); // requests run on background threads
        }
    }

    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    /** The one shown screen that is resumed; every other shown screen is stopped. */
    private ActivityController<? extends Activity> resumed;

    /** Shows a new screen over the resumed one, which is paused and then stopped, as on a device. */
    private void show(ActivityController<? extends Activity> controller) {
        ActivityController<? extends Activity> below = resumed;
        if (below != null) below.pause();
        current = controller.setup().get();
        if (below != null) below.stop();
        resumed = controller;
        shown.add(controller);
    }

    /** The top screen still open (not finishing), or null. */
    private ActivityController<? extends Activity> top() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).get().isFinishing()) return shown.get(i);
        }
        return null;
    }

    /**
     * Runs the screens that called finish() through pause, stop and destroy, as the system does
     * once they are gone (Robolectric only marks them finishing), brings the top screen still open
     * back to the front (restart, resume), then settles.
     */
    public Activity closeFinished() throws Exception {
        for (ActivityController<? extends Activity> c : new ArrayList<>(shown)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                if (c == resumed) {
                    c.pause().stop();
                    resumed = null;
                }
                c.destroy();
                shown.remove(c);
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && top != resumed) {
            current = top.restart().resume().get();
            resumed = top;
        }
        return settle(500);
    }

    /**
     * Leaves the shown screen (finishing it if it has not) for the nearest open screen below it,
     * which restarts, gets the result the shown screen set (onActivityResult) and resumes, as on a
     * device; then settles.
     */
    public Activity back() throws Exception {
        ActivityController<? extends Activity> top = shown.remove(shown.size() - 1);
        if (!top.get().isFinishing()) top.get().finish();
        boolean wasResumed = top == resumed;
        if (wasResumed) top.pause();
        ActivityController<? extends Activity> below = top();
        boolean stopped = below != resumed;
        if (stopped) below.restart();
        if (shadowOf(top.get()).getResultIntent() != null) {
            shadowOf(below.get()).receiveResult(top.get().getIntent(), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        }
        if (stopped) below.resume();
        current = below.get();
        resumed = below;
        if (wasResumed) top.stop();
        top.destroy();
        return settle(500);
    }

    /** Recreates the shown screen as the system does on a configuration change such as a rotation, then settles. */
    public Activity recreate() throws Exception {
        current = resumed.recreate().get();
        return settle(500);
    }

    /** Swipes through the first-run guide pages if they show, and taps their button. */
    public Activity passGuide() throws Exception {
        View btn = current.findViewById(R.id.activity_guide_first_btn);
        if (btn != null) {
            btn.performClick();
        }
        return settle(1000);
    }

    /**
     * Settles until the screen holds {@code hints} guide dialogs. The reminder list shows one a second after each
     * load, and a screen opened over it before then makes that hint throw (a leftover of the list), so steps that
     * leave it wait for it.
     */
    public Activity hinted(Activity screen, int hints) throws Exception {
        for (int i = 0; i < 150; i++) {
            int shown = 0;
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (f instanceof NewFunctionGuideDialog) shown++;
            }
            if (shown >= hints) break;
            settle(100);
        }
        return screen;
    }

    /** From the launcher through the login screen to the main screen, as the given agent. */
    public Activity startLoggedIn(String mobile, String password) throws Exception {
        launch();
        passGuide();
        return login(mobile, password);
    }

    /** Opens a screen the way the program does (same Intent extras) and follows what it opens. */
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(cls, intent));
        return settle(1000);
    }

    /** Taps a view of the shown screen and follows what it opens. */
    public Activity tap(int id) throws Exception {
        current.findViewById(id).performClick();
        return settle(1000);
    }

    /** Logs in on the login screen with the given account. */
    public Activity login(String mobile, String password) throws Exception {
        ((EditText) current.findViewById(R.id.act_new_login_phone_et)).setText(mobile);
        ((EditText) current.findViewById(R.id.act_new_login_password_et)).setText(password);
        current.findViewById(R.id.act_new_login_submit_btn).performClick();
        return settle(1500);
    }

    /** The texts the shown screen displays, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the shown screen into a PNG. */
    public void screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
