/*
 * Walks a second-hand customer's viewing status through three saves: a viewing record, a deposit
 * with one gallery picture, and the final payment. After each save it checks the houseVisits
 * record for that customer in the Backend store. The single AppRunner field is shared by the
 * helpers. openDetail reopens the customer detail on its third tab, pickTime accepts whatever the
 * latest picker dialog holds, and visit looks up the stored record again each time. The deposit is
 * saved only after its picture upload finishes, so that step waits on the store.
 */
package com.welronia.guestmgr.guest;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.fragment.guest.GuestAddSeeHouseRecordActivity;
import com.welronia.guestmgr.module.fragment.guest.GuestEarnestActivity;
import com.welronia.guestmgr.module.fragment.guest.GuestFinalPayActivity;
import com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity;
import com.welronia.guestmgr.module.guest.GuestChooseHouseActivity;
import com.welronia.guestmgr.module.post.MultiImageSelectorActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: a second-hand customer's viewing record, deposit with contract pictures (uploaded in the background), final payment. */
@RunWith(RobolectricTestRunner.class)
public class SeeHouseTest {

    /**
     * Shared by the helpers and the test, so every helper acts on whichever screen is current.
     */
    private final AppRunner app = new AppRunner();

    /** The customer detail as the second-hand list opens 孙丽, on its 看房状态 tab. */
    private void openDetail() throws Exception {
        // The extras pick customer 421 in house style 1, the same customer that visit() looks up.
        app.open(new Intent(app.current(), AcceptGuestDetailActivity.class)
                .putExtra("CUSTOMER_BASE_ID", 421).putExtra("CUSTOMER_HOUSE_STYLE", 1));
        ((ViewPager) app.current().findViewById(R.id.activity_guest_detail_viewpager)).setCurrentItem(2);
        // Changing the ViewPager page loads that tab's data asynchronously, so the test waits
        // before reading texts.
        app.settle(1000);
    }

    /**
     * Presses the positive button of the most recent alert dialog, taking the date or time already
     * in the picker, then waits for the field to update.
     */
    private void pickTime() throws Exception {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle(200);
    }

    private JsonObject visit() throws Exception {
        // Looked up fresh on every call, so each assertion sees the record as the last request
        // left it.
        return Backend.start().store().find("houseVisits", "customerId", "421");
    }

    /**
     * NATIVE graphics mode lets the picked JPEG really be decoded and compressed before upload.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs (StartApp): the contract picture is decoded and compressed for real
    public void viewingDepositWithContractPicturesAndDealMoveTheHouseAlong() throws Exception {
        // a contract photo in the device's gallery
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "contract.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting a row makes the MediaStore assign a file path, which is read back through the
        // DATA column.
        Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File photo = new File(row.getString(0));
        row.close();
        // The assigned directory may not exist yet, so it is created before ImageIO writes a real
        // 64x48 JPEG there.
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Read permission is granted before the app starts, so the picker can list the gallery
        // image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.startLoggedIn("13800000001", "123456");
        openDetail();

        // 添加看房记录: house from the search, satisfaction, time
        assertTrue(app.tap(R.id.fragment_guest_see_house_add_building_filing) instanceof GuestAddSeeHouseRecordActivity);
        assertTrue(app.tap(R.id.activity_guest_see_house_ll) instanceof GuestChooseHouseActivity);
        EditText search = (EditText) app.current().findViewById(R.id.activity_add_house_search);
        search.setText("西溪");
        // The search runs on the keyboard's search action, not on each keystroke.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1000);
        assertTrue(app.texts().containsAll(Arrays.asList("西溪花园3幢201", "西溪花园5幢902")));
        // Taps the first matching house row and submits it, then returns to the record form.
        app.tap(R.id.item_mult_check_list_ll);
        app.tap(R.id.activity_add_house_submit_btn);
        app.back();
        app.tap(R.id.activity_guest_degree_ll);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_popwindow_listview)).performItemClick(null, 0, 0); // 很满意
        app.tap(R.id.activity_guest_see_house_time_ll);
        pickTime();
        // Saves the record: the chosen house is stored as houseId 601, and the first satisfaction
        // choice as visitIntent 0.
        app.tap(R.id.layout_titlebar_base_2_right);
        assertEquals("601", Store.str(visit(), "houseId"));
        assertEquals("0", Store.str(visit(), "visitIntent"));

        // Opening the detail again reloads the tab, so the new record and its next action button
        // appear.
        openDetail();
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("西溪花园3幢201", "已看房", "很满意", "交定金")));
        // 交定金 with one contract picture from the gallery: saved once the picture is uploaded
        assertTrue(app.tap(R.id.item_guest_see_house_btn) instanceof GuestEarnestActivity);
        ((EditText) app.current().findViewById(R.id.activity_guest_earnest_money_et)).setText("20000");
        ((EditText) app.current().findViewById(R.id.activity_guest_house_money_et)).setText("1800000");
        app.tap(R.id.activity_guest_earnest_time_ll);
        pickTime();
        GridView grid = (GridView) app.current().findViewById(R.id.activity_guest_earnest_pic);
        // getView builds a fresh view for grid slot 0, the add-picture slot, and clicking its
        // image opens the picker.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_post_pub_img).performClick();
        // settle returns the screen in front once it is done, so the picker can be checked
        // directly.
        assertTrue(app.settle(1000) instanceof MultiImageSelectorActivity);
        GridView picker = (GridView) app.current().findViewById(R.id.multi_image_selector_grid);
        // Slot 0 of the picker is the camera, so 1 is the inserted gallery photo.
        picker.performItemClick(picker.getAdapter().getView(1, null, picker), 1, 1); // 0: camera
        app.tap(R.id.layout_titlebar_base_2_right);
        app.back();
        app.tap(R.id.layout_titlebar_base_2_right);
        // The save waits for the background upload, so status reaches SUBSCRIPTION only later, and
        // the test polls instead of asserting at once.
        Backend.waitFor(() -> "SUBSCRIPTION".equals(Store.str(visit(), "status")));
        assertEquals("20000", Store.str(visit(), "subscription"));
        assertEquals(1, Backend.start().store().list("newsImages").size());
        // The stored pics value is the path that the upload returned, which begins with
        // /building/news/.
        assertTrue(Store.str(visit(), "pics").startsWith("/building/news/"));
        app.back();
        // The detail reloads when the upload's event arrives, not on return, so its deposit text
        // is polled for.
        Backend.waitFor(() -> app.texts().contains("已交定金")); // the detail reloads on the upload's event
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("已交定金", "定金金额：20000元", "成交")));

        // 成交: the remaining payment
        assertTrue(app.tap(R.id.item_guest_see_house_btn) instanceof GuestFinalPayActivity);
        ((EditText) app.current().findViewById(R.id.activity_guest_final_money_et)).setText("1780000");
        app.tap(R.id.activity_guest_final_time_ll);
        pickTime();
        // The final payment saves at once, with no upload, so status and dealPrice are checked
        // without waiting.
        app.tap(R.id.layout_titlebar_base_2_right);
        assertEquals("DEAL", Store.str(visit(), "status"));
        assertEquals("1780000", Store.str(visit(), "dealPrice"));
    }
}
