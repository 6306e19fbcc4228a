/*
 * Checks that a logged-in start shows the house tab's WebView on the sale list, with the web
 * server setting and the stored session joined into its URL. It then checks that the add button
 * loads the publish page with the same session and shows its title text.
 */
package com.welronia.guestmgr.guest;

import android.webkit.WebView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the house tab's web pages (new menu): the sale list, and the publish page from the add button. */
@RunWith(RobolectricTestRunner.class)
public class HouseTabTest {

    @Test
    public void saleListLoadsWithTheSessionAndTheAddButtonOpensThePublishPage() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000001", "123456"); // the house tab shows first: its 出售 page
        WebView web = (WebView) app.current().findViewById(R.id.frag_common_webview_web);
        String server = System.getProperty(AppContext.SETTING_WEB); // the web pages' server: the backend stand-in (Backend)
        String session = PreferUtils.getSession();
        // The session must be present first, or the URL checks below would compare against a URL
        // ending in an empty or null sessionId.
        assertTrue(session != null && !session.isEmpty());
        // getLastLoadedUrl gives only the latest load into this WebView, so the check holds only
        // if nothing else loaded after the sale list.
        assertEquals(server + "/houseSource/second?sessionId=" + session, shadowOf(web).getLastLoadedUrl());

        // The same WebView is reused, so the publish page replaces the sale list as its last
        // loaded URL.
        app.tap(R.id.house_add_second_house_img); // shown: the agent may publish (5019)
        assertEquals(server + "/publish/secondHand?sessionId=" + session, shadowOf(web).getLastLoadedUrl());
        assertTrue(app.texts().toString(), app.texts().contains("发布出售房源"));
    }
}
