/*
 * Exercises the old-menu mine tab (radio bar index 4) for one agent. It covers editing
 * introduction, work year and name in personal data, plus the old settings' version check,
 * feedback and password change. It also checks the counts on my performance and a head photo taken
 * through a registered camera app. Each step acts through the UI with AppRunner and is then
 * checked against the Backend store, so the results depend on that agent's seeded records.
 * tapLabel walks the view tree to reach rows that are found by label, and the two text helpers
 * read a TextView from an activity or from a detached row view.
 */
package com.welronia.guestmgr.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.fragment.mine.PersonalDataActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;
import com.welronia.guestmgr.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static com.welronia.guestmgr.user.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Old-menu mine tab -> personal data (introduction, work year, name saved and read back); settings -> feedback. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    /**
     * Reads the displayed text of the TextView with this id in the activity's layout; the cast
     * fails if the id names some other kind of view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editsAreStoredAndShownAgain() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000024", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(4).performClick();
        app.settle(500);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("郑可欣", "13800000024", "河岸地产门店")));
        Activity data = app.tap(R.id.mine_setting_rl);
        assertTrue(data instanceof PersonalDataActivity);

        Activity intro = app.tap(R.id.personal_data_introduce_ll);
        // Two characters are below the six-character minimum, so saving is refused with a notice.
        type(intro, R.id.activity_user_feedback_edit, "新房");
        app.tap(R.id.layout_titlebar_base_2_right);
        assertTrue(app.texts().contains("至少输入6个字符"));
        type(intro, R.id.activity_user_feedback_edit, "专注新房销售五年");
        app.tap(R.id.layout_titlebar_base_2_right);
        app.back();
        assertEquals("专注新房销售五年", text(data, R.id.personal_data_introduce_tv));

        Activity year = app.tap(R.id.personal_data_employ_time_ll);
        // The test takes whatever the wheel shows by default; it only needs the saved value and
        // the displayed value to match it.
        String chosen = ((WheelView) year.findViewById(R.id.workyear_picker)).getSelectedText();
        app.tap(R.id.workyear_ok);
        app.back();
        assertEquals(chosen, text(data, R.id.personal_data_time_tv));

        Activity name = app.tap(R.id.personal_data_name_ll);
        type(name, R.id.activity_user_self_name_edit, "郑可心");
        app.tap(R.id.layout_titlebar_base_2_right);
        app.back();
        assertEquals("郑可心", text(data, R.id.personal_data_name_tv));

        {
            com.google.gson.JsonObject agent = Backend.start().store().find("agents", "mobile", "13800000024");
            assertEquals("专注新房销售五年", Store.str(agent, "introduce"));
            assertEquals(chosen, Store.str(agent, "workYear"));
            assertEquals("郑可心", Store.str(agent, "name"));
        }
        // opened again, the screen reads them back from getMyInfo
        app.back();
        Activity again = app.tap(R.id.mine_setting_rl);
        assertEquals("专注新房销售五年", text(again, R.id.personal_data_introduce_tv));
        assertEquals(chosen, text(again, R.id.personal_data_time_tv));
    }

    /** Old settings: a newer version is found; feedback is stored; change password refuses a short one, then saves the new one. */
    @Test
    public void versionFeedbackAndPasswordFromTheOldSettings() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000024", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(4).performClick();
        app.settle(500);
        // a newer version is published: opening the settings tells of it, the update row offers it
        com.google.gson.JsonObject version = new com.google.gson.JsonObject();
        version.addProperty("version", "2");
        version.addProperty("versionName", "1.1");
        version.addProperty("osType", "ANDROID");
        // The version is added after the mine tab has loaded, so only the settings screen opened
        // next can see it.
        version.addProperty("enforcement", false);
        version.addProperty("downloadUrl", "");
        version.addProperty("updateContent", "新增直播回放");
        version.addProperty("size", "12MB");
        Backend.start().store().add("appVersions", version);
        Activity settings = app.tap(R.id.mine_setting_btn);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("发现新版本：", "V1.1")));
        app.tap(R.id.user_setting_update);
        // The version dialog is a DialogFragment tagged VERSION_CHECK, and its views are in the
        // Dialog's window, not in the activity.
        android.app.Dialog check = ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) settings)
                .getSupportFragmentManager().findFragmentByTag("VERSION_CHECK")).getDialog();
        assertTrue(((TextView) check.findViewById(R.id.dialog_common_alter_version_content)).getText().toString().startsWith("最新版本：1.1\n版本大小：12MB\n更新内容：\n新增直播回放"));
        check.findViewById(R.id.dialog_common_alter_version_cancel).performClick();
        // Compares references: after cancel, the same settings instance must still be current and
        // not finishing.
        assertTrue(app.settle(300) == settings && !settings.isFinishing());
        Activity feedback = app.tap(R.id.user_setting_feedback);
        type(feedback, R.id.activity_user_feedback_edit, "希望增加夜间模式");
        app.tap(R.id.layout_titlebar_base_2_right);
        assertTrue(app.texts().contains("感谢您的反馈"));
        com.google.gson.JsonObject fb = Backend.start().store().find("feedbacks", "content", "希望增加夜间模式");
        // The feedback is stored under the agent's user id, not the mobile used to log in.
        assertEquals("5028", Store.str(fb, "agentUserId"));

        app.back();
        Activity pwd = app.tap(R.id.user_setting_changepass);
        type(pwd, R.id.activity_user_modify_pwd_old_input, "123456");
        // Five characters are refused while the six-character abc123 is saved, which puts the
        // minimum at six.
        type(pwd, R.id.activity_user_modify_pwd_new_input, "abc12");
        app.tap(R.id.layout_titlebar_base_2_right);
        assertTrue(app.texts().contains("密码过短，请重新设置"));
        type(pwd, R.id.activity_user_modify_pwd_new_input, "abc123");
        app.tap(R.id.layout_titlebar_base_2_right);
        app.settle(1200);
        assertTrue(pwd.isFinishing());
        assertEquals("abc123", PasswordTest.password("13800000024"));
    }

    /** Old-menu mine tab -> the row 我的业绩 -> my performance, 全部: customers, reports, visits and deals counted from the store. */
    @Test
    public void myPerformanceCountsTheAgentsWork() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000024", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(4).performClick();
        app.settle(500);
        Activity perf = tapLabel(app, app.current().getWindow().getDecorView(), "我的业绩"); // the row labelled so opens my performance
        assertEquals("UserPerformanceActivity", perf.getClass().getSimpleName());
        ((android.support.v4.view.ViewPager) perf.findViewById(R.id.user_performance_viewpager)).setCurrentItem(3);
        app.settle(1000);
        View all = null;
        // Pages are told apart by the POSITION argument of each fragment. If no fragment has
        // position 3, all stays null and the findViewById below throws.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) perf).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("POSITION") == 3) all = f.getView();
        }
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                all.findViewById(R.id.fragment_user_perform_pager_listview)).getRefreshableView();
        // Builds the first data row straight from the adapter with a null convertView, so no
        // layout pass is needed. all is reused to hold that row.
        all = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("1", text(all, R.id.user_performance_tuoke));
        assertEquals("2", text(all, R.id.user_performance_baobei));
        assertEquals("2", text(all, R.id.user_performance_daofang));
        assertEquals("1", text(all, R.id.user_performance_chengjiao));
    }

    /** Personal data -> head photo from the camera: uploaded, stored for the agent, kept in the local user, shown. */
    @Test
    public void headPhotoFromTheCameraIsUploaded() throws Exception {
        // the device has a camera app
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE with CATEGORY_DEFAULT, so the
        // camera intent resolves to a handler and the chooser can start it.
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(camera);
        android.content.IntentFilter capturing = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capturing);

        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000024", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(4).performClick();
        app.settle(500);
        app.tap(R.id.mine_setting_rl);
        Activity chooser = app.tap(R.id.personal_data_head_ll);
        chooser.findViewById(R.id.user_photo_choose_camera).performClick();
        // Runs the work posted to the main looper so the camera intent has been started before it
        // is fetched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.content.Intent capture = org.robolectric.Shadows.shadowOf(chooser).getNextStartedActivity();
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        // Delivers a successful result carrying a 40x30 bitmap in the "data" extra, the way a
        // camera app returns a thumbnail.
        org.robolectric.Shadows.shadowOf(chooser).receiveResult(capture, Activity.RESULT_OK, new android.content.Intent().putExtra("data", photo));
        app.back();
        app.settle(1000);

        Store store = Backend.start().store();
        String head = Store.str(store.find("agents", "mobile", "13800000024"), "headImg");
        // The stored address must be under the backend's own upload path, so the backend also
        // serves the later image load.
        assertTrue(head, head.startsWith(Backend.start().url() + "/upload/head/"));
        // The user kept in preferences must hold exactly the same address as the store.
        assertEquals(head, com.welronia.guestmgr.config.PreferUtils.getUserBean().headImg);
        assertTrue(store.find("headImages", "agentId", "5028").get("size").getAsInt() > 0);
        android.widget.ImageView shown = app.current().findViewById(R.id.personal_data_head_img);
        // Polls until the view shows a bitmap 120 pixels wide. The captured bitmap was 40x30, so
        // this width shows the picture was loaded from the stored address and is not the local
        // photo.
        Backend.waitFor(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable // the picture at that address (120x90)
                && ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 120);
    }

    /** Taps the shown row that carries the label (the label or the nearest tappable view around it). */
    static Activity tapLabel(AppRunner app, View v, String label) throws Exception {
        // Skips hidden views together with all their children, so only rows on screen can be
        // tapped. Returns null when nothing matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            return app.settle(1000);
        }
        // Searches children depth-first in order, so the first matching label in layout order is
        // the one tapped.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Activity shown = tapLabel(app, ((ViewGroup) v).getChildAt(i), label);
            if (shown != null) return shown;
        }
        return null;
    }

    /**
     * Same as the activity version, but reads from a detached view such as a row built by an
     * adapter.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
