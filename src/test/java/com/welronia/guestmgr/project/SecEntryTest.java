package com.welronia.guestmgr.project;

import android.content.Intent;
import android.view.ViewGroup;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.guest.CommonSecEntryActivity;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecEntryTest {

    @Test
    public void reviewTabRowsOpenTheirScreens() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000003", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(2).performClick();
        app.settle(500);
        assertTrue(app.tap(R.id.sec_new_item) instanceof CommonSecEntryActivity);
        assertEquals(2, app.current().getIntent().getIntExtra("SEC_ENTRY_STYLE", -1));
    }
}
